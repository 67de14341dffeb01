/*
 * Carries the four values a sign-off request sends: login name, login password, order id and a
 * dynamic code. They are set in the constructor or through setters, then copied into the base map
 * when the request is built.
 */
package com.belronex.shop.module.order.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class OrderSignParam extends ShopBaseQueryParam {
	private static final long serialVersionUID = 5492066995960459746L;

	@SerializedName("dynamicCode")
	private String dynamicCode;

	@SerializedName("loginPwd")
	private String loginPwd;

	@SerializedName("orderId")
	private String orderId;

	@SerializedName("loginName")
	private String loginName;

	/**
	 * The constructor takes loginName, loginPwd, orderId and dynamicCode in that order. Swapping
	 * two arguments puts the wrong value under the wrong key, and the compiler will not catch it.
	 */
	public OrderSignParam(String loginName, String loginPwd, String orderId, String dynamicCode) {
		this.loginName = loginName;
		this.loginPwd = loginPwd;
		this.orderId = orderId;
		this.dynamicCode = dynamicCode;
	}

	@Override
	public Map<String, String> buildQueryParamJson() {
		// All four fields are read when this runs, so setters called after construction still take
		// effect. Null fields are passed to put as they are.
		put("dynamicCode", this.dynamicCode);
		put("loginPwd", this.loginPwd);
		put("orderId", this.orderId);
		put("loginName", this.loginName);
		return super.buildQueryParamJson();
	}

	public void setDynamicCode(String dynamicCode) {
		this.dynamicCode = dynamicCode;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getDynamicCode() {
		return this.dynamicCode;
	}

	public String getLoginPwd() {
		return this.loginPwd;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public String getLoginName() {
		return this.loginName;
	}
}
