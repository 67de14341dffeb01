/*
 * Fills each row of a list of issue-method choices with the icon and the text that the matching
 * ChooserInfo holds as resource ids. initViewHolder finds the icon and text views and keeps them
 * in a holder. fillViewHolder then reads the item at the given position and sets both resources on
 * those stored views.
 */
package com.belronex.shop.module.issue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.issue.ChooserInfo;

import java.util.List;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;

/**
 * 优惠券发行方式选择页
 * 
 */
public class ChooserListAdapter extends 
		ViewHolderArrayAdapter<ChooserListAdapter.ChooserItemViewHolder, ChooserInfo> {

    private ShopHelper appHelper;
    
    public ChooserListAdapter(Context context, int resource,
    		List<ChooserInfo> data) {
        super(context, resource, data);
        appHelper = ShopHelper.getInstance();
    }

    @Override
    protected ChooserItemViewHolder initViewHolder(View view) {
    	ChooserItemViewHolder holder = new ChooserItemViewHolder();
    	holder.ivIcon = (ImageView) view.findViewById(R.id.iv_chooser_icon);
    	holder.tvText = (TextView) view.findViewById(R.id.tv_chooser_text);
        return holder;
    }

    @Override
    protected void fillViewHolder(ChooserItemViewHolder holder, int position) {
    	// Both values are used directly as resource ids, so each ChooserInfo must carry a valid
    	// drawable id and a valid string id.
    	ChooserInfo chooserInfo = getItem(position);
    	// 领券图标
    	holder.ivIcon.setImageResource(chooserInfo.getIconResId());
    	// 领券文字
    	holder.tvText.setText(chooserInfo.getTextResId());
    }

    /**
	 * 优惠券发行方式选择持有器
	 * 
	 */
	public class ChooserItemViewHolder extends ViewHolder {
		private ImageView ivIcon; // 图标
		private TextView tvText;  // 文字
	}
}
