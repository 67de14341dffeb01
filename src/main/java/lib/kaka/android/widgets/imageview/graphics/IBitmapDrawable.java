package lib.kaka.android.widgets.imageview.graphics;

import android.graphics.Bitmap;

/**
 * Lets callers get the Bitmap that an implementing object holds.
 */
public interface IBitmapDrawable {

	Bitmap getBitmap();

}
