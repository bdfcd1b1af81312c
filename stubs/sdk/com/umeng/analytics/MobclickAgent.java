// Stand-in for the Umeng analytics SDK's MobclickAgent (an outside usage-statistics service that
// this build cannot reach). Only the members the app calls; nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
