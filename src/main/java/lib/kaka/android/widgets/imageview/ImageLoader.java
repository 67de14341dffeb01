package lib.kaka.android.widgets.imageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lib.kaka.android.utils.AndroidUtils;
import lib.kaka.android.utils.DigitalUtils;
import lib.kaka.android.lang.entity.Size;
import lib.kaka.android.log.LogUtils;
import lib.kaka.android.mvc.ApplicationManager;
import lib.kaka.android.rpc.Authenticator;
import lib.kaka.android.widgets.image.BitmapUtils;

import org.apache.commons.io.IOUtils;

/**
 * Android图片后台加载处理器<br>
 * 可使用该类提供的的接口进行异步加载<br>
 * 并且可以注入图片处理器用于在加载过程中对图片做额外的处理<br>
 */
public class ImageLoader {
	private static final String TAG = ImageLoader.class.getSimpleName();
	private static final int CORE_POOL_SIZE = 5;
	/**
	 * Message codes sent by ImageFetcher and dispatched by ImageHandler.handleMessage; each load
	 * sends ON_START first and ends with either ON_FAIL or ON_END.
	 */
	private static final int ON_START = 0x100;
	private static final int ON_FAIL = 0x101;
	private static final int ON_END = 0x102;
	private static final int ON_RECEIVING = 0x103;

	private static final int BUFFERED_SIZE = 128 * 1024;

	/**
	 * Static, so the first loader constructed picks the executor and every later loader reuses it.
	 */
	private static ExecutorService executorService;
	private BitmapFactory.Options defaultOptions;
	private File cacheFolder; // 缓存文件目录
	private Authenticator authenticator;
	private Size maxImageSize;

	/**
	 * Global switch read in decodeFromFile for every loader; when false, images are decoded at
	 * full size.
	 */
	public static boolean maxImageSizeEnabled = true;

	/**
	 * 构建一个新的图片加载器,如果调用Application在AndroidManifest.xml中配置则会共用一个线程池
	 * 
	 * @param context
	 *            Context
	 * @param cacheFolder
	 *            缓存文件目录
	 */
	public ImageLoader(Context context, File cacheFolder) {
		// The screen size is read from the first context only and scaled by 1.2, so 1080x1920
		// becomes 1296x2304.
		if (screenSize == null) {
			Size size = AndroidUtils.getScreenSize(context);
			float newWidth = size.width * 1.2f;
			float newHeight = size.height * 1.2f;
			screenSize = new Size((int) newWidth, (int) newHeight);
		}
		if (executorService == null) {
			Context appContext = context.getApplicationContext();
			// An application class that extends ApplicationManager supplies its own executor;
			// otherwise a fixed pool of 5 threads is created.
			if (appContext instanceof ApplicationManager) {
				executorService = ((ApplicationManager) appContext)
						.getExecutor();
			} else {
				executorService = Executors.newFixedThreadPool(CORE_POOL_SIZE);
			}
		}
		this.cacheFolder = cacheFolder;
		if (defaultOptions == null) {
			defaultOptions = new BitmapFactory.Options();
		}
	}

	/**
	 * 设置授权信息
	 * 
	 * @param authenticator
	 *            Authenticator
	 */
	public void setAuthenticator(Authenticator authenticator) {
		this.authenticator = authenticator;
	}

	/**
	 * 设置加载到内存中图片的最大允许大小
	 * 
	 * @param maxImageSize
	 *            图片最大宽高,创建图片对象请使用new Size(width, height)
	 */
	public void setMaxImageSize(Size maxImageSize) {
		this.maxImageSize = maxImageSize;
	}

	/**
	 * The screen-based default is stored on first use, so a later setMaxImageSize call still
	 * replaces it.
	 */
	private Size getMaxImageSize(){
		if(maxImageSize == null){
			maxImageSize = screenSize;
		}
		return maxImageSize;
	}
	
	/**
	 * 从指定URL加载图片
	 * 
	 * @param url
	 *            图片URL地址，支持：
	 *            <li>file://图片本地路径</li><li>http://服务器图片地址</li>
	 * @param callback
	 *            图片加载回调接口实现<br>
	 *            该接口为异步接口，回调动作执行在调用loadImage()方法的线程中<br>
	 *            若在非主线程中访问View控件将会出现异常!
	 * @return 返回一个异步任务Task引用，可用于撤消提交的任务,或任务是否已经被执行或者撤消...
	 */
	public Future<?> loadImage(String url, final ImageLoaderCallback callback) {
		return loadImage(url, callback, null);
	}

