package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.content.Intent;

import com.belronex.shop.R;
import com.belronex.shop.testsupport.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static com.belronex.shop.module.issue.ui.CouponTestSupport.settle;
import static com.belronex.shop.module.issue.ui.CouponTestSupport.option;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponZzShotTmp {
	@Rule public final ShopServerRule server = new ShopServerRule();

	@Test
	public void shots() throws Exception {
		server.loginAs("admin", "123456");
		shot(Robolectric.buildActivity(IssueMenuActivity.class).setup().get(), "menu");
		CouponIssueActivity c = Robolectric.buildActivity(CouponIssueActivity.class).setup().get();
		c.findViewById(R.id.ll_coupon_more_switch).performClick();
		settle(() -> true);
		shot(c, "issue");
		option(c.findViewById(R.id.single_checkbox_time), 1).performClick();
		settle(() -> c.getSupportFragmentManager().findFragmentByTag(CouponIssueActivity.class.getName()) != null);
		android.app.Dialog d = ((android.support.v4.app.DialogFragment) c.getSupportFragmentManager().findFragmentByTag(CouponIssueActivity.class.getName())).getDialog();
		shotView(d.getWindow().getDecorView(), "timedialog");
		CouponListActivity l = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		long until = System.currentTimeMillis() + 1500;
		settle(() -> System.currentTimeMillis() > until);
		shot(l, "list");
		Intent i = new Intent().putExtra("validDay", 90);
		i.setClass(c, IssueDayPickerActivity.class);
		IssueDayPickerActivity p = Robolectric.buildActivity(IssueDayPickerActivity.class, i).setup().get();
		settle(() -> true);
		shot(p, "daypicker");
	}

	private void shot(Activity a, String name) throws Exception {
		shotView(a.getWindow().getDecorView(), name);
	}

	private void shotView(View v, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/coupon-shot-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
