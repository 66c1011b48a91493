/*
 * Data holder for one progress step: a label, an integer deal value, a status and a deal time
 * stored as two separate strings.
 */
package com.elnevik.info;

public class UserAppointmentProgressItem {

	private String label;
	/**
	 * Defaults to 0 when never set; the other fields default to null.
	 */
	private int deal;
	private String deal_time_hi;
	private String deal_time_ymd;
	private String status;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getDeal() {
		return deal;
	}

	public void setDeal(int deal) {
		this.deal = deal;
	}

	public String getDeal_time_hi() {
		return deal_time_hi;
	}

	public void setDeal_time_hi(String deal_time_hi) {
		this.deal_time_hi = deal_time_hi;
	}

	public String getDeal_time_ymd() {
		return deal_time_ymd;
	}

	public void setDeal_time_ymd(String deal_time_ymd) {
		this.deal_time_ymd = deal_time_ymd;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
