package com.elnevik.info;

public class UserInfo {

	private String token;
	private UserInfoDetail info;

	public String getToken() {
		return token;
	}

	public UserInfoDetail getInfo() {
		return info;
	}

}
