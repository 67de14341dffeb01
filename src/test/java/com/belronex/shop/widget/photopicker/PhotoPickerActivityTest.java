/*
 * Exercises the photo picker against FakeMediaProvider holding three images. open() fills the
 * store, launches the picker with a photo limit and waits until the grid shows all three cells.
 * tap() clicks a cell's image and returns that photo's path, and selected() reads a cell's
 * selection mark. The tests check that the returned list keeps tap order, and that the limit
 * blocks extra picks while deselecting frees a slot.
 */
package com.belronex.shop.widget.photopicker;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.widget.photopicker.entity.Photo;
import com.belronex.shop.widget.photopicker.utils.PhotoPickerIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 图片选择页：列出媒体库图片，按设置的张数选中，完成时返回所选路径
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerActivityTest {

    private PhotoPickerActivity activity;
    private GridView grid;

    private void open(int count) throws Exception {
        FakeMediaProvider media = FakeMediaProvider.install();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            media.add(name);
        }
        PhotoPickerIntent intent = new PhotoPickerIntent(RuntimeEnvironment.getApplication());
        intent.setPhotoCount(count);
        activity = Robolectric.buildActivity(PhotoPickerActivity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.gv_photo_picker);
        // The grid fills asynchronously, so the loop alternates a 10 ms sleep with idling the main
        // looper. It gives up after 500 rounds, about five seconds, and leaves the assertion below
        // to report a grid that never filled.
        for (int i = 0; i < 500 && grid.getChildCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.getChildCount());
    }

    private String tap(int position) {
        grid.getChildAt(position).findViewById(R.id.iv_photo_picker_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((Photo) grid.getAdapter().getItem(position)).getPath();
    }

    private boolean selected(int position) {
        return grid.getChildAt(position).findViewById(R.id.iv_photo_picker_item_selected).isSelected();
    }

    @Test
    public void returnsTheSelectedPathsInTheOrderPicked() throws Exception {
        open(9);
        // Tapping position 2 before 0 makes the expected order differ from grid order, so the
        // final check fails if the picker returns paths sorted by position.
        String second = tap(2);
        String first = tap(0);
        assertEquals("完成(2/9)", ((TextView) activity.findViewById(R.id.tv_common_header_topright)).getText().toString());

        activity.findViewById(R.id.ll_common_header_topright).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(second, first),
                shadowOf(activity).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }

    @Test
    public void refusesMoreThanTheCountButAllowsUnselecting() throws Exception {
        open(1);
        // With a limit of 1, the second tap is refused with a toast and cell 1 stays unselected.
        tap(0);
        tap(1);
        assertTrue(selected(0));
        assertFalse(selected(1));
        assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());

        // Tapping the selected cell again deselects it, which frees the single slot so cell 1 can
        // now be picked and becomes the only returned path.
        tap(0);
        String other = tap(1);
        assertFalse(selected(0));
        assertTrue(selected(1));
        activity.findViewById(R.id.ll_common_header_topright).performClick();
        assertEquals(Arrays.asList(other), shadowOf(activity).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
    }
}
