/*
 * Runs the home tab: a grid of functions the member's permission string unlocks, and a
 * verification code field typed on an in-page digit keyboard in place of the system one. initView
 * builds the grid adapter over the list and member that initData sets, so initData has to run
 * first. registerListener then routes clicks, touches on the field and grid taps back to this
 * fragment. A complete code is checked locally, then sent through a task run by the host
 * ShopActivity, and a non-null result opens the detail screen.
 */
package com.belronex.shop.module.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.base.ui.ShopFragment;
import com.belronex.shop.module.home.HomeFuction;
import com.belronex.shop.module.home.adapter.HomeGridAdapter;
import com.belronex.shop.module.issue.ui.IssueMenuActivity;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.module.verify.VerifyResult;
import com.belronex.shop.module.verify.service.VerifyParam;
import com.belronex.shop.module.verify.service.VerifyServiceImpl;
import com.belronex.shop.module.verify.ui.VerifyActivity;
import com.belronex.shop.module.verify.ui.VerifyDetailActivity;
import com.belronex.shop.module.verify.ui.VerifyHistoryActivity;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.SubGridView;
import com.belronex.shop.widget.ValidateEditText;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.zxing.activity.CaptureActivity;

import lib.kaka.android.mvc.AsyncWorker;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页：Fragment
 */
