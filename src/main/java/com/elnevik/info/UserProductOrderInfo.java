package com.elnevik.info;

public class UserProductOrderInfo {

	private String order_id;
	private String order_sn;
	private String order_status;
	private String total_fee;
	private String order_time;
	private String order_thumb;
	private String handler_url;
	private String handler_msg;

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getOrder_thumb() {
		return order_thumb;
	}

	public String getHandler_url() {
		return handler_url;
	}

	public String getHandler_msg() {
		return handler_msg;
	}

}
