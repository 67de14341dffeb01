/*
 * Sets up the application by giving the base class the ShopHelper singleton, starting Bugtags
 * after the base setup, and taking debug mode from BuildConfig.DEBUG with the log file jxshop.log.
 */
package com.belronex.shop;

import com.bugtags.library.Bugtags;

import lib.kaka.android.lang.KaKaApplicationHelper;
import lib.kaka.android.mvc.KaKaApplication;

public class ShopApplication extends KaKaApplication {
	
	@Override
	protected KaKaApplicationHelper getApplicationHelper() {
		return ShopHelper.getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		//初始化Bugtags
		int invocationEvents = 0;
		// Bugtags starts only after super.onCreate() has done the base setup.
		Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, invocationEvents);
	}

	@Override
	protected boolean isDebugEnabled() {
		return BuildConfig.DEBUG;
	}

	@Override
	protected String getLogFilename() {
		return "jxshop.log";
	}
	
}
