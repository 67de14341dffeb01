/*
 * Lays out a grid of square image cells for the pictures of an issue, sized so four fit across the
 * screen. An item with an empty URL is a placeholder cell that shows the upload background. Any
 * other item loads its image through ShopHelper with center-crop scaling.
 */
package com.belronex.shop.module.issue.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.utils.AndroidUtils;
import com.belronex.shop.utils.StringUtils;

import java.util.List;

import lib.kaka.android.lang.entity.Size;
import lib.kaka.android.widgets.ViewHolderArrayAdapter;
import lib.kaka.android.widgets.imageview.AsyncImageView;

public class IssueImageGridAdapter extends
		ViewHolderArrayAdapter<IssueImageGridAdapter.DetailImageItemViewHolder, String> {

	private ShopHelper appHelper;
	
	//允许传输的图片最大数量
	private static final int ISSUE_IMAGE_MAX_NUM = 9;
	
	//视图宽度
	private float viewWidth;
	
	public class DetailImageItemViewHolder extends
			ViewHolderArrayAdapter.ViewHolder {
		private LinearLayout llDetailBackground;
		private AsyncImageView ivDetailImage;
	}
	
	public IssueImageGridAdapter(Context context, int resId, List<String> itemList) {
        super(context, resId, itemList);
        appHelper = ShopHelper.getInstance();
        Size screenSize = appHelper.getScreenSize();
        // Cell side is the screen width minus 44dp, split four ways. For example, on a 1080px
        // screen where 44dp converts to 132px, this gives (1080 - 132) / 4 = 237px.
        viewWidth = (screenSize.width - AndroidUtils.convertDpToPixel(context,
				44.0f)) / 4.0f;
	}

	@Override
	protected DetailImageItemViewHolder initViewHolder(View view) {
		DetailImageItemViewHolder viewHolder = new DetailImageItemViewHolder();
		viewHolder.llDetailBackground = (LinearLayout) view
				.findViewById(R.id.ll_issue_detail_background);
		viewHolder.ivDetailImage = (AsyncImageView) view
				.findViewById(R.id.iv_issue_detail_image);
		return viewHolder;
	}

	@Override
	protected void fillViewHolder(DetailImageItemViewHolder viewHolder,
			final int position) {
		
		//背景和图片叠放在一起, 这里切换两者的显示和隐藏
		
		//展示图片二级容器尺寸
		RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(
				(int)viewWidth, (int)viewWidth);
		viewHolder.llDetailBackground.setLayoutParams(viewLayout);
		viewHolder.ivDetailImage.setLayoutParams(viewLayout);
		
		// Both views start hidden because cells are reused. Exactly one is shown below, or neither
		// for a placeholder at position 9 or beyond.
		viewHolder.llDetailBackground.setVisibility(View.GONE);
		viewHolder.ivDetailImage.setVisibility(View.GONE);
		
		String imageUrl = getItem(position);

		//图片地址为空的item是添加图片的占位, 显示上传图片的背景
		if(StringUtils.isEmpty(imageUrl)){
			// The upload background appears only at positions 0 to 8, so a placeholder past the
			// 9-image cap shows as an empty cell.
			if(position < ISSUE_IMAGE_MAX_NUM){
				viewHolder.llDetailBackground.setVisibility(View.VISIBLE);
			}
		}
		else{
			viewHolder.ivDetailImage.setVisibility(View.VISIBLE);
			appHelper.setImageViewResource(viewHolder.ivDetailImage,
					imageUrl, ImageView.ScaleType.CENTER_CROP);
		}
	}
    
    /**
     * Gives callers the same cap of 9 that limits placeholder cells above.
     */
    public int getMaxImageCount(){
    	return ISSUE_IMAGE_MAX_NUM;
    }
    
}
