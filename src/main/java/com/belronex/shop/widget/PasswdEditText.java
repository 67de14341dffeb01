/*
 * Password field with a right-side icon that switches the input between masked and visible.
 * hasHide holds the mode and picks the gray or the orange icon. Text changes, focus changes and
 * the toggle each call setHidePasswdIcon, and the latest call decides whether the icon shows. An
 * ACTION_UP that lands on the icon area flips the mode instead of reaching normal touch handling.
 */
package com.belronex.shop.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.belronex.shop.R;
import com.belronex.shop.widget.interf.IEditTextListener;

import lib.kaka.android.utils.StringUtils;

/**
 * 输入密码DrawableRight事件
 * 
 *
 */
public class PasswdEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
	/**
	 * True while input is masked; init sets it to true.
	 */
	private boolean hasHide;
	private Drawable visibleDrawable;
	private Drawable hideDrawable;

	private IEditTextListener editTextListener;

	public PasswdEditText(Context context) {
		this(context, null);
	}

	public PasswdEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public PasswdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		setHidePasswdIcon(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}
	private void init() {
		hasHide = true;
		hideDrawable = getResources().getDrawable(R.drawable.ic_hidepasswd_gray);
		// Bounds are needed because setCompoundDrawables draws each drawable at its own bounds.
		hideDrawable.setBounds(0, 0, hideDrawable.getIntrinsicWidth(), hideDrawable.getIntrinsicHeight());
		visibleDrawable = getResources().getDrawable(R.drawable.ic_hidepasswd_orange);
		visibleDrawable.setBounds(0, 0, visibleDrawable.getIntrinsicWidth(), visibleDrawable.getIntrinsicHeight());
	}

	/**
	 * visible decides whether any icon is shown; hasHide only picks which one: gray while masked,
	 * orange while shown.
	 */
	private void setHidePasswdIcon(boolean visible) {
		Drawable rightDrawable;
		if (hasHide) {
			rightDrawable = hideDrawable;
		} else {
			rightDrawable = visibleDrawable;
		}
		Drawable right = visible ? rightDrawable : null;
		// Left, top and bottom drawables are passed back unchanged, so only the right one is
		// replaced.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the icon whenever the text is non-empty, overriding the earlier focus-based state.
		setHidePasswdIcon(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		setHidePasswdIcon(hasFocus);
		if (editTextListener != null) {
			editTextListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The icon area runs from width minus the total right padding to width minus the plain
			// right padding. For example, width 600, padding 20 and a 48 px icon with no drawable
			// padding give x between 532 and 580.
			boolean touchable = ((event.getX() > (getWidth() - getTotalPaddingRight())) && (event.getX() < ((getWidth() - getPaddingRight()))));
			if (touchable) {
				setHasHidePasswd(!hasHide);
				if (getText() != null && StringUtils.isNotEmpty(getText().toString())) {
					// Puts the cursor back at the end of the text after the input type switch.
					setSelection(getText().toString().length());
				}
				result = true;
			} else {
				result = super.onTouchEvent(event);
			}
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	public void setHasHidePasswd(boolean hidePasswd) {
		this.hasHide = hidePasswd;
		if (hidePasswd) {
			// With TYPE_CLASS_TEXT, the password variation masks characters and the
			// visible-password variation shows them.
			setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		} else {
			setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
		// Always shows the icon after a switch, whatever the text length or focus.
		setHidePasswdIcon(true);
	}

	public void setEditTextListener(IEditTextListener editTextListener) {
		this.editTextListener = editTextListener;
	}
}
