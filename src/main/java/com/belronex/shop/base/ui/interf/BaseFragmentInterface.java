/*
 * Declares the four hooks a fragment implements: its layout id, data setup, view setup from saved
 * state and root view, and listener registration.
 */
package com.belronex.shop.base.ui.interf;

import android.os.Bundle;
import android.view.View;

public interface BaseFragmentInterface {

    /**
     * 更新数据操作
     */
    void initData();

    /**
     * 更新视图操作
     */
    void initView(Bundle savedInstanceState, View rootView);

    /**
     * 获取Fragment的View
     */
    int getViewLayoutId();

    /**
     * 绑定基本事件
     */
    void registerListener();
}
