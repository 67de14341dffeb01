/*
 * Lays out check boxes from an index-to-label map and tracks which indices are checked. setData
 * inflates one item view per entry and measures each at its natural width. From the screen width
 * it works out how many fit in a row, and addItem packs them into horizontal rows. Clicks go to
 * setSelectPosition, which updates the shared selection list, re-checks every box from that list
 * and notifies the listener. measureWidth must run before setData for its reduced width to affect
 * the row count.
 */
package com.belronex.shop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.belronex.shop.R;
import com.belronex.shop.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项与项之间，在同一行之间均可配置
 *
 */
public class MultiSelectCheckBox extends LinearLayout {
	/**
	 * Usable width in pixels: starts as the default display width and is reduced by measureWidth.
	 */
	private int mSrcW;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private LinearLayout mLlytRoot;
	private WindowManager wm;
	/**
	 * Labels keyed by position; initView reads keys 0 through size-1, so the keys should run from
	 * 0 without gaps.
	 */
	@SuppressLint("UseSparseArrays") private Map<Integer, String> mData = new HashMap<>();
	private List<View> mItemViews = new ArrayList<>();
	public OnSelectListener mOnSelectListener;
	public int mCheckBoxId;
	private List<Integer> mSelectDataList;// 实际收集到的选中的项
	private int maxOneRowItemCount = -1;// 单行最大显示几个子项，由程序自动计算
	private int maxItemW;// 子项最多宽度

	public MultiSelectCheckBox(Context context) {
		this(context, null);
	}

