/*
 * Carries the login, the coupon id and the target status for a coupon status change, and turns
 * them into the request map for CouponServiceImpl.updateStatus.
 */
package com.belronex.shop.module.issue.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class CouponUpdateParam extends ShopBaseQueryParam {
	
	private static final long serialVersionUID = 30313657166126365L;

    @SerializedName("loginName")
	private String loginName;

    @SerializedName("loginPwd")
	private String loginPwd;

    @SerializedName("couponId")
	private String couponId;

    @SerializedName("couponStatus")
	private String couponStatus;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public void setCouponStatus(String couponStatus) {
		this.couponStatus = couponStatus;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public String getCouponId() {
		return couponId;
	}

	public String getCouponStatus() {
		return couponStatus;
	}

	@Override
	public Map<String, String> buildQueryParamJson() {
		// All four keys are put on every build with no empty check, unlike the optional keys of
		// CouponSaveParam.
		put("loginName", loginName);
		put("loginPwd", loginPwd);
		put("couponId", couponId);
		put("couponStatus", couponStatus);
		return super.buildQueryParamJson();
	}
}
