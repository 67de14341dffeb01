/*
 * Forms a category tree mapped from JSON: each node has an id, a name, a level and a list of child
 * nodes of the same type.
 */
package com.belronex.shop.module.issue;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lib.kaka.android.lang.entity.StringEntity;

public class StoreCatEntity extends StringEntity{

	private static final long serialVersionUID = 2642781568778488499L;
	@SerializedName("id")
	private String id;
	/**
	 * Null or empty on leaf nodes, which is where recursion over this list stops.
	 */
	@SerializedName("subCatList")
	private List<StoreCatEntity> subCatList;
	@SerializedName("catName")
	private String catName;
	@SerializedName("catLevel")
	private String catLevel;
	
	/**
	 * Overrides the superclass id accessors and keeps the value in this class's own "id" field.
	 */
	@Override
	public void setId(String id){
		this.id = id;
	}
	
	public void setSubCatList(List<StoreCatEntity> subCatList){
		this.subCatList = subCatList;
	}
	
	public void setCatName(String catName){
		this.catName = catName;
	}
	
	public void setCatLevel(String catLevel){
		this.catLevel = catLevel;
	}
	
	@Override
	public String getId(){
		return id;
	}
	
	public List<StoreCatEntity> getSubCatList(){
		return subCatList;
	}
	
	public String getCatName(){
		return catName;
	}
	
	public String getCatLevel(){
		return catLevel;
	}
	
}
