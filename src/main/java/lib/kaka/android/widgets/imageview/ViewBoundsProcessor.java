/*
 * Scales a decoded bitmap to fit an AsyncImageView. When the view's layout width is FILL_PARENT
 * (checked before height) and the bitmap reaches the parent's size on that axis, the target
 * becomes the parent's inner size, with the other side kept in proportion. Both sizes are capped
 * at the view's measured size. When both are positive, ScaleImageProcessor produces the result and
 * the source bitmap is recycled.
 */
package lib.kaka.android.widgets.imageview;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class ViewBoundsProcessor implements ImageProcessor {

	final AsyncImageView imageView;

	ViewBoundsProcessor(AsyncImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public Bitmap processImage(Bitmap bitmap) {
		int width = 0, height = 0;
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		ViewParent parent = imageView.getParent();
		if (parent instanceof View) {
			View v = (ViewGroup) parent;
			if (lp.width == ViewGroup.LayoutParams.FILL_PARENT) {
				if (bitmap.getWidth() < v.getWidth()) {
					return bitmap;
				}
				width = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
				// Example: parent 500 wide with padding 10 and 10 gives width 480; a 960x640
				// bitmap then gives height 480/960*640 = 320.
				height = (int) (width * 1.0f / bitmap.getWidth() * bitmap
						.getHeight());
			} else if (lp.height == ViewGroup.LayoutParams.FILL_PARENT) {
				if (bitmap.getHeight() < v.getHeight()) {
					return bitmap;
				}
				height = v.getHeight() - v.getPaddingTop()
						- v.getPaddingBottom();
				width = (int) (height * 1.0f / bitmap.getHeight() * bitmap
						.getWidth());
			}
		}
		if (width < 0) {
			width = lp.width;
		} else if (imageView.getWidth() > 0 && width > imageView.getWidth()) {
			width = imageView.getWidth();
		}
		if (height < 0) {
			height = lp.height;
		} else if (imageView.getHeight() > 0 && height > imageView.getHeight()) {
			height = imageView.getHeight();
		}

		Bitmap newBitmap = bitmap;
		// Both sizes stay 0 when the parent is not a View or neither dimension is FILL_PARENT, so
		// the input is returned unchanged.
		if (width > 0 && height > 0) {
			newBitmap = new ScaleImageProcessor(width, height, imageView
					.getScaleType()).processImage(bitmap);
			// The source is recycled, so callers must use only the returned bitmap.
			bitmap.recycle();
		}
		return newBitmap;
	}

}
