/*
 * Connects the views of the order signing screen to the matching fields of
 * OrderSignResultActivity, or a subclass of it, and later releases them. bind looks up sixteen
 * views by resource id in the given source through the Finder. It casts each view to its field's
 * type and stores it on the target. unbind sets the same sixteen fields back to null. The activity
 * can use these fields only after bind has run, and after unbind they read as null until bind runs
 * again.
 */
package com.belronex.shop.module.order.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;
import com.belronex.shop.widget.ClearEditText;

/**
 * The binder writes the activity's fields directly. Those fields must therefore stay visible to
 * this class in the same package, and making one private would stop this code compiling.
 */
public class OrderSignResultActivity$$ViewBinder<T extends OrderSignResultActivity> implements ButterKnife.ViewBinder<T> {

	@Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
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
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_orderno, "field 'tvSignOrderNo'");
        target.tvSignOrderNo = finder.castView(view, R.id.tv_ordersign_result_orderno, "field 'tvSignOrderNo'");
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_ordertime, "field 'tvSignOrderTime'");
        target.tvSignOrderTime = finder.castView(view, R.id.tv_ordersign_result_ordertime, "field 'tvSignOrderTime'");
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_contactname, "field 'tvSignOrderContactName'");
        target.tvSignOrderContactName = finder.castView(view, R.id.tv_ordersign_result_contactname, "field 'tvSignOrderContactName'");
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_contactphone, "field 'tvSignOrderContactPhone'");
        target.tvSignOrderContactPhone = finder.castView(view, R.id.tv_ordersign_result_contactphone, "field 'tvSignOrderContactPhone'");
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_validator, "field 'tvSignValidator'");
        target.tvSignValidator = finder.castView(view, R.id.tv_ordersign_result_validator, "field 'tvSignValidator'");
        // The field type is the custom ClearEditText widget, so the layout must use that class for
        // this id or the cast fails.
        view = finder.findRequiredView(source, R.id.et_ordersign_result_code, "field 'etSignCode'");
        target.etSignCode = finder.castView(view, R.id.et_ordersign_result_code, "field 'etSignCode'");
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_info, "field 'tvOrderSignResult'");
        target.tvOrderSignResult = finder.castView(view, R.id.tv_ordersign_result_info, "field 'tvOrderSignResult'");
        view = finder.findRequiredView(source, R.id.btn_ordersign_verify, "field 'btnOrderSignVerify'");
        target.btnOrderSignVerify = finder.castView(view, R.id.btn_ordersign_verify, "field 'btnOrderSignVerify'");
        view = finder.findRequiredView(source, R.id.btn_ordersign_confirm, "field 'btnOrderSignConfirm'");
        target.btnOrderSignConfirm = finder.castView(view, R.id.btn_ordersign_confirm, "field 'btnOrderSignConfirm'");
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_address, "field 'tvOrdersignResultAddress'");
        target.tvOrdersignResultAddress = finder.castView(view, R.id.tv_ordersign_result_address, "field 'tvOrdersignResultAddress'");
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_delivery, "field 'tvOrdersignResultDelivery'");
        target.tvOrdersignResultDelivery = finder.castView(view, R.id.tv_ordersign_result_delivery, "field 'tvOrdersignResultDelivery'");
        view = finder.findRequiredView(source, R.id.tv_ordersign_result_mark, "field 'tvOrdersignResultMark'");
        target.tvOrdersignResultMark = finder.castView(view, R.id.tv_ordersign_result_mark, "field 'tvOrdersignResultMark'");
    }

	@Override
    public void unbind(T target) {
        target.headerStatusBar = null;
        target.rlHeader = null;
        target.tvHeaderTitle = null;
        target.llHeaderTopRight = null;
        target.tvSignOrderNo = null;
        target.tvSignOrderTime = null;
        target.tvSignOrderContactName = null;
        target.tvSignOrderContactPhone = null;
        target.tvSignValidator = null;
        target.etSignCode = null;
        target.tvOrderSignResult = null;
        target.btnOrderSignVerify = null;
        target.btnOrderSignConfirm = null;
        target.tvOrdersignResultAddress = null;
        target.tvOrdersignResultDelivery = null;
        target.tvOrdersignResultMark = null;
    }
}
