/*
 * Robolectric tests of MainActivity's home tab against the in-process stub shop server. They check
 * which function grid entries each member sees, which screen each entry and each scan shortcut
 * opens, and how the in-page numeric keypad edits and submits a verify code. Each test logs in
 * through ShopServerRule or sets the member directly, then builds a fresh activity. After each
 * test, ActivityManager's finishAllActivity is called.
 */
package com.belronex.shop.module.home.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.home.HomeFuction;
import com.belronex.shop.module.issue.ui.IssueMenuActivity;
import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.module.member.Member;
import com.belronex.shop.module.member.ui.AppFlow;
import com.belronex.shop.module.verify.ui.VerifyActivity;
import com.belronex.shop.module.verify.ui.VerifyDetailActivity;
import com.belronex.shop.module.verify.ui.VerifyHistoryActivity;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.utils.ActivityManager;
import com.belronex.shop.widget.SubGridView;
import com.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 首页：功能表格按权限串显示并打开各自页面，验证框与页内数字键盘，扫码入口
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Rule public final ShopServerRule server = new ShopServerRule();

	@After
	public void tearDown() {
		ActivityManager.getActivityManager().finishAllActivity();
	}

	/**
	 * Idling the main looper runs the tasks queued during start-up, so the views reflect them
	 * before any assertion.
	 */
	private static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Resolves each grid item's name resource, giving the visible labels in grid order.
	 */
	private static List<String> functions(MainActivity activity) {
		SubGridView grid = (SubGridView) activity.findViewById(R.id.gv_home_function);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(activity.getString(((HomeFuction) grid.getAdapter().getItem(i)).getResName()));
		}
		return names;
	}

	@Test
	public void gridOfALoggedInMemberOpensItsScreens() {
		// 从应用启动页进入：admin 自动登录后打开主页面，首页为当前 TAB
		MainActivity activity = AppFlow.start(server);
		assertEquals("王店长", ((TextView) activity.findViewById(R.id.tv_home_header)).getText().toString());
		assertEquals(Arrays.asList("发布", "验券", "订单签收"), functions(activity));

		SubGridView grid = (SubGridView) activity.findViewById(R.id.gv_home_function);
		// Expected screens in grid order. The third entry opens the scanner, whose extras are
		// checked after the loop on the last started intent.
		Class<?>[] screens = {IssueMenuActivity.class, VerifyActivity.class, CaptureActivity.class};
		Intent started = null;
		for (int i = 0; i < screens.length; i++) {
			// getView with a null convert view builds a row to click; the item id passed is just
			// the position.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		// Request code 2 and this title belong to the grid's sign-off scan, while the scan
		// shortcut below uses 1.
		assertEquals(2, started.getIntExtra("requestCode", 0));
		assertEquals("扫码签收", started.getStringExtra("scanTitle"));

		activity.findViewById(R.id.ll_home_validate_scan).performClick();
		started = shadowOf(activity).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, started.getIntExtra("requestCode", 0));
		assertEquals("扫码验券", started.getStringExtra("scanTitle"));
	}

	@Test
	public void onlyAOneAtIssuePayAndCheckGrantsAndTestuserNeverGetsIssue() {
		// Each start() after a login builds a new activity, so each grid reflects the member
		// logged in last.
		server.loginAs("testuser", "123456");
		assertEquals(Arrays.asList("验券", "订单签收"), functions(start()));
		server.loginAs("cashier", "123456");
		assertEquals(Arrays.asList("验券"), functions(start()));
		server.loginAs("guest", "123456");
		MainActivity guest = start();
		// A member with no grid entries also gets the default header text instead of a name.
		assertEquals(Arrays.asList(), functions(guest));
		assertEquals(guest.getString(R.string.home_header_default),
				((TextView) guest.findViewById(R.id.tv_home_header)).getText().toString());

		String[][] rules = {
				// 登录名、权限串、应有的功能
				{"TestUser", "11111111", "验券,订单签收"},
				{"other", "21111112", "验券"},
				{"other", "1111111", "发布,验券"},
		};
		// Setting the member directly lets arbitrary permission strings be tried. The permission
		// string is the assertion message, so a failure names its rule. TestUser gets no 发布 even
		// with all ones.
		for (String[] rule : rules) {
			Member member = new Member();
			member.setLoginName(rule[0]);
			member.setPermission(rule[1]);
			ShopHelper.getInstance().setMember(member);
			assertEquals(rule[1], Arrays.asList(rule[2].split(",")), functions(start()));
		}
	}

	@Test
	public void validateBoxOpensTheKeypadWhoseDigitsInsertAtTheCursorOrReplaceTheSelection() {
		server.loginAs("admin", "123456");
		MainActivity activity = start();
		EditText field = (EditText) activity.findViewById(R.id.et_home_validate);
		View keypad = activity.findViewById(R.id.keyboard_invalidate);
		// The keypad starts hidden and opens once the validate box is tapped.
		assertEquals(View.GONE, keypad.getVisibility());

		activity.findViewById(R.id.ll_home_validate).performClick();
		assertEquals(View.VISIBLE, field.getVisibility());
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_home_validate_hint1).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_home_validate_hint2).getVisibility());

		// Each digit goes in at the cursor, which moves past it, giving "123".
		activity.findViewById(R.id.btn_keyboard_digit_1).performClick();
		activity.findViewById(R.id.btn_keyboard_digit_2).performClick();
		activity.findViewById(R.id.btn_keyboard_digit_3).performClick();
		assertEquals("123", field.getText().toString());
		// With the cursor after the "1", pressing 9 turns "123" into "1923".
		field.setSelection(1);
		activity.findViewById(R.id.btn_keyboard_digit_9).performClick();
		assertEquals("1923", field.getText().toString());
		// 反向选中 "92"（起点在终点之后）后按 7：选中部分被替换
		field.setSelection(3, 1);
		activity.findViewById(R.id.btn_keyboard_digit_7).performClick();
		assertEquals("173", field.getText().toString());

		activity.findViewById(R.id.rl_keyboard_toggle).performClick();
		assertEquals(View.GONE, keypad.getVisibility());
	}

	@Test
	public void validateKeyVerifiesTheTypedCodeAndHistoryOpensTheVerifyHistory() {
		MainActivity activity = AppFlow.start(server);
		activity.findViewById(R.id.ll_home_validate_history).performClick();
		assertEquals(VerifyHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.findViewById(R.id.ll_home_validate).performClick();
		// An empty box is refused with a prompt.
		activity.findViewById(R.id.btn_keyboard_validate).performClick();
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.btn_keyboard_digit_1).performClick();
		// One 1 and ten 0s make 11 digits, one short of 12, so the next prompt is about length.
		for (int i = 0; i < 10; i++) {
			activity.findViewById(R.id.btn_keyboard_digit_0).performClick();
		}
		activity.findViewById(R.id.btn_keyboard_validate).performClick();
		assertEquals("验证码应为12位", ShadowToast.getTextOfLatestToast());
		// A twelfth digit gives "100000000001"; the detail screen receives that code and the stub
		// server marks it used.
		activity.findViewById(R.id.btn_keyboard_digit_1).performClick();
		activity.findViewById(R.id.btn_keyboard_validate).performClick();
		Intent detail = AppFlow.started(activity, VerifyDetailActivity.class);
		assertEquals("100000000001", detail.getStringExtra(VerifyDetailActivity.VERIFY_DETAIL_KEY_CODE));
		assertTrue(server.state().code("100000000001").used);
	}
}
