/*
 * Lets a logged-in member change the login password. onResetClick checks the old, new and
 * confirmed passwords locally and MD5-hashes the old and new ones. The hashes go into a
 * PasswordModifyParam that initData prepared with the stored login name and password, and
 * passwordWorker sends it through MemberService. On success the stored member is cleared and the
 * app goes back to AppStartActivity. RPC errors go to handleRpcException, which counts failures
 * and, from the fourth on, offers a phone call instead of the server's message.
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
import com.belronex.shop.module.main.ui.AppStartActivity;
import com.belronex.shop.module.member.service.MemberService;
import com.belronex.shop.module.member.service.MemberServiceImpl;
import com.belronex.shop.module.member.service.PasswordModifyParam;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.PasswdEditText;
import com.belronex.shop.widget.dialog.CommonDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import lib.kaka.android.mvc.AsyncWorker;
import lib.kaka.android.rpc.RpcException;
import lib.kaka.android.utils.DigitalUtils;

/**
 * 会员中心 - 登录密码重置 - 页面
 *
 */
public class PasswordActivity extends ShopActivity {

	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader;
	@Bind(R.id.header_status_bar)
	View headerStatusBar;
	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;
	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle;

	@Bind(R.id.et_password_old)
	PasswdEditText etPasswordOld;

	@Bind(R.id.et_password_new)
	PasswdEditText etPasswordNew;

	@Bind(R.id.et_password_confirm)
	PasswdEditText etPasswordConfirm;

	/**
	 * Number of RPC failures since initData. handleRpcException reads it before incrementing it.
	 */
	private int failedTimes;
	private String loginName;
	private String loginPassword;
	/**
	 * Built once in initData and reused for every submit; onResetClick overwrites the old and new
	 * hashes before each task, so a retry sends the latest input.
	 */
	private PasswordModifyParam passwordParam;
	private MemberService memberService;

	@Override
	public void initData() {
		this.failedTimes = 0;
		this.loginName = appHelper.getLoginName();
		this.loginPassword = appHelper.getLoginPasswd();

		this.passwordParam = new PasswordModifyParam();
		this.passwordParam.setLoginName(loginName);
		this.passwordParam.setLoginPwd(loginPassword);

		memberService = new MemberServiceImpl();
	}

	@Override
	public void initView(Bundle savedInstanceState, View contentView) {
		initHeaderView();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_password;
	}

	@Override
	public void registerListener() {

	}

	@Override
	protected void handleRpcException(RpcException e) {
		// For failedTimes 0, 1 and 2 the server description is shown. The increment comes after
		// this check, so the fourth failure (failedTimes 3) is the first to get the call dialog,
		// and every later failure gets it too.
		if (failedTimes < 3) {
			showErrorDialog(e.getDescription());
		} else {
			CommonDialog dialog = new CommonDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setTitle(getString(R.string.password_reset_error_title));
			dialog.setMessage(getString(R.string.password_reset_error_call));
			dialog.setNegativeButton(getString(R.string.login_password_forget_cancel), null);
			dialog.setPositiveButton(getString(R.string.login_password_forget_call), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Dials the number stored in the member_more_call400_hint string through
					// appHelper, then closes the dialog.
					appHelper.callPhoneDial(PasswordActivity.this, getString(R.string.member_more_call400_hint));
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		failedTimes++;
	}

	public void onResetClick(View v) {
		String oldPwd = etPasswordOld.getText().toString();
		String newPwd = etPasswordNew.getText().toString();
		String newPwdTwice = etPasswordConfirm.getText().toString();

		// The checks stop at the first failing rule, so one click shows at most one error dialog,
		// in this order: empty old, empty new, empty confirm, mismatch, length.
		if (StringUtils.isEmpty(oldPwd)) {
			showErrorDialog(getString(R.string.password_reset_error_empty_old));
		} else if (StringUtils.isEmpty(newPwd)) {
			showErrorDialog(getString(R.string.password_reset_error_empty_new));
		} else if (StringUtils.isEmpty(newPwdTwice)) {
			showErrorDialog(getString(R.string.password_reset_error_empty_confirm));
		} else if (!newPwd.equals(newPwdTwice)) {
			showErrorDialog(getString(R.string.password_reset_error_invalid_new));
		} else if (newPwd.length() < 6 || newPwd.length() > 16) {
			showErrorDialog(getString(R.string.password_reset_error_invalid_digit));
		} else {
			// Only these hashes are written into passwordParam; the plain text stays local to this
			// method.
			oldPwd = DigitalUtils.md5(oldPwd);
			newPwd = DigitalUtils.md5(newPwd);

			this.passwordParam.setOldPwd(oldPwd);
			this.passwordParam.setNewPwd(newPwd);

			setProcessingTip(R.string.tip_password_modify);
			executeTask(passwordWorker);
		}
	}

	private void initHeaderView() {
		// On KitKat and later, the status bar placeholder is sized to the bar height reported by
		// systemBarTintManager and given the header colour; on older versions it keeps its layout
		// size. The cast assumes its parent is a LinearLayout.
		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
			linearParams.height = config.getStatusBarHeight();
			headerStatusBar.setLayoutParams(linearParams);
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}

		rlHeader.setVisibility(View.VISIBLE);
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.password_title_label);
		llHeaderTopRight.setVisibility(View.GONE);
	}

	private void showErrorDialog(String message) {
		CommonDialog dialog = new CommonDialog(this);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setTitle(R.string.password_reset_error_title);
		dialog.setMessage(message);
		dialog.setPositiveButton(R.string.password_reset_error_confirm, null);
		dialog.show();
	}

	/**
	 * execute makes the blocking modifyPassword call. callback shows a toast, clears the stored
	 * member with setMember(null), and goes back to AppStartActivity.
	 */
	private AsyncWorker<Void> passwordWorker = new AsyncWorker<Void>() {
		@Override
		public Void execute() throws Exception {
			memberService.modifyPassword(passwordParam);
			return null;
		}

		@Override
		public void callback(Void result) throws Exception {
			makeToast(R.string.password_reset_ok);
			appHelper.setMember(null);
			backAssignActivity(AppStartActivity.class);
		}
	};
}
