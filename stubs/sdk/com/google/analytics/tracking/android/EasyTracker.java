// Stand-in for the Google Analytics v3 SDK's EasyTracker (an outside analytics service that this
// build cannot reach). Only the members the app calls; hits are dropped.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public class EasyTracker {
	private static final EasyTracker instance = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return instance;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}

	public void send(Map<String, String> hit) {
	}
}
