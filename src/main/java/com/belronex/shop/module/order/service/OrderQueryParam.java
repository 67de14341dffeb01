/*
 * Carries the order number for an order query. When the request map is built, it adds that number
 * under the key "orderNo".
 */
package com.belronex.shop.module.order.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class OrderQueryParam extends ShopBaseQueryParam {

	private static final long serialVersionUID = -7920270368631959857L;

	public OrderQueryParam(String orderNo) {
		this.orderNo = orderNo;
	}

	@SerializedName("orderNo")
	private String orderNo;

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderNo() {
		return this.orderNo;
	}

	@Override
	public Map<String, String> buildQueryParamJson() {
		// This value is read at call time, so a later setOrderNo is reflected. The base class
		// builds and returns the final map.
		put("orderNo", this.orderNo);
		return super.buildQueryParamJson();
	}
}
