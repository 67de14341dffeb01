/*
 * Shows a menu for publishing and opens the matching publishing screen for a discount, a coupon or
 * a discover entry. Each click handler starts its screen without finishing this one, so going back
 * returns here. The header shows a title and hides the top-right action.
 */
package com.belronex.shop.module.issue.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.utils.VersionUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 发布菜单页
 */
public class IssueMenuActivity extends ShopActivity {

	@Bind(R.id.header_status_bar)
	View headerStatusBar;
	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader;
	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_issuemenu;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView(Bundle savedInstanceState, View hostView) {
		initHeaderView();
	}

	@Override
	public void registerListener() {

	}

	/**
	 * The clicked View argument is not used.
	 */
	public void onIssueDiscountClick(View view) {
		gotoActivityNotFinish(DiscountIssueActivity.class);
	}

	public void onIssueCouponClick(View view) {
		gotoActivityNotFinish(CouponIssueActivity.class);
	}

	public void onIssueDiscoverClick(View view) {
		gotoActivityNotFinish(DiscoverIssueActivity.class);
	}

	/**
	 * 设置页面头
	 */
	private void initHeaderView() {
		// On KitKat and later, the status-bar placeholder is sized to the status bar and given the
		// header colour; its parent must be a LinearLayout for this cast.
		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig _config = systemBarTintManager.getConfig();
			LinearLayout.LayoutParams _linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
			_linearParams.height = _config.getStatusBarHeight(); //高度设为状态栏高度
			headerStatusBar.setLayoutParams(_linearParams);
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}
		rlHeader.setVisibility(View.VISIBLE);
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.issue_menu_label);
		// Unlike the day and field screens, this header has no top-right button, and
		// onTopRightClick is not overridden here.
		llHeaderTopRight.setVisibility(View.GONE);
	}
}
