/*
 * Renders a bitmap into a new width x height bitmap. It builds a Matrix that places the source as
 * the chosen ImageView ScaleType would, then draws through it with bitmap filtering. The result
 * keeps the source's config, or uses ARGB_8888 when the source reports none.
 */
package lib.kaka.android.widgets.imageview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView.ScaleType;

/**
 * Draws the bitmap into a new bitmap of the given size, placed as the ImageView scale type places
 * it in a view of that size. The input bitmap is left as it is.
 */
public class ScaleImageProcessor implements ImageProcessor {

	private final int width;
	private final int height;
	private final ScaleType scaleType;

	public ScaleImageProcessor(int width, int height, ScaleType scaleType) {
		this.width = width;
		this.height = height;
		this.scaleType = scaleType;
	}

	@Override
	public Bitmap processImage(Bitmap bitmap) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		Matrix matrix = new Matrix();
		RectF src = new RectF(0, 0, bw, bh);
		RectF dst = new RectF(0, 0, width, height);

		if (scaleType == ScaleType.FIT_XY) {
			matrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
		} else if (scaleType == ScaleType.FIT_START) {
			matrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
		} else if (scaleType == ScaleType.FIT_END) {
			matrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
		} else if (scaleType == ScaleType.CENTER) {
			// CENTER only translates, without scaling, so a 200-wide bitmap in a 100-wide target
			// shifts by -50 and is cropped on both sides.
			matrix.setTranslate((width - bw) / 2f, (height - bh) / 2f);
		} else if (scaleType == ScaleType.CENTER_CROP) {
			// The larger ratio makes the bitmap cover the whole target. For example, 100x50 into
			// 80x80 scales by 1.6 to 160x80 and shifts left by 40.
			float scale = Math.max(width / (float) bw, height / (float) bh);
			matrix.setScale(scale, scale);
			matrix.postTranslate((width - bw * scale) / 2f, (height - bh * scale) / 2f);
		} else if (scaleType == ScaleType.CENTER_INSIDE) {
			// Capping the scale at 1 centers a small bitmap without enlarging it; it only shrinks
			// when it would not fit.
			float scale = Math.min(1f, Math.min(width / (float) bw, height / (float) bh));
			matrix.setScale(scale, scale);
			matrix.postTranslate((width - bw * scale) / 2f, (height - bh * scale) / 2f);
		} else {
			// Any other type, FIT_CENTER and MATRIX included, fits the whole bitmap centered with
			// its aspect ratio kept.
			matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}

		Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
		Bitmap result = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
