/*
 * Intent aimed at PhotoPickerActivity: callers build it from a context, may set the maximum count
 * as an extra, then start it.
 */
package com.belronex.shop.widget.photopicker.utils;

import android.content.Context;
import android.content.Intent;

import com.belronex.shop.widget.photopicker.PhotoPickerActivity;

/**
 * 打开图片选择页的Intent，选中的图片路径以PhotoPickerActivity.KEY_SELECTED_PHOTOS返回
 */
public class PhotoPickerIntent extends Intent {

    public PhotoPickerIntent(Context packageContext) {
        super(packageContext, PhotoPickerActivity.class);
    }

    /**
     * 最多可选的图片张数
     */
    public void setPhotoCount(int photoCount) {
        // Calling this again replaces the earlier count under the same extra key.
        this.putExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, photoCount);
    }
}
