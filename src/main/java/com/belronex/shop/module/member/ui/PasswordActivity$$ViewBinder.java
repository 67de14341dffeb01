/*
 * Binds the seven views of a PasswordActivity layout to that activity's fields by id, and clears
 * those fields again on unbind. Each lookup goes through findRequiredView, which takes a
 * description string for its failure message. Every field except headerStatusBar then goes through
 * castView, which converts the found View to the field's declared type. unbind nulls the same
 * seven fields so the activity keeps no view references afterwards.
 */
package com.belronex.shop.module.member.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;
import com.belronex.shop.widget.PasswdEditText;

public class PasswordActivity$$ViewBinder<T extends PasswordActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Reused for each lookup; headerStatusBar is declared as a plain View, so its result is
        // assigned directly without castView.
        View view;
        view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
        target.headerStatusBar = view;
        view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
        target.rlHeader = finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
        view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
        target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
        view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
        target.llHeaderTopRight = finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
        view = finder.findRequiredView(source, R.id.et_password_old, "field 'etPasswordOld'");
        target.etPasswordOld = finder.castView(view, R.id.et_password_old, "field 'etPasswordOld'");
        view = finder.findRequiredView(source, R.id.et_password_new, "field 'etPasswordNew'");
        target.etPasswordNew = finder.castView(view, R.id.et_password_new, "field 'etPasswordNew'");
        view = finder.findRequiredView(source, R.id.et_password_confirm, "field 'etPasswordConfirm'");
        target.etPasswordConfirm = finder.castView(view, R.id.et_password_confirm, "field 'etPasswordConfirm'");
    }

    /**
     * Clears exactly the seven fields that bind sets. A field added to bind needs a matching line
     * here, or it keeps pointing at an old view.
     */
    @Override
    public void unbind(T target) {
        target.headerStatusBar = null;
        target.rlHeader = null;
        target.tvHeaderTitle = null;
        target.llHeaderTopRight = null;
        target.etPasswordOld = null;
        target.etPasswordNew = null;
        target.etPasswordConfirm = null;
    }
}
