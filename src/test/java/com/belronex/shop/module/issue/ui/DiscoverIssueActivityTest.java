package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.belronex.shop.R;
import com.belronex.shop.module.issue.IssuePhotoInfo;
import com.belronex.shop.utils.ImageChooserUtils;
import com.belronex.shop.widget.photopicker.FakeMediaProvider;
import com.belronex.shop.widget.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发现发布页的图片网格：末尾的添加位、最多9张、相册或拍照添加、查看和删除
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverIssueActivityTest {

    private DiscoverIssueActivity activity;
    private GridView grid;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(DiscoverIssueActivity.class).setup().get();
        grid = (GridView) activity.findViewById(R.id.gv_discover_image);
    }

    /**
     * Includes the trailing "" add slot, so three photos give four items.
     */
    private List<String> images() {
        List<String> images = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            images.add((String) grid.getAdapter().getItem(i));
        }
        return images;
    }

    private void clickAddSlot() {
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
    }

    /** 添加位打开选择页, 返回选择页允许的张数, 并把选中的图片交回 */
    private int pick(String... paths) {
        clickAddSlot();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(paths))));
        // Read from the intent as started, before the result was delivered; -1 if the extra is
        // absent.
        return started.intent.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, -1);
    }

    private Intent chooseFromDialog(int optionId) {
        // The listener returns true only when the dialog is offered.
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, null, grid.getAdapter().getCount() - 1, 0));
        ShadowDialog.getLatestDialog().findViewById(optionId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picksPreviewsAndRemovesPhotos() {
        assertEquals(9, pick("/sdcard/a.jpg", "/sdcard/b.jpg", "/sdcard/c.jpg"));
        assertEquals(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/b.jpg", "file:///sdcard/c.jpg", ""), images());

        grid.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IssuePhotoActivity.class.getName(), viewer.intent.getComponent().getClassName());
        // The viewer opens at the tapped grid position.
        assertEquals(1, viewer.intent.getIntExtra("photoIndex", -1));
        IssuePhotoInfo photos = (IssuePhotoInfo) viewer.intent.getSerializableExtra("photoList");
        assertEquals(3, photos.issuePhotoList.size());

        // Removing an entry is how the viewer reports a deletion; the grid is rebuilt from the
        // returned list.
        photos.issuePhotoList.remove(1);
        shadowOf(activity).receiveResult(viewer.intent, Activity.RESULT_OK, new Intent().putExtra("photoList", photos));
        assertEquals(Arrays.asList("file:///sdcard/a.jpg", "file:///sdcard/c.jpg", ""), images());
    }

    @Test
    public void addSlotAllowsOnlyWhatIsLeftOfNine() {
        pick("/p/1.jpg", "/p/2.jpg", "/p/3.jpg");
        // After three photos the picker allows 9 - 3 = 6; after eight it allows 1.
        assertEquals(6, pick("/p/4.jpg", "/p/5.jpg", "/p/6.jpg", "/p/7.jpg", "/p/8.jpg"));
        assertEquals(1, pick("/p/9.jpg"));
        // Nine photos plus the add slot, which stays in the adapter though hidden.
        assertEquals(10, grid.getAdapter().getCount());

        // 满9张后添加位不再显示, 长按也不再提供相册或拍照
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, grid.getChildAt(9).findViewById(R.id.ll_issue_detail_background).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(8).findViewById(R.id.iv_issue_detail_image).getVisibility());
        assertFalse(grid.getOnItemLongClickListener().onItemLongClick(grid, null, 9, 0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addsFromTheCameraAndTheGallery() throws Exception {
        // media.add below returns a content Uri that the activity resolves to g.jpg under the
        // files directory.
        FakeMediaProvider media = FakeMediaProvider.install();
        Intent camera = chooseFromDialog(R.id.ll_issue_chooser_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // 平台把拍照输出文件登记进媒体库, 相机应用把照片写进这个文件
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File photo = new File(ImageChooserUtils.photoCamera.getPath());
        // Creates the photoCamera file as a camera app would before the result arrives.
        new FileOutputStream(photo).close();
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Intent gallery = chooseFromDialog(R.id.ll_issue_chooser_gallery);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(media.add("g.jpg")));

        String galleryFile = new File(activity.getFilesDir(), "g.jpg").getAbsolutePath();
        assertEquals(Arrays.asList("file://" + photo.getAbsolutePath(), "file://" + galleryFile, ""), images());

        // 取不到路径的图片(如云端图片)不添加
        gallery = chooseFromDialog(R.id.ll_issue_chooser_gallery);
        // A content Uri from another authority yields no file path, so the list keeps two photos
        // plus the slot.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.photos/1")));
        assertEquals(3, images().size());
    }
}
