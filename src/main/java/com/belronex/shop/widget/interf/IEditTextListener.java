package com.belronex.shop.widget.interf;

import android.view.View;

/**
 * 输入框事件回调: 清空内容、焦点变化
 */
public interface IEditTextListener {

	/**
	 * 点击清除图标, 内容已清空
	 */
	void onTextClear();

	/**
	 * 输入框焦点变化
	 */
	void onFocusChange(View v, boolean hasFocus);
}
