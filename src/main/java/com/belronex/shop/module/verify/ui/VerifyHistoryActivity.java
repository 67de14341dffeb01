/*
 * Shows a verify history screen whose only content is an empty-state layout. initView sets up the
 * common header, puts emptyLayout into its loading state and calls query. After 1.5 seconds, query
 * switches emptyLayout to the no-data state. No history data is read or requested anywhere in the
 * class.
 */
package com.belronex.shop.module.verify.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.EmptyLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class VerifyHistoryActivity extends ShopActivity {
    @Bind(R.id.header_status_bar)
    View headerStatusBar;
    @Bind(R.id.rl_common_header)
    RelativeLayout rlHeader;
    @Bind(R.id.tv_common_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.ll_common_header_topright)
    LinearLayout llHeaderTopRight;

    @Bind(R.id.ll_verify_history_empty)
    EmptyLayout emptyLayout;

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        initHeaderView();

        // The second argument comes from the inherited appHelper's isOnlineMode and is passed
        // again with the later state change.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING, appHelper.isOnlineMode());
        query();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_verify_history;
    }

    @Override
    public void registerListener() {
    }

    /**
     * Same header setup as the detail screen, except for the title resource.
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
        tvHeaderTitle.setText(R.string.verify_history_label);
        llHeaderTopRight.setVisibility(View.GONE);
    }

    // No history is loaded; the empty layout switches state after a short delay.
    private void query(){
        // The no-argument Handler binds to the looper of the thread that constructs it, so run
        // executes on that thread after 1500 ms and then sets emptyLayout to NODATA.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                emptyLayout.setErrorType(EmptyLayout.NODATA, appHelper.isOnlineMode());
            }

        }, 1500);
    }
}
