package com.belronex.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.belronex.shop.module.issue.ui.*;
import com.belronex.shop.module.order.OrderInfo;
import com.belronex.shop.module.order.service.OrderQueryParam;
import com.belronex.shop.module.order.service.OrderServiceImpl;
import com.belronex.shop.module.order.ui.*;
import com.belronex.shop.module.verify.VerifyResult;
import com.belronex.shop.module.verify.service.VerifyParam;
import com.belronex.shop.module.verify.service.VerifyServiceImpl;
import com.belronex.shop.module.verify.ui.*;
import com.belronex.shop.testsupport.ShopServerRule;
import com.zxing.activity.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Rev56ShotTmp {
	@Rule public final ShopServerRule server = new ShopServerRule();
	static File dir = new File("/tmp/rev56");

	@Test
	public void shots() throws Exception {
		server.loginAs("admin", "123456");
		ShopHelper h = ShopHelper.getInstance();
		Activity a = Robolectric.buildActivity(VerifyActivity.class).setup().get(); settle();
		write(a, "verify1");
		a.findViewById(R.id.btn_keyboard_digit_1).performClick();
		a.findViewById(R.id.btn_keyboard_digit_2).performClick();
		a.findViewById(R.id.btn_keyboard_digit_3).performClick();
		a.findViewById(R.id.btn_keyboard_digit_4).performClick();
		a.findViewById(R.id.btn_keyboard_digit_5).performClick();
		settle(); write(a, "verify2");
		for (String code : new String[]{"100000000001", "100000000004", "110000000001"}) {
			VerifyResult r = new VerifyServiceImpl().verifyCode(new VerifyParam(h.getLoginName(), h.getLoginPasswd(), code));
			Intent i = new Intent().putExtra(VerifyDetailActivity.VERIFY_DETAIL_KEY_CODE, code).putExtra(VerifyDetailActivity.VERIFY_DETAIL_KEY_RESULT, r);
			a = Robolectric.buildActivity(VerifyDetailActivity.class, i).setup().get(); settle(); write(a, "detail" + code);
		}
		a = Robolectric.buildActivity(VerifyHistoryActivity.class).setup().get(); write(a, "history1");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600)); write(a, "history2");
		a = Robolectric.buildActivity(CaptureActivity.class, new Intent().putExtra("requestCode", 2).putExtra("scanTitle", "扫码签收")).setup().get(); settle(); write(a, "capture");
		a = Robolectric.buildActivity(OrderSignActivity.class).setup().get(); settle(); write(a, "ordersign");
		a.findViewById(R.id.et_ordersign_input).requestFocus();
		((EditText) a.findViewById(R.id.et_ordersign_input)).setText("2016");
		settle(); write(a, "ordersign2");
		for (String no : new String[]{"201605010001", "201605010003"}) {
			OrderInfo info = new OrderServiceImpl().queryOrderInfo(new OrderQueryParam(no));
			a = Robolectric.buildActivity(OrderSignResultActivity.class, new Intent().putExtra("OrderInfo", info)).setup().get(); settle(); write(a, "result" + no);
		}
		a = Robolectric.buildActivity(IssueMenuActivity.class).setup().get(); settle(); write(a, "issuemenu");
		CouponIssueActivity c = Robolectric.buildActivity(CouponIssueActivity.class).setup().get(); settle(); write(c, "coupon1");
		((EditText) c.findViewById(R.id.et_coupon_face)).setText("15");
		c.onLimitClick(null);
		c.onMoreClick(null); settle(); write(c, "coupon2");
		c.findViewById(R.id.sl_issue_coupon).scrollTo(0, 2000); settle(); write(c, "coupon3");
		c.onFaceClick(null);
		// time dialog
		com.belronex.shop.widget.SingleSelectCheckBox t = c.findViewById(R.id.single_checkbox_time);
		t.setSelectPosition(1); settle();
		Dialog d = ((DialogFragment) c.getSupportFragmentManager().findFragmentByTag(CouponIssueActivity.class.getName())).getDialog();
		writeView(d.getWindow().getDecorView(), "timedialog");
		d.findViewById(R.id.timerage_done_button).performClick(); settle();
		write(c, "coupon4");
		c.onBackPressed(); settle();
		writeView(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "savedialog");
		c.onValidateClick(null);
		Intent p = shadowOf(c).getNextStartedActivity();
		a = Robolectric.buildActivity(IssueDayPickerActivity.class, p).setup().get(); settle(); write(a, "daypicker");
		a = Robolectric.buildActivity(CouponListActivity.class).setup().get(); 
		for (int i = 0; i < 20; i++) { settle(); }
		write(a, "couponlist");
		se.emilsjolander.stickylistheaders.StickyListHeadersListView lv = a.findViewById(R.id.lv_issue_list);
		lv.getWrappedList().getChildAt(1).findViewById(R.id.rl_coupon_item_more).performClick(); settle();
		android.widget.PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		writeView(pw.getContentView(), "popup");
		server.state().coupons.clear();
		a = Robolectric.buildActivity(CouponListActivity.class).setup().get();
		for (int i = 0; i < 10; i++) { settle(); }
		write(a, "couponlistempty");
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(30);
		}
	}

	private static void write(Activity a, String name) throws Exception {
		writeView(a.getWindow().getDecorView(), name);
	}

	private static void writeView(View view, String name) throws Exception {
		int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
