/*
 * Carries the login and a discount id for a discount detail query. It turns them into a request
 * map of three keys, each put unconditionally before the base class builds the result.
 */
package com.belronex.shop.module.issue.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class DiscountDetailParam extends ShopBaseQueryParam {

	private static final long serialVersionUID = 1334260401313097474L;

    /**
     * Wire names match the keys put in buildQueryParamJson.
     */
    @SerializedName("discountId")
	private String discountId;

    @SerializedName("loginPwd")
	private String loginPwd;

    @SerializedName("loginName")
	private String loginName;

	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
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

	@Override
	public Map<String, String> buildQueryParamJson() {
		put("loginName", loginName);
		put("loginPwd", loginPwd);
		put("discountId", discountId);

		return super.buildQueryParamJson();
	}
}
