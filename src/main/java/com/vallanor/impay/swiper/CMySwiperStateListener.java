/*
 * Declares the callback set an audio-jack card-reader page implements. MyBaseEmvswipeLister
 * receives EmvSwipeController events and passes them to the listener last registered through
 * getInstallEmvseipe. Each method has an empty default body, so a page overrides only what it
 * needs. MyBaseEmvswipeLister forwards nine of these events: plug-in, no device, error, KSN,
 * waiting for card, check-card result, EMV card number, and the auto-config progress and
 * completion events. Any other method here runs only if some other caller invokes it. Because the
 * defaults do nothing, an override whose signature differs slightly still compiles and never fires
 * unless it is marked with Override.
 */
package com.vallanor.impay.swiper;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 音频(耳机孔)刷卡器的状态回调。MyBaseEmvswipeLister 把读卡器的回调转给当前的监听者;
 * 监听者只需实现它关心的回调,其余回调什么也不做。
 */
public interface CMySwiperStateListener {
	/**
	 * This is paired with onDeviceUnplugged, but MyBaseEmvswipeLister forwards only the plugged
	 * event, so a page does not learn of removal through that relay.
	 */
	default void onDevicePlugged() {}
	default void onDeviceUnplugged() {}
	default void onError(EmvSwipeController.Error errorState, String errorMessage) {}
	default void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {}
	default void onRequestFinalConfirm() {}
	default void onRequestOnlineProcess(String tlv) {}
	default void onRequestSelectApplication(ArrayList<String> applicationLabelList) {}
	default void onRequestSetAmount() {}
	default void onRequestTerminalTime() {}
	default void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardMode, Hashtable<String, String> decodeData) {}
	/**
	 * Two onReturnTransactionResult overloads coexist, one with decodeData and one without. A page
	 * must override the one its caller invokes, because the other stays a no-op.
	 */
	default void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult) {}
	default void onReturnKsn(Hashtable<String, String> ksnData) {}
	default void onAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings) {}
	default void onReturnEmvCardNumber(String EMVcardNumber) {}
	default void onReturnEmvLoadLog(String[] tagValues) {}
	default void onAutoConfigProgressUpdate(double percentage) {}
	default void onRequestPinEntry() {}
	/**
	 * Unlike the WisePad listener's parameterless version, this form carries the CheckCardMode the
	 * reader is waiting in, which MyBaseEmvswipeLister passes through unchanged.
	 */
	default void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {}
	default void onBatchDataDetected() {}
	default void onOnlineProcessDataDetected() {}
	default void onReversalDataDetected() {}
	default void onReturnCancelCheckCardResult(boolean isSuccess) {}
	default void onReturnEncryptPinResult(Hashtable<String, String> result) {}
	default void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> result) {}
	default void onReturnStartEmvResult(EmvSwipeController.StartEmvResult startEmvResult, String EMVdata) {}
	default void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {}
	default void onReturnCAPKList(List<CAPK> CAPKList) {}
	default void onReturnCAPKDetail(CAPK CAPKdetail) {}
	default void onReturnCAPKLocation(String capkLocation) {}
	default void onReturnUpdateCAPKResult(boolean adding) {}
	default void onReturnEmvReportList(Hashtable<String, String> reportListData) {}
	default void onReturnEmvReport(String reportData) {}
	default void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult, Hashtable<String, String> decodeData) {}
	default void onReturnBatchData(String tlv) {}
	default void onReturnTransactionLog(String tlv) {}
	default void onReturnReversalData(String tlv) {}
	default void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {}
	default void onReturnPowerOffIccResult(boolean isSuccess) {}
	default void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {}
	default void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apduResponse) {}
	default void onReturnViposExchangeApduResult(String apdu) {}
	default void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> batchApdu) {}
	default void onReturnEmvCardBalance(boolean isSuccess, String balanceTlv) {}
	default void onReturnEmvCardDataResult(boolean isSuccess, String resultTlv) {}
	default void onReturnEmvTransactionLog(String[] tagValues) {}
	default void onReturnPowerOnNfcResult(boolean isSuccess, String atr, int atrLength) {}
	default void onReturnPowerOffNfcResult(boolean isSuccess) {}
	default void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String data, int dataLength) {}
	default void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status) {}
	default void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String setting) {}
	default void onRequestVerifyID(String reserved) {}
	default void onRequestCheckServerConnectivity() {}
	default void onRequestClearDisplay() {}
	default void onRequestReferProcess(String tlv) {}
	default void onRequestAdviceProcess(String tlv) {}
	/**
	 * onAutoConfigProgressUpdate, onAutoConfigCompleted and this error callback describe one
	 * auto-config run, and only the first two are forwarded by MyBaseEmvswipeLister.
	 */
	default void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {}
	default void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {}
	default void onNoDeviceDetected() {}
	default void onDeviceHere(boolean isDeviceHere) {}
	default void onPowerDown() {}
}
