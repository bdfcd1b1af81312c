/*
 * Stand-in for the closed Baidu Map SDK's com.baidu.mapapi.SDKInitializer. Only the member the app
 * calls; the stand-in map needs no setup.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
