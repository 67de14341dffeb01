/*
 * Enum of bottom tabs, each constant binding a string resource for the label, a drawable resource
 * for the icon and the Fragment class shown for that tab.
 */
package com.belronex.shop.module.main;

import com.belronex.shop.R;
import com.belronex.shop.module.home.ui.HomeFragment;
import com.belronex.shop.module.member.ui.MemberFragment;
import com.belronex.shop.module.news.ui.NewsFragment;

/**
 * 主页面底部TAB: 名称、图标和对应的Fragment, 按声明顺序显示
 */
public enum MainTab {

	HOME(R.string.main_tab_home, R.drawable.selector_maintab_home, HomeFragment.class),

	NEWS(R.string.main_tab_news, R.drawable.selector_maintab_news, NewsFragment.class),

	MEMBER(R.string.main_tab_member, R.drawable.selector_maintab_member, MemberFragment.class);

	private int resName;
	private int resIcon;
	private Class<?> clz;

	/**
	 * Enum constructors are implicitly private; each constant's values are set once here and have
	 * no setters.
	 */
	private MainTab(int resName, int resIcon, Class<?> clz) {
		this.resName = resName;
		this.resIcon = resIcon;
		this.clz = clz;
	}

	public int getResName() {
		return resName;
	}

	public int getResIcon() {
		return resIcon;
	}

	/**
	 * Returns the class rather than an instance, so whoever builds the tab decides when to create
	 * the Fragment.
	 */
	public Class<?> getClz() {
		return clz;
	}
}
