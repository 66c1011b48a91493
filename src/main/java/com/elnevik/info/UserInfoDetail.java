package com.elnevik.info;

public class UserInfoDetail {

	private String user_id;
	private String user_name;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

}
