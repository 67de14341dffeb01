package com.belronex.shop.widget.photopicker.event;

import com.belronex.shop.widget.photopicker.entity.Photo;

/**
 * The return value decides the new check state, so returning false refuses the selection even when
 * the tap would have selected it.
 */
public interface OnItemCheckListener {
    /**
     * @param position 点击的下标
     * @param photo    点击的photo
     * @param isCheck  是否已经选中
     * @param selectedItemCount 所有已经选中的图片数量(包括本次点击)
     * @return 是否要选中，如果已达数量限制则为false，其它可完全根据isCheck返回
     */
    boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount);
}
