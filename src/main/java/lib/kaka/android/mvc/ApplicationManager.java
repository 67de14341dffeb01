/*
 * The application-level services that components look up: low-memory listeners, a shared bitmap
 * cache and a shared thread pool.
 */
package lib.kaka.android.mvc;

import java.util.concurrent.ExecutorService;

public interface ApplicationManager {

	public static interface OnLowMemoryListener {
		public void onLowMemoryReceived();
	}

	public void registerOnLowMemoryListener(OnLowMemoryListener listener);

	public BitmapCache getCacheForBitmap();

	public ExecutorService getExecutor();
}
