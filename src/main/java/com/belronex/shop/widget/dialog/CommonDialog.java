/*
 * Dialog built on one layout: every constructor runs init, which sets the content view and looks
 * up its views, so the setters work straight after construction. Title and buttons are made
 * visible when set; setContent swaps a custom view into the content frame; setButton wires each
 * button to a DialogInterface listener or, without one, to a plain dismiss.
 */
package com.belronex.shop.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belronex.shop.R;

/**
 * 通用对话框: 标题、提示内容(或自定义内容View)、取消和确定按钮
 */
public class CommonDialog extends Dialog {

	private TextView tvTitle;
	private TextView tvMessage;
	private FrameLayout flContent;
	private Button btnNegative;
	private Button btnPositive;

	public CommonDialog(Context context) {
		// Uses the app's common dialog style when none is given.
		this(context, R.style.dialog_common);
	}

	public CommonDialog(Context context, int defStyle) {
		super(context, defStyle);
		init();
	}

	/**
	 * Protected, so only subclasses can pass cancelable and a cancel listener.
	 */
	protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	private void init() {
		setContentView(R.layout.dialog_common);
		tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvMessage = (TextView) findViewById(R.id.tv_dialog_message);
		flContent = (FrameLayout) findViewById(R.id.fl_dialog_content);
		btnNegative = (Button) findViewById(R.id.btn_dialog_negative);
		btnPositive = (Button) findViewById(R.id.btn_dialog_positive);
	}

	@Override
	public void setTitle(CharSequence title) {
		// The base call also sets the window title; the text view then shows the same text.
		super.setTitle(title);
		tvTitle.setText(title);
		tvTitle.setVisibility(View.VISIBLE);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setMessage(int resId) {
		setMessage(getContext().getString(resId));
	}

	/**
	 * 用自定义View替换提示内容
	 *
	 * @param padding 内容四周留白(像素)
	 */
	public void setContent(View view, int padding) {
		// Clears first, so repeated calls replace the earlier view rather than stack.
		flContent.removeAllViews();
		// Padding is in pixels and applies on all four sides.
		flContent.setPadding(padding, padding, padding, padding);
		flContent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 取消按钮, listener 为 null 时点击只关闭对话框
	 */
	public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		setButton(btnNegative, text, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
		setNegativeButton(getContext().getString(resId), listener);
	}

	/**
	 * 确定按钮, listener 为 null 时点击只关闭对话框
	 */
	public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
		setButton(btnPositive, text, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
		setPositiveButton(getContext().getString(resId), listener);
	}

	/**
	 * When a listener is given, the dialog stays open unless the listener dismisses it; which is
	 * BUTTON_NEGATIVE or BUTTON_POSITIVE so one listener can tell the buttons apart.
	 */
	private void setButton(Button button, String text, final DialogInterface.OnClickListener listener,
			final int which) {
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		// Replaces any earlier click listener, so the last call for a button wins.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(CommonDialog.this, which);
				} else {
					dismiss();
				}
			}
		});
	}
}
