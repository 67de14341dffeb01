/*
 * Binds each of the detail screen's twenty-one annotated view fields to the view with the matching
 * resource id, and clears them again. bind looks up every id in source through the Finder, casts
 * the view to the field's type and stores it on the target. unbind sets the same fields back to
 * null. Both methods must stay in step with the @Bind fields declared in VerifyDetailActivity.
 */
package com.belronex.shop.module.verify.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;

/**
 * Typed on the activity class so it also accepts subclasses; it writes the activity's
 * package-private fields directly, which only works from the same package.
 */
public class VerifyDetailActivity$$ViewBinder<T extends VerifyDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws an exception naming the field (the last argument) when source has no
   * view with that id, so every id listed here must exist in the inflated layout. castView also
   * throws if the found view is not of the field's type. The single local view variable is reused
   * for each lookup.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerStatusBar is declared as a plain View, so it is stored without going through castView.
    view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
    target.headerStatusBar = view;
    view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
    target.rlHeader = finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
    view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    target.llHeaderTopRight = finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    // tvVerifyCode later receives the grouped code string built in updateViews.
    view = finder.findRequiredView(source, R.id.tv_verifydetail_code, "field 'tvVerifyCode'");
    target.tvVerifyCode = finder.castView(view, R.id.tv_verifydetail_code, "field 'tvVerifyCode'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_lucky_consume, "field 'tvVerifyLuckyConsume'");
    target.tvVerifyLuckyConsume = finder.castView(view, R.id.tv_verifydetail_lucky_consume, "field 'tvVerifyLuckyConsume'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_lucky_reduce, "field 'tvVerifyLuckyReduce'");
    target.tvVerifyLuckyReduce = finder.castView(view, R.id.tv_verifydetail_lucky_reduce, "field 'tvVerifyLuckyReduce'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_lucky_pay, "field 'tvVerifyLuckyPay'");
    target.tvVerifyLuckyPay = finder.castView(view, R.id.tv_verifydetail_lucky_pay, "field 'tvVerifyLuckyPay'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_lucky_time, "field 'tvVerifyLuckyTime'");
    target.tvVerifyLuckyTime = finder.castView(view, R.id.tv_verifydetail_lucky_time, "field 'tvVerifyLuckyTime'");
    // The lucky and coupon containers are bound alongside their text views because updateViews
    // shows one container and hides the other.
    view = finder.findRequiredView(source, R.id.ll_verifydetail_lucky, "field 'llVerifyLucky'");
    target.llVerifyLucky = finder.castView(view, R.id.ll_verifydetail_lucky, "field 'llVerifyLucky'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_coupon_name, "field 'tvVerifyCouponName'");
    target.tvVerifyCouponName = finder.castView(view, R.id.tv_verifydetail_coupon_name, "field 'tvVerifyCouponName'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_coupon_type, "field 'tvVerifyCouponType'");
    target.tvVerifyCouponType = finder.castView(view, R.id.tv_verifydetail_coupon_type, "field 'tvVerifyCouponType'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_coupon_value, "field 'tvVerifyCouponValue'");
    target.tvVerifyCouponValue = finder.castView(view, R.id.tv_verifydetail_coupon_value, "field 'tvVerifyCouponValue'");
    // The value and gift rows are bound as containers separate from their text views because
    // updateCouponView toggles the row's visibility, not just the text.
    view = finder.findRequiredView(source, R.id.ll_verifydetail_coupon_value, "field 'llVerifyCouponValue'");
    target.llVerifyCouponValue = finder.castView(view, R.id.ll_verifydetail_coupon_value, "field 'llVerifyCouponValue'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_coupon_gift, "field 'tvVerifyCouponGift'");
    target.tvVerifyCouponGift = finder.castView(view, R.id.tv_verifydetail_coupon_gift, "field 'tvVerifyCouponGift'");
    view = finder.findRequiredView(source, R.id.ll_verifydetail_coupon_gift, "field 'llVerifyCouponGift'");
    target.llVerifyCouponGift = finder.castView(view, R.id.ll_verifydetail_coupon_gift, "field 'llVerifyCouponGift'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_coupon_consume, "field 'tvVerifyCouponConsume'");
    target.tvVerifyCouponConsume = finder.castView(view, R.id.tv_verifydetail_coupon_consume, "field 'tvVerifyCouponConsume'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_coupon_validate, "field 'tvVerifyCouponValidate'");
    target.tvVerifyCouponValidate = finder.castView(view, R.id.tv_verifydetail_coupon_validate, "field 'tvVerifyCouponValidate'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_coupon_limit, "field 'tvVerifyCouponLimit'");
    target.tvVerifyCouponLimit = finder.castView(view, R.id.tv_verifydetail_coupon_limit, "field 'tvVerifyCouponLimit'");
    view = finder.findRequiredView(source, R.id.tv_verifydetail_coupon_time, "field 'tvVerifyCouponTime'");
    target.tvVerifyCouponTime = finder.castView(view, R.id.tv_verifydetail_coupon_time, "field 'tvVerifyCouponTime'");
    view = finder.findRequiredView(source, R.id.ll_verifydetail_coupon, "field 'llVerifyCoupon'");
    target.llVerifyCoupon = finder.castView(view, R.id.ll_verifydetail_coupon, "field 'llVerifyCoupon'");
  }

  /**
   * Nulls every field set in bind so the activity no longer references the views after unbinding;
   * any field added to bind must be cleared here too.
   */
  @Override public void unbind(T target) {
    target.headerStatusBar = null;
    target.rlHeader = null;
    target.tvHeaderTitle = null;
    target.llHeaderTopRight = null;
    target.tvVerifyCode = null;
    target.tvVerifyLuckyConsume = null;
    target.tvVerifyLuckyReduce = null;
    target.tvVerifyLuckyPay = null;
    target.tvVerifyLuckyTime = null;
    target.llVerifyLucky = null;
    target.tvVerifyCouponName = null;
    target.tvVerifyCouponType = null;
    target.tvVerifyCouponValue = null;
    target.llVerifyCouponValue = null;
    target.tvVerifyCouponGift = null;
    target.llVerifyCouponGift = null;
    target.tvVerifyCouponConsume = null;
    target.tvVerifyCouponValidate = null;
    target.tvVerifyCouponLimit = null;
    target.tvVerifyCouponTime = null;
    target.llVerifyCoupon = null;
  }
}
