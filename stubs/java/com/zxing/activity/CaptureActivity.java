package com.zxing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.order.OrderInfo;
import com.belronex.shop.module.order.service.OrderQueryParam;
import com.belronex.shop.module.order.service.OrderServiceImpl;
import com.belronex.shop.module.order.ui.OrderSignActivity;
import com.belronex.shop.module.order.ui.OrderSignResultActivity;
import com.belronex.shop.module.verify.VerifyResult;
import com.belronex.shop.module.verify.service.VerifyParam;
import com.belronex.shop.module.verify.service.VerifyServiceImpl;
import com.belronex.shop.module.verify.ui.VerifyActivity;
import com.belronex.shop.module.verify.ui.VerifyDetailActivity;
import com.belronex.shop.utils.StringUtils;

import lib.kaka.android.mvc.AsyncWorker;

/**
 * Plain stand-in for the camera scanner (the real one is not served): no camera, the decoded
 * text is typed into a text field. It reads "requestCode" and "scanTitle" from its extras and
 * shows the title. requestCode 1 checks the text as a code the way VerifyActivity does and opens
 * VerifyDetailActivity; requestCode 2 looks the text up as an order number the way
 * OrderSignActivity does and opens OrderSignResultActivity. The manual-entry control opens
 * VerifyActivity (1) or OrderSignActivity (2).
 */
public class CaptureActivity extends ShopActivity {

	private int requestCode;
	private String scanText;

	private TextView tvTitle;
	private EditText etText;

	@Override
	public void initData() {
		requestCode = getIntent().getIntExtra("requestCode", 1);
	}

	@Override
	public void initView(Bundle savedInstanceState, View rootView) {
		tvTitle = (TextView) rootView.findViewById(R.id.tv_capture_title);
		etText = (EditText) rootView.findViewById(R.id.et_capture_text);
		tvTitle.setText(getIntent().getStringExtra("scanTitle"));
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_capture;
	}

	@Override
	public void registerListener() {
	}

	/**
	 * Takes the field's text as the decoded result.
	 */
	public void onCaptureDecodeClick(View view) {
		scanText = etText.getText().toString();
		if (requestCode == 2) {
			if (StringUtils.isEmpty(scanText)) {
				makeToast(R.string.order_sign_hint_input_empty);
			} else {
				setProcessingTip(getResources().getString(R.string.tip_order_query_loading));
				executeTask(queryOrderWorker);
			}
		} else {
			scanText = scanText.replaceAll(" ", "");
			if (StringUtils.isEmpty(scanText)) {
				makeToast(R.string.tip_verify_empty_code);
			} else if (scanText.length() != 12) {
				makeToast(R.string.tip_verify_invalid_code);
			} else {
				setProcessingTip(getResources().getString(R.string.tip_verify_code_loading));
				executeTask(verifyCodeWorker);
			}
		}
	}

	public void onCaptureManualClick(View view) {
		gotoActivityNotFinish(requestCode == 2 ? OrderSignActivity.class : VerifyActivity.class);
	}

	private AsyncWorker<VerifyResult> verifyCodeWorker = new AsyncWorker<VerifyResult>() {

		@Override
		public VerifyResult execute() throws Exception {
			return new VerifyServiceImpl().verifyCode(
					new VerifyParam(appHelper.getLoginName(), appHelper.getLoginPasswd(), scanText));
		}

		@Override
		public void callback(VerifyResult verifyResult) throws Exception {
			if (verifyResult != null) {
				Bundle bundle = new Bundle();
				bundle.putString(VerifyDetailActivity.VERIFY_DETAIL_KEY_CODE, scanText);
				bundle.putSerializable(VerifyDetailActivity.VERIFY_DETAIL_KEY_RESULT, verifyResult);
				gotoActivityNotFinish(VerifyDetailActivity.class, bundle);
			} else {
				makeToast(R.string.tip_verify_error_code);
			}
		}
	};

	private AsyncWorker<OrderInfo> queryOrderWorker = new AsyncWorker<OrderInfo>() {

		@Override
		public OrderInfo execute() throws Exception {
			return new OrderServiceImpl().queryOrderInfo(new OrderQueryParam(scanText));
		}

		@Override
		public void callback(OrderInfo orderInfo) throws Exception {
			if (orderInfo != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(OrderSignResultActivity.KEY_ORDER_INFO, orderInfo);
				gotoActivityNotFinish(OrderSignResultActivity.class, bundle);
			} else {
				makeToast(R.string.order_sign_result_failed);
			}
		}
	};
}
