/*
 * Holds a discount's detail: title, image URL, tag, start and valid dates, plus two lists that
 * link it to categories, flat CatIdEntity ids and a StoreCatEntity tree. Lists are stored and
 * returned as the same references, so changes a caller makes to a returned list show up in this
 * object.
 */
package com.belronex.shop.module.issue;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lib.kaka.android.lang.entity.StringEntity;

public class DiscountDetail extends StringEntity{

	private static final long serialVersionUID = 8411452841326749001L;
	@SerializedName("startDate")
	private String startDate;
	@SerializedName("title")
	private String title;
	/**
	 * Null when the JSON has no "catIdList" key, while an empty JSON array yields an empty list,
	 * so check both.
	 */
	@SerializedName("catIdList")
	private List<CatIdEntity> catIdList;
	@SerializedName("imageUrl")
	private String imageUrl;
	@SerializedName("tag")
	private String tag;
	@SerializedName("validDate")
	private String validDate;
	/**
	 * Each StoreCatEntity may nest further sub-categories, so walking this list fully needs
	 * recursion.
	 */
	@SerializedName("storeCatList")
	private List<StoreCatEntity> storeCatList;
	@SerializedName("discountId")
	private String discountId;
	
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public void setCatIdList(List<CatIdEntity> catIdList){
		this.catIdList = catIdList;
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
	
	public void setStoreCatList(List<StoreCatEntity> storeCatList){
		this.storeCatList = storeCatList;
	}
	
	public void setDiscountId(String discountId){
		this.discountId = discountId;
	}
	
	public String getStartDate(){
		return startDate;
	}
	
	public String getTitle(){
		return title;
	}
	
	public List<CatIdEntity> getCatIdList(){
		return catIdList;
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
	
	public List<StoreCatEntity> getStoreCatList(){
		return storeCatList;
	}
	
	public String getDiscountId(){
		return discountId;
	}
	
}
