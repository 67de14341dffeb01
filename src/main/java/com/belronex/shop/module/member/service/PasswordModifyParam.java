/*
 * Holds the values of a password change request: login name, login password, old password and new
 * password. Gson serializes the fields under the names in their annotations, and
 * buildQueryParamJson passes the same four values to the inherited put under matching keys before
 * returning the base class's map.
 */
package com.belronex.shop.module.member.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class PasswordModifyParam extends ShopBaseQueryParam {
    private static final long serialVersionUID = -2909382432400800316L;

    @SerializedName("loginName")
    private String loginName;

    @SerializedName("loginPwd")
    private String loginPwd;

    @SerializedName("oldPwd")
    private String oldPwd;

    @SerializedName("newPwd")
    private String newPwd;

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getLoginName() {
        return loginName;
    }
    
    public String getLoginPwd() {
        return loginPwd;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    @Override
    public Map<String, String> buildQueryParamJson() {
        put("loginPwd", loginPwd);

        put("loginName", loginName);

        put("oldPwd", oldPwd);

        put("newPwd", newPwd);

        return super.buildQueryParamJson();
    }
}
