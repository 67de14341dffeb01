/*
 * Talks to the discount endpoints over POST. It lists discounts with paging, fetches one
 * discount's detail, saves one with an optional image file, and changes a discount's status. Each
 * public method builds a request map from its parameter object and sends it with a response
 * handler from the base RPC service. It then reads the parsed result back from that handler as
 * soon as the send returns. The private handlers turn response JSON into entities: the list and
 * status handlers map whole objects through JsonUtils, while the detail handler copies fields by
 * hand and rebuilds a category tree up to three levels deep.
 */
package com.belronex.shop.module.issue.service;

import com.belronex.shop.base.service.ShopBaseRpcService;
import com.belronex.shop.base.service.ShopJsonResponseHandler;
import com.belronex.shop.module.issue.CatIdEntity;
import com.belronex.shop.module.issue.DiscountDetail;
import com.belronex.shop.module.issue.DiscountInfo;
import com.belronex.shop.module.issue.IssueUpdateInfo;
import com.belronex.shop.module.issue.StoreCatEntity;
import com.belronex.shop.utils.JsonUtils;
import com.belronex.shop.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.kaka.android.lang.entity.DataSet;
import lib.kaka.android.lang.entity.Paging;
import lib.kaka.android.lang.entity.StringEntity;
import lib.kaka.android.rpc.RemoteServiceCall;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscountServiceImpl extends ShopBaseRpcService implements
		DiscountService {

	/**
	 * Returns the parsed discounts together with the caller's own Paging object, whose record
	 * count is updated in place, so the params' Paging changes as a side effect.
	 */
	@Override
	public DataSet<DiscountInfo> queryList(IssueListParam params) {
		DataSet<DiscountInfo> result = new DataSet<DiscountInfo>();

		DiscountListResponseHandler handler = new DiscountListResponseHandler();
		sendPostRequest("/promotion/discount/list.jhtml",
				params.buildQueryParamJson(), handler);
		result.setData(handler.getParsedItems());

		String totalCount = handler.getTotalCount();
		Paging paging = params.getPaging();
		// The server total arrives as a string. If it is null or not a whole number,
		// Integer.valueOf throws and the record count falls back to the size of this page, so a
		// total of "abc" with 10 parsed items gives 10 records.
		try {
			paging.setRecords(Integer.valueOf(totalCount));
		} catch (Exception e) {
			paging.setRecords(result.getData().size());
			e.printStackTrace();
		}
		result.setPaging(paging);

		return result;
	}

	/**
	 * Returns whatever the detail handler built from the response; fields missing from the JSON
	 * stay unset on the result.
	 */
	@Override
	public DiscountDetail queryDetail(DiscountDetailParam params) {
		DiscountDetailResponseHandler handler = new DiscountDetailResponseHandler();
		sendPostRequest("/promotion/discount/detail.jhtml",
				params.buildQueryParamJson(), handler);
		return handler.getParsedEntity();
	}

	@Override
	public void save(DiscountSaveParam params) {
		Map<String, RemoteServiceCall.Attachment> attachments = new HashMap<String, RemoteServiceCall.Attachment>();
		// The image is sent as a file part named "imageFile" only when StringUtils.isNotEmpty
		// accepts the path; otherwise an empty attachment map goes with the form fields.
		if (StringUtils.isNotEmpty(params.getMainImageFilePath())) {
			attachments.put("imageFile", new RemoteServiceCall.Attachment(new File(params.getMainImageFilePath())));
		}
		// The response body is not used. The handler's entity type is the base StringEntity because save returns nothing.
		sendPostWithAttachment("/promotion/discount/save.jhtml",
				params.buildQueryParamJson(), attachments, new ShopJsonResponseHandler<StringEntity>());
	}

	/**
	 * Sends the discount id and new status, then returns the server's reply mapped to
	 * IssueUpdateInfo.
	 */
	@Override
	public IssueUpdateInfo updateStatus(DiscountUpdateParam params) {
		DiscountUpdateResponseHandler handler = new DiscountUpdateResponseHandler();
		sendPostRequest("/promotion/discount/updateStatus.jhtml",
				params.buildQueryParamJson(), handler);
		return handler.getParsedEntity();
	}

	/**
	 * Converts the whole response object to IssueUpdateInfo by turning it back into a string and
	 * handing it to JsonUtils.getObject.
	 */
	private class DiscountUpdateResponseHandler extends
			ShopJsonResponseHandler<IssueUpdateInfo> {

		@Override
		protected IssueUpdateInfo parse(JSONObject json) throws Exception {
			return JsonUtils.getObject(json.toString(),
					IssueUpdateInfo.class);
		}

	}

	/**
	 * Each record object becomes a DiscountInfo in parse, and the two node-name overrides tell the
	 * base handler where the records sit.
	 */
	private class DiscountListResponseHandler extends
			ShopJsonResponseHandler<DiscountInfo> {
		@Override
		protected String getRecordNodeName() {
			return "";
		}

		/**
		 * The record set is read from the "result" node of the response.
		 */
		@Override
		protected String getRecordsetNodeName() {
			return "result";
		}

		@Override
		protected DiscountInfo parse(JSONObject json) throws Exception {
			return JsonUtils.getObject(json.toString(),
					DiscountInfo.class);
		}
	}

	/**
	 * Builds DiscountDetail field by field, copying each key only when JsonUtils.validateNode
	 * accepts it, so absent keys leave the entity's defaults as they are.
	 */
	private class DiscountDetailResponseHandler extends
	ShopJsonResponseHandler<DiscountDetail> {

		@Override
		protected DiscountDetail parse(JSONObject json) throws Exception {
			DiscountDetail discountDetail = new DiscountDetail();

			if (JsonUtils.validateNode(json, "title"))
				discountDetail.setTitle(json.getString("title"));
			if (JsonUtils.validateNode(json, "startDate"))
				discountDetail.setStartDate(json.getString("startDate"));
			if (JsonUtils.validateNode(json, "validDate"))
				discountDetail.setValidDate(json.getString("validDate"));
			if (JsonUtils.validateNode(json, "tag"))
				discountDetail.setTag(json.getString("tag"));
			if (JsonUtils.validateNode(json, "imageUrl"))
				discountDetail.setImageUrl(json.getString("imageUrl"));
			if (JsonUtils.validateNode(json, "discountId"))
				discountDetail.setDiscountId(json.getString("discountId"));

			// catIdList is read in its string form and mapped to an array. Arrays.asList wraps
			// that array, so the stored list has a fixed size and add or remove on it throw
			// UnsupportedOperationException.
			if (JsonUtils.validateNode(json, "catIdList")) {
				CatIdEntity[] catIdArray = JsonUtils.getObject(
						json.getString("catIdList"),
						CatIdEntity[].class);
				discountDetail.setCatIdList(Arrays.asList(catIdArray));
			}

			// Store categories are rebuilt to at most three levels: the top entries, their
			// subCatList, and those entries' subCatList. A subCatList on a third-level entry is
			// never read, so any deeper levels are dropped.
			if (JsonUtils.validateNode(json, "storeCatList")) {
				List<StoreCatEntity> storeCatList = new ArrayList<StoreCatEntity>();
				JSONArray storeCatArray = json.getJSONArray("storeCatList");
				for (int i = 0; i < storeCatArray.length(); i++) {
					StoreCatEntity storeCatEntity = new StoreCatEntity();
					JSONObject storeCatObject = storeCatArray.getJSONObject(i);
					if (JsonUtils.validateNode(storeCatObject, "id"))
						storeCatEntity.setId(storeCatObject.getString("id"));
					if (JsonUtils.validateNode(storeCatObject, "catName"))
						storeCatEntity.setCatName(storeCatObject
								.getString("catName"));
					if (JsonUtils.validateNode(storeCatObject, "catLevel"))
						storeCatEntity.setCatLevel(storeCatObject
								.getString("catLevel"));
					if (JsonUtils.validateNode(storeCatObject, "subCatList")) {
						List<StoreCatEntity> subCatList = new ArrayList<StoreCatEntity>();
						JSONArray subCatArray = storeCatObject
								.getJSONArray("subCatList");
						for (int j = 0; j < subCatArray.length(); j++) {
							StoreCatEntity subCatEntity = new StoreCatEntity();
							JSONObject subCatObject = subCatArray
									.getJSONObject(j);
							if (JsonUtils.validateNode(subCatObject, "id"))
								subCatEntity.setId(subCatObject.getString("id"));
							if (JsonUtils.validateNode(subCatObject, "catName"))
								subCatEntity.setCatName(subCatObject
										.getString("catName"));
							if (JsonUtils.validateNode(subCatObject, "catLevel"))
								subCatEntity.setCatLevel(subCatObject
										.getString("catLevel"));
							if (JsonUtils.validateNode(subCatObject,
									"subCatList")) {
								List<StoreCatEntity> childCatList = new ArrayList<StoreCatEntity>();
								JSONArray childCatArray = subCatObject
										.getJSONArray("subCatList");
								for (int k = 0; k < childCatArray.length(); k++) {
									StoreCatEntity childCatEntity = new StoreCatEntity();
									JSONObject childCatObject = childCatArray
											.getJSONObject(k);
									if (JsonUtils.validateNode(childCatObject,
											"id"))
										childCatEntity.setId(childCatObject
												.getString("id"));
									if (JsonUtils.validateNode(childCatObject,
											"catName"))
										childCatEntity.setCatName(childCatObject
												.getString("catName"));
									if (JsonUtils.validateNode(childCatObject,
											"catLevel"))
										childCatEntity.setCatLevel(childCatObject
												.getString("catLevel"));
									childCatList.add(childCatEntity);
								}
								subCatEntity.setSubCatList(childCatList);
							}
							subCatList.add(subCatEntity);
						}
						storeCatEntity.setSubCatList(subCatList);
					}
					storeCatList.add(storeCatEntity);
				}
				discountDetail.setStoreCatList(storeCatList);
			}

			// If a list node holds something other than an array, getJSONArray throws, and the
			// exception leaves parse instead of yielding a partial detail.
			return discountDetail;
		}

	}
}
