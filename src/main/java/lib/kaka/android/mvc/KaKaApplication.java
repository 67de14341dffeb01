/*
 * An abstract Application base that wires app-wide services at startup. onCreate fetches the
 * subclass's KaKaApplicationHelper and hands it this application. It enables StrictMode when
 * debugging and then configures LogUtils, including a file writer in the helper's log directory.
 * The bitmap cache and the fixed thread pool are created lazily on first request and kept for the
 * app's lifetime. Low-memory events are fanned out to listeners that are held only weakly. Network
 * detection stores its result in the helper.
 */
package lib.kaka.android.mvc;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import lib.kaka.android.lang.KaKaApplicationHelper;
import lib.kaka.android.lang.NetworkingDetector;
import lib.kaka.android.log.FileLogWriter;
import lib.kaka.android.log.LogUtils;
import lib.kaka.android.utils.AndroidUtils;
import lib.kaka.android.utils.StringUtils;

/**
 * KaKaApplication is a base class of other android project application classes.
 * It defines controller's default behaviors while loading application.
 * </p>
 * 
 * 1. Setup application helpers
 */
public abstract class KaKaApplication extends Application implements
		ApplicationManager {

	/**
	 * Static, so thread numbers keep counting across executors, giving "KaKaApplication thread
	 * #1", "#2" and so on.
	 */
	private static final ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "KaKaApplication thread #"
					+ count.getAndIncrement());
		}
	};

	private KaKaApplicationHelper applicationHelper;

	/**
	 * Image cache implementation to store image bitmap.
	 */
	private BitmapCache imageCache;

	/**
	 * Listeners
	 */
	private List<WeakReference<OnLowMemoryListener>> lowMemoryListeners;

	/**
	 * Read only when the executor is first built.
	 */
	private int threadPoolSize = 5;

	/**
	 * Thread pool for running task async.
	 */
	private ExecutorService executorService;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fetched first because setupLogUtils and the network checks do nothing without a helper.
		applicationHelper = getApplicationHelper();

		if (applicationHelper != null) {
			applicationHelper.setApplication(this);
		}

		// isDebugEnabled defaults to true, so StrictMode is on unless a subclass overrides it.
		if (isDebugEnabled()) {
			AndroidUtils.enableStrictMode();
		}

		// Runs last, after the helper has been given this application.
		setupLogUtils();
	}

	/**
	 * Check if network available (set reachability)
	 * 
	 * @param checkHost
	 *            - host to check if network reachable
	 */
	protected void detectNetworkReachability(String checkHost) {
		// A no-op when the subclass supplied no helper.
		if (applicationHelper != null) {
			NetworkingDetector detector = new NetworkingDetector(this);
			applicationHelper.setOnlineMode(detector
					.detectReachability(checkHost));
		}
	}

	/**
	 * Check if network available (set reachability)
	 * 
	 * @param checkUrl
	 * @param validator
	 */
	protected void detectNetworkReachability(String checkUrl,
			NetworkingDetector.NetworkingDetectResultValidator validator) {
		if (applicationHelper != null) {
			NetworkingDetector detector = new NetworkingDetector(this);
			applicationHelper.setOnlineMode(detector.detectReachability(
					checkUrl, validator));
		}
	}

	/**
	 * Get declared application helper.
	 * 
	 * @return
	 */
	protected abstract KaKaApplicationHelper getApplicationHelper();

	/**
	 * Check if debug enabled
	 * 
	 * @return
	 */
	protected boolean isDebugEnabled() {
		// Also controls whether LogUtils is enabled and whether a log file is set up.
		return true;
	}

	/**
	 * Get log filename.
	 * 
	 * @return
	 */
	protected String getLogFilename() {
		return "app.log";
	}

	/**
	 * Setup log Utils.
	 */
	private void setupLogUtils() {
		// With no helper LogUtils keeps its own defaults. Otherwise its enabled flag follows
		// isDebugEnabled, and a FileLogWriter is set only when debugging, the filename is
		// non-empty and the file is writable.
		if (applicationHelper != null) {
			boolean debugEnabled = isDebugEnabled();
			String logFilename = getLogFilename();

			LogUtils.setLogEnabled(debugEnabled);

			if (debugEnabled && StringUtils.isNotEmpty(logFilename)) {
				// getLogDir is joined with "/" and the filename, giving the same path that
				// FileLogWriter builds from the folder and the name.
				File logFile = new File(applicationHelper.getLogDir() + "/"
						+ logFilename);
				if (!logFile.exists()) {
					try {
						// If creation fails the trace is printed; canWrite below will then be
						// false for a missing file, so no writer is set.
						logFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (logFile.canWrite()) {
					FileLogWriter writer = new FileLogWriter(
							applicationHelper.getLogDir(), logFilename);
					LogUtils.setLogWriter(writer);
				}
			}
		}
	}

	@Override
	public void registerOnLowMemoryListener(OnLowMemoryListener listener) {
		if (lowMemoryListeners == null) {
			lowMemoryListeners = new ArrayList<WeakReference<OnLowMemoryListener>>();
		}

		// Weak references keep registration from holding listeners alive; cleared entries stay in
		// the list and are skipped.
		lowMemoryListeners.add(new WeakReference<ApplicationManager.OnLowMemoryListener>(
				listener));
	}

	@Override
	public BitmapCache getCacheForBitmap() {
		if (imageCache == null) {
			// Created once on first request and reused afterwards.
			imageCache = new SoftReferenceImageCache(this);
		}

		return imageCache;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		if (lowMemoryListeners != null) {
			for (WeakReference<OnLowMemoryListener> reference : lowMemoryListeners) {
				// Null once the listener has been collected.
				OnLowMemoryListener listener = reference.get();
				if (listener != null) {
					listener.onLowMemoryReceived();
				}
			}
		}
	}

	/**
	 * Get thread pool size
	 * 
	 * @return
	 */
	public int getThreadPoolSize() {
		return threadPoolSize;
	}

	/**
	 * Set thread pool size.
	 * 
	 * @param threadPoolSize
	 */
	public void setThreadPoolSize(int threadPoolSize) {
		// Has effect only before the first getExecutor call, because the pool size is fixed when
		// the pool is created.
		this.threadPoolSize = threadPoolSize;
	}

	@Override
	public ExecutorService getExecutor() {
		if (executorService == null) {
			// Fixed size, using the shared factory so threads carry the numbered name.
			executorService = Executors.newFixedThreadPool(threadPoolSize,
					threadFactory);
		}
		return executorService;
	}

	protected void executeAsyncTask(Runnable runnable) {
		// Work queues when all pool threads are busy.
		getExecutor().execute(runnable);
	}
}
