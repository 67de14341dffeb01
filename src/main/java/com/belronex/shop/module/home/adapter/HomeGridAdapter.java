/*
 * Adapts a list of HomeFuction entries to grid cells that each show an icon and a name given as
 * resource ids. initViewHolder looks up a cell's two child views into a HomeGridItemViewHolder,
 * and fillViewHolder fills such a holder from the item at a position.
 */
package com.belronex.shop.module.home.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.home.HomeFuction;

import java.util.List;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;

public class HomeGridAdapter extends ViewHolderArrayAdapter<HomeGridAdapter.HomeGridItemViewHolder, HomeFuction> {

    public HomeGridAdapter(Context context, int resourceId, List<HomeFuction> objects) {

        super(context, resourceId, objects);
    }

    @Override
    protected HomeGridItemViewHolder initViewHolder(View view) {

        HomeGridItemViewHolder viewHolder = new HomeGridItemViewHolder();
        // Both ids must exist in the item layout passed as resourceId, or findViewById returns
        // null and fillViewHolder fails on it.
        viewHolder.itemImage = view.findViewById(R.id.iv_home_function_item_icon);
        viewHolder.itemName = view.findViewById(R.id.tv_home_function_item_name);
        return viewHolder;
    }

    @Override
    protected void fillViewHolder(HomeGridItemViewHolder viewHolder, int position) {

        HomeFuction homeFuction = getItem(position);
        // getResIcon and getResName hold resource ids, so the image and text are looked up from
        // resources here.
        viewHolder.itemImage.setImageResource(homeFuction.getResIcon());
        viewHolder.itemName.setText(homeFuction.getResName());
    }

    public class HomeGridItemViewHolder extends ViewHolderArrayAdapter.ViewHolder {

        private ImageView itemImage;

        private TextView itemName;

    }

}
