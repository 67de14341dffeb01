/*
 * Runs a form for creating or editing a coupon. initData fills one CouponSaveParam either from a
 * CouponInfo passed in the intent or from defaults, initView pushes that state into the bound
 * widgets, and registerListener attaches the handlers that write the user's choices back into it.
 * Four text fields switch between an editable EditText and a TextView summary through the
 * update*View methods. Dates return from IssueDayPickerActivity and the daily time window from a
 * TimeRangePickerDialog. onSaveClick validates and submits, and every exit path first asks
 * isShowSave whether to confirm leaving.
 */
package com.belronex.shop.module.issue.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.andexert.calendarlistview.library.SimpleMonthAdapter.CalendarDay;
import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.issue.CouponInfo;
import com.belronex.shop.module.issue.service.CouponSaveParam;
import com.belronex.shop.module.issue.service.CouponService;
import com.belronex.shop.module.issue.service.CouponServiceImpl;
import com.belronex.shop.utils.AndroidUtils;
import com.belronex.shop.utils.DateUtils;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.MultiSelectCheckBox;
import com.belronex.shop.widget.SingleSelectCheckBox;
import com.belronex.shop.widget.dialog.CommonDialog;
import com.belronex.shop.widget.timerangepicker.TimeRangePickerDialog;
import com.belronex.shop.widget.timerangepicker.TimeRangePickerDialog.OnTimeRangeSelectedListener;
import com.readystatesoftware.systembartint.SystemBarTintManager.SystemBarConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import lib.kaka.android.mvc.AsyncWorker;

/**
 * Implements OnFocusChangeListener for the four EditTexts and OnTimeRangeSelectedListener for the
 * time dialog it opens. Because of this, both callbacks land on the activity itself rather than on
 * separate listener objects.
 */
public class CouponIssueActivity extends ShopActivity implements OnFocusChangeListener, OnTimeRangeSelectedListener
{
	private static final String TAG = CouponIssueActivity.class.getName();
	/**
	 * initData reads this key with getSerializableExtra. When it is absent, or the intent is null,
	 * the form starts from default values instead.
	 */
	public static final String COUPON_KEY_INFO = "couponInfo"; // 优惠券信息数据

	/**
	 * onActivityResult acts only on this request code, and only when the result is RESULT_OK.
	 */
	public static final int REQUEST_CODE_VALIDATE = 1;
	/**
	 * These are selector positions, not submitted values. setCouponType writes "10" for position 0
	 * and "14" for position 1, and updateCouponTypeSelect maps them back.
	 */
	public static final int COUPON_TYPE_CASH = 0; // 代金券
	public static final int COUPON_TYPE_GIFT = 1; // 礼品券
	/**
	 * Each position is also the stored limit value. Selecting position 3 stores "3", and position
	 * 0 stores "0".
	 */
	public static final int COUPON_PERCOUNT_NOLIMIT = 0; // 无限制
	public static final int COUPON_PERCOUNT_ONE = 1;
	public static final int COUPON_PERCOUNT_TWO = 2;
	public static final int COUPON_PERCOUNT_THREE = 3;
	public static final int COUPON_PERCOUNT_FOUR = 4;
	public static final int COUPON_PERCOUNT_FIVE = 5;
	/**
	 * initData adds this value minus one to today's date. The default end day is therefore 29 days
	 * after the start day, a span of 30 days counting both ends.
	 */
	public static final int COUPON_VALUE_DEFAULT_VALIDATE = 30; // 优惠券默认的激活天数
	public static final int COUPON_TIME_NOLIMIT = 0; // 优惠券时间不限
	public static final int COUPON_TIME_CUSTOM = 1; // 优惠券自定义时间
	/**
	 * These positions are zero-based, but the use-scope string stores position plus one. STORE is
	 * written as "1" and LUCKY as "4".
	 */
	public static final int COUPON_RANGE_STORE = 0; // 优惠券可用范围店铺
	public static final int COUPON_RANGE_MALL = 1; // 优惠券可用范围商城
	public static final int COUPON_RANGE_APP = 2; // 优惠券可用范围APP
	public static final int COUPON_RANGE_LUCKY = 3; // 优惠券可用范围饭赚
	/**
	 * Dates are sent to the service in this form, and initData parses incoming CouponInfo dates
	 * with the same pattern.
	 */
	private static final String COUPON_FORMAT_DATE_INPUT = "yyyyMMdd"; // 提交日期的格式
	private static final String COUPON_FORMAT_DATE_SHOW = "MM月dd日"; // 显示日期的格式
	@Bind(R.id.header_status_bar)
	View headerStatusBar;
	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader; // 头部
	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle; // 头部标题
	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;
	@Bind(R.id.tv_common_header_topright)
	TextView tvHeaderTopRight; // 头部右侧文案
	@Bind(R.id.sl_issue_coupon)
	ScrollView slCoupon;
	@Bind(R.id.single_checkbox_type)
	SingleSelectCheckBox scbCouponType; // 券类型
	@Bind(R.id.ll_coupon_face)
	LinearLayout llCouponFace;
	@Bind(R.id.tv_coupon_face)
	TextView tvCouponFace;
	@Bind(R.id.et_coupon_face)
	EditText etCouponFace;
	@Bind(R.id.ll_coupon_gift)
	LinearLayout llCouponGift;
	@Bind(R.id.tv_coupon_gift)
	TextView tvCouponGift;
	@Bind(R.id.et_coupon_gift)
	EditText etCouponGift;
	@Bind(R.id.tv_coupon_limit)
	TextView tvCouponLimit;
	@Bind(R.id.et_coupon_limit)
	EditText etCouponLimit;
	@Bind(R.id.tv_coupon_validate)
	TextView tvCouponValidate;
	@Bind(R.id.tv_coupon_publish)
	TextView tvCouponPublish;
	@Bind(R.id.et_coupon_publish)
	EditText etCouponPublish;
	@Bind(R.id.iv_coupon_more)
	ImageView ivCouponMore;
	@Bind(R.id.single_checkbox_percount)
	SingleSelectCheckBox scbCouponPerCount; // 每人限用
	@Bind(R.id.single_checkbox_time)
	SingleSelectCheckBox scbCouponTime; // 时间限制
	@Bind(R.id.multi_checkbox_range)
	MultiSelectCheckBox mcbCouponRange; // 使用范围
	@Bind(R.id.ll_coupon_more)
	LinearLayout llCouponMore;

