/*
 * Implements the coupon operations by posting each parameter object's map to a fixed path and
 * reading the reply through a response handler. queryList also copies the reported total into the
 * caller's paging.
 */
package com.belronex.shop.module.issue.service;

import com.belronex.shop.base.service.ShopBaseRpcService;
import com.belronex.shop.base.service.ShopJsonResponseHandler;
import com.belronex.shop.module.issue.CouponInfo;
import com.belronex.shop.module.issue.IssueUpdateInfo;
import com.belronex.shop.utils.JsonUtils;

import lib.kaka.android.lang.entity.DataSet;
import lib.kaka.android.lang.entity.Paging;

import org.json.JSONObject;

public class CouponServiceImpl extends ShopBaseRpcService implements CouponService {

	@Override
	public DataSet<CouponInfo> queryList(IssueListParam queryParam) {
		DataSet<CouponInfo> dataSet = new DataSet<CouponInfo>();
		
		CouponListResponseHandler handler = new CouponListResponseHandler();
		sendPostRequest("/promotion/coupon/list.jhtml", queryParam.buildQueryParamJson(), handler);
		dataSet.setData(handler.getParsedItems());
		
		String totalCount = handler.getTotalCount();
		Paging paging = queryParam.getPaging();
		try {
			// Integer.valueOf throws on a null or non-numeric total. The record count then falls
			// back to the number of items on this page; for example, 10 parsed items give 10
			// records.
			paging.setRecords(Integer.valueOf(totalCount));
		} catch (Exception e) {
			paging.setRecords(dataSet.getData().size());
			e.printStackTrace();
		}
		// The paging object is the one held by queryParam, so the caller also sees the updated
		// record count there.
		dataSet.setPaging(paging);
		return dataSet;
	}

	@Override
	public void save(CouponSaveParam queryParam) {
		// The handler is not kept, so nothing parsed from the reply reaches the caller.
		sendPostRequest("/promotion/coupon/save.jhtml", queryParam.buildQueryParamJson(), new ShopJsonResponseHandler<>());

	}

	@Override
	public IssueUpdateInfo updateStatus(CouponUpdateParam queryParam) {
		CouponUpdateResponseHandler handler = new CouponUpdateResponseHandler();
		sendPostRequest("/promotion/coupon/updateStatus.jhtml", queryParam.buildQueryParamJson(), handler);
		return handler.getParsedEntity();
	}
	
	private class CouponListResponseHandler extends ShopJsonResponseHandler<CouponInfo> {
		
		@Override
		protected String getRecordsetNodeName() {
			return "result";
		}

		@Override
		protected String getRecordNodeName() {
			return "";
		}

		@Override
		protected CouponInfo parse(JSONObject jObj) throws Exception {
			// Each record is turned back into a JSON string and mapped onto CouponInfo by
			// JsonUtils.
			return JsonUtils.getObject(jObj.toString(), CouponInfo.class);
		}
	}

	private class CouponUpdateResponseHandler extends ShopJsonResponseHandler<IssueUpdateInfo> {

		@Override
		protected IssueUpdateInfo parse(JSONObject jObj) throws Exception {
			return JsonUtils.getObject(jObj.toString(), IssueUpdateInfo.class);
		}
	}
}
