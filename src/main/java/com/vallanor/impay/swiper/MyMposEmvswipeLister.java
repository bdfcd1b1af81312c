/*
 * Keeps one WisePadController for the Bluetooth reader across all pages and forwards its events to
 * the CMbosSwiperStateListener registered most recently. getInstallEmvseipe replaces the target
 * listener each time but builds the controller only while the static field is null. As a result, a
 * connection made on one page stays with the same controller when the next page registers.
 * onConnected also records the connection in the static isConntectedBlue flag before relaying it.
 */
package com.vallanor.impay.swiper;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.bbpos.wisepad.WisePadController;

import java.util.Hashtable;
import java.util.List;

/**
 * 蓝牙刷卡器(WisePad)的唯一控制器。控制器只建一次,蓝牙连接跨页面保留;
 * 每个页面用 getInstallEmvseipe 把自己设为当前监听者,读卡器的回调都转给它。
 */
public class MyMposEmvswipeLister implements WisePadController.WisePadStateChangedListener {

	/**
	 * Created lazily in getInstallEmvseipe with this relay as its state listener; because it is
	 * public and static, every page shares the same instance.
	 */
	public static WisePadController wisePadController;
	/** 蓝牙刷卡器是否已连接 */
	public static boolean isConntectedBlue = false;

	private static final MyMposEmvswipeLister install = new MyMposEmvswipeLister();
	private CMbosSwiperStateListener listener;

	public static MyMposEmvswipeLister getInstall() {
		return install;
	}

	/**
	 * Registering a new listener drops the previous one, so only the page that registered last
	 * receives events. Any relay call before the first registration finds listener null.
	 */
	public void getInstallEmvseipe(Context context, CMbosSwiperStateListener listener) {
		this.listener = listener;
		if (wisePadController == null) {
			wisePadController = new WisePadController(context, this);
		}
	}

	public void onReturnScanResults(List<BluetoothDevice> devices) { listener.onReturnScanResults(devices); }
	public void onScanTimeout() { listener.onScanTimeout(); }
	public void onConnected(BluetoothDevice device) {
		// The flag is set before forwarding, so the listener already sees it as true.
		isConntectedBlue = true;
		listener.onConnected(device);
	}
	public void onError(WisePadController.Error error, String message) { listener.onError(error, message); }
	public void onWaitingForCard() { listener.onWaitingForCard(); }
	public void onReturnCheckCardResult(WisePadController.CheckCardResult result, Hashtable<String, String> decodeData) { listener.onReturnCheckCardResult(result, decodeData); }
	public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult result, String cardNumber) { listener.onReturnMagStripeCardNumber(result, cardNumber); }
	public void onReturnAmountConfirmResult(boolean isSuccess) { listener.onReturnAmountConfirmResult(isSuccess); }
	public void onReturnTransactionResult(WisePadController.TransactionResult result, Hashtable<String, String> data) { listener.onReturnTransactionResult(result, data); }
	public void onRequestPrintData(int index, boolean isReprint) { listener.onRequestPrintData(index, isReprint); }
	public void onReturnPrintResult(WisePadController.PrintResult result) { listener.onReturnPrintResult(result); }
	public void onWaitingReprintOrPrintNext() { listener.onWaitingReprintOrPrintNext(); }
}
