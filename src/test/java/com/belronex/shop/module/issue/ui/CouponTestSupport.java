/*
 * Shared Robolectric test steps: settle polls a condition while letting the paused main looper run
 * posted callbacks, and option finds a check box in a view tree by its position tag.
 */
package com.belronex.shop.module.issue.ui;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 优惠券测试的共用步骤：等待后台请求回到主线程、按选项位置找控件
 */
final class CouponTestSupport {

	private CouponTestSupport() {
	}

	/** 运行主线程直到条件成立（后台请求的回调都投递到主线程） */
	static void settle(BooleanSupplier done) {
		// Up to 1000 rounds, each moving the looper clock 10 ms and sleeping 10 ms of real time so
		// background threads can post their results.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Runs another 100 ms of main-looper work even once the condition holds, before the final
		// assert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue("timed out", done.getAsBoolean());
	}

	/** 单选/多选框组里位置为position的选项 */
	static CheckBox option(View box, int position) {
		// Matches only an Integer tag equal to position; children are searched depth-first, the
		// first match wins, and null means none.
		if (box instanceof CheckBox && Integer.valueOf(position).equals(box.getTag())) {
			return (CheckBox) box;
		}
		if (box instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) box).getChildCount(); i++) {
				CheckBox found = option(((ViewGroup) box).getChildAt(i), position);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