	/**
	 * The single request object for this screen. The selector listeners, the date result and the
	 * time dialog write into it, and onSaveClick copies the edit texts into it before submitting.
	 */
	private CouponSaveParam couponSaveParam;
	private CouponService couponService;

	private CalendarDay startDay;
	private CalendarDay endDay;
	/**
	 * Set true by every selector listener and by an accepted date result. Nothing after initData
	 * sets it back to false, and isShowSave reads it.
	 */
	private boolean isUpdate; // 数据是否有更新
	/**
	 * True only when the logged-in member reports luckyProduct "1". It decides whether a fourth
	 * range option exists and whether "4" in the use scope is honoured.
	 */
	private boolean isCouponLucky; // 优惠券是否是饭赚的
	/**
	 * Snapshots of the four EditTexts. Each update*View method refreshes its snapshot from the
	 * widget before deciding how to show that field.
	 */
	private String couponFace;
	private String couponGift;
	private String couponMinConsume;
	private String couponTotal;
	/**
	 * These values seed the TimeRangePickerDialog and fill the custom time label. When no time is
	 * known they default to 9:00 and 21:00.
	 */
	private int couponStartHour;
	private int couponStartMinute;
	private int couponEndHour;
	private int couponEndMinute;
	/**
	 * Each map is keyed by selector position and holds the label text shown for that option.
	 */
	private Map<Integer, String> couponTypeData; // 优惠券类型名称
	private Map<Integer, String> couponPerCountData; // 优惠券每人限用名称
	private Map<Integer, String> couponTimeData; // 优惠券时间范围
	private Map<Integer, String> couponRangeData;
	/**
	 * The width of 100dp converted to pixels. It is passed every time couponTimeData is set on the
	 * time selector, so the items keep one width after their labels change.
	 */
	private int timeItemWidth;
	
