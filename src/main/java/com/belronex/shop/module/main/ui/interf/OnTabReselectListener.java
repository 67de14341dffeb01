package com.belronex.shop.module.main.ui.interf;

public interface OnTabReselectListener {
    /**
     * Called when a tab menu was reselected in a given Tab.
     */
    public void onTabReselect();
}
