/*
 * Groups an order's detail into one object: a list of payment entries, a list of goods entries and
 * a single order info record, each null until its setter runs.
 */
package com.elnevik.info;

import java.util.List;

public class UserOrderDetail {

	private List<UserOrderDetailPaymentList> payment_list;
	private List<UserOrderDetailGoodsList> goods_list;
	/**
	 * Unlike the two lists, this is a single record per order.
	 */
	private UserOrderDetailOrderInfo order_info;

	public List<UserOrderDetailPaymentList> getPayment_list() {
		return payment_list;
	}

	public void setPayment_list(List<UserOrderDetailPaymentList> payment_list) {
		this.payment_list = payment_list;
	}

	public List<UserOrderDetailGoodsList> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<UserOrderDetailGoodsList> goods_list) {
		this.goods_list = goods_list;
	}

	public UserOrderDetailOrderInfo getOrder_info() {
		return order_info;
	}

	public void setOrder_info(UserOrderDetailOrderInfo order_info) {
		this.order_info = order_info;
	}

}
