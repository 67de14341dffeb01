/*
 * Holds one home-screen entry: the constructor fills all four fields, and only name, icon and
 * intent have getters, so id is stored but never read back through this type.
 */
package com.belronex.shop.module.home;

import android.content.Intent;

/**
 * 首页功能项：编号、名称、图标和点击后打开的Intent（为null时点击无动作）
 */
public class HomeFuction {

    // 按加入顺序递增的编号
    private int id;

    private int resName;

    private int resIcon;

    private Intent intent;

    public HomeFuction(int id, int resName, int resIcon, Intent intent) {

        this.id = id;
        this.resName = resName;
        this.resIcon = resIcon;
        this.intent = intent;
    }

    public int getResName() {

        return resName;
    }

    public int getResIcon() {

        return resIcon;
    }

    public Intent getIntent() {

        return intent;
    }

}
