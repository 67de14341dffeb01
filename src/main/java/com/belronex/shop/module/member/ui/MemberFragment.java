/*
 * Runs the member tab. It shows the logged-in account name and the app version, and sets up a
 * header whose status-bar spacer is sized on KitKat and later while the header bar is hidden.
 * initData reads the member from appHelper before initView uses it to fill the account line. Row
 * clicks go to onClick, which switches on the view id. Some rows open other activities while
 * keeping this one, one row offers a phone-call dialog, and the update row starts a forced Umeng
 * update check. The processing indicator is shown once that check starts and hidden again when its
 * result arrives.
 */
package com.belronex.shop.module.member.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.base.ui.ShopFragment;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.dialog.CommonDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import lib.kaka.android.utils.ApplicationUtils;

public class MemberFragment extends ShopFragment implements View.OnClickListener {
	@Bind(R.id.header_status_bar)
	View headerStatusBar;

	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader;
	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;
	@Bind(R.id.rl_common_header_topleft)
	RelativeLayout rlHeaderTopLeft;

	@Bind(R.id.tv_member_account)
	TextView tvMemberAccount;
	@Bind(R.id.rl_member_account)
	RelativeLayout rlMemberAccount;
	@Bind(R.id.ll_member_callbd)
	LinearLayout llMemberCallbd;
	@Bind(R.id.ll_member_call400)
	LinearLayout llMemberCall400;
    @Bind(R.id.ll_member_setting)
    LinearLayout llMemberSetting;
    @Bind(R.id.ll_member_share)
    LinearLayout llMemberShare;
	@Bind(R.id.ll_member_suggest)
	LinearLayout llMemberSuggest;
	@Bind(R.id.ll_member_update)
	LinearLayout llMemberUpdate;
	@Bind(R.id.ll_member_about)
	LinearLayout llMemberAbout;
	// 版本号
	@Bind(R.id.tv_member_version)
	TextView tvMemberVersion;

	/**
	 * Read once in initData and used only by initView to build the account line.
	 */
	private Member member;

	@Override
	public void initData() {
		member = appHelper.getMember();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.fragment_maintab_member;
	}

	@Override
	public void initView(Bundle savedInstanceState, View contentView) {
		initHeaderView();

		// The account text is set only for a member with a non-empty login name. The name is
		// substituted into the resource's format pattern; otherwise the layout's own text stays.
		String formatAccount = getResources().getString(R.string.member_account_name);
		if(member != null && StringUtils.isNotEmpty(member.getLoginName())) {
			tvMemberAccount.setText(String.format(formatAccount, member.getLoginName()));
		}

		String versionName = ApplicationUtils.getInstance(getActivity()).getAppVersionName();
		tvMemberVersion.setText(versionName);
	}

	@Override
	public void registerListener() {
		// Every row shares this fragment as its listener, so onClick must dispatch on the view id.
		rlMemberAccount.setOnClickListener(this);
		llMemberCallbd.setOnClickListener(this);
		llMemberCall400.setOnClickListener(this);
        llMemberSetting.setOnClickListener(this);
        llMemberShare.setOnClickListener(this);
		llMemberSuggest.setOnClickListener(this);
		llMemberUpdate.setOnClickListener(this);
		llMemberAbout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// This cast requires the host activity to be a ShopActivity.
		ShopActivity mainActivity = (ShopActivity) getActivity();
		// Ids without their own case, including rows that are registered above, reach the default
		// case and do nothing.
		switch (v.getId()) {
			case R.id.rl_member_account:
				mainActivity.gotoActivityNotFinish(AccountActivity.class);
				break;

			case R.id.ll_member_call400:
				CommonDialog dialog = new CommonDialog(getActivity());
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setTitle(getResources().getString(R.string.member_more_call400_title));
				dialog.setMessage(getResources().getString(R.string.member_more_call400_message));
				dialog.setNegativeButton(getResources().getString(R.string.member_more_call400_cancel), null);
				dialog.setPositiveButton(getResources().getString(R.string.member_more_call400_call),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Dials the number in the call-400 hint string, then closes the
                                // dialog.
                                appHelper.callPhoneDial((ShopActivity) getActivity(),
                                        getResources().getString(R.string.member_more_call400_hint));
                                dialog.dismiss();
                            }
                        });
				dialog.show();
				break;

			case R.id.ll_member_suggest:
				mainActivity.gotoActivityNotFinish(FeedbackActivity.class);
				break;

			case R.id.ll_member_update:
				checkUpdate(mainActivity);
				break;

			case R.id.ll_member_about:
				mainActivity.gotoActivityNotFinish(AboutActivity.class);
				break;

			default:
				break;
		}
	}

	// 初始化Header
	private void initHeaderView() {
		// On KitKat and later, the spacer's height becomes the status-bar height from
		// systemBarTintManager and it takes the header color. The LayoutParams cast requires the
		// spacer's parent to be a LinearLayout. Below KitKat the spacer is left as laid out.
		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
			linearParams.height = config.getStatusBarHeight();
			headerStatusBar.setLayoutParams(linearParams);
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}
		// The header bar is hidden, but it still gets its background and title.
		rlHeader.setVisibility(View.GONE);
		rlHeader.setBackgroundResource(R.color.app_header_color);

		tvHeaderTitle.setText(R.string.main_tab_member);
		rlHeaderTopLeft.setVisibility(View.GONE);
		llHeaderTopRight.setVisibility(View.GONE);
	}

	// 检测更新
	private void checkUpdate(final ShopActivity activity) {
		// The listener is set before forceUpdate starts the check, so the result reaches it.
		// Because the setter is static, each check replaces the previous listener.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				try {
					// The indicator is hidden first on every result. Any exception from hiding it
					// is printed and does not stop the status handling.
					hideProcessingIndicator();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only statuses 0, 1 and 3 produce a dialog or a toast; any other status is
				// ignored.
				switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
						break;

					case 1: // no update
						makeToast(R.string.tip_update_noupdate);
						break;

					case 3: // timeout
						makeToast(R.string.tip_update_error_network);
						break;

					default:
						break;
				}
			}
		});
		// forceUpdate starts the check, and the indicator is shown afterwards. Any exception from
		// showing it is printed rather than thrown.
		UmengUpdateAgent.forceUpdate(getActivity());
		try {
			activity.showProcessingIndicator(getString(R.string.tip_update_checking));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
