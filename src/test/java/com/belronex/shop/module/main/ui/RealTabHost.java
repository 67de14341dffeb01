package com.belronex.shop.module.main.ui;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes the tabs (indicators outside the TabWidget, no tab
 * content); these two empty shadows replace it so that the real TabHost and TabSpec run.
 * src/test/resources/robolectric.properties applies them to every test.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
