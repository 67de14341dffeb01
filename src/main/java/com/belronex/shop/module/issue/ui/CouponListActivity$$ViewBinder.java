/*
 * Copies the views of a CouponListActivity layout into the activity's fields, and clears them
 * again. bind looks up each id in source through the Finder. findRequiredView insists that the
 * view exists, and castView converts it to the field's type. The quoted string names the field in
 * the Finder's error. unbind sets the same eight fields back to null, so bind must run before the
 * activity uses them.
 */
package com.belronex.shop.module.issue.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class CouponListActivity$$ViewBinder<T extends com.belronex.shop.module.issue.ui.CouponListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerStatusBar is a plain View, so it is stored without a castView step.
    view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
    target.headerStatusBar = view;
    view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
    target.rlHeader = finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
    view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    target.llHeaderTopRight = finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    view = finder.findRequiredView(source, R.id.tv_common_header_topright, "field 'tvHeaderTopRight'");
    target.tvHeaderTopRight = finder.castView(view, R.id.tv_common_header_topright, "field 'tvHeaderTopRight'");
    view = finder.findRequiredView(source, R.id.lv_issue_list, "field 'lvListView'");
    target.lvListView = finder.castView(view, R.id.lv_issue_list, "field 'lvListView'");
    view = finder.findRequiredView(source, R.id.sl_issue_list, "field 'swipeLayout'");
    target.swipeLayout = finder.castView(view, R.id.sl_issue_list, "field 'swipeLayout'");
    view = finder.findRequiredView(source, R.id.ll_issue_list_error, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.ll_issue_list_error, "field 'errorLayout'");
  }

  /**
   * Any field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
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
