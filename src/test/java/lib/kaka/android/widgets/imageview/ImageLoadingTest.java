/*
 * Drives the image loading stack against a local server that serves a 40 by 20 red PNG, and
 * answers 404 for another path. Tests check the disk and memory caches through server hit counts
 * and identity of drawables. The App subclass is the configured application, so
 * RuntimeEnvironment.getApplication() can be cast to it to reach the shared bitmap cache. Loads
 * block on MainLooper.waitFor until a terminal callback or view state is reached.
 */
package lib.kaka.android.widgets.imageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;


import java.io.*;
import java.util.ArrayList;
import java.util.List;

import lib.kaka.android.LocalHttpServer;
import lib.kaka.android.MainLooper;
import lib.kaka.android.lang.AsyncImageLoader;
import lib.kaka.android.lang.KaKaApplicationHelper;
import lib.kaka.android.mvc.*;
import lib.kaka.android.utils.DigitalUtils;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ImageLoadingTest.App.class)
public class ImageLoadingTest {

	/**
	 * Supplies a plain helper so that the KaKaApplication base class can start in tests.
	 */
	public static class App extends KaKaApplication {
		protected KaKaApplicationHelper getApplicationHelper() {
			return new KaKaApplicationHelper();
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	LocalHttpServer server;
	byte[] png;

	static class Recorder extends ImageLoader.ImageLoaderCallback {
		List<String> events = new ArrayList<String>();
		Bitmap bitmap;
		Throwable error;

		public void onImageLoadingStarted(ImageLoader manager) {
			events.add("started");
		}

		public void onImageLoadingFailed(ImageLoader manager, Throwable throwable) {
			error = throwable;
			events.add("failed");
		}

		public void onImageLoadingEnded(ImageLoader manager, Bitmap bitmap) {
			this.bitmap = bitmap;
			events.add("ended");
		}

		/**
		 * Records progress only once, when the received count reaches the total, so the event list
		 * stays the same however the body is split into reads.
		 */
		public void onReceivingBytes(int totalBytes, int receivedBytes) {
			if (receivedBytes == totalBytes) {
				events.add("received " + totalBytes);
			}
		}

		boolean done() {
			return events.contains("ended") || events.contains("failed");
		}
	}

	/**
	 * Blocks until the loader reports either ended or failed. A null processor leaves the bitmap
	 * as decoded.
	 */
	static Recorder load(ImageLoader loader, String url, ImageProcessor processor) throws Exception {
		Recorder r = new Recorder();
		loader.loadImage(url, r, processor);
		MainLooper.waitFor(() -> r.done());
		return r;
	}

	@Before
	public void setUp() throws Exception {
		Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		png = out.toByteArray();
		server = new LocalHttpServer().on("/logo.png", (exchange, request) -> {
				// Sends the exact PNG length, so the loader knows the total size for its progress
				// callback.
				exchange.sendResponseHeaders(200, png.length);
				OutputStream body = exchange.getResponseBody();
				body.write(png);
				body.close();
		}).reply("/missing.png", 404, "");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void imageLoaderDownloadsCachesAndProcesses() throws Exception {
		File cache = tmp.newFolder("cache");
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), cache);
		String url = server.url("/logo.png");
		Recorder r = load(loader, url, null);
		assertEquals("[started, received " + png.length + ", ended]", r.events.toString());
		assertEquals(40, r.bitmap.getWidth());
		// The disk cache file is named by the MD5 of the full URL.
		assertTrue(new File(cache, DigitalUtils.md5(url)).exists());

		// the disk cache answers without the server, and the processor reshapes the image
		r = load(loader, url, new ScaleImageProcessor(10, 10, ImageView.ScaleType.FIT_XY));
		// Scaling to 10 by 10 with FIT_XY gives a height of 10, while the server still counts a
		// single hit.
		assertEquals(10, r.bitmap.getHeight());
		assertEquals(1, server.hits("/logo.png"));

		File local = tmp.newFile("local.png");
		FileOutputStream fos = new FileOutputStream(local);
		fos.write(png);
		fos.close();
		// A file URL is read from local storage and keeps the source height of 20.
		assertEquals(20, load(loader, "file://" + local.getAbsolutePath(), null).bitmap.getHeight());

		// A loader with no cache folder still delivers a bitmap.
		assertNotNull(load(new ImageLoader(RuntimeEnvironment.getApplication(), null), url, null).bitmap);
		Recorder missing = load(loader, server.url("/missing.png"), null);
		assertEquals("failed", missing.events.get(missing.events.size() - 1));
		assertNotNull(missing.error);
	}

