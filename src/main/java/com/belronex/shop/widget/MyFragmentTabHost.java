/*
 * Subclass that only forwards the two constructors, so all tab behaviour comes from
 * FragmentTabHost, which needs setup() with a FragmentManager and container before tabs are added.
 */
package com.belronex.shop.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主页面底部TAB: 每个TAB对应一个Fragment, 布局中需包含 android:id/tabs、android:id/tabcontent 和 Fragment 容器
 */
public class MyFragmentTabHost extends FragmentTabHost {

	public MyFragmentTabHost(Context context) {
		super(context);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
