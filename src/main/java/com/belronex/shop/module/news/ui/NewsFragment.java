/*
 * Shows the news tab: a header titled main_tab_news with its left and right parts hidden, and an
 * EmptyLayout that shows loading and then no data. initView and onTabReselect both put the empty
 * layout into NETWORK_LOADING and call query, so reselecting the tab replays the same sequence.
 * query makes no request; it only schedules the switch to NODATA after a fixed delay.
 */
package com.belronex.shop.module.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopFragment;
import com.belronex.shop.module.main.ui.interf.OnTabReselectListener;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.EmptyLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class NewsFragment extends ShopFragment implements OnTabReselectListener {

	@Bind(R.id.header_status_bar)
	View headerStatusBar;
	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader;
	@Bind(R.id.rl_common_header_topleft)
	RelativeLayout rlHeaderTopLeft;
	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;
	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle;

	@Bind(R.id.ll_news_empty)
	EmptyLayout emptyLayout;

	@Override
	public void initData() {
	}

	@Override
	public void initView(Bundle savedInstanceState, View contentView) {
		initHeaderView();

		emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING, appHelper.isOnlineMode());
		query();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_maintab_news;
	}

	@Override
	public void registerListener() {
	}

	@Override
	public void onTabReselect() {
		emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING, appHelper.isOnlineMode());
		query();
	}

	/**
	 * Same status bar sizing as the other header screens; on KitKat and later the placeholder
	 * takes the tint manager's status bar height, and the cast assumes a LinearLayout parent.
	 */
	private void initHeaderView() {
		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
			linearParams.height = config.getStatusBarHeight();
			headerStatusBar.setLayoutParams(linearParams);
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}

		rlHeader.setVisibility(View.VISIBLE);
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.main_tab_news);
		rlHeaderTopLeft.setVisibility(View.GONE);
		llHeaderTopRight.setVisibility(View.GONE);
	}

	private void query() {
		// new Handler() uses the looper of the thread calling query, so run is posted back to that
		// thread 1500 ms later. Each call schedules its own runnable.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The delayed run can arrive after the fragment has paused; isResumed skips the
				// update then, leaving the loading state until the next reselect or view creation.
				if (isResumed()) {
					emptyLayout.setErrorType(EmptyLayout.NODATA, appHelper.isOnlineMode());
				}
			}
		}, 1500);
	}

}
