/*
 * EditText that shows a clear icon in its right compound-drawable slot only while it has focus and
 * text; onFocusChange and onTextChanged toggle the icon, a touch released over it empties the
 * field, and an optional IEditTextListener hears both the clear and every focus change.
 */
package com.belronex.shop.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belronex.shop.R;
import com.belronex.shop.widget.interf.IEditTextListener;

/**
 * 带清除图标的输入框: 有内容且获得焦点时显示右侧清除图标, 点击图标清空内容
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	private Drawable clearDrawable;
	private boolean hasFocus;

	private IEditTextListener editTextListener;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable (order left, top, right, bottom), so a drawableRight set
		// in XML becomes the icon; otherwise the built-in clear drawable is used.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.ic_edit_clear);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set or the icon
		// would draw with zero size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		// Rewrites only the right slot and passes the other three through unchanged.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起手指时, 落在右侧清除图标区域内则清空内容
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// Hit zone spans from where the right drawable area starts to the inner edge of the
			// right padding: width 300, total right padding 60 and plain right padding 10 accept x
			// between 240 and 290. Height is not checked.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				setText("");
				if (editTextListener != null) {
					editTextListener.onTextClear();
				}
				// Consumes the release so the base class does not also move the cursor.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Saved so onTextChanged only touches the icon while focused.
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
		if (editTextListener != null) {
			editTextListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	public void setEditTextListener(IEditTextListener editTextListener) {
		this.editTextListener = editTextListener;
	}
}
