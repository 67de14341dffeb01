/*
 * Process-wide registry of activities kept in a static Stack behind one eagerly created instance;
 * callers register with addActivity and unregister with removeActivity, finishAllActivity finishes
 * every entry still open, and getActivity looks one up by exact class.
 */
package com.belronex.shop.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class ActivityManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static ActivityManager instance = new ActivityManager();

	private ActivityManager() {
	}

	/**
	 * 单一实例
	 */
	public static ActivityManager getActivityManager() {
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除Activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// Iterates over a copy, because finish() may lead to removeActivity on the same stack,
		// which would otherwise break the loop with a ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Empties the stack even for activities that never called removeActivity.
		activityStack.clear();
	}

	/**
	 * 获取指定类名的Activity, 没有时返回null
	 */
	public static Activity getActivity(Class<?> cls) {
		// Searches from the bottom of the stack, so the earliest added match is returned;
		// subclasses of cls do not match.
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return activity;
			}
		}
		return null;
	}
}
