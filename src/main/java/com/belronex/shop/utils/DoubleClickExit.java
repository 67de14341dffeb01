/*
 * Handles the back key so that a first press shows a tip toast and opens a 2000 ms window, and a
 * second press inside that window exits the app. The delayed runnable, posted to the main looper,
 * closes the window and cancels the toast.
 */
package com.belronex.shop.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.belronex.shop.R;

/**
 * 按两次返回退出应用
 */
public class DoubleClickExit {
	// 两次点击退出的时间间隔
	private static final int DOUBLE_CLICK_INTERVAL = 2000;
	private final Activity activity;
	// 两次按返回键退出的标识
	private boolean isOnKeyBacking;
	private Handler handler;
	private Toast backToast;

	public DoubleClickExit(Activity activity) {
		this.activity = activity;
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * 按两次返回退出应用
	 * 
	 * @param keyCode
	 * @param event
	 * @return 是否已处理该按键
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = false;
		// Every back press is consumed, whether it opens the window or exits; other keys return
		// false and are left to the caller.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			retVal = true;
			if (isOnKeyBacking) {
				handler.removeCallbacks(onBackTimeRunnable);
				if (backToast != null) {
					backToast.cancel();
				}
				exitApp(activity);
			} else {
				isOnKeyBacking = true;
				if (backToast == null) {
					// The toast is created once and reused, so repeated first presses show the
					// same toast again instead of stacking new ones.
					backToast = Toast.makeText(activity, R.string.tip_double_click_exit, Toast.LENGTH_LONG);
				}
				backToast.show();
				handler.postDelayed(onBackTimeRunnable, DOUBLE_CLICK_INTERVAL);
			}
		}
		return retVal;
	}


	/**
	 * Calls finishAllActivity on the shared ActivityManager, then kills this process and exits the
	 * VM; exceptions are only printed.
	 */
	private void exitApp(Context context) {
		try {
			ActivityManager.getActivityManager().finishAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (backToast != null) {
				backToast.cancel();
			}
		}
	};

}
