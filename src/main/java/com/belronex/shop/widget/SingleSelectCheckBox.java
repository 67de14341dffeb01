/*
 * Builds rows of CheckBoxes from a position-to-label map, fitting as many fixed-width items per
 * row as the available width allows. Available width starts at the screen width and is reduced by
 * measureWidth, so that call must come before setData. Each box carries its position as a tag; a
 * click goes through setSelectPosition, which stores the position, rechecks every box against it
 * in notifyAllItemView and reports it to the listener.
 */
package com.belronex.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.belronex.shop.R;
import com.belronex.shop.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单选项组：与MultiSelectCheckBox同样按行排列，任一时刻只选中一项
 */
public class SingleSelectCheckBox extends LinearLayout {
	/**
	 * Gap in dp added to each item and reserved once per row.
	 */
	private static final int mWidthSpan = 5;
	private int mSrcW;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private Map<Integer, String> mData;
	private List<CheckBox> mCheckBoxes = new ArrayList<CheckBox>();
	private OnSelectListener mOnSelectListener;
	/**
	 * -1 leaves all boxes unchecked; the value survives setData, so a kept position stays checked
	 * after new data.
	 */
	private int mSelectPosition = -1;// 当前选中项

	public SingleSelectCheckBox(Context context) {
		this(context, null);
	}

	public SingleSelectCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		setOrientation(VERTICAL);
		mSrcW = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 扣除同一行其它控件占用的宽度
	 */
	public void measureWidth(int widthSpan) {
		// Subtracts cumulatively: each call reduces the width again, and only setData calls made
		// afterwards use it.
		mSrcW -= widthSpan;
	}

	/**
	 * 设置数据源，子项宽度默认75dp
	 */
	public void setData(Map<Integer, String> data) {
		setData(data, (int) AndroidUtils.convertDpToPixel(mContext, 75));
	}

	/**
	 * 设置数据源，键为0到size-1的位置；已选中的位置保持选中
	 */
	public void setData(Map<Integer, String> data, int maxItemWidth) {
		mData = data;
		removeAllViews();
		mCheckBoxes.clear();
		int itemW = maxItemWidth + dip2px(mWidthSpan);
		// 每行最大项数目，至少一项
		int rowItemCount = Math.max(1, (mSrcW - dip2px(mWidthSpan)) / itemW);
		// Inflated detached and added only after all rows are built, at the end of setData.
		View root = mLayoutInflater.inflate(R.layout.view_single_checkbox, this, false);
		LinearLayout llytRoot = (LinearLayout) root.findViewById(R.id.ll_single_checkbox_root);
		LinearLayout llytRow = null;
		for (int i = 0; i < mData.size(); i++) {
			// Starts a new horizontal row every rowItemCount items, so the first item always
			// creates one.
			if (i % rowItemCount == 0) {
				llytRow = new LinearLayout(mContext);
				llytRow.setOrientation(HORIZONTAL);
				llytRoot.addView(llytRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			View itemView = mLayoutInflater.inflate(R.layout.view_single_checkbox_item, llytRow, false);
			CheckBox chk = (CheckBox) itemView.findViewById(R.id.single_checkbox_item_normal);
			// Labels are looked up by key i, so keys must run from 0 to size - 1; a missing key
			// leaves the box with null text.
			chk.setText(mData.get(i));
			chk.setTag(i);
			chk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicking the already selected box keeps it selected, because
					// notifyAllItemView rechecks it after the CheckBox's own toggle.
					setSelectPosition((Integer) v.getTag());
				}
			});
			mCheckBoxes.add(chk);
			llytRow.addView(itemView, new LinearLayout.LayoutParams(itemW, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		addView(root);
		notifyAllItemView();
	}

	/**
	 * 选中某项并回调监听（若已设置）
	 */
	public void setSelectPosition(int position) {
		// No range check: an out-of-range position such as -1 unchecks every box but is still
		// reported to the listener.
		mSelectPosition = position;
		notifyAllItemView();
		if (mOnSelectListener != null) {
			mOnSelectListener.onSelect(position);
		}
	}

	/**
	 * 设置某项控件的可选性
	 */
	public void setCheckBoxEnabled(int position, boolean enabled) {
		// Out-of-range positions are ignored.
		if (position >= 0 && position < mCheckBoxes.size()) {
			mCheckBoxes.get(position).setEnabled(enabled);
		}
	}

	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	private void notifyAllItemView() {
		for (CheckBox chk : mCheckBoxes) {
			// The tag is a boxed Integer, so equals against the autoboxed position compares
			// values, not references.
			chk.setChecked(chk.getTag().equals(mSelectPosition));
		}
	}

	private int dip2px(float dipValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adds 0.5 to round to the nearest pixel: 5dp at density 1.5 gives 7.5 + 0.5 = 8 px.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 选中回调
	 */
	public interface OnSelectListener {
		void onSelect(int position);
	}
}
