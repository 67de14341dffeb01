/*
 * Binds the views of DiscountIssueActivity by resource id into its package-visible fields, and
 * clears them again. bind looks up each view in the given source, casts it to the declared field
 * type and assigns it. unbind sets the same fourteen fields back to null. The ids, field names and
 * types here must stay in step with the @Bind fields in DiscountIssueActivity and with its layout.
 */
package com.belronex.shop.module.issue.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.belronex.shop.R;

public class DiscountIssueActivity$$ViewBinder<T extends DiscountIssueActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: if an id is missing from source, findRequiredView fails, and the
   * quoted text names the field in that failure message. The casts use the same id and text, so a
   * view of the wrong type is reported against the same field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // headerStatusBar is declared as a plain View, so it is assigned without castView.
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
    view = finder.findRequiredView(source, R.id.single_checkbox_tags, "field 'scbTags'");
    target.scbTags = finder.castView(view, R.id.single_checkbox_tags, "field 'scbTags'");
    view = finder.findRequiredView(source, R.id.tv_discount_validate, "field 'tvValidate'");
    target.tvValidate = finder.castView(view, R.id.tv_discount_validate, "field 'tvValidate'");
    view = finder.findRequiredView(source, R.id.et_discount_title, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_discount_title, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.ll_discount_main_image_default, "field 'llMainImageDefault'");
    target.llMainImageDefault = finder.castView(view, R.id.ll_discount_main_image_default, "field 'llMainImageDefault'");
    view = finder.findRequiredView(source, R.id.iv_discount_main_image, "field 'ivMainImage'");
    target.ivMainImage = finder.castView(view, R.id.iv_discount_main_image, "field 'ivMainImage'");
    view = finder.findRequiredView(source, R.id.ll_discount_more, "field 'llDiscountMore'");
    target.llDiscountMore = finder.castView(view, R.id.ll_discount_more, "field 'llDiscountMore'");
    view = finder.findRequiredView(source, R.id.iv_discount_more, "field 'ivDiscountMore'");
    target.ivDiscountMore = finder.castView(view, R.id.iv_discount_more, "field 'ivDiscountMore'");
    view = finder.findRequiredView(source, R.id.et_discount_info, "field 'etDiscountInfo'");
    target.etDiscountInfo = finder.castView(view, R.id.et_discount_info, "field 'etDiscountInfo'");
    view = finder.findRequiredView(source, R.id.single_checkbox_fields, "field 'scbFields'");
    target.scbFields = finder.castView(view, R.id.single_checkbox_fields, "field 'scbFields'");
  }

  /**
   * Nulls exactly the fields bind assigned, so the target holds no view references after
   * unbinding; bind must run again before the fields are used.
   */
  @Override public void unbind(T target) {
    target.headerStatusBar = null;
    target.rlHeader = null;
    target.tvHeaderTitle = null;
    target.llHeaderTopRight = null;
    target.tvHeaderTopRight = null;
    target.scbTags = null;
    target.tvValidate = null;
    target.etTitle = null;
    target.llMainImageDefault = null;
    target.ivMainImage = null;
    target.llDiscountMore = null;
    target.ivDiscountMore = null;
    target.etDiscountInfo = null;
    target.scbFields = null;
  }
}
