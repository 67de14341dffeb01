/*
 * Tests for signing orders, covering the scanner's sign mode, the manual-input screen and the
 * result screen, all against the stub server from ShopServerRule. Each screen is built by hand
 * with Robolectric.buildActivity from the intent the previous screen started, and next waits for
 * that intent because order lookups run in the background. The result helper skips the search
 * screen by querying the order directly and passing it as an extra. The tests check both the
 * screen text and the order's lgstState as stored on the server.
 */
package com.belronex.shop.module.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.order.OrderInfo;
import com.belronex.shop.module.order.service.OrderQueryParam;
import com.belronex.shop.module.order.service.OrderServiceImpl;
import com.belronex.shop.testsupport.ShopServerRule;
import com.zxing.activity.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * 订单签收：扫码替身的签收模式与手动输入，查询订单、结果页各字段、签收；各状态的结果页、配送员免签收码
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSignActivityTest {

	@Rule public final ShopServerRule server = new ShopServerRule();

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Runs up to 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds
		// in all. It returns without failing on timeout, so the assertion that follows reports the
		// failure.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One final idle runs any messages posted by the work that made the condition true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 点击显示该文字的控件（布局里以 android:onClick 连接的按钮） */
	private static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match in view-tree order and throws IndexOutOfBoundsException when no
		// view shows the label.
		found.get(0).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int shown(Activity activity, int id) {
		// Returns View.VISIBLE, INVISIBLE or GONE.
		return activity.findViewById(id).getVisibility();
	}

	private static Intent next(Activity activity) throws InterruptedException {
		// Peeks so the intent stays queued, then takes it; this waits for the intent started by an
		// asynchronous lookup.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static OrderSignResultActivity result(String orderNo) {
		// Queries the stub server synchronously on the test thread, so the login in effect at that
		// moment decides what the result screen allows.
		OrderInfo info = new OrderServiceImpl().queryOrderInfo(new OrderQueryParam(orderNo));
		Intent intent = new Intent().putExtra(OrderSignResultActivity.KEY_ORDER_INFO, info);
		return Robolectric.buildActivity(OrderSignResultActivity.class, intent).setup().get();
	}

	@Test
	public void orderLookedUpAndSignedWithItsCode() throws Exception {
		// Logs in first so the result screen shows the code field that applies to admin.
		server.loginAs("admin", "123456");
		// 扫码替身（签收模式）的手动输入是进入此页的途径
		Intent scan = new Intent().putExtra("requestCode", 2).putExtra("scanTitle", "扫码签收");
		// requestCode 2 and the title put the scanner into sign mode, and its manual-input button
		// leads to OrderSignActivity.
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		click(scanner, "手动输入");
		Intent manual = shadowOf(scanner).getNextStartedActivity();
		assertEquals(OrderSignActivity.class.getName(), manual.getComponent().getClassName());

		OrderSignActivity activity = Robolectric.buildActivity(OrderSignActivity.class, manual).setup().get();
		click(activity, "查询订单");
		assertEquals("请输入订单号", text(activity, R.id.tv_ordersign_validator));
		// An empty order number is rejected locally, so no intent is queued.
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) activity.findViewById(R.id.et_ordersign_input)).setText("201605010001");
		click(activity, "查询订单");
		// The lookup runs in the background, so next is needed here rather than a direct
		// getNextStartedActivity.
		Intent found = next(activity);
		assertEquals(OrderSignResultActivity.class.getName(), found.getComponent().getClassName());

		OrderSignResultActivity result = Robolectric.buildActivity(OrderSignResultActivity.class, found).setup().get();
		assertEquals("201605010001", text(result, R.id.tv_ordersign_result_orderno));
		assertEquals(server.state().order("201605010001").orderDate, text(result, R.id.tv_ordersign_result_ordertime));
		assertEquals("陈先生", text(result, R.id.tv_ordersign_result_contactname));
		assertEquals("13800000001", text(result, R.id.tv_ordersign_result_contactphone));
		assertEquals("南昌市红谷滩新区丰和中大道1号", text(result, R.id.tv_ordersign_result_address));
		assertEquals("客户自提", text(result, R.id.tv_ordersign_result_delivery));
		// For admin the code field is visible and a sign code must be entered.
		assertEquals(View.VISIBLE, shown(result, R.id.et_ordersign_result_code));

		((EditText) result.findViewById(R.id.et_ordersign_result_code)).setText("123456");
		click(result, "确认签收");
		// The confirm button becoming visible is the sign that signing has finished on the server.
		await(() -> shown(result, R.id.btn_ordersign_confirm) == View.VISIBLE);
		assertEquals("签收成功", text(result, R.id.tv_ordersign_result_validator));
		assertEquals("已签收", text(result, R.id.tv_ordersign_result_info));
		// After signing, the server's lgstState for the order is "7".
		assertEquals("7", server.state().order("201605010001").lgstState);
	}

	@Test
	public void unknownOrderShowsTheServersMessage() throws Exception {
		// Runs without a login; the unknown-order message comes back from the server and is shown
		// in the validator.
		OrderSignActivity activity = Robolectric.setupActivity(OrderSignActivity.class);
		((EditText) activity.findViewById(R.id.et_ordersign_input)).setText("209900000000");
		click(activity, "查询订单");
		// Waits until the validator has any text, since it stays empty while the request runs.
		await(() -> text(activity, R.id.tv_ordersign_validator).length() > 0);
		assertEquals("订单不存在", text(activity, R.id.tv_ordersign_validator));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void scannerInCheckModeLooksTheTextUpAsAnOrder() throws Exception {
		Intent scan = new Intent().putExtra("requestCode", 2).putExtra("scanTitle", "扫码签收");
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		assertEquals("扫码签收", text(scanner, R.id.tv_capture_title));
		((EditText) scanner.findViewById(R.id.et_capture_text)).setText("201605010002");
		// In sign mode the recognized text is looked up as an order number, and the found order is
		// passed on to the result screen.
		click(scanner, "识别");
		Intent found = next(scanner);
		assertEquals(OrderSignResultActivity.class.getName(), found.getComponent().getClassName());
		// The serialized OrderInfo extra carries the order id, not the order number.
		assertEquals("5002", ((OrderInfo) found.getSerializableExtra(OrderSignResultActivity.KEY_ORDER_INFO)).getOrderId());
	}

	@Test
	public void resultScreenFollowsTheOrderState() {
		// 订单号、配送方式文字、提示、是否可签收
		String[][] orders = {
				{"201605010002", "送货上门", "", "yes"},
				{"201605010003", "快递送货", "该订单已签收", "no"},
				{"201605010004", "到店消费", "该订单已取消", "no"},
				{"201605010005", "送货上门", "该订单尚在配送中，不能签收", "no"},
		};
		// Each row gives the order number, the expected delivery text, the tip, and whether the
		// order can be signed.
		for (String[] o : orders) {
			OrderSignResultActivity activity = result(o[0]);
			boolean signable = "yes".equals(o[3]);
			// The order number is the assertion message, so a failure names the row.
			assertEquals(o[0], o[1], text(activity, R.id.tv_ordersign_result_delivery));
			assertEquals(o[0], o[2], text(activity, R.id.tv_ordersign_result_validator));
			// A signable order shows the code field and the verify button and hides the confirm
			// button and info line. A non-signable one does the reverse.
			assertEquals(o[0], signable ? View.VISIBLE : View.GONE, shown(activity, R.id.et_ordersign_result_code));
			assertEquals(o[0], signable ? View.VISIBLE : View.GONE, shown(activity, R.id.btn_ordersign_verify));
			assertEquals(o[0], signable ? View.GONE : View.VISIBLE, shown(activity, R.id.btn_ordersign_confirm));
			assertEquals(o[0], signable ? View.GONE : View.VISIBLE, shown(activity, R.id.tv_ordersign_result_info));
			if (!signable) {
				// The info line repeats the server's state description for the order.
				assertEquals(server.state().order(o[0]).lgstStateDesc, text(activity, R.id.tv_ordersign_result_info));
			}
		}
		// 没有手机号时显示固定电话
		assertEquals("0791-88880002", text(result("201605010002"), R.id.tv_ordersign_result_contactphone));
	}

	@Test
	public void deliveryMemberSignsWithoutACodeOthersNeedTheRightOne() throws Exception {
		// Logged in as courier, the result screen hides the code field and signs without one.
		server.loginAs("courier", "123456");
		OrderSignResultActivity courier = result("201605010001");
		assertEquals(View.GONE, shown(courier, R.id.et_ordersign_result_code));
		click(courier, "确认签收");
		await(() -> shown(courier, R.id.btn_ordersign_confirm) == View.VISIBLE);
		assertEquals("签收成功", text(courier, R.id.tv_ordersign_result_validator));
		assertEquals("7", server.state().order("201605010001").lgstState);

		// The login switches before result() runs, because the lookup inside it uses the current
		// login.
		server.loginAs("admin", "123456");
		OrderSignResultActivity admin = result("201605010002");
		assertEquals(View.VISIBLE, shown(admin, R.id.et_ordersign_result_code));
		click(admin, "确认签收");
		// Read without waiting, so the empty code is rejected on the client before any request.
		assertEquals("请输入签收码", text(admin, R.id.tv_ordersign_result_validator));
		((EditText) admin.findViewById(R.id.et_ordersign_result_code)).setText("000000");
		click(admin, "确认签收");
		// A wrong code goes to the server, whose message appears asynchronously.
		await(() -> text(admin, R.id.tv_ordersign_result_validator).equals("签收码错误"));
		assertEquals("签收码错误", text(admin, R.id.tv_ordersign_result_validator));
		// The failed attempt leaves lgstState at "6".
		assertEquals("6", server.state().order("201605010002").lgstState);
	}
}
