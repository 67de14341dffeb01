/*
 * Holds one discover entry under its JSON keys: title, text content, a detail URL, a list of image
 * sources, praise and comment counts, a type, a state and a publish date. Counts and dates stay
 * strings. imgSrcs is kept and handed back as the same list reference.
 */
package com.belronex.shop.module.issue;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lib.kaka.android.lang.entity.StringEntity;

public class DiscoverInfo extends StringEntity {

	private static final long serialVersionUID = -5616922938577144905L;
	@SerializedName("content")
	private String content;
	@SerializedName("detailUrl")
	private String detailUrl;
	/**
	 * Null if the key is missing, so check it and its size before reading an image; get(0) on an
	 * empty list throws.
	 */
	@SerializedName("imgSrcs")
	private List<String> imgSrcs;
	@SerializedName("praiseCount")
	private String praiseCount;
	@SerializedName("title")
	private String title;
	@SerializedName("discoverId")
	private String discoverId;
	@SerializedName("state")
	private String state;
	/**
	 * commentCount, like praiseCount, must be parsed before any arithmetic.
	 */
	@SerializedName("commentCount")
	private String commentCount;
	/**
	 * type and state carry server codes as raw text, with no mapping here.
	 */
	@SerializedName("type")
	private String type;
	@SerializedName("publishDate")
	private String publishDate;
	
	public void setContent(String content){
		this.content = content;
	}
	
	public void setDetailUrl(String detailUrl){
		this.detailUrl = detailUrl;
	}
	
	/**
	 * Stores the caller's list without copying, so later edits to that list change this entry.
	 */
	public void setImgSrcs(List<String> imgSrcs){
		this.imgSrcs = imgSrcs;
	}
	
	public void setPraiseCount(String praiseCount){
		this.praiseCount = praiseCount;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setDiscoverId(String discoverId){
		this.discoverId = discoverId;
	}
	
	public void setState(String state){
		this.state = state;
	}
	
	public void setCommentCount(String commentCount){
		this.commentCount = commentCount;
	}
	
	public void setType(String type){
		this.type = type;
	}
	
	public void setPublishDate(String publishDate){
		this.publishDate = publishDate;
	}
	
	public String getContent(){
		return content;
	}
	
	public String getDetailUrl(){
		return detailUrl;
	}
	
	public List<String> getImgSrcs(){
		return imgSrcs;
	}
	
	public String getPraiseCount(){
		return praiseCount;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getDiscoverId(){
		return discoverId;
	}
	
	public String getState(){
		return state;
	}
	
	public String getCommentCount(){
		return commentCount;
	}
	
	public String getType(){
		return type;
	}
	
	public String getPublishDate(){
		return publishDate;
	}
}
