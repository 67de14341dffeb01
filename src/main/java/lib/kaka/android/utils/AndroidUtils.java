/*
 * Stateless static helpers around platform calls. One of them persists a generated id in its own
 * private preferences file. Two of them branch on the SDK level for behaviour that older releases
 * lack.
 */
package lib.kaka.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;

import java.util.UUID;

import lib.kaka.android.lang.entity.Size;

/**
 * Android系统相关的工具类
 */
public class AndroidUtils {

	private static final String UUID_PREFERENCES = "__kaka_device";
	private static final String UUID_KEY = "uuid";

	protected AndroidUtils() {

	}

	/**
	 * 本机的唯一标识：首次调用时生成，保存在应用的私有设置中，此后一直返回同一个值。
	 */
	public static synchronized String getUUID(Context context) {
		// The method is synchronized, so two first calls cannot each generate and store a
		// different id; the file is separate from the default preferences.
		SharedPreferences prefs = context.getSharedPreferences(UUID_PREFERENCES, Context.MODE_PRIVATE);
		String uuid = prefs.getString(UUID_KEY, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(UUID_KEY, uuid).commit();
		}
		return uuid;
	}

	/**
	 * 屏幕尺寸（像素）
	 */
	public static Size getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Size(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * 位图占用的字节数
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		// getByteCount exists from API 12. Before that, row bytes times height gives the same
		// figure; for example, a 100x50 ARGB_8888 bitmap is 400 * 50 = 20000 bytes.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			return bitmap.getByteCount();
		}
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * 调试模式下打开StrictMode，违例写入日志。
	 */
	public static void enableStrictMode() {
		// penaltyLog only, so violations are written to the log without ending the process.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
	}

	public static boolean isApplicationInstalled(Context context, String packageName) {
		try {
			// Flag 0 requests no extra details; only NameNotFoundException is taken to mean not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Froyo以前的HttpURLConnection复用连接有缺陷，需关闭keep-alive。
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
