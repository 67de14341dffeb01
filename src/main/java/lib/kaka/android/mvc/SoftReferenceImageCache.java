package lib.kaka.android.mvc;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashSet;

import lib.kaka.android.utils.AndroidUtils;
import lib.kaka.android.utils.StringUtils;
import lib.kaka.android.utils.VersionUtils;

/**
 * In-memory bitmap cache that is flushed when the application runs low on
 * memory.
 */
public class SoftReferenceImageCache implements ApplicationManager.OnLowMemoryListener, BitmapCache {
	// In unit of KiloBytes
	private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5;

	/**
	 * Created only on Honeycomb and later and null before. Every access is guarded by the same
	 * version check. Soft references let the GC reclaim these bitmaps.
	 */
	private HashSet<SoftReference<Bitmap>> mReusableBitmaps;
	private LruCache<String, BitmapDrawable> mMemoryCache;

	public SoftReferenceImageCache(ApplicationManager appManager) {
		appManager.registerOnLowMemoryListener(this);

		if (VersionUtils.hasHoneycomb()) {
			mReusableBitmaps = new HashSet<SoftReference<Bitmap>>();
		}

		// Capacity is in kilobytes because sizeOf returns KB, so 1024 * 5 means 5120 KB.
		mMemoryCache = new LruCache<String, BitmapDrawable>(DEFAULT_MEM_CACHE_SIZE) {
			/**
			 * Notify the removed entry that it is no longer being cached
			 */
			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
					BitmapDrawable newValue) {
				// Also called on replacement by put with an existing key and on evictAll, not only
				// on LRU eviction.
				if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
					// The removed entry is a RecyclingBitmapDrawable, notify it
					// is no longer cached
					((RecyclingBitmapDrawable) oldValue).setIsCached(false);
				} else {
					if (VersionUtils.hasHoneycomb()) {
						// The removed entry is a standard BitmapDrawable
						// add the bitmap to a collection for later use. It can
						// be used for inBitmap option of BitmapFactory.Options.
						mReusableBitmaps.add(new SoftReference<Bitmap>(oldValue.getBitmap()));
					}
				}
			}

			/**
			 * Measure item size in kilobytes rather than units which is more
			 * practical for a bitmap cache
			 */
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// Integer division: 1,500 bytes counts as 1 KB. 500 bytes gives 0 and is counted
				// as 1, so every entry uses capacity.
				final int bitmapsSize = getBitmapSize(value) / 1024;
				return bitmapsSize == 0 ? 1 : bitmapsSize;
			}
		};
	}

	/**
	 * Get the size in bytes of a bitmap in a BitmapDrawable.
	 * 
	 * @param value
	 * @return size in bytes
	 */
	public static int getBitmapSize(BitmapDrawable value) {
		Bitmap bitmap = value.getBitmap();
		return AndroidUtils.getBitmapSize(bitmap);
	}

	/**
	 * Get cached bitmap drawable by the specified cache key.
	 * 
	 * @param cacheKey
	 *            The key used to look up the cache entry. It must not equal
	 *            null.
	 * @return Cached bitmap drawable.
	 */
	@Override
	public BitmapDrawable get(String cacheKey) {
		return mMemoryCache.get(cacheKey);
	}

	/**
	 * Put the resource image into the cache.
	 * 
	 * @param cacheKey
	 *            The key used to look up the cache entry. It must not equal
	 *            null.
	 * @param value
	 *            The image to cache. It must not equal null.
	 */
	@Override
	public void put(String cacheKey, BitmapDrawable value) {
		// An empty or null key or a null value is ignored silently, since LruCache itself rejects
		// nulls.
		if (StringUtils.isEmpty(cacheKey) || value == null) {
			return;
		}

		if (RecyclingBitmapDrawable.class.isInstance(value)) {
			// The entry is a RecyclingBitmapDrawable, notify it has been
			// added to cache.
			((RecyclingBitmapDrawable) value).setIsCached(true);
		}

		// Add the provided BitmapDrawable to be cached.
		mMemoryCache.put(cacheKey, value);
	}

	@Override
	public void flush() {
		// Each removed entry passes through entryRemoved, so recycling drawables are unmarked and
		// plain bitmaps go to the reusable set.
		mMemoryCache.evictAll();
	}

	@Override
	public void onLowMemoryReceived() {
		// Any low-memory signal drops the whole cache, not just part of it.
		flush();
	}
}
