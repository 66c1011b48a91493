package com.elnevik.info;

public class UserOrderDetailGoodsList {

	private String goods_name;
	private String goods_attr;
	private String goods_price;
	private String goods_number;
	private String subtotal;
	private String goods_thumb;

	public String getGoods_name() {
		return goods_name;
	}

	public String getGoods_attr() {
		return goods_attr;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public String getGoods_thumb() {
		return goods_thumb;
	}

}
