/*
 * Connects FeedbackActivity's header views and its two input boxes to the activity's fields. bind
 * looks up each required id in the source and casts the view to the field's type, and unbind
 * clears all six fields.
 */
package com.belronex.shop.module.member.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name when an id is missing, so the layout
        // must contain every id that FeedbackActivity binds.
        view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
        // A field declared as a plain View needs no castView.
        target.headerStatusBar = view;
        view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
        target.rlHeader = finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
        view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
        target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
        view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
        target.llHeaderTopRight = finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
        // castView checks that the found view fits the EditText field, so a different widget under
        // this id fails at binding rather than later.
        view = finder.findRequiredView(source, R.id.et_feedback_content, "field 'etFeedbackContent'");
        target.etFeedbackContent = finder.castView(view, R.id.et_feedback_content, "field 'etFeedbackContent'");
        view = finder.findRequiredView(source, R.id.et_feedback_contact, "field 'etFeedbackContact'");
        target.etFeedbackContact = finder.castView(view, R.id.et_feedback_contact, "field 'etFeedbackContact'");
    }

    @Override public void unbind(T target) {
        target.headerStatusBar = null;
        target.rlHeader = null;
        target.tvHeaderTitle = null;
        target.llHeaderTopRight = null;
        target.etFeedbackContent = null;
        target.etFeedbackContact = null;
    }
}
