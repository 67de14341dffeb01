/*
 * Shows a paged, pull-to-refresh list of coupons, opens a coupon for issuing when its date allows,
 * and changes a coupon's status from its row. initData builds the service, the request parameters
 * and the adapter. initView shows a loading layout and calls query, which resets to page 1 and
 * runs queryCouponListWorker. Scrolling to the last row calls queryMore for the next page, and the
 * worker's callback replaces or appends rows depending on isQueryRefresh. The callback and the
 * error handlers share the swipe state, couponListParam's paging and loadedPage, so that a failure
 * leaves the next request on a sensible page.
 */
package com.belronex.shop.module.issue.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.issue.CouponInfo;
import com.belronex.shop.module.issue.IssueUpdateInfo;
import com.belronex.shop.module.issue.adapter.CouponListAdapter;
import com.belronex.shop.module.issue.service.CouponService;
import com.belronex.shop.module.issue.service.CouponServiceImpl;
import com.belronex.shop.module.issue.service.CouponUpdateParam;
import com.belronex.shop.module.issue.service.IssueListParam;
import com.belronex.shop.utils.DateUtils;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.EmptyLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.lang.entity.DataSet;
import lib.kaka.android.mvc.AsyncWorker;
import lib.kaka.android.rpc.RemoteServerException;
import lib.kaka.android.rpc.RpcException;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CouponListActivity extends ShopActivity
		implements
			SwipeRefreshLayout.OnRefreshListener,
			AdapterView.OnItemClickListener,
			AbsListView.OnScrollListener,
			CouponListAdapter.OnStatusChangeListener {

	/**
	 * The adapter reads this list, and the worker callbacks change it before calling
	 * notifyDataSetChanged.
	 */
	private List<CouponInfo> couponInfoList;
	private CouponListAdapter couponListAdapter;
	private CouponService couponService;
	/**
	 * Holds the login and the paging sent with each list query; after each successful page, the
	 * server's paging replaces it.
	 */
	private IssueListParam couponListParam;
	private CouponUpdateParam couponUpdateParam;
	/**
	 * isQueryRefresh makes the next non-empty result clear the list before appending, and
	 * isQueryMore marks a load-more; the callback resets both.
	 */
	private boolean isQueryRefresh;
	private boolean isQueryMore;
	// The last page shown. A failed refresh or load-more asks for the page after it next time.
	private int loadedPage = 1;

	@Bind(R.id.header_status_bar)
	View headerStatusBar;
	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader;
	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;
	@Bind(R.id.tv_common_header_topright)
	TextView tvHeaderTopRight;

	@Bind(R.id.lv_issue_list)
	StickyListHeadersListView lvListView;
	@Bind(R.id.sl_issue_list)
	SwipeRefreshLayout swipeLayout;

	@Bind(R.id.ll_issue_list_error)
	EmptyLayout errorLayout;

	@Override
	public void initData() {
		couponService = new CouponServiceImpl();
		couponListParam = new IssueListParam();
		couponListParam.setLoginName(appHelper.getLoginName());
		couponListParam.setLoginPwd(appHelper.getLoginPasswd());
		couponUpdateParam = new CouponUpdateParam();
		couponUpdateParam.setLoginName(appHelper.getLoginName());
		couponUpdateParam.setLoginPwd(appHelper.getLoginPasswd());
		couponInfoList = new ArrayList<CouponInfo>();
		couponListAdapter = new CouponListAdapter(this,
				R.layout.list_item_coupon, couponInfoList, this);
	}

	@Override
	public void initView(Bundle bundle, View view) {
		initHeaderView();
		swipeLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		lvListView.setAdapter(couponListAdapter);

		// The loading layout covers the empty list until the callback hides it or shows an error
		// or no-data layout.
		errorLayout.setErrorType(EmptyLayout.NETWORK_LOADING,
				appHelper.isOnlineMode());
		query();
	}

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_issue_list;
	}

	@Override
	public void registerListener() {
		swipeLayout.setOnRefreshListener(this);
		lvListView.setOnScrollListener(this);
		lvListView.setOnItemClickListener(this);

		// Tapping the error layout retries from page 1.
		errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorLayout.setErrorType(EmptyLayout.NETWORK_LOADING,
						appHelper.isOnlineMode());
				query();
			}
		});
	}

	/**
	 * Each failure path stops the spinner and puts state back to STATE_NONE, so load-more can fire
	 * again. It also rolls the requested page back to loadedPage. For example, if page 2 loaded
	 * and queryMore asked for 3, a timeout sets the page back to 2.
	 */
	@Override
	protected void showNetworkUnavailableTip() {
		super.showNetworkUnavailableTip();
		setSwipeRefreshLoadedState();
		couponListParam.getPaging().setCurrentPage(loadedPage);
	}

	@Override
	protected void showRequestTimeoutTip() {
		super.showRequestTimeoutTip();
		setSwipeRefreshLoadedState();
		couponListParam.getPaging().setCurrentPage(loadedPage);
	}

	@Override
	protected void handleRpcException(RpcException e) {
		super.handleRpcException(e);
		setSwipeRefreshLoadedState();
		couponListParam.getPaging().setCurrentPage(loadedPage);
		// The failure layout replaces only an empty list; rows already shown stay visible.
		if (couponInfoList.isEmpty()) {
			errorLayout.setErrorType(EmptyLayout.LOAD_FAILED,
					appHelper.isOnlineMode());
		}
	}

	@Override
	protected void handleRemoteServerException(RemoteServerException e) {
		super.handleRemoteServerException(e);
		setSwipeRefreshLoadedState();
		couponListParam.getPaging().setCurrentPage(loadedPage);
		if (couponInfoList.isEmpty()) {
			errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR,
					appHelper.isOnlineMode());
		}
	}

	@Override
	protected void handleUnknownException(Exception e) {
		super.handleUnknownException(e);
		setSwipeRefreshLoadedState();
		couponListParam.getPaging().setCurrentPage(loadedPage);
		if (couponInfoList.isEmpty()) {
			errorLayout.setErrorType(EmptyLayout.LOAD_FAILED,
					appHelper.isOnlineMode());
		}
	}

	@Override
	public void onTopRightClick(View view) {
		gotoActivityNotFinish(CouponIssueActivity.class);
	}

	/**
	 * query runs first, and then state becomes STATE_REFRESH, which blocks load-more in
	 * onScrollStateChanged until a result or error resets it.
	 */
	@Override
	public void onRefresh() {
		query();
		setSwipeRefreshLoadingState();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes couponInfoList directly. A coupon opens only if its invalid date
		// (yyyyMMdd) gives calculateDayDiffs against today of at most zero; otherwise a toast
		// shows.
		CouponInfo couponInfo = couponInfoList.get(position);
		if (couponInfo != null && !StringUtils.isEmpty(couponInfo.getInvalidDate())
				&& DateUtils.calculateDayDiffs(
						DateUtils.parseDate(couponInfo.getInvalidDate(), "yyyyMMdd"),
						DateUtils.getToday()) <= 0) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("couponInfo", couponInfo);
			gotoActivityNotFinish(CouponIssueActivity.class, bundle);
		} else {
			makeToast(R.string.issue_coupon_tip_invalid);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (couponListAdapter == null || couponListAdapter.getCount() == 0) {
			return;
		}
		if (state != STATE_NONE) {
			return;
		}
		boolean scrollEnd = false;
		try {
			// With 20 rows, load-more fires when scrolling changes state while
			// getLastVisiblePosition() is 19.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				scrollEnd = true;
			}
		} catch (Exception e) {
		}
		if (scrollEnd) {
			queryMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Returns 0 before any paging exists; queryMore compares this count with the adapter's rows.
	 */
	@Override
	public int getTotalSize() {
		if (couponListParam == null || couponListParam.getPaging() == null) {
			return 0;
		} else {
			return couponListParam.getPaging().getRecords();
		}
	}

	@Override
	public void updateCouponStatus(String couponId, String status) {
		// A missing id or status shows the failure toast without a request. Otherwise the worker
		// sends the shared couponUpdateParam filled here.
		if (StringUtils.isEmpty(couponId) || StringUtils.isEmpty(status)) {
			makeToast(R.string.tip_issue_update_failed);
		} else {
			couponUpdateParam.setCouponId(couponId);
			couponUpdateParam.setCouponStatus(status);
			setProcessingTip(R.string.tip_issue_update_loading);
			executeTask(updateCouponStatusWorker);
		}
	}

	private void initHeaderView() {
		// On KitKat and later, the spacer takes the system status bar height and the header color.
		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar
					.getLayoutParams();
			linearParams.height = config.getStatusBarHeight();
			headerStatusBar.setLayoutParams(linearParams);
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}
		rlHeader.setVisibility(View.VISIBLE);
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.issue_coupon_label);
		llHeaderTopRight.setVisibility(View.VISIBLE);
		tvHeaderTopRight.setVisibility(View.VISIBLE);
		tvHeaderTopRight.setText(R.string.issue_issue_label);
	}

	/**
	 * Paging is always on, and the current page in couponListParam tells page 1 from later pages.
	 */
	private AsyncWorker<DataSet<CouponInfo>> queryCouponListWorker = new AsyncWorker<DataSet<CouponInfo>>() {
		@Override
		public DataSet<CouponInfo> execute() throws Exception {
			couponListParam.setNeedPaging(true);
			return couponService.queryList(couponListParam);
		}

		@Override
		public void callback(DataSet<CouponInfo> result) throws Exception {
			// Resetting first means every return below leaves load-more possible again.
			setSwipeRefreshLoadedState();
			errorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT,
					appHelper.isOnlineMode());
			if (result == null) {
				isQueryRefresh = false;
				isQueryMore = false;
				errorLayout.setErrorType(EmptyLayout.LOAD_FAILED,
						appHelper.isOnlineMode());
				return;
			}

			List<CouponInfo> coupons = result.getData();
			// An empty page ends refresh without clearing, so old rows stay, and the no-data
			// layout shows only when the list is empty.
			if (coupons == null || coupons.size() == 0) {
				isQueryRefresh = false;
				isQueryMore = false;
				if (couponInfoList.size() == 0) {
					errorLayout.setErrorType(EmptyLayout.NODATA,
							appHelper.isOnlineMode());
				}
				return;
			}

			if (isQueryRefresh) {
				couponInfoList.clear();
				isQueryRefresh = false;
				couponListAdapter.notifyDataSetChanged();
			}
			if (isQueryMore) {
				isQueryMore = false;
			}
			couponInfoList.addAll(coupons);
			couponListAdapter.notifyDataSetChanged();

			// The server's page and record counts drive the next queryMore; for example, 45
			// records with 40 rows shown still allows another load-more.
			if (result.getPaging() != null) {
				couponListParam.setPaging(result.getPaging());
			}
			loadedPage = couponListParam.getPaging().getCurrentPage();
			if (couponListParam.getPaging().getCurrentPage() < couponListParam
					.getPaging().getPages()) {
			}
			if (couponInfoList.isEmpty()) {
				errorLayout.setErrorType(EmptyLayout.NODATA,
						appHelper.isOnlineMode());
			}
		}
	};

	private void query() {
		isQueryRefresh = true;
		isQueryMore = false;
		couponListParam.getPaging().setCurrentPage(1);
		executeTask(queryCouponListWorker, false);
	}

	private void queryMore() {
		// Stops once the rows reach the reported records, for example 30 records and 30 rows.
		if (couponListParam.getPaging().getRecords() <= couponListAdapter
				.getCount()) {
			return;
		}
		// state is set before the request, so scrolling cannot start a second load-more.
		state = STATE_LOADMORE;
		isQueryRefresh = false;
		isQueryMore = true;
		couponListParam.getPaging().setCurrentPage(
				couponListParam.getPaging().getCurrentPage() + 1);
		executeTask(queryCouponListWorker, false);
	}

	private AsyncWorker<IssueUpdateInfo> updateCouponStatusWorker = new AsyncWorker<IssueUpdateInfo>() {
		@Override
		public IssueUpdateInfo execute() throws Exception {
			return couponService.updateStatus(couponUpdateParam);
		}

		@Override
		public void callback(IssueUpdateInfo result) throws Exception {
			// Only the first row with the response's couponId changes, and the break after remove
			// ends the for-each before it steps again.
			for (CouponInfo couponInfo : couponInfoList) {
				if (couponInfo.getCouponId().equals(result.getCouponId())) {
					// 状态为11时从列表中移除
					if ("11".equals(result.getCouponStatus())) {
						couponInfoList.remove(couponInfo);
						// The record count drops with the row (30 records become 29), which keeps
						// queryMore's comparison in step.
						int totalSize = getTotalSize() - 1;
						couponListParam.getPaging().setRecords(totalSize);
					} else {
						couponInfo.setState(result.getCouponStatus());
					}
					break;
				}
			}
			couponListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Disabling the swipe control stops a second pull during loading.
	 */
	private void setSwipeRefreshLoadingState() {
		if (swipeLayout != null) {
			swipeLayout.setRefreshing(true);
			swipeLayout.setEnabled(false);
		}
		state = STATE_REFRESH;
	}

	private void setSwipeRefreshLoadedState() {
		if (swipeLayout != null) {
			swipeLayout.setRefreshing(false);
			swipeLayout.setEnabled(true);
		}
		state = STATE_NONE;
	}

}
