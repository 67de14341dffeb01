/*
 * Robolectric tests of the discount publish and edit screen against the ShopServerRule server,
 * logged in as admin before each test. open builds the screen, optionally for an existing discount
 * id, and waits until the category check boxes are filled from the server's detail. save clears
 * toasts, calls the save handler and waits until the screen either finishes or shows a toast.
 * pickAndCrop answers the photo picker and then the crop request by writing the cropped bytes to
 * the crop output file. Each test then reads the server's ShopState to check what was stored.
 */
package com.belronex.shop.module.issue.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.andexert.calendarlistview.library.SimpleMonthAdapter.CalendarDay;
import com.belronex.shop.R;
import com.belronex.shop.module.issue.CatIdEntity;
import com.belronex.shop.module.issue.DiscountDetail;
import com.belronex.shop.module.issue.DiscountInfo;
import com.belronex.shop.module.issue.IssuePhotoInfo;
import com.belronex.shop.module.main.ui.MainActivity;
import com.belronex.shop.module.member.ui.AppFlow;
import com.belronex.shop.testsupport.ShopServerRule;
import com.belronex.shop.utils.ImageChooserUtils;
import com.belronex.shop.widget.SubGridView;
import com.belronex.shop.widget.photopicker.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stub.shopserver.ShopState;

