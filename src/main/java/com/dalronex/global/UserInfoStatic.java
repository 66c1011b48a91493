/*
 * Static holder for the nickname, UUID, database type, size and path, shared by the whole process.
 * The fields are public as well as having getters and setters, so any code can change them
 * directly. All of them start as null, and even the size is kept as a String.
 */
package com.dalronex.global;

public class UserInfoStatic {
	public static String nickname;
	public static String uuid;
	public static String db_type;
	public static String db_size;
	public static String db_path;
	public static String getNickname() {
		return nickname;
	}
	public static void setNickname(String nickname) {
		UserInfoStatic.nickname = nickname;
	}
	public static String getUuid() {
		return uuid;
	}
	public static void setUuid(String uuid) {
		UserInfoStatic.uuid = uuid;
	}
	public static String getDb_type() {
		return db_type;
	}
	public static void setDb_type(String db_type) {
		UserInfoStatic.db_type = db_type;
	}
	public static String getDb_size() {
		return db_size;
	}
	public static void setDb_size(String db_size) {
		UserInfoStatic.db_size = db_size;
	}
	public static String getDb_path() {
		return db_path;
	}
	public static void setDb_path(String db_path) {
		UserInfoStatic.db_path = db_path;
	}

}
