package com.belronex.shop.module.order.service;

import com.belronex.shop.module.order.OrderInfo;

/**
 * The activity calls queryOrderInfo from an AsyncWorker's execute().
 */
public interface OrderService {
	/**
	 * @Title: queryOrderInfo
	 * @Description: 订单查询
	 * @param param
	 * @return OrderInfo
	 */
	OrderInfo queryOrderInfo(OrderQueryParam param);

	/**
	 * @Title: signOrder
	 * @Description: 订单签收
	 * @param param
	 * @return OrderInfo
	 */
	OrderInfo signOrder(OrderSignParam param);
}
