/*
 * Holds a single shared EmvSwipeController for the audio-jack reader and relays its events to one
 * CMySwiperStateListener at a time. A page calls getInstall().getInstallEmvseipe(context,
 * listener), which swaps that page in as the target. The controller is created only while the
 * static field is null, so later pages reuse it.
 */
package com.vallanor.impay.swiper;

import android.content.Context;

import com.bbpos.emvswipe.EmvSwipeController;

import java.util.Hashtable;

/**
 * 音频(耳机孔)刷卡器的控制器。控制器被清空(出错后)时重新建立;
 * 每个页面用 getInstallEmvseipe 把自己设为当前监听者,读卡器的回调都转给它。
 */
public class MyBaseEmvswipeLister implements EmvSwipeController.EmvSwipeControllerListener {

	/**
	 * This field is public and static, so any code may read it or set it to null. Setting it to
	 * null makes the next getInstallEmvseipe build a new controller bound to this same relay.
	 */
	public static EmvSwipeController emvSwipeController;

	private static final MyBaseEmvswipeLister install = new MyBaseEmvswipeLister();
	private CMySwiperStateListener listener;

	public static MyBaseEmvswipeLister getInstall() {
		return install;
	}

	/**
	 * This must run before the reader delivers any event, because each relay method below
	 * dereferences listener directly.
	 */
	public void getInstallEmvseipe(Context context, CMySwiperStateListener listener) {
		this.listener = listener;
		if (emvSwipeController == null) {
			emvSwipeController = new EmvSwipeController(context, this);
		}
	}

	public void onDevicePlugged() { listener.onDevicePlugged(); }
	public void onNoDeviceDetected() { listener.onNoDeviceDetected(); }
	public void onError(EmvSwipeController.Error error, String message) { listener.onError(error, message); }
	public void onReturnKsn(Hashtable<String, String> ksnData) { listener.onReturnKsn(ksnData); }
	public void onWaitingForCard(EmvSwipeController.CheckCardMode mode) { listener.onWaitingForCard(mode); }
	public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult result, Hashtable<String, String> decodeData) { listener.onReturnCheckCardResult(result, decodeData); }
	public void onReturnEmvCardNumber(String cardNumber) { listener.onReturnEmvCardNumber(cardNumber); }
	public void onAutoConfigProgressUpdate(double percentage) { listener.onAutoConfigProgressUpdate(percentage); }
	public void onAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings) { listener.onAutoConfigCompleted(isDefaultSettings, autoConfigSettings); }
}
