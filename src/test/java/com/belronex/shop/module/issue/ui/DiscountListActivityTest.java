/*
 * Robolectric tests of the discount list against the ShopServerRule server, logged in as admin
 * before each test. open builds the screen and waits for an exact row count, so each caller must
 * know how many rows the server returns. scrollTo selects a row and reports an idle scroll state
 * to the activity, which loads the next page once the end is reached; with 20 rows a page, the
 * four seeded discounts plus 21 added give 20 rows, then 25. menu taps a row's more button and
 * then an item in the latest popup, whose status and delete actions are checked against ShopState.
 */
package com.belronex.shop.module.issue.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.module.issue.DiscountInfo;
import com.belronex.shop.testsupport.ShopServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stub.shopserver.ShopState;

import static com.belronex.shop.module.issue.ui.DiscountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * 折扣列表：分页、刷新、空白页、打开编辑、上下线和删除
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountListActivityTest {

    @Rule
    public final ShopServerRule server = new ShopServerRule();

    private DiscountListActivity activity;
    private StickyListHeadersListView list;

    @Before
    public void login() {
        server.loginAs("admin", "123456");
    }

    private void open(int rows) throws Exception {
        activity = Robolectric.buildActivity(DiscountListActivity.class).setup().get();
        list = (StickyListHeadersListView) activity.findViewById(R.id.lv_issue_list);
        await(() -> list.getAdapter().getCount() == rows);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((DiscountInfo) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /** 点行里的“更多”, 再点弹出菜单中的一项 */
    private void menu(int position, int itemId) {
        // Selecting and idling lays the row out; the wrapped ListView holds only visible children,
        // hence the offset by the first visible position.
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView rows = list.getWrappedList();
        rows.getChildAt(position - rows.getFirstVisiblePosition()).findViewById(R.id.rl_discount_item_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(itemId).performClick();
    }

    /** 服务器再加count条已上线的促销 */
    private void addDiscounts(int count) {
        for (int i = 1; i <= count; i++) {
            ShopState.Discount d = new ShopState.Discount();
            // Ids run "501" to "50" plus count, so 21 discounts end at "5021".
            d.discountId = "50" + i;
            d.title = "促销" + i;
            d.status = "1";
            d.publishDate = "2000-01-01";
            server.state().discounts.add(d);
        }
    }

    /** 滚到该行停下：列表向活动报告滚动停止 */
    private void scrollTo(int position) {
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Calls the activity's scroll listener directly with the idle state, after the selection
        // has brought the target row into view.
        activity.onScrollStateChanged(list.getWrappedList(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void pagesAndRefreshesTheServersDiscounts() throws Exception {
        // 21 added plus the four seeded make 25: a first page of 20, then the remaining 5 after
        // scrolling to row 19.
        addDiscounts(21);
        open(20);
        assertEquals("男装夹克特惠", titles().get(0));

        // 滚到底加载第二页
        scrollTo(19);
        await(() -> list.getAdapter().getCount() == 25);

        server.state().discount("2005").title = "男装夹克五折";
        // A refresh reloads only the first page, so the count drops back from 25 to 20 with the
        // changed title.
        activity.onRefresh();
        await(() -> "男装夹克五折".equals(titles().get(0)));
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void aFailedRefreshKeepsThePagesShownForTheNextLoad() throws Exception {
        // 41 added plus four seeded make 45: pages of 20 and 20, then 5 more.
        addDiscounts(41);
        open(20);
        scrollTo(19);
        await(() -> list.getAdapter().getCount() == 40);

        // The server answers 500 until the status is set back to 0.
        server.server().setFailStatus(500);
        ShadowToast.reset();
        activity.onRefresh();
        await(() -> ShadowToast.getLatestToast() != null);
        server.server().setFailStatus(0);
        // After the failed refresh the 40 rows stay, and the next load fetches the third page,
        // reaching 45 rather than starting over at 20.
        scrollTo(39);
        await(() -> list.getAdapter().getCount() > 40);
        assertEquals(45, list.getAdapter().getCount());
    }

    @Test
    public void showsTheEmptyLayoutWithoutDiscounts() throws Exception {
        // With no discounts on the server the empty layout shows its message.
        server.state().discounts.clear();
        activity = Robolectric.buildActivity(DiscountListActivity.class).setup().get();
        TextView message = (TextView) activity.findViewById(R.id.tv_empty_layout_message);
        await(() -> "暂无数据".equals(message.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_issue_list_error).getVisibility());
    }

    @Test
    public void changesStatusAndDeletesThroughTheServer() throws Exception {
        open(4);
        // Rows are located by title because their order comes from the server.
        int spring = titles().indexOf("春季新品全场八折");
        // Discount 2001 starts at status "1", so this action takes it to "0" both in the row and
        // on the server.
        menu(spring, R.id.popup_more_update);
        await(() -> "0".equals(((DiscountInfo) list.getAdapter().getItem(spring)).getStatus()));
        assertEquals("0", server.state().discount("2001").status);

        // Deleting row 0 sets status "2" on the server and drops the row, leaving three.
        menu(0, R.id.popup_more_delete);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("2", server.state().discount("2005").status);
        assertFalse(titles().contains("男装夹克特惠"));
    }

    @Test
    public void goingOnlineOpensTheEditScreenWhosePublishBringsItBackOnline() throws Exception {
        open(4);
        int spring = titles().indexOf("春季新品全场八折");
        menu(spring, R.id.popup_more_update);
        await(() -> "0".equals(((DiscountInfo) list.getAdapter().getItem(spring)).getStatus()));
        // 菜单用过后, 同一行“更多”的第一下只清除弹出标记
        ListView rows = list.getWrappedList();
        rows.getChildAt(spring - rows.getFirstVisiblePosition()).findViewById(R.id.rl_discount_item_more).performClick();
        // On a discount with status "0" the same action opens the edit screen instead of changing
        // status directly.
        menu(spring, R.id.popup_more_update);
        DiscountIssueActivity edit = Robolectric.buildActivity(DiscountIssueActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> ((ViewGroup) edit.findViewById(R.id.single_checkbox_fields)).getChildCount() > 0);
        // Publishing from the edit screen starts the discount list again; a fresh list built from
        // that intent shows the discount back at status "1".
        edit.onSaveClick(null);
        await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        activity = Robolectric.buildActivity(DiscountListActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        list = (StickyListHeadersListView) activity.findViewById(R.id.lv_issue_list);
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals("1", ((DiscountInfo) list.getAdapter().getItem(titles().indexOf("春季新品全场八折"))).getStatus());
    }

    @Test
    public void opensADiscountToEditUnlessPublishedFromAComputer() throws Exception {
        open(4);
        // The item click passes no view; the started intent carries the discount's id and status
        // as extras.
        list.getWrappedList().performItemClick(null, titles().indexOf("周末女装专场活动"), 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscountIssueActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2002", edit.getStringExtra("discountId"));
        assertEquals("1", edit.getStringExtra("discountStatus"));

        // This discount is marked as published from a computer, so a toast shows instead of an
        // edit screen.
        list.getWrappedList().performItemClick(null, titles().indexOf("女鞋换季清仓"), 0);
        assertEquals("该折扣由电脑端发布，请在电脑端编辑", ShadowToast.getTextOfLatestToast());
    }
}
