/*
 * Copies HomeFragment's view fields out of a layout by id and clears them again, following
 * ButterKnife's ViewBinder contract. bind does one findRequiredView per field and then a castView
 * to the field's type. The exceptions are headerStatusBar and validateKeyboard, which are plain
 * View fields and take the found view uncast. unbind nulls the same 27 fields, so the fragment no
 * longer holds these views once it has run.
 */
package com.belronex.shop.module.home.ui;

import android.view.View;

import com.belronex.shop.R;

/**
 * T is bounded by HomeFragment so each target field can be written directly. This works because
 * the fields are package-private and this class sits in the same package.
 */
public class HomeFragment$$ViewBinder<T extends com.belronex.shop.module.home.ui.HomeFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * source is the root searched for each id and is handed unchanged to every lookup; the finder
   * decides how it is searched.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the field in the error findRequiredView raises when the id is
    // absent. A layout lacking any of these ids therefore stops bind with that error instead of
    // leaving a null field.
    view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
    target.headerStatusBar = view;
    view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
    // castView converts the found view to the field's declared type; a layout element of another
    // type fails here, and the message names the field.
    target.rlHeader = finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
    view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
    view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    target.llHeaderTopRight = finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
    view = finder.findRequiredView(source, R.id.rl_common_header_topleft, "field 'rlHeaderTopLeft'");
    target.rlHeaderTopLeft = finder.castView(view, R.id.rl_common_header_topleft, "field 'rlHeaderTopLeft'");
    view = finder.findRequiredView(source, R.id.tv_home_header, "field 'tvHomeHeader'");
    target.tvHomeHeader = finder.castView(view, R.id.tv_home_header, "field 'tvHomeHeader'");
    view = finder.findRequiredView(source, R.id.tv_home_validate_hint1, "field 'tvHomeValidateHint1'");
    target.tvHomeValidateHint1 = finder.castView(view, R.id.tv_home_validate_hint1, "field 'tvHomeValidateHint1'");
    view = finder.findRequiredView(source, R.id.tv_home_validate_hint2, "field 'tvHomeValidateHint2'");
    target.tvHomeValidateHint2 = finder.castView(view, R.id.tv_home_validate_hint2, "field 'tvHomeValidateHint2'");
    view = finder.findRequiredView(source, R.id.ll_home_validate, "field 'llHomeValidate'");
    target.llHomeValidate = finder.castView(view, R.id.ll_home_validate, "field 'llHomeValidate'");
    view = finder.findRequiredView(source, R.id.ll_home_header, "field 'llHomeHeader'");
    target.llHomeHeader = finder.castView(view, R.id.ll_home_header, "field 'llHomeHeader'");
    view = finder.findRequiredView(source, R.id.ll_home_validate_scan, "field 'llHomeValidateScan'");
    target.llHomeValidateScan = finder.castView(view, R.id.ll_home_validate_scan, "field 'llHomeValidateScan'");
    view = finder.findRequiredView(source, R.id.ll_home_validate_history, "field 'llHomeValidateHistory'");
    target.llHomeValidateHistory = finder.castView(view, R.id.ll_home_validate_history, "field 'llHomeValidateHistory'");
    // The grid must be a SubGridView element in the layout, since the cast targets that class.
    view = finder.findRequiredView(source, R.id.gv_home_function, "field 'gvHomeFunction'");
    target.gvHomeFunction = finder.castView(view, R.id.gv_home_function, "field 'gvHomeFunction'");
    // Likewise, the code field has to be a ValidateEditText element for this cast to pass.
    view = finder.findRequiredView(source, R.id.et_home_validate, "field 'etHomeValidate'");
    target.etHomeValidate = finder.castView(view, R.id.et_home_validate, "field 'etHomeValidate'");
    // The keyboard container needs no cast because the field is a plain View, so any view type
    // with this id is accepted.
    view = finder.findRequiredView(source, R.id.keyboard_invalidate, "field 'validateKeyboard'");
    target.validateKeyboard = view;
    view = finder.findRequiredView(source, R.id.rl_keyboard_toggle, "field 'rlKeyboardToggle'");
    target.rlKeyboardToggle = finder.castView(view, R.id.rl_keyboard_toggle, "field 'rlKeyboardToggle'");
    // The ten digit keys and the validate key are bound as TextView, so any element that is or
    // extends TextView passes the cast.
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
    view = finder.findRequiredView(source, R.id.btn_keyboard_validate, "field 'btnKeyboardValidate'");
    target.btnKeyboardValidate = finder.castView(view, R.id.btn_keyboard_validate, "field 'btnKeyboardValidate'");
  }

  /**
   * Each field set in bind is nulled once, and the order does not matter. Only the fragment's
   * references are cleared; listeners registered on the views stay on the views.
   */
  @Override public void unbind(T target) {
    target.headerStatusBar = null;
    target.rlHeader = null;
    target.tvHeaderTitle = null;
    target.llHeaderTopRight = null;
    target.rlHeaderTopLeft = null;
    target.tvHomeHeader = null;
    target.tvHomeValidateHint1 = null;
    target.tvHomeValidateHint2 = null;
    target.llHomeValidate = null;
    target.llHomeHeader = null;
    target.llHomeValidateScan = null;
    target.llHomeValidateHistory = null;
    target.gvHomeFunction = null;
    target.etHomeValidate = null;
    target.validateKeyboard = null;
    target.rlKeyboardToggle = null;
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
    target.btnKeyboardValidate = null;
  }
}
