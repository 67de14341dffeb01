/*
 * Holds the account data returned by the member login call. MemberServiceImpl parses the response
 * JSON into this class, and AccountActivity reads the login name from it to label its screen.
 * Fields are plain mutable properties with no checks, so any of them is null when the response
 * omits its key.
 */
package com.belronex.shop.module.member;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lib.kaka.android.lang.entity.StringEntity;

public class Member extends StringEntity {
    private static final long serialVersionUID = 5709499493760918259L;

    @SerializedName("userName")
    private String userName;

    @SerializedName("loginName")
    private String loginName;

    @SerializedName("loginPwd")
    private String loginPwd;

    @SerializedName("luckyProduct")
    private String luckyProduct;

    @SerializedName("permission")
    private String permission;

    @SerializedName("roleIdList")
    private List<String> roleIdList;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setLuckyProduct(String luckyProduct) {
        this.luckyProduct = luckyProduct;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public void setRoleIdList(List<String> roleIdList) {
        this.roleIdList = roleIdList;
    }

    public String getUserName() {
        return userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public String getLuckyProduct() {
        return luckyProduct;
    }

    public String getPermission() {
        return permission;
    }

    public List<String> getRoleIdList() {
        return roleIdList;
    }
}
