/*
 * Robolectric tests for the member area. Each test begins with a full app start through
 * ShopServerRule and AppFlow, where admin is logged in automatically. The helpers memberTab,
 * account and password each build on the one before, so a test can reach deeper screens in one
 * call. Before an update check, the tests set the system properties "umeng.update.status" and
 * "umeng.update.versionCode". tearDown clears them, drops the update listener and finishes every
 * tracked activity, so nothing carries into the next test. The password and feedback tests check
 * both the dialog or toast shown and what the stub server stored, read through server.state().
 */
package com.belronex.shop.module.member.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.main.ui.AppStartActivity;
import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.module.member.service.LoginParam;
import com.belronex.shop.module.member.service.MemberServiceImpl;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.utils.ActivityManager;
import com.belronex.shop.widget.PasswdEditText;
import com.belronex.shop.widget.dialog.CommonDialog;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lib.kaka.android.rpc.RpcException;
import stub.shopserver.ShopState;

import static com.belronex.shop.module.member.ui.AppFlow.click;
import static com.belronex.shop.module.member.ui.AppFlow.next;
import static com.belronex.shop.module.member.ui.AppFlow.started;
import static com.belronex.shop.module.member.ui.AppFlow.text;
import static com.belronex.shop.module.member.ui.AppFlow.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的 TAB、账户、修改密码、意见反馈、关于：都从应用启动（admin 自动登录）走到各自页面
 */
@RunWith(RobolectricTestRunner.class)
public class MemberScreensTest {

	/**
	 * JUnit wraps each test in this rule. Its state() is the server-side record that the password,
	 * feedback and account assertions read back.
	 */
	@Rule
	public final ShopServerRule server = new ShopServerRule();

	@After
	public void tearDown() {
		// System properties are JVM-wide, so a value set by one update test would otherwise still
		// be set in the next test's check.
		System.clearProperty("umeng.update.status");
		System.clearProperty("umeng.update.versionCode");
		// Drops any listener left registered by an update check, so a later test does not receive
		// results meant for this one.
		UmengUpdateAgent.setUpdateListener(null);
		// Activities started here stay tracked by ActivityManager until they are finished, so each
		// test closes them all before the next app start.
		ActivityManager.getActivityManager().finishAllActivity();
	}

	private MemberFragment memberTab() {
		// Tab index 2 holds the member fragment; the cast fails at once if the tab order changes.
		return (MemberFragment) AppFlow.tab(AppFlow.start(server), 2);
	}

	private AccountActivity account() {
		MemberFragment member = memberTab();
		// The account row opens AccountActivity. AppFlow.next is given the main activity and the
		// class it should have started.
		member.rlMemberAccount.performClick();
		return next(member.getActivity(), AccountActivity.class);
	}

	private PasswordActivity password() {
		AccountActivity account = account();
		// The password entry is found by its label text, not by a view id.
		click(account, R.string.password_title_label);
		return next(account, PasswordActivity.class);
	}