	/**
	 * 从指定URL加载图片
	 * 
	 * @param url
	 *            图片URL地址，支持：file://图片本地路径, http://服务器图片地址.
	 * @param callback
	 *            图片加载回调接口实现<br>
	 *            该接口为异步接口，回调动作执行在调用loadImage()方法的线程中<br>
	 *            若在非主线程中访问View控件将会出现异常!
	 * @param imageProcessor
	 *            图片处理器(可以为null)
	 * @return 返回一个异步任务Task引用，可用于撤消提交的任务,或任务是否已经被执行或者撤消...
	 */
	public Future<?> loadImage(String url, final ImageLoaderCallback callback,
			final ImageProcessor imageProcessor) {
		return loadImage(url, callback, imageProcessor, null);
	}

	/**
	 * 从指定URL加载图片
	 * 
	 * @param url
	 *            图片URL地址，支持：file://图片本地路径, http://服务器图片地址.
	 * @param callback
	 *            图片加载回调接口实现<br>
	 *            该接口为异步接口，回调动作执行在调用loadImage()方法的线程中<br>
	 *            若在非主线程中访问View控件将会出现异常!
	 * @param imageProcessor
	 *            图片处理器(可以为null)
	 * @param options
	 *            图片解码配置项
	 * @return 返回一个异步任务Task引用，可用于撤消提交的任务,或任务是否已经被执行或者撤消...
	 */
	public Future<?> loadImage(String url, final ImageLoaderCallback callback,
			final ImageProcessor imageProcessor,
			final BitmapFactory.Options options) {
		// ImageFetcher builds its Handler here on the calling thread, so that thread needs a
		// Looper and receives every callback.
		return executorService.submit(new ImageFetcher(url, callback,
				imageProcessor, options));
	}

	// 图片读取线程,用于从本地/网络加载图片
	private class ImageFetcher implements Runnable {
		private BitmapFactory.Options bitmapFactoryOptions;
		private ImageProcessor bitmapProcessor; // 图片处理器
		private ImageHandler imageHandler;
		private int totalBytes;
		private String url;

		public ImageFetcher(String url, ImageLoaderCallback callback,
				ImageProcessor imageProcessor,
				BitmapFactory.Options imageOptions) {
			this.url = url;
			this.imageHandler = new ImageHandler(url, callback);
			this.bitmapProcessor = imageProcessor;
			this.bitmapFactoryOptions = imageOptions;
		}

		@Override
		public void run() {
			// Background priority keeps decoding and network reads from competing with the UI
			// thread.
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			this.imageHandler.sendMessage(Message.obtain(imageHandler,
					ImageLoader.ON_START));
			// 处理图片解码所需配置
			BitmapFactory.Options options = null;
			// The chosen options object is changed in place (inPreferQualityOverSpeed,
			// inJustDecodeBounds, inSampleSize), including one the caller passed in. Without one,
			// each fetch gets its own, since fetches of one loader run at the same time.
			if (bitmapFactoryOptions == null) {
				options = new BitmapFactory.Options();
			} else {
				options = bitmapFactoryOptions;
			}

			optimizeBitmapFactoryOption(options);
			Bitmap bitmap = null;
			Throwable error = null;
			try {
				// An empty URL is turned into an error so it reaches onImageLoadingFailed rather
				// than being parsed.
				if (TextUtils.isEmpty(url)) {
					throw new Exception("The given URL cannot be null or empty");
				}
				if (url.startsWith("file://")) {
					bitmap = loadBitmapFromLoadDisk(options);
				} else {
					bitmap = loadBitmapFromRemote(options);
				}
				if (bitmapProcessor != null && bitmap != null) {
					// Do same custom processing
					Bitmap newBitmap = bitmapProcessor.processImage(bitmap);
					// A processor that returns null leaves the unprocessed bitmap in place.
					if (newBitmap != null) {
						bitmap = newBitmap;
					}
				}
			} catch (Exception e) {
				error = e;
				LogUtils.d(TAG, e.getMessage(), e);
			}

			if (bitmap == null) {
				// Failed
				if (error == null) {
					// A null bitmap with no exception, such as a missing local file or undecodable
					// bytes, still produces a failure callback.
					error = new Exception("Skia image decoding failed");
				}
				this.imageHandler.sendMessage(Message.obtain(imageHandler,
						ImageLoader.ON_FAIL, error));
			} else {
				this.imageHandler.sendMessage(Message.obtain(imageHandler,
						ImageLoader.ON_END, bitmap));
			}
		}

