/*
 * Shows a list of photo paths as swipeable full-screen pages, opening at a requested index, with a
 * header that reads "current/total" and a delete button. initData copies the paths out of the
 * incoming IssuePhotoInfo extra and clamps the start index; initView then builds the pager from
 * that copy, so it relies on initData having run first. The inner adapter reads the activity's
 * list directly, so a confirmed delete only has to remove the path and notify the adapter. finish
 * always writes the edited list back into the IssuePhotoInfo and returns it with RESULT_OK, so the
 * caller gets the result however the screen is left.
 */
package com.belronex.shop.module.issue.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.module.issue.IssuePhotoInfo;
import com.belronex.shop.utils.VersionUtils;
import com.belronex.shop.widget.dialog.CommonDialog;
import com.belronex.shop.widget.photoview.PhotoView;
import com.belronex.shop.widget.photoview.PhotoViewAttacher;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

public class IssuePhotoActivity extends ShopActivity {

    /**
     * Serves as the key for the IssuePhotoInfo extra in both directions: it is read from the
     * launching intent and written into the result intent.
     */
    public static final String ISSUE_PHOTO_KEY_LIST = "photoList";
    public static final String ISSUE_PHOTO_KEY_INDEX = "photoIndex";

    /**
     * Holds the working copy of the paths. The adapter, the header title and the delete handler
     * all read or change this one list.
     */
    private List<String> issuePhotoList;

    @Bind(R.id.rl_common_header) RelativeLayout rlCommonHeader;
    @Bind(R.id.header_status_bar) View headerStatusBar;// 4.4以上状态栏
    @Bind(R.id.tv_common_header_title) TextView tvHeaderTitle;
    @Bind(R.id.iv_common_header_topright) ImageView ivTopRight;
    @Bind(R.id.tv_common_header_topright) TextView tvTopRight;
    @Bind(R.id.ll_common_header_topright) LinearLayout llTopRight;

    @Bind(R.id.viewpager_photo_show) ViewPager pagerIssuePhoto;
    private IssuePhotoPagerAdapter issuePhotoPagerAdapter;

    /**
     * Holds the page shown first, already checked against the list size in initData.
     */
    private int startIndex = 0;
    /**
     * Keeps the object received at launch, so finish can return the same instance with the edited
     * list.
     */
    private IssuePhotoInfo issuePhotoInfo;

