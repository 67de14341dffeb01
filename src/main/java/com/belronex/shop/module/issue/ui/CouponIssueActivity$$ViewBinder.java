/*
 * Connects CouponIssueActivity to its layout. bind looks up each view by resource id in the given
 * source, casts it to the declared widget type and stores it in the matching activity field.
 * unbind sets those same fields back to null. Both methods cover the same twenty-three fields, so
 * a view added to or removed from the activity must be changed in both. bind must run before the
 * activity touches any of these fields, and after unbind every one of them is null again.
 */
package com.belronex.shop.module.issue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;
import com.belronex.shop.widget.MultiSelectCheckBox;
import com.belronex.shop.widget.SingleSelectCheckBox;

/**
 * Generic over T so one binder serves CouponIssueActivity or any subclass of it. It writes the
 * fields directly, which works because they are package-private and this class is in the same
 * package.
 */
public class CouponIssueActivity$$ViewBinder<T extends CouponIssueActivity> implements ButterKnife.ViewBinder<T>
{
	/**
	 * Every lookup uses findRequiredView, so a view missing from the source layout ends binding
	 * with an error that names the field through its description string. castView reports the same
	 * description when the view under that id is not of the expected class. The order of the
	 * lookups does not change the result, because each pair of calls writes only its own field.
	 */
	@Override
	public void bind(ButterKnife.Finder finder, final T target, Object source)
	{
		View view;
		// The status-bar spacer is kept as a plain View, so it needs no cast; initHeaderView later
		// sets its height from the system bar config.
		view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
		target.headerStatusBar = view;
		view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
		target.rlHeader = (RelativeLayout) finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
		view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
		target.tvHeaderTitle = (TextView) finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
		view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
		target.llHeaderTopRight = (LinearLayout) finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
		view = finder.findRequiredView(source, R.id.tv_common_header_topright, "field 'tvHeaderTopRight'");
		target.tvHeaderTopRight = (TextView) finder.castView(view, R.id.tv_common_header_topright, "field 'tvHeaderTopRight'");
		view = finder.findRequiredView(source, R.id.sl_issue_coupon, "field 'slCoupon'");
		target.slCoupon = (ScrollView) finder.castView(view, R.id.sl_issue_coupon, "field 'slCoupon'");
		// The custom selector widgets are cast the same way as the platform widgets. A layout that
		// puts a different class under one of these ids fails here, before the activity calls
		// measureWidth or setData on it.
		view = finder.findRequiredView(source, R.id.single_checkbox_type, "field 'scbCouponType'");
		target.scbCouponType = (SingleSelectCheckBox) finder.castView(view, R.id.single_checkbox_type, "field 'scbCouponType'");
		view = finder.findRequiredView(source, R.id.ll_coupon_face, "field 'llCouponFace'");
		target.llCouponFace = (LinearLayout) finder.castView(view, R.id.ll_coupon_face, "field 'llCouponFace'");
		view = finder.findRequiredView(source, R.id.tv_coupon_face, "field 'tvCouponFace'");
		target.tvCouponFace = (TextView) finder.castView(view, R.id.tv_coupon_face, "field 'tvCouponFace'");
		view = finder.findRequiredView(source, R.id.et_coupon_face, "field 'etCouponFace'");
		target.etCouponFace = (EditText) finder.castView(view, R.id.et_coupon_face, "field 'etCouponFace'");
		view = finder.findRequiredView(source, R.id.ll_coupon_gift, "field 'llCouponGift'");
		target.llCouponGift = (LinearLayout) finder.castView(view, R.id.ll_coupon_gift, "field 'llCouponGift'");
		view = finder.findRequiredView(source, R.id.tv_coupon_gift, "field 'tvCouponGift'");
		target.tvCouponGift = (TextView) finder.castView(view, R.id.tv_coupon_gift, "field 'tvCouponGift'");
		view = finder.findRequiredView(source, R.id.et_coupon_gift, "field 'etCouponGift'");
		target.etCouponGift = (EditText) finder.castView(view, R.id.et_coupon_gift, "field 'etCouponGift'");
		view = finder.findRequiredView(source, R.id.tv_coupon_limit, "field 'tvCouponLimit'");
		target.tvCouponLimit = (TextView) finder.castView(view, R.id.tv_coupon_limit, "field 'tvCouponLimit'");
		view = finder.findRequiredView(source, R.id.et_coupon_limit, "field 'etCouponLimit'");
		target.etCouponLimit = (EditText) finder.castView(view, R.id.et_coupon_limit, "field 'etCouponLimit'");
		view = finder.findRequiredView(source, R.id.tv_coupon_validate, "field 'tvCouponValidate'");
		target.tvCouponValidate = (TextView) finder.castView(view, R.id.tv_coupon_validate, "field 'tvCouponValidate'");
		view = finder.findRequiredView(source, R.id.tv_coupon_publish, "field 'tvCouponPublish'");
		target.tvCouponPublish = (TextView) finder.castView(view, R.id.tv_coupon_publish, "field 'tvCouponPublish'");
		view = finder.findRequiredView(source, R.id.et_coupon_publish, "field 'etCouponPublish'");
		target.etCouponPublish = (EditText) finder.castView(view, R.id.et_coupon_publish, "field 'etCouponPublish'");
		view = finder.findRequiredView(source, R.id.iv_coupon_more, "field 'ivCouponMore'");
		target.ivCouponMore = (ImageView) finder.castView(view, R.id.iv_coupon_more, "field 'ivCouponMore'");
		view = finder.findRequiredView(source, R.id.single_checkbox_percount, "field 'scbCouponPerCount'");
		target.scbCouponPerCount = (SingleSelectCheckBox) finder.castView(view, R.id.single_checkbox_percount, "field 'scbCouponPerCount'");
		view = finder.findRequiredView(source, R.id.single_checkbox_time, "field 'scbCouponTime'");
		target.scbCouponTime = (SingleSelectCheckBox) finder.castView(view, R.id.single_checkbox_time, "field 'scbCouponTime'");
		view = finder.findRequiredView(source, R.id.multi_checkbox_range, "field 'mcbCouponRange'");
		target.mcbCouponRange = (MultiSelectCheckBox) finder.castView(view, R.id.multi_checkbox_range, "field 'mcbCouponRange'");
		view = finder.findRequiredView(source, R.id.ll_coupon_more, "field 'llCouponMore'");
		target.llCouponMore = (LinearLayout) finder.castView(view, R.id.ll_coupon_more, "field 'llCouponMore'");
	}
	/**
	 * Clears every field that bind set, in the same order, so the activity stops holding
	 * references to the view tree. Code that runs after this call sees null in each of these
	 * fields.
	 */
	@Override
	public void unbind(T target)
	{
		target.headerStatusBar = null;
		target.rlHeader = null;
		target.tvHeaderTitle = null;
		target.llHeaderTopRight = null;
		target.tvHeaderTopRight = null;
		target.slCoupon = null;
		target.scbCouponType = null;
		target.llCouponFace = null;
		target.tvCouponFace = null;
		target.etCouponFace = null;
		target.llCouponGift = null;
		target.tvCouponGift = null;
		target.etCouponGift = null;
		target.tvCouponLimit = null;
		target.etCouponLimit = null;
		target.tvCouponValidate = null;
		target.tvCouponPublish = null;
		target.etCouponPublish = null;
		target.ivCouponMore = null;
		target.scbCouponPerCount = null;
		target.scbCouponTime = null;
		target.mcbCouponRange = null;
		target.llCouponMore = null;
	}
}
