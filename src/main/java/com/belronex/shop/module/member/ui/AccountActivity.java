/*
 * Shows the logged-in account and offers logout and password change. initData reads the login
 * name, password and Member from the shared appHelper and creates a MemberService, and initView
 * then uses that Member to fill the name label. Logout clears the stored Member and returns to
 * AppStartActivity, while the password action opens PasswordActivity on top of this screen.
 */
package com.belronex.shop.module.member.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.main.ui.AppStartActivity;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.module.member.service.MemberService;
import com.belronex.shop.module.member.service.MemberServiceImpl;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class AccountActivity extends ShopActivity {

    private Member member;

    private String loginName, loginPassword;

    private MemberService memberService;

    @Bind(R.id.rl_common_header)
    RelativeLayout rlHeader;

    @Bind(R.id.tv_common_header_title)
    TextView tvHeaderTitle;

    @Bind(R.id.ll_common_header_topright)
    LinearLayout llHeaderTopRight;

    @Bind(R.id.header_status_bar)
    View headerStatusBar;

    @Bind(R.id.tv_account_name)
    TextView tvAccountName;

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void initData() {
        loginName = appHelper.getLoginName();
        loginPassword = appHelper.getLoginPasswd();
        member = appHelper.getMember();
        memberService = new MemberServiceImpl();
    }

    @Override
    public void initView(Bundle savedInstanceState, View parent) {
        initHeaderView();
        String tipAccount = getResources().getString(R.string.member_account_name);
        // The label keeps its layout text when no Member is stored or its login name is empty;
        // otherwise the format pattern receives the login name.
        if (member != null && StringUtils.isNotEmpty(member.getLoginName())) {
            tvAccountName.setText(String.format(tipAccount, member.getLoginName()));
        }
    }

    @Override
    public void registerListener() {
    }

    public void onLogoutClick(View view) {
        // The stored Member is cleared first, so appHelper holds no Member by the time
        // AppStartActivity is started.
        appHelper.setMember(null);
        backAssignActivity(AppStartActivity.class);
    }

    public void onPasswordClick(View view) {
        gotoActivityNotFinish(PasswordActivity.class);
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
        tvHeaderTitle.setText(R.string.member_account_label);
        llHeaderTopRight.setVisibility(View.GONE);
    }
}
