/*
 * Carries one coupon's data under the JSON keys named in each @SerializedName, with every field
 * kept as a raw string, including amounts, counts and dates. No setter or getter parses, checks or
 * converts a value. Callers must convert numbers and dates themselves and handle null for any key
 * the JSON left out. Fields are independent: nothing here ties startDate to invalidDate or
 * assignedCount to totalCount.
 */
package com.belronex.shop.module.issue;

import com.google.gson.annotations.SerializedName;

import lib.kaka.android.lang.entity.StringEntity;

public class CouponInfo extends StringEntity {

	private static final long serialVersionUID = 8967510671150318233L;

	@SerializedName("couponId")
	private String couponId;
	@SerializedName("couponName")
	private String couponName;
	@SerializedName("couponType")
	private String couponType;
	/**
	 * faceValue and minConsume are strings, so comparing them as text gives the wrong order, e.g.
	 * "9" sorts after "10"; parse them before comparing or summing.
	 */
	@SerializedName("faceValue")
	private String faceValue;
	@SerializedName("minConsume")
	private String minConsume;
	/**
	 * There are two date pairs, startDate/invalidDate and startTime/endTime, each stored in
	 * whatever format the source sends.
	 */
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
	@SerializedName("startTime")
	private String startTime;
	@SerializedName("endTime")
	private String endTime;
	@SerializedName("giftContent")
	private String giftContent;
	@SerializedName("assignedCount")
	private String assignedCount;
	@SerializedName("applyDate")
	private String applyDate;
	@SerializedName("state")
	private String state;
	
	/**
	 * Setters replace the field as given, null included; Gson fills private fields directly, so
	 * deserialization does not pass through them.
	 */
	public void setCouponId(String couponId){
		this.couponId = couponId;
	}
	
	public void setCouponName(String couponName){
		this.couponName = couponName;
	}
	
	public void setCouponType(String couponType){
		this.couponType = couponType;
	}
	
	public void setFaceValue(String faceValue){
		this.faceValue = faceValue;
	}
	
	public void setMinConsume(String minConsume){
		this.minConsume = minConsume;
	}
	
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}
	
	public void setInvalidDate(String invalidDate){
		this.invalidDate = invalidDate;
	}
	
	public void setTotalCount(String totalCount){
		this.totalCount = totalCount;
	}
	
	public void setLimitCount(String limitCount){
		this.limitCount = limitCount;
	}
	
	public void setUseScope(String useScope){
		this.useScope = useScope;
	}
	
	public void setStartTime(String startTime){
		this.startTime = startTime;
	}
	
	public void setEndTime(String endTime){
		this.endTime = endTime;
	}
	
	public void setGiftContent(String giftContent){
		this.giftContent = giftContent;
	}
	
	public void setAssignedCount(String assignedCount){
		this.assignedCount = assignedCount;
	}
	
	public void setApplyDate(String applyDate){
		this.applyDate = applyDate;
	}
	
	public void setState(String state){
		this.state = state;
	}
	
	
	
	
	/**
	 * Getters return the stored string, or null if the key was absent; "0" and "" come back
	 * unchanged.
	 */
	public String getCouponId(){
		return couponId;
	}
	
	public String getCouponName(){
		return couponName;
	}
	
	public String getCouponType(){
		return couponType;
	}
	
	public String getFaceValue(){
		return faceValue;
	}
	
	public String getMinConsume(){
		return minConsume;
	}
	
	public String getStartDate(){
		return startDate;
	}
	
	public String getInvalidDate(){
		return invalidDate;
	}
	
	public String getTotalCount(){
		return totalCount;
	}
	
	public String getLimitCount(){
		return limitCount;
	}
	
	public String getUseScope(){
		return useScope;
	}
	
	public String getStartTime(){
		return startTime;
	}
	
	public String getEndTime(){
		return endTime;
	}
	
	public String getGiftContent(){
		return giftContent;
	}
	
	public String getAssignedCount(){
		return assignedCount;
	}
	
	public String getApplyDate(){
		return applyDate;
	}
	
	public String getState(){
		return state;
	}
	
}
