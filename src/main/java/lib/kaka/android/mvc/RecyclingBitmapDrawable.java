package lib.kaka.android.mvc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * BitmapDrawable that counts the memory caches holding it, and recycles its bitmap once the last
 * cache that held it has dropped it.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	private int cacheRefCount = 0;
	private boolean hasBeenCached;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/**
	 * Notifies the drawable that a cache took it (true) or dropped it (false).
	 */
	public void setIsCached(boolean isCached) {
		synchronized (this) {
			if (isCached) {
				cacheRefCount++;
				hasBeenCached = true;
			} else {
				cacheRefCount--;
			}
		}
		checkState();
	}

	private synchronized void checkState() {
		if (cacheRefCount <= 0 && hasBeenCached) {
			Bitmap bitmap = getBitmap();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}
}
