/*
 * Binds the views of the discover-publishing screen to the matching fields of
 * DiscoverIssueActivity through ButterKnife's ViewBinder interface. bind receives a finder and a
 * source (the activity or its root view). For each id it looks up the view, casts it to the
 * field's type and stores it on the target. unbind later sets the same seven fields back to null.
 */
package com.belronex.shop.module.issue.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;
import com.belronex.shop.widget.SubGridView;

public class DiscoverIssueActivity$$ViewBinder<T extends DiscoverIssueActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The status-bar placeholder is stored as a plain View, so it needs no cast, while every other
    // field goes through castView to match its declared type. The quoted text names the field in
    // the error ButterKnife raises when the id is absent from the layout.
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
    view = finder.findRequiredView(source, R.id.et_discover_title, "field 'etDiscoverTitle'");
    target.etDiscoverTitle = finder.castView(view, R.id.et_discover_title, "field 'etDiscoverTitle'");
    view = finder.findRequiredView(source, R.id.gv_discover_image, "field 'gvDiscoverImage'");
    target.gvDiscoverImage = finder.castView(view, R.id.gv_discover_image, "field 'gvDiscoverImage'");
  }

  @Override public void unbind(T target) {
    target.headerStatusBar = null;
    target.rlHeader = null;
    target.tvHeaderTitle = null;
    target.llHeaderTopRight = null;
    target.tvHeaderTopRight = null;
    target.etDiscoverTitle = null;
    target.gvDiscoverImage = null;
  }
}
