/*
 * Keeps one process-wide stack of registered activities, so one can be finished on its own or all
 * can be finished before the process is killed.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用程序Activity管理：记录打开的界面，用于整体退出
 */
public class AppManager {
	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	/** 添加Activity到堆栈 */
	public synchronized void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 从堆栈移除并结束指定的Activity */
	public synchronized void finishActivity(Activity activity) {
		// Finishes only an activity that was on the stack and is not already finishing; null is
		// ignored.
		if (activity != null && activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 结束所有Activity并退出应用程序 */
	public void AppExit(Context context) {
		Activity[] all;
		synchronized (this) {
			// Snapshots and clears the stack under the lock, then finishes the activities outside
			// it.
			all = activityStack.toArray(new Activity[0]);
			activityStack.clear();
		}
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
