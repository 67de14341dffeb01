/*
 * One Robolectric test of the discover list against the ShopServerRule server: after logging in it
 * waits until the list holds every seeded post, checks the first row's title and that the error
 * layout is hidden, then adds a post dated today and refreshes. The new post must come first and
 * the count rise to eight.
 */
package com.belronex.shop.module.issue.ui;

import android.os.Looper;
import android.view.View;

import com.belronex.shop.R;
import com.belronex.shop.module.issue.DiscoverInfo;
import com.belronex.shop.testsupport.ShopServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stub.shopserver.ShopState;

import static com.belronex.shop.module.issue.ui.DiscountTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * 发现列表：显示服务器上的发现，下拉刷新
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverListActivityTest {

    @Rule
    public final ShopServerRule server = new ShopServerRule();

    @Test
    public void listsAndRefreshesTheServersPosts() throws Exception {
        server.loginAs("admin", "123456");
        DiscoverListActivity activity = Robolectric.buildActivity(DiscoverListActivity.class).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.lv_issue_list);
        await(() -> list.getAdapter().getCount() == server.state().discovers.size());
        // Idling lays out the rows so the first child exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getWrappedList().getChildAt(0);
        assertEquals("新店开业三重礼，进店即有惊喜",
                ((android.widget.TextView) first.findViewById(R.id.tv_discover_item_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_discover_item_center).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_issue_list_error).getVisibility());

        ShopState.Discover post = new ShopState.Discover();
        post.discoverId = "3100";
        post.title = "今日特价";
        post.state = "1";
        // Dated today in yyyy-MM-dd, the form the server's publishDate uses.
        post.publishDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        server.state().discovers.add(post);
        activity.onRefresh();
        await(() -> "今日特价".equals(((DiscoverInfo) list.getAdapter().getItem(0)).getTitle()));
        // Eight rows: the seeded posts plus the one just added.
        assertEquals(8, list.getAdapter().getCount());
    }
}
