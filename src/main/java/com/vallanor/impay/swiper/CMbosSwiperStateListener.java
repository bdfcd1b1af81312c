/*
 * Declares the callback set a Bluetooth WisePad card-reader page implements. MyMposEmvswipeLister
 * receives the reader's events and hands each event it implements to whichever listener was
 * registered last through getInstallEmvseipe. Every method has an empty default body, so a page
 * overrides only the events it reacts to and ignores the rest without extra code. The events
 * follow the reader's flow: scan and connect, wait for and read a card, run the EMV transaction,
 * print, and report errors.
 */
package com.vallanor.impay.swiper;

import android.bluetooth.BluetoothDevice;

import com.bbpos.wisepad.WisePadController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 蓝牙刷卡器(WisePad)的状态回调。MyMposEmvswipeLister 把读卡器的回调转给当前的监听者;
 * 监听者只需实现它关心的回调,其余回调什么也不做。
 */
public interface CMbosSwiperStateListener {
	default void onWaitingForCard() {}
	default void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {}
	default void onReturnCancelCheckCardResult(boolean isSuccess) {}
	default void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {}
	default void onRequestDisplayText(WisePadController.DisplayText displayText) {}
	default void onRequestTerminalTime() {}
	default void onRequestSelectApplication(ArrayList<String> appList) {}
	default void onRequestPinEntry() {}
	default void onReturnTransactionResult(WisePadController.TransactionResult transactionResult, Hashtable<String, String> decodeData) {}
	default void onRequestInsertCard() {}
	default void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {}
	default void onReturnPowerOffIccResult(boolean isSuccess) {}
	default void onReturnApduResult(boolean isSuccess, String apduResponse, int apduResponseLength) {}
	default void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apduResponseWith7816Padding) {}
	default void onReturnAmount(String amount, String cashBackAmount) {}
	default void onReturnAmount(Hashtable<String, String> decodeData) {}
	default void onReturnPrintResult(WisePadController.PrintResult printResult) {}
	default void onWaitingReprintOrPrintNext() {}
	default void onReturnAmountConfirmResult(boolean isSuccess) {}
	default void onRequestFinalConfirm() {}
	default void onRequestOnlineProcess(String tlv) {}
	default void onRequestSetAmount() {}
	default void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber) {}
	default void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {}
	default void onRequestPrintData(int format, boolean isSupportPrintImage) {}
	default void onPrintDataCancelled() {}
	default void onPrintDataEnd() {}
	/**
	 * There are two onError overloads. MyMposEmvswipeLister forwards only the one with a message,
	 * so a page that overrides just this one-argument form receives no errors through that relay.
	 */
	default void onError(WisePadController.Error errorState) {}
	default void onError(WisePadController.Error errorState, String errorMessage) {}
	default void onScanTimeout() {}
	default void onScanStopped() {}
	default void onReturnScanResults(List<BluetoothDevice> deviceList) {}
	/**
	 * MyMposEmvswipeLister sets its isConntectedBlue flag before calling this, so the flag is
	 * already true inside the override.
	 */
	default void onConnected(BluetoothDevice bluetoothDevice) {}
	default void onDisconnected() {}
	default void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> decodeData) {}
	default void onReturnEncryptPinResult(Hashtable<String, String> returnedData) {}
}
