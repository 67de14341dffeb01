package com.belronex.shop.module.member.ui;

import android.content.Intent;
import android.net.Uri;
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
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import lib.kaka.android.utils.ApplicationUtils;

/**
 * Shows the about screen: the app version line, a header styled like the other member screens, and
 * handlers for an update check and two web links. The base activity drives setup through
 * getViewLayoutId, initData and initView. initData fills the version text, and initHeaderView
 * sizes the status bar spacer and sets the title.
 */
public class AboutActivity extends ShopActivity {

    private static final String ABOUT_KEY_URL_SHOP = "http://shop.store.example";

    private static final String ABOUT_KEY_URL_HOME = "http://www.store.example";

    @Bind(R.id.tv_member_about_version)
    TextView tvMemberAboutVersion;

    @Bind(R.id.rl_common_header)
    RelativeLayout rlHeader;

    @Bind(R.id.tv_common_header_title)
    TextView tvHeaderTitle;

    @Bind(R.id.ll_common_header_topright)
    LinearLayout llHeaderTopRight;

    @Bind(R.id.header_status_bar)
    View headerStatusBar;

    @Override
    public void initData() {
        String appVersionName = ApplicationUtils.getInstance(this).getAppVersionName();
        String tipMsg = this.getResources().getString(R.string.member_about_version);
        // The resource string is a format pattern that receives the version name; if the pattern
        // were "Version %s" and the version name 1.2, the label would read "Version 1.2".
        String showMsg = String.format(tipMsg, appVersionName);
        tvMemberAboutVersion.setText(showMsg);
    }

    @Override
    public void initView(Bundle savedInstanceState, View parent) {
        initHeaderView();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void registerListener() {
    }

    /**
     * The listener is registered before the check starts so its result is handled, and the
     * progress indicator shown afterwards is hidden by that listener when a status arrives.
     */
    public void onUpdateClick(View view) {
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                try {
                    // Hiding comes before the switch so the indicator goes away for every status,
                    // including those with no case; an exception while hiding is printed rather
                    // than thrown out of the callback.
                    hideProcessingIndicator();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Statuses other than 0, 1 and 3 show no message, so the user only sees the
                // indicator disappear.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        makeToast(R.string.tip_update_noupdate);
                        break;
                    case 3: // time out
                        makeToast(R.string.tip_update_error_network);
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);
        try {
            showProcessingIndicator(getResources().getString(R.string.tip_update_checking));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onShopUrlClick(View view) {
        openBrowser(ABOUT_KEY_URL_SHOP);
    }

    public void onHomeUrlClick(View view) {
        openBrowser(ABOUT_KEY_URL_HOME);
    }

    private void initHeaderView() {
        // On KitKat and later the spacer takes the status bar height and the header color; the
        // cast requires the spacer's layout params to be LinearLayout params.
        if (VersionUtils.hasKitkat()) {
            SystemBarTintManager.SystemBarConfig systemBarConfig = systemBarTintManager.getConfig();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
            layoutParams.height = systemBarConfig.getStatusBarHeight();
            headerStatusBar.setLayoutParams(layoutParams);
            headerStatusBar.setBackgroundResource(R.color.app_header_color);
        }

        rlHeader.setVisibility(View.VISIBLE);
        rlHeader.setBackgroundResource(R.color.app_header_color);
        tvHeaderTitle.setText(R.string.member_more_about);
        llHeaderTopRight.setVisibility(View.GONE);
    }

    /**
     * Sends the URL as an ACTION_VIEW intent through gotoActivityNotFinish, leaving this screen
     * open beneath it.
     */
    private void openBrowser(String url) {
        Uri uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        gotoActivityNotFinish(it);
    }
}
