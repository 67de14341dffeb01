/*
 * Runs the login screen. It prefills the last remembered login name, drops any member held by
 * appHelper, and checks the typed name and password. A login call then runs through an
 * AsyncWorker. validatorLogin writes the loginName and loginPassword fields, and loginWorker reads
 * them, so validation must come before the worker runs. On success the name, the hashed password
 * and the returned member are stored in appHelper and MainActivity opens with clear-top. A null
 * result shows a login error instead, and handleRpcException puts an RpcException's description in
 * the same validator text view. The back key is handed to a DoubleClickExit helper.
 */
package com.belronex.shop.module.member.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.module.member.service.LoginParam;
import com.belronex.shop.module.member.service.MemberService;
import com.belronex.shop.module.member.service.MemberServiceImpl;
import com.belronex.shop.utils.DoubleClickExit;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.widget.ClearEditText;
import com.belronex.shop.widget.PasswdEditText;
import com.belronex.shop.widget.dialog.CommonDialog;
import com.belronex.shop.widget.interf.IEditTextListener;

import lib.kaka.android.mvc.AsyncWorker;
import lib.kaka.android.rpc.RpcException;
import lib.kaka.android.utils.DigitalUtils;

public class LoginActivity extends ShopActivity {
    @Bind(R.id.et_login_username)
    ClearEditText etLoginUsername;
    @Bind(R.id.iv_login_username)
    ImageView ivLoginUsername;
    @Bind(R.id.et_login_password)
    PasswdEditText etLoginPassword;
    @Bind(R.id.iv_login_password)
    ImageView ivLoginPassword;

    @Bind(R.id.tv_login_validator)
    TextView tvLoginValidator;

    private MemberService memberService;
    /**
     * Starts as the remembered name from initData. Each validation replaces it with the typed
     * text, which loginWorker later sends and saves.
     */
    private String loginName;
    /**
     * After a validation passes, this holds the MD5 digest rather than the typed password. The
     * digest is what gets sent, stored in appHelper and set on the member.
     */
    private String loginPassword;
    private DoubleClickExit doubleClickExit;

    @Override
    public void initData() {
        // The remembered name is read before the member is cleared. Only a successful login in
        // loginWorker sets a member again.
        loginName = appHelper.getLoginName();
        appHelper.setMember(null);
        memberService = new MemberServiceImpl();
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // The field is left empty when no name was remembered. For a 5-character name, the
        // selection index is 5, which puts the caret after the last character.
        if (StringUtils.isNotEmpty(loginName)) {
            etLoginUsername.setText(loginName);
            // 光标定位到文本的最后
            etLoginUsername.setSelection(loginName.length());
        }

        doubleClickExit = new DoubleClickExit(this);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void registerListener() {
        // Both fields share one listener, and onFocusChange tells them apart by comparing the view
        // references.
        etLoginUsername.setEditTextListener(editTextListener);
        etLoginPassword.setEditTextListener(editTextListener);
    }

    @Override
    protected void handleRpcException(RpcException e) {
        // The server's own description wins when it is non-empty. Otherwise a generic
        // unknown-error string is shown in the same place as the validation messages.
        if (StringUtils.isNotEmpty(e.getDescription())) {
            tvLoginValidator.setText(e.getDescription());
        } else {
            tvLoginValidator.setText(R.string.tip_server_unknown_error);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's consumed-or-not result comes entirely from doubleClickExit. Any other key
        // goes to the normal activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return doubleClickExit.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The worker starts only when validation passes, because it depends on the name and hashed
     * password that validatorLogin has just stored. The processing tip is set before the task is
     * executed.
     */
    public void onLoginClick(View view){
        if(validatorLogin()){
            setProcessingTip(getResources().getString(R.string.tip_login_loading));
            executeTask(loginWorker);
        }
    }

    public void onPasswordForgetClick(View view) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.login_password_forget_title));
        dialog.setMessage(getResources().getString(R.string.login_password_forget_message));
        dialog.setNegativeButton(getResources().getString(R.string.login_password_forget_cancel), null);
        dialog.setPositiveButton(getResources().getString(R.string.login_password_forget_call), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dials the number held in the call-400 hint string, then closes the dialog.
                appHelper.callPhoneDial(LoginActivity.this, getString(R.string.member_more_call400_hint));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    // 登录参数校验
    private boolean validatorLogin() {
        // Clears any earlier message, then checks the name before the password, so only the first
        // problem is shown. For example, an empty name with an empty password shows only the
        // username tip. The result is true only when both values are non-empty.
        boolean passed = false;
        loginName = etLoginUsername.getText().toString();
        loginPassword = etLoginPassword.getText().toString();
        tvLoginValidator.setText("");
        if (StringUtils.isEmpty(loginName)) {
            tvLoginValidator.setText(R.string.tip_login_username_invalid);
        } else if (StringUtils.isEmpty(loginPassword)) {
            tvLoginValidator.setText(R.string.tip_login_passwd_invalid);
        } else {
            // 密码取MD5摘要
            loginPassword = DigitalUtils.md5(loginPassword);

            passed = true;
        }
        return passed;
    }

    /**
     * Clearing either field through its clear action also empties the password and the validator
     * message.
     */
    private IEditTextListener editTextListener = new IEditTextListener() {
        @Override
        public void onTextClear() {
            tvLoginValidator.setText("");
            etLoginPassword.setText("");
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The icon beside the field that changed focus turns orange while it holds focus and
            // gray when focus leaves. Views other than these two fields are ignored.
            if (v == etLoginPassword) {
                if(hasFocus) {
                    ivLoginPassword.setImageResource(R.drawable.ic_password_orange);
                } else {
                    ivLoginPassword.setImageResource(R.drawable.ic_password_gray);
                }
            } else if (v == etLoginUsername) {
                if(hasFocus) {
                    ivLoginUsername.setImageResource(R.drawable.ic_username_orange);
                } else {
                    ivLoginUsername.setImageResource(R.drawable.ic_username_gray);
                }
            }
        }
    };

    // 用户登录
    private AsyncWorker<Member> loginWorker = new AsyncWorker<Member>() {
        @Override
        public Member execute() throws Exception {
            // Builds the request from the shared fields, so the password sent here is already the
            // MD5 digest.
            LoginParam loginParam = new LoginParam(loginName, loginPassword);
            return memberService.login(loginParam);
        }

        @Override
        public void callback(Member member) throws Exception {
            // A non-null member counts as success. The name and digest are saved both to appHelper
            // and onto the member before the member itself is stored, and only then does
            // MainActivity open.
            if (member != null) {
                appHelper.setLoginName(loginName);
                appHelper.setLoginPasswd(loginPassword);
                member.setLoginName(loginName);
                member.setLoginPwd(loginPassword);
                appHelper.setMember(member);

                gotoActivityClearTop(MainActivity.class);
            } else {
                tvLoginValidator.setText(R.string.tip_login_error);
            }
        }
    };
}
