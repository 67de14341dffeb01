/*
 * Contract for tracking a selection of Photo objects: test, toggle and clear membership, and read
 * the selected count and list.
 */
package com.belronex.shop.widget.photopicker.event;

import com.belronex.shop.widget.photopicker.entity.Photo;

import java.util.List;

/** 设计支持多选与单选的所有必要API ******/
public interface Selectable {
    boolean isSelected(Photo photo);

    void toggleSelection(Photo photo);

    void clearSelection();

    int getSelectedItemCount();

    List<Photo> getSelectedPhotos();
}
