/*
 * A vertical LinearLayout that stacks a hidden header tip, the wrapped scrollable view and a
 * hidden footer tip, and watches touches on the whole container. When the finger lifts after a
 * drag longer than the threshold, it shows the matching tip, sets the refreshing flag and asks the
 * listener to refresh (at the top) or load more (at the bottom). onRefreshComplete must then be
 * called to clear the flag, hide both tips and decide whether pull-up stays available.
 */
package lib.kaka.android.widgets.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.kaka.android.lang.entity.Paging;

/**
 * 下拉刷新容器：包住一个可滚动的视图，在其顶部下拉时请求刷新，在其底部上拉时（还有下一页时）请求更多数据。
 * 刷新过程中顶部或底部显示提示，{@link #onRefreshComplete(Paging)}结束刷新。
 */
public class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * 下拉和上拉的回调
	 */
	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// 触发刷新的最小拖动距离(dp)
	private static final int PULL_DISTANCE_DP = 60;

	private final T refreshableView;
	private final TextView headerView;
	private final TextView footerView;
	/**
	 * The threshold is in pixels: 60 dp times density, e.g. 120 px at density 2.
	 */
	private final float pullDistance;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;
	/**
	 * Starts true, so pull-up works before the first onRefreshComplete.
	 */
	private boolean pullUpEnabled = true;
	private float downY;

	public PullToRefreshBase(Context context, T refreshableView) {
		super(context);
		setOrientation(VERTICAL);
		this.refreshableView = refreshableView;
		pullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;

		headerView = createTipView(context, "正在刷新...");
		footerView = createTipView(context, "正在加载更多...");
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the wrapped view all the space the tips leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createTipView(Context context, String text) {
		TextView tip = new TextView(context);
		tip.setText(text);
		tip.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		tip.setPadding(0, padding, 0, padding);
		tip.setVisibility(GONE);
		return tip;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 结束刷新。paging表明已是最后一页（或为null）时不再响应上拉。
	 */
	public void onRefreshComplete(Paging paging) {
		refreshing = false;
		headerView.setVisibility(GONE);
		footerView.setVisibility(GONE);
		// Pull-up stays on only while the current page is below the page count, e.g. page 2 of 3;
		// a null paging turns it off.
		pullUpEnabled = paging != null && paging.getCurrentPage() < paging.getPages();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			float dy = ev.getY() - downY;
			// While a refresh is pending, no second request is made.
			if (!refreshing && onRefreshListener != null) {
				if (dy > pullDistance && !refreshableView.canScrollVertically(-1)) {
					refreshing = true;
					headerView.setVisibility(VISIBLE);
					onRefreshListener.onPullDownToRefresh(this);
				} else if (dy < -pullDistance && pullUpEnabled && !refreshableView.canScrollVertically(1)) {
					refreshing = true;
					footerView.setVisibility(VISIBLE);
					onRefreshListener.onPullUpToRefresh(this);
				}
			}
			break;
		}
		// The event is always passed on, so the wrapped view still scrolls; the gesture is only
		// observed, never consumed.
		return super.dispatchTouchEvent(ev);
	}
}
