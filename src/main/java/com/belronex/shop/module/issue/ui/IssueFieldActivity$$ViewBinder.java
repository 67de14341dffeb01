/*
 * Connects the field-selection screen's seven fields to views in its layout by id, casting each to
 * its declared type, and clears all of them in unbind. A missing or wrongly typed view fails
 * inside bind, and the quoted field name appears in its message.
 */
package com.belronex.shop.module.issue.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class IssueFieldActivity$$ViewBinder<T extends com.belronex.shop.module.issue.ui.IssueFieldActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerStatusBar is a plain View, so it is the one field stored without a cast.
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
    view = finder.findRequiredView(source, R.id.lv_field_list, "field 'lvFieldList'");
    target.lvFieldList = finder.castView(view, R.id.lv_field_list, "field 'lvFieldList'");
    // errorLayout is cast to the EmptyLayout type it has in the activity.
    view = finder.findRequiredView(source, R.id.ll_field_list_error, "field 'errorLayout'");
    target.errorLayout = finder.castView(view, R.id.ll_field_list_error, "field 'errorLayout'");
  }

  @Override
  public void unbind(T target) {
    // Each field set in bind is cleared here, so the two lists of fields must stay matched.
    target.headerStatusBar = null;
    target.rlHeader = null;
    target.tvHeaderTitle = null;
    target.llHeaderTopRight = null;
    target.tvHeaderTopRight = null;
    target.lvFieldList = null;
    target.errorLayout = null;
  }
}
