/*
 * Keeps one process-wide static copy of the current account and gateway details: resource id,
 * nickname, UUID, gateway password, database MD5 value, SSID, database type name and database
 * state. Each field has a plain static getter and setter with no checks, so the last write wins
 * for every caller. Fields stay 0 or null until set, and getDb_state returns a Boolean that is
 * null before setDb_state, so unboxing it early throws.
 */
package com.dalronex.global;

public class Info {
	
	//所有资源的id
	private static int local_id;
	
	//昵称
	private static String nickname;
	//UUID
	private static String uuid;
	//网关密码
	private static String pwd;
	//数据库md5校验
	private static String db_md5;
	private static String ssid;
	//数据库类型名称
	private static String db_type;
	//数据库状态
	private static Boolean db_state;
	public static int getLocal_id() {
		return local_id;
	}
	public static void setLocal_id(int local_id) {
		Info.local_id = local_id;
	}
	public static String getNickname() {
		return nickname;
	}
	public static void setNickname(String nickname) {
		Info.nickname = nickname;
	}
	public static String getUuid() {
		return uuid;
	}
	public static void setUuid(String uuid) {
		Info.uuid = uuid;
	}
	public static String getPwd() {
		return pwd;
	}
	public static void setPwd(String pwd) {
		Info.pwd = pwd;
	}
	public static String getDb_md5() {
		return db_md5;
	}
	public static void setDb_md5(String db_md5) {
		Info.db_md5 = db_md5;
	}
	public static String getSsid() {
		return ssid;
	}
	public static void setSsid(String ssid) {
		Info.ssid = ssid;
	}
	public static String getDb_type() {
		return db_type;
	}
	public static void setDb_type(String db_type) {
		Info.db_type = db_type;
	}
	public static Boolean getDb_state() {
		return db_state;
	}
	public static void setDb_state(Boolean db_state) {
		Info.db_state = db_state;
	}
}
