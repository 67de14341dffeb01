/*
 * Image view whose display matrix belongs to a PhotoViewAttacher. The constructor forces the real
 * ImageView scale type to MATRIX; after that, setScaleType and getScaleType go to the attacher,
 * and every image or size change asks the attacher to recompute. A scale type that the superclass
 * constructor sets before the attacher exists is held in pendingScaleType and handed over once the
 * attacher is built.
 */
package com.belronex.shop.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import lib.kaka.android.widgets.imageview.AsyncImageView;

/**
 * 可手势缩放的图片视图：图片照常由AsyncImageView加载，显示矩阵交给PhotoViewAttacher，
 * 设置的ScaleType作为图片的初始摆放方式
 */
public class PhotoView extends AsyncImageView {

	// 父类构造时就会设置ScaleType, 此时attacher还未创建, 这两个字段不能带初始值
	private PhotoViewAttacher attacher;
	private ScaleType pendingScaleType;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Calls super directly, so MATRIX reaches ImageView itself instead of landing in
		// pendingScaleType; the attacher's matrix only shows in MATRIX mode.
		super.setScaleType(ScaleType.MATRIX);
		attacher = new PhotoViewAttacher(this);
		if (pendingScaleType != null) {
			attacher.setScaleType(pendingScaleType);
			pendingScaleType = null;
		}
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (attacher != null) {
			attacher.setScaleType(scaleType);
		} else {
			pendingScaleType = scaleType;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return attacher != null ? attacher.getScaleType() : super.getScaleType();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This has no null check because size changes arrive at layout, after construction has set
		// the attacher.
		attacher.update();
	}

	/**
	 * 设置单击图片的回调
	 */
	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}
}
