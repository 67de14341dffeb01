/*
 * Carries the login credentials for list queries and adds them to the base request map. Both the
 * discount list request and the discover list request use it, and their services write the
 * server's total back into its Paging.
 */
package com.belronex.shop.module.issue.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class IssueListParam extends ShopBaseQueryParam {
	private static final long serialVersionUID = 2758423885312732718L;

	@SerializedName("loginName")
	private String loginName;

	@SerializedName("loginPwd")
	private String loginPwd;

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public String getLoginName() {
		return loginName;
	}
	
	/**
	 * Adds the two credentials, then returns whatever map the base class builds.
	 */
	@Override
	public Map<String, String> buildQueryParamJson() {
		put("loginPwd", loginPwd);
		put("loginName", loginName);
		return super.buildQueryParamJson();
	}

}
