/*
 * Stand-in for the update service's agent: the service can't be had, so nothing is fetched.
 * The answer of a check comes from settings of this machine (system properties):
 * "umeng.update.status" forces a status (e.g. 3: network error / timeout); else
 * "umeng.update.versionCode", when higher than the installed version code, offers an update,
 * and otherwise there is none. The answer reaches the listener on the main thread; without a
 * listener at the start of the check, an update shows the update dialog.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {

    private static final String TAG = "UmengUpdateAgent";

    private static final int STATUS_YES = 0;
    private static final int STATUS_NO = 1;
    private static final int STATUS_NONE_WIFI = 2;
    private static final int BUTTON_UPDATE = 5;
    private static final int BUTTON_LATER = 6;

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static boolean updateOnlyWifi = true;
    private static boolean updateCheckConfig = true;
    private static AlertDialog shownDialog;
    private static Context shownFor;

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /**
     * This stub only keeps the flag and logs it in check(); the Umeng agent uses it to switch its
     * integration check on or off.
     */
    public static void setUpdateCheckConfig(boolean check) {
        updateCheckConfig = check;
    }

    /**
     * 自动检测更新: 只在wifi下检测时, 非wifi网络回报状态2
     */
    public static void update(Context context) {
        check(context, updateOnlyWifi && !isWifi(context));
    }

    /**
     * 手动检测更新, 不论网络类型
     */
    public static void forceUpdate(Context context) {
        check(context, false);
    }

    private static void check(final Context context, final boolean noneWifi) {
        final UmengUpdateListener listener = updateListener;
        Log.d(TAG, "check, onlyWifi=" + updateOnlyWifi + ", checkConfig=" + updateCheckConfig);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = null;
                int status;
                String forced = System.getProperty("umeng.update.status");
                if (noneWifi) {
                    status = STATUS_NONE_WIFI;
                } else if (forced != null) {
                    status = Integer.parseInt(forced.trim());
                } else {
                    int offered = Integer.parseInt(System.getProperty("umeng.update.versionCode", "0").trim());
                    if (offered > installedVersionCode(context)) {
                        response = new UpdateResponse(offered);
                        status = STATUS_YES;
                    } else {
                        status = STATUS_NO;
                    }
                }
                Log.d(TAG, "status " + status);
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                } else if (status == STATUS_YES) {
                    showUpdateDialog(context, response);
                }
            }
        });
    }

    /**
     * 更新对话框: 立即更新回报5, 以后再说(或返回键)回报6
     */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
        // 同一页面的两次检测(自动和手动)只弹一个对话框
        if (shownFor == context && shownDialog != null && shownDialog.isShowing()) {
            return;
        }
        shownFor = context;
        DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyButton(which == DialogInterface.BUTTON_POSITIVE ? BUTTON_UPDATE : BUTTON_LATER);
            }
        };
        shownDialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage("新版本 (版本号 " + updateInfo.versionCode + ") 可以更新了, 是否现在更新?")
                .setPositiveButton("立即更新", onButton)
                .setNegativeButton("以后再说", onButton)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        notifyButton(BUTTON_LATER);
                    }
                })
                .show();
    }

    private static void notifyButton(int status) {
        shownDialog = null;
        shownFor = null;
        // When update is chosen, this stub only writes a log line; the Umeng agent goes on to
        // download the new version.
        if (status == BUTTON_UPDATE) {
            Log.d(TAG, "update chosen: no download service on this machine");
        }
        if (dialogListener != null) {
            dialogListener.onClick(status);
        }
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
