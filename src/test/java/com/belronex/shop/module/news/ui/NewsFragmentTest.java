/*
 * Opens the news tab (index 1) after an app start and checks that the empty layout first shows the
 * loading text, then switches to the no-data text once 1.5 seconds of main looper time have
 * passed.
 */
package com.belronex.shop.module.news.ui;

import android.os.Looper;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.member.ui.AppFlow;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.utils.ActivityManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 资讯 TAB：空白页先显示加载中（状态2），1.5秒后显示暂无数据（状态3）
 */
@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest {

	@Rule
	public final ShopServerRule server = new ShopServerRule();

	@After
	public void tearDown() {
		// Closes the activities opened by the app start so the next test begins with none tracked.
		ActivityManager.getActivityManager().finishAllActivity();
	}

	@Test
	public void newsTabLoadsThenShowsNoData() {
		NewsFragment news = (NewsFragment) AppFlow.tab(AppFlow.start(server), 1);
		TextView message = (TextView) news.emptyLayout.findViewById(R.id.tv_empty_layout_message);
		assertEquals(news.getString(R.string.empty_layout_loading), message.getText().toString());
		// idleFor moves the main looper clock forward 1500 ms and runs every message due by then,
		// including the delayed switch to no data.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(news.getString(R.string.empty_layout_nodata), message.getText().toString());
	}
}
