/*
 * GridView that measures its full content height instead of a scrolling window, for use inside
 * another scrolling container.
 */
package com.belronex.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在可滚动的父布局中的GridView：不自己滚动，高度展开到显示全部条目
 */
public class SubGridView extends GridView {

	public SubGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The top two bits of a MeasureSpec encode the mode, so the size is shifted right by two to
	 * fit the remaining bits while staying as large as possible.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 以最大可用高度测量，使全部行都得到显示
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