	@Test
	public void memberTabShowsTheAccountAndOpensEachEntry() {
		// Covers the account label, the version label, the three entry rows and the hotline call
		// in one app start.
		MemberFragment member = memberTab();
		MainActivity main = (MainActivity) member.getActivity();
		assertEquals("账号：admin", member.tvMemberAccount.getText().toString());
		assertEquals("v1.0.0", member.tvMemberVersion.getText().toString());

		member.rlMemberAccount.performClick();
		started(main, AccountActivity.class);
		member.llMemberSuggest.performClick();
		started(main, FeedbackActivity.class);
		member.llMemberAbout.performClick();
		started(main, AboutActivity.class);

		member.llMemberCall400.performClick();
		// The hotline row shows a confirmation dialog first; the call intent only appears after
		// its positive button is pressed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.member_more_call400_message), text(dialog, R.id.tv_dialog_message));
		dialog.findViewById(R.id.btn_dialog_positive).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The dial URI is "tel:" followed by the hint string, so changing that resource changes
		// the number dialled.
		assertEquals("tel:" + main.getString(R.string.member_more_call400_hint), call.getDataString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void updateCheckReportsNoUpdateNetworkErrorAndShowsAnUpdate() {
		MemberFragment member = memberTab();
		// With no properties set, the check ends with the no-update toast.
		checkUpdate(member);
		assertEquals(member.getString(R.string.tip_update_noupdate), ShadowToast.getTextOfLatestToast());

		// Status "3" makes the same check end with the network-error toast instead.
		System.setProperty("umeng.update.status", "3");
		checkUpdate(member);
		assertEquals(member.getString(R.string.tip_update_error_network), ShadowToast.getTextOfLatestToast());

		// The status is cleared first so that only the version code is set for the third check,
		// which must end in the update dialog.
		System.clearProperty("umeng.update.status");
		System.setProperty("umeng.update.versionCode", "7");
		checkUpdate(member);
		assertUpdateDialog();
	}

	/**
	 * The click must show a ProgressDialog straight away. Idling the main looper then runs the
	 * posted check, after which the latest dialog is either a different one or a progress dialog
	 * that is no longer showing.
	 */
	private static void checkUpdate(MemberFragment member) {
		member.llMemberUpdate.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * ProgressDialog is a subclass of AlertDialog, so the instanceof check makes sure the latest
	 * alert is the update prompt and not the spinner left from the check.
	 */
	private static void assertUpdateDialog() {
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(update instanceof ProgressDialog);
		assertTrue(update.isShowing());
		assertEquals("发现新版本", shadowOf(update).getTitle().toString());
	}

	@Test
	public void accountShowsTheLoginNameAndLogoutClearsTheMemberAndTheStartShowsTheLogin() {
		AccountActivity account = account();
		assertEquals("账号：admin", account.tvAccountName.getText().toString());
		// Logout must clear the stored member and the auto-login flag before returning to the
		// start screen.
		click(account, R.string.member_account_logout);
		assertNull(ShopHelper.getInstance().getMember());
		assertFalse(ShopHelper.getInstance().isAutoLogin());
		Intent back = started(account, AppStartActivity.class);
		// The flag test is a bitmask: any other flags may be set as well, but
		// FLAG_ACTIVITY_CLEAR_TOP must be among them.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// CLEAR_TOP 关闭启动页之上的页面
		ActivityManager.getActivityManager().finishAllActivity();
		// The returned intent is replayed as a fresh start activity. With no member stored, it
		// must go on to LoginActivity instead of the main screen.
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, back).setup().get();
		started(start, LoginActivity.class);
	}

	@Test
	public void updateCheckThenLogoutAndLoginAgainLeavesTheNewMainsCheckToNoOldListener() {
		MemberFragment member = memberTab();
		checkUpdate(member);
		member.rlMemberAccount.performClick();
		AccountActivity account = next(member.getActivity(), AccountActivity.class);
		click(account, R.string.member_account_logout);
		// Has the same effect as CLEAR_TOP, as in the previous test, so only the start and login
		// screens remain.
		ActivityManager.getActivityManager().finishAllActivity();
		LoginActivity login = next(next(account, AppStartActivity.class), LoginActivity.class);
		login.etLoginUsername.setText("courier");
		login.etLoginPassword.setText("123456");
		login.findViewById(R.id.btn_login_submit).performClick();
		// Drops toasts from the login submit itself, so the no-update assertion only sees what
		// happens once the new main activity is reached.
		ShadowToast.reset();
		MainActivity main = next(login, MainActivity.class);
		// Confirms the member really switched to the courier account before checking for stray
		// toasts.
		assertEquals("李配送", ShopHelper.getInstance().getMember().getUserName());
		assertFalse(ShadowToast.showedToast(main.getString(R.string.tip_update_noupdate)));
	}

	@Test
	public void goodPasswordChangeIsStoredAndReturnsToTheStart() {
		PasswordActivity password = password();
		// Six digits passes every check; the shortest value rejected below has five.
		fill(password, "123456", "654321", "654321");
		started(password, AppStartActivity.class);
		assertEquals(password.getString(R.string.password_reset_ok), ShadowToast.getTextOfLatestToast());
		assertNull(ShopHelper.getInstance().getMember());
		// The server keeps only the MD5 of the password, so the test compares hashes rather than
		// plain text.
		assertEquals(ShopState.md5("654321"), server.state().member("admin").passwordMd5);
		// Logging in with the old hash must now fail with RpcException, which shows the old
		// password was replaced and not just added to.
		assertThrows(RpcException.class,
				() -> new MemberServiceImpl().login(new LoginParam("admin", ShopState.md5("123456"))));
	}

	@Test
	public void eachEmptyOrInvalidFieldShowsItsErrorAndSendsNothing() {
		PasswordActivity password = password();
		rejected(password, "", "", "", R.string.password_reset_error_empty_old);
		rejected(password, "123456", "", "", R.string.password_reset_error_empty_new);
		rejected(password, "123456", "654321", "", R.string.password_reset_error_empty_confirm);
		rejected(password, "123456", "654321", "654322", R.string.password_reset_error_invalid_new);
		rejected(password, "123456", "65432", "65432", R.string.password_reset_error_invalid_digit);
		rejected(password, "123456", "65432106543210654", "65432106543210654", R.string.password_reset_error_invalid_digit);
		// The stored hash is unchanged, which shows none of the rejected forms reached the server.
		assertEquals(ShopState.md5("123456"), server.state().member("admin").passwordMd5);
	}

	private static void rejected(PasswordActivity password, String old, String fresh, String confirm, int error) {
		// Counts the dialogs shown so far. Exactly one more afterwards means the error dialog
		// appeared and no request progress dialog was opened.
		int shown = ShadowDialog.getShownDialogs().size();
		fill(password, old, fresh, confirm);
		// 只弹出错误提示，没有请求的进度框
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(password.getString(error), text(dialog, R.id.tv_dialog_message));
		// The dialog is dismissed so the next call starts with nothing showing.
		dialog.dismiss();
	}

	@Test
	public void wrongOldPasswordShowsTheServerErrorThenOffersTheHotline() {
		PasswordActivity password = password();
		// Each wrong attempt is one server round trip. For i from 1 to 3 the server's own message
		// is shown; on the fourth, the text switches to the hotline prompt.
		for (int i = 1; i <= 4; i++) {
			fill(password, "111111", "654321", "654321");
			// The request is asynchronous, so the test waits until a CommonDialog is the latest
			// dialog before reading it.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(i < 4 ? "原密码错误" : password.getString(R.string.password_reset_error_call),
					text(dialog, R.id.tv_dialog_message));
			dialog.dismiss();
		}
		// The stored hash stays the old one after all four failures.
		assertEquals(ShopState.md5("123456"), server.state().member("admin").passwordMd5);
	}

	private static void fill(PasswordActivity password, String old, String fresh, String confirm) {
		password.etPasswordOld.setText(old);
		password.etPasswordNew.setText(fresh);
		password.etPasswordConfirm.setText(confirm);
		// The click runs the activity's own validation, so callers get either an error dialog or a
		// request.
		click(password, R.string.password_reset_submit);
	}

	@Test
	public void passwordIconShowsWithTextAndTogglesTheMask() {
		PasswdEditText field = password().etPasswordNew;
		// Index 2 of getCompoundDrawables is the right-hand drawable (left, top, right, bottom).
		// It is absent while the field is empty.
		assertNull(field.getCompoundDrawables()[2]);
		field.setText("654321");
		Drawable masked = field.getCompoundDrawables()[2];
		assertNotNull(masked);
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);

		tapIcon(field);
		assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertNotSame(masked, field.getCompoundDrawables()[2]);
		// After the toggle the cursor is placed at the end of the text: 6 is the length of
		// "654321".
		assertEquals(6, field.getSelectionStart());
		tapIcon(field);
		assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Toggling back restores both the mask and the original icon.
		assertEquals(masked, field.getCompoundDrawables()[2]);
	}

