/*
 * Abstract base for the app's screens. onCreate takes the layout id from the subclass, binds views
 * and makes the system bars translucent. It then runs initData, initView and registerListener in
 * that order and registers the activity with ActivityManager. RPC and network failures are shown
 * as toasts, and a single reusable wait dialog is guarded by a visibility flag. startActivity is
 * wrapped in variants that differ by intent flags, by whether this screen finishes, and by which
 * slide animation plays.
 */
package com.belronex.shop.base.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.bugtags.library.Bugtags;
import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.base.service.ShopJsonResponseHandler;
import com.belronex.shop.base.ui.interf.BaseFragmentInterface;
import com.belronex.shop.utils.ActivityAnimator;
import com.belronex.shop.utils.ActivityManager;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

import lib.kaka.android.mvc.KaKaDroidFragmentActivity;
import lib.kaka.android.rpc.RemoteServerException;
import lib.kaka.android.rpc.RpcException;

public abstract class ShopActivity extends KaKaDroidFragmentActivity
		implements BaseFragmentInterface {

	/**
	 * SystemBarTint
	 */
	public SystemBarTintManager systemBarTintManager;

	public ShopHelper appHelper = ShopHelper.getInstance();

	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;// 正在下拉但还没有到刷新的状态
	/**
	 * Static, so one value is shared by every instance of every subclass rather than kept per
	 * screen.
	 */
	protected static int state = STATE_NONE;

	/**
	 * Created on first show and reused until hideWaitDialog dismisses it and clears the reference.
	 */
	private ProgressDialog waitDialog = null;
	/**
	 * True from the end of onCreate until onDestroy; the wait-dialog methods do nothing while it
	 * is false.
	 */
	private boolean isVisible = false;
	/**
	 * One-shot tip for the next processing indicator; getProcessingTip clears it after reading.
	 */
	private String processingTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The subclass layout is inflated without a parent, and the same view is later passed to
		// initView.
		View view = View.inflate(this, getViewLayoutId(), null);
		setContentView(view);

		// Must follow setContentView so the annotated views can be found.
		ButterKnife.bind(this);

		initSystemBar();

		// Data setup runs before view setup, so initView can use what initData prepared.
		initData();
		initView(savedInstanceState, view);
		registerListener();

		// onDestroy removes this entry again.
		ActivityManager.getActivityManager().addActivity(this);
		isVisible = true;
	}

	/**
	 * 页面统计回调，子类完成功能统计, 如果继承此类后有onPause方法，需在onPause中调用 super.onPause();
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// 友盟
		MobclickAgent.onPause(this);
		// bugtags
		Bugtags.onPause(this);
	}

	/**
	 * 页面统计回调，子类完成功能统计，如果继承此类后有onResume方法，需在onResume中调用 super.onResume();
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 友盟
		MobclickAgent.onResume(this);
		// bugtags
		Bugtags.onResume(this);
	}

	/**
	 * 功能描述：拦截key事件
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The back key is consumed and routed through onBackPressed, so it only finishes with the
		// closing animation; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getActivityManager().removeActivity(this);
		// Runs before isVisible goes false, because hideWaitDialog only dismisses while the flag
		// is true.
		hideWaitDialog();
		isVisible = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// bugtags
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获取当前需要显示的进度框提示
	 */
	@Override
	protected String getProcessingTip() {
		// Reading consumes the tip: it is reset to "", so a tip applies to one indicator only, and
		// an empty or null tip falls back to the superclass default.
		String tip = processingTip;
		processingTip = "";
		if (!StringUtils.isNotEmpty(tip)) {
			tip = super.getProcessingTip();
		}
		return tip;
	}

	@Override
	protected void showRequestTimeoutTip() {
		makeToast(R.string.tip_network_timeout);
	}

	@Override
	protected void showNetworkUnavailableTip() {
		makeToast(R.string.tip_network_error);
	}

	@Override
	protected void handleRemoteServerException(
			final RemoteServerException remoteServerException) {
		makeToast(R.string.tip_remote_server_error);
	}

	/**
	 * 处理服务器返回的web service出错消息
	 * 
	 * @param rpcException
	 *            RPC异常，包含服务器返回的失败信息
	 */
	@Override
	protected void handleRpcException(final RpcException rpcException) {
		// Code "04" marks a message meant for the user, so only the server text (or a generic one)
		// is shown; every other code also runs the superclass handling before the same toast.
		if (rpcException.getMessage().equals(ShopJsonResponseHandler.ERROR_CODE_CUSTOM)) {
			if (StringUtils.isNotEmpty(rpcException.getDescription())) {
				makeToast(rpcException.getDescription());
			} else {
				makeToast(R.string.tip_server_unknown_error);
			}
		} else {
			super.handleRpcException(rpcException);
			if (StringUtils.isNotEmpty(rpcException.getDescription())) {
				makeToast(rpcException.getDescription());
			} else {
				makeToast(R.string.tip_server_unknown_error);
			}
		}
	}

	/**
	 * 设置进度框提示
	 * 
	 * @param tip
	 */
	public void showProcessingIndicator(String tip) {
		// Stores the tip before asking the superclass to show its indicator; it stays set until
		// getProcessingTip next reads it.
		this.processingTip = tip;
		showProcessingIndicator();
	}

	/**
	 * 设置进度框提示
	 * 
	 * @param tip
	 */
	public void setProcessingTip(String tip) {
		this.processingTip = tip;
	}

	public void setProcessingTip(int resId) {
		// The resource is resolved now, so the tip holds the text and not the id.
		String tip = getResources().getString(resId);
		setProcessingTip(tip);
	}

	/**
	 * 显示等待
	 * 
	 * @return ProgressDialog
	 */
	public ProgressDialog showWaitDialog() {
		return showWaitDialog(R.string.tip_loading);
	}

	/**
	 * 展示Activity等待框
	 * 
	 * @return ProgressDialog
	 */
	public ProgressDialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	/**
	 * 显示等待
	 * 
	 * @param message
	 *            消息
	 * @return ProgressDialog
	 */
	public ProgressDialog showWaitDialog(String message) {
		ProgressDialog result = null;
		// Shows nothing and returns null before onCreate finishes or after onDestroy.
		if (isVisible) {
			if (waitDialog == null) {
				waitDialog = getWaitDialog(this, message);
			}
			if (waitDialog != null) {
				// The message is set on every call, so a reused dialog shows the latest text.
				waitDialog.setMessage(message);
				waitDialog.show();
			}
			result = waitDialog;
		}
		return result;
	}

	/**
	 * 隐藏等待框
	 */
	public void hideWaitDialog() {
		// Does nothing when no dialog exists or the activity is no longer visible.
		if (isVisible && waitDialog != null) {
			try {
				waitDialog.dismiss();
				// Cleared so the next show builds a new dialog; if dismiss throws, the error is
				// only printed and the old reference is kept.
				waitDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 标题栏返回按钮事件
	 * 
	 * @param view
	 */
	public void onTopLeftClick(View view) {
		// Same path as the back key: finish with the closing animation.
		backActivityOnlyFinish();
	}

	/**
	 * 标题栏功能按钮事件
	 * 
	 * @param view
	 */
	public void onTopRightClick(View view) {
	}

	/**
	 * 跳到某个Activity
	 * 
	 * @param cls
	 */
	public void gotoActivity(Class<?> cls) {
		gotoActivity(cls, null);
	}

	/**
	 * 跳到某个Activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		gotoActivity(intent);
	}

	/**
	 * 跳到某个Activity
	 * 
	 * @param cls
	 */
	public void gotoActivityClearTop(Class<?> cls) {
		gotoActivityClearTop(cls, null);
	}

	/**
	 * 跳到某个Activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void gotoActivityClearTop(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// setFlags replaces any earlier flags; CLEAR_TOP removes the activities above an existing
		// instance of cls.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		gotoActivity(intent);
	}

	/**
	 * 跳到某个Activity
	 * 
	 * @param cls
	 */
	public void gotoActivityClearTask(Class<?> cls) {
		gotoActivityClearTask(cls, null);
	}

	/**
	 * 跳到某个Activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void gotoActivityClearTask(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// CLEAR_TASK only takes effect together with NEW_TASK; the target then starts a fresh task
		// with the old activities gone.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		gotoActivity(intent);
	}

	private void gotoActivity(Intent intent) {
		startActivity(intent);
		// Finishing right after startActivity makes the new screen replace this one; the open
		// animation is applied after both calls.
		finish();
		ActivityAnimator.appearRightLeftAnimation(this);
	}

	/**
	 * 跳到某个Activity，但是不关闭当前的Activity
	 * 
	 * @param cls
	 */
	public void gotoActivityNotFinish(Class<?> cls) {
		gotoActivityNotFinish(cls, null);
	}

	/**
	 * 跳到某个Activity，但是不关闭当前的Activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void gotoActivityNotFinish(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		gotoActivityNotFinish(intent);
	}

	public void gotoActivityNotFinish(Intent intent) {
		// Same open animation as gotoActivity, but this screen stays on the back stack.
		startActivity(intent);
		ActivityAnimator.appearRightLeftAnimation(this);
	}

	/**
	 * 跳到某个Activity,但是不关闭自己,可获取activity 传来的值
	 * 
	 * @param cls
	 */
	public void gotoActivityForResultNotFinish(Class<?> cls, int requestCode) {
		gotoActivityForResultNotFinish(cls, null, requestCode);
	}

	public void gotoActivityForResultNotFinish(Class<?> cls, Bundle bundle,
			int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		gotoActivityForResultNotFinish(intent, requestCode);
	}

	public void gotoActivityForResultNotFinish(Intent intent, int requestCode) {
		// The result returns through onActivityResult with this requestCode.
		startActivityForResult(intent, requestCode);
		ActivityAnimator.appearRightLeftAnimation(this);
	}

	/**
	 * 跳到某个Activity，但是不关闭自己
	 * 
	 * @param cls
	 */
	public void gotoActivityNotFresh(Class<?> cls) {
		gotoActivityNotFresh(cls, null);
	}

	/**
	 * 跳到某个Activity，但是不关闭自己
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void gotoActivityNotFresh(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Brings an existing instance of cls to the front instead of creating a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		ActivityAnimator.appearRightLeftAnimation(this);
	}

	/**
	 * 返回到某个Activity，并清空当前任务栈
	 * 
	 * @param cls
	 */
	public void backActivityClearTask(Class<?> cls) {
		backActivityClearTask(cls, null);
	}

	/**
	 * 返回到某个Activity，并清空当前任务栈
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void backActivityClearTask(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Same flags as gotoActivityClearTask, but uses the closing animation.
		backActivity(intent);
	}

	/**
	 * 跳到某个Activity
	 * 
	 * @param cls
	 */
	public void backActivity(Class<?> cls) {
		backActivity(cls, null);
	}

	/**
	 * 跳到某个Activity
	 * 
	 * @param cls
	 * @param bundle
	 */
	public void backActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
		finish();
		// Same steps as gotoActivity but with the closing animation, for moving backwards.
		ActivityAnimator.disappearRightLeftAnimation(this);
	}

	private void backActivity(Intent intent) {
		startActivity(intent);
		finish();
		ActivityAnimator.disappearRightLeftAnimation(this);
	}

	/**
	 * 仅finish
	 */
	@Override
	public void onBackPressed() {
		backActivityOnlyFinish();
	}

	public void backActivityOnlyFinish() {
		finish();
		ActivityAnimator.disappearRightLeftAnimation(this);
	}

	public void backAssignActivity(Class<?> cls) {
		backAssignActivity(cls, null);
	}

	public void backAssignActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		// CLEAR_TOP plus SINGLE_TOP returns to an existing instance of cls and hands it the intent
		// instead of recreating it; this screen is not finished explicitly here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		ActivityAnimator.disappearRightLeftAnimation(this);
	}

	/**
	 * 初始化SystemBarTint
	 */
	private void initSystemBar() {
		// 自定义状态栏时，需要设置为透明状态
		if (VersionUtils.hasKitkat()) {
			// Skipped below KitKat, where the translucent-status flag does not exist.
			setTranslucentStatus(true);
		}

		systemBarTintManager = new SystemBarTintManager(this);

		// 设置状态栏为true 即开启状态栏
		systemBarTintManager.setStatusBarTintEnabled(true);

		// 设置导航栏为true 即开启导航栏
		systemBarTintManager.setNavigationBarTintEnabled(true);

		// 状态栏和导航栏着色设为透明
		systemBarTintManager.setTintColor(Color.TRANSPARENT);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only this bit and leaves the window's other flags unchanged.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	private ProgressDialog getWaitDialog(Context context, String message) {
		ProgressDialog waitDialog = new ProgressDialog(context);
		// An empty message is skipped here; showWaitDialog sets the message again after creation
		// anyway.
		if (!TextUtils.isEmpty(message)) {
			waitDialog.setMessage(message);
		}
		return waitDialog;
	}

	/**
	 * Layout inflated at the start of onCreate.
	 */
	@Override
	public abstract int getViewLayoutId();

	/**
	 * Called in onCreate after the system-bar setup and before initView.
	 */
	@Override
	public abstract void initData();

	/**
	 * Receives the root view inflated from getViewLayoutId.
	 */
	@Override
	public abstract void initView(Bundle savedInstanceState, View view);

	/**
	 * Called last in the setup sequence, once the views exist.
	 */
	@Override
	public abstract void registerListener();
}
