package com.elnevik.info;

public class SendMsgInfo {

	private String status;
	private String msg;

	public String getMsg() {
		return msg;
	}

}
