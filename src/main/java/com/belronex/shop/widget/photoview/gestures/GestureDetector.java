/*
 * Contract for feeding MotionEvents to a detector that reports scaling and dragging state to an
 * OnGestureListener.
 */
package com.belronex.shop.widget.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	boolean isDragging();

	void setOnGestureListener(OnGestureListener listener);
}
