/*
 * Builds a DiscountDetail with a category tree and one pre-checked id ("31"), opens
 * IssueFieldActivity with it, and collects every CheckBox under the field list in view-tree order.
 * Each test clicks boxes, then presses the header's top-right button and reads back the cat ids of
 * the returned "detail" extra. open asserts there are exactly six boxes, one for each
 * deepest-level category. The tests rely on box 0 being the pre-checked "31".
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belronex.shop.R;
import com.belronex.shop.module.issue.CatIdEntity;
import com.belronex.shop.module.issue.DiscountDetail;
import com.belronex.shop.module.issue.StoreCatEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 折扣的分类选择：三级分类树，最多勾选5个，至少勾选1个才返回
 */
@RunWith(RobolectricTestRunner.class)
public class IssueFieldActivityTest {

    /**
     * Makes one tree node. The sub list is set only when children are given, so leaf nodes keep
     * whatever default StoreCatEntity has.
     */
    private static StoreCatEntity cat(String id, String name, StoreCatEntity... subs) {
        StoreCatEntity cat = new StoreCatEntity();
        cat.setId(id);
        cat.setCatName(name);
        if (subs.length > 0) {
            cat.setSubCatList(new ArrayList<StoreCatEntity>(Arrays.asList(subs)));
        }
        return cat;
    }

    private IssueFieldActivity open(List<CheckBox> boxes) {
        // Tree: "10" holds "20", which holds the six leaves "31" to "36". "11" is a second
        // top-level node with no children.
        StoreCatEntity women = cat("20", "女装", cat("31", "连衣裙"), cat("32", "衬衫"), cat("33", "外套"),
                cat("34", "裤装"), cat("35", "半身裙"), cat("36", "针织衫"));
        DiscountDetail detail = new DiscountDetail();
        detail.setStoreCatList(new ArrayList<StoreCatEntity>(Arrays.asList(cat("10", "服装", women), cat("11", "家电"))));
        CatIdEntity checked = new CatIdEntity();
        checked.setCatId("31");
        // Only "31" starts checked, so the count begins at one.
        detail.setCatIdList(new ArrayList<CatIdEntity>(Arrays.asList(checked)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IssueFieldActivity.class).putExtra("detail", detail);
        IssueFieldActivity activity = Robolectric.buildActivity(IssueFieldActivity.class, intent).setup().get();
        // Lets the list and its grids bind their items before the CheckBoxes are gathered.
        shadowOf(Looper.getMainLooper()).idle();
        collect(activity.findViewById(R.id.lv_field_list), boxes);
        assertEquals(6, boxes.size());
        return activity;
    }

    /**
     * Walks the whole view tree and adds CheckBoxes in child order, so list order follows
     * on-screen layout order.
     */
    private static void collect(View view, List<CheckBox> boxes) {
        if (view instanceof CheckBox) {
            boxes.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }

    /**
     * Flattens the returned cat id list to plain ids so it can be compared with a list literal.
     */
    private static List<String> ids(DiscountDetail detail) {
        List<String> ids = new ArrayList<String>();
        for (CatIdEntity catId : detail.getCatIdList()) {
            ids.add(catId.getCatId());
        }
        return ids;
    }

    @Test
    public void checksAtMostFiveAndReturnsThem() {
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        IssueFieldActivity activity = open(boxes);
        assertTrue(boxes.get(0).isChecked());
        // With "31" already checked, clicks on boxes 1 to 4 bring the count to five. The click on
        // box 5 would make six and is refused.
        for (int i = 1; i < 6; i++) {
            boxes.get(i).performClick();
        }
        assertFalse(boxes.get(5).isChecked());
        assertEquals("最多选择5个分类", ShadowToast.getTextOfLatestToast());
        // Unchecking "31" leaves the four boxes that were checked by clicks.
        boxes.get(0).performClick();

        activity.findViewById(R.id.ll_common_header_topright).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        DiscountDetail result = (DiscountDetail) shadowOf(activity).getResultIntent().getSerializableExtra("detail");
        assertEquals(Arrays.asList("32", "33", "34", "35"), ids(result));
    }

    @Test
    public void aRecycledCellShowsItsOwnCategorysCheck() {
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        IssueFieldActivity activity = open(boxes);
        // The box's parent is its cell, and the cell's parent is the GridView that holds all six
        // cells.
        android.widget.GridView grid = (android.widget.GridView) boxes.get(0).getParent().getParent();
        // Binds position 1 into a new view, reuses that view for position 0 (checked), then
        // rebinds position 1 into it. The box must then show position 1's own unchecked state and
        // not the value left by position 0.
        View cell = grid.getAdapter().getView(1, null, grid);
        grid.getAdapter().getView(0, cell, grid);
        grid.getAdapter().getView(1, cell, grid);
        assertFalse(((CheckBox) cell.findViewById(R.id.checkbox_field_item_thirdcategory)).isChecked());

        activity.findViewById(R.id.ll_common_header_topright).performClick();
        DiscountDetail result = (DiscountDetail) shadowOf(activity).getResultIntent().getSerializableExtra("detail");
        // Rebinding alone must not change the selection, so only the pre-checked id comes back.
        assertEquals(Arrays.asList("31"), ids(result));
    }

    @Test
    public void refusesToReturnWithNoCategory() {
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        IssueFieldActivity activity = open(boxes);
        // Unchecking the only checked box leaves no category selected.
        boxes.get(0).performClick();
        activity.findViewById(R.id.ll_common_header_topright).performClick();
        assertEquals("请至少选择一个分类", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open, so no result is returned.
        assertFalse(activity.isFinishing());
    }
}
