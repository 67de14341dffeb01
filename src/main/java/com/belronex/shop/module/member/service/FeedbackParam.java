/*
 * Carries a feedback message and contact number, along with the stored login name and password, to
 * the feedback endpoint. FeedbackActivity fills it through the setters, and
 * MemberServiceImpl.sendFeedback sends the map built by buildQueryParamJson.
 */
package com.belronex.shop.module.member.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;

import java.util.Map;

public class FeedbackParam extends ShopBaseQueryParam {
    private static final long serialVersionUID = 1066750497788194685L;

    @SerializedName("loginName")
    private String loginName;

    @SerializedName("loginPwd")
    private String loginPwd;

    @SerializedName("feedBack")
    private String feedBack;

    @SerializedName("contactNumber")
    private String contactNumber;


    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPwd() {
        return loginPwd;
    }

    public String getFeedBack() {
        return feedBack;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    @Override
    public Map<String, String> buildQueryParamJson() {
        put("loginPwd", loginPwd);

        put("loginName", loginName);

        put("feedBack", feedBack);

        put("contactNumber", contactNumber);

        return super.buildQueryParamJson();
    }
}
