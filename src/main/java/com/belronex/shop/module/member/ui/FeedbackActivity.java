/*
 * Collects a feedback message and a contact number and sends them with the stored login name and
 * password. initData builds one FeedbackParam holding the credentials and creates the service.
 * Each valid click copies the two inputs into that same param and runs feedbackWorker, whose
 * execute sends the request and whose callback shows a toast and closes the screen.
 */
package com.belronex.shop.module.member.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.member.service.FeedbackParam;
import com.belronex.shop.module.member.service.MemberService;
import com.belronex.shop.module.member.service.MemberServiceImpl;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import lib.kaka.android.mvc.AsyncWorker;

public class FeedbackActivity extends ShopActivity {
    @Bind(R.id.et_feedback_content)
    EditText etFeedbackContent;

    @Bind(R.id.et_feedback_contact)
    EditText etFeedbackContact;

    private MemberService memberService;

    @Bind(R.id.rl_common_header)
    RelativeLayout rlHeader;

    @Bind(R.id.tv_common_header_title)
    TextView tvHeaderTitle;

    @Bind(R.id.ll_common_header_topright)
    LinearLayout llHeaderTopRight;

    @Bind(R.id.header_status_bar)
    View headerStatusBar;

    private FeedbackParam feedbackParam;

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData() {
        String loginName = appHelper.getLoginName();
        String loginPassword = appHelper.getLoginPasswd();
        // The credentials are read once here, so the param keeps these values for every send made
        // from this screen.
        feedbackParam = new FeedbackParam();
        feedbackParam.setLoginName(loginName);
        feedbackParam.setLoginPwd(loginPassword);
        memberService = new MemberServiceImpl();
    }

    @Override
    public void initView(Bundle savedInstanceState, View parent) {
        initHeaderView();
    }

    @Override
    public void registerListener() {
    }

    /**
     * Content is checked before contact, so with both boxes empty only the content toast shows and
     * nothing is sent.
     */
    public void onFeedbackClick(View view) {
        String feedBack = etFeedbackContent.getText().toString();
        String contactNumber = etFeedbackContact.getText().toString();

        if (StringUtils.isEmpty(feedBack)) {
            makeToast(R.string.feedback_tip_content_empty);
        } else if (StringUtils.isEmpty(contactNumber)) {
            makeToast(R.string.feedback_tip_contact_empty);
        } else {
            // The shared param is overwritten on each valid click, so a repeated send carries the
            // latest text.
            feedbackParam.setFeedBack(feedBack);
            feedbackParam.setContactNumber(contactNumber);
            setProcessingTip(R.string.tip_feedback_loading);
            executeTask(feedbackWorker);
        }

    }

    /**
     * The worker is created as a field initializer but reads memberService and feedbackParam only
     * when execute runs, so initData must have set both before any click.
     */
    private AsyncWorker<Void> feedbackWorker = new AsyncWorker<Void>() {
        @Override
        public Void execute() throws Exception {
            memberService.sendFeedback(feedbackParam);
            return null;
        }

        @Override
        public void callback(Void result) throws Exception {
            // Confirms with a toast, then closes this screen through the base class.
            makeToast(R.string.feedback_tip_ok);
            backActivityOnlyFinish();
        }
    };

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
        tvHeaderTitle.setText(R.string.feedback_title_label);
        llHeaderTopRight.setVisibility(View.GONE);
    }
}
