/*
 * Shows a discount's categories as a list and returns the chosen ones to the caller. initData
 * copies the categories and the already checked ids out of the DiscountDetail passed in the
 * intent. initView hands both lists to IssueFieldListAdapter and shows an empty state when there
 * are no categories. onTopRightClick writes the checked ids back into that same DiscountDetail and
 * returns it with RESULT_OK.
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.issue.CatIdEntity;
import com.belronex.shop.module.issue.DiscountDetail;
import com.belronex.shop.module.issue.StoreCatEntity;
import com.belronex.shop.module.issue.adapter.IssueFieldListAdapter;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.EmptyLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class IssueFieldActivity extends ShopActivity {

	@Bind(R.id.header_status_bar)
	View headerStatusBar;
	@Bind(R.id.rl_common_header)
	RelativeLayout rlHeader;
	@Bind(R.id.tv_common_header_title)
	TextView tvHeaderTitle;
	@Bind(R.id.ll_common_header_topright)
	LinearLayout llHeaderTopRight;
	@Bind(R.id.tv_common_header_topright)
	TextView tvHeaderTopRight;
	@Bind(R.id.lv_field_list)
	ListView lvFieldList;
	@Bind(R.id.ll_field_list_error)
	EmptyLayout errorLayout;

	private DiscountDetail discountDetail;
	private IssueFieldListAdapter fieldListAdapter;
	private List<StoreCatEntity> fieldList;
	private List<CatIdEntity> fieldCheckList;

	@Override
	public int getViewLayoutId() {
		return R.layout.activity_issue_field;
	}

	@Override
	public void initData() {
		if (getIntent() != null)
			discountDetail = (DiscountDetail) getIntent().getSerializableExtra(DiscountIssueActivity.DISCOUNT_KEY_DETAIL);
		// Fresh lists are built even without a detail, so the adapter and the empty check always
		// get a non-null list.
		fieldList = new ArrayList<StoreCatEntity>();
		if (discountDetail != null && discountDetail.getStoreCatList() != null)
			fieldList.addAll(discountDetail.getStoreCatList());
		fieldCheckList = new ArrayList<>();
		if (discountDetail != null && discountDetail.getCatIdList() != null)
			fieldCheckList.addAll(discountDetail.getCatIdList());
	}

	@Override
	public void initView(Bundle savedInstanceState, View hostView) {
		initHeaderView();
		// The adapter gets the same fieldCheckList object that onTopRightClick later reads, so any
		// changes it makes to that list are what gets returned.
		fieldListAdapter = new IssueFieldListAdapter(this,
				R.layout.list_item_field_category, fieldList, fieldCheckList);
		lvFieldList.setAdapter(fieldListAdapter);
		// The loading state is replaced at once by NODATA or HIDE_LAYOUT, because the categories
		// here come only from the intent.
		errorLayout.setErrorType(EmptyLayout.NETWORK_LOADING, appHelper.isOnlineMode());
		if (fieldList.isEmpty()) {
			errorLayout.setErrorType(EmptyLayout.NODATA, appHelper.isOnlineMode());
		} else {
			errorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT, appHelper.isOnlineMode());
		}
	}

	@Override
	public void registerListener() {

	}

	@Override
	public void onTopRightClick(View view) {
		// An empty selection is refused with a toast, and the screen stays open.
		if (fieldCheckList.isEmpty()) {
			makeToast(R.string.tip_issue_field_empty);
		} else {
			discountDetail.setCatIdList(fieldCheckList);
			Intent _resultIntent = new Intent();
			// The detail goes back under the key it was read from, so the caller reads it with
			// DISCOUNT_KEY_DETAIL.
			_resultIntent.putExtra(DiscountIssueActivity.DISCOUNT_KEY_DETAIL, discountDetail);
			setResult(Activity.RESULT_OK, _resultIntent);
			backActivityOnlyFinish();
		}
	}

	/**
	 * 设置页面头
	 */
	private void initHeaderView() {
		if (VersionUtils.hasKitkat()) {
			SystemBarTintManager.SystemBarConfig _config = systemBarTintManager.getConfig();
			// On KitKat and later, the status-bar placeholder takes the status bar's height and
			// the header colour; its parent must be a LinearLayout for this cast.
			LinearLayout.LayoutParams _linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
			_linearParams.height = _config.getStatusBarHeight(); //高度设为状态栏高度
			headerStatusBar.setLayoutParams(_linearParams);
			headerStatusBar.setBackgroundResource(R.color.app_header_color);
		}
		rlHeader.setVisibility(View.VISIBLE);
		rlHeader.setBackgroundResource(R.color.app_header_color);
		tvHeaderTitle.setText(R.string.issue_discount_field_label);
		llHeaderTopRight.setVisibility(View.VISIBLE);
		tvHeaderTopRight.setVisibility(View.VISIBLE);
		tvHeaderTopRight.setText(R.string.issue_issue_confirm);
	}
}
