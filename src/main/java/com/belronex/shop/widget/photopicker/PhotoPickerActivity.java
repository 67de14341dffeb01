/*
 * Lets the user pick up to maxCount images from the media store and returns their file paths to
 * the caller. initData reads the limit and creates the list and adapter that initView and
 * registerListener then use, so it must run first. initView shows the loading placeholder and
 * starts queryPhotoWorker, whose callback refills the shared list and switches the placeholder to
 * no-data or hidden. OnItemCheck vets each tap against the limit and updates the done counter;
 * onTopRightClick gathers the selected paths into the result.
 */
package com.belronex.shop.widget.photopicker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.EmptyLayout;
import com.belronex.shop.widget.photopicker.adapter.PhotoGridAdapter;
import com.belronex.shop.widget.photopicker.entity.Photo;
import com.belronex.shop.widget.photopicker.event.OnItemCheckListener;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.mvc.AsyncWorker;

/**
 * 图片选择页：以网格列出媒体库中的图片，最多选中EXTRA_MAX_COUNT张，
 * 点完成后以KEY_SELECTED_PHOTOS返回所选图片的文件路径
 */
public class PhotoPickerActivity extends ShopActivity implements OnItemCheckListener {

    /**
     * Intent extra key for the selection limit; without it DEFAULT_MAX_COUNT applies.
     */
    public static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    /**
     * Result key holding an ArrayList<String> of file paths.
     */
    public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    public static final int DEFAULT_MAX_COUNT = 9;

    private View headerStatusBar;
    private TextView tvHeaderTopRight;
    private EmptyLayout emptyLayout;

    private int maxCount;
    /**
     * The same list instance is handed to the adapter, so it is updated in place rather than
     * replaced.
     */
    private List<Photo> photoList;
    private PhotoGridAdapter photoGridAdapter;

    // 查询媒体库图片, 新加入的在前
    private AsyncWorker<List<Photo>> queryPhotoWorker = new AsyncWorker<List<Photo>>() {
        @Override
        public List<Photo> execute() throws Exception {
            List<Photo> photos = new ArrayList<Photo>();
            // Asks only for id and file path, newest added first.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // A null cursor yields an empty list, which the callback shows as no data.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // Column indexes follow the projection order: 0 is _ID, 1 is DATA.
                        photos.add(new Photo(cursor.getInt(0), cursor.getString(1)));
                    }
                } finally {
                    // Closed in finally so an exception while reading still releases the cursor.
                    cursor.close();
                }
            }
            return photos;
        }

        @Override
        public void callback(List<Photo> result) throws Exception {
            // Clears and refills instead of assigning, because the adapter holds this exact list.
            photoList.clear();
            photoList.addAll(result);
            photoGridAdapter.notifyDataSetChanged();
            // Online mode is passed but only affects error messages, which these two states do not
            // show.
            emptyLayout.setErrorType(photoList.isEmpty() ? EmptyLayout.NODATA : EmptyLayout.HIDE_LAYOUT, appHelper.isOnlineMode());
        }
    };

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_photo_picker;
    }

    @Override
    public void initData() {
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        photoList = new ArrayList<Photo>();
        photoGridAdapter = new PhotoGridAdapter(this, R.layout.grid_item_photo_picker, photoList);
    }

    @Override
    public void initView(Bundle savedInstanceState, View view) {
        headerStatusBar = view.findViewById(R.id.header_status_bar);
        tvHeaderTopRight = (TextView) view.findViewById(R.id.tv_common_header_topright);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.ll_photo_picker_empty);
        // On KitKat and later the header spacer is sized to the status bar height and coloured
        // like the header.
        if (VersionUtils.hasKitkat()) {
            SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
            linearParams.height = config.getStatusBarHeight();
            headerStatusBar.setLayoutParams(linearParams);
            headerStatusBar.setBackgroundResource(R.color.app_header_color);
        }
        view.findViewById(R.id.rl_common_header).setBackgroundResource(R.color.app_header_color);
        ((TextView) view.findViewById(R.id.tv_common_header_title)).setText(R.string.photo_picker_title);
        tvHeaderTopRight.setVisibility(View.VISIBLE);
        // Shows zero selected against maxCount before any tap.
        updateDoneText(0);

        ((GridView) view.findViewById(R.id.gv_photo_picker)).setAdapter(photoGridAdapter);
        // The loading placeholder covers the grid until the query callback replaces it.
        emptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING, appHelper.isOnlineMode());
        executeTask(queryPhotoWorker, false);
    }

    @Override
    public void registerListener() {
        photoGridAdapter.setOnItemCheckListener(this);
    }

    /**
     * isCheck is the state before the tap and selectedItemCount the count after it; returning
     * false tells the adapter not to toggle. With max 9 and 9 selected, tapping a new photo gives
     * 10, so a toast shows and nothing changes; deselecting gives 8 and is accepted.
     */
    @Override
    public boolean OnItemCheck(int position, Photo photo, boolean isCheck, int selectedItemCount) {
        // 取消选中总是允许, 新选中不能超过上限
        if (!isCheck && selectedItemCount > maxCount) {
            makeToast(getString(R.string.photo_picker_over_max, maxCount));
            return false;
        }
        // Runs only for accepted taps, so the counter matches the adapter once it toggles.
        updateDoneText(selectedItemCount);
        return true;
    }

    @Override
    public void onTopRightClick(View view) {
        // Paths keep the order in which photos were selected.
        ArrayList<String> selectedPaths = new ArrayList<String>();
        for (Photo photo : photoGridAdapter.getSelectedPhotos()) {
            selectedPaths.add(photo.getPath());
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, selectedPaths);
        // An empty selection still returns RESULT_OK with an empty list.
        setResult(RESULT_OK, data);
        backActivityOnlyFinish();
    }

    private void updateDoneText(int selectedCount) {
        tvHeaderTopRight.setText(getString(R.string.photo_picker_done_format, selectedCount, maxCount));
    }
}
