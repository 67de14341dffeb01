/*
 * Screen that lists discounts in pages with pull-to-refresh and load-more on scroll, and lets the
 * user open a discount for editing or change its status. query and queryMore set the page number
 * and the isQueryRefresh/isQueryMore flags, then run queryDiscountListWorker, whose callback
 * merges the page into discountInfoList and takes paging from the response. The inherited state
 * field gates load-more: it must be STATE_NONE, and the worker callback and every error handler
 * reset it there. On any failure the page number is rolled back to loadedPage, so the next
 * load-more asks for the same page again. Status changes from list rows go through
 * updateDiscountStatus and updateDiscountStatusWorker, which edit the shared list in place.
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
import com.belronex.shop.module.issue.DiscountInfo;
import com.belronex.shop.module.issue.IssueUpdateInfo;
import com.belronex.shop.module.issue.adapter.DiscountListAdapter;
import com.belronex.shop.module.issue.service.DiscountService;
import com.belronex.shop.module.issue.service.DiscountServiceImpl;
import com.belronex.shop.module.issue.service.DiscountUpdateParam;
import com.belronex.shop.module.issue.service.IssueListParam;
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

/**
 * 折扣列表Activity
 */
public class DiscountListActivity extends ShopActivity
        implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener, DiscountListAdapter.OnStatusChangeListener {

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

    /**
     * Handed the same discountInfoList at creation; the workers change that list in place and then
     * call notifyDataSetChanged.
     */
    private DiscountListAdapter discountListAdapter;
    /**
     * Carries credentials and the paging state; after each non-empty load its paging is replaced
     * by the one returned from the server.
     */
    private IssueListParam discountListParam;
    /**
     * One reusable request object; updateDiscountStatus overwrites its id and status before each
     * update task.
     */
    private DiscountUpdateParam discountUpdateParam;
    private DiscountService discountService;
    private List<DiscountInfo> discountInfoList;
    // 是否查询刷新
    private boolean isQueryRefresh;
    // 是否加载更多
    private boolean isQueryMore;
    // The last page shown. A failed refresh or load-more asks for the page after it next time.
    private int loadedPage = 1;

    @Override
    public void initData() {
        // Both parameter objects get the same login name and password, so later requests need no
        // further credential setup.
        discountService = new DiscountServiceImpl();
        discountListParam = new IssueListParam();
        discountListParam.setLoginName(appHelper.getLoginName());
        discountListParam.setLoginPwd(appHelper.getLoginPasswd());
        discountUpdateParam = new DiscountUpdateParam();
        discountUpdateParam.setLoginName(appHelper.getLoginName());
        discountUpdateParam.setLoginPwd(appHelper.getLoginPasswd());

        discountInfoList = new ArrayList<>();
        discountListAdapter = new DiscountListAdapter(this, R.layout.list_item_discount, discountInfoList, this);
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        // The adapter is attached before the first query so results have somewhere to show; the
        // error layout shows a loading state until the callback hides it.
        initHeaderView();
        swipeLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        lvListView.setAdapter(discountListAdapter);
        errorLayout.setErrorType(EmptyLayout.NETWORK_LOADING, appHelper.isOnlineMode());
        query();
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_issue_list;
    }

    @Override
    public void registerListener() {
        swipeLayout.setOnRefreshListener(this);
        lvListView.setOnItemClickListener(this);
        lvListView.setOnScrollListener(this);
        // Tapping the error or empty layout shows loading again and reloads from page 1.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorLayout.setErrorType(EmptyLayout.NETWORK_LOADING, appHelper.isOnlineMode());
                query();
            }
        });
    }

    @Override
    protected void showNetworkUnavailableTip() {
        super.showNetworkUnavailableTip();
        setSwipeRefreshLoadedState();
        // Example: loadedPage is 2 and a load-more has set page 3; after this failure the page is
        // 2 again, so the next bottom scroll requests page 3 once more.
        discountListParam.getPaging().setCurrentPage(loadedPage);
    }

    @Override
    protected void showRequestTimeoutTip() {
        super.showRequestTimeoutTip();
        setSwipeRefreshLoadedState();
        discountListParam.getPaging().setCurrentPage(loadedPage);
    }

    @Override
    protected void handleRpcException(RpcException e) {
        super.handleRpcException(e);
        setSwipeRefreshLoadedState();
        discountListParam.getPaging().setCurrentPage(loadedPage);
        // An error page replaces the list only when no rows are loaded, so rows already shown stay
        // visible after a failed refresh or load-more.
        if(discountInfoList.isEmpty()) {
            errorLayout.setErrorType(EmptyLayout.LOAD_FAILED, appHelper.isOnlineMode());
        }
    }

    @Override
    protected void handleRemoteServerException(RemoteServerException e) {
        super.handleRemoteServerException(e);
        setSwipeRefreshLoadedState();
        discountListParam.getPaging().setCurrentPage(loadedPage);
        if(discountInfoList.isEmpty()) {
            errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR, appHelper.isOnlineMode());
        }
    }

    @Override
    protected void handleUnknownException(Exception e) {
        super.handleUnknownException(e);
        setSwipeRefreshLoadedState();
        discountListParam.getPaging().setCurrentPage(loadedPage);
        if(discountInfoList.isEmpty()) {
            errorLayout.setErrorType(EmptyLayout.LOAD_FAILED, appHelper.isOnlineMode());
        }
    }

    @Override
    public void onTopRightClick(View view) {
        gotoActivityNotFinish(DiscountIssueActivity.class);
    }

    @Override
    public void onRefresh() {
        query();
        setSwipeRefreshLoadingState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as an index into discountInfoList.
        DiscountInfo discountInfo = discountInfoList.get(position);
        // 发布设备为"10"的折扣不可在此编辑
        if("10".equals(discountInfo.getPublishDevice())) {
            makeToast(R.string.tip_issue_discount_from_pc);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString(DiscountIssueActivity.DISCOUNT_KEY_ID, discountInfo.getDiscountId());
            // A discount with status "0" opens the editor with status "1" passed along; other
            // statuses pass only the id.
            if("0".equals(discountInfo.getStatus())) {
                bundle.putString(DiscountIssueActivity.DISCOUNT_KEY_STATUS, "1");
            }
            gotoActivityNotFinish(DiscountIssueActivity.class, bundle);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more is considered only with a non-empty adapter and no refresh or load-more in
        // progress.
        if (discountListAdapter != null
                && discountListAdapter.getCount() != 0
                && state == STATE_NONE) {
            boolean isBottom = false;

            try{
                // Example: with 20 rows and row index 19 last visible, the list is at the bottom;
                // any exception while reading positions counts as not at the bottom.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    isBottom = true;
                }
            }catch(Exception e) {
                isBottom = false;
            }
            if (isBottom)  {
                queryMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public int getTotalSize() {
        // Reports the server's total record count, or 0 before the parameter or its paging exist.
        return (discountListParam != null && discountListParam.getPaging() != null) ? discountListParam.getPaging().getRecords() : 0;
    }

    @Override
    public void updateDiscountStatus(String discountId, String status) {
        // A missing id or status only shows a failure toast and sends nothing.
        if(StringUtils.isEmpty(discountId) || StringUtils.isEmpty(status)) {
            makeToast(R.string.tip_issue_update_failed);
        } else {
            // Status "1" is not sent to the service; it opens the editor with the id and status
            // instead.
            if("1".equals(status)) {
                Bundle bundle = new Bundle();
                bundle.putString(DiscountIssueActivity.DISCOUNT_KEY_ID, discountId);
                bundle.putString(DiscountIssueActivity.DISCOUNT_KEY_STATUS, status);
                gotoActivityNotFinish(DiscountIssueActivity.class, bundle);
            } else {
                discountUpdateParam.setDiscountId(discountId);
                discountUpdateParam.setStatus(status);
                setProcessingTip(R.string.tip_issue_update_loading);
                // The result arrives in updateDiscountStatusWorker's callback, which changes the
                // matching row.
                executeTask(updateDiscountStatusWorker);
            }
        }
    }

    private void initHeaderView() {
        // When VersionUtils.hasKitkat() is true, the spacer view is sized to the status bar height
        // given by the tint manager and coloured like the header, so the header sits below the
        // status bar.
        if(VersionUtils.hasKitkat()) {
            SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
            LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams)headerStatusBar.getLayoutParams();
            linearParams.height = config.getStatusBarHeight();
            headerStatusBar.setLayoutParams(linearParams);
            headerStatusBar.setBackgroundResource(R.color.app_header_color);
        }
        rlHeader.setVisibility(View.VISIBLE);
        rlHeader.setBackgroundResource(R.color.app_header_color);
        tvHeaderTitle.setText(R.string.issue_discount_label);
        llHeaderTopRight.setVisibility(View.VISIBLE);
        tvHeaderTopRight.setVisibility(View.VISIBLE);
        tvHeaderTopRight.setText(R.string.issue_issue_label);
    }

    /**
     * 折扣列表查询
     */
    private void query() {
        // isQueryRefresh tells the callback to clear the current rows before adding page 1.
        isQueryRefresh = true;
        isQueryMore = false;
        discountListParam.getPaging().setCurrentPage(1);
        executeTask(queryDiscountListWorker, false);
    }

    /**
     * 折扣列表加载更多
     */
    private void queryMore() {
        // Example: 25 records in total with 20 shown allows a load-more and, from page 2, requests
        // page 3; with 20 of 20 shown nothing happens.
        int totalCount = discountListParam.getPaging().getRecords();//一共的记录条数
        int shownCount = discountListAdapter.getCount();// 已显示的记录条数
        boolean canLoadMore = totalCount > shownCount;// 是否满足加载的条件
        if (canLoadMore) {
            // Setting STATE_LOADMORE before the task keeps further scroll events from starting a
            // second load-more.
            state = STATE_LOADMORE;
            isQueryRefresh = false;
            isQueryMore = true;
            discountListParam.getPaging().setCurrentPage(discountListParam.getPaging().getCurrentPage() + 1);
            executeTask(queryDiscountListWorker, false);
        }
    }

    /**
     * 设置swipeRefreshLayout加载状态
     */
    private void setSwipeRefreshLoadingState() {
        if (swipeLayout != null) {
            // Swiping is disabled while loading so a second pull cannot start another request.
            swipeLayout.setRefreshing(true);
            swipeLayout.setEnabled(false);
        }
        state = STATE_REFRESH;
    }

    /**
     * 设置swipeRefreshLayout加载完成状态
     */
    private void setSwipeRefreshLoadedState() {
        if (swipeLayout != null) {
            // Re-enables pulling and, through STATE_NONE, allows load-more again.
            swipeLayout.setRefreshing(false);
            swipeLayout.setEnabled(true);
        }
        state = STATE_NONE;
    }

    /**
     * 异步工作:查询折扣列表
     */
    private AsyncWorker<DataSet<DiscountInfo>> queryDiscountListWorker = new AsyncWorker<DataSet<DiscountInfo>>() {
        @Override
        public DataSet<DiscountInfo> execute() throws Exception {
            // Paging is requested on every call, for refresh and load-more alike.
            discountListParam.setNeedPaging(true);
            return discountService.queryList(discountListParam);
        }

        @Override
        public void callback(DataSet<DiscountInfo> discountInfoDataSet) throws Exception {
            setSwipeRefreshLoadedState();
            // The error layout is hidden first; the branches below show it again only when they
            // need to.
            errorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT, appHelper.isOnlineMode());
            // A null result shows the load-failed page even when rows are already listed.
            if (discountInfoDataSet == null) {
                isQueryRefresh = false;
                isQueryMore = false;
                errorLayout.setErrorType(EmptyLayout.LOAD_FAILED, appHelper.isOnlineMode());
            } else {
                List<DiscountInfo> discountInfos = discountInfoDataSet.getData();
                if (discountInfos != null && discountInfos.size() != 0) {
                    // Rows are cleared only once a refresh brings back data, so an empty refresh
                    // result leaves the old rows in place.
                    if (isQueryRefresh) {
                        discountInfoList.clear();
                        isQueryRefresh = false;
                        discountListAdapter.notifyDataSetChanged();
                    }
                    if (isQueryMore) {
                        isQueryMore = false;
                    }

                    discountInfoList.addAll(discountInfos);
                    discountListAdapter.notifyDataSetChanged();

                    if(discountInfoDataSet.getPaging() != null) {
                        // The response's paging, when present, replaces the request's paging, so
                        // its record count drives queryMore and getTotalSize.
                        discountListParam.setPaging(discountInfoDataSet.getPaging());
                    }
                    // Remembered so that the error handlers can roll the request page back to the
                    // last page that loaded.
                    loadedPage = discountListParam.getPaging().getCurrentPage();

                    if(discountListParam.getPaging().getCurrentPage() < discountListParam.getPaging().getPages()) {

                    }

                    if (discountInfoList.isEmpty()) {
                        errorLayout.setErrorType(EmptyLayout.NODATA, appHelper.isOnlineMode());
                    }
                } else {
                    isQueryRefresh = false;
                    isQueryMore = false;
                    // An empty page shows the no-data layout only when nothing is listed at all.
                    if(discountInfoList.size() == 0) {
                        errorLayout.setErrorType(EmptyLayout.NODATA, appHelper.isOnlineMode());
                    }
                }
            }
        }
    };

    /**
     * 异步工作:折扣状态变更
     */
    private AsyncWorker<IssueUpdateInfo> updateDiscountStatusWorker = new AsyncWorker<IssueUpdateInfo>() {
        @Override
        public IssueUpdateInfo execute() throws Exception {
            return discountService.updateStatus(discountUpdateParam);
        }

        @Override
        public void callback(IssueUpdateInfo issueUpdateInfo) throws Exception {
            // Each listed item's id is compared with equals, so every row in the list needs a
            // non-null id.
            for (DiscountInfo discountInfo : discountInfoList) {
                if (discountInfo.getDiscountId().equals(issueUpdateInfo.getDiscountId())) {
                    // 状态"2"表示已删除，从列表中移除
                    if("2".equals(issueUpdateInfo.getStatus())) {
                        // Break follows the removal straight away, so the for-each loop never
                        // continues over the changed list.
                        discountInfoList.remove(discountInfo);
                        // The total is lowered with the row; example: 25 records and one deletion
                        // leave 24, keeping queryMore's comparison with the shown count in line.
                        int totalSize = getTotalSize() - 1;
                        discountListParam.getPaging().setRecords(totalSize);
                    } else {
                        // Any status other than "2" is copied onto the existing row in place.
                        discountInfo.setStatus(issueUpdateInfo.getStatus());
                    }
                    break;
                }
            }
            // Runs even when no row matched, redrawing the list unchanged.
            discountListAdapter.notifyDataSetChanged();
        }
    };
}
