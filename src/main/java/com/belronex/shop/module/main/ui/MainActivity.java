/*
 * Builds the main screen as a tab host with one tab for each MainTab value, each tab backed by
 * that value's fragment class. onTabChanged keeps exactly the current indicator marked as
 * selected. Pressing the already current indicator calls onTabReselect on the showing fragment
 * when it implements that interface. The back key goes to DoubleClickExit. initView also starts
 * Umeng analytics and update checks, and when the online "upgrade_mode" parameter is above the
 * app's version code, any choice in the update dialog other than status 5 shows a tip and exits
 * the app after two seconds.
 */
package com.belronex.shop.module.main.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.main.MainTab;
import com.belronex.shop.module.main.ui.interf.OnTabReselectListener;
import com.belronex.shop.utils.DoubleClickExit;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.widget.MyFragmentTabHost;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import lib.kaka.android.utils.ApplicationUtils;

public class MainActivity extends ShopActivity implements View.OnTouchListener, TabHost.OnTabChangeListener {

	@Bind(R.id.fl_main_tabcontent) FrameLayout flTabcontent;
	@Bind(android.R.id.tabhost) MyFragmentTabHost flTabhost;

	/**
	 * Created in initView and used only by onKeyDown for the back key.
	 */
	private DoubleClickExit doubleClickExit;

	@Override
	public void initData() {
	}

	@Override
	public void initView(Bundle savedInstanceState, View contentView) {
		doubleClickExit = new DoubleClickExit(this);

		// setup must come before initTabs, because addTab needs the fragment manager and the
		// container id supplied here.
		flTabhost.setup(this, getSupportFragmentManager(), R.id.fl_main_tabcontent);
		// 去除TabWidget中的分割线
		flTabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

		initTabs();
		flTabhost.setCurrentTab(0);

		if (appHelper.isFirstStart()) {
			// The first-start flag is cleared once the main screen is reached.
			appHelper.setFirstStart(false);
		}

		// 新版检测更新
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.enableEncrypt(true);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        // 设置wifi下才提示升级
        UmengUpdateAgent.setUpdateOnlyWifi(true);
        // 启动检测不回调其他页面留下的监听
        UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.update(this);// 自动检测更新，检测结果回调
		UmengUpdateAgent.forceUpdate(this);// 强制更新

        // Reads a server-side online parameter. An empty or missing value skips the forced-upgrade
        // handling.
        String upgrade_mode = MobclickAgent.getConfigParams(this, "upgrade_mode");
        if (StringUtils.isNotEmpty(upgrade_mode)) {
            int versionCode = ApplicationUtils.getInstance(this).getAppVersionCode();
            // An unparsable value becomes 0, which is never above a positive version code. For
            // example, "12" with version code 10 enables forced upgrade.
            int parseInt = StringUtils.parseInt(upgrade_mode, 0);
            // 当前版本 < 服务器端强制升级版本
            if (versionCode < parseInt) {
                // Replaces the null listener set earlier with an empty one.
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    }
                });
                UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
                    @Override
                    public void onClick(int status) {
                        // Every status other than 5 counts as declining the update: a tip is shown
                        // and the app exits after two seconds.
                        switch (status) {
                            case 5:// 选择更新
                                break;
                            default:
                                makeToast(R.string.tip_update_forceupdate);
                                Handler handler = new Handler();
                                // 延时两秒, 退出应用
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        appHelper.exitApp();
                                    }
                                }, 2000L);
                        }
                    }
                });
            }
        }
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void registerListener() {
		flTabhost.setOnTabChangedListener(this);
	}

	/**
	 * TAB指示器发生变化时, 联动更新选中状态
	 */
	@Override
	public void onTabChanged(String tabId) {
		// Walks every indicator and marks only the current one, so the selected style always
		// follows the active tab.
		int size = flTabhost.getTabWidget().getTabCount();
		for (int i = 0; i < size; i++) {
			View v = flTabhost.getTabWidget().getChildAt(i);
			if (i == flTabhost.getCurrentTab()) {
				v.setSelected(true);
			} else {
				v.setSelected(false);
			}
		}
	}

	/**
	 * 当TAB指示器重复选择时, 重新点击事件触发
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isConsum = false;
		// Passes the event on to the activity's own touch handling before checking for a reselect.
		super.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_DOWN) {// 只用检测ACTION_DOWN
			// Only a press on the indicator that is already current counts as a reselect. A press
			// on another tab is left for the tab host to switch tabs.
			if (v.equals(flTabhost.getCurrentTabView())) {
				// 被点击的按钮是否已经选中。
				Fragment currentFragment = getCurrentFragment();
				if (currentFragment != null && currentFragment instanceof OnTabReselectListener) {
					OnTabReselectListener currentFrag = (OnTabReselectListener) currentFragment;
					currentFrag.onTabReselect();
					// Returning true consumes the touch, so the indicator does not handle it
					// further. If no fragment listens, false lets normal handling continue.
					isConsum = true;
				}
			}
		}
		return isConsum;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Every back press goes to DoubleClickExit, whose result decides whether the key
			// counts as handled.
			return doubleClickExit.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化TAB指示器样式
	 */
	private void initTabs() {
		MainTab[] tabs = MainTab.values();
		final int size = tabs.length;

		for (int i = 0; i < size; i++) {
			MainTab mainTab = tabs[i];
			// The tab's tag is its display name, and getCurrentFragment looks fragments up by the
			// current tab tag, so this name is also the fragment's lookup key.
			TabHost.TabSpec tab = flTabhost.newTabSpec(getString(mainTab.getResName()));
			View indicator = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_maintab_indicator, null);

			TextView title = indicator.findViewById(R.id.tv_maintab_title);
			Drawable drawable = this.getResources().getDrawable(mainTab.getResIcon());
			title.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			title.setText(getString(mainTab.getResName()));

			tab.setIndicator(indicator);
			// Returns an empty placeholder view, because the real content is the fragment class
			// passed to addTab.
			tab.setContent(new TabHost.TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					return new View(MainActivity.this);
				}
			});
			// The indicator child at index i exists only after addTab, so the touch listener is
			// attached right after it.
			flTabhost.addTab(tab, mainTab.getClz(), null);

			// 监听TAB指示器的重复点击
			flTabhost.getTabWidget().getChildAt(i).setOnTouchListener(this);
		}
	}

	private Fragment getCurrentFragment() {
		// Returns null when no fragment has that tag; onTouch checks for null before using the
		// result.
		return getSupportFragmentManager().findFragmentByTag(flTabhost.getCurrentTabTag());
	}
}
