package com.elnevik.info;

public class UserOrderDetailPaymentList {

	private String pay_name;

	public String getPay_name() {
		return pay_name;
	}

}
