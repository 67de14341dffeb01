/*
 * Bundles a login name and password for the member login call, which MemberServiceImpl.login turns
 * into a request map through buildQueryParamJson.
 */
package com.belronex.shop.module.member.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class LoginParam extends ShopBaseQueryParam {
    private static final long serialVersionUID = -6068693257461626337L;

    @SerializedName("loginName")
    private String loginName;

    @SerializedName("loginPwd")
    private String loginPwd;

    /**
     * 构造函数
     *
     * @param loginName 用户名
     * @param loginPwd  密码
     */
    public LoginParam(String loginName, String loginPwd) {
        this.loginPwd = loginPwd;
        this.loginName = loginName;
    }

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
     * Puts the password and login name under the keys their annotations use, then returns the base
     * class's map; the current field values are read here, so a setter call after construction
     * wins.
     */
    @Override
    public Map<String, String> buildQueryParamJson() {
        put("loginPwd", loginPwd);

        put("loginName", loginName);

        return super.buildQueryParamJson();
    }
}
