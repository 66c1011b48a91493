package com.zalronor.dto;

//登入、注册的返回：json 结果码，以及用户信息
public class UserDto extends Json {

	private String uuid;
	private String nickname;
	private String dbmd5;
	private String ssid;

	public String getUuid() {
		return uuid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getDbmd5() {
		return dbmd5;
	}

	public String getSsid() {
		return ssid;
	}
}
