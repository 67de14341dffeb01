/*
 * Binds coupon records to rows of a sticky-header list. Each row shows type, face value or gift,
 * claim limit, validity and claim window, scope and issue progress, and is greyed out when the
 * coupon is past its end date or not in state "10". Rows are grouped under headers by apply date,
 * and each new date gets a numeric header id the first time it is seen. A "more" control opens a
 * popup whose buttons report status changes through OnStatusChangeListener. The same listener
 * supplies the total coupon count that decides the loading footer on the last row.
 */
package com.belronex.shop.module.issue.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.issue.CouponInfo;
import com.belronex.shop.utils.DateUtils;
import com.belronex.shop.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.kaka.android.widgets.ViewHolderArrayAdapter;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * 优惠券一览
 * 
 */
public class CouponListAdapter extends ViewHolderArrayAdapter<CouponListAdapter.CouponItemViewHolder, CouponInfo> 
														implements StickyListHeadersAdapter{
	
	private static final String TAG = CouponListAdapter.class.getName();
	
	/**
	 * Maps each apply date to its header id. It is never cleared, so a date gets the same id on
	 * every lookup for the adapter's lifetime.
	 */
	private Map<String, Long> publishDateMap;
	/**
	 * Comes from the caller and is used without null checks by both popup actions and by the
	 * footer logic, so it must be non-null.
	 */
	private OnStatusChangeListener onStatusChangeListener;
	
	public CouponListAdapter(Context context, int resource,
																List<CouponInfo> data, 
																OnStatusChangeListener onStatusChangeListener) {
		super(context, resource, data);
		this.onStatusChangeListener = onStatusChangeListener;
		this.publishDateMap = new HashMap<String, Long>();
	}

	@Override
	protected CouponItemViewHolder initViewHolder(View view) {
		// Looks up every child view once and stores it in the holder, so fillViewHolder only sets
		// values. The footer views come from the same row layout.
		CouponItemViewHolder holder = new CouponItemViewHolder();
		// wave底图
		holder.ivCouponWave = (ImageView) view.findViewById(R.id.iv_coupon_item_wave);
		// 券类型
		holder.tvCouponType = (TextView) view.findViewById(R.id.tv_coupon_item_type);
		// 券内容
		holder.tvCouponGift = (TextView) view.findViewById(R.id.tv_coupon_item_gift);
		// 券面值
		holder.rlCouponFace = (RelativeLayout) view.findViewById(R.id.rl_coupon_item_face);
		holder.tvCouponFaceUnit = (TextView) view.findViewById(R.id.tv_coupon_item_face_unit);
		holder.tvCouponFace = (TextView) view.findViewById(R.id.tv_coupon_item_face_value);
		// 每人限领
		holder.tvCouponPerCount = (TextView) view.findViewById(R.id.tv_coupon_item_percount);
		// 最低消费
		holder.tvCouponConsume = (TextView) view.findViewById(R.id.tv_coupon_item_consume);
		// 有效期
		holder.tvCouponValid = (TextView) view.findViewById(R.id.tv_coupon_item_valid);
		// 领取时间
		holder.tvCouponTime = (TextView) view.findViewById(R.id.tv_coupon_item_time);
		// 适用范围
		holder.tvCouponRange = (TextView) view.findViewById(R.id.tv_coupon_item_range);
		// 发行量
		holder.tvCouponPublish = (TextView) view.findViewById(R.id.tv_coupon_item_publish);
		// 券状态：抢罄/已过期/已下线
		holder.ivCouponState = (ImageView) view.findViewById(R.id.iv_coupon_item_state);
		// 发券进度
		holder.tvCouponProcess = (TextView) view.findViewById(R.id.tv_coupon_item_progress);
		holder.pbCouponProcess = (ProgressBar) view.findViewById(R.id.pb_coupon_item_progress);
		// 更多
		holder.llMore = (LinearLayout) view.findViewById(R.id.ll_coupon_item_more);
		// 更多
		holder.rlMore = (RelativeLayout) view.findViewById(R.id.rl_coupon_item_more);
		holder.ivMore = (ImageView) view.findViewById(R.id.iv_coupon_item_more);
		// 底部加载提示
		holder.footerView = view.findViewById(R.id.view_footer);
		holder.footProgress = (ProgressBar) view.findViewById(R.id.progressbar);
		holder.footText = (TextView) view.findViewById(R.id.text);

		// Starts with no popup recorded as open. The two "more" click handlers toggle this flag.
		holder.isPopUp = false;
		
		return holder;
	}

	@Override
	protected void fillViewHolder(final CouponItemViewHolder holder, int position) {
		final CouponInfo couponInfo = getItem(position);

		/**************************** item头部 ****************************/
		holder.ivCouponWave.setBackgroundResource(R.drawable.coupon_cash_wave_selector);
		// Colours and the progress drawable go back to the cash defaults on every bind. Otherwise
		// greyed or gift styling from a coupon bound earlier would stay on a holder that is bound
		// again.
		holder.tvCouponFaceUnit.setTextColor(getContext().getResources().getColor(R.color.text_color_cash));
		holder.tvCouponFace.setTextColor(getContext().getResources().getColor(R.color.text_color_cash));
		holder.tvCouponGift.setTextColor(getContext().getResources().getColor(R.color.text_color_gift));
		holder.pbCouponProcess.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.coupon_progressbar));
		
		// 默认，隐藏类型标签、面值标签、礼品标签
		holder.tvCouponType.setVisibility(View.GONE);
		holder.rlCouponFace.setVisibility(View.GONE);
		holder.tvCouponGift.setVisibility(View.GONE);
		
		// 现金券：显示类型标签、面值标签
		if("10".equals(couponInfo.getCouponType())) {
			holder.tvCouponType.setVisibility(View.VISIBLE);
			holder.tvCouponType.setTextColor(getContext().getResources().getColor(R.color.text_color_cash));
			holder.tvCouponType.setText(R.string.issue_coupon_type_cash);
			holder.rlCouponFace.setVisibility(View.VISIBLE);
			holder.tvCouponFace.setText(couponInfo.getFaceValue());
			
		}
		
		// 礼品券：显示类型标签、礼品标签
		else if("14".equals(couponInfo.getCouponType())) {
			// Gift coupons replace the cash wave set above with the gift wave. Any other type code
			// leaves all three labels hidden and the cash wave in place.
			holder.ivCouponWave.setBackgroundResource(R.drawable.coupon_gift_wave_selector);
			holder.tvCouponType.setVisibility(View.VISIBLE);
			holder.tvCouponType.setTextColor(getContext().getResources().getColor(R.color.text_color_gift));
			holder.tvCouponType.setText(R.string.issue_coupon_type_gift);
			holder.tvCouponGift.setVisibility(View.VISIBLE);
			holder.tvCouponGift.setText(couponInfo.getGiftContent());
		}
		
		/**************************** item中部 ****************************/
		// 每人限领
		int couponPerCount = StringUtils.parseInt(couponInfo.getLimitCount(), 0);
		// Values of 0 or less, values above 5, and unparsable values (parsed as 0) show the
		// no-limit text. For example, "3" shows the formatted limit with 3, while "8" shows no
		// limit.
		if(couponPerCount <= 0 || couponPerCount > 5) {
			holder.tvCouponPerCount.setText(R.string.issue_coupon_percount_format_nolimit);
		} else {
			holder.tvCouponPerCount.setText(String.format(
							getContext().getString(R.string.issue_coupon_percount_format), couponPerCount));
		}
		
		// 最低消费
		holder.tvCouponConsume.setText(String.format(
							getContext().getString(R.string.issue_coupon_limit_format), couponInfo.getMinConsume()));
		
		// 有效期
		SimpleDateFormat showFormatter = new SimpleDateFormat("yyyy.MM.dd");
		// Both dates arrive as eight-digit yyyyMMdd text and are shown with dots between year,
		// month and day. The parsed endDate is reused below for the expiry check.
		String showStartDate = couponInfo.getStartDate();
		Date startDate = DateUtils.parseDate(showStartDate, "yyyyMMdd");
		showStartDate = showFormatter.format(startDate);
		String showEndDate = couponInfo.getInvalidDate();
		Date endDate = DateUtils.parseDate(showEndDate, "yyyyMMdd");
		showEndDate = showFormatter.format(endDate);
		holder.tvCouponValid.setText(String.format(
						getContext().getString(R.string.issue_coupon_validate_format), showStartDate, showEndDate));
		
		// 领取时间
		if(StringUtils.isEmpty(couponInfo.getStartTime()) || StringUtils.isEmpty(couponInfo.getEndTime())) {
			// The claim window needs both times. If either is empty the no-limit text is shown;
			// otherwise both times go into the same format string used for the validity period.
			holder.tvCouponTime.setText(R.string.issue_coupon_time_nolimit);
		} else {
			holder.tvCouponTime.setText(String.format(
					getContext().getString(R.string.issue_coupon_validate_format), couponInfo.getStartTime(), couponInfo.getEndTime()));
		}
		
		// 发行量
		holder.tvCouponPublish.setText(String.format(
						getContext().getString(R.string.issue_coupon_publish_format), couponInfo.getTotalCount()));
		
		// 适用范围
		String couponRange = "";
		// useScope holds comma-separated codes. Each of 1 to 4 appends its label plus "、", and
		// unknown codes are skipped. For "1,3" the text is the store label, "、", the app label and
		// a trailing "、", which the substring below removes.
		String[] useScope = couponInfo.getUseScope().split(",");
		for (int i = 0; i < useScope.length; i++) {
			if("1".equals(useScope[i])) {
				couponRange += getContext().getString(R.string.issue_coupon_range_store) + "、";
			} else if("2".equals(useScope[i])) {
				couponRange += getContext().getString(R.string.issue_coupon_range_mall) + "、";
			} else if("3".equals(useScope[i])) {
				couponRange += getContext().getString(R.string.issue_coupon_range_app) + "、";
			} else if("4".equals(useScope[i])) {
				couponRange += getContext().getString(R.string.issue_coupon_range_lucky) + "、";
			}
		}
		if(StringUtils.isNotEmpty(couponRange)) {
			holder.tvCouponRange.setText(couponRange.substring(0, couponRange.length() - 1));
		} else {
			holder.tvCouponRange.setText("");
		}
		
		// 发券进度
		int couponAssigned = StringUtils.parseInt(couponInfo.getAssignedCount(), 0);
		// Progress is an integer percent of assigned over total, so 37 of 150 gives 3700 / 150 =
		// 24. A total of 0 or an unparsable total leaves the value at 100, and assigned counts
		// above the total are capped at 100.
		int couponTotal = StringUtils.parseInt(couponInfo.getTotalCount(), 0);
		int process = 100;
		if(couponTotal > 0) {
			process = (couponAssigned * 100) / couponTotal;
		}
		if(process > 100) {
			process = 100;
		}
		holder.tvCouponProcess.setText(String.format(
						getContext().getString(R.string.issue_coupon_process_format), process));
		holder.pbCouponProcess.setProgress(process);
		
		// 抢罄
		holder.ivCouponState.setVisibility(View.GONE);
		if(process == 100) {
			holder.ivCouponState.setBackgroundResource(R.drawable.ic_coupon_qiangguan);
			holder.ivCouponState.setVisibility(View.VISIBLE);
		}
		
		// 已过期、已下线：置灰显示
		String tempCouponState = couponInfo.getState();
		// Greying applies when the end-date text is empty, when the day difference between endDate
		// and today is positive, or when the state is not "10". The greyed icon replaces any
		// sold-out image set above.
		if(StringUtils.isEmpty(showEndDate) 
				|| DateUtils.calculateDayDiffs(endDate, DateUtils.getToday()) > 0
				|| !"10".equals(tempCouponState)) {
			// A coupon still in state "10" can only reach here through the date checks. It gets
			// the over image, and its state is replaced locally with "111" so the popup treats it
			// like a non-"10" coupon and hides the update action. All other states get the off
			// image.
			if("10".equals(tempCouponState)) {
				holder.ivCouponState.setBackgroundResource(R.drawable.ic_coupon_over);
				tempCouponState = "111";
			} else {
				holder.ivCouponState.setBackgroundResource(R.drawable.ic_coupon_off);
			}
			holder.ivCouponState.setVisibility(View.VISIBLE);
			holder.ivCouponWave.setBackgroundResource(R.drawable.coupon_wave_disable);
			holder.tvCouponType.setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
			holder.tvCouponFaceUnit.setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
			holder.tvCouponFace.setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
			holder.tvCouponGift.setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
			holder.pbCouponProcess.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.coupon_progressbar_disable));
		}
		
		/**************************** item底部 ****************************/
		final String couponId = couponInfo.getCouponId();
		// These finals let the click handlers capture this row's id and its possibly replaced
		// state, and that state decides what the popup offers.
		final String couponState = tempCouponState;
		// Both "more" controls share one toggle per holder. A click while isPopUp is true only
		// clears the flag, and the next click builds and shows a new popup.
		holder.rlMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(holder.isPopUp) {
					holder.isPopUp = false;
				} else {
					// The offsets place the popup to the left of ivMore and centre it vertically
					// on it. showAsDropDown starts at the anchor's bottom-left corner, so with a
					// 40 px anchor and a 60 px popup the y offset is -(40 + 60) / 2 = -50, and
					// both centres line up.
					PopupWindow popUpWindow = makePopupWindow(couponId, couponState);
					popUpWindow.showAsDropDown(holder.ivMore, 
							0 - popUpWindow.getWidth(), 0 - (holder.ivMore.getHeight() + popUpWindow.getHeight()) / 2);
					holder.isPopUp = true;
				}
			}
		});
		holder.llMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(holder.isPopUp) {
					holder.isPopUp = false;
				} else {
					PopupWindow popUpWindow = makePopupWindow(couponId, couponState);
					popUpWindow.showAsDropDown(holder.ivMore, 
							0 - popUpWindow.getWidth(), 0 - (holder.ivMore.getHeight() + popUpWindow.getHeight()) / 2);
					holder.isPopUp = true;
				}
			}
		});
		
		// 底部加载提示
		holder.footerView.setVisibility(View.VISIBLE);
		// The footer is visible only on the last loaded row while the listener's total says more
		// rows exist. With 20 loaded of 45, position 19 shows the loading text. With a total of
		// 20, that same row hides the footer.
		if(position == getCount() - 1 && position < onStatusChangeListener.getTotalSize() - 1) {
			holder.footText.setText("正在加载中...");
			holder.footProgress.setVisibility(View.VISIBLE);
		} else if(position == onStatusChangeListener.getTotalSize() - 1) {
			holder.footerView.setVisibility(View.GONE);
			holder.footText.setText("没有更多优惠券了！");
			holder.footProgress.setVisibility(View.GONE);
		} else {
			holder.footerView.setVisibility(View.GONE);
		}
	}

	@Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
		CouponHeaderViewHolder holder;
		// The header layout is inflated only when no view is passed in, and its holder is kept in
		// the tag. A passed-in view reuses that holder and skips findViewById.
		if (convertView == null) {
			holder = new CouponHeaderViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_issue_header, parent, false);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_issue_header_date);
			convertView.setTag(holder);
		} else {
			holder = (CouponHeaderViewHolder) convertView.getTag();
		}

    	CouponInfo couponInfo = getItem(position);
		// The header shows the raw apply date, which is the same key getHeaderId groups rows by.
		String keyDate = couponInfo.getApplyDate();
		holder.tvDate.setText(keyDate);
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
    	CouponInfo couponInfo = getItem(position);
    	String keyDate = couponInfo.getApplyDate();
    	long id;
    	// A new date gets the map size plus 1, so ids count up from 1 in the order dates are first
    	// requested. For example, dates A, B, A yield 1, 2, 1, and rows with equal apply dates
    	// share one header.
    	if(this.publishDateMap.containsKey(keyDate)) {
    		id = this.publishDateMap.get(keyDate);
    	} else {
    		id = this.publishDateMap.size() + 1;
    		this.publishDateMap.put(keyDate, id);
    	}
        return id;
    }

    private PopupWindow makePopupWindow(final String couponId, final String couponState) {
    	Context context = getContext();
    	final Resources res = context.getResources();
    	final PopupWindow popupWindow = new PopupWindow(context);
    	View view = LayoutInflater.from(context).inflate(R.layout.popup_issue_more, null, false);
    	final TextView tvPopupUpdate = (TextView) view.findViewById(R.id.popup_more_update);
    	final TextView tvPopupDelete = (TextView) view.findViewById(R.id.popup_more_delete);
    	final View viewPopupDivider = view.findViewById(R.id.popup_more_divider);
    	// A new popup is built on each open. In state "10" the update action is shown; otherwise
    	// the update text and its divider are hidden, leaving only delete.
    	if("10".equals(couponState)) {
    		tvPopupUpdate.setText(R.string.issue_update_offline);
    	} else {
    		tvPopupUpdate.setText(R.string.issue_update_offline);
    		tvPopupUpdate.setVisibility(View.GONE);
    		viewPopupDivider.setVisibility(View.GONE);
    	}
    	// The default background is made fully transparent so only the inflated layout shows. The
    	// fixed width and height from dimens matter because the click handlers read getWidth and
    	// getHeight to position the popup.
    	popupWindow.getBackground().setAlpha(0);
    	popupWindow.setAnimationStyle(R.style.popup_fade);
    	popupWindow.setWidth(res.getDimensionPixelSize(R.dimen.popup_issue_more_width));
    	popupWindow.setHeight(res.getDimensionPixelSize(R.dimen.popup_issue_more_height));
    	popupWindow.setContentView(view);
    	popupWindow.setOutsideTouchable(true);
    	tvPopupUpdate.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Each action dismisses the popup first and then reports this coupon's id. Update
    			// sends "12" only when the captured state is "10"; delete always sends "11".
    			popupWindow.dismiss();
    			if("10".equals(couponState)) {
    				onStatusChangeListener.updateCouponStatus(couponId, "12");
    			}
    		}
    	});
    	tvPopupDelete.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			popupWindow.dismiss();
    			onStatusChangeListener.updateCouponStatus(couponId, "11");
    		}
    	});
    	return popupWindow;
    }
	
    /**
	 * 优惠券头部持有器
	 * 
	 */
	public class CouponHeaderViewHolder extends ViewHolder {
		private TextView tvDate;  // 发行日期
	}

	/**
	 * 优惠券列表持有器
	 * 
	 */
	public class CouponItemViewHolder extends ViewHolder {
		private ImageView ivCouponWave;               // Wave图标
		private TextView tvCouponType;                // 券类型
		private TextView tvCouponGift;                // 券内容
		private RelativeLayout rlCouponFace;          // 券面值
		private TextView tvCouponFaceUnit;            // 券面值单位
		private TextView tvCouponFace;                // 券面值：面值
		private TextView tvCouponPerCount;            // 每人限领
		private TextView tvCouponConsume;             // 最低消费
		private TextView tvCouponValid;               // 有效期
		private TextView tvCouponTime;                // 领取时间
		private TextView tvCouponRange;               // 适用范围
		private TextView tvCouponPublish;             // 发行量
		private ImageView ivCouponState;              // 券状态：抢罄/已过期/已下线
		private TextView tvCouponProcess;             // 发券进度
		private ProgressBar pbCouponProcess;          // 发券进度条
		private LinearLayout llMore;                  // 更多
		private RelativeLayout rlMore;                // 更多
		private ImageView ivMore;                     // 更多（样式）
		private View footerView;                      // 底部加载提示
	    private TextView footText;
	    private ProgressBar footProgress;
	    /**
	     * Records whether this row's popup was last opened by either "more" control.
	     */
	    private boolean isPopUp;
	}
	
	/**
	 * 优惠券状态变更监听
	 * 
	 */
	public interface OnStatusChangeListener {
		/**
		 * Receives the coupon id and the state code chosen by the popup action.
		 */
		public void updateCouponStatus(String couponId, String couponState);
		/**
		 * Gives the total number of coupons, loaded or not. It is compared with row positions to
		 * decide the footer.
		 */
		public int getTotalSize();
	}
}