    @Override
    public void initData() {
        Intent intent = getIntent();
        issuePhotoInfo = (IssuePhotoInfo) intent.getSerializableExtra(ISSUE_PHOTO_KEY_LIST);
        // A new list is filled with addAll, so deletes change this copy and not the incoming
        // object's list until finish assigns it back.
        issuePhotoList = new ArrayList<String>();
        if (issuePhotoInfo != null && issuePhotoInfo.issuePhotoList != null) {
            issuePhotoList.addAll(issuePhotoInfo.issuePhotoList);
        }
        startIndex = intent.getIntExtra(ISSUE_PHOTO_KEY_INDEX, 0);
        // An index past the end falls back to the first page. For example, index 5 with 3 photos
        // opens page 0, and any index with an empty list also gives 0.
        if (startIndex >= issuePhotoList.size()) {
            startIndex = 0;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        initHeaderView();
        issuePhotoPagerAdapter = new IssuePhotoPagerAdapter(this);
        pagerIssuePhoto.setAdapter(issuePhotoPagerAdapter);
        // Must run after setAdapter, because the pager can only move to a page its adapter
        // reports.
        pagerIssuePhoto.setCurrentItem(startIndex);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_issue_photoshow;
    }

    @Override
    public void registerListener() {
        pagerIssuePhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Rebuilds the title from the pager's current item on every scroll callback. For
                // example, item 1 of 4 photos shows "2/4".
                String title = (pagerIssuePhoto.getCurrentItem() + 1) + "/" + issuePhotoList.size();
                tvHeaderTitle.setText(title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onTopRightClick(View view) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getResources().getString(R.string.issue_photo_delete_title));
        dialog.setMessage(getResources().getString(R.string.issue_photo_delete_message));
        dialog.setNegativeButton(getResources().getString(R.string.issue_photo_delete_cancel), null);
        dialog.setPositiveButton(getResources().getString(R.string.issue_photo_delete_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the page on screen when the user confirms, so the photo removed is
                        // the one being viewed.
                        int currentItem = pagerIssuePhoto.getCurrentItem();
                        // 没有图片时无可删除, 直接关闭
                        if (!issuePhotoList.isEmpty()) {
                            issuePhotoList.remove(currentItem);
                        }
                        // Deleting the last photo leaves the screen. Otherwise the adapter is
                        // notified so the pager drops the removed page.
                        if (issuePhotoList.isEmpty()) {
                            backActivityOnlyFinish();
                        } else {
                            // getItemPosition returns POSITION_NONE for page views without a tag,
                            // so the pager destroys and re-creates them with the shifted paths.
                            issuePhotoPagerAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        // Puts the edited copy back into the object read in initData and returns it with RESULT_OK
        // whenever finish() is called, including on back. Opened without one, a new one is returned.
        if (issuePhotoInfo == null) {
            issuePhotoInfo = new IssuePhotoInfo();
        }
        // Replaces the stored list with the edited copy, so deletions reach the caller through the
        // result intent.
        issuePhotoInfo.issuePhotoList = issuePhotoList;
        data.putExtra(ISSUE_PHOTO_KEY_LIST, issuePhotoInfo);
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * 隐藏或显示标题栏
     */
    public void setHeadViewVisible() {
        // INVISIBLE rather than GONE keeps the header's space, so the photo does not jump when the
        // header is toggled.
        if (rlCommonHeader.getVisibility() != View.VISIBLE) {
            rlCommonHeader.setVisibility(View.VISIBLE);
        } else {
            rlCommonHeader.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initHeaderView() {
        // On KitKat and later, the placeholder view is stretched to the system status bar height
        // taken from systemBarTintManager and given the header background, so the header colour
        // extends under the status bar.
        if (VersionUtils.hasKitkat()) {
            SystemBarTintManager.SystemBarConfig config = systemBarTintManager.getConfig();
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerStatusBar.getLayoutParams();
            linearParams.height = config.getStatusBarHeight();
            headerStatusBar.setLayoutParams(linearParams);
            headerStatusBar.setBackgroundResource(R.drawable.bg_qrscan_header);
        }
        rlCommonHeader.setVisibility(View.VISIBLE);
        rlCommonHeader.setBackgroundResource(R.drawable.bg_qrscan_header);
        // Uses startIndex because the pager has not scrolled yet. For example, startIndex 0 with 3
        // photos shows "1/3".
        String title = (startIndex + 1) + "/" + issuePhotoList.size();
        tvHeaderTitle.setText(title);
        llTopRight.setVisibility(View.VISIBLE);
        tvTopRight.setVisibility(View.GONE);
        ivTopRight.setVisibility(View.VISIBLE);
        // The top-right area shows only the delete icon; tapping it goes to onTopRightClick.
        ivTopRight.setBackgroundResource(R.drawable.ic_delete);
    }

    /**
     * An inner class, so it reads the activity's issuePhotoList and calls setHeadViewVisible
     * without copying either.
     */
    public class IssuePhotoPagerAdapter extends PagerAdapter {

        private Context context;
        private LayoutInflater inflater;
        private View currentView;

        public IssuePhotoPagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return issuePhotoList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = null;
            // A position outside the list adds no view to the container and returns null as the
            // page key.
            if (issuePhotoList != null && position < issuePhotoList.size()) {
                String photoPath = issuePhotoList.get(position);
                itemView = inflater.inflate(R.layout.list_item_issue_photo, null);
                PhotoView issuePhotoView = (PhotoView) itemView.findViewById(R.id.photoview_issue_item_photo);
                issuePhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        // Tapping the photo toggles the header, so the image can be viewed without
                        // it.
                        setHeadViewVisible();
                    }
                });
                appHelper.setImageViewResource(issuePhotoView, photoPath, ImageView.ScaleType.FIT_CENTER);
                container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // This works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // A tagged page keeps its position only while its tag still equals a path in the list.
            // An untagged or missing page gets POSITION_NONE and is rebuilt.
            Object tag = ((View) object).getTag();
            if (tag != null) {
                for (int i = 0; i < issuePhotoList.size(); i++) {
                    if (tag.equals(issuePhotoList.get(i))) {
                        return i;
                    }
                }
            }
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(View container, int position, Object object) {
            // Records the page the pager treats as current, so getPrimaryItem can return it.
            currentView = (View) object;
            super.setPrimaryItem(container, position, object);
        }

        public View getPrimaryItem() {
            return currentView;
        }
    }
}