	private static void tapIcon(PasswdEditText field) {
		long now = SystemClock.uptimeMillis();
		// Puts the touch one pixel inside the right padding edge, where the right drawable sits.
		// For example, width 300 and paddingRight 10 give x = 289.
		float x = field.getWidth() - field.getPaddingRight() - 1;
		// Only an ACTION_UP is sent; the assertion requires the field to consume it.
		assertTrue(field.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 1, 0)));
	}

	@Test
	public void feedbackChecksItsFieldsAndTheServerStoresIt() {
		MemberFragment member = memberTab();
		member.llMemberSuggest.performClick();
		FeedbackActivity feedback = next(member.getActivity(), FeedbackActivity.class);
		// An empty content is rejected first, then an empty contact; both toasts appear before any
		// request is made.
		click(feedback, R.string.feedback_submit);
		assertEquals(feedback.getString(R.string.feedback_tip_content_empty), ShadowToast.getTextOfLatestToast());
		feedback.etFeedbackContent.setText("扫码有时很慢");
		click(feedback, R.string.feedback_submit);
		assertEquals(feedback.getString(R.string.feedback_tip_contact_empty), ShadowToast.getTextOfLatestToast());
		// No feedback has been stored yet, so both rejections were handled on the client.
		assertEquals(0, server.state().feedbacks.size());

		feedback.etFeedbackContact.setText("13800000000");
		click(feedback, R.string.feedback_submit);
		// The activity finishes once the server has accepted the feedback, so the test waits for
		// that instead of a fixed delay.
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_tip_ok), ShadowToast.getTextOfLatestToast());
		// The stored record carries the logged-in account name along with both typed fields.
		ShopState.Feedback stored = server.state().feedbacks.get(0);
		assertEquals("admin", stored.loginName);
		assertEquals("扫码有时很慢", stored.feedBack);
		assertEquals("13800000000", stored.contactNumber);
	}

	@Test
	public void aboutShowsTheVersionChecksForUpdatesAndOpensBothLinks() {
		MemberFragment member = memberTab();
		member.llMemberAbout.performClick();
		AboutActivity about = next(member.getActivity(), AboutActivity.class);
		assertEquals("版本号：v1.0.0", about.tvMemberAboutVersion.getText().toString());

		// Only the version code is set here, so the check goes straight to the update dialog.
		System.setProperty("umeng.update.versionCode", "7");
		click(about, R.string.member_more_update);
		assertUpdateDialog();

		click(about, R.string.member_about_shop);
		// Each link button starts an ACTION_VIEW intent; getNextStartedActivity removes it from
		// the queue, so the second link is read next.
		Intent shop = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, shop.getAction());
		assertEquals("http://shop.store.example", shop.getDataString());
		click(about, R.string.member_about_home);
		assertEquals("http://www.store.example", shadowOf(about).getNextStartedActivity().getDataString());
	}
}
