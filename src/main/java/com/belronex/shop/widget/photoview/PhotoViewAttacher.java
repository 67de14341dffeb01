/*
 * Drives an ImageView's matrix from touch. onTouch feeds each event to a tap detector and to
 * ScaleDragDetector, which calls back onDrag, onScale and onFling. The shown matrix is baseMatrix
 * followed by suppMatrix, and every change goes through checkAndDisplayMatrix. That method first
 * shifts suppMatrix so the image is centred or leaves no gap, then sets the product on the view. A
 * fling runs as a FlingRunnable, reposted each animation frame until its scroller ends or the next
 * touch-down cancels it.
 */
package com.belronex.shop.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.OverScroller;

import com.belronex.shop.widget.photoview.gestures.GestureDetector;
import com.belronex.shop.widget.photoview.gestures.OnGestureListener;
import com.belronex.shop.widget.photoview.log.Logger;

/**
 * 给ImageView加上缩放、拖动、惯性滑动、双击缩放和单击回调。
 * 基础矩阵按ScaleType把图片摆进视图，附加矩阵记录用户的缩放和拖动，两者相乘后显示。
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

	private static final String LOG_TAG = "PhotoViewAttacher";
	/**
	 * Release snaps back to MIN_SCALE, and a double tap goes to MID_SCALE. Pinch growth stops once
	 * MAX_SCALE is reached, although the last step can overshoot it.
	 */
	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	/**
	 * Every drag, fling and scale callback is logged at debug level through this.
	 */
	private static final Logger LOGGER = new LogcatLogger();

	private final ImageView imageView;
	/**
	 * Points are mapped by baseMatrix first and then by suppMatrix, so user pan and zoom are
	 * expressed in view pixels.
	 */
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	/**
	 * drawMatrix and displayRect are scratch objects overwritten on each call, so a returned
	 * instance changes on the next gesture step.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	/**
	 * Buffer reused by getScale to read suppMatrix without allocating.
	 */
	private final float[] matrixValues = new float[9];

	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private OnViewTapListener viewTapListener;
	/**
	 * The fling still animating, if any; a touch-down cancels it.
	 */
	private FlingRunnable currentFling;

	/**
	 * 单击图片的回调
	 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		// Takes over the view's single touch listener; another listener set on the view later
		// would cut off all gestures.
		imageView.setOnTouchListener(this);
		Context context = imageView.getContext();
		scaleDragDetector = new ScaleDragDetector(context);
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(context, new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// 双击在原始大小和两倍之间切换
				float scale = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				// setScale replaces the whole suppMatrix, dropping any pan, and zooms about the
				// tap point. For example, a double tap at scale 1.5 goes to 2, and one at 2.5
				// returns to 1.
				suppMatrix.setScale(scale, scale, e.getX(), e.getY());
				checkAndDisplayMatrix();
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		this.viewTapListener = listener;
	}

	public ScaleType getScaleType() {
		return scaleType;
	}

	/**
	 * MATRIX由本类自己使用，不作为摆放方式
	 */
	public void setScaleType(ScaleType scaleType) {
		// A repeated type is ignored, so the user's zoom is not reset by a redundant call.
		if (scaleType != ScaleType.MATRIX && scaleType != this.scaleType) {
			this.scaleType = scaleType;
			update();
		}
	}

	/**
	 * 图片或视图大小变化后重新计算基础矩阵，并清除用户的缩放和拖动
	 */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		int viewWidth = getViewWidth();
		int viewHeight = getViewHeight();
		baseMatrix.reset();
		// With no drawable, a zero-size drawable or a view not yet laid out, baseMatrix stays
		// identity.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& viewWidth > 0 && viewHeight > 0) {
			float drawableWidth = drawable.getIntrinsicWidth();
			float drawableHeight = drawable.getIntrinsicHeight();
			float widthScale = viewWidth / drawableWidth;
			float heightScale = viewHeight / drawableHeight;
			RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			float scale = 1.0f;
			switch (scaleType) {
				case FIT_XY:
					baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
					break;
				case FIT_START:
					baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
					break;
				case FIT_END:
					baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
					break;
				case CENTER:
				case CENTER_CROP:
				case CENTER_INSIDE:
					// For example, a 200x100 drawable in a 400x400 view has widthScale 2 and
					// heightScale 4. CENTER_CROP scales by 4 to 800x400 and shifts it by (-200,
					// 0). CENTER_INSIDE scales by min(1, 2) = 1 and places it at (100, 150).
					// CENTER keeps scale 1 and only centres it.
					if (scaleType == ScaleType.CENTER_CROP) {
						scale = Math.max(widthScale, heightScale);
					} else if (scaleType == ScaleType.CENTER_INSIDE) {
						scale = Math.min(1.0f, Math.min(widthScale, heightScale));
					}
					baseMatrix.postScale(scale, scale);
					baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
							(viewHeight - drawableHeight * scale) / 2f);
					break;
				default:
					baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
					break;
			}
		}
		// User pan and zoom are relative to the old base, so they are cleared before display.
		suppMatrix.reset();
		checkAndDisplayMatrix();
	}

	/**
	 * 用户的缩放倍数，1为原始大小
	 */
	public float getScale() {
		// Uses the length of the first column, which equals the x scale; for example, postScale(2)
		// on identity gives sqrt(4 + 0) = 2.
		suppMatrix.getValues(matrixValues);
		return (float) Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2)
				+ Math.pow(matrixValues[Matrix.MSKEW_Y], 2));
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Returning false leaves the touch to the view's own handling when there is nothing to
		// move.
		if (imageView.getDrawable() == null) {
			return false;
		}
		ViewParent parent = v.getParent();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 先不让父视图(ViewPager)拦截, 拖到边缘时在onDrag里再交还
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				// Forcing the scroller to finish stops the runnable from reposting, so the finger
				// takes over at once.
				if (currentFling != null) {
					currentFling.cancel();
					currentFling = null;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// 缩得比原始还小时恢复原始大小
				if (getScale() < MIN_SCALE) {
					// Reset rather than scaled back, so any pan is cleared too; the bounds check
					// then recentres the image.
					suppMatrix.reset();
					checkAndDisplayMatrix();
				}
				break;
			default:
				break;
		}
		tapDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		// Consumes every event while a drawable is set, so the view's own click handling never
		// runs.
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// During a pinch, focus movement is not applied as a pan, because onScale already zooms
		// around the focus.
		if (scaleDragDetector.isScaling()) {
			return;
		}
		LOGGER.d(LOG_TAG, String.format("onDrag: dx: %.2f. dy: %.2f", dx, dy));
		// The pan is applied first and then clamped, so a drag past an edge leaves the image flush
		// with it.
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplayMatrix();

		// 图片横向已到边缘, 继续拖动交给父视图翻页
		RectF rect = getDisplayRect();
		ViewParent parent = imageView.getParent();
		// The parent gets control back if there is no image rect, or if a drag of at least 1px to
		// the right finds the left edge inside the view, or a drag to the left finds the right
		// edge inside it. An unzoomed image whose width fits the view is centred, so any
		// horizontal drag of 1px or more releases the parent.
		if (parent != null && (rect == null || (dx >= 1f && rect.left >= 0)
				|| (dx <= -1f && rect.right <= getViewWidth()))) {
			parent.requestDisallowInterceptTouchEvent(false);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		LOGGER.d(LOG_TAG, "onFling. sX: " + startX + " sY: " + startY + " Vx: " + velocityX + " Vy: " + velocityY);
		currentFling = new FlingRunnable(imageView.getContext());
		// The detector sends velocities already negated, to match FlingRunnable's position, which
		// grows as the image moves left or up; the int cast drops fractions.
		currentFling.fling((int) velocityX, (int) velocityY);
		ViewCompat.postOnAnimation(imageView, currentFling);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		LOGGER.d(LOG_TAG, String.format("onScale: scale: %.2f. fX: %.2f. fY: %.2f", scaleFactor, focusX, focusY));
		// Zooming out is always allowed, but zooming in is refused once the scale reaches
		// MAX_SCALE. For example, at 2.9 a factor of 1.1 gives 3.19, and after that only shrinking
		// applies.
		if (getScale() < MAX_SCALE || scaleFactor < 1f) {
			suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
			checkAndDisplayMatrix();
		}
	}

	private Matrix getDrawMatrix() {
		// postConcat applies suppMatrix after baseMatrix, matching the order getScale and the
		// bounds checks assume.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/**
	 * 图片当前在视图中的位置，没有图片时为null
	 */
	private RectF getDisplayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		// Maps the drawable's intrinsic bounds through both matrices. For example, 200x100 at base
		// scale 2, shifted by (-50, 0), gives left -50, right 350, top 0 and bottom 200.
		displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getDrawMatrix().mapRect(displayRect);
		return displayRect;
	}

	private void checkAndDisplayMatrix() {
		// Bounds are corrected before the matrix is set, so an out-of-range position is never
		// drawn.
		checkMatrixBounds();
		imageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * 比视图小的方向居中，比视图大的方向不留空白
	 */
	private void checkMatrixBounds() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		float deltaX = boundDelta(rect.left, rect.right, getViewWidth());
		float deltaY = boundDelta(rect.top, rect.bottom, getViewHeight());
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * Shift along one axis: a side no larger than the view is centred, and a larger one is pulled
	 * until no gap shows. With a view of 400: an image at 100..300 gives (400-200)/2-100 = 0, one
	 * at 50..650 gives -50, and one at -300..300 gives 100.
	 */
	private static float boundDelta(float start, float end, int viewSize) {
		float size = end - start;
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	private int getViewWidth() {
		// Content width inside the padding; it is zero or less before layout, which update treats
		// as having no size.
		return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
	}

	private int getViewHeight() {
		return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
	}

	/**
	 * 惯性滑动：以图片左上角在视图中被卷过的距离作为滚动位置
	 */
	private class FlingRunnable implements Runnable {

		private final OverScroller scroller;
		/**
		 * Last position applied, used to turn the scroller's absolute position into a per-frame
		 * delta.
		 */
		private int currentX;
		private int currentY;

		FlingRunnable(Context context) {
			scroller = new OverScroller(context);
		}

		void fling(int velocityX, int velocityY) {
			RectF rect = getDisplayRect();
			if (rect == null) {
				return;
			}
			// The scroll position is how far the image's top-left corner lies left of and above
			// the view; for example, rect.left -150 gives 150.
			currentX = Math.round(-rect.left);
			currentY = Math.round(-rect.top);
			// The range runs from 0 to the overflow. An axis that fits the view is pinned to its
			// current value so it does not move. For example, an image 600 wide in a 400 view
			// allows 0..200.
			int maxX = Math.max(0, Math.round(rect.width() - getViewWidth()));
			int maxY = Math.max(0, Math.round(rect.height() - getViewHeight()));
			int minX = maxX > 0 ? 0 : currentX;
			int minY = maxY > 0 ? 0 : currentY;
			// The two trailing zeros mean no overscroll, so the scroller stops exactly at the
			// edges.
			scroller.fling(currentX, currentY, velocityX, velocityY, minX, Math.max(minX, maxX),
					minY, Math.max(minY, maxY), 0, 0);
		}

		void cancel() {
			scroller.forceFinished(true);
		}

		@Override
		public void run() {
			// computeScrollOffset advances the scroller to the current time; once it is done or
			// forced finished, the runnable is not posted again.
			if (!scroller.isFinished() && scroller.computeScrollOffset()) {
				int newX = scroller.getCurrX();
				int newY = scroller.getCurrY();
				// Raising the scroll position by d moves the image by -d, hence the old value
				// minus the new one.
				suppMatrix.postTranslate(currentX - newX, currentY - newY);
				checkAndDisplayMatrix();
				currentX = newX;
				currentY = newY;
				ViewCompat.postOnAnimation(imageView, this);
			}
		}
	}

	/**
	 * 手势识别：双指缩放交给ScaleGestureDetector，单指或多指的中心移动作为拖动，抬起时按速度惯性滑动
	 */
	private static class ScaleDragDetector implements GestureDetector {

		private final ScaleGestureDetector scaleDetector;
		/**
		 * How far the focus must move from the last anchor before drags start being reported.
		 */
		private final float touchSlop;
		private final float minimumVelocity;
		private OnGestureListener listener;
		private VelocityTracker velocityTracker;
		private boolean dragging;
		private float lastX;
		private float lastY;

		ScaleDragDetector(Context context) {
			ViewConfiguration configuration = ViewConfiguration.get(context);
			touchSlop = configuration.getScaledTouchSlop();
			minimumVelocity = configuration.getScaledMinimumFlingVelocity();
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scaleFactor = detector.getScaleFactor();
					// A NaN or infinite factor is dropped, so suppMatrix never receives it.
					if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
						return false;
					}
					// listener must be set before the first touch; the attacher sets it in its
					// constructor.
					listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			this.listener = listener;
		}

		@Override
		public boolean isScaling() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean isDragging() {
			return dragging;
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees each event first, so isScaling is current when onDrag checks
			// it.
			scaleDetector.onTouchEvent(ev);
			float x = focus(ev, true);
			float y = focus(ev, false);
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// One tracker per gesture; it is recycled on up or cancel.
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(ev);
					dragging = false;
					lastX = x;
					lastY = y;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
				case MotionEvent.ACTION_POINTER_UP:
					// 手指数变化时中心点会跳动, 从新中心点重新计算
					lastX = x;
					lastY = y;
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = x - lastX;
					float dy = y - lastY;
					// Once the slop is passed, every later move is reported, and the first delta
					// includes the slop distance. With a slop of 8, moves of 3 and then 6 pixels
					// along x send a single drag of 9.
					if (!dragging) {
						dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
					}
					if (dragging) {
						listener.onDrag(dx, dy);
						lastX = x;
						lastY = y;
					}
					if (velocityTracker != null) {
						velocityTracker.addMovement(ev);
					}
					break;
				case MotionEvent.ACTION_UP:
					if (dragging && velocityTracker != null) {
						velocityTracker.addMovement(ev);
						velocityTracker.computeCurrentVelocity(1000);
						float vX = velocityTracker.getXVelocity();
						float vY = velocityTracker.getYVelocity();
						// 手指向右滑时图片被卷过的距离减小, 所以速度取反
						if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity) {
							// Sent only when either axis reaches the system minimum fling speed,
							// in pixels per second.
							listener.onFling(lastX, lastY, -vX, -vY);
						}
					}
					// 与取消相同, 释放速度追踪
				case MotionEvent.ACTION_CANCEL:
					if (velocityTracker != null) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					dragging = false;
					break;
				default:
					break;
			}
			return true;
		}

		/**
		 * 仍在屏幕上的手指的中心点
		 */
		private static float focus(MotionEvent ev, boolean horizontal) {
			// A pointer-up event still contains the lifting finger, so that finger is skipped. For
			// example, with fingers at x 100 and 300 and the second lifting, the result is 100,
			// not 200.
			int skipIndex = ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
			float sum = 0;
			int count = 0;
			for (int i = 0; i < ev.getPointerCount(); i++) {
				if (i != skipIndex) {
					sum += horizontal ? ev.getX(i) : ev.getY(i);
					count++;
				}
			}
			return count > 0 ? sum / count : 0;
		}
	}

	/**
	 * 输出到系统日志
	 */
	private static class LogcatLogger implements Logger {
		/**
		 * Each method passes its arguments unchanged to android.util.Log and returns Log's result.
		 */
		@Override public int v(String tag, String msg) { return Log.v(tag, msg); }
		@Override public int v(String tag, String msg, Throwable tr) { return Log.v(tag, msg, tr); }
		@Override public int d(String tag, String msg) { return Log.d(tag, msg); }
		@Override public int d(String tag, String msg, Throwable tr) { return Log.d(tag, msg, tr); }
		@Override public int i(String tag, String msg) { return Log.i(tag, msg); }
		@Override public int i(String tag, String msg, Throwable tr) { return Log.i(tag, msg, tr); }
		@Override public int w(String tag, String msg) { return Log.w(tag, msg); }
		@Override public int w(String tag, String msg, Throwable tr) { return Log.w(tag, msg, tr); }
		@Override public int e(String tag, String msg) { return Log.e(tag, msg); }
		@Override public int e(String tag, String msg, Throwable tr) { return Log.e(tag, msg, tr); }
	}
}
