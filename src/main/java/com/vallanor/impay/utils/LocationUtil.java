package com.vallanor.impay.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 定位期间在状态栏显示 GPS 图标：发出系统的 GPS 状态广播。
 * 没有系统权限时系统会拒绝该广播，此时图标不显示，不影响定位本身。
 */
public class LocationUtil {

	public static void openGpsIcon(Context context) {
		setGpsIcon(context, true);
	}

	public static void closeGpsIcon(Context context) {
		setGpsIcon(context, false);
	}

	private static void setGpsIcon(Context context, boolean enabled) {
		Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
		intent.putExtra("enabled", enabled);
		try {
			context.sendBroadcast(intent);
		} catch (SecurityException e) {
			e.printStackTrace();
		}
	}
}
