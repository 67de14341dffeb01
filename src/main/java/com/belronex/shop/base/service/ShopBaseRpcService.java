/*
 * Configures the shared RPC base service for this app: online mode and the cache directory come
 * from the app helper, requests time out after 10 000 ms, and relative paths become absolute URLs.
 */
package com.belronex.shop.base.service;

import com.belronex.shop.ShopHelper;

import java.io.File;

import lib.kaka.android.rpc.v2.RpcBaseServiceImpl;

/**
 * Rpc服务类
 */
public class ShopBaseRpcService extends RpcBaseServiceImpl {

	private static ShopHelper helper = ShopHelper.getInstance();

	/**
	 * 默认超时时间
	 */
	private static final int REQUEST_TIMEOUT = 1000 * 10;

	@Override
	protected boolean isOnlineMode() {
		return helper.isOnlineMode();
	}

	@Override
	protected File getCacheDir() {
		return helper.getCacheDir();
	}

	@Override
	protected String buildRpcUrl(String url) {
		return buildUrlForRpc(url);
	}

	@Override
	protected int getHttpRequestTimeout() {
		return REQUEST_TIMEOUT;
	}

	/**
	 * 获取请求的绝对地址
	 *
	 * @param url
	 *            相对于域名的URL路径
	 */
	public static String buildUrlForRpc(final String url) {
		// Plain concatenation with no separator added, so "/domain.json" becomes API_HOST followed
		// by "/domain.json".
		return String.format("%s%s", Urls.API_HOST, url);
	}
}
