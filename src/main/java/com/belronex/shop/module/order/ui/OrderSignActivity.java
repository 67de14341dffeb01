/*
 * A screen where the user types an order number to look it up. On a verify click, the text is
 * stored and a background worker queries the order. A found order opens the result screen, while a
 * null result or an RPC error shows text in the validator view. The header is sized under the
 * status bar when the screen is built.
 */
package com.belronex.shop.module.order.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.order.OrderInfo;
import com.belronex.shop.module.order.service.OrderQueryParam;
import com.belronex.shop.module.order.service.OrderService;
import com.belronex.shop.module.order.service.OrderServiceImpl;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.ClearEditText;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import lib.kaka.android.mvc.AsyncWorker;
import lib.kaka.android.rpc.RpcException;

public class OrderSignActivity extends ShopActivity {

	@Bind(R.id.header_status_bar)
	View headerStatusBar;

	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader;

	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle;

	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;

	@Bind(R.id.tv_ordersign_validator)
	TextView tvSignValidator;

	@Bind(R.id.et_ordersign_input)
	ClearEditText etSignInput;

	// data
	private String orderNo;

	private OrderService orderService;

	/**
	 * execute does the network query off the main thread, and callback receives its result. The
	 * order goes to the result screen as a Serializable extra, and this activity stays open so the
	 * user can return to it.
	 */
	private AsyncWorker<OrderInfo> queryOrderInfoWorker = new AsyncWorker<OrderInfo>() {
		@Override
		public OrderInfo execute() throws Exception {
			OrderQueryParam queryParam = new OrderQueryParam(orderNo);
			return orderService.queryOrderInfo(queryParam);
		}

		@Override
		public void callback(OrderInfo orderInfo) throws Exception {
			if (orderInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(OrderSignResultActivity.KEY_ORDER_INFO, orderInfo);
				gotoActivityNotFinish(OrderSignResultActivity.class, bundle);
			} else {
				tvSignValidator.setText(R.string.order_sign_result_failed);
			}
		}
	};

	public void initData() {
		orderService = new OrderServiceImpl();
	}

	public void initView(Bundle savedInstanceState, View inflatedView) {
		initHeaderView();
	}

	public int getViewLayoutId() {
		return R.layout.activity_ordersign;
	}

	public void registerListener() {
	}

	/**
	 * This shows the server's description when one is present. If the description is empty, a
	 * generic unknown-error message is shown instead.
	 */
	@Override
	protected void handleRpcException(RpcException rpcError) {
		if (StringUtils.isNotEmpty(rpcError.getDescription())) {
			tvSignValidator.setText(rpcError.getDescription());
		} else {
			tvSignValidator.setText(R.string.tip_server_unknown_error);
		}
	}

	public void onCheckScanClick(View view) {
		backActivityOnlyFinish();
	}

	public void onCheckVerifyClick(View view) {
		// The input is read at click time. An empty entry such as "" shows the empty-input hint
		// and sends no request.
		orderNo = etSignInput.getEditableText().toString();
		if (StringUtils.isEmpty(orderNo)) {
			tvSignValidator.setText(R.string.order_sign_hint_input_empty);
		} else {
			setProcessingTip(getResources().getString(R.string.tip_order_query_loading));
			executeTask(queryOrderInfoWorker);
		}
	}

	private void initHeaderView() {

		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();

			// The cast assumes the status-bar view sits inside a LinearLayout. The height is taken
			// from the system config, so the header starts below the system bar.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar
					.getLayoutParams(); // 取状态栏当前的布局参数
			linearParams.height = config.getStatusBarHeight();
			headerStatusBar.setLayoutParams(linearParams);

			// 通知栏背景,同主体背景
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}

		rlHeader.setVisibility(View.VISIBLE);
		// 主体
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.order_sign_label);
		// The top-right area is hidden because this screen has no action there.
		llHeaderTopRight.setVisibility(View.GONE);
	}
}
