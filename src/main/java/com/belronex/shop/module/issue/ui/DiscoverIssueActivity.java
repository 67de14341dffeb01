/*
 * Screen for composing a discover post: a title field plus a grid of images. The image list always
 * ends with one empty-string entry, which the grid shows as the "add" cell. A tap on that cell
 * opens the photo picker, and a long press opens a chooser dialog. A tap on any other cell opens
 * the full-screen viewer with all non-empty paths. onActivityResult merges picker, camera, gallery
 * and viewer results back into the list, keeping the empty entry last. The header buttons route
 * through isShowSave before leaving.
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.ipaulpro.afilechooser.utils.FileUtils;
import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.issue.IssuePhotoInfo;
import com.belronex.shop.module.issue.adapter.IssueImageGridAdapter;
import com.belronex.shop.utils.ImageChooserUtils;
import com.belronex.shop.utils.StringUtils;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.SubGridView;
import com.belronex.shop.widget.dialog.CommonDialog;
import com.belronex.shop.widget.photopicker.utils.PhotoPickerIntent;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.log.LogUtils;

/**
 * 发现发布页
 */
public class DiscoverIssueActivity extends ShopActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private static final String TAG = DiscoverIssueActivity.class.getName();
    public static final String DISCOVER_KEY_ID = "discoverId";

    /**显示图片标识 */
    public static final int REQUEST_CODE_SHOW_IMAGE = 1;
    /**选取图片标识 */
    public static final int REQUEST_CODE_PICK_IMAGE = 2;

    /**Header区域 */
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

    /**发现的标题 */
    @Bind(R.id.et_discover_title)
    EditText etDiscoverTitle;
    /**发现的图片 */
    @Bind(R.id.gv_discover_image)
    SubGridView gvDiscoverImage;

    /**发现图片列表 */
    private List<String> discoverImageList;
    /**发现图片适配器 */
    private IssueImageGridAdapter discoverImageGridAdapter;

    /**
     * Builds the list and its adapter. initView hands this adapter to the grid, so it relies on
     * initData having run first.
     */
    @Override
    public void initData() {
        discoverImageList = new ArrayList<>();
        // The trailing empty string is the add slot. Every insert elsewhere goes to size() - 1 so
        // that this entry stays last, and the click handlers treat the last position as "add".
        discoverImageList.add("");
        discoverImageGridAdapter =
                new IssueImageGridAdapter(this, R.layout.grid_item_issue_image, discoverImageList);
    }

    @Override
    public void initView(Bundle savedInstanceState, View rootView) {
        initHeaderView();
        gvDiscoverImage.setAdapter(discoverImageGridAdapter);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_issue_discover;
    }

    @Override
    public void registerListener() {
        gvDiscoverImage.setOnItemClickListener(this);
        gvDiscoverImage.setOnItemLongClickListener(this);
    }

    /**
     * When isShowSave is true, leaving asks for confirmation and closes only after the positive
     * button. Otherwise the base class's back handling runs.
     */
    @Override
    public void onTopLeftClick(View view) {
        if (isShowSave()) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.issue_save_title);
            dialog.setMessage(R.string.issue_save_message);
            dialog.setNegativeButton(R.string.issue_save_cancel, null);
            dialog.setPositiveButton(R.string.issue_save_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            backActivityOnlyFinish();
                        }
                    });
            dialog.show();
        } else {
            super.onTopLeftClick(view);
        }
    }

    /**
     * The top-right "history" action goes to DiscoverListActivity with clear-top navigation, using
     * the same optional confirmation dialog as the back button.
     */
    @Override
    public void onTopRightClick(View view) {
        if (isShowSave()) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setTitle(R.string.issue_save_title);
            dialog.setMessage(R.string.issue_save_message);
            dialog.setNegativeButton(R.string.issue_save_cancel, null);
            dialog.setPositiveButton(R.string.issue_save_confirm,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            gotoActivityClearTop(DiscoverListActivity.class);
                        }
                    });
            dialog.show();
        } else {
            gotoActivityClearTop(DiscoverListActivity.class);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last position is always the add slot because of the trailing empty entry.
        if (position == discoverImageList.size() - 1) {
            PhotoPickerIntent pickerIntent = new PhotoPickerIntent(DiscoverIssueActivity.this);
            // Requests only the free slots. The list counts the placeholder, hence the +1. For
            // example, with a maximum of 9 and 3 images, size is 4 and the picker allows 9 - 4 + 1
            // = 6.
            int photoCount = discoverImageGridAdapter.getMaxImageCount() - discoverImageList.size() + 1;
            pickerIntent.setPhotoCount(photoCount);
            gotoActivityForResultNotFinish(pickerIntent, REQUEST_CODE_PICK_IMAGE);
        } else {
            IssuePhotoInfo photoInfo = new IssuePhotoInfo();
            photoInfo.issuePhotoList = new ArrayList<>();
            // Only non-empty paths go to the viewer, which drops the trailing placeholder. Since
            // only that last entry is empty, the tapped position still indexes the same image in
            // the filtered list.
            for (String imagePath : discoverImageList) {
                if (StringUtils.isNotEmpty(imagePath)) {
                    // 需要判断图片路径是否为网络图片，若不是，需要拼接file头
                    if (!imagePath.startsWith("http://") && !imagePath.startsWith("file://")) {
                        imagePath = "file://" + imagePath;
                    }
                    LogUtils.d(TAG, "imagePath: " + imagePath);
                    photoInfo.issuePhotoList.add(imagePath);
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable(IssuePhotoActivity.ISSUE_PHOTO_KEY_LIST, photoInfo);
            bundle.putSerializable(IssuePhotoActivity.ISSUE_PHOTO_KEY_INDEX, position);
            gotoActivityForResultNotFinish(IssuePhotoActivity.class, bundle, REQUEST_CODE_SHOW_IMAGE);
        }
    }

    /**
     * Reacts only on the add slot, and only while fewer than the maximum images are present. The
     * add slot's position equals the image count, so with a maximum of 9 and 9 images, position 9
     * >= 9 returns false. Returning true consumes the long press so the normal click does not also
     * fire.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 长按添加位: 从相册选取或拍照添加一张(结果见onActivityResult的100和101)
        if (position != discoverImageList.size() - 1
                || position >= discoverImageGridAdapter.getMaxImageCount()) {
            return false;
        }
        new IssueChooserDialog(this).show();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results change nothing here, but they still reach super below.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SHOW_IMAGE:
                    // The viewer's list replaces the current one wholesale, so deletions made
                    // there take effect. If no data comes back, the grid is left with only the add
                    // slot. The placeholder is re-appended after the copy to restore the
                    // invariant.
                    discoverImageList.clear();
                    if (data != null) {
                        IssuePhotoInfo photoInfo = (IssuePhotoInfo) data.getSerializableExtra(IssuePhotoActivity.ISSUE_PHOTO_KEY_LIST);
                        if (photoInfo.issuePhotoList != null) {
                            discoverImageList.addAll(photoInfo.issuePhotoList);
                        }
                    }
                    discoverImageList.add("");
                    discoverImageGridAdapter.notifyDataSetChanged();
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    if (data != null) {
                        List<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                        if (photos != null) {
                            for (String imagePath : photos) {
                                if (StringUtils.isNotEmpty(imagePath)) {
                                    // 需要判断图片路径是否为网络图片，若不是，需要拼接file头
                                    if (!imagePath.startsWith("http://") && !imagePath.startsWith("file://")) {
                                        imagePath = "file://" + imagePath;
                                    }
                                    LogUtils.d(TAG, "imagePath: " + imagePath);
                                    // Each picked photo is inserted just before the placeholder,
                                    // in the order the picker returned them.
                                    discoverImageList.add(discoverImageList.size() - 1, imagePath);
                                }
                            }
                        }
                        discoverImageGridAdapter.notifyDataSetChanged();
                    }
                    break;
                case ImageChooserUtils.REQUEST_CODE_CAMERA:
                    // The camera result carries no data. The photo's Uri comes from the static
                    // field ImageChooserUtils.photoCamera, which must have been set when the
                    // camera was launched. A null path from FileUtils.getPath means the image has
                    // no local file and is skipped.
                    if (ImageChooserUtils.photoCamera != null) {
                        String imagePath = FileUtils.getPath(this, ImageChooserUtils.photoCamera);
                        // 路径取不到的图片(如云端图片)不添加
                        if (imagePath == null) {
                            break;
                        }
                        // 需要判断图片路径是否为网络图片，若不是，需要拼接file头
                        if (!imagePath.startsWith("http://") && !imagePath.startsWith("file://")) {
                            imagePath = "file://" + imagePath;
                        }
                        LogUtils.d(TAG, "Choose camera image path: " + imagePath);
                        discoverImageList.add(discoverImageList.size() - 1, imagePath);
                        discoverImageGridAdapter.notifyDataSetChanged();
                    }
                    break;
                case ImageChooserUtils.REQUEST_CODE_LOCATION:
                    // Gallery picks arrive as a content Uri in data, which is resolved to a file
                    // path the same way the camera result is.
                    if (data != null && data.getData() != null) {
                        String imagePath = FileUtils.getPath(this, data.getData());
                        // 路径取不到的图片(如云端图片)不添加
                        if (imagePath == null) {
                            break;
                        }
                        // 需要判断图片路径是否为网络图片，若不是，需要拼接file头
                        if (!imagePath.startsWith("http://") && !imagePath.startsWith("file://")) {
                            imagePath = "file://" + imagePath;
                        }
                        LogUtils.d(TAG, "Choose local image path: " + imagePath);
                        discoverImageList.add(discoverImageList.size() - 1, imagePath);
                        discoverImageGridAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
        // Runs for every result, handled or not, so the base activity also sees it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty title shows a tip toast. A non-empty title shows only a fixed toast; the images and
     * title are not sent anywhere from here.
     */
    public void onSaveClick(View view) {
        String title = etDiscoverTitle.getText().toString();
        if (StringUtils.isEmpty(title)) {
            makeToast(R.string.tip_issue_title_empty);
        } else {
            makeToast("发布发现");
        }
    }

    /**
     * 初始化Header区域
     */
    private void initHeaderView() {
        // From KitKat on, the status-bar placeholder is sized to the real status-bar height and
        // coloured like the header. The cast to LinearLayout.LayoutParams requires the
        // placeholder's parent in the layout to be a LinearLayout.
        if (VersionUtils.hasKitkat()) {
            SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
            linearParams.height = config.getStatusBarHeight();
            headerStatusBar.setLayoutParams(linearParams);
            headerStatusBar.setBackgroundResource(R.color.app_header_color);
        }

        rlHeader.setVisibility(View.VISIBLE);
        rlHeader.setBackgroundResource(R.color.app_header_color);
        tvHeaderTitle.setText(R.string.issue_discover_label);
        llHeaderTopRight.setVisibility(View.VISIBLE);
        tvHeaderTopRight.setVisibility(View.VISIBLE);
        tvHeaderTopRight.setText(R.string.issue_discover_history);
    }

    /**
     * 是否显示保存Dialog的判别条件
     */
    private boolean isShowSave() {
        // Returns a constant false, so both header handlers take their no-dialog branch.
        return false;
    }
}
