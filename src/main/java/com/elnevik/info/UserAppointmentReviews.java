/*
 * Data holder for an appointment shown for review: its number, actual time, status label, date and
 * one string of service items, each read and written through a plain getter and setter.
 */
package com.elnevik.info;

public class UserAppointmentReviews {

	private String appointment_no;
	private String actual_time;
	private String status_label;
	private String cdate;
	/**
	 * Services are held as one string, not a list, so any splitting is left to the reader.
	 */
	private String service_item_str;

	public String getActual_time() {
		return actual_time;
	}

	public void setActual_time(String actual_time) {
		this.actual_time = actual_time;
	}

	public String getCdate() {
		return cdate;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public String getStatus_label() {
		return status_label;
	}

	public void setStatus_label(String status_label) {
		this.status_label = status_label;
	}

	public String getAppointment_no() {
		return appointment_no;
	}

	public void setAppointment_no(String appointment_no) {
		this.appointment_no = appointment_no;
	}

	public String getService_item_str() {
		return service_item_str;
	}

	public void setService_item_str(String service_item_str) {
		this.service_item_str = service_item_str;
	}

}
