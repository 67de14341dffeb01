/*
 * Fetches the discover list by posting IssueListParam's map to the discover list endpoint and
 * mapping each record to DiscoverInfo. The flow matches DiscountServiceImpl.queryList: send with a
 * handler, read the parsed items, then set the record count on the caller's Paging from the server
 * total.
 */
package com.belronex.shop.module.issue.service;

import com.belronex.shop.base.service.ShopBaseRpcService;
import com.belronex.shop.base.service.ShopJsonResponseHandler;
import com.belronex.shop.module.issue.DiscoverInfo;
import com.belronex.shop.utils.JsonUtils;

import lib.kaka.android.lang.entity.DataSet;
import lib.kaka.android.lang.entity.Paging;

import org.json.JSONObject;

public class DiscoverServiceImpl extends ShopBaseRpcService implements
		DiscoverService {

	@Override
	public DataSet<DiscoverInfo> queryDiscoverList(IssueListParam params) {
		DataSet<DiscoverInfo> result = new DataSet<DiscoverInfo>();

		DiscoverListResponseHandler handler = new DiscoverListResponseHandler();
		sendPostRequest("/discover/discover/list.jhtml",
				params.buildQueryParamJson(), handler);
		result.setData(handler.getParsedItems());

		String totalCount = handler.getTotalCount();
		Paging paging = params.getPaging();
		// A null or non-numeric total falls back to the number of items on this page, so 8 parsed
		// items give 8 records.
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
	 * Each record object is mapped whole to DiscoverInfo, and the records are taken from the
	 * "result" node.
	 */
	private class DiscoverListResponseHandler extends
			ShopJsonResponseHandler<DiscoverInfo> {
		@Override
		protected String getRecordNodeName() {
			return "";
		}

		@Override
		protected String getRecordsetNodeName() {
			return "result";
		}

		@Override
		protected DiscoverInfo parse(JSONObject json) throws Exception {
			return JsonUtils.getObject(json.toString(),
					DiscoverInfo.class);
		}

	}

}
