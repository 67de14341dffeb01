/*
 * Connects each view field that VerifyActivity marks with @Bind to the view with that resource id
 * inside the given source. For each field it finds the view through ButterKnife's Finder, checks
 * the view's type and assigns it; unbind later clears every one of those fields. findRequiredView
 * fails when an id is absent from the layout, and castView fails when the view's class differs
 * from the field's type. Both use the quoted "field '…'" text in their error message, so a broken
 * layout shows up at bind time rather than as a later null access.
 */
package com.belronex.shop.module.verify.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class VerifyActivity$$ViewBinder<T extends VerifyActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the activity's layout is in place, since every lookup searches source for its
   * id. The target fields are package-private in VerifyActivity, so this class in the same package
   * can assign them directly.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each pair of lines finds a view and then stores it in
    // its field.
    View view;
    // headerStatusBar is declared as a plain View, so it is assigned without castView.
    view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
    target.headerStatusBar = view;
    view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
    // castView checks the found view against the field's declared type, here RelativeLayout.
    // Changing that view's class in the layout makes bind fail at this line.
    target.rlHeader = finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
    view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    target.llHeaderTopRight = finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    view = finder.findRequiredView(source, R.id.ll_verify_validate, "field 'llVerifyValidate'");
    target.llVerifyValidate = finder.castView(view, R.id.ll_verify_validate, "field 'llVerifyValidate'");
    // The layout must use ValidateEditText for this id, or the cast fails.
    view = finder.findRequiredView(source, R.id.et_verify_validate, "field 'etVerifyValidate'");
    target.etVerifyValidate = finder.castView(view, R.id.et_verify_validate, "field 'etVerifyValidate'");
    view = finder.findRequiredView(source, R.id.tv_verify_validate_hint1, "field 'tvVerifyValidateHint1'");
    target.tvVerifyValidateHint1 = finder.castView(view, R.id.tv_verify_validate_hint1, "field 'tvVerifyValidateHint1'");
    view = finder.findRequiredView(source, R.id.tv_verify_validate_hint2, "field 'tvVerifyValidateHint2'");
    target.tvVerifyValidateHint2 = finder.castView(view, R.id.tv_verify_validate_hint2, "field 'tvVerifyValidateHint2'");
    view = finder.findRequiredView(source, R.id.ll_verify_validate_scan, "field 'llVerifyValidateScan'");
    target.llVerifyValidateScan = finder.castView(view, R.id.ll_verify_validate_scan, "field 'llVerifyValidateScan'");
    view = finder.findRequiredView(source, R.id.ll_verify_validate_history, "field 'llVerifyValidateHistory'");
    target.llVerifyValidateHistory = finder.castView(view, R.id.ll_verify_validate_history, "field 'llVerifyValidateHistory'");
    // The ten digit keys are bound one by one, each id to the field of the same digit.
    // VerifyActivity.onClick switches on these same ids, so renaming an id means changing both
    // places.
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_1, "field 'btnKeyboardDigit1'");
    target.btnKeyboardDigit1 = finder.castView(view, R.id.btn_keyboard_digit_1, "field 'btnKeyboardDigit1'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_2, "field 'btnKeyboardDigit2'");
    target.btnKeyboardDigit2 = finder.castView(view, R.id.btn_keyboard_digit_2, "field 'btnKeyboardDigit2'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_3, "field 'btnKeyboardDigit3'");
    target.btnKeyboardDigit3 = finder.castView(view, R.id.btn_keyboard_digit_3, "field 'btnKeyboardDigit3'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_4, "field 'btnKeyboardDigit4'");
    target.btnKeyboardDigit4 = finder.castView(view, R.id.btn_keyboard_digit_4, "field 'btnKeyboardDigit4'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_5, "field 'btnKeyboardDigit5'");
    target.btnKeyboardDigit5 = finder.castView(view, R.id.btn_keyboard_digit_5, "field 'btnKeyboardDigit5'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_6, "field 'btnKeyboardDigit6'");
    target.btnKeyboardDigit6 = finder.castView(view, R.id.btn_keyboard_digit_6, "field 'btnKeyboardDigit6'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_7, "field 'btnKeyboardDigit7'");
    target.btnKeyboardDigit7 = finder.castView(view, R.id.btn_keyboard_digit_7, "field 'btnKeyboardDigit7'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_8, "field 'btnKeyboardDigit8'");
    target.btnKeyboardDigit8 = finder.castView(view, R.id.btn_keyboard_digit_8, "field 'btnKeyboardDigit8'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_9, "field 'btnKeyboardDigit9'");
    target.btnKeyboardDigit9 = finder.castView(view, R.id.btn_keyboard_digit_9, "field 'btnKeyboardDigit9'");
    view = finder.findRequiredView(source, R.id.btn_keyboard_digit_0, "field 'btnKeyboardDigit0'");
    target.btnKeyboardDigit0 = finder.castView(view, R.id.btn_keyboard_digit_0, "field 'btnKeyboardDigit0'");
    // The validate key is bound last. Its click is the only path to a network check.
    view = finder.findRequiredView(source, R.id.btn_keyboard_validate, "field 'btnKeyboardValidate'");
    target.btnKeyboardValidate = finder.castView(view, R.id.btn_keyboard_validate, "field 'btnKeyboardValidate'");
  }

  @Override public void unbind(T target) {
    target.headerStatusBar = null;
    target.rlHeader = null;
    target.tvHeaderTitle = null;
    target.llHeaderTopRight = null;
    target.llVerifyValidate = null;
    target.etVerifyValidate = null;
    target.tvVerifyValidateHint1 = null;
    target.tvVerifyValidateHint2 = null;
    target.llVerifyValidateScan = null;
    target.llVerifyValidateHistory = null;
    target.btnKeyboardDigit1 = null;
    target.btnKeyboardDigit2 = null;
    target.btnKeyboardDigit3 = null;
    target.btnKeyboardDigit4 = null;
    target.btnKeyboardDigit5 = null;
    target.btnKeyboardDigit6 = null;
    target.btnKeyboardDigit7 = null;
    target.btnKeyboardDigit8 = null;
    target.btnKeyboardDigit9 = null;
    target.btnKeyboardDigit0 = null;
    // Last of the twenty-one fields cleared, matching the last assignment in bind.
    target.btnKeyboardValidate = null;
  }
}
