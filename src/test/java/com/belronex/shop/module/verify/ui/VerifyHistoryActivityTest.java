/*
 * Checks, with a freshly reset stub server, that the verify history page's empty layout starts
 * with the loading text and a visible progress bar. It then switches to the no-data text, with the
 * bar gone, once 1.5 seconds of main-looper time have passed.
 */
package com.belronex.shop.module.verify.ui;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.testsupport.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 验证历史：空白页先显示加载中（状态2），1.5秒后变为暂无数据（状态3）
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyHistoryActivityTest {

	@Rule public final ShopServerRule server = new ShopServerRule();

	@Test
	public void emptyLayoutGoesFromLoadingToNoData() {
		Activity activity = Robolectric.setupActivity(VerifyHistoryActivity.class);
		TextView message = (TextView) activity.findViewById(R.id.tv_empty_layout_message);
		assertEquals(activity.getString(R.string.empty_layout_loading), message.getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_empty_layout_loading).getVisibility());

		// Idling 1400 ms, just short of the 1.5 s mark, shows the switch is delayed and not
		// immediate. The next 100 ms brings the total to exactly 1500 ms, where the no-data text
		// must appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
		assertEquals(activity.getString(R.string.empty_layout_loading), message.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(activity.getString(R.string.empty_layout_nodata), message.getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.pb_empty_layout_loading).getVisibility());
	}
}
