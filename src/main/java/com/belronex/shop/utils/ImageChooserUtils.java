/*
 * Starts one of three external pickers through gotoActivityForResultNotFinish, each with its own
 * request code for onActivityResult. Camera and crop write into a file this class creates and
 * publish its Uri in a static field that the caller reads when the result arrives; the gallery
 * pick returns the chosen Uri in the result data instead. Either source Uri can then be passed to
 * cutCorePhoto. Each new camera or crop launch overwrites its static field, replacing the Uri of
 * the previous one.
 */
package com.belronex.shop.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belronex.shop.base.ui.ShopActivity;

import java.io.File;

/**
 * 图片来源：相册(结果请求码101, 图片Uri在返回的data中)、拍照(100, 照片存入photoCamera)、
 * 裁剪(102, 裁剪结果存入cutPhoto)
 */
public class ImageChooserUtils {

	public static final int REQUEST_CODE_CAMERA = 100;
	public static final int REQUEST_CODE_LOCATION = 101;
	public static final int REQUEST_CODE_CUT = 102;

	// 拍照保存的图片
	public static Uri photoCamera;
	// 裁剪后的图片
	public static Uri cutPhoto;

	/**
	 * 从相册选取一张图片
	 */
	public static void getFromLocation(ShopActivity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.gotoActivityForResultNotFinish(intent, REQUEST_CODE_LOCATION);
	}

	/**
	 * 拍照，照片写入photoCamera
	 */
	public static void getFromCamera(ShopActivity activity) {
		// Each launch makes a fresh file, so earlier photos are not overwritten.
		photoCamera = Uri.fromFile(newImageFile(activity, "camera_"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoCamera);
		activity.gotoActivityForResultNotFinish(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 裁剪主图片(正方形)，裁剪结果写入cutPhoto
	 */
	public static void cutCorePhoto(ShopActivity activity, Uri photoUri) {
		cutPhoto = Uri.fromFile(newImageFile(activity, "cut_"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		// With return-data off, the cropper writes the image to EXTRA_OUTPUT instead of returning
		// a bitmap in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cutPhoto);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.gotoActivityForResultNotFinish(intent, REQUEST_CODE_CUT);
	}

	/**
	 * 应用自己的图片目录下的新文件，外部存储不可用时放在内部目录
	 */
	private static File newImageFile(Context context, String prefix) {
		// getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
		// under getFilesDir.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		dir.mkdirs();
		// Names are the prefix plus the current millisecond and .jpg; two calls with the same
		// prefix in one millisecond get the same file.
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
