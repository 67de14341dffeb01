/*
 * Shows one order passed in the launching intent and lets the user sign for it with a code.
 * initData reads the stored login and the order. initView then fills in the order details and
 * chooses which controls to show from the order's logistics state. Pressing verify checks the code
 * and runs signOrderWorker, which sends the login, order id and code through the order service.
 * Its callback switches the screen to the finished layout. handleRpcException writes an RPC error
 * into the same validator text, and the confirm button only closes the screen.
 */
package com.belronex.shop.module.order.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.order.OrderInfo;
import com.belronex.shop.module.order.service.OrderService;
import com.belronex.shop.module.order.service.OrderServiceImpl;
import com.belronex.shop.module.order.service.OrderSignParam;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.ClearEditText;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import lib.kaka.android.mvc.AsyncWorker;
import lib.kaka.android.rpc.RpcException;

public class OrderSignResultActivity extends ShopActivity {
	
	/**
	 * Intent extra key under which callers must put a Serializable OrderInfo. initData casts
	 * whatever is stored under this key to OrderInfo.
	 */
	public static final String KEY_ORDER_INFO = "OrderInfo"; 
	
	@Bind(R.id.header_status_bar) View headerStatusBar;
	@Bind(R.id.rl_common_header) RelativeLayout rlHeader;
	@Bind(R.id.tv_common_header_title) TextView tvHeaderTitle;
	@Bind(R.id.ll_common_header_topright) LinearLayout llHeaderTopRight;
	
	@Bind(R.id.tv_ordersign_result_orderno) TextView tvSignOrderNo;
	@Bind(R.id.tv_ordersign_result_ordertime) TextView tvSignOrderTime;
	@Bind(R.id.tv_ordersign_result_contactname) TextView tvSignOrderContactName;
	@Bind(R.id.tv_ordersign_result_contactphone) TextView tvSignOrderContactPhone;
	@Bind(R.id.tv_ordersign_result_validator) TextView tvSignValidator;
	@Bind(R.id.et_ordersign_result_code) ClearEditText etSignCode;
	@Bind(R.id.tv_ordersign_result_info) TextView tvOrderSignResult;
	@Bind(R.id.btn_ordersign_verify) Button btnOrderSignVerify;
	@Bind(R.id.btn_ordersign_confirm) Button btnOrderSignConfirm;
	
	@Bind(R.id.tv_ordersign_result_address) TextView tvOrdersignResultAddress;
	@Bind(R.id.tv_ordersign_result_delivery) TextView tvOrdersignResultDelivery;
	@Bind(R.id.tv_ordersign_result_mark) TextView tvOrdersignResultMark;
	
	/**
	 * Copied from appHelper once in initData and sent with every sign request.
	 */
	private String loginName;
	private String loginPassword;
	
	private OrderInfo orderInfo;
	/**
	 * Holds the code read in onVerifyClick so the worker can build its request from it.
	 */
	private String signCode;
	
	private OrderService orderService;
	
	@Override
	public void initData() {
		loginName = appHelper.getLoginName();
		loginPassword = appHelper.getLoginPasswd();
		orderInfo = (OrderInfo) getIntent().getSerializableExtra(KEY_ORDER_INFO);
		orderService = new OrderServiceImpl();
	}

