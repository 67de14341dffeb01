/*
 * Connects the day-picker screen's fields to views in its layout and releases them again. bind
 * looks up each view by id in source, casts it to the field's declared type and stores it on
 * target. The quoted text names the field in the error raised when a required view is missing or
 * has the wrong type. unbind clears the same nine fields, so the screen holds no views after
 * teardown.
 */
package com.belronex.shop.module.issue.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class IssueDayPickerActivity$$ViewBinder<T extends com.belronex.shop.module.issue.ui.IssueDayPickerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerStatusBar is declared as a plain View, so it is stored without a cast, unlike every
    // later field.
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
    view = finder.findRequiredView(source, R.id.daypicker_issue_validate, "field 'daypickerValidate'");
    target.daypickerValidate = finder.castView(view, R.id.daypicker_issue_validate, "field 'daypickerValidate'");
    view = finder.findRequiredView(source, R.id.tv_daypicker_validate_name, "field 'tvValidateName'");
    target.tvValidateName = finder.castView(view, R.id.tv_daypicker_validate_name, "field 'tvValidateName'");
    view = finder.findRequiredView(source, R.id.tv_daypicker_validate, "field 'tvValidate'");
    target.tvValidate = finder.castView(view, R.id.tv_daypicker_validate, "field 'tvValidate'");
    view = finder.findRequiredView(source, R.id.tv_daypicker_day, "field 'tvDay'");
    target.tvDay = finder.castView(view, R.id.tv_daypicker_day, "field 'tvDay'");
  }

  @Override
  public void unbind(T target) {
    // Clears the fields in the same order bind sets them; a field added to bind must also be
    // cleared here.
    target.headerStatusBar = null;
    target.rlHeader = null;
    target.tvHeaderTitle = null;
    target.llHeaderTopRight = null;
    target.tvHeaderTopRight = null;
    target.daypickerValidate = null;
    target.tvValidateName = null;
    target.tvValidate = null;
    target.tvDay = null;
  }
}
