/*
 * Abstract base for the app's fragments, following the same contract as ShopActivity. onCreateView
 * inflates the subclass layout, binds views, makes the host window's bars translucent and runs
 * initData then initView. registerListener waits until onActivityCreated. Wait dialogs are
 * borrowed from the host when it is a ShopActivity, so fragment and host share one dialog, and
 * view bindings are released in onDestroyView.
 */
package com.belronex.shop.base.ui;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.base.ui.interf.BaseFragmentInterface;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import lib.kaka.android.mvc.KaKaFragment;

/**
 * 功能描述：业务Fragment
 */
public abstract class ShopFragment extends KaKaFragment implements
		View.OnClickListener, BaseFragmentInterface {

	/**
	 * SystemBarTint
	 */
	public SystemBarTintManager systemBarTintManager;

	protected ShopHelper appHelper = ShopHelper.getInstance();

	public static final int STATE_NONE = 0;
	public static final int STATE_REFRESH = 1;
	public static final int STATE_LOADMORE = 2;
	public static final int STATE_NOMORE = 3;
	public static final int STATE_PRESSNONE = 4;// 正在下拉但还没有到刷新的状态
	/**
	 * Public and static, shared by all fragments and separate from ShopActivity.state.
	 */
	public static int state = STATE_NONE;

	/**
	 * 功能描述：初始化
	 * 
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Listeners are registered here, after onCreateView has built and bound the views.
		registerListener();
	}

	/**
	 * 功能描述：处理点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {

	}

	/**
	 * 功能描述：创建view
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params are not resolved against the
		// container.
		View view = inflater.inflate(getViewLayoutId(), null);

		// Bindings made here are released in onDestroyView.
		ButterKnife.bind(this, view);

		// Changes the host activity's window, so getActivity() must be non-null at this point.
		initSystemBar();
		initData();
		initView(savedInstanceState, view);
		return view;
	}

	/**
	 * 功能描述：调用ButterKnife清除无用引用
	 * 
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the bound view fields so the fragment does not keep views that no longer exist.
		ButterKnife.unbind(this);
	}

	/**
	 * 初始化SystemBarTint
	 */
	private void initSystemBar() {
		// Checks the SDK level directly, using the same KitKat threshold as the activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		systemBarTintManager = new SystemBarTintManager(getActivity());

		// 设置状态栏为true 即开启状态栏
		systemBarTintManager.setStatusBarTintEnabled(true);

		// 设置导航栏为true 即开启导航栏
		systemBarTintManager.setNavigationBarTintEnabled(true);

		// 状态栏和导航栏着色设为透明
		systemBarTintManager.setTintColor(Color.TRANSPARENT);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		// The flag goes on the host activity's window, so it affects the whole screen and not just
		// this fragment.
		Window win = getActivity().getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	protected void hideWaitDialog() {
		FragmentActivity activity = getActivity();
		// No-op when the host is not a ShopActivity.
		if (activity instanceof ShopActivity) {
			((ShopActivity) activity).hideWaitDialog();
		}
	}

	protected ProgressDialog showWaitDialog() {
		return showWaitDialog(R.string.tip_loading);
	}

	protected ProgressDialog showWaitDialog(int resid) {
		FragmentActivity activity = getActivity();
		// Returns null when the host is not a ShopActivity, or when the host's own visibility
		// check blocks the dialog.
		if (activity instanceof ShopActivity) {
			ShopActivity aty = (ShopActivity) activity;
			return aty.showWaitDialog(resid);
		}
		return null;
	}

	protected ProgressDialog showWaitDialog(String text) {
		FragmentActivity activity = getActivity();
		// Same delegation with literal text instead of a string resource.
		if (activity instanceof ShopActivity) {
			ShopActivity aty = (ShopActivity) activity;
			return aty.showWaitDialog(text);
		}
		return null;
	}

	@Override
	public abstract int getViewLayoutId();

	@Override
	public abstract void initData();

	@Override
	public abstract void initView(Bundle savedInstanceState, View view);

	@Override
	public abstract void registerListener();
}
