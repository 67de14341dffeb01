/*
 * Opens IssuePhotoActivity with an IssuePhotoInfo list and a start index, then checks the header's
 * "position/total" title, that a single tap hides the header, and that deleting goes through a
 * confirmation dialog. When the screen closes, by back or by deleting the last photo, RESULT_OK
 * carries the remaining list under "photoList". The helpers open the screen, confirm a delete and
 * read back the returned list.
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.issue.IssuePhotoInfo;
import com.belronex.shop.widget.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 图片查看：翻页、单击切换标题栏、确认后删除，关闭时返回剩下的图片
 */
@RunWith(RobolectricTestRunner.class)
public class IssuePhotoActivityTest {

    /**
     * index goes in as the start page. The photos are wrapped in a new list, so the activity can
     * remove items from it.
     */
    private ActivityController<IssuePhotoActivity> open(int index, String... photos) {
        IssuePhotoInfo info = new IssuePhotoInfo();
        info.issuePhotoList = new ArrayList<String>(Arrays.asList(photos));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssuePhotoActivity.class)
                .putExtra(IssuePhotoActivity.ISSUE_PHOTO_KEY_LIST, info)
                .putExtra(IssuePhotoActivity.ISSUE_PHOTO_KEY_INDEX, index);
        ActivityController<IssuePhotoActivity> controller = Robolectric.buildActivity(IssuePhotoActivity.class, intent).setup();
        // Lets the pager finish creating its pages before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Two steps are needed: the header button only opens the dialog, and the positive button
     * performs the delete. The idle then runs any work the delete posted.
     */
    private static void confirmDelete(Activity activity) {
        activity.findViewById(R.id.ll_common_header_topright).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<String> returned(Activity activity) {
        // Asserts the result code first, then copies the list so the comparison does not depend on
        // the result intent's own object.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        IssuePhotoInfo info = (IssuePhotoInfo) shadowOf(activity).getResultIntent().getSerializableExtra("photoList");
        return new ArrayList<String>(info.issuePhotoList);
    }

    @Test
    public void pagesTapsRemovesAndReturnsTheRest() {
        IssuePhotoActivity activity = open(1, "file:///a.jpg", "file:///b.jpg", "file:///c.jpg").get();
        TextView title = (TextView) activity.findViewById(R.id.tv_common_header_title);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_photo_show);
        // Index 1 of three photos is shown 1-based, as "2/3".
        assertEquals("2/3", title.getText().toString());
        assertEquals(1, pager.getCurrentItem());

        // 单击图片隐藏标题栏(双击判定超时后才算单击)
        PhotoView photo = (PhotoView) pager.getChildAt(0).findViewById(R.id.photoview_issue_item_photo);
        // Both events share the same down time. The UP comes 50 ms later at the same point, so it
        // reads as a tap and not a drag.
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The header is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.rl_common_header).getVisibility());

        confirmDelete(activity);
        // Deleting the current page (index 1, b.jpg) leaves two pages, and the screen stays open.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(!activity.isFinishing());
        activity.onBackPressed();
        // Back returns the rest in their original order.
        assertEquals(Arrays.asList("file:///a.jpg", "file:///c.jpg"), returned(activity));
    }

    @Test
    public void removingTheLastPhotoClosesWithAnEmptyList() {
        IssuePhotoActivity activity = open(5, "file:///only.jpg").get();
        // 越界的下标回到第一张
        assertEquals("1/1", ((TextView) activity.findViewById(R.id.tv_common_header_title)).getText().toString());
        // Deleting the only photo closes the screen at once.
        confirmDelete(activity);
        assertTrue(activity.isFinishing());
        assertTrue(returned(activity).isEmpty());
    }

    @Test
    public void openedWithoutPhotosBackAndDeleteCloseWithAnEmptyList() {
        // No extras at all: neither a list nor an index.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssuePhotoActivity.class);
        IssuePhotoActivity activity = Robolectric.buildActivity(IssuePhotoActivity.class, intent).setup().get();
        // Back with no list still reports RESULT_OK, with an empty list.
        activity.onBackPressed();
        assertTrue(returned(activity).isEmpty());

        // A second instance is built so the delete path also starts from an empty, fresh screen.
        activity = Robolectric.buildActivity(IssuePhotoActivity.class, intent).setup().get();
        confirmDelete(activity);
        assertTrue(activity.isFinishing());
        assertTrue(returned(activity).isEmpty());
    }
}