	@Test
	public void asyncImageViewShowsImageAndSharesTheMemoryCache() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		List<String> events = new ArrayList<String>();
		AsyncImageView view = new AsyncImageView(app);
		view.setOnImageViewLoadListener(new AsyncImageView.OnImageViewLoadListener() {
			public void onLoadingStarted(AsyncImageView imageView) {
				events.add("started");
			}

			public void onLoadingEnded(AsyncImageView imageView, Bitmap bitmap) {
				events.add("ended");
			}

			public void onLoadingFailed(AsyncImageView imageView, Throwable throwable) {
				events.add("failed");
			}
		});
		String url = server.url("/logo.png");
		view.loadImage(url, tmp.newFolder("images"));
		MainLooper.waitFor(() -> view.isLoaded());
		assertEquals("[started, ended]", events.toString());
		BitmapDrawable shown = (BitmapDrawable) view.getDrawable();
		assertEquals(40, shown.getBitmap().getWidth());

		AsyncImageView second = new AsyncImageView(app);
		// The drawable is compared before any waiting. The memory cache must therefore answer at
		// once, with the same drawable object, and make no new request.
		second.loadImageWithoutCache(url);
		assertSame("served from the memory cache", shown, second.getDrawable());
		assertEquals(1, server.hits("/logo.png"));

		BitmapCache cache = app.getCacheForBitmap();
		// After a low-memory signal the entry for that URL is gone from the shared cache.
		app.onLowMemory();
		assertNull(cache.get(url));

		AsyncImageView broken = new AsyncImageView(app);
		broken.loadImageWithoutCache(server.url("/missing.png"));
		// The 404 ends loading without setting any drawable.
		MainLooper.waitFor(() -> !broken.isLoading());
		assertNull(broken.getDrawable());
	}

	/** Serves the test image at path after a pause. */
	void servePng(String path, final long pause) {
		// The pause comes before the headers, so the client waits that long for any response.
		server.on(path, (exchange, request) -> {
			try {
				Thread.sleep(pause);
			} catch (InterruptedException e) {
			}
			exchange.sendResponseHeaders(200, png.length);
			exchange.getResponseBody().write(png);
		});
	}

