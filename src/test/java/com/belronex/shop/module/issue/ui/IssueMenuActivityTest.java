/*
 * Enters the app through AppFlow against the stub server rule, taps the first item of the home
 * function grid, and follows the app to IssueMenuActivity. Each menu row is then clicked, and the
 * intent it starts is checked against the matching issue screen.
 */
package com.belronex.shop.module.issue.ui;

import android.content.Intent;

import com.belronex.shop.R;
import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.module.member.ui.AppFlow;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.widget.SubGridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发布菜单：三项分别打开优惠活动、优惠券、发现的发布页，菜单保留
 */
@RunWith(RobolectricTestRunner.class)
public class IssueMenuActivityTest {

	@Rule public final ShopServerRule server = new ShopServerRule();

	@Test
	public void entriesOpenTheirIssueScreens() {
		// 从应用启动进入：admin 自动登录，首页功能表格第1项“发布”
		MainActivity main = AppFlow.start(server);
		SubGridView grid = (SubGridView) main.findViewById(R.id.gv_home_function);
		// The item view comes from the adapter at position 0, the same position passed to
		// performItemClick.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		IssueMenuActivity activity = AppFlow.next(main, IssueMenuActivity.class);
		int[] rows = {R.id.tv_issue_menu_discount, R.id.tv_issue_menu_coupon, R.id.tv_issue_menu_discover};
		Class<?>[] screens = {DiscountIssueActivity.class, CouponIssueActivity.class, DiscoverIssueActivity.class};
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent from the queue, so each pass of the loop
			// sees only what its own click started.
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
		assertFalse(activity.isFinishing());
	}
}
