/*
 * Callback for a click on an item, given its view, position and showCamera flag.
 */
package com.belronex.shop.widget.photopicker.event;

import android.view.View;

public interface OnPhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
