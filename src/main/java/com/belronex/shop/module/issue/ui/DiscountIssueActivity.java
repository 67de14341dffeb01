/*
 * Screen for issuing a new discount or editing an existing one. initData builds the query and save
 * parameters from the intent and login details and sets a default date range and tag labels;
 * initView fills the header and form, then runs the detail query. The query result fills the form
 * and category list through updateView and updateCateList. The user changes dates, categories and
 * the main image in child screens that return through onActivityResult, and every edit is written
 * straight into discountSaveParam. onSaveClick checks the form and runs the save worker.
 * isShowSave uses isUpdate and the title to decide whether leaving asks for confirmation first.
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.andexert.calendarlistview.library.SimpleMonthAdapter.CalendarDay;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.issue.CatIdEntity;
import com.belronex.shop.module.issue.DiscountDetail;
import com.belronex.shop.module.issue.IssuePhotoInfo;
import com.belronex.shop.module.issue.StoreCatEntity;
import com.belronex.shop.module.issue.service.DiscountDetailParam;
import com.belronex.shop.module.issue.service.DiscountSaveParam;
import com.belronex.shop.module.issue.service.DiscountService;
import com.belronex.shop.module.issue.service.DiscountServiceImpl;
import com.belronex.shop.utils.AndroidUtils;
import com.belronex.shop.utils.ImageChooserUtils;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.SingleSelectCheckBox;
import com.belronex.shop.widget.dialog.CommonDialog;
import com.belronex.shop.widget.photopicker.utils.PhotoPickerIntent;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lib.kaka.android.log.LogUtils;
import lib.kaka.android.mvc.AsyncWorker;
import lib.kaka.android.widgets.imageview.AsyncImageView;

public class DiscountIssueActivity extends ShopActivity implements SingleSelectCheckBox.OnSelectListener {

  private static final String TAG = DiscountIssueActivity.class.getName();
  /**
   * Display pattern for the validity label; the server-side start and valid dates use
   * DISCOUNT_FORMAT_DATE_INPUT instead.
   */
  private static final String DISCOUNT_FORMAT_DATE_SHOW = "MM月dd日";
  private static final String DISCOUNT_FORMAT_DATE_INPUT = "yyyyMMdd";
  public static final String DISCOUNT_KEY_ID = "discountId";
  public static final String DISCOUNT_KEY_DETAIL = "detail";
  public static final String DISCOUNT_KEY_STATUS = "discountStatus";
  /**
   * Upper limit on the categories chosen automatically when a discount has none selected.
   */
  public static final int DISCOUNT_VALUE_MAX_CATEGORY = 5;
  public static final int DISCOUNT_VALUE_MAX_DETAIL_IMAGE = 9;
  /**
   * Default validity in days, counting today: initData adds 14 days to today, so the 1st of a
   * month gives an end day of the 15th.
   */
  public static final int DISCOUNT_VALUE_DEFAULT_VALIDATE = 15;
  /**
   * Tag values are the positions in scbTags and are sent to the server as their decimal strings.
   */
  public static final int DISCOUNT_TAG_DISCOUNT = 0;
  public static final int DISCOUNT_TAG_PROMOTION = 1;
  public static final int DISCOUNT_TAG_NONE = 2;
  /**
   * Request codes sent to the child screens and matched in onActivityResult.
   */
  public static final int REQUEST_CODE_VALIDATE = 1;
  public static final int REQUEST_CODE_FIELD = 2;
  public static final int REQUEST_CODE_SHOW_MAIN_IMAGE = 3;
  public static final int REQUEST_CODE_PICK_MAIN_IMAGE = 4;

  // 状态
  private String status;
  // 是否更新数据标志
  private boolean isUpdate;
  // 开始日期 和 结束日期
  private CalendarDay startDay;
  private CalendarDay endDay;
  // 优惠券标签数据(优惠券，促销品)
  private Map<Integer, String> discountTagData;
  /**
   * Maps checkbox position to category name; updateCateList rebuilds it each time it runs.
   */
  private Map<Integer, String> discountFieldData;
  // 优惠券详情
  private DiscountDetail discountDetail;
  private DiscountDetailParam discountDetailParam;
  /**
   * Holds everything the save sends; each setter is called as soon as the user changes the
   * matching field, not at save time.
   */
  private DiscountSaveParam discountSaveParam;
  private DiscountService discountService;

  // 状态栏头
  @Bind(R.id.header_status_bar) View headerStatusBar;
  // 标题栏
  @Bind(R.id.rl_common_header) RelativeLayout rlHeader;
  @Bind(R.id.tv_common_header_title) TextView tvHeaderTitle;
  @Bind(R.id.ll_common_header_topright) LinearLayout llHeaderTopRight;
  @Bind(R.id.tv_common_header_topright) TextView tvHeaderTopRight;
  @Bind(R.id.single_checkbox_tags) SingleSelectCheckBox scbTags;
  // 有效期
  @Bind(R.id.tv_discount_validate) TextView tvValidate;
  // 标题
  @Bind(R.id.et_discount_title) EditText etTitle;
  // 主图片
  @Bind(R.id.ll_discount_main_image_default) LinearLayout llMainImageDefault;
  @Bind(R.id.iv_discount_main_image) AsyncImageView ivMainImage;
  // 更多设置
  @Bind(R.id.ll_discount_more) LinearLayout llDiscountMore;
  @Bind(R.id.iv_discount_more) ImageView ivDiscountMore;
  @Bind(R.id.et_discount_info) EditText etDiscountInfo;
  @Bind(R.id.single_checkbox_fields) SingleSelectCheckBox scbFields;

  // 查询优惠券详情
  private AsyncWorker<DiscountDetail> queryDiscountDetailWorker = new AsyncWorker<DiscountDetail>() {

    @Override
    public DiscountDetail execute() throws Exception {
      return discountService.queryDetail(discountDetailParam);
    }

    @Override
    public void callback(DiscountDetail result) throws Exception {
      updateView(result);
      // Cleared after updateView so that values loaded from the server are not counted as unsaved
      // edits.
      isUpdate = false;
    }
  };

  // 保存代金券或更新代金券
  private AsyncWorker<Void> saveDiscountWorker = new AsyncWorker<Void>() {

    @Override
    public Void execute() throws Exception {
      discountService.save(discountSaveParam);
      return null;
    }

    @Override
    public void callback(Void result) throws Exception {
      makeToast(R.string.issue_publish_success);
      gotoActivityClearTop(DiscountListActivity.class);
    }
  };

  @Override
  public void initData() {
    isUpdate = false;
    // Stays empty when there is no intent, so the query then carries an empty discount id.
    String discountId = "";
    if (getIntent() != null) {
      discountId = getIntent().getStringExtra(DISCOUNT_KEY_ID);
      status = getIntent().getStringExtra(DISCOUNT_KEY_STATUS);
    }
    discountDetailParam = new DiscountDetailParam();
    discountDetailParam.setLoginName(appHelper.getLoginName());
    discountDetailParam.setLoginPwd(appHelper.getLoginPasswd());
    discountDetailParam.setDiscountId(discountId);

    discountSaveParam = new DiscountSaveParam();
    discountSaveParam.setLoginName(appHelper.getLoginName());
    discountSaveParam.setLoginPwd(appHelper.getLoginPasswd());

    Date nowDate = new Date();
    Calendar cal = Calendar.getInstance();
    cal.setTime(nowDate);
    // Adding DISCOUNT_VALUE_DEFAULT_VALIDATE minus one makes today the first of the 15 valid days.
    cal.add(Calendar.DATE, DISCOUNT_VALUE_DEFAULT_VALIDATE - 1);
    startDay = new CalendarDay(nowDate.getTime());
    endDay = new CalendarDay(cal.getTime().getTime());
    String startDate = startDay.toString(DISCOUNT_FORMAT_DATE_INPUT);
    String endDate = endDay.toString(DISCOUNT_FORMAT_DATE_INPUT);

    // The save parameters start with the default range, so a save works even if the user never
    // opens the date picker.
    discountSaveParam.setStartDate(startDate);
    discountSaveParam.setValidDate(endDate);

    discountTagData = new HashMap<Integer, String>();
    discountTagData.put(DISCOUNT_TAG_DISCOUNT, getResources().getString(R.string.issue_discount_tag_discount));
    discountTagData.put(DISCOUNT_TAG_PROMOTION, getResources().getString(R.string.issue_discount_tag_promotion));
    discountTagData.put(DISCOUNT_TAG_NONE, getResources().getString(R.string.issue_discount_tag_none));

    discountFieldData = new HashMap<Integer, String>();
    discountService = new DiscountServiceImpl();
  }

  @Override
  public void initView(final Bundle savedInstanceState, final View contentView) {
    initHeaderView();

    // initData must have run first, because this reads startDay, endDay, discountTagData and
    // discountSaveParam.
    String startDate = startDay.toString(DISCOUNT_FORMAT_DATE_SHOW);
    String endDate = endDay.toString(DISCOUNT_FORMAT_DATE_SHOW);
    String validateFormat = getResources().getString(R.string.issue_discount_validate_format);
    tvValidate.setText(String.format(validateFormat, startDate, endDate));

    scbFields.measureWidth((int) AndroidUtils.convertDpToPixel(this, 100));
    scbTags.measureWidth((int) AndroidUtils.convertDpToPixel(this, 80));
    scbTags.setData(discountTagData);
    scbTags.setSelectPosition(DISCOUNT_TAG_DISCOUNT);
    // Keeps the saved tag in step with the default selection shown.
    discountSaveParam.setTag(String.valueOf(DISCOUNT_TAG_DISCOUNT));

    // The query runs whether or not an id was passed; its result also supplies the category tree
    // that updateCateList reads.
    setProcessingTip(R.string.tip_query_loading);
    executeTask(queryDiscountDetailWorker);
  }

  @Override
  public int getViewLayoutId() {
    return R.layout.activity_issue_discount;
  }

  @Override
  public void registerListener() {
    scbTags.setOnSelectListener(this);
  }

  @Override
  public void onSelect(int position) {
    // Stores the chosen position as its string form, for example position 1 becomes "1".
    discountSaveParam.setTag(String.valueOf(position));
    isUpdate = true;
  }

  @Override
  public void onBackPressed() {
    // The positive button leaves without saving; the negative button has no listener and only
    // closes the dialog.
    if (isShowSave()) {
      CommonDialog commonDialog = new CommonDialog(this);
      commonDialog.setCancelable(true);
      commonDialog.setCanceledOnTouchOutside(true);
      commonDialog.setTitle(R.string.issue_save_title);
      commonDialog.setMessage(R.string.issue_save_message);
      commonDialog.setNegativeButton(R.string.issue_save_cancel, null);
      commonDialog.setPositiveButton(R.string.issue_save_confirm, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          backActivityOnlyFinish();
        }
      });
      commonDialog.show();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onTopLeftClick(View v) {
    if (isShowSave()) {
      CommonDialog commonDialog = new CommonDialog(this);
      commonDialog.setCancelable(true);
      commonDialog.setCanceledOnTouchOutside(true);
      commonDialog.setTitle(R.string.issue_save_title);
      commonDialog.setMessage(R.string.issue_save_message);
      commonDialog.setNegativeButton(R.string.issue_save_cancel, null);
      commonDialog.setPositiveButton(R.string.issue_save_confirm, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          backActivityOnlyFinish();
        }
      });
      commonDialog.show();
    } else {
      super.onTopLeftClick(v);
    }
  }

  @Override
  public void onTopRightClick(View v) {
    // Leaves for the discount list, asking first when isShowSave reports changes.
    if (isShowSave()) {
      CommonDialog commonDialog = new CommonDialog(this);
      commonDialog.setCancelable(true);
      commonDialog.setCanceledOnTouchOutside(true);
      commonDialog.setTitle(R.string.issue_save_title);
      commonDialog.setMessage(R.string.issue_save_message);
      commonDialog.setNegativeButton(R.string.issue_save_cancel, null);
      commonDialog.setPositiveButton(R.string.issue_save_confirm, new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          gotoActivityClearTop(DiscountListActivity.class);
        }
      });
      commonDialog.show();
    } else {
      gotoActivityClearTop(DiscountListActivity.class);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK results are handled; the superclass is still called for every result.
    if (resultCode == Activity.RESULT_OK) {
      switch (requestCode) {
        case REQUEST_CODE_VALIDATE:
          if (data != null) {
            // Replaces both days and updates the label (display format) and the save parameters
            // (input format) together.
            startDay = (CalendarDay) data.getSerializableExtra(IssueDayPickerActivity.DAYPICKER_KEY_STARTDATE);
            endDay = (CalendarDay) data.getSerializableExtra(IssueDayPickerActivity.DAYPICKER_KEY_ENDDATE);

            String startDate = startDay.toString(DISCOUNT_FORMAT_DATE_SHOW);
            String endDate = endDay.toString(DISCOUNT_FORMAT_DATE_SHOW);

            String validateFormat = getResources().getString(R.string.issue_discount_validate_format);
            tvValidate.setText(String.format(validateFormat, startDate, endDate));

            startDate = startDay.toString(DISCOUNT_FORMAT_DATE_INPUT);
            endDate = endDay.toString(DISCOUNT_FORMAT_DATE_INPUT);
            discountSaveParam.setStartDate(startDate);
            discountSaveParam.setValidDate(endDate);
            isUpdate = true;
          }
          break;
        case REQUEST_CODE_FIELD:
          if (data != null) {
            // The field screen returns a whole detail object that replaces the current one before
            // the category list is rebuilt.
            discountDetail = (DiscountDetail) data.getSerializableExtra(DISCOUNT_KEY_DETAIL);
            updateCateList();
            isUpdate = true;
          }
          break;
        case REQUEST_CODE_SHOW_MAIN_IMAGE:
          // Stays null if the photo screen returns no photo, and updateMainImage then clears the
          // main image.
          String mainImagePath = null;
          if (data != null) {
            IssuePhotoInfo photoInfo = (IssuePhotoInfo) data.getSerializableExtra(IssuePhotoActivity.ISSUE_PHOTO_KEY_LIST);
            if (photoInfo.issuePhotoList != null && !photoInfo.issuePhotoList.isEmpty()) {
              // Only the first photo is used as the main image.
              mainImagePath = photoInfo.issuePhotoList.get(0);
            }
          }
          updateMainImage(mainImagePath);
          break;
        case REQUEST_CODE_PICK_MAIN_IMAGE:
          if (data != null) {
            // Only the first picked photo is used; it is sent to cropping, and the cropped result
            // comes back under REQUEST_CODE_CUT.
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos != null && !photos.isEmpty()) {
              String photoPath = photos.get(0);
              LogUtils.d(TAG, "crop photo path: " + photoPath);
              Uri photoUri = FileUtils.getUri(new File(photoPath));
              ImageChooserUtils.cutCorePhoto(this, photoUri);
            }
          }
          break;
        case ImageChooserUtils.REQUEST_CODE_CAMERA:
          // 拍照 调用裁剪照片
          if (ImageChooserUtils.photoCamera != null) {
            ImageChooserUtils.cutCorePhoto(this, ImageChooserUtils.photoCamera);
          }
          break;
        case ImageChooserUtils.REQUEST_CODE_LOCATION:
          // 获取传回的Uri 调用裁剪照片
          if (data != null && data.getData() != null) {
            final File photoFile = FileUtils.getFile(this, data.getData());
            Uri photoUri = FileUtils.getUri(photoFile);
            ImageChooserUtils.cutCorePhoto(this, photoUri);
          }
          break;
        case ImageChooserUtils.REQUEST_CODE_CUT:
          // 裁剪过的照片
          if (ImageChooserUtils.cutPhoto != null) {
            LogUtils.d(getClass().getName(), "ChooseImageUri: " + ImageChooserUtils.cutPhoto);
            updateMainImage(FileUtils.getPath(this, ImageChooserUtils.cutPhoto));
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
   * Checks run in this order and stop at the first failure: title present, main image present for
   * a new discount, end day not past.
   */
  public void onSaveClick(final View v) {
    String title = etTitle.getText().toString();
    if (StringUtils.isEmpty(title)) {
      makeToast(R.string.tip_issue_title_empty);
    } else {
      discountSaveParam.setTitle(title);
      // A main image file is required only when the loaded detail has no id, that is for a new
      // discount; an existing discount can keep its server image.
      if (discountDetail != null && StringUtils.isEmpty(discountDetail.getDiscountId())
          && StringUtils.isEmpty(discountSaveParam.getMainImageFilePath())) {
        makeToast(R.string.tip_issue_mainimage_empty);
      } else {
        Date currentDate = new Date();
        // Milliseconds from endDay to now. For example, an end day two days ago gives about
        // 172,800,000, which is more than one day (86,400,000), so the save is refused; an end day
        // of today passes.
        long time = currentDate.getTime() - endDay.getDate().getTime();
        if (time > 24 * 3600 * 1000) {
          makeToast(R.string.tip_issue_date_invalid);
        } else {
          setProcessingTip(R.string.tip_issue_save);
          executeTask(saveDiscountWorker);
        }
      }
    }
  }

  public void onMainImageClick(final View v) {
    // The placeholder being visible means no image is set, so a click picks one photo; otherwise
    // the current image is shown.
    if (llMainImageDefault.getVisibility() == View.VISIBLE) {
      // 点击主图片添加
      PhotoPickerIntent intent = new PhotoPickerIntent(this);
      intent.setPhotoCount(1);
      gotoActivityForResultNotFinish(intent, REQUEST_CODE_PICK_MAIN_IMAGE);
    } else {
      // 点击主图片显示已添加的主图
      String imagePath = discountSaveParam.getMainImageFilePath();
      if (StringUtils.isEmpty(imagePath)) {
        imagePath = discountDetail.getImageUrl();
      }
      LogUtils.d(TAG, "imagePath: " + imagePath);
      if (!imagePath.startsWith("http://") && !imagePath.startsWith("https://")) {
        imagePath = "file://" + imagePath;
      }
      IssuePhotoInfo issuePhotoInfo = new IssuePhotoInfo();
      issuePhotoInfo.issuePhotoList = new ArrayList<String>();
      issuePhotoInfo.issuePhotoList.add(imagePath);
      Bundle data = new Bundle();
      data.putSerializable(IssuePhotoActivity.ISSUE_PHOTO_KEY_LIST, issuePhotoInfo);
      gotoActivityForResultNotFinish(IssuePhotoActivity.class, data, REQUEST_CODE_SHOW_MAIN_IMAGE);
    }
  }

  public void onValidateClick(final View v) {
    Intent intent = new Intent(this, IssueDayPickerActivity.class);
    intent.putExtra(IssueDayPickerActivity.DAYPICKER_KEY_NAME, getString(R.string.issue_discount_validate));
    // The current days are passed in so the picker opens on them; results return under
    // REQUEST_CODE_VALIDATE.
    intent.putExtra(IssueDayPickerActivity.DAYPICKER_KEY_STARTDATE, startDay);
    intent.putExtra(IssueDayPickerActivity.DAYPICKER_KEY_ENDDATE, endDay);
    gotoActivityForResultNotFinish(intent, REQUEST_CODE_VALIDATE);
  }

  public void onFieldsClick(final View v) {
    Intent intent = new Intent(this, IssueFieldActivity.class);
    // Passes the whole current detail; the edited copy comes back under REQUEST_CODE_FIELD.
    intent.putExtra(DISCOUNT_KEY_DETAIL, discountDetail);
    gotoActivityForResultNotFinish(intent, REQUEST_CODE_FIELD);
  }

  public void onMoreClick(final View v) {
    makeToast("暂不支持更多设置，请关注后续版本！");
  }

  public void onProductClick(final View v) {
    makeToast("暂不支持促销产品！");
  }

  /**
   * 初始化标题栏视图
   */
  private void initHeaderView() {
    // On KitKat and later, the status bar spacer is set to the system status bar height and given
    // the header color.
    if (VersionUtils.hasKitkat()) {
      SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
      LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
      linearParams.height = config.getStatusBarHeight();
      headerStatusBar.setLayoutParams(linearParams);
      headerStatusBar.setBackgroundResource(R.color.app_header_color);
    }
    rlHeader.setVisibility(View.VISIBLE);
    rlHeader.setBackgroundResource(R.color.app_header_color);
    tvHeaderTitle.setText(R.string.issue_discount_label);
    llHeaderTopRight.setVisibility(View.VISIBLE);
    tvHeaderTopRight.setVisibility(View.VISIBLE);
    tvHeaderTopRight.setText(R.string.issue_discount_history);
  }

  // 更新界面数据
  private void updateView(DiscountDetail result) {
    // Only non-empty fields from the result overwrite the form, so the defaults from initData
    // remain for anything missing.
    discountDetail = result;
    if (StringUtils.isNotEmpty(discountDetail.getDiscountId())) {
      discountSaveParam.setDiscountId(discountDetail.getDiscountId());
    }
    if (StringUtils.isNotEmpty(discountDetail.getTitle())) {
      etTitle.setText(discountDetail.getTitle());
      etTitle.setSelection(discountDetail.getTitle().length());
    }
    if (StringUtils.isNotEmpty(discountDetail.getImageUrl())) {
      updateMainImage(discountDetail.getImageUrl());
    }
    if (StringUtils.isNotEmpty(discountDetail.getTag())) {
      int selectTag = DISCOUNT_TAG_DISCOUNT;
      try {
        // A tag that does not parse as an integer leaves the current selection unchanged.
        selectTag = Integer.parseInt(discountDetail.getTag());
        scbTags.setSelectPosition(selectTag);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    updateCateList();
    // Dates are applied only when both are present. If parsing fails, the label keeps the old
    // range but the raw strings are still copied into the save parameters.
    if (StringUtils.isNotEmpty(discountDetail.getStartDate()) && StringUtils.isNotEmpty(discountDetail.getValidDate())) {
      try {
        DateFormat fmt = new SimpleDateFormat(DISCOUNT_FORMAT_DATE_INPUT);
        startDay = new CalendarDay(fmt.parse(discountDetail.getStartDate()).getTime());
        endDay = new CalendarDay(fmt.parse(discountDetail.getValidDate()).getTime());

        String startDate = startDay.toString(DISCOUNT_FORMAT_DATE_SHOW);
        String endDate = endDay.toString(DISCOUNT_FORMAT_DATE_SHOW);
        String validateFormat = getResources().getString(R.string.issue_discount_validate_format);
        tvValidate.setText(String.format(validateFormat, startDate, endDate));
      } catch (ParseException e) {
        e.printStackTrace();
      }
      discountSaveParam.setStartDate(discountDetail.getStartDate());
      discountSaveParam.setValidDate(discountDetail.getValidDate());
    }
  }

  // 更新分类列表
  private void updateCateList() {
    // The category tree has three levels (top, sub, child), and only child ids are selectable.
    List<StoreCatEntity> storeCateList = discountDetail.getStoreCatList();
    List<CatIdEntity> catIdList = discountDetail.getCatIdList();
    if (catIdList == null || catIdList.isEmpty()) {
      // 未选分类时，默认取第一个有子分类的分类下最多5个分类
      catIdList = new ArrayList<CatIdEntity>();
      for (StoreCatEntity storeCatEntity : storeCateList) {
        if (storeCatEntity.getSubCatList() != null && !storeCatEntity.getSubCatList().isEmpty()) {
          for (StoreCatEntity subCatEntity : storeCatEntity.getSubCatList()) {
            if (subCatEntity.getSubCatList() != null && !subCatEntity.getSubCatList().isEmpty()) {
              for (StoreCatEntity childCatEntity : subCatEntity.getSubCatList()) {
                CatIdEntity catIdEntity = new CatIdEntity();
                catIdEntity.setCatId(childCatEntity.getId());
                catIdList.add(catIdEntity);
                // This break leaves only the child loop; the checks below then stop the outer
                // loops, so all default ids come from the first sub-category that has children.
                if (catIdList.size() >= DISCOUNT_VALUE_MAX_CATEGORY) break;
              }
            }
            if (!catIdList.isEmpty()) break;
          }
        }
        if (!catIdList.isEmpty()) break;
      }
    }
    // The chosen list is written to both the detail and the save parameters, so later calls see
    // these ids as already selected.
    discountDetail.setCatIdList(catIdList);
    discountSaveParam.setCatIdList(catIdList);

    // Each selected id is looked up in the tree and its name placed at the next position. For
    // example, ids A and B found in that order give 0 to A's name and 1 to B's name.
    int position = 0;
    discountFieldData.clear();
    for (CatIdEntity catId : catIdList) {
      for (StoreCatEntity storeCatEntity : storeCateList) {
        List<StoreCatEntity> subCatList = storeCatEntity.getSubCatList();
        if (subCatList != null) {
          for (StoreCatEntity subCatEntity : subCatList) {
            List<StoreCatEntity> childCatList = subCatEntity.getSubCatList();
            if (childCatList != null) {
              for (StoreCatEntity childCateEntity : childCatList) {
                if (childCateEntity.getId().equals(catId.getCatId())) {
                  discountFieldData.put(position++, childCateEntity.getCatName());
                }
              }
            }
          }
        }
      }
    }
    scbFields.setData(discountFieldData);
    // Disables one checkbox per selected id, so the list only shows the categories and cannot be
    // toggled here.
    for (int i = 0; i < catIdList.size(); i++) {
      scbFields.setCheckBoxEnabled(i, false);
    }
  }

  /**
   * 更新主图片
   * @param imagePath 主图片路径
   */
  private void updateMainImage(String imagePath) {
    // Called both for server URLs and for local file paths.
    LogUtils.d(getClass().getName(), "imagePath: " + imagePath);
    if (StringUtils.isNotEmpty(imagePath)) {
      // 选择的图片需要设置主图片路径
      if (!imagePath.startsWith("http://") && !imagePath.startsWith("https://") && !imagePath.startsWith("file://")) {
        discountSaveParam.setMainImageFilePath(imagePath);
        imagePath = "file://" + imagePath;
      }
      llMainImageDefault.setVisibility(View.GONE);
      ivMainImage.setVisibility(View.VISIBLE);
      appHelper.setImageViewResource(ivMainImage, imagePath, ImageView.ScaleType.FIT_XY);
    } else {
      // An empty or null path shows the placeholder and stores that empty value, clearing any
      // chosen file.
      llMainImageDefault.setVisibility(View.VISIBLE);
      ivMainImage.setVisibility(View.GONE);
      discountSaveParam.setMainImageFilePath(imagePath);
    }
  }

  /**
   * Asks for confirmation when isUpdate is set, when a new discount has a non-empty title, or when
   * an existing discount's title differs from the loaded one.
   */
  private boolean isShowSave() {
    boolean isShow = false;
    String title = etTitle.getText().toString();
    if (isUpdate) {
      isShow = true;
    } else if (discountDetail != null) {
      if (StringUtils.isEmpty(discountDetail.getDiscountId())) {
        if (StringUtils.isNotEmpty(title)) {
          isShow = true;
        }
      } else {
        if (!discountDetail.getTitle().equals(title)) {
          isShow = true;
        }
      }
    }
    return isShow;
  }
}
