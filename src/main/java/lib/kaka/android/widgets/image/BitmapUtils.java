/*
 * Picks a power-of-two BitmapFactory sample size so the decoded image stays at least as large as
 * the requested size.
 */
package lib.kaka.android.widgets.image;

import android.graphics.BitmapFactory;

/**
 * 位图工具类
 */
public class BitmapUtils {

	private BitmapUtils() {

	}

	/**
	 * 计算解码的采样率：2的幂，取使解码后的宽高仍不小于要求宽高的最大值。options须已按inJustDecodeBounds读出原图尺寸。
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Example: 1000x800 requested as 200x200 halves to 500x400. Sizes 1 and 2 pass the
			// test and 4 fails, so 4 is returned, decoding to 250x200.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
