/*
 * Generated ButterKnife binder that fills the eight view fields of DiscountListActivity from its
 * layout and clears them again. bind must run before the activity touches any of those fields,
 * since each of them stays null until then; unbind sets them all back to null. Every id is looked
 * up through the Finder against the given source, so the activity's layout must contain all eight
 * ids.
 */
package com.belronex.shop.module.issue.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;
import com.belronex.shop.widget.EmptyLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 设置DiscountListActivity注入视图
 */
public class DiscountListActivity$$ViewBinder<T extends com.belronex.shop.module.issue.ui.DiscountListActivity> implements ButterKnife.ViewBinder<T> {

	/**
	 * Each field is found with findRequiredView, which fails with the quoted field description
	 * when the id is absent, then cast to the field's declared type with castView; headerStatusBar
	 * is a plain View and needs no cast.
	 */
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;

		view = (View) finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
		target.headerStatusBar = view;
		view = (View) finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
		target.rlHeader = (RelativeLayout) finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
		view = (View) finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
		target.tvHeaderTitle = (TextView) finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
		view = (View) finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
		target.llHeaderTopRight = (LinearLayout) finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
		view = (View) finder.findRequiredView(source, R.id.tv_common_header_topright, "field 'tvHeaderTopRight'");
		target.tvHeaderTopRight = (TextView) finder.castView(view, R.id.tv_common_header_topright, "field 'tvHeaderTopRight'");
		view = (View) finder.findRequiredView(source, R.id.lv_issue_list, "field 'lvListView'");
		target.lvListView = (StickyListHeadersListView) finder.castView(view, R.id.lv_issue_list, "field 'lvListView'");
		view = (View) finder.findRequiredView(source, R.id.sl_issue_list, "field 'swipeLayout'");
		target.swipeLayout = (SwipeRefreshLayout) finder.castView(view, R.id.sl_issue_list, "field 'swipeLayout'");
		view = (View) finder.findRequiredView(source, R.id.ll_issue_list_error, "field 'errorLayout'");
		target.errorLayout = (EmptyLayout) finder.castView(view, R.id.ll_issue_list_error, "field 'errorLayout'");
	}

	/**
	 * Nulls every bound field so the activity no longer holds references to the views after
	 * unbinding; any later use of a field before rebinding would hit null.
	 */
	@Override
	public void unbind(T target) {
		target.headerStatusBar = null;
		target.rlHeader = null;
		target.tvHeaderTitle = null;
		target.llHeaderTopRight = null;
		target.tvHeaderTopRight = null;
		target.lvListView = null;
		target.swipeLayout = null;
		target.errorLayout = null;
	}
}
