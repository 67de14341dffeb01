package lib.kaka.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.*;
import android.view.View;
import android.widget.*;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.LocalHttpServer;
import lib.kaka.android.MainLooper;
import lib.kaka.android.rpc.Authenticator;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static class Events implements AsyncDownloader.AsyncDownloaderListener {
		List<String> seen = new ArrayList<String>();
		volatile boolean completed;

		public void receivedBytes(int receivedBytes) {
			seen.add("received " + receivedBytes);
		}

		public void downloadCompleted() {
			completed = true;
		}

		public void downlaodFailed(Exception ex) {
			seen.add("failed");
		}

		public void filesize(int filesize) {
			seen.add("size " + filesize);
		}
	}

	static Events download(File target, String url, Authenticator auth) throws Exception {
		Events events = new Events();
		AsyncDownloader downloader = new AsyncDownloader(RuntimeEnvironment.getApplication(), target, events);
		downloader.setAuthenticator(auth);
		downloader.download(url);
		MainLooper.waitFor(() -> events.completed);
		return events;
	}

	@Test
	public void downloaderWritesTheFileOnlyWhenComplete() throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			body.append("版本更新包");
		}
		LocalHttpServer server = new LocalHttpServer().reply("/app.apk", 200, body.toString()).reply("/gone.apk", 404, "");
		try {
			File target = tmp.newFile("app.apk");
			Events events = download(target, server.url("/app.apk"), new Authenticator("a", "b"));
			int size = body.toString().getBytes("UTF-8").length;
			assertEquals("size " + size, events.seen.get(0));
			assertEquals("received " + size, events.seen.get(events.seen.size() - 1));
			assertEquals(body.toString(), FileUtils.readFileToString(target, "UTF-8"));
			assertEquals("Basic YTpi", server.requests.get(0).headers.getFirst("Authorization"));

			Events failed = download(target, server.url("/gone.apk"), null);
			assertTrue(failed.seen.contains("failed"));
			assertFalse(target.exists());
		} finally {
			server.stop();
		}
	}

	@Test
	public void tileLayoutWrapsRowsAndKeepsSingleSelection() {
		TileLayout tiles = new TileLayout(RuntimeEnvironment.getApplication());
		tiles.setTilingWidth(300);
		for (int i = 0; i < 4; i++) {
			View tile = new View(RuntimeEnvironment.getApplication());
			tile.setLayoutParams(new FrameLayout.LayoutParams(100, 50));
			tiles.addView(tile);
		}
		FrameLayout.LayoutParams fourth = (FrameLayout.LayoutParams) tiles.getChildAt(3).getLayoutParams();
		assertEquals(0, fourth.leftMargin);
		assertEquals(50, fourth.topMargin);
		assertEquals(200, ((FrameLayout.LayoutParams) tiles.getChildAt(2).getLayoutParams()).leftMargin);
		assertEquals(100, tiles.getTotalHeight());

		tiles.setSingleSelect(1);
		tiles.setSingleSelect(2);
		assertFalse(tiles.getChildAt(1).isSelected());
		assertTrue(tiles.getChildAt(2).isSelected());
		tiles.setSingleSelect(2);
		assertEquals(-1, tiles.getSingleSelection());
		tiles.removeAllViews();
		assertFalse(tiles.isTilingCompleted());
	}

	@Test
	public void tabHostIsSetUpForTabsAndProgressDialogShowsLayout() {
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		TabHost tabHost = new TabHost(parent);
		LinearLayout box = new LinearLayout(parent);
		TabWidget tabs = new TabWidget(parent);
		tabs.setId(android.R.id.tabs);
		FrameLayout content = new FrameLayout(parent);
		content.setId(android.R.id.tabcontent);
		box.addView(tabs);
		box.addView(content);
		tabHost.addView(box);
		LocalActivityManager manager = TabHostBuilder.setupTabHost(parent, null, tabHost);
		// (an activity as tab content needs ActivityThread.startActivityNow, which Robolectric lacks)
		for (final String tag : new String[] { "首页", "我的" }) {
			tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(new TextView(parent)).setContent(
					new TabHost.TabContentFactory() {
						public View createTabContent(String t) {
							TextView page = new TextView(tabHost.getContext());
							page.setText(t);
							return page;
						}
					}));
		}
		tabHost.setCurrentTabByTag("我的");
		assertEquals("我的", ((TextView) tabHost.getCurrentView()).getText());
		assertEquals(null, manager.getCurrentActivity());

		LoadingProgressDialog dialog = new LoadingProgressDialog(parent, android.R.style.Theme_Dialog,
				android.R.layout.simple_list_item_1);
		dialog.show();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(android.R.id.text1) instanceof TextView);
	}
}
