/*
 * Shows the details of one verified code, taken entirely from the launching Intent. initData pulls
 * the raw code string and a serialized VerifyResult out of the extras; initView then sets up the
 * common header and fills the body through updateViews, which needs both values to be set first.
 * The result's type selects one of two panels, coupon or lucky, and each is filled from
 * VerifyResult getters and formatted string resources. No listeners are registered and nothing is
 * loaded beyond the Intent extras.
 */
package com.belronex.shop.module.verify.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.verify.VerifyResult;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class VerifyDetailActivity extends ShopActivity {

    /**
     * Extra keys that callers must use when starting this activity; both extras are required,
     * since updateViews calls methods on each value.
     */
    public static final String VERIFY_DETAIL_KEY_CODE = "verify_detail_code";
    public static final String VERIFY_DETAIL_KEY_RESULT = "verify_detail_result";
    private String mVerifyCode;
    private VerifyResult mVerifyResult;

    /**
     * Header views use the same ids as the history screen and are configured in initHeaderView.
     */
    @Bind(R.id.header_status_bar)
    View headerStatusBar;
    @Bind(R.id.rl_common_header)
    RelativeLayout rlHeader;
    @Bind(R.id.tv_common_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.ll_common_header_topright)
    LinearLayout llHeaderTopRight;

    /**
     * Body views; llVerifyLucky and llVerifyCoupon are the two alternative panels, and the lucky
     * and coupon views are filled only when their panel is chosen.
     */
    @Bind(R.id.tv_verifydetail_code)
    TextView tvVerifyCode;
    @Bind(R.id.tv_verifydetail_lucky_consume)
    TextView tvVerifyLuckyConsume;
    @Bind(R.id.tv_verifydetail_lucky_reduce)
    TextView tvVerifyLuckyReduce;
    @Bind(R.id.tv_verifydetail_lucky_pay)
    TextView tvVerifyLuckyPay;
    @Bind(R.id.tv_verifydetail_lucky_time)
    TextView tvVerifyLuckyTime;
    @Bind(R.id.ll_verifydetail_lucky)
    LinearLayout llVerifyLucky;
    @Bind(R.id.tv_verifydetail_coupon_name)
    TextView tvVerifyCouponName;
    @Bind(R.id.tv_verifydetail_coupon_type)
    TextView tvVerifyCouponType;
    @Bind(R.id.tv_verifydetail_coupon_value)
    TextView tvVerifyCouponValue;
    @Bind(R.id.ll_verifydetail_coupon_value)
    LinearLayout llVerifyCouponValue;
    @Bind(R.id.tv_verifydetail_coupon_gift)
    TextView tvVerifyCouponGift;
    @Bind(R.id.ll_verifydetail_coupon_gift)
    LinearLayout llVerifyCouponGift;
    @Bind(R.id.tv_verifydetail_coupon_consume)
    TextView tvVerifyCouponConsume;
    @Bind(R.id.tv_verifydetail_coupon_validate)
    TextView tvVerifyCouponValidate;
    @Bind(R.id.tv_verifydetail_coupon_limit)
    TextView tvVerifyCouponLimit;
    @Bind(R.id.tv_verifydetail_coupon_time)
    TextView tvVerifyCouponTime;
    @Bind(R.id.ll_verifydetail_coupon)
    LinearLayout llVerifyCoupon;

    @Override
    public void initData() {
        mVerifyCode = getIntent().getStringExtra(VERIFY_DETAIL_KEY_CODE);
        // getSerializableExtra returns Object, so this cast throws ClassCastException if a
        // different Serializable type is stored under the key.
        mVerifyResult = (VerifyResult) getIntent().getSerializableExtra(VERIFY_DETAIL_KEY_RESULT);
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        // Both steps use the @Bind fields, so they must run after the views have been bound, and
        // updateViews also relies on initData having run.
        initHeaderView();
        updateViews();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_verify_detail;
    }

    @Override
    public void registerListener() {

    }

    private void initHeaderView() {
        // When hasKitkat() is true, the headerStatusBar placeholder is resized to the status bar
        // height reported by the inherited systemBarTintManager and painted in the header colour.
        if (VersionUtils.hasKitkat()) {
            SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
            // The cast requires headerStatusBar's parent in the layout to be a LinearLayout; any
            // other parent type throws ClassCastException here.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
            linearParams.height = config.getStatusBarHeight();
            headerStatusBar.setLayoutParams(linearParams);
            headerStatusBar.setBackgroundResource(R.color.app_header_color);
        }
        rlHeader.setVisibility(View.VISIBLE);
        rlHeader.setBackgroundResource(R.color.app_header_color);
        tvHeaderTitle.setText(R.string.verify_label);
        // The top-right action area is hidden on this screen.
        llHeaderTopRight.setVisibility(View.GONE);
    }

    private void updateViews() {
        // The regex matches each run of four characters that is not at the end of the string and
        // appends a space, so "123456789012" becomes "1234 5678 9012" and "123456" becomes "1234
        // 56". The spaced string is then substituted into the verify_detail_code format resource.
        String verifyCode = String.format(getString(R.string.verify_detail_code), mVerifyCode.replaceAll(".{4}(?!$)", "$0 "));
        tvVerifyCode.setText(verifyCode);
        // Type "10" selects the coupon panel and "11" the lucky panel. Any other value leaves both
        // panels in their layout state and only shows a toast saying the code type was not
        // matched. A null type also reaches that branch because equals is called on the literal.
        if ("10".equals(mVerifyResult.getType())) {
            updateCouponView();
        } else if ("11".equals(mVerifyResult.getType())) {
            updateLuckyView();
        } else {
            makeToast("未匹配到券码类型");
        }
    }

    /**
     * Shows the lucky panel and hides the coupon panel, then fills the amount fields through the
     * price and price-reduce format resources and shows the check date as given.
     */
    private void updateLuckyView() {
        llVerifyCoupon.setVisibility(View.GONE);
        llVerifyLucky.setVisibility(View.VISIBLE);

        // Each getter's value goes straight into String.format, so its type must suit the
        // conversion in the resource string or formatting throws.
        String luckyConsume = String.format(getString(R.string.verify_detail_price), mVerifyResult.getProductAmount());
        tvVerifyLuckyConsume.setText(luckyConsume);
        String luckyPay = String.format(getString(R.string.verify_detail_price), mVerifyResult.getTotalCardCarryBalance());
        tvVerifyLuckyPay.setText(luckyPay);
        String luckyReduce = String.format(getString(R.string.verify_detail_price_reduce), mVerifyResult.getCouponDeductAmt());
        tvVerifyLuckyReduce.setText(luckyReduce);
        tvVerifyLuckyTime.setText(mVerifyResult.getCheckDate());
    }

    /**
     * Fills the coupon panel. The value and gift rows are hidden first and shown only when their
     * field is non-empty, so a coupon with only gift content shows the gift row and no value row.
     */
    private void updateCouponView() {
        llVerifyCoupon.setVisibility(View.VISIBLE);
        llVerifyLucky.setVisibility(View.GONE);
        tvVerifyCouponName.setText(mVerifyResult.getCouponName());
        // Coupon types "10" to "13" each set a fixed label. Any other type, including null, leaves
        // tvVerifyCouponType with whatever text it already had.
        if ("10".equals(mVerifyResult.getCouponType())) {
            tvVerifyCouponType.setText("现金抵用卷");
        } else if ("11".equals(mVerifyResult.getCouponType())) {
            tvVerifyCouponType.setText("打折卷");
        } else if ("12".equals(mVerifyResult.getCouponType())) {
            tvVerifyCouponType.setText("免运费劵");
        } else if ("13".equals(mVerifyResult.getCouponType())) {
            tvVerifyCouponType.setText("赠品券");
        }
        String couponConsume = String.format(getString(R.string.verify_detail_price), mVerifyResult.getMinConsum());
        tvVerifyCouponConsume.setText(couponConsume);
        // Hiding the row before the check resets it even if the layout shows it by default.
        llVerifyCouponValue.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(mVerifyResult.getFaceValue())) {
            llVerifyCouponValue.setVisibility(View.VISIBLE);
            String couponValue = String.format(getString(R.string.verify_detail_price), mVerifyResult.getFaceValue());
            tvVerifyCouponValue.setText(couponValue);
        }

        llVerifyCouponGift.setVisibility(View.GONE);
        if (StringUtils.isNotEmpty(mVerifyResult.getGiftContent())) {
            llVerifyCouponGift.setVisibility(View.VISIBLE);
            tvVerifyCouponGift.setText(mVerifyResult.getGiftContent());
        }
        tvVerifyCouponLimit.setText(mVerifyResult.getUseScope());
        // The start and invalid dates are passed, in that order, as the two arguments to the
        // verify_detail_validate format.
        String couponValidate = String.format(getString(R.string.verify_detail_validate), mVerifyResult.getStartDate(), mVerifyResult.getInvalidDate());
        tvVerifyCouponValidate.setText(couponValidate);
        tvVerifyCouponTime.setText(mVerifyResult.getCheckDate());
    }
}
