/*
 * Runs MainActivity with a shadow of Process that records the pid given to killProcess and then
 * throws, so the test JVM survives the app's exit path. The tests cover the three tabs and their
 * selection state, reloading the news list by touching its current tab, the rule that two back
 * presses within two seconds exit, and a forced upgrade that exits when the update is declined.
 * The upgrade tests set system properties before starting; these properties are cleared after each
 * test, along with all activities.
 */
package com.belronex.shop.module.main.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.home.ui.HomeFragment;
import com.belronex.shop.module.member.ui.MemberFragment;
import com.belronex.shop.module.news.ui.NewsFragment;
import com.belronex.shop.utils.ActivityManager;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowExitProcess.class)
public class MainActivityTest {

	/** The app exits by killProcess then System.exit: the kill is recorded and ends the exit there. */
	@Implements(Process.class)
	public static class ShadowExitProcess extends ShadowProcess {
		/**
		 * Static, so the value set inside the shadow can be read by the test. setUp resets it to
		 * null, and null means no kill happened.
		 */
		static Integer killed;

		@Implementation
		protected static void killProcess(int pid) {
			killed = pid;
			// Throwing stops the exit at this point, so nothing after killProcess runs in the test
			// process.
			throw new IllegalStateException("process killed");
		}
	}

	@Before
	public void setUp() {
		ShadowExitProcess.killed = null;
		// Clears listeners a previous test left on the static UmengUpdateAgent, so each activity
		// registers its own.
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDialogListener(null);
	}

	@After
	public void tearDown() {
		// These properties are process-wide; clearing them keeps one test's upgrade settings from
		// reaching the next.
		System.clearProperty("umeng.config.upgrade_mode");
		System.clearProperty("umeng.update.versionCode");
		ActivityManager.getActivityManager().finishAllActivity();
	}

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the posted fragment transaction, so the first tab's fragment exists before any
		// lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private Fragment current(MainActivity activity) {
		// Each tab's fragment is found under its tab tag, so the current tab tag gives the visible
		// fragment.
		return activity.getSupportFragmentManager().findFragmentByTag(activity.flTabhost.getCurrentTabTag());
	}

	@Test
	public void tabsInOrderWithIndicatorFollowingTheTab() {
		MainActivity activity = start();
		TabWidget tabs = activity.flTabhost.getTabWidget();
		String[] names = {"首页", "资讯", "我的"};
		Class<?>[] fragments = {HomeFragment.class, NewsFragment.class, MemberFragment.class};
		assertEquals(3, tabs.getTabCount());
		for (int i = 0; i < 3; i++) {
			tabs.getChildTabViewAt(i).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(names[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv_maintab_title)).getText().toString());
			assertEquals(fragments[i], current(activity).getClass());
			// After clicking tab i, only tab i may be selected.
			for (int j = 0; j < 3; j++) {
				assertEquals(i == j, tabs.getChildTabViewAt(j).isSelected());
			}
		}
	}

	@Test
	public void touchOnTheCurrentTabReachesItsReselectListener() {
		MainActivity activity = start();
		View newsTab = activity.flTabhost.getTabWidget().getChildTabViewAt(1);
		View otherTab = activity.flTabhost.getTabWidget().getChildTabViewAt(2);
		newsTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Advances the clock past the news fragment's first load, so its empty message shows
		// before the re-tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		NewsFragment news = (NewsFragment) current(activity);
		TextView message = (TextView) news.getView().findViewById(R.id.tv_empty_layout_message);
		assertEquals(news.getString(R.string.empty_layout_nodata), message.getText().toString());

		// A DOWN on the tab that is already current must be consumed. With the UP, it restarts the
		// load, and the message switches to loading.
		assertTrue(newsTab.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN)));
		newsTab.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertEquals(news.getString(R.string.empty_layout_loading), message.getText().toString());
		// Lets that reload finish. The DOWN on another tab then must not start a new load, so the
		// no-data message stays.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		otherTab.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		assertEquals(news.getString(R.string.empty_layout_nodata), message.getText().toString());
	}

	private static MotionEvent touch(int action) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are equal, and point (1,1) lies inside the tab.
		return MotionEvent.obtain(now, now, action, 1, 1, 0);
	}

	@Test
	public void backTwiceExits() {
		MainActivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		// The first back only shows the tip and starts the two-second window.
		activity.dispatchKeyEvent(back);
		assertEquals(activity.getString(R.string.tip_double_click_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second press inside the window finishes the activity and kills this process's own
		// pid.
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
		assertEquals(Integer.valueOf(Process.myPid()), ShadowExitProcess.killed);
	}

	@Test
	public void backPressesMoreThanTwoSecondsApartDoNotExit() {
		MainActivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		activity.dispatchKeyEvent(back);
		// 2100 ms is past the two-second window, so the next press counts as a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.dispatchKeyEvent(back);
		assertFalse(activity.isFinishing());
		assertEquals(null, ShadowExitProcess.killed);
	}

	@Test
	public void forcedUpgradeExitsWhenTheUpdateIsDeclined() {
		// 在线参数 upgrade_mode 高于已安装的版本号 6
		System.setProperty("umeng.config.upgrade_mode", "7");
		// An update at version code 7 is offered, so an update dialog is shown for decline() to
		// answer.
		System.setProperty("umeng.update.versionCode", "7");
		MainActivity activity = start();

		decline();
		assertEquals(activity.getString(R.string.tip_update_forceupdate), ShadowToast.getTextOfLatestToast());
		// The exit follows the toast after a delay; 2000 ms of looper time lets it run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(Integer.valueOf(Process.myPid()), ShadowExitProcess.killed);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void upgradeModeNotAboveTheInstalledVersionLetsTheUpdateBeDeclined() {
		// An upgrade_mode of 6 is not above the installed 6, so declining is allowed.
		System.setProperty("umeng.config.upgrade_mode", "6");
		System.setProperty("umeng.update.versionCode", "7");
		MainActivity activity = start();

		decline();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(null, ShadowExitProcess.killed);
		assertFalse(activity.isFinishing());
	}

	private static void decline() {
		// The latest AlertDialog is the update prompt; its negative button declines the update.
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(update);
		update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
