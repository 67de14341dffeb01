/*
 * Holds one category id string mapped from the JSON key "catId"; DiscountDetail carries a list of
 * these.
 */
package com.belronex.shop.module.issue;

import com.google.gson.annotations.SerializedName;

import lib.kaka.android.lang.entity.StringEntity;

public class CatIdEntity extends StringEntity{

	private static final long serialVersionUID = 4497163614353356394L;
	
	@SerializedName("catId")
	private String catId;

	public void setCatId(String catId){
		this.catId = catId;
	}
	
	public String getCatId(){
		return catId;
	}
}
