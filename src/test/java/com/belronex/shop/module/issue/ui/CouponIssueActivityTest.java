/*
 * Robolectric tests of CouponIssueActivity against the stub shop server, logged in as admin before
 * each test. They fill the form through its text fields, option groups, a time-range dialog and a
 * date-picker result. They then check the coupon the server stored and the list screen that
 * follows, the prompts for missing or rejected values, and the question asked before leaving with
 * unsaved input.
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.andexert.calendarlistview.library.SimpleMonthAdapter.CalendarDay;
import com.belronex.shop.R;
import com.belronex.shop.module.issue.CouponInfo;
import com.belronex.shop.module.issue.adapter.CouponListAdapter;
import com.belronex.shop.testsupport.ShopServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
 * 发布优惠券：各项选择、发布到服务器并在列表中显示，缺项与无效项被拒，未保存离开先询问
 */
@RunWith(RobolectricTestRunner.class)
public class CouponIssueActivityTest {

	@Rule
	public final ShopServerRule server = new ShopServerRule();

	private CouponIssueActivity activity;

	@Before
	public void setUp() {
		// admin 有第四个使用范围
		server.loginAs("admin", "123456");
		// setup() runs creation through resume, so each test starts on a fully shown form.
		activity = Robolectric.buildActivity(CouponIssueActivity.class).setup().get();
	}

