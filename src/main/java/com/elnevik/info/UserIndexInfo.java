package com.elnevik.info;

public class UserIndexInfo {

	private String mobile;
	private String surplus;
	private String integral;
	private String tnickname;
	private String bonus;

	public String getMobile() {
		return mobile;
	}

	public String getSurplus() {
		return surplus;
	}

	public String getIntegral() {
		return integral;
	}

	public String getTnickname() {
		return tnickname;
	}

	public String getBonus() {
		return bonus;
	}

}