		private Bitmap loadBitmapFromLoadDisk(BitmapFactory.Options options) {
			Uri uri = Uri.parse(url);
			Bitmap bitmap = null;
			File file = new File(uri.getPath());
			if (file.exists()) {
				bitmap = decodeFromFile(file, options);
			}
			return bitmap;
		}

		private Bitmap loadBitmapFromRemote(BitmapFactory.Options options)
				throws Exception {
			Bitmap bitmap = null;

			// Load from local cache
			if (cacheFolder != null) {
				// The cache is read whenever a folder is set, but download only writes to it when
				// the folder exists.
				File file = new File(cacheFolder, DigitalUtils.md5(url));
				if (file.exists()) {
					LogUtils.d(TAG, "Load image from local cache.");
					bitmap = decodeFromFile(file, options);
				}
			}

			if (bitmap == null) {
				// Download from remote image url, and write down to local disk
				bitmap = download(options);
			}

			return bitmap;
		}

		@SuppressWarnings("resource")
		private Bitmap decodeFromFile(File file, BitmapFactory.Options options){
			String path = file.getAbsolutePath();
			Bitmap bitmap;
			if(maxImageSizeEnabled){
				// Two-pass decode: the first pass only fills outWidth and outHeight, and
				// inSampleSize is derived from them and the maximum size before the real decode.
				final Size size = getMaxImageSize();
		        options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(path, options);
		        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, size.width, size.height);
		        // Decode bitmap with inSampleSize set
		        options.inJustDecodeBounds = false;
		        bitmap = BitmapFactory.decodeFile(path, options);
			}else{
				bitmap = BitmapFactory.decodeFile(path, options);
			}
			return bitmap;
		}
		
		private Bitmap download(BitmapFactory.Options options) throws Exception {
			BufferedOutputStream os = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			Bitmap bitmap = null;
			File file = null;
			LogUtils.d(TAG, "Download image from internet.");
			try {
				AndroidUtils.disableConnectionReuseIfNecessary();
				// The cache file is opened before connecting. On any error it is deleted, so a
				// partial download is never left to be read as a cached image.
				// Without an existing cache folder the bytes are kept in memory, since the stream is
				// read up by the progress loop below.
				ByteArrayOutputStream memory = new ByteArrayOutputStream();
				if (cacheFolder != null && cacheFolder.exists()) {
					file = new File(cacheFolder, DigitalUtils.md5(url));
					os = new BufferedOutputStream(new FileOutputStream(file));
				} else {
					os = new BufferedOutputStream(memory);
				}
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setUseCaches(false); // Skip cache
				conn.setDoInput(true);
				if (authenticator != null) {
					// Basic auth sends "username:password" in Base64; NO_WRAP keeps the encoded
					// value free of line breaks, which a header value cannot contain.
					String userPass = authenticator.username + ":"
							+ authenticator.password;
					String basicAuth = "Basic "
							+ Base64.encodeToString(userPass.getBytes(),
									Base64.NO_WRAP);
					conn.setRequestProperty("Authorization", basicAuth);
				}
				conn.connect();
				// Obtain length
				totalBytes = conn.getContentLength();
				int totalDownloaded = 0;
				// Do download
				is = new BufferedInputStream(conn.getInputStream());
				int size = 1024;
				byte[] buffer = new byte[size];
				// Each chunk is at most 1024 bytes, so a 3000-byte body produces at least three
				// progress messages.
				while ((size = is.read(buffer)) > -1) {
					if (os != null) {
						os.write(buffer, 0, size);
					}
					totalDownloaded += size;
					this.imageHandler.sendMessage(Message.obtain(imageHandler,
							ImageLoader.ON_RECEIVING,
							new ImageDownloadIndicator(totalBytes,
									totalDownloaded)));
				}
				if (os != null) {
					// Closing flushes the BufferedOutputStream before decoding; otherwise the file
					// or the in-memory array could be missing the last buffered bytes.
					IOUtils.closeQuietly(os);
				}
				// Decode bitmap
				if (cacheFolder != null && cacheFolder.exists()) {
					bitmap = decodeFromFile(file, options);
				} else {
					LogUtils.d(TAG, "No image cache folder.");
					bitmap = BitmapFactory.decodeByteArray(memory.toByteArray(), 0, memory.size(), options);
				}
			} catch (Exception e) {
				// The partial cache file is removed and the exception passed on, so the callback
				// gets the real cause.
				if (file != null) {
					file.delete();
				}
				throw e;
			}finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (is != null) {
					IOUtils.closeQuietly(is);
				}
				if (os != null) {
					IOUtils.closeQuietly(os);
				}
			}