public class HomeFragment extends ShopFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * Each FUNC_INDEX value is a position in the member's permission string read by
     * validatorPermission; initData checks only ISSUE, PAY and CHECK.
     */
    private static final int FUNC_INDEX_ISSUE = 0;

    private static final int FUNC_INDEX_PRODUCT = 1;

    private static final int FUNC_INDEX_ORDER = 2;

    private static final int FUNC_INDEX_CHARGE = 3;

    private static final int FUNC_INDEX_SERVICE = 4;

    private static final int FUNC_INDEX_INFO = 5;

    private static final int FUNC_INDEX_PAY = 6;

    private static final int FUNC_INDEX_CHECK = 7;

    // 设置状态栏
    @Bind(R.id.header_status_bar)
    View headerStatusBar;

    // HOME头部
    @Bind(R.id.rl_common_header)
    RelativeLayout rlHeader;
    @Bind(R.id.tv_common_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.ll_common_header_topright)
    LinearLayout llHeaderTopRight;
    @Bind(R.id.rl_common_header_topleft)
    RelativeLayout rlHeaderTopLeft;

    // HOME 提示语
    @Bind(R.id.ll_home_header)
    LinearLayout llHomeHeader;
    @Bind(R.id.tv_home_header)
    TextView tvHomeHeader;
    @Bind(R.id.tv_home_validate_hint1)
    TextView tvHomeValidateHint1;
    @Bind(R.id.tv_home_validate_hint2)
    TextView tvHomeValidateHint2;

    // HOME验证优惠券
    @Bind(R.id.ll_home_validate)
    LinearLayout llHomeValidate;
    @Bind(R.id.ll_home_validate_scan)
    LinearLayout llHomeValidateScan;
    @Bind(R.id.ll_home_validate_history)
    LinearLayout llHomeValidateHistory;
    @Bind(R.id.gv_home_function)
    SubGridView gvHomeFunction;
    /**
     * Holds the code being entered; inputKeyboard writes into it and verifyCode reads it.
     */
    @Bind(R.id.et_home_validate)
    ValidateEditText etHomeValidate;

    // HOME验证键盘
    @Bind(R.id.keyboard_invalidate)
    View validateKeyboard;
    /**
     * Tapping this row hides the digit keyboard.
     */
    @Bind(R.id.rl_keyboard_toggle)
    RelativeLayout rlKeyboardToggle;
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

    // HOME功能Adapter
    private HomeGridAdapter homeGridAdapter;
    // HOME功能列表
    private List<HomeFuction> homeFunctionList;

    // 临时变量
    private int homeIndex;
    /**
     * Read in initData; validatorPermission and initView both treat null as having no permissions
     * and no name.
     */
    private Member member;

    @Override
    public void initData() {

        member = appHelper.getMember();

        // Restarting at 0 makes the indexes handed out by the getHome methods start afresh each
        // time initData runs.
        homeIndex = 0;
        homeFunctionList = new ArrayList<>();
        // validatorPermission is false for a null member, so the && short-circuit keeps
        // getLoginName from being called on null. The issue entry is also withheld from the login
        // name testuser in any letter case. Example: permission "1000001" allows index 0 and 6,
        // while index 7 fails because the string has only 7 characters, so the grid gets issue
        // then pay.
        if (validatorPermission(FUNC_INDEX_ISSUE) && !member.getLoginName().equalsIgnoreCase("testuser")) {

            homeFunctionList.add(getHomeIssue());
        }
        if (validatorPermission(FUNC_INDEX_PAY)) {

            homeFunctionList.add(getHomePay());
        }
        if (validatorPermission(FUNC_INDEX_CHECK)) {

            homeFunctionList.add(getHomeCheck());
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {

        // 初始化头部View
        initHeaderView();
        // 功能列表初始化
        homeGridAdapter = new HomeGridAdapter(getActivity(), R.layout.grid_item_home_function, homeFunctionList);
        // With no allowed functions the list is empty and the grid shows nothing.
        gvHomeFunction.setAdapter(homeGridAdapter);
        // The header keeps its layout text unless a non-empty user name is available.
        if (member != null && StringUtils.isNotEmpty(member.getUserName())) {

            tvHomeHeader.setText(member.getUserName());
        }
    }

    @Override
    public int getViewLayoutId() {

        return R.layout.fragment_maintab_home;
    }

    @Override
    public void registerListener() {

        // Every click source is routed to onClick, which tells them apart by view id.
        llHomeValidate.setOnClickListener(this);
        llHomeValidateScan.setOnClickListener(this);
        llHomeValidateHistory.setOnClickListener(this);

        rlKeyboardToggle.setOnClickListener(this);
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

        // Touching the field goes to onTouch, which suppresses the system keyboard and shows the
        // in-page one.
        etHomeValidate.setOnTouchListener(this);

        gvHomeFunction.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ll_home_validate:

                // Only the first tap reveals the field, focuses it, opens the digit keyboard and
                // hides both hints; once the field is visible, further taps do nothing.
                if (etHomeValidate.getVisibility() != View.VISIBLE) {

                    etHomeValidate.setVisibility(View.VISIBLE);
                    etHomeValidate.requestFocus();
                    showKeyboard();
                    tvHomeValidateHint1.setVisibility(View.GONE);
                    tvHomeValidateHint2.setVisibility(View.GONE);
                }
                break;

            case R.id.ll_home_validate_scan:

                Bundle scanBundle = new Bundle();
                // This launch and the grid's check entry open the same capture screen, differing
                // only in requestCode (1 here, 2 there) and in the title string.
                scanBundle.putInt("requestCode", 1);
                scanBundle.putString("scanTitle", getResources().getString(R.string.qrscan_header_verify));
                // If the host is not a ShopActivity the tap has no effect; the same holds for
                // history, grid taps and verification.
                if (getActivity() instanceof ShopActivity) {

                    ShopActivity activity = (ShopActivity) getActivity();
                    activity.gotoActivityNotFinish(CaptureActivity.class, scanBundle);
                }
                break;

            case R.id.ll_home_validate_history:

                if (getActivity() instanceof ShopActivity) {

                    ((ShopActivity) getActivity()).gotoActivityNotFinish(VerifyHistoryActivity.class);
                }
                break;

            case R.id.rl_keyboard_toggle:

                closeKeyboard();
                break;

            // Each digit key feeds its digit to inputKeyboard, which inserts at the cursor or
            // replaces a selection.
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

                // The keyboard is hidden first, so it closes even when verifyCode rejects the code
                // with a toast.
                closeKeyboard();
                verifyCode();
                break;

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The window's soft input state is set to always hidden; the reflective calls below also
        // tell the field itself not to show the system keyboard on focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 禁止系统软键盘弹出，旧版与新版方法名不同，两者都尝试
        try {

            Class<EditText> cls = EditText.class;
            // getMethod finds only public methods, including inherited ones. A missing name throws
            // NoSuchMethodException, which is caught and printed, so the other attempt still runs
            // and whichever name exists takes effect.
            Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
            setSoftInputShownOnFocus.setAccessible(true);
            setSoftInputShownOnFocus.invoke(etHomeValidate, false);
        } catch (Exception e) {

            e.printStackTrace();
        }
        try {

            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
            setShowSoftInputOnFocus.setAccessible(true);
            setShowSoftInputOnFocus.invoke(etHomeValidate, false);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // 弹出输入键盘
        showKeyboard();
        // Returning false leaves the touch to the EditText itself, so it still takes focus and
        // places the cursor where tapped.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (getActivity() instanceof ShopActivity) {

            ShopActivity activity = (ShopActivity) getActivity();
            // position indexes the adapter's list, which is homeFunctionList in the order initData
            // built it.
            HomeFuction homeFuction = homeGridAdapter.getItem(position);
            Intent intent = homeFuction.getIntent();
            // Entries built with a null intent do nothing on tap.
            if (intent != null) {

                activity.gotoActivityNotFinish(intent);
            }
        }
    }

    private void initHeaderView() {

        // When hasKitkat holds, the placeholder view is sized to the status bar height from
        // systemBarTintManager and painted the header color. The cast requires the view's parent
        // to be a LinearLayout.
        if (VersionUtils.hasKitkat()) {

            SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
            linearParams.height = config.getStatusBarHeight();
            headerStatusBar.setLayoutParams(linearParams);
            headerStatusBar.setBackgroundResource(R.color.app_header_color);
        }

        // The common header is hidden, so the background, title and hidden corners set next only
        // matter if something shows it again.
        rlHeader.setVisibility(View.GONE);
        rlHeader.setBackgroundResource(R.color.app_header_color);
        tvHeaderTitle.setText(R.string.main_tab_member);
        rlHeaderTopLeft.setVisibility(View.GONE);
        llHeaderTopRight.setVisibility(View.GONE);
    }

    private void showKeyboard() {

        // Both show and close check visibility first, so repeated calls change nothing.
        if (validateKeyboard.getVisibility() != View.VISIBLE) {

            validateKeyboard.setVisibility(View.VISIBLE);
        }
    }

    private void closeKeyboard() {

        if (validateKeyboard.getVisibility() == View.VISIBLE) {

            validateKeyboard.setVisibility(View.GONE);
        }
    }

    private void inputKeyboard(String text) {

        // start and end are the selection bounds, and a selection dragged backwards gives start
        // greater than end, which the swap handles. Example: with text 123456 selected from 4 back
        // to 1, the bounds swap to 1 and 4, and replace(1, 4, "7") leaves 1756. With no selection
        // and the cursor at 2, "7" is inserted to give 1273456.
        int start = etHomeValidate.getSelectionStart();
        int end = etHomeValidate.getSelectionEnd();
        Editable editable = etHomeValidate.getText();
        if (start != end) {

            if (start > end) {

                int temp = start;
                start = end;
                end = temp;
            }
            editable.replace(start, end, text);
        } else {

            editable.insert(start, text);
        }
    }

    /**
     * Checks the typed code as the verify screen does, then verifies it through the host activity,
     * whose error handling shows the server's message. On success the detail screen opens.
     */
    private void verifyCode() {

        // Spaces are stripped before both checks, so "1234 5678 9012" counts as 12 characters and
        // passes, while 11 or 13 characters get the invalid-code toast.
        final String verifyCode = etHomeValidate.getEditableText().toString().replaceAll(" ", "");
        if (StringUtils.isEmpty(verifyCode)) {

            makeToast(R.string.tip_verify_empty_code);
        } else if (verifyCode.length() != 12) {

            makeToast(R.string.tip_verify_invalid_code);
        } else if (getActivity() instanceof ShopActivity) {

            // The activity is captured as final so the callback can open the detail screen through
            // the same host.
            final ShopActivity activity = (ShopActivity) getActivity();
            activity.setProcessingTip(R.string.tip_verify_code_loading);
            activity.executeTask(new AsyncWorker<VerifyResult>() {

                @Override
                public VerifyResult execute() throws Exception {

                    // execute calls the verify service with the stored login name and password and
                    // the cleaned code; its return value is what callback receives.
                    return new VerifyServiceImpl().verifyCode(
                            new VerifyParam(appHelper.getLoginName(), appHelper.getLoginPasswd(), verifyCode));
                }

                @Override
                public void callback(VerifyResult verifyResult) throws Exception {

                    // A null result gives the error toast. Otherwise the field is cleared, and the
                    // code and result are passed to VerifyDetailActivity under its two keys.
                    if (verifyResult != null) {

                        etHomeValidate.setText("");
                        Bundle bundle = new Bundle();
                        bundle.putString(VerifyDetailActivity.VERIFY_DETAIL_KEY_CODE, verifyCode);
                        bundle.putSerializable(VerifyDetailActivity.VERIFY_DETAIL_KEY_RESULT, verifyResult);
                        activity.gotoActivityNotFinish(VerifyDetailActivity.class, bundle);
                    } else {

                        makeToast(R.string.tip_verify_error_code);
                    }
                }
            });
        }
    }

    /**
     * Each builder takes the next homeIndex, so an entry's index follows the order initData adds
     * entries, not the FUNC_INDEX constants. For example, with only pay and check allowed, pay
     * gets 0 and check gets 1.
     */
    private HomeFuction getHomeIssue() {

        Intent issueIntent = new Intent(getActivity(), IssueMenuActivity.class);
        return new HomeFuction(homeIndex++, R.string.home_function_issue, R.drawable.ic_home_issue, issueIntent);
    }

    private HomeFuction getHomeProduct() {

        return new HomeFuction(homeIndex++, R.string.home_function_product, R.drawable.ic_home_product, null);
    }

    private HomeFuction getHomeOrder() {

        return new HomeFuction(homeIndex++, R.string.home_function_order, R.drawable.ic_home_order, null);
    }

    private HomeFuction getHomeCharge() {

        return new HomeFuction(homeIndex++, R.string.home_function_charge, R.drawable.ic_home_charge, null);
    }

    private HomeFuction getHomeService() {

        return new HomeFuction(homeIndex++, R.string.home_function_service, R.drawable.ic_home_service, null);
    }

    private HomeFuction getHomeInfo() {

        return new HomeFuction(homeIndex++, R.string.home_function_info, R.drawable.ic_home_info, null);
    }

    private HomeFuction getHomePay() {

        Intent payIntent = new Intent(getActivity(), VerifyActivity.class);
        return new HomeFuction(homeIndex++, R.string.home_function_pay, R.drawable.ic_home_pay, payIntent);
    }

    private HomeFuction getHomeCheck() {

        Intent checkIntent = new Intent(getActivity(), CaptureActivity.class);
        Bundle checkBundle = new Bundle();
        // The extras are stored on the intent itself, since onItemClick launches the stored intent
        // with no separate bundle.
        checkBundle.putInt("requestCode", 2);
        checkBundle.putString("scanTitle", getResources().getString(R.string.qrscan_header_check));
        checkIntent.putExtras(checkBundle);
        return new HomeFuction(homeIndex++, R.string.home_function_check, R.drawable.ic_home_check, checkIntent);
    }

    /**
     * True only when the member exists, the permission string is non-empty and longer than
     * funcIndex, and its character there is exactly '1'. Any other character, including '0', gives
     * false.
     */
    private boolean validatorPermission(int funcIndex) {

        if (member != null) {

            String permission = member.getPermission();
            if (StringUtils.isNotEmpty(permission)
                    && permission.length() > funcIndex
                    && '1' == permission.charAt(funcIndex)) {

                return true;
            }
        }
        return false;
    }

}
