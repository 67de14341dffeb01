/*
 * Screen where the user types or scans a 12-character code and sends it for verification. initData
 * loads the stored login name and password and creates the service. With the system keyboard
 * disabled, the on-screen digit keys edit the field at the cursor through inputKeyboard, and the
 * validate key calls verifyCode. verifyCode strips spaces, checks the text and starts
 * verifyCodeWorker. The worker sends the credentials and code through VerifyService; a non-null
 * result clears the field and opens VerifyDetailActivity with the code and result, while null
 * shows an error toast.
 */
package com.belronex.shop.module.verify.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.verify.VerifyResult;
import com.belronex.shop.module.verify.service.VerifyParam;
import com.belronex.shop.module.verify.service.VerifyService;
import com.belronex.shop.module.verify.service.VerifyServiceImpl;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.ValidateEditText;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zxing.activity.CaptureActivity;

import lib.kaka.android.mvc.AsyncWorker;

public class VerifyActivity extends ShopActivity implements View.OnClickListener {

    /**
     * View fields stay package-private and non-final because VerifyActivity$$ViewBinder assigns
     * and clears them directly.
     */
    @Bind(R.id.header_status_bar)
    View headerStatusBar;
    @Bind(R.id.rl_common_header)
    RelativeLayout rlHeader;
    @Bind(R.id.tv_common_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.ll_common_header_topright)
    LinearLayout llHeaderTopRight;

    @Bind(R.id.ll_verify_validate)
    LinearLayout llVerifyValidate;
    @Bind(R.id.et_verify_validate)
    ValidateEditText etVerifyValidate;
    @Bind(R.id.tv_verify_validate_hint1)
    TextView tvVerifyValidateHint1;
    @Bind(R.id.tv_verify_validate_hint2)
    TextView tvVerifyValidateHint2;
    @Bind(R.id.ll_verify_validate_scan)
    LinearLayout llVerifyValidateScan;
    @Bind(R.id.ll_verify_validate_history)
    LinearLayout llVerifyValidateHistory;

    @Bind(R.id.btn_keyboard_digit_1)
    TextView btnKeyboardDigit1;
    @Bind(R.id.btn_keyboard_digit_2)
    TextView btnKeyboardDigit2;
    @Bind(R.id.btn_keyboard_digit_3)
    TextView btnKeyboardDigit3;
    @Bind(R.id.btn_keyboard_digit_4)
    TextView btnKeyboardDigit4;
    @Bind(R.id.btn_keyboard_digit_5)
    TextView btnKeyboardDigit5;
    @Bind(R.id.btn_keyboard_digit_6)
    TextView btnKeyboardDigit6;
    @Bind(R.id.btn_keyboard_digit_7)
    TextView btnKeyboardDigit7;
    @Bind(R.id.btn_keyboard_digit_8)
    TextView btnKeyboardDigit8;
    @Bind(R.id.btn_keyboard_digit_9)
    TextView btnKeyboardDigit9;
    @Bind(R.id.btn_keyboard_digit_0)
    TextView btnKeyboardDigit0;
    @Bind(R.id.btn_keyboard_validate)
    TextView btnKeyboardValidate;

    /**
     * Set once in initData and used only inside the worker's execute.
     */
    private VerifyService mVerifyService;
    private String loginName;
    private String loginPassword;
    /**
     * Written by verifyCode() before the task starts, then read by both execute and callback. The
     * same checked code is therefore sent and then passed on to the detail screen.
     */
    private String verifyCode;

