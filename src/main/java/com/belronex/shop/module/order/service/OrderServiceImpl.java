/*
 * Runs the order query and sign-off requests. Each method builds a parameter map, posts it to its
 * URL with a fresh response handler, and returns whatever entity that handler parsed.
 */
package com.belronex.shop.module.order.service;

import com.belronex.shop.base.service.ShopBaseRpcService;
import com.belronex.shop.base.service.ShopJsonResponseHandler;
import com.belronex.shop.base.service.Urls;
import com.belronex.shop.module.order.OrderInfo;
import com.belronex.shop.utils.JsonUtils;

import org.json.JSONObject;

public class OrderServiceImpl extends ShopBaseRpcService implements OrderService {
	@Override
	public OrderInfo queryOrderInfo(OrderQueryParam param) {
		OrderInfoResponseHandler handler = new OrderInfoResponseHandler();
		// The result is read from the handler right after this call returns. The method is
		// therefore used from a background worker, and callers must allow for a null result.
		sendPostRequest(Urls.ORDER_QUERY_URL, param.buildQueryParamJson(), handler);
		return handler.getParsedEntity();
	}

	@Override
	public OrderInfo signOrder(OrderSignParam param) {
		OrderInfoResponseHandler handler = new OrderInfoResponseHandler();
		sendPostRequest(Urls.ORDER_SIGN_URL, param.buildQueryParamJson(), handler);
		return handler.getParsedEntity();
	}

	/**
	 * A new instance is created per request because each handler holds its own parsed entity.
	 */
	private class OrderInfoResponseHandler extends ShopJsonResponseHandler<OrderInfo> {

		@Override
		protected OrderInfo parse(JSONObject json) throws Exception {
			// The JSONObject is turned back into a string so JsonUtils can map it onto OrderInfo
			// by key.
			return JsonUtils.getObject(json.toString(), OrderInfo.class);
		}
	}
}