	/**
	 * Before switching type, the listener collapses all four text fields. This updates each
	 * snapshot and clears focus, so nothing stays in edit mode while setCouponType hides or shows
	 * the face and gift rows.
	 */
	private SingleSelectCheckBox.OnSelectListener onCouponTypeSelectListener = new SingleSelectCheckBox.OnSelectListener()
	{

		@Override
		public void onSelect(int position)
		{
			updatePublishView(false);
			updateLimitView(false);
			updateGiftView(false);
			updateFaceView(false);
			setCouponType(position);
			isUpdate = true;
		}
	};
	/**
	 * Stores the chosen position itself as the limit count. Choosing position 5 sends "5", and
	 * choosing the no-limit option sends "0".
	 */
	private SingleSelectCheckBox.OnSelectListener onCouponPerCountSelectListener = new SingleSelectCheckBox.OnSelectListener()
	{

		@Override
		public void onSelect(int position)
		{
			updatePublishView(false);
			updateLimitView(false);
			updateGiftView(false);
			updateFaceView(false);
			couponSaveParam.setLimitCount(String.valueOf(position));
			isUpdate = true;
		}
	};
	/**
	 * Handles both time options. Choosing no limit clears the stored window. Choosing custom opens
	 * the dialog, whose result comes back through onTimeRangeSelected. isUpdate is set in both
	 * cases, even if the dialog is later dismissed.
	 */
	private SingleSelectCheckBox.OnSelectListener onCouponTimeSelectListener = new SingleSelectCheckBox.OnSelectListener()
	{

		@Override
		public void onSelect(int position)
		{
			updatePublishView(false);
			updateLimitView(false);
			updateGiftView(false);
			updateFaceView(false);
			if (position == COUPON_TIME_NOLIMIT)
			{
				// Empty start and end times are what updateCouponTimeSelect treats as no limit.
				// The custom label is restored because updateTimeView may have replaced it with a
				// formatted time range.
				couponSaveParam.setStartTime("");
				couponSaveParam.setEndTime("");
				couponTimeData.put(COUPON_TIME_CUSTOM, getString(R.string.issue_coupon_time_custom));
				scbCouponTime.setData(couponTimeData,timeItemWidth);
				// The listener is removed around the programmatic setSelectPosition and restored
				// after it, the same pattern setCouponType uses.
				scbCouponTime.setOnSelectListener(null);
				scbCouponTime.setSelectPosition(COUPON_TIME_NOLIMIT);
				scbCouponTime.setOnSelectListener(onCouponTimeSelectListener);
			}
			else if (position == COUPON_TIME_CUSTOM)
			{
				Calendar calendar = Calendar.getInstance();
				// The dialog is created with the current clock hour and minute. It is then preset
				// with the stored start and end, so a second opening shows the last chosen window.
				TimeRangePickerDialog timePickerDialog = TimeRangePickerDialog.newInstance(CouponIssueActivity.this,
						calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), getString(R.string.issue_coupon_time));
				timePickerDialog.setStartTime(couponStartHour, couponStartMinute);
				timePickerDialog.setEndTime(couponEndHour, couponEndMinute);
				timePickerDialog.show(getSupportFragmentManager(), TAG);
			}
			isUpdate = true;
		}
	};
	/**
	 * Only for type "10" does a range change rebuild the use scope. For type "14" the scope stays
	 * "1", as setCouponType set it.
	 */
	private MultiSelectCheckBox.OnSelectListener onCouponRangeSelectListener = new MultiSelectCheckBox.OnSelectListener()
	{

		@Override
		public void onSelect(List<Integer> selectDataList)
		{
			updatePublishView(false);
			updateLimitView(false);
			updateGiftView(false);
			updateFaceView(false);
			if("10".equals(couponSaveParam.getCouponType()))
			{
				// 若是代金券，同时修改使用范围
				String couponRange = "";
				for(Integer selectData : selectDataList)
				{
					// Converts positions to the one-based codes. A selection of positions 0 and 2
					// builds "1,3,", and the substring drops the trailing comma to give "1,3".
					couponRange += String.valueOf(selectData + 1) + ",";
				}
				couponSaveParam.setUseScope(couponRange.substring(0, couponRange.length() - 1));	
			}
			isUpdate = true;
		}

		// Called when the user tries to clear the last selected range. The toast explains why, and
		// the position is selected again so the form never shows an empty range.
		@Override
		public void onSelectEmpty(int position)
		{
			makeToast(R.string.issue_coupon_range_empty);
			mcbCouponRange.setSelectPosition(position, true);
		}
	};

	/**
	 * Builds couponSaveParam and the selector maps. It also sets the start and end days and the
	 * default time window that initView and the dialogs read later.
	 */
	@Override
	public void initData()
	{
		isUpdate = false;
		CouponInfo couponInfo = null;
		if (getIntent() != null)
		{
			couponInfo = (CouponInfo)getIntent().getSerializableExtra(COUPON_KEY_INFO);
		}

		// 初始化时间显示长度，等比缩放
		timeItemWidth = (int)AndroidUtils.convertDpToPixel(this, 100);
			
		// 初始化饭赚标记
		isCouponLucky = false;
		// getMember is checked for null before getLuckyProduct is read from it. Without a member,
		// the lucky option stays off.
		if (appHelper.getMember() != null && "1".equals(appHelper.getMember().getLuckyProduct()))
		{
			isCouponLucky = true;
		}

		if (couponInfo != null)
		{
			// 初始化时间信息
			String dateFormat = "yyyyMMdd";
			// An existing coupon must carry both dates in yyyyMMdd form. The parsed values become
			// startDay and endDay for display and for the day picker.
			Date startDate = DateUtils.parseDate(couponInfo.getStartDate(), dateFormat);
			Date endDate = DateUtils.parseDate(couponInfo.getInvalidDate(), dateFormat);
			startDay = new CalendarDay(startDate.getTime());
			endDay = new CalendarDay(endDate.getTime());

			// 有效时间不为空，则使用传递过来的时间；
			String startTime = couponInfo.getStartTime();
			String endTime = couponInfo.getEndTime();
			// If either time is empty, the dialog defaults to 9:00 to 21:00. couponSaveParam still
			// receives the incoming time values, so updateCouponTimeSelect shows no limit.
			if (StringUtils.isEmpty(startTime) || StringUtils.isEmpty(endTime))
			{
				couponStartHour = 9;
				couponStartMinute = 0;
				couponEndHour = 21;
				couponEndMinute = 0;
			}
			else
			{
				// Times are parsed as "HH:mm", so "08:30" gives hour 8 and minute 30.
				couponStartHour = DateUtils.getTimeHour(startTime, "HH:mm");
				couponStartMinute = DateUtils.getTimeMinute(startTime, "HH:mm");
				couponEndHour = DateUtils.getTimeHour(endTime, "HH:mm");
				couponEndMinute = DateUtils.getTimeMinute(endTime, "HH:mm");
			}
		}
		else
		{
			// 初始化默认参数
			couponInfo = new CouponInfo();
			// New coupons start with type "10", a per-person limit of "1" and empty text fields.
			// The empty strings also satisfy the non-null text that initView needs for
			// setSelection.
			couponInfo.setCouponId("");
			couponInfo.setCouponType("10");
			couponInfo.setFaceValue("");
			couponInfo.setGiftContent("");
			couponInfo.setMinConsume("");
			couponInfo.setTotalCount("");
			couponInfo.setLimitCount("1");

			// 初始化时间信息
			Date date = new Date();

			// 生成一个月后的默认时间
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// The start is today and the end is today plus 29 days, which spans
			// COUPON_VALUE_DEFAULT_VALIDATE days inclusive.
			cal.add(Calendar.DAY_OF_MONTH, COUPON_VALUE_DEFAULT_VALIDATE - 1);
			startDay = new CalendarDay(date.getTime());
			endDay = new CalendarDay(cal.getTime().getTime());
			// 设置初始时间值
			String startDate = startDay.toString(COUPON_FORMAT_DATE_INPUT);
			String endDate = endDay.toString(COUPON_FORMAT_DATE_INPUT);
			couponInfo.setStartDate(startDate);
			couponInfo.setInvalidDate(endDate);

			// 初始化时间范围
			couponStartHour = 9;
			couponStartMinute = 0;
			couponEndHour = 21;
			couponEndMinute = 0;
			// Empty times mean no time limit. The 9:00 and 21:00 values above only preset the
			// dialog.
			couponInfo.setStartTime("");
			couponInfo.setEndTime("");

			// 默认使用范围
			String couponRange = (COUPON_RANGE_STORE + 1) + "," + (COUPON_RANGE_MALL + 1) + "," + (COUPON_RANGE_APP + 1);
			if (isCouponLucky)
			{
				couponRange += "," + (COUPON_RANGE_LUCKY + 1);
			}
			couponInfo.setUseScope(couponRange);
		}

		// 初始化优惠券类型参数
		String couponType = couponInfo.getCouponType();
		couponTypeData = new HashMap<Integer, String>();
		couponTypeData.put(COUPON_TYPE_CASH, getString(R.string.issue_coupon_type_cash));
		couponTypeData.put(COUPON_TYPE_GIFT, getString(R.string.issue_coupon_type_gift));
		couponFace = couponInfo.getFaceValue();
		couponGift = couponInfo.getGiftContent();
		couponMinConsume = couponInfo.getMinConsume();
		couponTotal = couponInfo.getTotalCount();
		String limitCount = couponInfo.getLimitCount();
		couponPerCountData = new HashMap<Integer, String>();
		couponPerCountData.put(COUPON_PERCOUNT_NOLIMIT, getString(R.string.issue_coupon_percount_nolimit));
		couponPerCountData.put(COUPON_PERCOUNT_ONE, getString(R.string.issue_coupon_percount_one));
		couponPerCountData.put(COUPON_PERCOUNT_TWO, getString(R.string.issue_coupon_percount_two));
		couponPerCountData.put(COUPON_PERCOUNT_THREE, getString(R.string.issue_coupon_percount_three));
		couponPerCountData.put(COUPON_PERCOUNT_FOUR, getString(R.string.issue_coupon_percount_four));
		couponPerCountData.put(COUPON_PERCOUNT_FIVE, getString(R.string.issue_coupon_percount_five));
		couponTimeData = new Hashtable<Integer, String>();
		couponTimeData.put(COUPON_TIME_NOLIMIT, getString(R.string.issue_coupon_time_nolimit));
		couponTimeData.put(COUPON_TIME_CUSTOM, getString(R.string.issue_coupon_time_custom));
		couponRangeData = new HashMap<Integer, String>();
		couponRangeData.put(COUPON_RANGE_STORE, getString(R.string.issue_coupon_range_store));
		couponRangeData.put(COUPON_RANGE_MALL, getString(R.string.issue_coupon_range_mall));
		couponRangeData.put(COUPON_RANGE_APP, getString(R.string.issue_coupon_range_app));
		if (isCouponLucky)
		{
			// The fourth label exists only for lucky members, which keeps couponRangeData in step
			// with the scope built above.
			couponRangeData.put(COUPON_RANGE_LUCKY, getString(R.string.issue_coupon_range_lucky));
		}

		// 初始化其他变量
		couponService = new CouponServiceImpl();
		couponSaveParam = new CouponSaveParam();
		// The login name and password are stored in the request, so the service call carries the
		// member's credentials along with the coupon fields.
		couponSaveParam.setLoginName(appHelper.getLoginName());
		couponSaveParam.setLoginPwd(appHelper.getLoginPasswd());
		couponSaveParam.setCouponId(couponInfo.getCouponId());
		couponSaveParam.setCouponType(couponType);
		couponSaveParam.setFaceValue(couponFace);
		couponSaveParam.setGiftContent(couponGift);
		couponSaveParam.setMinConsume(couponMinConsume);
		couponSaveParam.setStartDate(couponInfo.getStartDate());
		couponSaveParam.setInvalidDate(couponInfo.getInvalidDate());
		couponSaveParam.setTotalCount(couponTotal);
		couponSaveParam.setLimitCount(limitCount);
		couponSaveParam.setUseScope(couponInfo.getUseScope());
		couponSaveParam.setStartTime(couponInfo.getStartTime());
		couponSaveParam.setEndTime(couponInfo.getEndTime());
	}

	/**
	 * Pushes the initial state into the widgets. Each selector gets measureWidth, then setData,
	 * then its selection, and each text field gets its text and cursor before being collapsed. The
	 * type selector is set last, after the face and gift rows have their visibility.
	 */
	@Override
	public void initView(Bundle savedInstanceState, View viewRoot)
	{
		initHeaderView();

		// 优惠券使用范围
		mcbCouponRange.measureWidth((int)AndroidUtils.convertDpToPixel(this, 80));
		mcbCouponRange.setData(couponRangeData);
		updateCouponRangeSelect();

		// 优惠券时间
		scbCouponTime.measureWidth((int)AndroidUtils.convertDpToPixel(this, 80));
		scbCouponTime.setData(couponTimeData, timeItemWidth);
		updateCouponTimeSelect();
		

		// 优惠券每人限用
		scbCouponPerCount.measureWidth((int)AndroidUtils.convertDpToPixel(this, 80));
		scbCouponPerCount.setData(couponPerCountData);
		updateCouponPerCountSelect();

		// 优惠券发行数量
		etCouponPublish.setText(couponSaveParam.getTotalCount());
		// setSelection puts the cursor at the end. It needs a non-null count string, which the
		// default path ensures by setting "".
		etCouponPublish.setSelection(couponSaveParam.getTotalCount().length());
		updatePublishView(false);

		// 开始结束日期
		updateValidate();

		// 优惠券起用金额
		etCouponLimit.setText(couponSaveParam.getMinConsume());
		etCouponLimit.setSelection(couponSaveParam.getMinConsume().length());
		updateLimitView(false);

		// 优惠券礼品类型
		llCouponGift.setVisibility(View.GONE);
		if ("14".equals(couponSaveParam.getCouponType()))
		{
			llCouponGift.setVisibility(View.VISIBLE);
			etCouponGift.setText(couponSaveParam.getGiftContent());
			etCouponGift.setSelection(couponSaveParam.getGiftContent().length());
			updateGiftView(false);
		}

		// 优惠券面值
		llCouponFace.setVisibility(View.GONE);
		if ("10".equals(couponSaveParam.getCouponType()))
		{
			llCouponFace.setVisibility(View.VISIBLE);
			etCouponFace.setText(couponSaveParam.getFaceValue());
			etCouponFace.setSelection(couponSaveParam.getFaceValue().length());
			updateFaceView(false);
		}

		// 优惠券类型
		scbCouponType.measureWidth((int)AndroidUtils.convertDpToPixel(this, 80));
		scbCouponType.setData(couponTypeData);
		updateCouponTypeSelect();
	}

	@Override
	public int getViewLayoutId()
	{
		return R.layout.activity_issue_coupon;
	}

	@Override
	public void registerListener()
	{
		scbCouponType.setOnSelectListener(onCouponTypeSelectListener);
		etCouponFace.setOnFocusChangeListener(this);
		etCouponGift.setOnFocusChangeListener(this);
		etCouponLimit.setOnFocusChangeListener(this);
		etCouponPublish.setOnFocusChangeListener(this);
		scbCouponPerCount.setOnSelectListener(onCouponPerCountSelectListener);
		scbCouponTime.setOnSelectListener(onCouponTimeSelectListener);
		mcbCouponRange.setOnSelectListener(onCouponRangeSelectListener);
	}
	
	/**
	 * Takes the chosen days only on RESULT_OK with non-null data. It writes them to
	 * couponSaveParam in yyyyMMdd form, and updateValidate then rewrites the same TextView from
	 * startDay and endDay.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
			case REQUEST_CODE_VALIDATE:
				if (data != null)
				{
					startDay = (CalendarDay)data.getSerializableExtra(IssueDayPickerActivity.DAYPICKER_KEY_STARTDATE);
					endDay = (CalendarDay)data.getSerializableExtra(IssueDayPickerActivity.DAYPICKER_KEY_ENDDATE);
					// 设置显示日期
					String startDate = startDay.toString(COUPON_FORMAT_DATE_SHOW);
					String endDate = endDay.toString(COUPON_FORMAT_DATE_SHOW);
					String validateFormat = getResources().getString(R.string.issue_coupon_validate_format);
					tvCouponValidate.setText(String.format(validateFormat, startDate, endDate));
					// 设置实际要传递的日期
					startDate = startDay.toString(COUPON_FORMAT_DATE_INPUT);
					endDate = endDay.toString(COUPON_FORMAT_DATE_INPUT);
					couponSaveParam.setStartDate(startDate);
					couponSaveParam.setInvalidDate(endDate);
					updateValidate();
					isUpdate = true;
				}
				break;
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Losing focus collapses only the field that lost it. A field with text switches to its
	 * formatted summary, while an empty field stays as an EditText.
	 */
	@Override
	public void onFocusChange(View view, boolean hasFocus)
	{
		if (!hasFocus)
		{
			if (view == etCouponFace)
			{
				updateFaceView(false);

			}
			if (view == etCouponGift)
			{
				updateGiftView(false);
			}
			if (view == etCouponLimit)
			{
				updateLimitView(false);
			}
			if (view == etCouponPublish)
			{
				updatePublishView(false);
			}
		}
	}

	/**
	 * Stores the chosen window for the next dialog, formats the submitted times with
	 * issue_coupon_time_format, and lets updateTimeView show the window as the custom option's
	 * label. isUpdate was already set when the custom option was chosen.
	 */
	@Override
	public void onTimeRangeSelected(int startHour, int startMinute, int endHour, int endMinute)
	{
		couponStartHour = startHour;
		couponStartMinute = startMinute;
		couponEndHour = endHour;
		couponEndMinute = endMinute;

		couponSaveParam.setStartTime(String.format(getString(R.string.issue_coupon_time_format), startHour, startMinute));
		couponSaveParam.setEndTime(String.format(getString(R.string.issue_coupon_time_format), endHour, endMinute));
		updateTimeView();
	}

	/**
	 * When isShowSave is true, leaving needs confirmation. The confirm button finishes through
	 * backActivityOnlyFinish without saving, and the cancel button only closes the dialog.
	 */
	@Override
	public void onBackPressed()
	{
		// 是否需要弹出保存提示窗
		if (isShowSave())
		{
			CommonDialog dialog = new CommonDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
			dialog.setTitle(R.string.issue_save_title);
			dialog.setMessage(R.string.issue_save_message);
			dialog.setNegativeButton(R.string.issue_save_cancel, null);
			dialog.setPositiveButton(R.string.issue_save_confirm, new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					backActivityOnlyFinish();
				}
			});
			dialog.show();

		}
		else
		{
			super.onBackPressed();
		}

	}

	/**
	 * Uses the same confirmation as onBackPressed, falling back to the base class handling when
	 * there is nothing to lose.
	 */
	@Override
	public void onTopLeftClick(View view)
	{
		// 是否需要弹出保存提示窗
		if (isShowSave())
		{
			CommonDialog dialog = new CommonDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
			dialog.setTitle(R.string.issue_save_title);
			dialog.setMessage(R.string.issue_save_message);
			dialog.setNegativeButton(R.string.issue_save_cancel, null);
			dialog.setPositiveButton(R.string.issue_save_confirm, new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					backActivityOnlyFinish();
				}
			});
			dialog.show();

		}
		else
		{
			super.onTopLeftClick(view);
		}
	}

	/**
	 * Opens CouponListActivity through gotoActivityClearTop, asking for confirmation first under
	 * the same rule as the back paths.
	 */
	@Override
	public void onTopRightClick(View view)
	{
		if (isShowSave())
		{
			CommonDialog dialog = new CommonDialog(this);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog
			dialog.setTitle(R.string.issue_save_title);
			dialog.setMessage(R.string.issue_save_message);
			dialog.setNegativeButton(R.string.issue_save_cancel, null);
			dialog.setPositiveButton(R.string.issue_save_confirm, new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					gotoActivityClearTop(CouponListActivity.class);
				}
			});
			dialog.show();

		}
		else
		{
			gotoActivityClearTop(CouponListActivity.class);
		}
	}
	/**
	 * Reads all four EditTexts, including hidden ones, into couponSaveParam before checking
	 * anything. The first missing field shows a toast and stops the save. With type "10", an empty
	 * face fails first, even when the minimum and total are also empty.
	 */
	public void onSaveClick(View view)
	{
		String couponFace = etCouponFace.getText().toString();
		couponSaveParam.setFaceValue(couponFace);
		String couponGift = etCouponGift.getText().toString();
		couponSaveParam.setGiftContent(couponGift);
		String couponMinConsume = etCouponLimit.getText().toString();
		couponSaveParam.setMinConsume(couponMinConsume);
		String couponTotal = etCouponPublish.getText().toString();
		couponSaveParam.setTotalCount(couponTotal);

		// 表单信息校验
		if ("10".equals(couponSaveParam.getCouponType()))
		{
			if (StringUtils.isEmpty(couponFace))
			{
				makeToast(R.string.issue_coupon_face_empty);
				return;
			}
		}
		else if ("14".equals(couponSaveParam.getCouponType()))
		{
			if (StringUtils.isEmpty(couponGift))
			{
				makeToast(R.string.issue_coupon_gift_empty);
				return;
			}
		}
		// The minimum consume and total count are required for both coupon types. They are checked
		// in that order, so only one message appears at a time.
		if (StringUtils.isEmpty(couponMinConsume))
		{
			makeToast(R.string.issue_coupon_limit_empty);
			return;
		}
		else if (StringUtils.isEmpty(couponTotal))
		{
			makeToast(R.string.issue_coupon_publish_empty);
			return;
		}

		// 通过表单验证，提交信息
		setProcessingTip(R.string.tip_issue_save);
		executeTask(saveCouponWorker);
	}

	/**
	 * The four click handlers collapse the other fields first and expand the clicked one last.
	 * That way the final requestFocus goes to the clicked field.
	 */
	public void onFaceClick(View view)
	{
		updatePublishView(false);
		updateLimitView(false);
		updateGiftView(false);
		updateFaceView(true);
	}

	public void onGiftClick(View view)
	{
		updatePublishView(false);
		updateLimitView(false);			
		updateFaceView(false);
		updateGiftView(true);
	}

	public void onLimitClick(View view)
	{
		updatePublishView(false);
		updateGiftView(false);
		updateFaceView(false);
		updateLimitView(true);
	}

	/**
	 * Collapses the text fields, then opens the day picker with the current days and 90 as
	 * DAYPICKER_KEY_VALIDDAY. The chosen days return through onActivityResult under
	 * REQUEST_CODE_VALIDATE.
	 */
	public void onValidateClick(View view)
	{
		updatePublishView(false);
		updateLimitView(false);		
		updateGiftView(false);
		updateFaceView(false);

		Intent intent = new Intent(this, IssueDayPickerActivity.class);
		intent.putExtra(IssueDayPickerActivity.DAYPICKER_KEY_NAME, getString(R.string.issue_coupon_validate));
		intent.putExtra(IssueDayPickerActivity.DAYPICKER_KEY_STARTDATE, startDay);
		intent.putExtra(IssueDayPickerActivity.DAYPICKER_KEY_ENDDATE, endDay);
		intent.putExtra(IssueDayPickerActivity.DAYPICKER_KEY_VALIDDAY, 90);
		gotoActivityForResultNotFinish(intent, REQUEST_CODE_VALIDATE);
	}

	public void onPublishClick(View view)
	{
		updateLimitView(false);		
		updateGiftView(false);
		updateFaceView(false);
		updatePublishView(true);
	}

	/**
	 * Toggles the extra options block and swaps the arrow icon. The scroll is posted so that it
	 * runs after the visibility change has been queued on the ScrollView.
	 */
	public void onMoreClick(View view)
	{
		updatePublishView(false);
		updateLimitView(false);		
		updateGiftView(false);
		updateFaceView(false);

		if (llCouponMore.getVisibility() == View.VISIBLE)
		{
			llCouponMore.setVisibility(View.GONE);
			ivCouponMore.setImageResource(R.drawable.ic_more_gray);
			slCoupon.post(new Runnable()
			{
				public void run()
				{
					slCoupon.pageScroll(View.FOCUS_UP);
				}
			});
		}
		else
		{
			llCouponMore.setVisibility(View.VISIBLE);
			ivCouponMore.setImageResource(R.drawable.ic_more_gray_down);
			slCoupon.post(new Runnable()
			{
				public void run()
				{
					slCoupon.pageScroll(View.FOCUS_DOWN);
				}
			});
		}
	}

	/**
	 * On KitKat and later, sets the spacer's height to the status bar height from
	 * systemBarTintManager and gives it the header colour. The header then starts below the status
	 * bar.
	 */
	private void initHeaderView()
	{
		// 防止上部被状态栏 遮盖
		if (VersionUtils.hasKitkat())
		{
			SystemBarConfig config = systemBarTintManager.getConfig();
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams)headerStatusBar.getLayoutParams();
			linearParams.height = config.getStatusBarHeight();
			headerStatusBar.setLayoutParams(linearParams);
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}

		// 头部显示
		rlHeader.setVisibility(View.VISIBLE);
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.issue_coupon_label);
		llHeaderTopRight.setVisibility(View.VISIBLE);
		tvHeaderTopRight.setVisibility(View.VISIBLE);
		tvHeaderTopRight.setText(R.string.issue_coupon_history);

	}

	/**
	 * Shows the EditText when asked to edit or when the text is empty. Otherwise it shows the text
	 * through issue_coupon_face_format in the TextView. With isInEdit false and an empty field,
	 * the EditText stays visible but loses focus.
	 */
	private void updateFaceView(boolean isInEdit)
	{
		couponFace = etCouponFace.getText().toString();
		if (isInEdit || StringUtils.isEmpty(couponFace))
		{
			tvCouponFace.setVisibility(View.GONE);
			etCouponFace.setVisibility(View.VISIBLE);
			etCouponFace.setText(couponFace);
			etCouponFace.setSelection(couponFace.length());
		}
		else
		{
			etCouponFace.setVisibility(View.GONE);
			String faceFormat = getString(R.string.issue_coupon_face_format);
			tvCouponFace.setVisibility(View.VISIBLE);
			tvCouponFace.setText(String.format(faceFormat, couponFace));
		}
		if (isInEdit)
		{
			etCouponFace.requestFocus();
		}
		else
		{
			etCouponFace.clearFocus();
		}
	}

	/**
	 * Follows the same rule as updateFaceView, but the gift summary shows the raw text with no
	 * format string.
	 */
	private void updateGiftView(boolean isInEdit)
	{
		couponGift = etCouponGift.getText().toString();
		if (isInEdit || StringUtils.isEmpty(couponGift))
		{
			tvCouponGift.setVisibility(View.GONE);
			etCouponGift.setVisibility(View.VISIBLE);
			etCouponGift.setText(couponGift);
			etCouponGift.setSelection(couponGift.length());
		}
		else
		{
			etCouponGift.setVisibility(View.GONE);
			tvCouponGift.setVisibility(View.VISIBLE);
			tvCouponGift.setText(couponGift);
		}
		if (isInEdit)
		{
			etCouponGift.requestFocus();
		}
		else
		{
			etCouponGift.clearFocus();
		}
	}

	/**
	 * Follows the same rule as updateFaceView, formatting the summary with
	 * issue_coupon_limit_format.
	 */
	private void updateLimitView(boolean isInEdit)
	{
		couponMinConsume = etCouponLimit.getText().toString();
		if (isInEdit || StringUtils.isEmpty(couponMinConsume))
		{
			tvCouponLimit.setVisibility(View.GONE);
			etCouponLimit.setVisibility(View.VISIBLE);
			etCouponLimit.setText(couponMinConsume);
			etCouponLimit.setSelection(couponMinConsume.length());
		}
		else
		{
			etCouponLimit.setVisibility(View.GONE);
			String limitFormat = getString(R.string.issue_coupon_limit_format);
			tvCouponLimit.setVisibility(View.VISIBLE);
			tvCouponLimit.setText(String.format(limitFormat, couponMinConsume));
		}
		if (isInEdit)
		{
			etCouponLimit.requestFocus();
		}
		else
		{
			etCouponLimit.clearFocus();
		}
	}

	/**
	 * Follows the same rule as updateFaceView, formatting the summary with
	 * issue_coupon_publish_format.
	 */
	private void updatePublishView(boolean isInEdit)
	{
		couponTotal = etCouponPublish.getText().toString();
		if (isInEdit || StringUtils.isEmpty(couponTotal))
		{
			tvCouponPublish.setVisibility(View.GONE);
			etCouponPublish.setVisibility(View.VISIBLE);
			etCouponPublish.setText(couponTotal);
			etCouponPublish.setSelection(couponTotal.length());
		}
		else
		{
			etCouponPublish.setVisibility(View.GONE);
			String publishFormat = getString(R.string.issue_coupon_publish_format);
			tvCouponPublish.setVisibility(View.VISIBLE);
			tvCouponPublish.setText(String.format(publishFormat, couponTotal));
		}
		if (isInEdit)
		{
			etCouponPublish.requestFocus();
		}
		else
		{
			etCouponPublish.clearFocus();
		}
	}

	/**
	 * Replaces the custom option's label with the chosen window and sets the data again at
	 * timeItemWidth. It selects the custom option with the listener detached, then reattaches it.
	 */
	private void updateTimeView()
	{
		String timeFormat = getString(R.string.timerange_pick_selected_format);
		couponTimeData.put(COUPON_TIME_CUSTOM, String.format(timeFormat, couponStartHour, couponStartMinute, couponEndHour, couponEndMinute));
		scbCouponTime.setData(couponTimeData,timeItemWidth);

		scbCouponTime.setOnSelectListener(null);
		scbCouponTime.setSelectPosition(COUPON_TIME_CUSTOM);
		scbCouponTime.setOnSelectListener(onCouponTimeSelectListener);
	}

	private void updateCouponTypeSelect()
	{
		if ("10".equals(couponSaveParam.getCouponType()))
		{
			scbCouponType.setSelectPosition(COUPON_TYPE_CASH);
		}
		else if ("14".equals(couponSaveParam.getCouponType()))
		{
			scbCouponType.setSelectPosition(COUPON_TYPE_GIFT);
		}
	}

	/**
	 * Falls back to 0 as parseInt's default, and any value outside 0 to 5 also becomes the
	 * no-limit position. A stored "7" therefore shows as no limit, although couponSaveParam keeps
	 * "7".
	 */
	private void updateCouponPerCountSelect()
	{
		int limitCount = StringUtils.parseInt(couponSaveParam.getLimitCount(), 0);
		if (limitCount > COUPON_PERCOUNT_FIVE || limitCount < COUPON_PERCOUNT_NOLIMIT)
		{
			limitCount = COUPON_PERCOUNT_NOLIMIT;
		}
		scbCouponPerCount.setSelectPosition(limitCount);
	}

	/**
	 * Shows startDay and endDay in MM月dd日 form through issue_discount_validate_format.
	 */
	private void updateValidate()
	{
		String startDate = startDay.toString(COUPON_FORMAT_DATE_SHOW);
		String endDate = endDay.toString(COUPON_FORMAT_DATE_SHOW);
		String validateFormat = getResources().getString(R.string.issue_discount_validate_format);
		tvCouponValidate.setText(String.format(validateFormat, startDate, endDate));
	}

	private void updateCouponTimeSelect()
	{
		// 开始和结束时间都有值时选中自定义时间，否则选中不限
		if (StringUtils.isNotEmpty(couponSaveParam.getStartTime()) && StringUtils.isNotEmpty(couponSaveParam.getEndTime()))
		{
			scbCouponTime.setSelectPosition(COUPON_TIME_CUSTOM);
		}
		else
		{
			scbCouponTime.setSelectPosition(COUPON_TIME_NOLIMIT);
		}
	}

	/**
	 * Unselects every option first, then selects each one named in the use scope. A scope of "1,3"
	 * selects the store and app options. "4" counts only for lucky members, and any other token is
	 * ignored.
	 */
	private void updateCouponRangeSelect()
	{
		mcbCouponRange.setSelectPosition(COUPON_RANGE_STORE, false);
		mcbCouponRange.setSelectPosition(COUPON_RANGE_MALL, false);
		mcbCouponRange.setSelectPosition(COUPON_RANGE_APP, false);
		if (isCouponLucky)
		{
			mcbCouponRange.setSelectPosition(COUPON_RANGE_LUCKY, false);
		}
		
		if (StringUtils.isNotEmpty(couponSaveParam.getUseScope()))
		{
			String[] couponRange = couponSaveParam.getUseScope().split(",");
			for (int ii = 0; ii < couponRange.length; ++ii)
			{
				if ("1" .equals(couponRange[ii]))
					mcbCouponRange.setSelectPosition(COUPON_RANGE_STORE, true);
				else if ("2" .equals(couponRange[ii]))
					mcbCouponRange.setSelectPosition(COUPON_RANGE_MALL, true);
				else if ("3" .equals(couponRange[ii]))
					mcbCouponRange.setSelectPosition(COUPON_RANGE_APP, true);
				else if ("4" .equals(couponRange[ii]) && isCouponLucky)
					mcbCouponRange.setSelectPosition(COUPON_RANGE_LUCKY, true);
			}
		}
	}

	/**
	 * Switches the visible type row and resets the range choices and the use scope to that type's
	 * defaults. Type "10" offers all range options and selects them all. Type "14" offers only the
	 * store option and sets the scope to "1".
	 */
	private void setCouponType(int position)
	{
		llCouponFace.setVisibility(View.GONE);
		llCouponGift.setVisibility(View.GONE);
		if (position == COUPON_TYPE_CASH)
		{
			couponSaveParam.setCouponType("10");
			llCouponFace.setVisibility(View.VISIBLE);
			
			// 代金券默认：店铺，商城，手机（饭赚）
			String couponRange = (COUPON_RANGE_STORE + 1) + "," + (COUPON_RANGE_MALL + 1) + "," + (COUPON_RANGE_APP + 1);
			couponRangeData.clear();
			couponRangeData.put(COUPON_RANGE_STORE, getString(R.string.issue_coupon_range_store));
			couponRangeData.put(COUPON_RANGE_MALL, getString(R.string.issue_coupon_range_mall));
			couponRangeData.put(COUPON_RANGE_APP, getString(R.string.issue_coupon_range_app));
			if (isCouponLucky)
			{
				couponRangeData.put(COUPON_RANGE_LUCKY, getString(R.string.issue_coupon_range_lucky));
				couponRange += "," + (COUPON_RANGE_LUCKY + 1);
			}
			mcbCouponRange.setData(couponRangeData);
			// 禁用监听，修改选项后，再添加回去。
			mcbCouponRange.setOnSelectListener(null);
			// The scope is written before updateCouponRangeSelect, because that method selects
			// options from couponSaveParam's use scope.
			couponSaveParam.setUseScope(couponRange);
			updateCouponRangeSelect();
			// 选项修改完毕，添加监听
			mcbCouponRange.setOnSelectListener(onCouponRangeSelectListener);
		}
		else if (position == COUPON_TYPE_GIFT)
		{
			couponSaveParam.setCouponType("14");
			llCouponGift.setVisibility(View.VISIBLE);
			
			// 礼品券默认：店铺
			String couponRange = (COUPON_RANGE_STORE + 1) + "";
			couponSaveParam.setUseScope(couponRange);
			couponRangeData.clear();
			couponRangeData.put(COUPON_RANGE_STORE, getString(R.string.issue_coupon_range_store));
			mcbCouponRange.setData(couponRangeData);
			// 禁用监听，修改选项后，再添加回去。
			mcbCouponRange.setOnSelectListener(null);
			updateCouponRangeSelect();
			// 选项修改完毕，添加监听
			mcbCouponRange.setOnSelectListener(onCouponRangeSelectListener);
		}
	}

	/**
	 * First collapses all text fields, which refreshes their snapshots. It then returns true if a
	 * selector or the date changed, or if any relevant field has text. Face text counts only for
	 * type "10" and gift text only for type "14".
	 */
	private boolean isShowSave()
	{
		boolean show = true;
		updatePublishView(false);
		updateLimitView(false);		
		updateGiftView(false);
		updateFaceView(false);
		if (isUpdate)
		{
			show = true;
		}
		else
		{
			String face = etCouponFace.getText().toString();
			if ("10".equals(couponSaveParam.getCouponType()) && StringUtils.isNotEmpty(face))
			{
				show = true;
			}
			else
			{
				String gift = etCouponGift.getText().toString();
				if ("14".equals(couponSaveParam.getCouponType()) && StringUtils.isNotEmpty(gift))
				{
					show = true;
				}
				else
				{
					String limit = etCouponLimit.getText().toString();
					if (StringUtils.isNotEmpty(limit))
					{
						show = true;
					}
					else
					{
						String total = etCouponPublish.getText().toString();
						if (StringUtils.isNotEmpty(total))
						{
							show = true;
						}
						else
						{
							show = false;
						}
					}
				}
			}
		}
		return show;
	}

	/**
	 * execute passes couponSaveParam to CouponService.save. callback shows the success toast and
	 * goes to CouponListActivity with gotoActivityClearTop.
	 */
	private AsyncWorker<Void> saveCouponWorker = new AsyncWorker<Void>()
	{
		@Override
		public Void execute() throws Exception
		{
			couponService.save(couponSaveParam);
			return null;
		}

		@Override
		public void callback(Void result) throws Exception
		{
			makeToast(R.string.issue_publish_success);
			gotoActivityClearTop(CouponListActivity.class);
		}
	};

}
