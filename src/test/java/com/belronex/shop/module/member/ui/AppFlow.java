/*
 * Provides shared steps for UI tests that start from the app's own entry. It saves a login, builds
 * AppStartActivity, and follows each activity the app starts by waiting on Robolectric's queue of
 * started intents. Work that runs on background threads and posts back to the main thread is
 * waited for with waitFor, which alternates advancing the main looper's clock with short real
 * sleeps. The other helpers switch main-screen tabs, click a view found by its text, and read
 * dialog text.
 */
package com.belronex.shop.module.member.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.belronex.shop.module.main.ui.AppStartActivity;
import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.testsupport.ShopServerRule;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 测试辅助：从应用启动页（admin 已保存登录、自动登录）进入主页面，跟随应用自己打开的页面
 */
public final class AppFlow {

	private AppFlow() {
	}

	/** 应用启动：AppStartActivity 向桩服务器自动登录后打开 MainActivity */
	public static MainActivity start(ShopServerRule server) {
		// The login must be saved before the start screen is built, because its auto-login reads
		// it.
		server.saveLogin("admin", "123456");
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		return next(start, MainActivity.class);
	}

	/** 切换到主页面第 index 个 TAB，返回其 Fragment */
	public static Fragment tab(MainActivity main, int index) {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		// Idling runs the tab switch, so the fragment lookup finds the new tab's fragment.
		host.getTabWidget().getChildTabViewAt(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
	}

	/** 等页面启动下一个页面，检查其类型后创建并显示 */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// Builds the activity from the app's own intent, so it receives the extras the app passed.
		T activity = Robolectric.buildActivity(type, started(from, type)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** 等页面启动下一个页面（后台请求和应用的延时在内），检查其类型 */
	public static Intent started(Activity from, Class<?> type) {
		// peek leaves the intent in the queue; getNextStartedActivity then takes it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** 让主线程运行到条件成立：请求在后台线程执行，结果回到主线程 */
	public static void waitFor(BooleanSupplier done) {
		// Up to 800 rounds of 50 ms looper time plus 10 ms real sleep, which is about 8 s real
		// time and 40 s on the looper clock.
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more, so a timeout fails here and not later at a null intent.
		assertTrue(done.getAsBoolean());
	}

	/** 点击显示该文字的控件或其可点击的父控件（布局里 onClick 所接的那个） */
	public static void click(Activity activity, int textId) {
		View view = find(activity.getWindow().getDecorView(), activity.getString(textId));
		assertNotNull(activity.getString(textId), view);
		// Text is often inside a non-clickable child, so the search climbs to the nearest
		// clickable ancestor.
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// Skips any view that is not VISIBLE, along with its whole subtree, so hidden text never
		// matches.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches only the whole text, not a part of it.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
