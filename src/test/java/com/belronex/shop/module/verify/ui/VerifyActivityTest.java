/*
 * Tests for coupon verification: entering a 12-digit code on the on-screen keypad, the server
 * check, the detail screen for each result type, and the scanner's verify mode. The stub server
 * from ShopServerRule answers every request, and its state shows whether a code was marked as
 * used. type presses one key per digit and click finds a button by its label. detail builds
 * VerifyDetailActivity from a synchronous verifyCode call using the current login, so tests that
 * use it log in first. Asynchronous steps are waited out with await, which idles the main looper
 * between short sleeps.
 */
package com.belronex.shop.module.verify.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.module.member.ui.AppFlow;
import com.belronex.shop.module.verify.VerifyResult;
import com.belronex.shop.module.verify.service.VerifyParam;
import com.belronex.shop.module.verify.service.VerifyServiceImpl;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.widget.SubGridView;
import com.zxing.activity.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 验券：数字键盘输入12位验证码，提交服务器后打开详情页；长度规则、未知券码、各结果类型的详情、扫码替身的验券模式
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

	@Rule public final ShopServerRule server = new ShopServerRule();

	/** 运行主线程消息并等待后台任务，直到条件成立 */
	static void await(BooleanSupplier done) throws InterruptedException {
		// 300 rounds of 10 ms, about three seconds.
		await(300, done);
	}

	static void await(int rounds, BooleanSupplier done) throws InterruptedException {
		// Stops early once the condition holds. It never fails on its own; the caller's assertion
		// does.
		for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The last idle runs work posted by whatever made the condition true, or by a request that
		// finished during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, String digits) {
		int[] keys = {R.id.btn_keyboard_digit_0, R.id.btn_keyboard_digit_1, R.id.btn_keyboard_digit_2,
				R.id.btn_keyboard_digit_3, R.id.btn_keyboard_digit_4, R.id.btn_keyboard_digit_5,
				R.id.btn_keyboard_digit_6, R.id.btn_keyboard_digit_7, R.id.btn_keyboard_digit_8,
				R.id.btn_keyboard_digit_9};
		for (char c : digits.toCharArray()) {
			// c - '0' turns a digit character into an index, so '7' presses btn_keyboard_digit_7.
			// Only digits are valid: a space gives index -16 and throws.
			activity.findViewById(keys[c - '0']).performClick();
		}
	}

	/** 点击显示该文字的控件（布局里以 android:onClick 连接的按钮） */
	static void click(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view with the label and throws if none matches.
		found.get(0).performClick();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void typedCodeIsCheckedByTheServerAndItsDetailShown() throws Exception {
		// 从应用启动进入：admin 自动登录，首页功能表格第2项“验券”
		MainActivity main = AppFlow.start(server);
		SubGridView grid = (SubGridView) main.findViewById(R.id.gv_home_function);
		// Builds the view for position 1 from the grid's adapter and clicks it with position 1 and
		// id 1, as a tap on the second tile would.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		VerifyActivity activity = AppFlow.next(main, VerifyActivity.class);
		// 本页的验证历史与扫码入口
		activity.findViewById(R.id.ll_verify_validate_history).performClick();
		assertEquals(VerifyHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.ll_verify_validate_scan).performClick();
		// The scan entry starts the scanner with requestCode 1, the same verify mode used in
		// scannerInVerifyModeChecksTheTextAsACode.
		assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("requestCode", 0));

		type(activity, "100000000001");
		EditText field = (EditText) activity.findViewById(R.id.et_verify_validate);
		assertEquals(View.VISIBLE, field.getVisibility());
		// The field shows the typed digits in groups of four separated by spaces: 12 digits become
		// three groups.
		assertEquals("1000 0000 0001", field.getText().toString());
		activity.findViewById(R.id.btn_keyboard_validate).performClick();
		// Verification runs in the background; the detail intent is the signal that it finished.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VerifyDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The code extra has no spaces, unlike the text shown in the field.
		assertEquals("100000000001", detail.getStringExtra(VerifyDetailActivity.VERIFY_DETAIL_KEY_CODE));
		// The server marks the code as used once it has been checked.
		assertTrue(server.state().code("100000000001").used);
		// The field is emptied after a successful check.
		assertEquals("", field.getText().toString());

		Activity shown = Robolectric.buildActivity(VerifyDetailActivity.class, detail).setup().get();
		assertEquals("验证码：1000 0000 0001", text(shown, R.id.tv_verifydetail_code));
		assertEquals("满100减20元代金券", text(shown, R.id.tv_verifydetail_coupon_name));
		assertEquals("¥100", text(shown, R.id.tv_verifydetail_coupon_consume));
		assertEquals("门店、商城、APP", text(shown, R.id.tv_verifydetail_coupon_limit));
		assertEquals(server.state().code("100000000001").checkDate, text(shown, R.id.tv_verifydetail_coupon_time));
	}

	@Test
	public void emptyOrNotTwelveDigitsIsRefusedWithoutARequest() throws Exception {
		server.loginAs("admin", "123456");
		// With the server stopped, any request that went out would add a network-error toast.
		server.stopServer();
		VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
		// Covers the empty case, 11 digits and 13 digits; only 12 are accepted.
		String[][] cases = {{"", "请输入验证码"}, {"10000000000", "验证码应为12位"}, {"1000000000011", "验证码应为12位"}};
		for (String[] c : cases) {
			// Reset per case so that shownToastCount counts only this attempt.
			ShadowToast.reset();
			((EditText) activity.findViewById(R.id.et_verify_validate)).setText("");
			type(activity, c[0]);
			activity.findViewById(R.id.btn_keyboard_validate).performClick();
			// A condition that is never true makes await run all 30 rounds, about 300 ms, which
			// gives any stray request time to surface.
			await(30, () -> false);
			// 没有发出请求：没有网络错误提示，也没有打开详情
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			// Exactly one toast, the validation message, shows that no request was sent.
			assertEquals(1, ShadowToast.shownToastCount());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void unknownCodeShowsTheServersErrorTip() throws Exception {
		server.loginAs("admin", "123456");
		VerifyActivity activity = Robolectric.buildActivity(VerifyActivity.class).setup().get();
		type(activity, "999999999999");
		activity.findViewById(R.id.btn_keyboard_validate).performClick();
		// The server's error comes back asynchronously as a toast, and no detail screen is opened.
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("券码不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void detailShowsTheFieldsOfEachResultType() {
		server.loginAs("admin", "123456");
		ShopHelper helper = ShopHelper.getInstance();
		// 券码、券类型文字、面值行、赠品行
		String[][] coupons = {
				{"100000000001", "现金抵用卷", "¥20", null},
				{"100000000002", "打折卷", "¥8.5", null},
				{"100000000003", "免运费劵", null, null},
				{"100000000004", "赠品券", null, "保温杯一个"},
		};
		for (String[] c : coupons) {
			Activity shown = detail(helper, c[0]);
			assertEquals(View.VISIBLE, shown.findViewById(R.id.ll_verifydetail_coupon).getVisibility());
			assertEquals(View.GONE, shown.findViewById(R.id.ll_verifydetail_lucky).getVisibility());
			assertEquals(c[1], text(shown, R.id.tv_verifydetail_coupon_type));
			// Compares booleans: the value row must be visible exactly when the table gives a
			// value, and hidden otherwise.
			assertEquals(c[2] != null, shown.findViewById(R.id.ll_verifydetail_coupon_value).getVisibility() == View.VISIBLE);
			assertEquals(c[3] != null, shown.findViewById(R.id.ll_verifydetail_coupon_gift).getVisibility() == View.VISIBLE);
			if (c[2] != null) {
				assertEquals(c[2], text(shown, R.id.tv_verifydetail_coupon_value));
			}
			if (c[3] != null) {
				assertEquals(c[3], text(shown, R.id.tv_verifydetail_coupon_gift));
			}
		}

		// This code returns the lucky result type, which hides the coupon block and shows the
		// lucky block instead.
		Activity lucky = detail(helper, "110000000001");
		assertEquals(View.GONE, lucky.findViewById(R.id.ll_verifydetail_coupon).getVisibility());
		assertEquals(View.VISIBLE, lucky.findViewById(R.id.ll_verifydetail_lucky).getVisibility());
		assertEquals("¥299.00", text(lucky, R.id.tv_verifydetail_lucky_consume));
		assertEquals("-¥30.00", text(lucky, R.id.tv_verifydetail_lucky_reduce));
		// The pay amount is consume minus reduce: 299.00 - 30.00 = 269.00.
		assertEquals("¥269.00", text(lucky, R.id.tv_verifydetail_lucky_pay));

		// A result whose type matches no layout shows a toast instead of a detail block.
		detail(helper, "120000000001");
		assertEquals("未匹配到券码类型", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannerInVerifyModeChecksTheTextAsACode() throws Exception {
		server.loginAs("admin", "123456");
		// requestCode 1 puts the scanner in verify mode; requestCode 2 is the order-sign mode used
		// in the order tests.
		Intent scan = new Intent().putExtra("requestCode", 1).putExtra("scanTitle", "扫码验券");
		CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		assertEquals("扫码验券", text(activity, R.id.tv_capture_title));
		((EditText) activity.findViewById(R.id.et_capture_text)).setText("1100 0000 0001");
		// The scanner strips the spaces, so "1100 0000 0001" reaches the server as "110000000001".
		click(activity, "识别");
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VerifyDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("110000000001", detail.getStringExtra(VerifyDetailActivity.VERIFY_DETAIL_KEY_CODE));
		// The serialized VerifyResult passed to the detail screen has type "11".
		assertEquals("11", ((VerifyResult) detail.getSerializableExtra(VerifyDetailActivity.VERIFY_DETAIL_KEY_RESULT)).getType());

		// In verify mode the manual-input button opens VerifyActivity instead of the order screen.
		click(activity, "手动输入");
		assertEquals(VerifyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static Activity detail(ShopHelper helper, String code) {
		// Uses the login name and password stored by the last loginAs, so detail gives a different
		// result when no one is logged in.
		VerifyResult result = new VerifyServiceImpl().verifyCode(
				new VerifyParam(helper.getLoginName(), helper.getLoginPasswd(), code));
		Intent intent = new Intent().putExtra(VerifyDetailActivity.VERIFY_DETAIL_KEY_CODE, code)
				.putExtra(VerifyDetailActivity.VERIFY_DETAIL_KEY_RESULT, result);
		return Robolectric.buildActivity(VerifyDetailActivity.class, intent).setup().get();
	}
}
