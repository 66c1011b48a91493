/*
 * Data holder for one appointment's progress: its date, status label and number, plus an ordered
 * list of progress steps, exposed only through getters and setters.
 */
package com.elnevik.info;

import java.util.List;

public class UserAppointmentProgress {

	private String cdate;
	private String status_label;
	private String appointment_no;

	/**
	 * Null until setProgress_list runs; the getter returns this same list, not a copy.
	 */
	private List<UserAppointmentProgressItem> progress_list;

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

	public List<UserAppointmentProgressItem> getProgress_list() {
		return progress_list;
	}

	public void setProgress_list(List<UserAppointmentProgressItem> progress_list) {
		this.progress_list = progress_list;
	}

}
