/*
 * Describes one discount as a summary entry, mapping ten JSON keys to string fields with matching
 * setters and getters. Unlike DiscountDetail it carries no category lists but adds praiseCount,
 * status, publishDevice and publishDate.
 */
package com.belronex.shop.module.issue;

import com.google.gson.annotations.SerializedName;

import lib.kaka.android.lang.entity.StringEntity;

public class DiscountInfo extends StringEntity{

	private static final long serialVersionUID = -2276128430676894745L;
	@SerializedName("startDate")
	private String startDate;
	/**
	 * praiseCount is text, so parse it before incrementing: "12" plus one must become "13", not
	 * "121".
	 */
	@SerializedName("praiseCount")
	private String praiseCount;
	@SerializedName("title")
	private String title;
	@SerializedName("imageUrl")
	private String imageUrl;
	@SerializedName("tag")
	private String tag;
	@SerializedName("validDate")
	private String validDate;
	/**
	 * status holds whatever code the server sends; no value is checked or mapped here.
	 */
	@SerializedName("status")
	private String status;
	@SerializedName("discountId")
	private String discountId;
	/**
	 * publishDevice and publishDate are stored unparsed, exactly as received.
	 */
	@SerializedName("publishDevice")
	private String publishDevice;
	@SerializedName("publishDate")
	private String publishDate;
	
	/**
	 * Each setter overwrites only its own field, so a partial update leaves the others as they
	 * were.
	 */
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}
	
	public void setPraiseCount(String praiseCount){
		this.praiseCount = praiseCount;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setImageUrl(String imageUrl){
		this.imageUrl = imageUrl;
	}
	
	public void setTag(String tag){
		this.tag = tag;
	}
	
	public void setValidDate(String validDate){
		this.validDate = validDate;
	}
	
	public void setStatus(String status){
		this.status = status;
	}
	
	public void setDiscountId(String discountId){
		this.discountId = discountId;
	}
	
	public void setPublishDevice(String publishDevice){
		this.publishDevice = publishDevice;
	}
	
	public void setPublishDate(String publishDate){
		this.publishDate = publishDate;
	}
	
	public String getStartDate(){
		return startDate;
	}
	
	public String getPraiseCount(){
		return praiseCount;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getImageUrl(){
		return imageUrl;
	}
	
	public String getTag(){
		return tag;
	}
	
	public String getValidDate(){
		return validDate;
	}
	
	public String getStatus(){
		return status;
	}
	
	public String getDiscountId(){
		return discountId;
	}
	
	public String getPublishDevice(){
		return publishDevice;
	}
	
	public String getPublishDate(){
		return publishDate;
	}
}
