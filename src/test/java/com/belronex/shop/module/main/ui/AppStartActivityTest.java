/*
 * Starts the app as a launcher would: it asks the package manager for the MAIN/LAUNCHER activity,
 * builds it, and runs the main looper until that activity starts another screen. Each test sets
 * the saved login or the stub server's state through ShopServerRule. It then checks which screen
 * opens and what ShopHelper now holds about the member and auto-login.
 */
package com.belronex.shop.module.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.belronex.shop.ShopApplication;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.member.ui.LoginActivity;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.utils.ActivityManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest {

	@Rule
	public final ShopServerRule server = new ShopServerRule();

	/**
	 * Shared instance; the tests read the member, login name and auto-login flag from it after
	 * each launch.
	 */
	private final ShopHelper helper = ShopHelper.getInstance();

	@After
	public void tearDown() {
		// Finishes every activity the app registered, so a screen left from one test is not found
		// by ActivityManager in the next.
		ActivityManager.getActivityManager().finishAllActivity();
	}

	/** Starts the manifest's launcher activity, as the phone does after ShopApplication, and returns the screen it opens. */
	static String launchAndFollow() throws InterruptedException {
		// Confirms Robolectric built the manifest's application class, so the launch goes through
		// the same start-up as on a device.
		assertTrue(RuntimeEnvironment.getApplication() instanceof ShopApplication);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Uses the first launcher match. If the manifest declares none, get(0) throws and the test
		// fails.
		launch.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		@SuppressWarnings("unchecked")
		Activity activity = Robolectric.buildActivity((Class<? extends Activity>) classOf(launch), launch).setup().get();
		// Up to 250 rounds, each moving the looper clock 200 ms and sleeping 20 ms of real time so
		// background requests can post their results. That is about 5 s of real time at most.
		// Returning null makes the caller's assertEquals fail.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next.getComponent().getClassName();
			}
			Thread.sleep(20);
		}
		return null;
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A missing class becomes an assertion failure and not a checked exception.
			throw new AssertionError(e);
		}
	}

	@Test
	public void withoutSavedLoginTheAppOpensTheLoginScreen() throws Exception {
		assertEquals(LoginActivity.class.getName(), launchAndFollow());
		assertNull(helper.getMember());
		// 启动页跳转后关闭, 从登录页返回不再回到它
		assertTrue(ActivityManager.getActivity(AppStartActivity.class).isFinishing());
	}

	@Test
	public void savedLoginLogsInAutomaticallyAndOpensMain() throws Exception {
		// Stores the credentials the start screen uses to log in by itself.
		server.saveLogin("admin", "123456");

		assertEquals(MainActivity.class.getName(), launchAndFollow());
		assertEquals("王店长", helper.getMember().getUserName());
		assertEquals("admin", helper.getMember().getLoginName());
		assertTrue(helper.isAutoLogin());
	}

	@Test
	public void wrongSavedPasswordOpensTheLoginScreen() throws Exception {
		server.saveLogin("admin", "654321");

		assertEquals(LoginActivity.class.getName(), launchAndFollow());
		assertNull(helper.getMember());
		assertFalse(helper.isAutoLogin());
	}

	@Test
	public void serverFaultOrNoServerOpensTheLoginScreen() throws Exception {
		server.saveLogin("admin", "123456");
		// The stub now answers with a failure status, so the saved login cannot complete.
		server.server().setFailStatus(500);
		assertEquals(LoginActivity.class.getName(), launchAndFollow());
		assertFalse(helper.isAutoLogin());

		// The login is saved again so the second launch also starts with credentials; only the
		// missing server differs.
		server.saveLogin("admin", "123456");
		// With the server stopped, the request cannot connect at all.
		server.stopServer();
		assertEquals(LoginActivity.class.getName(), launchAndFollow());
		assertFalse(helper.isAutoLogin());
	}
}
