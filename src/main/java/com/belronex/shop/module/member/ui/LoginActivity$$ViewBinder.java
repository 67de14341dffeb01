/*
 * Binds the login screen's five widgets to the activity's fields, and clears them again on unbind.
 * For each field it looks up the view by resource id in the given source and casts it to the
 * field's declared type. The quoted text names the field in ButterKnife's error if a required view
 * is missing or has the wrong type. bind must run before the activity touches any of these fields.
 */
package com.belronex.shop.module.member.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;
import com.belronex.shop.widget.ClearEditText;
import com.belronex.shop.widget.PasswdEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: findRequiredView locates the view, then castView converts it to
   * the field's type, such as ClearEditText or PasswdEditText.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_login_validator, "field 'tvLoginValidator'");
    target.tvLoginValidator = finder.castView(view, R.id.tv_login_validator, "field 'tvLoginValidator'");
    view = finder.findRequiredView(source, R.id.iv_login_username, "field 'ivLoginUsername'");
    target.ivLoginUsername = finder.castView(view, R.id.iv_login_username, "field 'ivLoginUsername'");
    view = finder.findRequiredView(source, R.id.et_login_username, "field 'etLoginUsername'");
    target.etLoginUsername = finder.castView(view, R.id.et_login_username, "field 'etLoginUsername'");
    view = finder.findRequiredView(source, R.id.iv_login_password, "field 'ivLoginPassword'");
    target.ivLoginPassword = finder.castView(view, R.id.iv_login_password, "field 'ivLoginPassword'");
    view = finder.findRequiredView(source, R.id.et_login_password, "field 'etLoginPassword'");
    target.etLoginPassword = finder.castView(view, R.id.et_login_password, "field 'etLoginPassword'");
  }

  /**
   * Sets the same five fields to null, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.tvLoginValidator = null;
    target.ivLoginUsername = null;
    target.etLoginUsername = null;
    target.ivLoginPassword = null;
    target.etLoginPassword = null;
  }
}
