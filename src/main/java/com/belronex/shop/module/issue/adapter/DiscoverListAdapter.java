/*
 * Fills rows of a list of discover posts and groups them under sticky publish-date headers. The
 * holder keeps the row's views, and each row then shows a title, a one-image or three-image
 * preview, like and comment counts, a state badge and a footer on the last row. The preview layout
 * is picked from the post's type code and its number of image URLs. The "more" icon opens a popup
 * with update and delete entries that only show a short toast with the post id. Header ids come
 * from a map of publish dates that the adapter keeps across calls.
 */
package com.belronex.shop.module.issue.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.issue.DiscoverInfo;
import com.belronex.shop.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;
import lib.kaka.android.widgets.imageview.AsyncImageView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DiscoverListAdapter extends ViewHolderArrayAdapter<DiscoverListAdapter.DiscoverItemViewHolder, DiscoverInfo> implements StickyListHeadersAdapter {

    /**
     * The shared helper loads each image URL into its AsyncImageView with the given scale type.
     */
    private ShopHelper appHelper = ShopHelper.getInstance();
    /**
     * Maps each publish date string already seen to its header id; it grows as getHeaderId runs
     * and is never cleared.
     */
    private Map<String, Long> publishDateMap;

    public DiscoverListAdapter(Context context, int resource, List<DiscoverInfo> objects) {
        super(context, resource, objects);
        this.publishDateMap = new HashMap<>();
    }


    @Override
    protected DiscoverItemViewHolder initViewHolder(View root) {
        DiscoverItemViewHolder viewHolder = new DiscoverItemViewHolder();
        viewHolder.tvTitle = (TextView)root.findViewById(R.id.tv_discover_item_title);
        viewHolder.ivRight = (AsyncImageView)root.findViewById(R.id.iv_discover_item_right);
        viewHolder.ivCenter = (AsyncImageView)root.findViewById(R.id.iv_discover_item_center);
        viewHolder.viewCenter = root.findViewById(R.id.ll_discover_item_center);
        viewHolder.ivCenterLeft = (AsyncImageView)root.findViewById(R.id.iv_discover_item_centerleft);
        viewHolder.ivCenterCenter = (AsyncImageView)root.findViewById(R.id.iv_discover_item_centercenter);
        viewHolder.ivCenterRight = (AsyncImageView)root.findViewById(R.id.iv_discover_item_centerright);
        viewHolder.tvLikeCount = (TextView)root.findViewById(R.id.tv_discover_item_likecount);
        viewHolder.tvCommentCount = (TextView)root.findViewById(R.id.tv_discover_item_commentcount);
        viewHolder.ivMore = (ImageView)root.findViewById(R.id.iv_discover_item_more);
        viewHolder.ivState = (ImageView)root.findViewById(R.id.iv_discover_item_state);
        viewHolder.footerView = root.findViewById(R.id.view_footer);
        return viewHolder;
    }

    /**
     * Fills a recycled holder for one post, so every preview container is reset before the right
     * one is shown.
     */
    @Override
    protected void fillViewHolder(DiscoverItemViewHolder holder, int position) {
        DiscoverInfo discoverInfo = getItem(position);

        // 设置标题显示
        if (StringUtils.isNotEmpty(discoverInfo.getContent())) {
            holder.tvTitle.setText(discoverInfo.getContent());
        } else {
            holder.tvTitle.setText(discoverInfo.getTitle());
        }

        // 设置图片显示
        holder.ivRight.setVisibility(View.GONE);
        holder.ivCenter.setVisibility(View.GONE);
        holder.viewCenter.setVisibility(View.GONE);

        // With a type code, "11" plus at least three URLs gives the three-image strip, "13" gives
        // no image, and any other type with at least one URL gives one thumbnail.
        if (StringUtils.isNotEmpty(discoverInfo.getType())) {
            // A type "11" post with only one or two URLs fails this test and falls to the
            // single-image branch below.
            if ("11".equals(discoverInfo.getType()) && discoverInfo.getImgSrcs().size() >= 3) {
                holder.viewCenter.setVisibility(View.VISIBLE);
                String imgLeftUrl = discoverInfo.getImgSrcs().get(0);
                String imgCenterUrl = discoverInfo.getImgSrcs().get(1);
                String imgRightUrl = discoverInfo.getImgSrcs().get(2);

                appHelper.setImageViewResource(holder.ivCenterLeft, imgLeftUrl, ImageView.ScaleType.CENTER_CROP);
                appHelper.setImageViewResource(holder.ivCenterCenter, imgCenterUrl, ImageView.ScaleType.CENTER_CROP);
                appHelper.setImageViewResource(holder.ivCenterRight, imgRightUrl, ImageView.ScaleType.CENTER_CROP);
            } else if (!"13".equals(discoverInfo.getType()) && discoverInfo.getImgSrcs().size() > 0) {
                // 显示单张缩略图
                String imgUrl = discoverInfo.getImgSrcs().get(0);
                // Type "12" puts the first image at the right side; other types put it in the
                // centre.
                if ("12".equals(discoverInfo.getType())) {
                    holder.ivRight.setVisibility(View.VISIBLE);
                    appHelper.setImageViewResource(holder.ivRight, imgUrl, ImageView.ScaleType.CENTER_CROP);
                } else {
                    // 单图
                    holder.ivCenter.setVisibility(View.VISIBLE);
                    appHelper.setImageViewResource(holder.ivCenter, imgUrl, ImageView.ScaleType.CENTER_CROP);
                }
            }
        } else if(discoverInfo.getImgSrcs() != null && discoverInfo.getImgSrcs().size() >= 3){
            //3连图
            holder.viewCenter.setVisibility(View.VISIBLE);
            // Only the first three URLs are shown; any further ones are ignored.
            String imgLeftUrl = discoverInfo.getImgSrcs().get(0);
            String imgCenterUrl = discoverInfo.getImgSrcs().get(1);
            String imgRightUrl = discoverInfo.getImgSrcs().get(2);

            appHelper.setImageViewResource(holder.ivCenterLeft, imgLeftUrl, ImageView.ScaleType.CENTER_CROP);
            appHelper.setImageViewResource(holder.ivCenterCenter, imgCenterUrl, ImageView.ScaleType.CENTER_CROP);
            appHelper.setImageViewResource(holder.ivCenterRight, imgRightUrl, ImageView.ScaleType.CENTER_CROP);
        } else if(discoverInfo.getImgSrcs() != null && discoverInfo.getImgSrcs().size() > 0){
            // 显示单张缩略图
            String imgUrl = discoverInfo.getImgSrcs().get(0);
            // 单图
            holder.ivCenter.setVisibility(View.VISIBLE);
            appHelper.setImageViewResource(holder.ivCenter, imgUrl, ImageView.ScaleType.CENTER_CROP);
        }

        holder.tvLikeCount.setText(discoverInfo.getPraiseCount());

        holder.tvCommentCount.setText(discoverInfo.getCommentCount());

        // State "0" shows the offline badge, "1" the online badge, and anything else hides it.
        holder.ivState.setVisibility(View.VISIBLE);
        if ("0".equals(discoverInfo.getState())) {
            holder.ivState.setImageResource(R.drawable.ic_issue_tag_offline);
        } else if ("1".equals(discoverInfo.getState())) {
            holder.ivState.setImageResource(R.drawable.ic_issue_tag_online);
        } else {
            holder.ivState.setVisibility(View.GONE);
        }

        // Copied into finals so the listener keeps this post's id and state after the holder is
        // reused for another position.
        final String discoverId = discoverInfo.getDiscoverId();
        final String discoverState = discoverInfo.getState();
        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindow popupWindow = makePopupWindow(discoverId, discoverState);
                // The popup's right edge meets the icon's left edge, and the y offset centres it
                // on the icon: icon 40 px and popup 60 px give -50.
                popupWindow.showAsDropDown(v, 0 - popupWindow.getWidth(), 0 - (v.getHeight() + popupWindow.getHeight())/2);
            }
        });

        // 最后一个Item显示底部视图
        if (position == getCount() - 1) {
            holder.footerView.setVisibility(View.VISIBLE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the date header once and then reuses it through the holder stored in its tag,
     * setting only the date text on each call.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup viewGroup) {
        DiscoverHeaderViewHolder holder;
        if (view == null) {
            holder = new DiscoverHeaderViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_issue_header, viewGroup, false);
            holder.tvDate = (TextView) view.findViewById(R.id.tv_issue_header_date);
            view.setTag(holder);
        } else {
            holder = (DiscoverHeaderViewHolder) view.getTag();
        }
        DiscoverInfo discoverInfo = getItem(position);
        String keyDate = discoverInfo.getPublishDate();
        holder.tvDate.setText(keyDate);

        return view;
    }

    /**
     * Ids follow the order dates are first requested, starting at 1: dates A, B, A give 1, 2, 1,
     * so rows with the same date stay under one header.
     */
    @Override
    public long getHeaderId(int position) {
        DiscoverInfo discoverInfo = getItem(position);
        String keyDate = discoverInfo.getPublishDate();

        long headerId;
        if (publishDateMap.containsKey(keyDate)) {
            headerId = publishDateMap.get(keyDate);
        } else {
            // The current map size is the count of distinct dates already seen, so one more is the
            // next free id.
            headerId = publishDateMap.size() + 1;
            publishDateMap.put(keyDate, headerId);
        }
        return headerId;
    }

    public class DiscoverItemViewHolder extends ViewHolderArrayAdapter.ViewHolder {
        private TextView tvTitle;
        private AsyncImageView ivRight;
        private AsyncImageView ivCenter;
        private View viewCenter;
        private AsyncImageView ivCenterLeft;
        private AsyncImageView ivCenterCenter;
        private AsyncImageView ivCenterRight;
        private TextView tvLikeCount;
        private TextView tvCommentCount;
        private ImageView ivMore;
        private ImageView ivState;
        private View footerView;
    }

    public class DiscoverHeaderViewHolder extends ViewHolderArrayAdapter.ViewHolder {
        private TextView tvDate;
    }

    /**
     * Creates a fresh popup for one post; the update entry's wording depends on whether the state
     * is "1".
     */
    private PopupWindow makePopupWindow(final String discoverId, final String discoverState) {
        Context context = getContext();
        final Resources res = context.getResources();
        final PopupWindow popupWindow = new PopupWindow(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_issue_more, null, false);
        TextView tvPopupUpdate = (TextView) contentView.findViewById(R.id.popup_more_update);
        TextView tvPopupDelete = (TextView) contentView.findViewById(R.id.popup_more_delete);
        if ("1".equals(discoverState)) {
            tvPopupUpdate.setText(R.string.issue_update_offline);
        } else {
            tvPopupUpdate.setText(R.string.issue_update_online);
        }

        // Making the background fully transparent leaves only the inflated content visible.
        popupWindow.getBackground().setAlpha(0);
        popupWindow.setAnimationStyle(R.style.popup_fade);
        popupWindow.setWidth(res.getDimensionPixelSize(R.dimen.popup_issue_more_width));
        popupWindow.setHeight(res.getDimensionPixelSize(R.dimen.popup_issue_more_height));
        popupWindow.setContentView(contentView);
        // Outside touches are sent to the popup so tapping elsewhere can close it.
        popupWindow.setOutsideTouchable(true);

        tvPopupUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update only shows the post id in a short toast and then closes the popup; no
                // state is changed here.
                Toast.makeText(getContext(), "更新：" + discoverId, Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });

        tvPopupDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete likewise only shows the id in a toast and closes the popup.
                Toast.makeText(getContext(), "删除：" + discoverId, Toast.LENGTH_SHORT).show();
                popupWindow.dismiss();
            }
        });

        return popupWindow;
    }
}
