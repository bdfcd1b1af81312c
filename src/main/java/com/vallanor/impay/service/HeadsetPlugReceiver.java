/*
 * Keeps a process-wide flag of whether something is plugged into the headset jack, updated from
 * the state extra of each broadcast received.
 */
package com.vallanor.impay.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 耳机孔插拔监听:音频刷卡器插在耳机孔上,插入(state=1)时 isCheckDevice 为 true,拔出(state=0)时为 false。
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	/** 耳机孔上是否插着设备 */
	public static boolean isCheckDevice = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without a state extra leaves the flag as it was.
		if (intent.hasExtra("state")) {
			isCheckDevice = intent.getIntExtra("state", 0) == 1;
		}
	}
}
