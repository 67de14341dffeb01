/*
 * Binds the six header and empty-state views of a NewsFragment layout to that fragment's fields by
 * id, and nulls them on unbind. Each view is found with findRequiredView, using a field
 * description for its failure message. castView converts each one to its field type, except
 * headerStatusBar, which stays a plain View.
 */
package com.belronex.shop.module.news.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.belronex.shop.R;
import com.belronex.shop.widget.EmptyLayout;

public class NewsFragment$$ViewBinder<T extends NewsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_status_bar, "field 'headerStatusBar'");
        target.headerStatusBar = view;
        view = finder.findRequiredView(source, R.id.rl_common_header, "field 'rlHeader'");
        target.rlHeader = finder.castView(view, R.id.rl_common_header, "field 'rlHeader'");
        view = finder.findRequiredView(source, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
        target.tvHeaderTitle = finder.castView(view, R.id.tv_common_header_title, "field 'tvHeaderTitle'");
        view = finder.findRequiredView(source, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
        target.llHeaderTopRight = finder.castView(view, R.id.ll_common_header_topright, "field 'llHeaderTopRight'");
        view = finder.findRequiredView(source, R.id.rl_common_header_topleft, "field 'rlHeaderTopLeft'");
        target.rlHeaderTopLeft = finder.castView(view, R.id.rl_common_header_topleft, "field 'rlHeaderTopLeft'");
        view = finder.findRequiredView(source, R.id.ll_news_empty, "field 'emptyLayout'");
        target.emptyLayout = finder.castView(view, R.id.ll_news_empty, "field 'emptyLayout'");
    }

    /**
     * Clears the same six fields that bind assigns, so the fragment holds no references to views
     * of a discarded layout; a field added to bind needs a line here.
     */
    @Override
    public void unbind(T target) {
        target.headerStatusBar = null;
        target.rlHeader = null;
        target.tvHeaderTitle = null;
        target.llHeaderTopRight = null;
        target.rlHeaderTopLeft = null;
        target.emptyLayout = null;
    }
}
