/*
 * Grid adapter that draws each photo with a selected marker and keeps the selection in an ordered
 * list. A tap works out whether the photo is selected and what the count would be after the tap,
 * asks the OnItemCheckListener, and only on approval toggles the photo and redraws every cell. The
 * Selectable methods expose that list so the activity can read it when finishing.
 */
package com.belronex.shop.widget.photopicker.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.widget.photopicker.entity.Photo;
import com.belronex.shop.widget.photopicker.event.OnItemCheckListener;
import com.belronex.shop.widget.photopicker.event.Selectable;

import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;
import lib.kaka.android.widgets.imageview.AsyncImageView;

/**
 * 图片选择网格：点击格子切换选中，是否允许由OnItemCheckListener决定
 */
public class PhotoGridAdapter extends ViewHolderArrayAdapter<PhotoGridAdapter.PhotoItemViewHolder, Photo> implements Selectable {

    /**
     * Shared helper used here to load images into the async views.
     */
    private ShopHelper appHelper = ShopHelper.getInstance();
    // 按选中的先后顺序保存
    private List<Photo> selectedPhotos = new ArrayList<Photo>();
    /**
     * Optional; without it every tap toggles.
     */
    private OnItemCheckListener onItemCheckListener;

    public PhotoGridAdapter(Context context, int resId, List<Photo> photos) {
        super(context, resId, photos);
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        this.onItemCheckListener = onItemCheckListener;
    }

    @Override
    protected PhotoItemViewHolder initViewHolder(View root) {
        PhotoItemViewHolder viewHolder = new PhotoItemViewHolder();
        viewHolder.ivPhoto = (AsyncImageView) root.findViewById(R.id.iv_photo_picker_item);
        viewHolder.ivSelected = (ImageView) root.findViewById(R.id.iv_photo_picker_item_selected);
        return viewHolder;
    }

    @Override
    protected void fillViewHolder(PhotoItemViewHolder holder, final int position) {
        final Photo photo = getItem(position);
        appHelper.setImageViewResource(holder.ivPhoto, "file://" + photo.getPath(), ImageView.ScaleType.CENTER_CROP);
        // The marker's selected state mirrors membership in selectedPhotos.
        holder.ivSelected.setSelected(isSelected(photo));
        // Set on each fill so the listener refers to the photo now bound to this cell.
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isCheck = isSelected(photo);
                // 本次点击之后的选中数量
                int selectedItemCount = getSelectedItemCount() + (isCheck ? -1 : 1);
                if (onItemCheckListener == null
                        || onItemCheckListener.OnItemCheck(position, photo, isCheck, selectedItemCount)) {
                    // The toggle happens only after approval, so a rejected tap leaves the
                    // selection untouched.
                    toggleSelection(photo);
                    // Redraws all cells so every marker reflects the new state.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public boolean isSelected(Photo photo) {
        // Membership uses Photo's equals, so two equal Photo objects count as the same pick.
        return selectedPhotos.contains(photo);
    }

    @Override
    public void toggleSelection(Photo photo) {
        // remove returns false when absent, so one call both deselects and selects; new picks go
        // to the end.
        if (!selectedPhotos.remove(photo)) {
            selectedPhotos.add(photo);
        }
    }

    @Override
    public void clearSelection() {
        // Does not redraw; notifyDataSetChanged must follow to update the markers.
        selectedPhotos.clear();
    }

    @Override
    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    @Override
    public List<Photo> getSelectedPhotos() {
        // Returns the live list, so changes to it change the selection.
        return selectedPhotos;
    }

    /**
     * Cached views for one cell, filled in initViewHolder.
     */
    public class PhotoItemViewHolder extends ViewHolderArrayAdapter.ViewHolder {
        private AsyncImageView ivPhoto;
        private ImageView ivSelected;
    }
}
