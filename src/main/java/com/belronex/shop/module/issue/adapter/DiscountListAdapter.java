/*
 * Binds a list of discount items to recycled rows and groups them under sticky date headers. The
 * view lookups are stored once in a holder, and each row is then filled with its item's image,
 * title, tag label, validity range, like count and online or offline badge. A tap on a row's
 * "more" area opens a small popup whose choices go back to the caller through
 * OnStatusChangeListener as a status code. The same listener reports the total number of items,
 * which decides whether the last row shows a loading footer. Header ids come from a map of publish
 * dates that the adapter shares across all calls.
 */
package com.belronex.shop.module.issue.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.ShopHelper;
import com.belronex.shop.module.issue.DiscountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;
import lib.kaka.android.widgets.imageview.AsyncImageView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class DiscountListAdapter extends ViewHolderArrayAdapter<DiscountListAdapter.DiscountItemViewHolder, DiscountInfo> implements StickyListHeadersAdapter {

    /**
     * The shared helper loads remote images into the item thumbnails.
     */
    private ShopHelper appHelper = ShopHelper.getInstance();
    /**
     * Maps each publish date string seen so far to its header id; it is filled lazily by
     * getHeaderId and never cleared.
     */
    private Map<String, Long> publishDateMap;
    /**
     * Supplied by the owner: it gives the full item count used by the footer and receives status
     * changes from the popup.
     */
    private OnStatusChangeListener onStatusChangeListener;

    public DiscountListAdapter(Context context, int resource, List<DiscountInfo> objects, OnStatusChangeListener onStatusChangeListener) {
        super(context, resource, objects);
        this.onStatusChangeListener = onStatusChangeListener;
        this.publishDateMap = new HashMap<>();
    }


    @Override
    protected DiscountItemViewHolder initViewHolder(View root) {
        DiscountItemViewHolder viewHolder = new DiscountItemViewHolder();
        viewHolder.ivMain = (AsyncImageView)root.findViewById(R.id.iv_discount_item_main);
        viewHolder.tvTitle = (TextView)root.findViewById(R.id.tv_discount_item_title);
        viewHolder.tvType = (TextView)root.findViewById(R.id.tv_discount_item_type);
        viewHolder.tvValidate = (TextView)root.findViewById(R.id.tv_discount_item_validate);
        viewHolder.tvLikeCount = (TextView)root.findViewById(R.id.tv_discount_item_likecount);
        viewHolder.rlMore = (RelativeLayout)root.findViewById(R.id.rl_discount_item_more);
        viewHolder.ivMore = (ImageView)root.findViewById(R.id.iv_discount_item_more);
        viewHolder.ivState = (ImageView)root.findViewById(R.id.iv_discount_item_state);
        viewHolder.footerView = root.findViewById(R.id.view_footer);
        viewHolder.footProgress = (ProgressBar) root.findViewById(R.id.progressbar);
        viewHolder.footText = (TextView) root.findViewById(R.id.text);
        viewHolder.isPopUp = false;
        return viewHolder;
    }

    /**
     * Writes one item into a recycled holder, so every view whose state can change is set on every
     * call, including back to visible.
     */
    @Override
    protected void fillViewHolder(final DiscountItemViewHolder holder, int position) {
        DiscountInfo discountInfo = getItem(position);

        // 设置图片显示
        appHelper.setImageViewResource(holder.ivMain, discountInfo.getImageUrl(), ImageView.ScaleType.FIT_XY);

        holder.tvTitle.setText(discountInfo.getTitle());

        // The label is made visible first because a recycled row may have hidden it for an item
        // with another tag.
        holder.tvType.setVisibility(View.VISIBLE);
        // Tag "0" gets the newest-discount label on the discount colour, "1" gets the
        // newest-activity label on the promotion colour, and any other tag, null included, hides
        // the label.
        if ("0".equals(discountInfo.getTag())) {
            holder.tvType.setText("最新打折");
            holder.tvType.setBackgroundColor(getContext().getResources().getColor(R.color.bg_text_discount_color));
        } else if ("1".equals(discountInfo.getTag())) {
            holder.tvType.setText("最新活动");
            holder.tvType.setBackgroundColor(getContext().getResources().getColor(R.color.bg_text_promotion_color));
        } else {
            holder.tvType.setVisibility(View.GONE);
        }

        String validateFormat = getContext().getResources().getString(R.string.issue_discount_validate_format);
        // The format string takes the start date and then the valid-until date, in that order.
        holder.tvValidate.setText(String.format(validateFormat, discountInfo.getStartDate(), discountInfo.getValidDate()));

        holder.tvLikeCount.setText(discountInfo.getPraiseCount());

        holder.ivState.setVisibility(View.VISIBLE);
        // Status "0" shows the offline badge, "1" the online badge, and anything else hides it.
        if ("0".equals(discountInfo.getStatus())) {
            holder.ivState.setImageResource(R.drawable.ic_issue_tag_offline);
        } else if ("1".equals(discountInfo.getStatus())) {
            holder.ivState.setImageResource(R.drawable.ic_issue_tag_online);
        } else {
            holder.ivState.setVisibility(View.GONE);
        }

        // Copied into finals so the click listener keeps this item's id and status even after the
        // holder is bound to another position.
        final String discountId = discountInfo.getDiscountId();
        final String discountState = discountInfo.getStatus();
        holder.rlMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPopUp only flips in this listener, not when the popup is dismissed, so taps
                // alternate between opening a popup and just clearing the flag.
                if (holder.isPopUp) {
                    holder.isPopUp = false;
                } else {
                    PopupWindow popupWindow = makePopupWindow(discountId, discountState);
                    // x offset -width puts the popup's right edge at the icon's left edge; the y
                    // offset lifts it from below the icon to centre it, e.g. icon 40 px and popup
                    // 60 px give -50, so the popup spans from 10 px above the icon's top to 10 px
                    // below its bottom.
                    popupWindow.showAsDropDown(holder.ivMore, 0 - popupWindow.getWidth(), 0 - (holder.ivMore.getHeight() + popupWindow.getHeight())/2);
                    holder.isPopUp = true;
                }
            }
        });

        // 最后一个Item显示“正在加载中...”
        holder.footerView.setVisibility(View.VISIBLE);
        // With 20 rows loaded and a total of 35, row 19 satisfies 19 < 34 and shows the loading
        // text and spinner; once the total is 20, row 19 equals 34's counterpart 19 and the footer
        // is hidden instead.
        if (position == getCount() - 1 && position < onStatusChangeListener.getTotalSize() - 1) {
            holder.footText.setText("正在加载中...");
            holder.footProgress.setVisibility(View.VISIBLE);
        } else if (position == onStatusChangeListener.getTotalSize() - 1){
            holder.footerView.setVisibility(View.GONE);
            holder.footText.setText("没有更多促销信息了！");
            holder.footProgress.setVisibility(View.GONE);
        } else {
            holder.footerView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the date header shown above each group; a recycled header view is reused through the
     * holder kept in its tag.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        DiscountHeaderViewHolder holder;
        if (convertView == null) {
            holder = new DiscountHeaderViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_issue_header, parent, false);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_issue_header_date);
            convertView.setTag(holder);
        } else {
            holder = (DiscountHeaderViewHolder) convertView.getTag();
        }

        DiscountInfo discountInfo = getItem(position);
        String keyDate = discountInfo.getPublishDate();
        holder.tvDate.setText(keyDate);

        return convertView;
    }

    /**
     * Gives every distinct publish date an id in the order dates are first asked for, starting at
     * 1: dates A, A, B give 1, 1, 2, so rows with equal dates share one header.
     */
    @Override
    public long getHeaderId(int position) {
        DiscountInfo discountInfo = getItem(position);
        String keyDate = discountInfo.getPublishDate();

        long headerId;
        if (publishDateMap.containsKey(keyDate)) {
            headerId = publishDateMap.get(keyDate);
        } else {
            // The map's size before insertion is the count of dates already seen, so adding one
            // yields the next unused id.
            headerId = publishDateMap.size() + 1;
            publishDateMap.put(keyDate, headerId);
        }
        return headerId;
    }

    public class DiscountItemViewHolder extends ViewHolderArrayAdapter.ViewHolder {
        private AsyncImageView ivMain;
        private TextView tvTitle;
        private TextView tvType;
        private TextView tvValidate;
        private TextView tvLikeCount;
        private RelativeLayout rlMore;
        private ImageView ivMore;
        private ImageView ivState;
        private boolean isPopUp;
        private View footerView;
        private ProgressBar footProgress;
        private TextView footText;
    }

    public class DiscountHeaderViewHolder extends ViewHolderArrayAdapter.ViewHolder {
        private TextView tvDate;
    }

    /**
     * Builds a new popup for one item each time it is called; its text and actions depend on the
     * item's current status.
     */
    private PopupWindow makePopupWindow(final String discountId, final String discountState) {
        Context context = getContext();
        final Resources res = context.getResources();
        final PopupWindow popupWindow = new PopupWindow(context);

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_issue_more, null, false);
        TextView tvPopupUpdate = (TextView) contentView.findViewById(R.id.popup_more_update);
        TextView tvPopupDelete = (TextView) contentView.findViewById(R.id.popup_more_delete);

        // An online item ("1") is offered going offline; every other status is offered going
        // online.
        if ("1".equals(discountState)) {
            tvPopupUpdate.setText(R.string.issue_update_offline);
        } else {
            tvPopupUpdate.setText(R.string.issue_update_online);
        }

        // Setting the background's alpha to 0 leaves only the inflated content visible while still
        // giving the window a background.
        popupWindow.getBackground().setAlpha(0);
        popupWindow.setAnimationStyle(R.style.popup_fade);
        popupWindow.setWidth(res.getDimensionPixelSize(R.dimen.popup_issue_more_width));
        popupWindow.setHeight(res.getDimensionPixelSize(R.dimen.popup_issue_more_height));
        popupWindow.setContentView(contentView);
        // Lets touches outside the popup reach it, so a tap elsewhere can close it.
        popupWindow.setOutsideTouchable(true);

        tvPopupUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Sends the opposite status: "1" becomes "0", anything else becomes "1".
                if ("1".equals(discountState)) {
                    onStatusChangeListener.updateDiscountStatus(discountId, "0");
                } else {
                    onStatusChangeListener.updateDiscountStatus(discountId, "1");
                }
            }
        });

        tvPopupDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Status "2" is the code this adapter sends for delete; the popup is dismissed
                // before the listener runs.
                onStatusChangeListener.updateDiscountStatus(discountId, "2");
            }
        });

        return popupWindow;
    }

    /**
     * Implemented by the owning screen, which both knows the total item count and carries out
     * status changes.
     */
    public interface OnStatusChangeListener {
        int getTotalSize();
        void updateDiscountStatus(String id, String status);
    }
}