	public MultiSelectCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mSrcW = wm.getDefaultDisplay().getWidth();
		mSelectDataList = new ArrayList<Integer>();
	}

	public void measureWidth(int widthSpan) {
		mSrcW -= widthSpan;
	}

	/**
	 * Gap in dp: added to each item's width, and subtracted once from the screen width when
	 * fitting items into a row.
	 */
	private static final int mWidthSpan = 5;

	/**
	 * 一行显示的子项及布局
	 */
	private void initView() {
		View root = mLayoutInflater.inflate(R.layout.view_single_checkbox, this);
		mLlytRoot = (LinearLayout) root.findViewById(R.id.ll_single_checkbox_root);
		if (mData == null || mData.size() == 0) {
			return;
		}

		mLlytRoot.removeAllViews();
		// Each check box is tagged with its index as an Integer; the click handler and
		// notifyAllItemView match that tag against the selection list.
		for (int i = 0; i < mData.size(); i++) {
			View itemView = mLayoutInflater.inflate(R.layout.view_single_checkbox_item, null);
			CheckBox chk = (CheckBox) itemView.findViewById(mCheckBoxId);
			chk.setVisibility(View.VISIBLE);
			chk.setOnClickListener(new OnChkClickEvent());
			chk.setText(mData.get(i));
			chk.setTag(i);

			mItemViews.add(itemView);
			measureView(itemView);
		}

		// 每行最大项数目，注意：这里是取整，不是四舍五入
		maxOneRowItemCount = ((mSrcW - dip2px(mContext, mWidthSpan)) / maxItemW);
		// Worked example: mSrcW 1080, 5 dp = 15 px and maxItemW 225 give (1080 - 15) / 225 = 4 per
		// row. A screen narrower than one item gives 0, which is forced to 1 so that addItem never
		// divides by zero.
		if (maxOneRowItemCount == 0) {
			maxOneRowItemCount = 1;
		}

		addItem();
	}

	/**
	 * addItem
	 */
	private void addItem() {
		// 完整行数
		int rowCount = mItemViews.size() / maxOneRowItemCount;
		// 最后不完整一行的项数
		int lastRowItemCount = mItemViews.size() % maxOneRowItemCount;
		// 每个子项最大可扩展宽度
		int itemW = maxItemW + dip2px(mContext, mWidthSpan);

		// With 10 items at 4 per row, rowCount is 2 and lastRowItemCount is 2, giving two full
		// rows and then a partial row of 2.
		for (int i = 0; i < rowCount; i++) {
			LinearLayout llytRow = getNewRow();

			for (int j = 0; j < maxOneRowItemCount; j++) {
				View itemView = mItemViews.get(maxOneRowItemCount * i + j);
				// In full rows each item gets its natural width plus the gap, capped at itemW, so
				// a short label stays narrow.
				int drawItemW = itemView.getMeasuredWidth() + dip2px(mContext, mWidthSpan);
				if (drawItemW > itemW) {
					drawItemW = itemW;
				}
				// 重新设置子项宽度:父布局
				resetItemWidth(itemView, drawItemW);
				llytRow.addView(itemView);
			}

			mLlytRoot.addView(llytRow);
		}

		// Items in the trailing partial row, and in the single row used when all items fit, get
		// the full itemW. When the count divides evenly, neither branch adds anything.
		if (lastRowItemCount != 0 && rowCount > 0) {
			LinearLayout llytRow = getNewRow();

			for (int k = 0; k < lastRowItemCount; k++) {
				View itemView = mItemViews.get(maxOneRowItemCount * rowCount + k);
				// 重新设置子项宽度:父布局
				resetItemWidth(itemView, itemW);
				llytRow.addView(itemView);
			}

			mLlytRoot.addView(llytRow);
		} else if (rowCount == 0) {// 项目过少，一行就能显示完
			LinearLayout llytRow = getNewRow();

			// mData.size() equals mItemViews.size() here, because initView builds one view per
			// entry.
			for (int j = 0; j < mData.size(); j++) {
				View itemView = mItemViews.get(j);
				// 重新设置子项宽度:父布局
				itemW = maxItemW + dip2px(mContext, mWidthSpan);
				resetItemWidth(itemView, itemW);
				llytRow.addView(itemView);
			}

			mLlytRoot.addView(llytRow);
		}
	}

	/**
	 * 重新设置子项宽度
	 */
	private void resetItemWidth(View itemView, int itemW) {
		LinearLayout itemViewRoot = (LinearLayout) itemView.findViewById(R.id.ll_single_checkbox_item_root);
		// Fixed pixel width with MATCH_PARENT height, set on the item's inner root layout.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemW, ViewGroup.LayoutParams.MATCH_PARENT);
		itemViewRoot.setLayoutParams(lp);
	}

	/**
	 * 每行放子项的父布局
	 */
	private LinearLayout getNewRow() {
		LinearLayout llytRow = new LinearLayout(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		llytRow.setOrientation(HORIZONTAL);
		llytRow.setLayoutParams(lp);
		return llytRow;
	}

	/**
	 * 设置数据源
	 *
	 */
	public void setData(Map<Integer, String> data) {
		// Default width cap of 75 dp, converted to pixels.
		int maxItemWidth = (int) AndroidUtils.convertDpToPixel(mContext, 75);// 75dp
		setData(data, maxItemWidth);
	}

	/**
	 * 设置数据源
	 *
	 */
	public void setData(Map<Integer, String> data, int maxItemWidth) {
		maxItemW = maxItemWidth;
		mData = data;
		// Item views are rebuilt from scratch, but mSelectDataList is kept, and the new boxes
		// start unchecked until the next setSelectPosition refreshes them.
		mItemViews = new ArrayList<View>();
		mCheckBoxId = R.id.single_checkbox_item_normal;
		initView();
	}

	/**
	 * 设置某项控件的可选性
	 */
	public void setCheckBoxEnabled(int position, boolean enabled) {
		for (View itemView : mItemViews) {
			CheckBox chk = (CheckBox) itemView.findViewById(mCheckBoxId);
			chk.setVisibility(View.VISIBLE);

			// Every item is scanned, and only the box whose tag equals position changes.
			int index = (int) chk.getTag();
			if (index == position) {
				chk.setEnabled(enabled);
			}
		}
	}

	/**
	 * 设置选中的position，核心代码，供外部调用
	 *
	 */
	public void setSelectPosition(int position, boolean isSelect) {
		// 点击位置在选中列表中是否已经存在，避免重复添加
		boolean isFindInList = false;
		// position is an int, so each Integer is unboxed and compared by value.
		for (Integer selectPosition : mSelectDataList) {
			if (selectPosition == position) {
				isFindInList = true;
				break;
			}
		}

		// The cast to Integer on removal selects remove(Object), so the value is deleted rather
		// than the element at that index. Selecting an index that is already selected, or
		// deselecting one that is not, leaves the list as it is, but the views still refresh and
		// onSelect still fires.
		if (isFindInList) {
			// 要取消选中
			if (!isSelect) {
				// 已选中，如果用户取消选中，则删除
				mSelectDataList.remove((Integer) position);
				// 如果选中项被取消到空了，则回调
				if (mSelectDataList.isEmpty() && mOnSelectListener != null) {
					// Fires before the onSelect below, which then receives the empty list.
					mOnSelectListener.onSelectEmpty(position);
				}
			} else {
				// 已选中，不能重复选中
			}
		} else {
			// 要确认选中
			if (isSelect) {
				mSelectDataList.add(position);
			}
		}

		// 更新ItemView
		notifyAllItemView();

		// 回调选中的项
		if (mOnSelectListener != null) {
			// Passes the live list, not a copy.
			mOnSelectListener.onSelect(mSelectDataList);
		}
	}

	/**
	 * 外部调用：设置选中以前选中过的数据
	 *
	 */
	public void setSelectDataList(List selectDataList) {
		// Replaces the list reference, so later selections change the caller's list; boxes are not
		// re-checked until the next setSelectPosition.
		mSelectDataList = selectDataList;
	}

	/**
	 * 外部调用：获取最终选中的结果
	 *
	 */
	public List getSelectDataList() {
		return mSelectDataList;
	}

	/**
	 * 点击时更新所有ItemView
	 *
	 */
	private void notifyAllItemView() {
		for (View itemView : mItemViews) {
			CheckBox chk = (CheckBox) itemView.findViewById(mCheckBoxId);
			chk.setVisibility(View.VISIBLE);

			// 先取消所有选中
			chk.setChecked(false);

			// 遍历，把选中的都重新选中一次，状态列表中维护着要点亮的，其它的都取消点亮
			for (Integer selectPosition : mSelectDataList) {
				// The tag holds an Integer, so equals compares it by value with the selected
				// index.
				if (chk.getTag().equals(selectPosition)) {
					chk.setChecked(true);
					break;
				}
			}
		}
	}

	/**
	 * 设置选中监听
	 *
	 */
	public void setOnSelectListener(OnSelectListener listener) {
		mOnSelectListener = listener;
	}

	/**
	 * 选中回调
	 *
	 */
	public interface OnSelectListener {
		void onSelect(List<Integer> selectDataList);

		void onSelectEmpty(int position);// 选中项被取消到空了
	}

	/**
	 * 选中监听
	 *
	 */
	private class OnChkClickEvent implements OnClickListener {
		@Override
		public void onClick(View v) {
			CheckBox chk = (CheckBox) v;
			// A CheckBox toggles before its click listener runs, so isChecked is the new state the
			// tap asked for.
			int position = (int) chk.getTag();
			setSelectPosition(position, chk.isChecked());
		}
	}

	/**
	 * 测量
	 *
	 */
	public void measureView(View v) {
		if (v == null) {
			return;
		}
		// UNSPECIFIED lets the item report its full content width with no limit from a parent.
		int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(w, h);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 2.75 gives
		// 13.75 + 0.5 = 14.25, so the result is 14.
		return (int) (dipValue * scale + 0.5f);
	}
}
