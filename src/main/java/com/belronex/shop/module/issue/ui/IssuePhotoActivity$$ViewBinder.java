/*
 * Looks up each header view and the photo pager of the photo viewer screen by resource id and
 * stores it in the matching field of the target activity. bind resolves every id through the
 * finder against the source, and every lookup is required, so a layout without one of these ids is
 * reported as an error during bind instead of leaving a null field. unbind sets the same seven
 * fields back to null, so the activity no longer holds those views after unbinding.
 */
package com.belronex.shop.module.issue.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class IssuePhotoActivity$$ViewBinder<T extends com.belronex.shop.module.issue.ui.IssuePhotoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each string names the target field for the finder's error message. headerStatusBar is stored
   * as a plain View with no cast, while the other fields are cast to their declared widget types.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
    target.headerStatusBar = view;
    view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlCommonHeader'");
    target.rlCommonHeader = (RelativeLayout) finder.castView(view, R.id.rl_common_header, "field 'rlCommonHeader'");
    view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = (TextView) finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.iv_common_header_topright, "field 'ivTopRight'");
    target.ivTopRight = (ImageView) finder.castView(view, R.id.iv_common_header_topright, "field 'ivTopRight'");
    view = finder.findRequiredView(source, R.id.tv_common_header_topright, "field 'tvTopRight'");
    target.tvTopRight = (TextView) finder.castView(view, R.id.tv_common_header_topright, "field 'tvTopRight'");
    view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llTopRight'");
    target.llTopRight = (LinearLayout) finder.castView(view, R.id.ll_common_header_topright, "field 'llTopRight'");
    view = finder.findRequiredView(source, R.id.viewpager_photo_show, "field 'pagerIssuePhoto'");
    target.pagerIssuePhoto = (ViewPager) finder.castView(view, R.id.viewpager_photo_show, "field 'pagerIssuePhoto'");
  }

  /**
   * Clears exactly the fields that bind assigned, one for one, so adding a bound field means
   * adding it in both methods.
   */
  @Override public void unbind(T target) {
    target.headerStatusBar = null;
    target.rlCommonHeader = null;
    target.tvHeaderTitle = null;
    target.ivTopRight = null;
    target.tvTopRight = null;
    target.llTopRight = null;
    target.pagerIssuePhoto = null;
  }
}
