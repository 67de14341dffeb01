/*
 * Exercises the asynchronous file downloader against a local HTTP server, and then the tile
 * layout, loading dialog and tab host helpers. Download tests route every listener callback into
 * an Events recorder and block on MainLooper.waitFor until a terminal callback sets done. After
 * that they inspect the recorded events, the target file and the server's hit counts. Each test
 * stops its own server in a finally block.
 */
package lib.kaka.android.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.*;
import android.view.View;
import android.widget.*;


import java.io.File;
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

	/**
	 * Records each size and progress callback as text in order, so a test can compare the first
	 * and last entries with byte counts.
	 */
	static class Events implements AsyncDownloader.AsyncDownloaderListener {
		List<String> seen = new ArrayList<String>();
		/**
		 * Both flags are volatile because they are polled by the waiting loop while the downloader
		 * may set them from another thread. done marks either outcome and completed marks only
		 * success.
		 */
		volatile boolean completed, done;

		public void receivedBytes(int receivedBytes) {
			seen.add("received " + receivedBytes);
		}

		public void downloadCompleted() {
			completed = done = true;
		}

		public void downloadFailed(Exception ex) {
			seen.add("failed");
			done = true;
		}

		public void filesize(int filesize) {
			seen.add("size " + filesize);
		}
	}

	/**
	 * Runs one download to its end, success or failure, and returns the recorder. Passing a null
	 * authenticator means no credentials are set.
	 */
	static Events download(File target, String url, Authenticator auth) throws Exception {
		Events events = new Events();
		AsyncDownloader downloader = new AsyncDownloader(RuntimeEnvironment.getApplication(), target, events);
		downloader.setAuthenticator(auth);
		downloader.download(url);
		MainLooper.waitFor(() -> events.done);
		return events;
	}

	/** Answers path with body in two flushed parts, without Content-Length, pausing between them. */
	static void inParts(LocalHttpServer server, String path, final String body, final long pause) {
		server.on(path, (exchange, request) -> {
			// A length of 0 tells the server to stream the body without a fixed size. The split
			// below also requires a body of at least two characters.
			exchange.sendResponseHeaders(200, 0);
			java.io.OutputStream out = exchange.getResponseBody();
			out.write(body.substring(0, 2).getBytes("UTF-8"));
			out.flush();
			try {
				Thread.sleep(pause);
			} catch (InterruptedException e) {
			}
			out.write(body.substring(2).getBytes("UTF-8"));
			out.close();
		});
	}

	@Test
	public void downloaderKeepsAFileServedWithoutLengthOrOnOtherStorage() throws Exception {
		LocalHttpServer server = new LocalHttpServer();
		inParts(server, "/chunked.apk", "更新包内容", 0);
		try {
			File target = tmp.newFile("chunked.apk");
			assertTrue(download(target, server.url("/chunked.apk"), null).completed);
			assertEquals("更新包内容", FileUtils.readFileToString(target, "UTF-8"));

			File shm = new File("/dev/shm");
			// The temporary file sits in /dev/shm, a directory that is often on a separate
			// filesystem. The test needs that directory to be writable, because createTempFile
			// throws otherwise.
			File other = File.createTempFile("download", ".apk", shm);
			other.deleteOnExit();
			download(other, server.url("/chunked.apk"), null);
			assertEquals("更新包内容", FileUtils.readFileToString(other, "UTF-8"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void downloaderRunsOneTaskAtATimeAndACancelledOneLeavesTheNextAlone() throws Exception {
		LocalHttpServer server = new LocalHttpServer();
		inParts(server, "/old.apk", "旧的安装包", 400);
		inParts(server, "/new.apk", "新的安装包", 1000);
		try {
			File target = tmp.newFile("new.apk");
			Events events = new Events();
			AsyncDownloader downloader = new AsyncDownloader(RuntimeEnvironment.getApplication(), target, events);
			// The second identical request is issued while the first is still running. The hit
			// count of 1 checked below shows that only one task reached the server.
			downloader.download(server.url("/old.apk"));
			downloader.download(server.url("/old.apk"));
			// Waits for more than two progress events, which means the slow old download is
			// partway through, before cancelling it.
			MainLooper.waitFor(() -> events.seen.size() > 2);
			downloader.cancel();
			downloader.download(server.url("/new.apk"));
			MainLooper.waitFor(() -> events.done);
			assertEquals(1, server.hits("/old.apk"));
			// The target ends up holding the new body, so the cancelled task did not overwrite it
			// afterwards.
			assertEquals("新的安装包", FileUtils.readFileToString(target, "UTF-8"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void downloaderWritesTheFileOnlyWhenComplete() throws Exception {
		StringBuilder body = new StringBuilder();
		// Five three-byte UTF-8 characters repeated 300 times give a 4500-byte body. That is the
		// size expected first and the received count expected last.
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
			// After the 404 the target is gone, even though it held the earlier complete download.
			assertFalse(target.exists());
		} finally {
			server.stop();
		}
	}

	@Test
	public void tileLayoutWrapsRowsAndKeepsSingleSelection() {
		TileLayout tiles = new TileLayout(RuntimeEnvironment.getApplication());
		// A width of 300 fits three 100-pixel tiles per row. The third tile is placed at left 200,
		// the fourth wraps to left 0 and top 50, and two 50-pixel rows give a total height of 100.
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

		// Selecting tile 2 clears tile 1, and selecting the already selected tile again leaves
		// nothing selected, which reads as -1.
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
	public void tileLayoutMeasuresTilesWithoutPixelSizesByTheirContent() {
		TileLayout tiles = new TileLayout(RuntimeEnvironment.getApplication());
		tiles.setTilingWidth(300);
		for (int i = 0; i < 2; i++) {
			TextView tile = new TextView(RuntimeEnvironment.getApplication());
			tile.setText("瓷砖");
			// Tiles use wrap_content (-2), so their size comes from measuring the text. Two of
			// them fit side by side in 300, so the second tile stays in the first row.
			tile.setLayoutParams(new FrameLayout.LayoutParams(-2, -2));
			tiles.addView(tile);
		}
		assertTrue(tiles.getChildAt(0).getMeasuredWidth() <= 150);
		assertEquals(0, ((FrameLayout.LayoutParams) tiles.getChildAt(1).getLayoutParams()).topMargin);
	}

	@Test
	public void progressDialogInflatesItsLayoutWithItsTheme() {
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		int theme = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
		LoadingProgressDialog dialog = new LoadingProgressDialog(parent, theme, android.R.layout.simple_list_item_1);
		// Inflates the same layout through a wrapper carrying the same theme, giving the expected
		// text size for an exact comparison.
		TextView themed = (TextView) android.view.LayoutInflater.from(new android.view.ContextThemeWrapper(parent, theme))
				.inflate(android.R.layout.simple_list_item_1, null);
		assertEquals(themed.getTextSize(), ((TextView) dialog.findViewById(android.R.id.text1)).getTextSize(), 0);
	}

	@Test
	public void tabHostIsSetUpForTabsAndProgressDialogShowsLayout() {
		Activity parent = Robolectric.buildActivity(Activity.class).setup().get();
		TabHost tabHost = new TabHost(parent);
		LinearLayout box = new LinearLayout(parent);
		TabWidget tabs = new TabWidget(parent);
		// The framework ids are the ones TabHost setup looks up for its tab strip and content
		// frame.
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
		// No tab uses an activity as content, so the returned manager has no current activity.
		assertEquals(null, manager.getCurrentActivity());

		LoadingProgressDialog dialog = new LoadingProgressDialog(parent, android.R.style.Theme_Dialog,
				android.R.layout.simple_list_item_1);
		dialog.show();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(android.R.id.text1) instanceof TextView);
	}
}
