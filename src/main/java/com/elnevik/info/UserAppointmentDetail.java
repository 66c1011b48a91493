package com.elnevik.info;

public class UserAppointmentDetail {

	private String status_label;
	private String appointment_no;
	private String cdate;
	private String service_item_str;
	private String actual_time;
	private String pcd_caption;
	private String address;
	private String description;
	private String contact;
	private String phone;
	private String is_appraise_label;
	private String tstatus;
	private String content;
	private String level;

	public String getStatus_label() {
		return status_label;
	}

	public String getAppointment_no() {
		return appointment_no;
	}

	public String getCdate() {
		return cdate;
	}

	public String getService_item_str() {
		return service_item_str;
	}

	public String getActual_time() {
		return actual_time;
	}

	public String getPcd_caption() {
		return pcd_caption;
	}

	public String getAddress() {
		return address;
	}

	public String getDescription() {
		return description;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	public String getIs_appraise_label() {
		return is_appraise_label;
	}

	public String getTstatus() {
		return tstatus;
	}

	public String getContent() {
		return content;
	}

	public String getLevel() {
		return level;
	}

}
