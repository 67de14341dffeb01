package com.belronex.shop.module.member.ui;

import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.testsupport.ShopServerRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.belronex.shop.module.main.ui.MainActivityTest.ShadowExitProcess.class)
public class ScratchTest {
	@Rule public final ShopServerRule server = new ShopServerRule();

	@Test
	public void a() {
		Robolectric.buildActivity(MainActivity.class).setup().get();
	}
	@Test
	public void b() {
		server.loginAs("admin", "123456");
		Robolectric.buildActivity(MainActivity.class).setup().get();
	}
}
