/*
 * Binds the member tab's fifteen views to the fragment's fields and sets all of them to null again
 * on unbind. Each view is found by resource id in the given source. Views whose fields have a
 * specific widget type are cast with castView. The quoted field text names the field in
 * ButterKnife's error when a required view is absent or of the wrong type. bind must run before
 * the fragment reads any of these fields, because they stay null until then.
 */
package com.belronex.shop.module.member.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class MemberFragment$$ViewBinder<T extends MemberFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Five shared header views come first, then the account, contact, setting, share, suggestion,
   * update and about rows, then the version text.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No cast is needed here, because headerStatusBar is declared as a plain View.
    view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
    target.headerStatusBar = view;
    // The header views use the common-header ids, so the layout in use must include that header or
    // the required lookup fails.
    view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
    target.rlHeader = finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
    view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    target.llHeaderTopRight = finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    view = finder.findRequiredView(source, R.id.rl_common_header_topleft, "field 'rlHeaderTopLeft'");
    target.rlHeaderTopLeft = finder.castView(view, R.id.rl_common_header_topleft, "field 'rlHeaderTopLeft'");
    // From here on the ids belong to the member tab's own rows. Each one is cast to the
    // LinearLayout, RelativeLayout or TextView type its field declares.
    view = finder.findRequiredView(source, R.id.tv_member_account, "field 'tvMemberAccount'");
    target.tvMemberAccount = finder.castView(view, R.id.tv_member_account, "field 'tvMemberAccount'");
    view = finder.findRequiredView(source, R.id.rl_member_account, "field 'rlMemberAccount'");
    target.rlMemberAccount = finder.castView(view, R.id.rl_member_account, "field 'rlMemberAccount'");
    view = finder.findRequiredView(source, R.id.ll_member_callbd, "field 'llMemberCallbd'");
    target.llMemberCallbd = finder.castView(view, R.id.ll_member_callbd, "field 'llMemberCallbd'");
    view = finder.findRequiredView(source, R.id.ll_member_call400, "field 'llMemberCall400'");
    target.llMemberCall400 = finder.castView(view, R.id.ll_member_call400, "field 'llMemberCall400'");
    view = finder.findRequiredView(source, R.id.ll_member_setting, "field 'llMemberSetting'");
    target.llMemberSetting = finder.castView(view, R.id.ll_member_setting, "field 'llMemberSetting'");
    view = finder.findRequiredView(source, R.id.ll_member_share, "field 'llMemberShare'");
    target.llMemberShare = finder.castView(view, R.id.ll_member_share, "field 'llMemberShare'");
    view = finder.findRequiredView(source, R.id.ll_member_suggest, "field 'llMemberSuggest'");
    target.llMemberSuggest = finder.castView(view, R.id.ll_member_suggest, "field 'llMemberSuggest'");
    view = finder.findRequiredView(source, R.id.ll_member_update, "field 'llMemberUpdate'");
    target.llMemberUpdate = finder.castView(view, R.id.ll_member_update, "field 'llMemberUpdate'");
    view = finder.findRequiredView(source, R.id.ll_member_about, "field 'llMemberAbout'");
    target.llMemberAbout = finder.castView(view, R.id.ll_member_about, "field 'llMemberAbout'");
    view = finder.findRequiredView(source, R.id.tv_member_version, "field 'tvMemberVersion'");
    target.tvMemberVersion = finder.castView(view, R.id.tv_member_version, "field 'tvMemberVersion'");
  }

  /**
   * Clears all fifteen fields, matching bind one for one, so the fragment holds no view references
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.headerStatusBar = null;
    target.rlHeader = null;
    target.tvHeaderTitle = null;
    target.llHeaderTopRight = null;
    target.rlHeaderTopLeft = null;
    target.tvMemberAccount = null;
    target.rlMemberAccount = null;
    target.llMemberCallbd = null;
    target.llMemberCall400 = null;
    target.llMemberSetting = null;
    target.llMemberShare = null;
    target.llMemberSuggest = null;
    target.llMemberUpdate = null;
    target.llMemberAbout = null;
    target.tvMemberVersion = null;
  }
}
