/*
 * On every edit, afterTextChanged strips spaces, regroups into blocks of four and puts the cursor
 * back after the same count of non-space characters, using a flag to skip the change it makes
 * itself.
 */
package com.belronex.shop.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 验证码输入框：输入内容每4位自动以空格分组显示，如“1234 5678 9012”，光标保持在原来的数字之后
 */
public class ValidateEditText extends EditText implements TextWatcher {

	// 正在重排分组，避免重入
	private boolean formatting;

	public ValidateEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Ignores the nested callback fired by the replace below.
		if (formatting) {
			return;
		}
		String text = s.toString();
		// The lookahead skips a space after the final block: "12345678" becomes "1234 5678", and
		// "12345" becomes "1234 5".
		String formatted = text.replaceAll(" ", "").replaceAll(".{4}(?!$)", "$0 ");
		if (formatted.equals(text)) {
			return;
		}
		// 光标前的字符数（不含空格）
		int cursor = getSelectionEnd();
		int kept = (cursor < 0 ? text : text.substring(0, Math.min(cursor, text.length()))).replaceAll(" ", "").length();
		formatting = true;
		s.replace(0, s.length(), formatted);
		formatting = false;
		// Adds one space per full block before the cursor: kept 5 gives 6, after "1234 5"; kept 4
		// gives 4, before the space.
		int position = kept == 0 ? 0 : kept + (kept - 1) / 4;
		setSelection(Math.min(position, formatted.length()));
	}
}