    @Override
    public void initData() {
        // The credentials are read once, when the screen starts, and are sent unchanged with every
        // check made from it.
        loginName = appHelper.getLoginName();
        loginPassword = appHelper.getLoginPasswd();
        mVerifyService = new VerifyServiceImpl();
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        initHeaderView();
        // Focus is requested so the cursor appears, because inputKeyboard inserts at the cursor
        // position.
        etVerifyValidate.requestFocus();
        etVerifyValidate.setInputType(InputType.TYPE_NULL); // 不使用系统软键盘
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    public void registerListener() {
        llVerifyValidate.setOnClickListener(this);
        llVerifyValidateScan.setOnClickListener(this);
        llVerifyValidateHistory.setOnClickListener(this);
        btnKeyboardDigit1.setOnClickListener(this);
        btnKeyboardDigit2.setOnClickListener(this);
        btnKeyboardDigit3.setOnClickListener(this);
        btnKeyboardDigit4.setOnClickListener(this);
        btnKeyboardDigit5.setOnClickListener(this);
        btnKeyboardDigit6.setOnClickListener(this);
        btnKeyboardDigit7.setOnClickListener(this);
        btnKeyboardDigit8.setOnClickListener(this);
        btnKeyboardDigit9.setOnClickListener(this);
        btnKeyboardDigit0.setOnClickListener(this);
        btnKeyboardValidate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every view registered in registerListener arrives here by id. The ten digit cases differ
        // only in the character they pass to inputKeyboard.
        switch (v.getId()) {
            case R.id.ll_verify_validate:
                // Tapping the input area shows the field and hides both hint texts only the first
                // time. Once the field is visible, the tap changes nothing.
                if (etVerifyValidate.getVisibility() != View.VISIBLE) {
                    etVerifyValidate.setVisibility(View.VISIBLE);
                    etVerifyValidate.requestFocus();
                    tvVerifyValidateHint1.setVisibility(View.GONE);
                    tvVerifyValidateHint2.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_verify_validate_scan:
                Bundle scanBundle = new Bundle();
                // The request code 1 and the scan title travel in the Bundle to CaptureActivity;
                // this screen does not read them back.
                scanBundle.putInt("requestCode", 1);
                scanBundle.putString("scanTitle", getResources().getString(R.string.qrscan_header_verify));
                gotoActivityNotFinish(CaptureActivity.class, scanBundle);
                break;
            case R.id.ll_verify_validate_history:
                gotoActivityNotFinish(VerifyHistoryActivity.class);
                break;
            case R.id.btn_keyboard_digit_1:
                inputKeyboard("1");
                break;
            case R.id.btn_keyboard_digit_2:
                inputKeyboard("2");
                break;
            case R.id.btn_keyboard_digit_3:
                inputKeyboard("3");
                break;
            case R.id.btn_keyboard_digit_4:
                inputKeyboard("4");
                break;
            case R.id.btn_keyboard_digit_5:
                inputKeyboard("5");
                break;
            case R.id.btn_keyboard_digit_6:
                inputKeyboard("6");
                break;
            case R.id.btn_keyboard_digit_7:
                inputKeyboard("7");
                break;
            case R.id.btn_keyboard_digit_8:
                inputKeyboard("8");
                break;
            case R.id.btn_keyboard_digit_9:
                inputKeyboard("9");
                break;
            case R.id.btn_keyboard_digit_0:
                inputKeyboard("0");
                break;
            case R.id.btn_keyboard_validate:
                verifyCode();
                break;
        }
    }

    private void initHeaderView() {
        // Only when hasKitkat is true: the placeholder view is sized to the real status bar height
        // and given the header colour, so the header starts below the status bar.
        if (VersionUtils.hasKitkat()) {
            SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
            LinearLayout.LayoutParams linearParams =
                    (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = config.getStatusBarHeight(); // 控件的高强制设成状态栏高度
            headerStatusBar.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
            headerStatusBar.setBackgroundResource(R.color.app_header_color);
        }
        // The shared header is set to this screen's colour and title, and its top-right area is
        // hidden.
        rlHeader.setVisibility(View.VISIBLE);
        rlHeader.setBackgroundResource(R.color.app_header_color);
        tvHeaderTitle.setText(R.string.verify_label);
        llHeaderTopRight.setVisibility(View.GONE);
    }

    private void inputKeyboard(String text) {
        // Repeats the reveal done for a tap on the input area, so the first digit key press also
        // shows the field and hides the hints.
        if (etVerifyValidate.getVisibility() != View.VISIBLE) {
            etVerifyValidate.setVisibility(View.VISIBLE);
            etVerifyValidate.requestFocus();
            tvVerifyValidateHint1.setVisibility(View.GONE);
            tvVerifyValidateHint2.setVisibility(View.GONE);
        }

        // 获取光标所在位置
        int start = etVerifyValidate.getSelectionStart();
        int end = etVerifyValidate.getSelectionEnd();
        Editable editable = etVerifyValidate.getText();
        // A selection can be backwards, with start greater than end. The indices are swapped
        // because Editable.replace rejects start > end. For example, in "abcdefg" a selection from
        // 5 back to 2 becomes 2..5, and pressing 9 gives "ab9fg".
        if (start != end) { // 选中一串字符串，替换
            if (start > end) {
                int temp = start;
                start = end;
                end = temp;
            }
            editable.replace(start, end, text);
        }
        else { //光标所在的位置插入字符
            // With no selection, the digit is inserted at the cursor. For example, in "1234" with
            // the cursor at 2, pressing 7 gives "12734".
            editable.insert(start, text);
        }
    }

    private void verifyCode() {
        // Only space characters are removed, so "1234 5678 9012" becomes 12 characters and passes
        // the length check below.
        verifyCode = etVerifyValidate.getEditableText().toString()
                .replaceAll(" ", "");
        if (StringUtils.isEmpty(verifyCode)) {
            makeToast(R.string.tip_verify_empty_code);
        }
        else if (verifyCode.length() != 12) {
            makeToast(R.string.tip_verify_invalid_code);
        }
        else {
            // The processing tip text is set before executeTask, so it applies while the worker is
            // running.
            setProcessingTip(getResources().getString(R.string.tip_verify_code_loading));
            executeTask(verifyCodeWorker);
        }
    }

    private AsyncWorker<VerifyResult> verifyCodeWorker = new AsyncWorker<VerifyResult>() {

        @Override
        public VerifyResult execute() throws Exception {
            // Built from the credentials loaded in initData and the code that verifyCode() just
            // checked.
            VerifyParam verifyParam = new VerifyParam(loginName, loginPassword, verifyCode);
            return mVerifyService.verifyCode(verifyParam);
        }

        @Override
        public void callback(VerifyResult verifyResult) throws Exception {
            // A non-null result counts as a successful check; null is the only failure case
            // handled here.
            if (verifyResult != null) { // 验证成功
                // The field is cleared and the cursor reset to 0 before leaving, so coming back
                // shows an empty input. Position 0 is valid on empty text.
                etVerifyValidate.setText("");
                etVerifyValidate.setSelection(0);

                Bundle bundle = new Bundle();
                bundle.putString(VerifyDetailActivity.VERIFY_DETAIL_KEY_CODE, verifyCode); //传递过去验证的code
                // The result is passed as a Serializable, which is why VerifyResult keeps a fixed
                // serialVersionUID.
                bundle.putSerializable(VerifyDetailActivity.VERIFY_DETAIL_KEY_RESULT, verifyResult);
                gotoActivityNotFinish(VerifyDetailActivity.class, bundle);
            }
            else { // 验证失败
                makeToast(R.string.tip_verify_error_code);
            }
        }
    };
}
