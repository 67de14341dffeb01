/*
 * Holds the API host and the relative endpoint paths used by the RPC calls. The host is read once,
 * when the class first loads, from the system property shop.api.host, with a built-in default.
 * Every path starts with a slash, so ShopBaseRpcService.buildUrlForRpc joins host and path by
 * plain concatenation. The paths cover domain detection, member login, password reset and
 * feedback, order lookup and sign-in, code checks, and promotion discounts, coupons and discovery.
 */
package com.belronex.shop.base.service;

/**
 * Rpc 服务器地址配置类
 */
public class Urls {

	/**
	 * 默认主域名
	 */
	public static final String API_HOST;

	static {
		// Set once in the static block, so changing the property after the class loads has no
		// effect; the value should end without a slash, since every path begins with one.
		API_HOST = System.getProperty("shop.api.host", "http://api.shop.example");
	}

	/**--------------------------------------------------接口地址-----------------------------------------------------------*/

	/**
	 * 检测域名地址服务器地址
	 */
	public static final String DETECT_URL = "/domain.json";

	/**--------------------------------------------------会员资源-----------------------------------------------------------*/

	/**
	 * 用户登录URL
	 */
	public static final String MEMBER_LOGIN_URL = "/login/login/login.jhtml";

	/**
	 * 重置密码
	 */
	public static final String MEMBER_PASSWORD_URL = "/login/login/resetPwd.jhtml";
	
	/**
	 * 用户反馈
	 */
	public static final String MEMBER_FEEDBACK_URL = "/login/feedBack/save.jhtml";

	/**--------------------------------------------------核销资源-----------------------------------------------------------*/

	/**
	 * 订单查询
	 */
	public static final String ORDER_QUERY_URL = "/sign/sign/getOrder.jhtml";

	/**
	 * 核销签到
	 */
	public static final String ORDER_SIGN_URL = "/sign/sign/signOrder.jhtml";

	/**--------------------------------------------------营销资源-----------------------------------------------------------*/
	
	/**
	 * 验证码校验
	 */
	public static final String VERIFY_CHECK_CODE_URL = "/validate/validate/checkCode.jhtml";
	
	/**
	 * 发布新的优惠
	 */
	public static final String ISSUE_DISCOUNT_SAVE_URL = "/promotion/discount/save.jhtml";
	/**
	 * 查询已发布的优惠
	 */
	public static final String ISSUE_DISCOUNT_LIST_URL = "/promotion/discount/list.jhtml";
	/**
	 * 查询已发布的优惠的详情信息
	 */
	public static final String ISSUE_DISCOUNT_DETAIL_URL = "/promotion/discount/detail.jhtml";
	/**
	 * 修改已发布的优惠状态
	 */
	public static final String ISSUE_DISCOUNT_UPDATE_URL = "/promotion/discount/updateStatus.jhtml";
	
	/**
	 * 创建优惠券
	 */
	public static final String ISSUE_COUPON_SAVE_URL = "/promotion/coupon/save.jhtml";
	
	/**
	 * 查询优惠券信息
	 */
	public static final String ISSUE_COUPON_LIST_URL = "/promotion/coupon/list.jhtml";
	
	/**
	 * 修改优惠券状态
	 */
	public static final String ISSUE_COUPON_UPDATE_URL = "/promotion/coupon/updateStatus.jhtml";
	
	/**
	 * 发现信息地址
	 */
	public static final String ISSUE_DISCOVER_LIST_URL = "/discover/discover/list.jhtml";

}
