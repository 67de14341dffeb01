/*
 * Holds the login credentials, discount id and target status for a status change, and turns them
 * into the request map that DiscountServiceImpl.updateStatus sends.
 */
package com.belronex.shop.module.issue.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class DiscountUpdateParam extends ShopBaseQueryParam {
	private static final long serialVersionUID = -2049310629982061755L;

	@SerializedName("loginName")
	private String loginName;

	@SerializedName("loginPwd")
	private String loginPwd;
	
	@SerializedName("discountId")
	private String discountId;
	
	@SerializedName("status")
	private String status;
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getStatus() {
		return status;
	}
	
	public String getDiscountId() {
		return discountId;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public String getLoginName() {
		return loginName;
	}
	
	/**
	 * Adds the four fields under the same keys as their SerializedName values, passing null fields
	 * through as they are, then returns the map built by the base class.
	 */
	@Override
	public Map<String, String> buildQueryParamJson() {
		put("loginName", loginName);
		put("loginPwd", loginPwd);
		put("discountId", discountId);
		put("status", status);
		return super.buildQueryParamJson();
	}
}
