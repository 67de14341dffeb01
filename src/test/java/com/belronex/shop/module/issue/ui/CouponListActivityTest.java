/*
 * Robolectric tests of CouponListActivity against the stub shop server, logged in as admin. The
 * helpers build the activity and wait for rows, scroll a position into view to get its child view,
 * open a row's popup menu, and report an idle scroll at the bottom, which triggers the next page.
 * The tests cover paging with a failed request retried, the empty page, refresh, status changes
 * and opening a coupon.
 */
package com.belronex.shop.module.issue.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.issue.adapter.CouponListAdapter;
import com.belronex.shop.testsupport.ShopServerRule;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stub.shopserver.ShopState;

import static com.belronex.shop.module.issue.ui.CouponTestSupport.option;
import static com.belronex.shop.module.issue.ui.CouponTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 优惠券列表：分页加载到没有更多、下拉刷新、空白页、状态变更、打开优惠券
 */
@RunWith(RobolectricTestRunner.class)
public class CouponListActivityTest {

	@Rule
	public final ShopServerRule server = new ShopServerRule();

	private CouponListActivity activity;
	private ListView list;
	private CouponListAdapter adapter;

	@Before
	public void setUp() {
		server.loginAs("admin", "123456");
	}

	@Test
	public void pagesUntilNoMore() {
		// 种子中列出5张，再加21张：共26张，每页20张
		Gson gson = new Gson();
		for (int i = 0; i < 21; i++) {
			// A JSON round trip makes an independent copy of coupon 1001, which gets a new id so
			// the list holds 26 distinct coupons.
			ShopState.Coupon copy = gson.fromJson(gson.toJson(server.state().coupon("1001")), ShopState.Coupon.class);
			copy.couponId = "90" + i;
			server.state().coupons.add(copy);
		}
		open(20);
		assertEquals(26, activity.getTotalSize());
		// Row 19 ends the first page of 20; it carries the loading footer because more rows
		// remain.
		TextView footer = row(19).findViewById(R.id.text);
		assertEquals(View.VISIBLE, row(19).findViewById(R.id.view_footer).getVisibility());
		assertEquals("正在加载中...", footer.getText().toString());

		// 第二页请求失败后再滚到底，仍取第二页
		server.server().setFailStatus(500);
		ShadowToast.reset();
		scrollToEnd();
		// The toast is the sign the test waits for that the failed request has returned.
		settle(() -> ShadowToast.getLatestToast() != null);
		server.server().setFailStatus(0);
		scrollToEnd();
		settle(() -> adapter.getCount() == 26);
		// Once all 26 are loaded, the last row hides the footer.
		assertEquals(View.GONE, row(25).findViewById(R.id.view_footer).getVisibility());

		// 已全部加载：再滚到底不再请求（请求会遇到服务器故障并提示）
		server.server().setFailStatus(500);
		int toasts = ShadowToast.shownToastCount();
		scrollToEnd();
		// Nothing should happen here, so the test waits a fixed 300 ms rather than for a
		// condition, then checks that no toast was added.
		long until = System.currentTimeMillis() + 300;
		settle(() -> System.currentTimeMillis() > until);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(26, adapter.getCount());
	}

	@Test
	public void emptyLayoutThenRefreshReplacesRows() {
		// The seed is copied before clearing so two of its coupons can be put back for the
		// refresh.
		List<ShopState.Coupon> seed = new ArrayList<ShopState.Coupon>(server.state().coupons);
		server.state().coupons.clear();
		open(0);
		View empty = activity.findViewById(R.id.ll_issue_list_error);
		TextView message = activity.findViewById(R.id.tv_empty_layout_message);
		settle(() -> activity.getString(R.string.empty_layout_nodata).equals(message.getText().toString()));
		assertEquals(View.VISIBLE, empty.getVisibility());

		server.state().coupons.addAll(seed.subList(0, 2));
		// onRefresh is called directly, as a pull-down would. Counts of 2 and then 1 show the rows
		// are replaced, not appended.
		activity.onRefresh();
		settle(() -> adapter.getCount() == 2);
		assertEquals(View.GONE, empty.getVisibility());

		server.state().coupons.remove(0);
		activity.onRefresh();
		settle(() -> adapter.getCount() == 1);
		assertEquals("1002", adapter.getItem(0).getCouponId());
	}

