/*
 * Binds the views of a DiscoverListActivity layout to the activity's fields, and clears those
 * fields again. bind looks up each view by its id through the finder, casting it to the field's
 * declared type. The quoted field name goes into the failure message when a required view is
 * missing. unbind nulls the same eight fields so the activity stops referencing its views.
 */
package com.belronex.shop.module.issue.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class DiscoverListActivity$$ViewBinder<T extends DiscoverListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The order of lookups does not matter, since each view is resolved independently from source,
   * which is the activity or its root view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerStatusBar is declared as a plain View, so it is assigned without the castView step
    // used for the other seven fields.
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
   * Clears exactly the fields set in bind; any field added to bind must also be nulled here.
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
