/*
 * Keeps per-application settings and folders for an Android app. setContext, or setApplication,
 * records the package name and runs init, which builds a home folder under external storage and
 * derives the cache and log paths from it. The cache and log folders are created only when
 * requested, and either can be emptied. Online mode, an offline-notice flag, an auto-download flag
 * and the screen size are plain state that callers read back. setContext must come first, because
 * the paths, home folder and screen size are null until it runs.
 */
package lib.kaka.android.lang;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

import lib.kaka.android.lang.entity.Size;
import lib.kaka.android.log.LogUtils;

/**
 * Helper for extending class which inherited from {@link Application}.
 */
public class KaKaApplicationHelper {

    private static String TAG = KaKaApplicationHelper.class.getName();

    private String cacheFolderPath;
    private String logFolderPath;
    private String packageName;
    private Size screenSize;
    protected Context context;

    private File homeFolder;
    private File cacheDir;
    private File logDir;

    private boolean autoDownloadImage = true;
    private boolean onlineMode = true;

    private boolean notifyOfflineMode;

    public void setContext(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
        init();
    }

    /**
     * Passes on the application context rather than the Application itself, so the stored Context
     * is the long-lived one.
     */
    public void setApplication(Application application) {
        setContext(application.getApplicationContext());
    }

    private void init() {
        // For package p, the home folder is <external storage>/Android/data/p, the cache path is
        // <home>/cache/data and the log path is <home>/log. A failed mkdirs is only logged.
        final String folderTemplate = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/%s";
        String homeFolderPath = String.format(folderTemplate, packageName);
        LogUtils.d(TAG, "Home folder path: " + homeFolderPath);
        homeFolder = new File(homeFolderPath);
        if (!homeFolder.exists()) {
            if (homeFolder.mkdirs()) {
                LogUtils.d(TAG, "Create home folder successfully.");
            } else {
                LogUtils.d(TAG, "Create home folder failed.");
            }
        }
        cacheFolderPath = homeFolderPath + "/cache/data";
        logFolderPath = homeFolderPath + "/log";
        screenSize = lib.kaka.android.utils.AndroidUtils.getScreenSize(context);
    }

    public File getHomeFolder() {
        return homeFolder;
    }

    /**
     * Only the returned File changes; the cache and log paths were fixed by init and do not follow
     * it.
     */
    public void setHomeFolder(File homeFolder) {
        this.homeFolder = homeFolder;
    }

    protected String getCacheFolderPath() {
        return cacheFolderPath;
    }

    public File getCacheDir() {
        return createFolder(cacheDir, getCacheFolderPath());
    }

    public void clearCache() {
        clearFolder(cacheDir, getCacheFolderPath());
    }

    protected String getLogFolderPath() {
        return logFolderPath;
    }

    public File getLogDir() {
        return createFolder(logDir, getLogFolderPath());
    }

    public void clearLog() {
        clearFolder(logDir, getLogFolderPath());
    }

    /**
     * Returns createdFolder unchanged when it is non-null. Otherwise it builds a File from
     * folderPath, creates any missing directories, and returns null if they cannot be made.
     */
    protected File createFolder(File createdFolder, String folderPath) {
        if (createdFolder == null) {
            createdFolder = new File(folderPath);
            if (!createdFolder.exists()) {
                if (!createdFolder.mkdirs()) {
                    createdFolder = null;
                }
            }
        }
        return createdFolder;
    }

    /**
     * Deletes the folder's direct entries only; File.delete fails on a subfolder that still holds
     * files, so such entries remain.
     */
    private void clearFolder(File clearFolder, String folderPath) {
        if (clearFolder == null) {
            clearFolder = new File(folderPath);
        }
        if (clearFolder.exists()) {
            for (File file : clearFolder.listFiles()) {
                if (file.delete()) {
                    LogUtils.d(TAG, "File deleted: " + file.getAbsolutePath());
                }
            }
        }
    }

    public boolean isOnlineMode() {
        return onlineMode;
    }

    /**
     * Switching offline raises notifyOfflineMode. Switching back online leaves it set until
     * setNotifyOfflineMode clears it.
     */
    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
        if (!onlineMode) {
            this.notifyOfflineMode = true;
        }
    }

	public boolean isNotifyOfflineMode() {
		return notifyOfflineMode;
	}

	public void setNotifyOfflineMode(boolean notifyOfflineMode) {
		this.notifyOfflineMode = notifyOfflineMode;
	}

	public boolean isAutoDownloadImage() {
        return autoDownloadImage;
    }

    public void setAutoDownloadImage(boolean autoDownloadImage) {
        this.autoDownloadImage = autoDownloadImage;
    }

    public Size getScreenSize() {
        return screenSize;
    }
}