	@Override
	public void initView(final Bundle savedInstanceState, final View baseView) {
		initHeaderView();
		
		// The result text and confirm button start hidden. Only state "6" leaves them hidden, and
		// every other branch below turns them on.
		tvOrderSignResult.setVisibility(View.GONE);
		btnOrderSignConfirm.setVisibility(View.GONE);
		if (orderInfo != null) {
			tvSignOrderNo.setText(orderInfo.getOrderNo());
			tvSignOrderTime.setText(orderInfo.getOrderDate());
			tvSignOrderContactName.setText(orderInfo.getRecName());
			
			// Falls back to the fixed phone when the mobile number is empty. For example, an empty
			// mobile number with a fixed phone set shows the fixed phone.
			String contactPhone = orderInfo.getMobilePhone();
			if (StringUtils.isEmpty(contactPhone)) {
				contactPhone = orderInfo.getFixPhone();
			}
			tvSignOrderContactPhone.setText(contactPhone);
			tvOrdersignResultAddress.setText(orderInfo.getAddress());			
			// Any value other than "1" to "4" ends up with the same label as "2".
			if ("1".equals(orderInfo.getDeliverMode()))	{
				tvOrdersignResultDelivery.setText("客户自提");		
			}else if ("2".equals(orderInfo.getDeliverMode())) {
				tvOrdersignResultDelivery.setText("送货上门");
			}else if ("3".equals(orderInfo.getDeliverMode())) {
				tvOrdersignResultDelivery.setText("快递送货");
			}else if ("4".equals(orderInfo.getDeliverMode())) {
				tvOrdersignResultDelivery.setText("到店消费");
			}else {
				tvOrdersignResultDelivery.setText("送货上门");
			}
			
			// State "6" is the only case that keeps the verify button visible, so a sign request
			// can start only from here. For member delivery the code field is hidden, and
			// onVerifyClick then accepts an empty code.
			if ("6".equals(orderInfo.getLgstState())) {
				if (appHelper.isMemberDelivery()) {
					etSignCode.setVisibility(View.GONE);
				}
			}
			else if ("7".equals(orderInfo.getLgstState())) {
				tvOrderSignResult.setVisibility(View.VISIBLE);
				etSignCode.setVisibility(View.GONE);
				btnOrderSignVerify.setVisibility(View.GONE);
				btnOrderSignConfirm.setVisibility(View.VISIBLE);
				tvSignValidator.setText(getResources().getString(R.string.order_sign_result_finish));
				tvOrderSignResult.setText(orderInfo.getLgstStateDesc());
			}
			else if ("9".equals(orderInfo.getLgstState())) {
				tvOrderSignResult.setVisibility(View.VISIBLE);
				etSignCode.setVisibility(View.GONE);
				btnOrderSignVerify.setVisibility(View.GONE);
				btnOrderSignConfirm.setVisibility(View.VISIBLE);
				tvSignValidator.setText(getResources().getString(R.string.order_sign_result_cancel));
				tvOrderSignResult.setText(orderInfo.getLgstStateDesc());
			}
			else {
				tvOrderSignResult.setVisibility(View.VISIBLE);
				etSignCode.setVisibility(View.GONE);
				btnOrderSignVerify.setVisibility(View.GONE);
				btnOrderSignConfirm.setVisibility(View.VISIBLE);
				tvSignValidator.setText(getResources().getString(R.string.order_sign_result_sending));
				tvOrderSignResult.setText(orderInfo.getLgstStateDesc());	
			}
		}
		else {
			// With no order there is nothing to sign. Only the failed message and the confirm
			// button are shown.
			tvOrderSignResult.setVisibility(View.VISIBLE);
			etSignCode.setVisibility(View.GONE);
			btnOrderSignVerify.setVisibility(View.GONE);
			btnOrderSignConfirm.setVisibility(View.VISIBLE);
			tvSignValidator.setText(R.string.order_sign_result_failed);
		}
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_ordersign_result;
	}
	
	@Override
	public void registerListener() {
		
	}
	
	@Override
	protected void handleRpcException(RpcException rpcE) {
		if (StringUtils.isNotEmpty(rpcE.getDescription())) {
			tvSignValidator.setText(rpcE.getDescription());
		}
		else {
			tvSignValidator.setText(R.string.tip_server_unknown_error);
		}
	}
	
	public void onVerifyClick(View view) {
		// An empty code is rejected only when delivery is not by a member, which matches the
		// hidden code field in state "6". Otherwise a loading tip is set and the worker runs with
		// signCode, which may be empty.
		signCode = etSignCode.getEditableText().toString();
		if (StringUtils.isEmpty(signCode) && !appHelper.isMemberDelivery()) {
			tvSignValidator.setText(R.string.order_sign_hint_code_empty);
		}
		else {
			setProcessingTip(getResources().getString(R.string.tip_order_sign_loading));
			executeTask(signOrderWorker);
		}
	}
	
	public void onConfirmClick(View view) {
		backActivityOnlyFinish();
	}
	
	private void initHeaderView() {
		// On KitKat and later, the spacer view is given the status bar height reported by
		// systemBarTintManager and the header colour, so the header sits below a tinted status
		// bar. On older versions the spacer keeps its layout height.
		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams(); //取控件headerStatusBar当前的布局参数

            linearParams.height = config.getStatusBarHeight();// 控件的高设成状态栏高度

            headerStatusBar.setLayoutParams(linearParams);  //使设置好的布局参数应用到控件

			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}

		rlHeader.setVisibility(View.VISIBLE);
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.order_sign_label);
		// The top-right action area is hidden on this screen.
		llHeaderTopRight.setVisibility(View.GONE);
	}
	
    /**
     * Created once with the activity and reused on every verify press. execute reads loginName,
     * loginPassword, orderInfo and signCode at the time it runs, so signCode must be set before
     * executeTask is called.
     */
    private AsyncWorker<OrderInfo> signOrderWorker = new AsyncWorker<OrderInfo>() {

        @Override
        public OrderInfo execute() throws Exception {
        	OrderSignParam signParam = new OrderSignParam(loginName, loginPassword, orderInfo.getOrderId(), signCode);
        	return orderService.signOrder(signParam);
        }

        @Override
        public void callback(final OrderInfo orderInfo) throws Exception {
        	tvOrderSignResult.setVisibility(View.GONE);
        	btnOrderSignConfirm.setVisibility(View.GONE);
        	
            if (orderInfo != null) {
            	tvOrderSignResult.setVisibility(View.VISIBLE);
            	etSignCode.setVisibility(View.GONE);
        		btnOrderSignVerify.setVisibility(View.GONE);
        		btnOrderSignConfirm.setVisibility(View.VISIBLE);
        		tvSignValidator.setText(getResources().getString(R.string.order_sign_result_ok));
    			tvOrderSignResult.setText(orderInfo.getLgstStateDesc());

            } else {
            	tvSignValidator.setText(R.string.order_sign_result_failed);
            }
        }
    };

}
