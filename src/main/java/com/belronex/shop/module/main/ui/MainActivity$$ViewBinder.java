/*
 * Binds the fragment content frame and the tab host, the second found under the platform's tabhost
 * id, into the target activity's fields, and clears both on unbind. Both lookups are required, so
 * a layout missing either id is reported as an error during bind.
 */
package com.belronex.shop.module.main.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belronex.shop.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class MainActivity$$ViewBinder<T extends com.belronex.shop.module.main.ui.MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_main_tabcontent, "field 'flTabcontent'");
    target.flTabcontent = finder.castView(view, R.id.fl_main_tabcontent, "field 'flTabcontent'");
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'flTabhost'");
    // castView takes its return type from the field's declared type, so no explicit cast is
    // written here.
    target.flTabhost = finder.castView(view, android.R.id.tabhost, "field 'flTabhost'");
  }

  @Override public void unbind(T target) {
    target.flTabcontent = null;
    target.flTabhost = null;
  }
}
