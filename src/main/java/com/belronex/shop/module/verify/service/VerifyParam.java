/*
 * Carries the login name, password and code for one check and turns them into the request's
 * key/value map. The values are held in fields, set through the constructor or setters. They are
 * copied into the map only when buildQueryParamJson runs, so they must be final before the request
 * is built.
 */
package com.belronex.shop.module.verify.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class VerifyParam extends ShopBaseQueryParam {

    private static final long serialVersionUID = -2733983728853945786L;
    @SerializedName("loginName")
    private String loginName;
    @SerializedName("loginPwd")
    private String loginPwd;
    @SerializedName("code")
    private String code;

    public VerifyParam(String loginName, String loginPwd, String code) {
        this.loginName = loginName;
        this.loginPwd = loginPwd;
        this.code = code;
    }

    @Override
    public Map<String, String> buildQueryParamJson() {
        // The three values are added through the inherited put before the superclass builds and
        // returns its map; after it returns, later puts would be missing from the map.
        put("code", code);
        put("loginPwd", loginPwd);
        put("loginName", loginName);
        return super.buildQueryParamJson();
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public String getCode() {
        return code;
    }
}