	@Test
	public void statusChangeIsStoredByServerAndShownInRow() {
		open(5);
		// Positions are looked up by id because the list order comes from the server.
		int offline = position("1001");
		assertEquals(View.GONE, row(offline).findViewById(R.id.iv_coupon_item_state).getVisibility());
		TextView update = openMore(offline).getContentView().findViewById(R.id.popup_more_update);
		assertEquals("下线", update.getText().toString());
		update.performClick();
		// The wait uses the adapter item, which changes once the server answers.
		settle(() -> "12".equals(adapter.getItem(offline).getState()));
		assertEquals("12", server.state().coupon("1001").state);
		assertEquals(View.VISIBLE, row(offline).findViewById(R.id.iv_coupon_item_state).getVisibility());
		// 已下线的券不再提供下线
		assertEquals(View.GONE, openMore(offline).getContentView().findViewById(R.id.popup_more_update).getVisibility());

		// 删除：从列表移除，总数减一
		int deleted = position("1006");
		openMore(deleted).getContentView().findViewById(R.id.popup_more_delete).performClick();
		settle(() -> adapter.getCount() == 4);
		// A deleted coupon stays in the server state with state "11" but leaves the list, and the
		// total drops from 5 to 4.
		assertEquals("11", server.state().coupon("1006").state);
		assertEquals(4, activity.getTotalSize());

		// An empty coupon id makes the update fail with the generic error toast.
		activity.updateCouponStatus("", "12");
		assertEquals("操作失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openingCouponShowsItsDataAndExpiredOneIsRefused() {
		open(5);
		int pos = position("1001");
		list.performItemClick(row(pos), pos, adapter.getItemId(pos));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CouponIssueActivity.class.getName(), started.getComponent().getClassName());
		CouponIssueActivity issue = Robolectric.buildActivity(CouponIssueActivity.class, started).setup().get();
		// The issue screen opened from the list shows the coupon's stored values in its labels.
		assertEquals("20元", ((TextView) issue.findViewById(R.id.tv_coupon_face)).getText().toString());
		assertEquals("满100元可用", ((TextView) issue.findViewById(R.id.tv_coupon_limit)).getText().toString());
		assertEquals("发行200张", ((TextView) issue.findViewById(R.id.tv_coupon_publish)).getText().toString());
		assertTrue(option(issue.findViewById(R.id.single_checkbox_time), 1).isChecked());

		int expired = position("1004");
		list.performItemClick(row(expired), expired, adapter.getItemId(expired));
		// Coupon 1004 is expired, so clicking it only shows a toast.
		assertEquals("该优惠券已过期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}

	private void open(int rows) {
		activity = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		StickyListHeadersListView sticky = activity.findViewById(R.id.lv_issue_list);
		list = sticky.getWrappedList();
		adapter = (CouponListAdapter) sticky.getAdapter();
		// With 0 rows there is no count to wait for.
		if (rows > 0) {
			settle(() -> adapter.getCount() == rows);
		}
	}

	private int position(String couponId) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (couponId.equals(adapter.getItem(i).getCouponId())) {
				return i;
			}
		}
		// An unknown id fails the test, with the id as the message.
		throw new AssertionError(couponId);
	}

	/** 滚到该行并返回列表中显示它的视图 */
	private View row(int position) {
		// The list reuses row views, so a position must be scrolled into view and laid out before
		// its child can be found. The child index is the position minus the first visible
		// position.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private PopupWindow openMore(int position) {
		View more = row(position).findViewById(R.id.rl_coupon_item_more);
		// Comparing with the previous popup tells whether this click opened a new one.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		more.performClick();
		if (shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == before) {
			// 该行上次弹出后仍记为已弹出：这一下只复位，再点一下才弹出
			more.performClick();
		}
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** 用户滑到底停下：列表向活动报告滚动停止 */
	private void scrollToEnd() {
		row(adapter.getCount() - 1);
		// Confirms the last row is on screen before the idle report, as it would be when a user
		// stops at the bottom.
		assertEquals(list.getCount() - 1, list.getLastVisiblePosition());
		// The activity's scroll-state callback is called directly with idle, as the list would
		// call it when scrolling stops.
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
