/*
 * Application entry point that fills process-wide static configuration before any screen runs:
 * client version, shared preferences, an app user tag derived from the package name, API and
 * location settings, the saved transaction log number, card swiper setup, the image loader and the
 * Baidu map SDK. Activities read these statics, such as BaseActivity.mSettings, Constants fields,
 * context and from_ksb, so the order inside onCreate matters; for example, the preferences must be
 * opened before the log number is read from them. The class also implements
 * CMbosSwiperStateListener so it can register itself with the swiper at startup.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.mapapi.SDKInitializer;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.LocationInfo;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.data.UserInfo;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.SystemInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class JfpalApplication extends Application implements CMbosSwiperStateListener {
	/**
	 * Holds the application context in a static field for code that has no Activity at hand; it is
	 * assigned first in onCreate.
	 */
	public static Context context;
	public static boolean laterNeedPay = true;
	public static UpdateInfo update = null;
	public static UserInfo userInfo = null;
	public static boolean from_ksb = false; // 是否是从快收宝登陆
	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		//初始化版本信息
		Constants.CLIENTVERSION = SystemInfo.getVersionName(this);
		LogUtil.printInfo("版本:"+Constants.CLIENTVERSION);
		// 初始化
		BaseActivity.mSettings = this.getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		/**应用的包名包含.*/
		if(getPackageName()!=null && getPackageName().contains(".")){
			String packname = getPackageName();
			Constants.APPUSER = packname.substring(packname.lastIndexOf(".")+1);
		}
		//接口签名密钥
		Constants.API_SIGN_KEY = "YOUR_API_SIGN_KEY";
		// Seeds the shared city location with "0", "0" so it is not null when the first screen
		// reads it.
		HandSignActivity.cityLocationInfo = new LocationInfo("0", "0");
		// 客户端类型 02.android
		Constants.CLIENTTYPE = "02";
		// 经纬度
		Constants.SET_LAT = "lat";
		Constants.SET_LON = "lon";
		// 城市名称，城市编号
		Constants.SET_CITY_NAME = "city_name";
		Constants.CITY_NAME = "";
		Constants.SET_CITY_CODE = "city_code";
		Constants.CITY_CODE = "|||";
		// Restores the transaction log counter saved under TRANS_LOG_NO, or 0 on a first run, so
		// numbering resumes from the stored value.
		CryptoUtils.getInstance().setTransLogNo(
				BaseActivity.mSettings.getLong("TRANS_LOG_NO", 0));
		// 初始化刷卡设备
		MyMposEmvswipeLister.getInstall().getInstallEmvseipe(context,this); 
		//初始化ImageLoader
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
		// Create configuration for ImageLoader
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		// Initialize ImageLoader with created configuration
		ImageLoader.getInstance().init(configuration);
		//百度地图
		try {
			// The map API key is written into the application's meta-data bundle before
			// SDKInitializer.initialize runs, which is why these two steps stay in this order.
			ApplicationInfo appInfo = this.getPackageManager()
					.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			appInfo.metaData.putString("com.baidu.lbsapi.API_KEY","YOUR_BAIDU_API_KEY"); // 设置key
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the stack trace is printed and startup still goes on to
			// initialize the SDK.
			e.printStackTrace();
		}
		SDKInitializer.initialize(getApplicationContext());
		//如果是快收宝应用，记录表示
		if(Constants.APPUSER.equals("ksb")){
			// from_ksb is set to true only here, and only when APPUSER equals "ksb".
			from_ksb = true;
		}
		

}
	/**
	 * None of the swiper callbacks from here to the end of the class has a body, so every event
	 * delivered to this listener is dropped.
	 */
	@Override
	public void onWaitingForCard() {
		
	}
	@Override
	public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {
		
	}
	@Override
	public void onReturnCancelCheckCardResult(boolean isSuccess) {
		
	}
	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {
		
	}
	@Override
	public void onRequestDisplayText(
			com.bbpos.wisepad.WisePadController.DisplayText displayText) {
		
	}
	@Override
	public void onRequestTerminalTime() {
		
	}
	@Override
	public void onRequestSelectApplication(ArrayList<String> appList) {
		
	}
	@Override
	public void onRequestPinEntry() {
		
	}
	@Override
	public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult,
			Hashtable<String, String> decodeData) {

		
	}
	@Override
	public void onRequestInsertCard() {
		
	}
	@Override
	public void onReturnPowerOnIccResult(boolean isSuccess, String ksn,
			String atr, int atrLength) {
		
	}
	@Override
	public void onReturnPowerOffIccResult(boolean isSuccess) {
		
	}
	@Override
	public void onReturnApduResult(boolean isSuccess, String apduResponse,
			int apduResponseLength) {
		
	}
	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean isSuccess,
			String apduResponseWith7816Padding) {
		
	}
	@Override
	public void onReturnAmount(String amount, String cashBackAmount) {
		
	}
	@Override
	public void onReturnAmount(Hashtable<String, String> decodeData) {
		
	}
	@Override
	public void onReturnPrintResult(WisePadController.PrintResult printResult) {
		
	}
	@Override
	public void onWaitingReprintOrPrintNext() {
		
	}
	@Override
	public void onReturnAmountConfirmResult(boolean isSuccess) {
		
	}
	@Override
	public void onRequestFinalConfirm() {
		
	}
	@Override
	public void onRequestOnlineProcess(String tlv) {
		
	}
	@Override
	public void onRequestSetAmount() {
		
	}
	@Override
	public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult,
			String cardNumber) {
		
	}
	@Override
	public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {
		
	}
	@Override
	public void onRequestPrintData(int format, boolean isSupportPrintImage) {
		
	}
	@Override
	public void onPrintDataCancelled() {
		
	}
	@Override
	public void onPrintDataEnd() {
		
	}
	@Override
	public void onError(WisePadController.Error errorState) {
		
	}
	@Override
	public void onError(WisePadController.Error errorState, String errorMessage) {
		
	}
	@Override
	public void onScanTimeout() {
		
	}
	@Override
	public void onScanStopped() {
		
	}
	@Override
	public void onReturnScanResults(List<BluetoothDevice> deviceList) {
		
	}
	@Override
	public void onConnected(BluetoothDevice bluetoothDevice) {
		
	}
	@Override
	public void onDisconnected() {
		
	}
	@Override
	public void onReturnInjectSessionKeyResult(boolean isSuccess,
			Hashtable<String, String> decodeData) {
		
	}
	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> returnedData) {
		
	}

}