	@Test
	public void publishWithPickersSavesCouponAndListShowsIt() {
		type(R.id.et_coupon_face, "15");
		type(R.id.et_coupon_limit, "60");
		type(R.id.et_coupon_publish, "80");
		// The per-count and range groups sit in a collapsed section that this switch shows.
		click(R.id.ll_coupon_more_switch);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_coupon_more).getVisibility());
		// These two choices are what the stored limitCount and useScope below reflect.
		option(activity.findViewById(R.id.single_checkbox_percount), 2).performClick();
		option(activity.findViewById(R.id.multi_checkbox_range), 1).performClick();

		// 自定义领取时间：时间段对话框预设9:00-21:00
		option(activity.findViewById(R.id.single_checkbox_time), 1).performClick();
		// The dialog fragment appears only after pending work runs, so the test waits until it is
		// registered under the activity's class name.
		settle(() -> activity.getSupportFragmentManager().findFragmentByTag(CouponIssueActivity.class.getName()) != null);
		Dialog timeDialog = ((DialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(CouponIssueActivity.class.getName())).getDialog();
		assertEquals("09", ((TextView) timeDialog.findViewById(R.id.start_hours)).getText().toString());
		// Confirming without changes keeps the preset range, which becomes the option's label.
		timeDialog.findViewById(R.id.timerage_done_button).performClick();
		assertEquals("09:00-21:00", option(activity.findViewById(R.id.single_checkbox_time), 1).getText().toString());

		// 有效期：最长90天的日期选择页
		click(R.id.ll_coupon_validate);
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(IssueDayPickerActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals(90, picker.getIntExtra("validDay", 0));
		// Both days are computed from the current clock, so the expected texts are formatted from
		// the same objects rather than from fixed dates.
		CalendarDay start = day(1), end = day(10);
		// Delivers the picker's result as if it had returned OK, with both dates as extras.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra("startDate", start).putExtra("endDate", end));
		assertEquals(start.toString("MM月dd日") + " - " + end.toString("MM月dd日"), text(R.id.tv_coupon_validate));

		click(R.id.btn_coupon_submit);
		// Waiting until the activity finishes means the save went through and the list screen was
		// started.
		settle(activity::isFinishing);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CouponListActivity.class.getName(), next.getComponent().getClassName());
		// The newest coupon is the last one in the stub state.
		ShopState.Coupon saved = server.state().coupons.get(server.state().coupons.size() - 1);
		assertEquals("15", saved.faceValue);
		assertEquals("60", saved.minConsume);
		assertEquals("80", saved.totalCount);
		assertEquals("2", saved.limitCount);
		assertEquals("1,3,4", saved.useScope);
		assertEquals("09:00", saved.startTime);
		assertEquals("21:00", saved.endTime);
		assertEquals(start.toString("yyyyMMdd"), saved.startDate);
		assertEquals(end.toString("yyyyMMdd"), saved.invalidDate);

		// The list is built from the intent the form started; its rows arrive later, hence the
		// wait for a non-zero count.
		CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, next).setup().get();
		StickyListHeadersListView listView = list.findViewById(R.id.lv_issue_list);
		CouponListAdapter adapter = (CouponListAdapter) listView.getAdapter();
		settle(() -> adapter.getCount() > 0);
		CouponInfo first = adapter.getItem(0);
		assertEquals(saved.couponId, first.getCouponId());
		// A row is built against the wrapped ListView so the face value it shows can be read.
		View row = adapter.getView(0, null, listView.getWrappedList());
		assertEquals("15", ((TextView) row.findViewById(R.id.tv_coupon_item_face_value)).getText().toString());
	}

	@Test
	public void missingOrInvalidFieldsAreRefusedAndNothingIsSaved() {
		// Counting first lets the end of the test show that no refused submit added a coupon.
		int stored = server.state().coupons.size();
		click(R.id.btn_coupon_submit);
		// Each submit stops at the first empty field, so filling one field at a time walks face
		// value, minimum spend and count in that order.
		assertEquals("请输入优惠券面值", ShadowToast.getTextOfLatestToast());
		type(R.id.et_coupon_face, "10");
		click(R.id.btn_coupon_submit);
		assertEquals("请输入最低消费金额", ShadowToast.getTextOfLatestToast());
		type(R.id.et_coupon_limit, "50");
		click(R.id.btn_coupon_submit);
		assertEquals("请输入发行数量", ShadowToast.getTextOfLatestToast());

		// 服务器拒绝的无效值：提示服务器的说明，仍在本页
		type(R.id.et_coupon_publish, "20");
		type(R.id.et_coupon_face, "0");
		click(R.id.btn_coupon_submit);
		// No local check catches 0, so the test waits for the server's message to arrive.
		settle(() -> "面值须大于0".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());

		// 礼品券：只显示礼品一栏，使用范围只有店铺且不能全部取消
		option(activity.findViewById(R.id.single_checkbox_type), 1).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_coupon_face).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_coupon_gift).getVisibility());
		// A null at index 1 is how the test sees that the group has only one choice.
		assertNull(option(activity.findViewById(R.id.multi_checkbox_range), 1));
		option(activity.findViewById(R.id.multi_checkbox_range), 0).performClick();
		assertEquals("请至少选择一个使用范围", ShadowToast.getTextOfLatestToast());
		assertTrue(option(activity.findViewById(R.id.multi_checkbox_range), 0).isChecked());
		click(R.id.btn_coupon_submit);
		assertEquals("请输入礼品内容", ShadowToast.getTextOfLatestToast());

		assertEquals(stored, server.state().coupons.size());
		// No activity was started, so the form never moved on to the list.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void leavingWithUnsavedInputAsksFirst() {
		// Typing into a single field is enough to make leaving ask first.
		type(R.id.et_coupon_publish, "30");
		click(R.id.tv_common_header_topleft);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_dialog_negative).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// 硬件返回键
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 没有输入时直接离开
		CouponIssueActivity fresh = Robolectric.buildActivity(CouponIssueActivity.class).setup().get();
		fresh.findViewById(R.id.tv_common_header_topleft).performClick();
		assertTrue(fresh.isFinishing());
	}

	private static CalendarDay day(int fromToday) {
		// 24L makes the product long, so offsets beyond about 24 days do not overflow int
		// milliseconds.
		return new CalendarDay(System.currentTimeMillis() + fromToday * 24L * 60 * 60 * 1000);
	}

	/**
	 * setText replaces the whole content, and any TextWatcher on the field sees the change.
	 */
	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
