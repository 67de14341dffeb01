/*
 * Gives one shared instance that reads the running package's manifest meta-data, version name and
 * version code through the PackageManager. The first Context passed to getInstance is kept for the
 * life of the process, and later ones are ignored. Every lookup failure is rethrown as a
 * SystemException, and the version getters log it first.
 */
package lib.kaka.android.lang;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import lib.kaka.android.log.LogUtils;

/**
 * Utility class to read information of the specified application.
 */
@Deprecated
public class ApplicationUtils {

	private static ApplicationUtils instance;

	private Context context;
	private ApplicationInfo appInfo;
	private PackageManager packageManager;

	private ApplicationUtils(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	/**
	 * Creates the instance on the first call only, so a context passed on any later call has no
	 * effect.
	 */
	public static ApplicationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new ApplicationUtils(context);
		}
		return instance;
	}

	/**
	 * Read meta properties defined in <tt>AndroidManifest.xml</tt>.
	 * 
	 * @param key
	 *            Meta key.
	 * @return Meta value.
	 */
	public Object readMeta(String key) {
		try {
			// The application info is fetched with GET_META_DATA on the first call and then
			// reused, so meta-data is read from the package only once.
			if (appInfo == null) {
				appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
			}
			return appInfo.metaData.get(key);
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}

	/**
	 * Read application's version name.
	 */
	public String getAppVersionName() {
		try {
			return packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtils.e("VersionInfo", "Exception", e);
			throw new SystemException(e);
		}
	}

	/**
	 * Read application's version code.
	 */
	public int getAppVersionCode() {
		try {
			return packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			LogUtils.e("VersionInfo", "Exception", e);
			throw new SystemException(e);
		}
	}
}
