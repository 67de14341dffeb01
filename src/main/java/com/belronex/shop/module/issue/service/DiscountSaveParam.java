/*
 * Holds the fields of a discount to save and turns them into a request map. Scalar fields are put
 * as they are, while the chosen categories become a JSON array of objects with one catId each. The
 * main image path is kept on the object but is not put into the map.
 */
package com.belronex.shop.module.issue.service;

import com.google.gson.annotations.SerializedName;
import com.belronex.shop.base.service.ShopBaseQueryParam;
import com.belronex.shop.module.issue.CatIdEntity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscountSaveParam extends ShopBaseQueryParam {

	private static final long serialVersionUID = 3862604128469277898L;

	

	@SerializedName("discountId")
	private String discountId;
	@SerializedName("loginName")
	private String loginName;
	@SerializedName("loginPwd")
	private String loginPwd;
	/**
	 * This field has no SerializedName and no put below, so the path stays with the caller rather
	 * than going out in the request map.
	 */
	private String mainImageFilePath;
	@SerializedName("startDate")
	private String startDate;
	@SerializedName("title")
	private String title;
	@SerializedName("catIdList")
	private List<CatIdEntity> catIdList;
	@SerializedName("tag")
	private String tag;
	@SerializedName("validDate")
	private String validDate;
	
	

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCatIdList(List<CatIdEntity> catIdList) {
		this.catIdList = catIdList;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public void setDiscountId(String discountId) {
		this.discountId = discountId;
	}
	
	
	public String getStartDate() {
		return startDate;
	}
	public String getTitle() {
		return title;
	}
	public List<CatIdEntity> getCatIdList() {
		return catIdList;
	}
	public String getTag() {
		return tag;
	}
	public String getValidDate() {
		return validDate;
	}
	public String getLoginPwd() {
		return loginPwd;
	}
	public String getLoginName() {
		return loginName;
	}
	public String getDiscountId() {
		return discountId;
	}

	public String getMainImageFilePath() {
		return mainImageFilePath;
	}
	public void setMainImageFilePath(String mainImageFilePath) {
		this.mainImageFilePath = mainImageFilePath;
	}
	

	@Override
	public Map<String, String> buildQueryParamJson() {
		put("discountId", discountId);
		put("loginName", loginName);
		put("loginPwd", loginPwd);
		put("startDate", startDate);
		put("title", title);
		put("tag", tag);
		put("validDate", validDate);
		// catIdList must be set before building, because the conversion reads its size.
		put("catIdList", cateIdListToJson());
		return super.buildQueryParamJson();
	}
	
	/**
	 * Builds the array in list order; for example, ids "12" and "30" give
	 * [{"catId":"12"},{"catId":"30"}].
	 */
	private JSONArray cateIdListToJson(){
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < catIdList.size(); i++) {
			CatIdEntity catIdEntity = catIdList.get(i);
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("catId", catIdEntity.getCatId());
				jsonArray.put(i, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray;
	}
}
