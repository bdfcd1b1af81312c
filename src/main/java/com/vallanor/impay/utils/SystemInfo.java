/*
 * Reads the app's own version name from the package manager and falls back to an empty string.
 */
package com.vallanor.impay.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统与应用信息
 */
public class SystemInfo {
	/** 应用版本名，取不到时为空串 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null when the manifest sets none.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
