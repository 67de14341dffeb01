package com.belronex.shop.module.issue.ui;

import android.content.Intent;

import com.belronex.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发布菜单：三项分别打开优惠活动、优惠券、发现的发布页，菜单保留
 */
@RunWith(RobolectricTestRunner.class)
public class IssueMenuActivityTest {

	@Test
	public void entriesOpenTheirIssueScreens() {
		IssueMenuActivity activity = Robolectric.setupActivity(IssueMenuActivity.class);
		int[] rows = {R.id.tv_issue_menu_discount, R.id.tv_issue_menu_coupon, R.id.tv_issue_menu_discover};
		Class<?>[] screens = {DiscountIssueActivity.class, CouponIssueActivity.class, DiscoverIssueActivity.class};
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		assertFalse(activity.isFinishing());
	}
}
