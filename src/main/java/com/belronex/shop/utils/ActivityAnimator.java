/*
 * Static helpers that set the slide animations for the next activity transition; each must be
 * called right after startActivity or finish, because overridePendingTransition only affects the
 * transition just requested.
 */
package com.belronex.shop.utils;

import android.app.Activity;

import com.belronex.shop.R;

/**
 * Activity切换动画
 */
public class ActivityAnimator {

	/**
	 * 进入: 新页面从右侧滑入, 当前页面向左滑出
	 */
	public static void appearRightLeftAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 返回: 上一页面从左侧滑入, 当前页面向右滑出
	 */
	public static void disappearRightLeftAnimation(Activity activity) {
		activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
