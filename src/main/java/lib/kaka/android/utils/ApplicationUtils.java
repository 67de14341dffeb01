/*
 * Process-wide singleton around the context's PackageManager that reads this app's manifest
 * meta-data and version name and code. getInstance keeps the first context it receives for every
 * later call. Lookup failures are rethrown as SystemException. The static openApplication starts
 * another installed app, or else shows a prompt that can offer a download link.
 */
package lib.kaka.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import lib.kaka.android.lang.SystemException;
import lib.kaka.android.log.LogUtils;

public class ApplicationUtils {

	private ApplicationInfo						appInfo;
	private Context								context;
	private PackageManager						packageManager;

	private static ApplicationUtils				instance;

	private ApplicationUtils(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	public static ApplicationUtils getInstance(Context context) {
		// Only the first caller's context is stored; contexts passed on later calls are ignored.
		if (instance == null) {
			instance = new ApplicationUtils(context);
		}
		return instance;
	}

	public Object readMeta(String key) {
		try {
			if (appInfo == null) {
				// GET_META_DATA is needed for metaData to be filled in; the result is cached after
				// the first successful call.
				appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
			}
			// A missing key returns null. If the manifest has no meta-data at all, metaData is
			// null, and the resulting exception surfaces as a SystemException.
			return appInfo.metaData.get(key);
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}

	public String getAppVersionName() {
		try {
			String versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName;
		} catch (Exception e) {
			LogUtils.e("VersionInfo", "Exception", e);
			throw new SystemException(e);
		}
	}

	public int getAppVersionCode() {
		try {
			int versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
			return versionCode;
		} catch (Exception e) {
			LogUtils.e("VersionInfo", "Exception", e);
			throw new SystemException(e);
		}
	}

	public static void openApplication(final Activity activity, String packageName, final String downloadUrl,
			String prompt) {
		// 判断应用是否安装
		boolean installed = AndroidUtils.isApplicationInstalled(activity, packageName);
		if (installed) {
			// 打开应用
			PackageManager packageManager = activity.getPackageManager();
			Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
			// An installed package without a launcher activity has no launch intent.
			if (launchIntent != null) {
				activity.startActivity(launchIntent);
			}
		} else {
			// When the app is not installed and the prompt is empty, nothing is shown and the call
			// does nothing.
			if (!StringUtils.isEmpty(prompt)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(prompt);
				if (StringUtils.isNotEmpty(downloadUrl)) {
					// The "下载" button opens downloadUrl in a viewer; without a URL, the single
					// "确定" button only closes the dialog.
					builder.setPositiveButton("下载", new DownloadUrlClickListener(downloadUrl, activity));
					builder.setNegativeButton("取消", null);
				} else {
					builder.setPositiveButton("确定", null);
				}
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}
}