import static com.belronex.shop.module.issue.ui.DiscountTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发布或编辑折扣：标题、裁剪后的主图、分类、有效期，保存后由服务器保存
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountIssueActivityTest {

    /**
     * One day in milliseconds (86,400,000), used to place validity dates relative to now.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * Gives each test the server and its mutable ShopState, which the tests both seed before
     * opening a screen and inspect after saving.
     */
    @Rule
    public final ShopServerRule server = new ShopServerRule();

    private DiscountIssueActivity activity;

    @Before
    public void login() {
        server.loginAs("admin", "123456");
    }

    /**
     * A null discountId leaves the id extra out, giving a blank form for a new discount; otherwise
     * the screen loads that discount.
     */
    private void open(String discountId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscountIssueActivity.class);
        if (discountId != null) {
            intent.putExtra(DiscountIssueActivity.DISCOUNT_KEY_ID, discountId);
        }
        activity = Robolectric.buildActivity(DiscountIssueActivity.class, intent).setup().get();
        // 详情(含分类树)返回后分类栏才有内容
        await(() -> ((android.view.ViewGroup) activity.findViewById(R.id.single_checkbox_fields)).getChildCount() > 0);
    }

    private EditText title() {
        return (EditText) activity.findViewById(R.id.et_discount_title);
    }

    /**
     * Takes the next queued for-result intent off the shadow's queue, so two calls return two
     * different started activities.
     */
    private ShadowActivity.IntentForResult nextForResult() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    private void save() throws Exception {
        // Without the reset, a toast from an earlier step would end the wait below at once.
        ShadowToast.reset();
        activity.onSaveClick(null);
        // Success finishes the activity and a rejected form shows a toast, so waiting for either
        // covers both outcomes.
        await(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
    }

    /**
     * Formats in the default time zone as yyyyMMdd, the form the server stores in startDate and
     * validDate.
     */
    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time));
    }

    /** 主图: 选择页选一张, 裁剪应用把裁剪结果写进cutPhoto */
    private void pickAndCrop(byte[] cropped) throws Exception {
        // The placeholder opens the photo picker limited to one photo.
        activity.findViewById(R.id.ll_discount_main_image_default).performClick();
        ShadowActivity.IntentForResult picker = nextForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(1, picker.intent.getIntExtra(PhotoPickerActivity.EXTRA_MAX_COUNT, 0));
        File picked = new File(activity.getFilesDir(), "picked.jpg");
        // The picked path must name a real file; the upload is later checked against the cropped
        // bytes, not these three.
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<String>(Arrays.asList(picked.getPath()))));
        // Once the picker returns, the activity asks the crop action to crop the picked file into
        // ImageChooserUtils.cutPhoto.
        Intent crop = nextForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(ImageChooserUtils.cutPhoto, output);
        // Plays the crop app's part: the result below carries no data intent, so the shown and
        // uploaded image can only come from this output file.
        Files.write(new File(output.getPath()).toPath(), cropped);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_discount_main_image).getVisibility());
    }

    @Test
    public void publishesANewDiscountFromTheAppsStart() throws Exception {
        // 应用启动 -> 首页“发布” -> 发布菜单“优惠活动”
        MainActivity main = AppFlow.start(server);
        SubGridView grid = (SubGridView) main.findViewById(R.id.gv_home_function);
        // Position 0 of the home function grid opens the issue menu.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        IssueMenuActivity menu = AppFlow.next(main, IssueMenuActivity.class);
        menu.findViewById(R.id.tv_issue_menu_discount).performClick();
        activity = AppFlow.next(menu, DiscountIssueActivity.class);
        await(() -> ((android.view.ViewGroup) activity.findViewById(R.id.single_checkbox_fields)).getChildCount() > 0);
        title().setText("夏季清仓五折");

        // 预览主图并在查看页删除: 回到未选主图, 不能发布
        pickAndCrop(new byte[]{1});
        activity.findViewById(R.id.iv_discount_main_image).performClick();
        ShadowActivity.IntentForResult viewer = nextForResult();
        assertEquals(IssuePhotoActivity.class.getName(), viewer.intent.getComponent().getClassName());
        IssuePhotoInfo shown = (IssuePhotoInfo) viewer.intent.getSerializableExtra("photoList");
        assertEquals("file://" + ImageChooserUtils.cutPhoto.getPath(), shown.issuePhotoList.get(0));
        // Returning an emptied list is how the viewer reports a deleted photo, which puts the
        // placeholder back.
        shown.issuePhotoList.clear();
        shadowOf(activity).receiveResult(viewer.intent, Activity.RESULT_OK, new Intent().putExtra("photoList", shown));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_discount_main_image_default).getVisibility());
        save();
        assertEquals("请添加主图片", ShadowToast.getTextOfLatestToast());

        byte[] cropped = {9, 8, 7, 6};
        // Distinct bytes from the first crop, so the upload check below can tell which file was
        // sent.
        pickAndCrop(cropped);

        // 分类和有效期
        activity.onFieldsClick(null);
        // The fields screen receives the form's current DiscountDetail under DISCOUNT_KEY_DETAIL.
        ShadowActivity.IntentForResult fields = nextForResult();
        DiscountDetail detail = (DiscountDetail) fields.intent.getSerializableExtra(DiscountIssueActivity.DISCOUNT_KEY_DETAIL);
        // 未选分类时默认取第一个有子分类的二级分类(男装)的前5个
        assertEquals(5, detail.getCatIdList().size());
        assertEquals("111", detail.getCatIdList().get(0).getCatId());
        // Narrows the categories to the single id 121 before handing the detail back under the
        // "detail" extra.
        CatIdEntity catId = new CatIdEntity();
        catId.setCatId("121");
        detail.setCatIdList(new ArrayList<CatIdEntity>(Arrays.asList(catId)));
        shadowOf(activity).receiveResult(fields.intent, Activity.RESULT_OK, new Intent().putExtra("detail", detail));
        activity.onValidateClick(null);
        ShadowActivity.IntentForResult days = nextForResult();
        assertEquals(IssueDayPickerActivity.class.getName(), days.intent.getComponent().getClassName());
        // Validity runs from one day after now to seven days after, so with the saved dates
        // compared through day() both must match exactly.
        long now = System.currentTimeMillis();
        shadowOf(activity).receiveResult(days.intent, Activity.RESULT_OK, new Intent()
                .putExtra("startDate", new CalendarDay(now + DAY)).putExtra("endDate", new CalendarDay(now + 7 * DAY)));

        save();
        assertTrue(activity.isFinishing());
        // A newly published discount is appended, so it is the last entry in the server's list.
        ShopState.Discount saved = server.state().discounts.get(server.state().discounts.size() - 1);
        assertEquals("夏季清仓五折", saved.title);
        // A new discount is stored with tag "0"; the edit test below expects "1".
        assertEquals("0", saved.tag);
        assertEquals(day(now + DAY), saved.startDate);
        assertEquals(day(now + 7 * DAY), saved.validDate);
        assertEquals("121", saved.catIdList.get(0).catId);
        assertEquals(1, saved.catIdList.size());
        // The stored image name is the part of imageUrl after the last '/', which keys the
        // uploaded bytes in imageFiles.
        String image = saved.imageUrl.substring(saved.imageUrl.lastIndexOf('/') + 1);
        assertArrayEquals(cropped, server.state().imageFiles.get(image));

        // 发布后打开的折扣列表显示它
        StickyListHeadersListView list = (StickyListHeadersListView)
                AppFlow.next(activity, DiscountListActivity.class).findViewById(R.id.lv_issue_list);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals("夏季清仓五折", ((DiscountInfo) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void editsAnExistingDiscount() throws Exception {
        // 服务器给出https的主图地址: 显示它, 不当作本地文件上传
        String image = server.server().getBaseUrl().replace("http://", "https://") + "/upload/2002.jpg";
        // Seeded before open so the screen loads this remote URL as the discount's main image.
        server.state().discount("2002").imageUrl = image;
        open("2002");
        assertEquals("周末女装专场活动", title().getText().toString());
        // The image view's tag holds the remote URL that the screen keeps for saving.
        assertEquals(image, activity.findViewById(R.id.iv_discount_main_image).getTag());
        title().setText("周末女装专场满减");
        save();
        assertTrue(activity.isFinishing());
        ShopState.Discount saved = server.state().discount("2002");
        assertEquals("周末女装专场满减", saved.title);
        assertEquals("1", saved.tag);
        assertEquals(image, saved.imageUrl);
        // Categories loaded with the detail are saved back unchanged; the second one is 122.
        assertEquals("122", saved.catIdList.get(1).catId);
    }

    @Test
    public void checksTheFormAndAsksBeforeLeavingEdits() throws Exception {
        open("2001");
        // An empty title is checked first and rejects the save with its own toast.
        title().setText("");
        save();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        title().setText("春季新品全场七折");
        activity.onValidateClick(null);
        long now = System.currentTimeMillis();
        // A range from nine to two days ago lies wholly in the past, so the save is rejected as
        // expired.
        shadowOf(activity).receiveResult(nextForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("startDate", new CalendarDay(now - 9 * DAY)).putExtra("endDate", new CalendarDay(now - 2 * DAY)));
        save();
        assertEquals("有效期已过，请重新选择", ShadowToast.getTextOfLatestToast());
        // Both saves were rejected, so the server still holds the old title while the field shows
        // the new one.
        assertEquals("春季新品全场八折", server.state().discount("2001").title);

        // 有未保存的修改: 返回先确认
        activity.onTopLeftClick(null);
        assertFalse(activity.isFinishing());
        // The positive button confirms leaving and discards the edits.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(activity.isFinishing());
    }
}