			// Null here means the bytes could not be decoded; run turns that into a failure.
			return bitmap;
		}
	}

	/**
	 * Immutable snapshot, so each queued progress message keeps its own counts while the download
	 * continues.
	 */
	private class ImageDownloadIndicator {
		private final int totalBytes;
		private final int totalDownloaded;

		public ImageDownloadIndicator(int totalBytes, int totalDownloaded) {
			super();
			this.totalBytes = totalBytes;
			this.totalDownloaded = totalDownloaded;
		}
	}

	// 用于在网络和磁盘IO加载图片时
	// 使用handler将执行结果通过Message消息传入到需要显示图片的线程中
	// 以保证更新ImageView时将图片更新绑定在同一个Activity线程中
	// 防止出现
	// 非UI线程中出现访问控件的异常:
	// 已经创建该视图的线程之外无法访问该视图(A View hierarchy can only be touched
	// by its owner)
	private class ImageHandler extends android.os.Handler {
		/**
		 * May be null, in which case messages are consumed without any callback.
		 */
		private ImageLoaderCallback mCallback;

		public ImageHandler(String url, ImageLoaderCallback callback) {
			this.mCallback = callback;
		}

		/**
		 * Runs on the looper of the thread that called loadImage, not on the pool thread.
		 */
		public void handleMessage(Message msg) {
			Throwable throwable = null;
			switch (msg.what) {
			case ImageLoader.ON_START:
				if (this.mCallback != null) {
					this.mCallback.onImageLoadingStarted(ImageLoader.this);
				}
				break;
			case ImageLoader.ON_FAIL:
				if (this.mCallback != null) {
					throwable = (Throwable) msg.obj;
					this.mCallback.onImageLoadingFailed(ImageLoader.this,
							throwable);
				}
				break;
			case ImageLoader.ON_END:
				final Bitmap bitmap = (Bitmap) msg.obj;
				if (this.mCallback != null) {
					this.mCallback.onImageLoadingEnded(ImageLoader.this,
							bitmap);
				}
				break;
			case ImageLoader.ON_RECEIVING:
				final ImageDownloadIndicator indicator = (ImageDownloadIndicator) msg.obj;
				if (this.mCallback != null) {
					this.mCallback.onReceivingBytes(indicator.totalBytes,
							indicator.totalDownloaded);
				}
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}

	/**
	 * 图片加载器回调<br>
	 * 回调发生在调用者所处的线程中(可能在子线程中)
	 */
	public static abstract class ImageLoaderCallback {
		/**
		 * 通知开始加载图片
		 * 
		 * @param manager
		 *            ImageLoader
		 */
		public abstract void onImageLoadingStarted(ImageLoader manager);

		/**
		 * 通知发生的错误
		 * 
		 * @param manager
		 *            ImageLoader
		 * @param throwable
		 *            Throwable
		 */
		public abstract void onImageLoadingFailed(ImageLoader manager,
				Throwable throwable);

		/**
		 * 通知加载的图片
		 * 
		 * @param manager
		 *            ImageLoader
		 * @param bitmap
		 *            Bitmap
		 */
		public abstract void onImageLoadingEnded(ImageLoader manager,
				Bitmap bitmap);

		/**
		 * 通知从网络获取图片的进度<br>
		 * 仅在加载{@code http://img.example/xx.png}这样的图片时才会调<br>
		 * 而加载本地图片<code>file://some/where/image.png</code>时不会调用
		 * 
		 * @param totalBytes
		 *            图片总字节数
		 * @param receivedBytes
		 *            已接收到字节数
		 */
		public void onReceivingBytes(int totalBytes, int receivedBytes) {
		}
	}

	/**
	 * Copies the stream into the file until read returns zero or less, and closes the file even
	 * when a read or write throws.
	 */
	private static void saveCacheFile(InputStream is, File file)
			throws Exception {
		FileOutputStream os = new FileOutputStream(file);
		try {
			int len = 1024;
			byte[] buffer = new byte[len];
			while ((len = is.read(buffer)) > 0) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	private void optimizeBitmapFactoryOption(BitmapFactory.Options options) {
		// inPreferQualityOverSpeed exists only from API 10, so older devices leave the options
		// unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			options.inPreferQualityOverSpeed = true;
		}
	}
	
	/**
	 * Shared by all loaders; set by the first constructor and used as the default maximum decode
	 * size.
	 */
	private static Size screenSize;
}
