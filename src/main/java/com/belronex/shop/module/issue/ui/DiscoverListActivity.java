/*
 * Shows a paged list of discover entries in a sticky-header list, with pull-to-refresh and
 * automatic loading of more entries at the list's end. initData builds the request parameters and
 * an adapter over one shared list, and initView sets up the header and starts the first query.
 * query and queryMore set the refresh/more flags and the page number, then run the single async
 * worker. The worker's callback either replaces or appends rows, takes the server's paging, and
 * picks the overlay state. The state field is STATE_LOADMORE while a load-more is running, and
 * setSwipeRefreshLoadedState returns it to STATE_NONE.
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
import com.belronex.shop.module.issue.DiscoverInfo;
import com.belronex.shop.module.issue.adapter.DiscoverListAdapter;
import com.belronex.shop.module.issue.service.DiscoverService;
import com.belronex.shop.module.issue.service.DiscoverServiceImpl;
import com.belronex.shop.module.issue.service.IssueListParam;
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

public class DiscoverListActivity extends ShopActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener{

    @Bind(R.id.sl_issue_list)
    SwipeRefreshLayout swipeLayout;
    @Bind(R.id.lv_issue_list)
    StickyListHeadersListView lvListView;
    /* Header主体部分 开始 */
    @Bind(R.id.rl_common_header)
    RelativeLayout rlHeader;
    @Bind(R.id.header_status_bar)
    View headerStatusBar;
    @Bind(R.id.tv_common_header_title)
    TextView tvHeaderTitle;
    @Bind(R.id.ll_common_header_topright)
    LinearLayout llHeaderTopRight; // 右上角按钮
    @Bind(R.id.tv_common_header_topright)
    TextView tvHeaderTopRight;
    /* Header主体部分 结束 */
    @Bind(R.id.ll_issue_list_error)
    EmptyLayout errorLayout;

    /**
     * Created in initData with the login name and password plus paging; query and queryMore change
     * its page, and the callback replaces its paging with the server's.
     */
    private IssueListParam discoverListParam;
    private DiscoverService discoverService;
    private DiscoverListAdapter discoverListAdapter;
    /**
     * The adapter is built over this same list instance, so clearing or appending here followed by
     * notifyDataSetChanged is how the list view is updated.
     */
    private List<DiscoverInfo> discoverInfoList;
    // 是否加载一览数据
    private boolean isQueryRefresh;
    // 是否加载更多数据
    private boolean isQueryMore;

    /**
     * One worker serves both first-page and next-page requests; the callback tells them apart only
     * through isQueryRefresh and isQueryMore.
     */
    private AsyncWorker<DataSet<DiscoverInfo>> queryDiscoverListWorker = new AsyncWorker<DataSet<DiscoverInfo>>() {

        @Override
        public DataSet<DiscoverInfo> execute() throws Exception {
            discoverListParam.setNeedPaging(true);
            return discoverService.queryDiscoverList(discoverListParam);
        }

        @Override
        public void callback(DataSet<DiscoverInfo> result) throws Exception {
            // Runs first so that any result, including null, stops the spinner and sets state back
            // to STATE_NONE, which lets scrolling trigger load-more again.
            setSwipeRefreshLoadedState();
            // Hides the overlay, then the branches below re-show it as failed or no-data where
            // needed.
            errorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT, appHelper.isOnlineMode());
            // A null result shows the failure overlay even when rows are already listed, unlike
            // the exception handlers, which keep existing rows visible.
            if (result == null) {
                isQueryRefresh = false;
                isQueryMore = false;
                errorLayout.setErrorType(EmptyLayout.LOAD_FAILED, appHelper.isOnlineMode());
            } else {
                List<DiscoverInfo> discoverInfos = result.getData();
                if (discoverInfos != null && discoverInfos.size() != 0) {
                    // Old rows are cleared only once a non-empty page has arrived, so a refresh
                    // that returns nothing keeps the current rows on screen.
                    if (isQueryRefresh) {
                        discoverInfoList.clear();
                        isQueryRefresh = false;
                        discoverListAdapter.notifyDataSetChanged();
                    }
                    if (isQueryMore) {
                        isQueryMore = false;
                    }
                    discoverInfoList.addAll(discoverInfos);
                    discoverListAdapter.notifyDataSetChanged();
                    // Keeps the local paging in step with the server so the next queryMore
                    // increments from the server's current page.
                    if (result.getPaging() != null) {
                        discoverListParam.setPaging(result.getPaging());
                    }
                    if (discoverListParam.getPaging().getCurrentPage() < discoverListParam.getPaging().getPages()) {
                    }
                    if (discoverInfoList.isEmpty()) {
                        errorLayout.setErrorType(EmptyLayout.NODATA, appHelper.isOnlineMode());
                    }
                } else {
                    // An empty page ends both modes; the no-data overlay appears only if nothing
                    // was loaded before.
                    isQueryRefresh = false;
                    isQueryMore = false;
                    if (discoverInfoList.size() == 0) {
                        errorLayout.setErrorType(EmptyLayout.NODATA, appHelper.isOnlineMode());
                    }
                }
            }
        }

    };

    @Override
    public void initData() {
        discoverListParam = new IssueListParam();
        discoverListParam.setLoginName(appHelper.getLoginName());
        discoverListParam.setLoginPwd(appHelper.getLoginPasswd());
        discoverService = new DiscoverServiceImpl();
        discoverInfoList = new ArrayList<DiscoverInfo>();
        discoverListAdapter = new DiscoverListAdapter(this, R.layout.list_item_discover, discoverInfoList);
        // Sets the paging records value to 6 before any request; queryMore compares this value, or
        // the one later copied from the server, with the number of loaded rows.
        this.discoverListParam.getPaging().setRecords(6);
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        initHeaderView();
        swipeLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
        lvListView.setAdapter(this.discoverListAdapter);
        // Shows the loading overlay before the first query; the callback or an exception handler
        // replaces it.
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
        // Tapping the overlay retries from page 1 and shows loading again.
        this.errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setErrorType(EmptyLayout.NETWORK_LOADING, appHelper.isOnlineMode());
                query();
            }
        });
    }

    @Override
    protected void handleRpcException(RpcException e) {
        // Each handler first runs the base handling, then stops the spinner and resets state, and
        // shows an overlay only when no rows exist. RpcException and unknown exceptions map to
        // LOAD_FAILED, while RemoteServerException maps to NETWORK_ERROR.
        super.handleRpcException(e);
        setSwipeRefreshLoadedState();
        if(this.discoverInfoList.isEmpty()) {
            errorLayout.setErrorType(EmptyLayout.LOAD_FAILED, appHelper.isOnlineMode());
        }
    }

    @Override
    protected void handleRemoteServerException(RemoteServerException e) {
        super.handleRemoteServerException(e);
        setSwipeRefreshLoadedState();
        if(this.discoverInfoList.isEmpty()) {
            errorLayout.setErrorType(EmptyLayout.NETWORK_ERROR, appHelper.isOnlineMode());
        }
    }

    @Override
    protected void handleUnknownException(Exception e) {
        super.handleUnknownException(e);
        setSwipeRefreshLoadedState();
        if(this.discoverInfoList.isEmpty()) {
            errorLayout.setErrorType(EmptyLayout.LOAD_FAILED, appHelper.isOnlineMode());
        }
    }

    @Override
    public void onTopRightClick(View view) {
        // Opens DiscoverIssueActivity through gotoActivityNotFinish.
        this.gotoActivityNotFinish(DiscoverIssueActivity.class);
    }

    private void initHeaderView() {
        // When VersionUtils.hasKitkat() is true, sizes the status-bar placeholder to the status
        // bar height reported by SystemBarTintManager and colours it like the header. The cast
        // requires its parent to be a LinearLayout.
        if (VersionUtils.hasKitkat()) {
            SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)headerStatusBar.getLayoutParams();
            linearParams.height = config.getStatusBarHeight();
            headerStatusBar.setLayoutParams(linearParams);
            headerStatusBar.setBackgroundResource(R.color.app_header_color);
        }

        this.rlHeader.setVisibility(View.VISIBLE);
        this.rlHeader.setBackgroundResource(R.color.app_header_color);

        // 标题
        this.tvHeaderTitle.setText(R.string.issue_discover_label);

        this.llHeaderTopRight.setVisibility(View.VISIBLE);
        this.tvHeaderTopRight.setVisibility(View.VISIBLE);
        this.tvHeaderTopRight.setText(R.string.issue_issue_label);
    }

    @Override
    public void onRefresh() {
        // Starts a page-1 query, then shows the spinner and disables further pulls until the
        // callback or an exception handler re-enables them.
        query();
        setSwipeRefreshLoadingState();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滚到最底部时自动加载更多，仅在空闲状态时处理滚动事件
        if (this.discoverListAdapter != null && this.discoverListAdapter.getCount() != 0 && state == STATE_NONE) {
            // With 12 rows (positions 0 to 11), reaching the end means the last visible position
            // is 11.
            boolean scrollEnd = false;
            try {
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    scrollEnd = true;
                }
            } catch (Exception e) {}

            // queryMore still checks the records value before requesting anything.
            if (scrollEnd) {
                queryMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    private void query() {
        // 查询数据
        this.isQueryRefresh = true;
        this.isQueryMore = false;
        // A refresh always restarts at page 1, whatever page was loaded last.
        this.discoverListParam.getPaging().setCurrentPage(1);

        executeTask(queryDiscoverListWorker, false);
    }

    private void queryMore() {
        // 查询更多数据
        if (this.discoverListParam.getPaging().getRecords() > this.discoverListAdapter.getCount()) {
            // Setting STATE_LOADMORE stops onScrollStateChanged from firing another load until the
            // callback or a handler resets state.
            state = STATE_LOADMORE;
            this.isQueryRefresh = false;
            this.isQueryMore = true;
            this.discoverListParam.getPaging().setCurrentPage(this.discoverListParam.getPaging().getCurrentPage() + 1);

            executeTask(queryDiscoverListWorker, false);
        }
    }

    private void setSwipeRefreshLoadingState() {
        if (this.swipeLayout != null) {
            this.swipeLayout.setRefreshing(true);
            // Disabling the layout during loading prevents a second pull from starting another
            // refresh.
            this.swipeLayout.setEnabled(false);
        }
    }

    private void setSwipeRefreshLoadedState() {
        if (this.swipeLayout != null) {
            this.swipeLayout.setRefreshing(false);
            this.swipeLayout.setEnabled(true);
        }
        // Reset here because every path that ends a request calls this method, which re-enables
        // load-more on scroll.
        state = STATE_NONE;
    }

}
