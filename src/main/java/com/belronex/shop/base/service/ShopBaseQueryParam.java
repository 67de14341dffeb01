/*
 * Builds the request body for query RPCs. Each instance starts from a shared map holding device,
 * uuid and app version, and callers add fields with put. buildQueryParamJson then adds paging
 * fields and a timestamp and returns the whole JSON text under the single key "requestData". The
 * shared map is filled once, when the class loads.
 */
package com.belronex.shop.base.service;

import com.belronex.shop.ShopHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import lib.kaka.android.lang.SystemException;
import lib.kaka.android.lang.entity.Paging;
import lib.kaka.android.lang.entity.StringEntity;
import lib.kaka.android.utils.ApplicationUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RPC 查询类请求参数封装
 */
public class ShopBaseQueryParam extends StringEntity {

	private static final long serialVersionUID = -8111153908050727884L;

	private static ShopHelper helper = ShopHelper.getInstance();

	/**
	 * Mutable and shared by all instances; each constructor parses a fresh JSONObject from its
	 * text, so later changes reach only objects built afterwards.
	 */
	public static final Map<String, String> commonParams = new HashMap<String, String>();

	static {
		// 设备类型
		commonParams.put("device", "android");
		// uuid
		commonParams.put("uuid", helper.getUUID());
		// 获取应用版本
		commonParams.put("version",
				ApplicationUtils.getInstance(helper.getContext())
						.getAppVersionName());
	}

	public static final int DEFAULT_PAGE_SIZE = 20;

	private static final String REQUEST_DATA = "requestData";

	private static final String PAGE_NO = "pageNo";
	private static final String PAGE_SIZE = "pageSize";

	/* 是否需要分页 */
	private boolean needPaging = false;
	/* 分页信息 */
	private Paging paging = new Paging();
	/* 请求参数 */
	private JSONObject params;

	public ShopBaseQueryParam() {
		paging.setCurrentPage(1);
		paging.setPageSize(DEFAULT_PAGE_SIZE);
		try {
			// Parses the map's toString text as JSON; if that throws, params starts empty and
			// carries none of the common fields.
			params = new JSONObject(commonParams.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			params = new JSONObject();
		}
	}

	public ShopBaseQueryParam(boolean needPaging) {
		this();
		this.needPaging = needPaging;
	}

	public boolean isNeedPaging() {
		return needPaging;
	}

	public void setNeedPaging(boolean needPaging) {
		this.needPaging = needPaging;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public void put(String name, Object value) {
		try {
			params.put(name, value);
		} catch (JSONException e) {
			// Turns org.json's checked error, such as a non-finite double, into an unchecked
			// SystemException.
			throw new SystemException("设置 json 参数时报错", e);
		}
	}

	public void clear() {
		// Drops every field, including the device, uuid and version entries the constructor copied
		// in.
		params = new JSONObject();
	}

	/**
	 * 构建查询参数，请求数据以 JSON 字符串放入结果
	 */
	public Map<String, String> buildQueryParamJson() {
		Map<String, String> result = new TreeMap<String, String>();

		// Values go in as strings, e.g. page 1 and size 20 give "pageNo":"1","pageSize":"20"; they
		// are written into params itself, so a second call overwrites the same keys and a new
		// timestamp replaces the old.
		if (needPaging) {
			put(PAGE_NO, String.valueOf(paging.getCurrentPage()));
			put(PAGE_SIZE, String.valueOf(paging.getPageSize()));
		}

		put("timestamp", String.valueOf(System.currentTimeMillis()));
		result.put(REQUEST_DATA, params.toString());
		return result;
	}
}
