/*
 * A drawable cache keyed by string, with flush to clear or persist entries.
 */
package lib.kaka.android.mvc;

import android.graphics.drawable.BitmapDrawable;

public interface BitmapCache {

	public BitmapDrawable get(String key);

	public void put(String key, BitmapDrawable bitmap);

	public void flush();
}