	@Test
	public void imageLoaderDownloadsWithoutAnExistingCacheFolder() throws Exception {
		// The cache folder is never created, and the download must still produce the bitmap.
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "absent"));
		assertEquals(40, load(loader, server.url("/logo.png"), null).bitmap.getWidth());
	}

	@Test
	public void loadWithoutMemoryCacheCachesUnderTheNewUrl() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		servePng("/b.png", 0);
		AsyncImageView view = new AsyncImageView(app);
		view.loadImage(server.url("/logo.png"), null);
		MainLooper.waitFor(() -> view.isLoaded());
		view.loadImageWithoutMemoryCache(server.url("/b.png"), null);
		MainLooper.waitFor(() -> view.isLoaded());
		// The drawable shown for the second URL is the one stored in the memory cache under that
		// URL.
		assertSame(view.getDrawable(), app.getCacheForBitmap().get(server.url("/b.png")));
	}

	@Test
	public void tapsWhileLoadingStartOneDownload() throws Exception {
		servePng("/tap.png", 200);
		AsyncImageView view = new AsyncImageView(RuntimeEnvironment.getApplication());
		// With auto download off, loadImage waits for a click. Two clicks while the 200 ms
		// response is pending must start only one request.
		view.setAutoDownload(false);
		view.loadImage(server.url("/tap.png"), null);
		view.performClick();
		view.performClick();
		MainLooper.waitFor(() -> view.isLoaded());
		// Gives a stray second request time to reach the server before the hits are counted.
		Thread.sleep(100);
		assertEquals(1, server.hits("/tap.png"));
	}

	@Test
	public void cancelledImageRequestLoadsAgain() throws Exception {
		List<String> events = new ArrayList<String>();
		ImageRequest request = new ImageRequest(server.url("/logo.png"), new ImageRequest.ImageRequestCallback() {
			public void onImageRequestStarted(ImageRequest r) {
			}

			public void onImageRequestEnded(ImageRequest r, Bitmap bitmap) {
				events.add("ended");
			}

			public void onImageRequestFailed(ImageRequest r, Throwable exception) {
			}

			public void onImageRequestCancelled(ImageRequest r) {
				events.add("cancelled");
			}

			public void onReceivingBytes(int totalBytes, int receivedBytes) {
			}
		}, null);
		// Loading, cancelling and loading again must still end with a delivered bitmap.
		request.load(RuntimeEnvironment.getApplication());
		request.cancel();
		request.load(RuntimeEnvironment.getApplication());
		MainLooper.waitFor(() -> events.contains("ended"));
	}

	@Test
	public void memoryCacheRecyclesDroppedRecyclingDrawables() {
		App app = (App) RuntimeEnvironment.getApplication();
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(app.getResources(), bitmap);
		BitmapCache cache = app.getCacheForBitmap();
		cache.put("k", drawable);
		assertSame(drawable, cache.get("k"));
		assertTrue(!bitmap.isRecycled());
		// Flushing the cache recycles the bitmap of a recycling drawable it holds.
		cache.flush();
		assertTrue(bitmap.isRecycled());
	}

	@Test
	public void deprecatedAsyncImageLoaderDeliversWithItsPosition() throws Exception {
		List<Object> loaded = new ArrayList<Object>();
		// The position 3 passed in is handed back with the image, so the expected result pairs it
		// with the height 20.
		lib.kaka.android.widgets.image.loader.AsyncImageLoader.asyncLoadImage(server.url("/logo.png"), 3,
				new AsyncImageLoader.AsyncImageLoaderCallback() {
					public void imageLoaded(int position, Bitmap image) {
						loaded.add(position);
						loaded.add(image.getHeight());
					}
				}, tmp.newFolder("legacy"));
		MainLooper.waitFor(() -> !loaded.isEmpty());
		assertEquals("[3, 20]", loaded.toString());
	}

	@Test
	public void viewBoundsProcessorFitsTheParentWidthAndCancelledRequestsEndQuietly() {
		App app = (App) RuntimeEnvironment.getApplication();
		android.widget.FrameLayout parent = new android.widget.FrameLayout(app);
		parent.setPadding(10, 0, 10, 0);
		AsyncImageView view = new AsyncImageView(app);
		parent.addView(view, new android.widget.FrameLayout.LayoutParams(-1, -2));
		// The parent is 500 wide with 10 pixels of padding on each side, leaving 480. A 1000 by
		// 600 image scaled by 0.48 becomes 480 by 288.
		parent.layout(0, 0, 500, 800);
		Bitmap fitted = new ViewBoundsProcessor(view).processImage(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888));
		assertEquals(480, fitted.getWidth());
		assertEquals(288, fitted.getHeight());

		List<String> events = new ArrayList<String>();
		server.on("/slow.png", (exchange, request) -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			LocalHttpServer.send(exchange, 200, "late");
		});
		ImageRequest request = new ImageRequest(server.url("/slow.png"), new ImageRequest.ImageRequestCallback() {
			public void onImageRequestStarted(ImageRequest r) {
			}

			public void onImageRequestEnded(ImageRequest r, Bitmap bitmap) {
				events.add("ended");
			}

			public void onImageRequestFailed(ImageRequest r, Throwable exception) {
				events.add("failed");
			}

			public void onImageRequestCancelled(ImageRequest r) {
				events.add("cancelled");
			}

			public void onReceivingBytes(int totalBytes, int receivedBytes) {
			}
		}, null);
		request.load(app);
		request.cancel();
		// A second cancel must not report again. The event list is checked right after draining
		// the main looper, and only one cancellation is expected.
		request.cancel();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("[cancelled]", events.toString());
	}
}
