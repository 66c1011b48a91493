package com.elnevik.info;

public class UserOrderDetailOrderInfo {

	private String order_sn;
	private String order_status;
	private String order_time;
	private String total_fee;
	private String consignee;
	private String address;
	private String handler_url;

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getOrder_time() {
		return order_time;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getAddress() {
		return address;
	}

	public String getHandler_url() {
		return handler_url;
	}

}
