/*
 * Placeholder view driven by setErrorType, which stores the state, shows the spinner only while
 * loading and the icon otherwise, hides the whole view for HIDE_LAYOUT, and picks the icon and
 * message. The stored state also gates taps: onClick forwards to the reload listener only in
 * error, failed or no-data states.
 */
package com.belronex.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belronex.shop.R;

/**
 * 列表的空白页: 网络错误、加载中、暂无数据、隐藏、加载失败; 出错或无数据时点击可重新加载
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1; // 网络错误
	public static final int NETWORK_LOADING = 2; // 加载中
	public static final int NODATA = 3; // 暂无数据
	public static final int HIDE_LAYOUT = 4; // 隐藏
	public static final int LOAD_FAILED = 5; // 加载失败

	private ImageView ivIcon;
	private ProgressBar pbLoading;
	private TextView tvMessage;

	/**
	 * Starts as loading, matching what init sets.
	 */
	private int errorType = NETWORK_LOADING;
	private View.OnClickListener layoutClickListener;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflates into this layout itself, so the child ids are found on this view.
		View.inflate(getContext(), R.layout.view_empty_layout, this);
		ivIcon = (ImageView) findViewById(R.id.iv_empty_layout_icon);
		pbLoading = (ProgressBar) findViewById(R.id.pb_empty_layout_loading);
		tvMessage = (TextView) findViewById(R.id.tv_empty_layout_message);
		setOnClickListener(this);
		// onlineMode has no effect here because it is only read for the error types.
		setErrorType(NETWORK_LOADING, true);
	}

	/**
	 * 设置显示状态
	 *
	 * @param type 1 网络错误, 2 加载中, 3 暂无数据, 4 隐藏, 5 加载失败
	 * @param onlineMode 是否有网络, 无网络时出错提示为网络不可用
	 */
	public void setErrorType(int type, boolean onlineMode) {
		errorType = type;
		// HIDE_LAYOUT sets GONE; any other value, including unknown ones, makes the view visible.
		setVisibility(type == HIDE_LAYOUT ? View.GONE : View.VISIBLE);
		pbLoading.setVisibility(type == NETWORK_LOADING ? View.VISIBLE : View.GONE);
		ivIcon.setVisibility(type == NETWORK_LOADING ? View.GONE : View.VISIBLE);
		switch (type) {
			case NETWORK_ERROR:
			case LOAD_FAILED:
				ivIcon.setImageResource(R.drawable.ic_empty_error);
				// Without a network, both error types show the offline message, overriding the
				// specific one.
				if (!onlineMode) {
					tvMessage.setText(R.string.empty_layout_offline);
				} else if (type == NETWORK_ERROR) {
					tvMessage.setText(R.string.empty_layout_network_error);
				} else {
					tvMessage.setText(R.string.empty_layout_load_failed);
				}
				break;
			case NETWORK_LOADING:
				tvMessage.setText(R.string.empty_layout_loading);
				break;
			case NODATA:
				ivIcon.setImageResource(R.drawable.ic_empty_nodata);
				tvMessage.setText(R.string.empty_layout_nodata);
				break;
			// HIDE_LAYOUT and unknown types leave the previous icon and message in place.
			default:
				break;
		}
	}

	/**
	 * 出错或无数据时点击空白页的回调, 用于重新加载
	 */
	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.layoutClickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while loading or hidden, so tapping during a load does not trigger
		// another reload.
		if (layoutClickListener != null && errorType != NETWORK_LOADING && errorType != HIDE_LAYOUT) {
			layoutClickListener.onClick(v);
		}
	}
}
