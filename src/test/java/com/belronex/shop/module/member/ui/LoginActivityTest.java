/*
 * Tests LoginActivity against the stub server. The login helper fills in the name and password,
 * taps submit, and runs the main looper until the activity finishes or a validation tip appears.
 * Each test then checks the tip, the started intent, any dialog, and what ShopHelper saved. A
 * fresh activity is built for each test, and all activities are finished afterwards.
 */
package com.belronex.shop.module.member.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.utils.ActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.shopserver.ShopState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Rule
	public final ShopServerRule server = new ShopServerRule();

	/**
	 * Shared instance that holds the saved login name, password, member and auto-login flag after
	 * a login.
	 */
	private final ShopHelper helper = ShopHelper.getInstance();
	private LoginActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		ActivityManager.getActivityManager().finishAllActivity();
	}

	private void login(String name, String password) throws InterruptedException {
		activity.etLoginUsername.setText(name);
		activity.etLoginPassword.setText(password);
		activity.findViewById(R.id.btn_login_submit).performClick();
		// The loop ends at the first of three conditions: the activity is finishing (success), the
		// tip is non-empty (refused locally or by the server), or 250 rounds of 20 ms sleep and
		// 100 ms of looper time have passed.
		for (int i = 0; i < 250 && !activity.isFinishing() && activity.tvLoginValidator.length() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	private String tip() {
		return activity.tvLoginValidator.getText().toString();
	}

	@Test
	public void emptyNameOrPasswordIsRefusedWithItsTipAndNothingIsSent() throws Exception {
		login("", "123456");
		assertEquals(activity.getString(R.string.tip_login_username_invalid), tip());
		// The tip from the first call is still set, so the loop ends at once; this check relies on
		// the empty-password tip being set right after the click.
		login("admin", "");
		assertEquals(activity.getString(R.string.tip_login_passwd_invalid), tip());

		// Neither a dialog nor a next screen appears after the two refused attempts.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(helper.getMember());
		// The saved login name stays an empty string, not null.
		assertEquals("", helper.getLoginName());
	}

	@Test
	public void goodLoginSavesNameAndPasswordSetsTheMemberAndOpensMain() throws Exception {
		login("admin", "123456");

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals("admin", helper.getLoginName());
		// The saved password is the MD5 of the typed password, as computed by ShopState.md5, not
		// the plain text.
		assertEquals(ShopState.md5("123456"), helper.getLoginPasswd());
		assertEquals("王店长", helper.getMember().getUserName());
		// The member's permission string comes from the stub's reply.
		assertEquals("11111111", helper.getMember().getPermission());
		assertTrue(helper.isAutoLogin());
		// 保存的密码不随应用备份带出
		assertEquals(0, activity.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_ALLOW_BACKUP);
	}

	@Test
	public void badPasswordShowsTheServersMessage() throws Exception {
		login("admin", "654321");

		// The tip shows the server's own error text.
		assertEquals("用户名或密码错误", tip());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(helper.getMember());
	}

	@Test
	public void forgottenPasswordDialogOffersTheHotlineCall() {
		activity.findViewById(R.id.tv_login_password_forget).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(activity.getString(R.string.login_password_forget_title),
				((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());

		// The positive button starts an ACTION_CALL to the hotline number in resources and closes
		// the dialog.
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + RuntimeEnvironment.getApplication().getString(R.string.member_more_call400_hint),
				call.getData().toString());
		assertTrue(!dialog.isShowing());
	}
}
