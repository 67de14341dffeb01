/*
 * Title bar that inflates view_dialog_title into itself and exposes its TextView as a public
 * field, so callers set the text directly.
 */
package com.belronex.shop.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belronex.shop.R;

/**
 * 对话框标题栏
 */
public class DialogTitleView extends LinearLayout {

	public TextView titleTv; // 标题文字

	public DialogTitleView(Context context) {
		this(context, null);
	}

	public DialogTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot true adds the layout's views under this LinearLayout, where findViewById
		// then finds them.
		LayoutInflater.from(context).inflate(R.layout.view_dialog_title, this, true);
		titleTv = (TextView) findViewById(R.id.tv_dialog_title);
	}
}
