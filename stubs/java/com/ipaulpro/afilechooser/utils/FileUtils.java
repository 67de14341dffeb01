package com.ipaulpro.afilechooser.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

/**
 * Small working replacement for the file chooser library's FileUtils, which is not served:
 * only the calls the app makes, turning file and content URIs into files and back.
 */
public class FileUtils {

	public static Uri getUri(File file) {
		return file != null ? Uri.fromFile(file) : null;
	}

	public static File getFile(Context context, Uri uri) {
		String path = getPath(context, uri);
		return path != null ? new File(path) : null;
	}

	/**
	 * A file URI gives its path. A content URI gives its media store file; a provider without one
	 * has its stream copied into the app's cache. Anything else gives null.
	 */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (!"content".equalsIgnoreCase(uri.getScheme())) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null) {
					return path;
				}
			}
		} catch (IllegalArgumentException e) {
			// the provider has no data column
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(context, uri);
	}

	private static String copyToCache(Context context, Uri uri) {
		File file = new File(context.getCacheDir(), "content_" + System.currentTimeMillis());
		try (InputStream in = context.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			if (in == null) {
				return null;
			}
			IOUtils.copy(in, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
