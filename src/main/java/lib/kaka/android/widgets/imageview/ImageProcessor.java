/*
 * Optional hook that transforms a loaded bitmap before it reaches callbacks.
 */
package lib.kaka.android.widgets.imageview;

import android.graphics.Bitmap;

public interface ImageProcessor {
	Bitmap processImage(Bitmap bitmap);
}
