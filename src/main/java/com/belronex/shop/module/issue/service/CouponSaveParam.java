/*
 * Holds the fields of a coupon to be saved and turns them into the request map sent by
 * CouponServiceImpl.save. Setters fill the fields; then buildQueryParamJson clears the inherited
 * map, puts each field under its wire name and returns the base class's result. Some keys are
 * always put, while couponId, faceValue, giftContent, startTime and endTime are put only when
 * non-empty. One object can therefore describe coupons that differ in which of these optional
 * values they carry.
 */
package com.belronex.shop.module.issue.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;
import com.belronex.shop.utils.StringUtils;

import java.util.Map;

public class CouponSaveParam extends ShopBaseQueryParam {

	private static final long serialVersionUID = -7419319784953027584L;

    /**
     * The SerializedName values match the map keys used in buildQueryParamJson, so Gson output and
     * the request map name each field alike.
     */
    @SerializedName("loginName")
	private String loginName;
	@SerializedName("loginPwd")
	private String loginPwd;
	@SerializedName("startTime")
	private String startTime;

	@SerializedName("couponId")
	private String couponId;
	@SerializedName("endTime")
	private String endTime;
	@SerializedName("couponType")
	private String couponType;
	@SerializedName("faceValue")
	private String faceValue;
	@SerializedName("giftContent")
	private String giftContent;//使用赠品时才传
	@SerializedName("minConsume")
	private String minConsume;
	@SerializedName("startDate")
	private String startDate;
	@SerializedName("invalidDate")
	private String invalidDate;
	@SerializedName("totalCount")
	private String totalCount;
	@SerializedName("limitCount")
	private String limitCount;
	@SerializedName("useScope")
	private String useScope;
	
	
	
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public void setFaceValue(String faceValue) {
		this.faceValue = faceValue;
	}
	public void setMinConsume(String minConsume) {
		this.minConsume = minConsume;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setInvalidDate(String invalidDate) {
		this.invalidDate = invalidDate;
	}
	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}
	public void setLimitCount(String limitCount) {
		this.limitCount = limitCount;
	}
	public void setUseScope(String useScope) {
		this.useScope = useScope;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setGiftContent(String giftContent) {
		this.giftContent = giftContent;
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
	public String getCouponType() {
		return couponType;
	}
	public String getFaceValue() {
		return faceValue;
	}
	public String getMinConsume() {
		return minConsume;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getInvalidDate() {
		return invalidDate;
	}
	public String getTotalCount() {
		return totalCount;
	}
	public String getLimitCount() {
		return limitCount;
	}
	public String getUseScope() {
		return useScope;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getEndTime() {
		return endTime;
	}

	public String getGiftContent() {
		return giftContent;
	}



	@Override
	public Map<String, String> buildQueryParamJson() {
		// Clearing first means a second build on the same object drops keys from the previous
		// build, such as an optional key whose field is now empty.
		clear();
		put("loginName", loginName);
		put("loginPwd", loginPwd);
		// couponId is sent only when set; for example, an empty id leaves the key out of the
		// request entirely.
		if(StringUtils.isNotEmpty(couponId)){
			put("couponId", couponId);
		}
		put("couponType", couponType);
		if(StringUtils.isNotEmpty(faceValue)){
			put("faceValue", faceValue);
		}
		if(StringUtils.isNotEmpty(giftContent)){
			put("giftContent", giftContent);
		}
		// These six keys are put on every build, with no empty check, even when their fields were
		// never set.
		put("minConsume", minConsume);
		put("startDate", startDate);
		put("invalidDate", invalidDate);
		put("totalCount", totalCount);
		put("limitCount", limitCount);
		put("useScope", useScope);
		if(StringUtils.isNotEmpty(startTime)){
			put("startTime", startTime);
		}
		if(StringUtils.isNotEmpty(endTime)){
			put("endTime", endTime);
		}
		// The result comes from the base implementation, after all the puts above.
		return super.buildQueryParamJson();
	}

}
