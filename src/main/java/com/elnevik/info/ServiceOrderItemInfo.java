package com.elnevik.info;

public class ServiceOrderItemInfo {

	private String id;
	private String order_status;
	private String service_item_str;
	private String d_cdate;
	private String d_actual_time;
	private String appointment_no;

	public String getId() {
		return id;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getService_item_str() {
		return service_item_str;
	}

	public String getD_cdate() {
		return d_cdate;
	}

	public String getD_actual_time() {
		return d_actual_time;
	}

	public String getAppointment_no() {
		return appointment_no;
	}

}
