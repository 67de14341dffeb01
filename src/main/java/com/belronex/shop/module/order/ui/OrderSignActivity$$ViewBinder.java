/*
 * Attaches the activity's header and sign-input views to its fields, and clears them again on
 * unbind. bind must run before the activity touches any of these fields.
 */
package com.belronex.shop.module.order.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class OrderSignActivity$$ViewBinder<T extends OrderSignActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * Each view is looked up as required. If an id is missing from the inflated layout, the lookup
	 * fails, and the quoted field description is what appears in that error.
	 */
	public void bind(ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.header_status_bar,
				"field 'headerStatusBar'");
		// No cast is needed here because the field is a plain View.
		target.headerStatusBar = view;
		view = finder.findRequiredView(source, R.id.rl_common_header,
				"field 'rlHeader'");
		// castView checks that the found view matches the field's declared type.
		target.rlHeader = finder.castView(view, R.id.rl_common_header,
				"field 'rlHeader'");
		view = finder.findRequiredView(source, R.id.tv_common_header_title,
				"field 'tvHeaderTitle'");
		target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title,
				"field 'tvHeaderTitle'");
		view = finder.findRequiredView(source, R.id.ll_common_header_topright,
				"field 'llHeaderTopRight'");
		target.llHeaderTopRight = finder.castView(view,
				R.id.ll_common_header_topright, "field 'llHeaderTopRight'");

		view = finder.findRequiredView(source, R.id.tv_ordersign_validator,
				"field 'tvSignValidator'");
		target.tvSignValidator = finder.castView(view, R.id.tv_ordersign_validator,
				"field 'tvSignValidator'");
		view = finder.findRequiredView(source, R.id.et_ordersign_input,
				"field 'etSignInput'");
		target.etSignInput = finder.castView(view, R.id.et_ordersign_input,
				"field 'etSignInput'");
	}

	/**
	 * Nulling each field drops the views, so the target no longer holds references to them. Any
	 * use of these fields after unbind will hit null.
	 */
	public void unbind(T target) {
		target.headerStatusBar = null;
		target.rlHeader = null;
		target.tvHeaderTitle = null;
		target.llHeaderTopRight = null;

		target.tvSignValidator = null;
		target.etSignInput = null;
	}
}
