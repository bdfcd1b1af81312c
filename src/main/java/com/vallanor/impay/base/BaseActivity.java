/*
 * Base activity that the app's screens extend to run one background HTTPS request at a time and
 * route its outcome back to the screen. A subclass calls initNetwork, fills params with
 * AddHashMap, then starts a request with startAction, startActionForJson or startActionForQZ.
 * doAction copies the parameters into payInfo and starts a worker thread, which stores the
 * response in mEXMLData and posts a message to myMessageHandler on the main thread. The handler
 * checks the result codes and then calls either the subclass's handleResult, or onError plus a
 * failure toast. The lifecycle methods also share SharedPreferences, report analytics, apply the
 * title template and honour a stored quit flag.
 */
package com.vallanor.impay.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.data.ConfigureInfo;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.https.HttpsUtils;
import com.vallanor.impay.protocol.CommonResponse;
import com.vallanor.impay.protocol.CommonResponse2;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.redpacket.RedPacketActivity;
import com.vallanor.impay.redpacket.RedPacketShareActivity;
import com.vallanor.impay.redpacket.RedPacketWebViewActivity;
import com.vallanor.impay.sdk.CommonPayResultCodeSDK;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.NoticeActivity;
import com.vallanor.impay.ui.rongfutong.ReLoginActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public abstract class BaseActivity extends Activity{
	//保存所有网络请求的参数
	public ArrayList<HashMap<String, Object>> params=new ArrayList<HashMap<String,Object>>(); 
	//保存网络请求返回的结果
	public EpaymentXMLData mEXMLData=null;
	//保存交易请求信息
	public PayInfo payInfo=null;
	/**
	 * Created by showProgressDialog; the handler, clear and the cancel path dismiss it and set it
	 * back to null.
	 */
	private ProgressDialog mProDialog = null;
	//通信异常
	public String strException = "";
	/**
	 * True from doAction until the handler, the cancel listener or clear resets it. doAction
	 * ignores new requests while it is set, and the worker and handler drop a result that arrives
	 * after it has been cleared, which is how a cancelled request is silenced.
	 */
	public boolean isRunning = false;
	/**
	 * Worker started by doAction; the handler and the cancel listener interrupt it. It runs an
	 * instance of the inner Runnable class that shares its name.
	 */
	public Thread actionThread = null;
	/**
	 * Static, so every instance shares the handle. onCreate sets it, initNotice fetches the same
	 * file again, and the worker thread reads and writes the stored transaction log number through
	 * it.
	 */
	public static SharedPreferences mSettings ;

	/**
	 * Chooses the completion message the worker posts: 263 for the XML branch, 264 for the JSON
	 * branch. The start methods set it before doAction.
	 */
	private boolean isXML = true;
	/**
	 * Passed as the first argument of HttpsPost; only startActionForQZ sets it to false.
	 */
	private boolean isDirect = true;
	/**
	 * Written by doAction with the cancelable flag of the current request.
	 */
	private boolean isCancel = false;
	/**
	 * Static reference to the activity most recently created, started or resumed; onCreate,
	 * onStart and onResume each overwrite it.
	 */
	public static Context acticityContext;
	private Button btn_info;
	/**
	 * Content of the notice whose code matched in initNotice, sent as the "notice" extra when the
	 * notice button is tapped. It is left unchanged when no entry matches.
	 */
	protected String infoStr;
	private ConfigureInfo cig;
	/**
	 * Obtained in initNetwork. The worker and the cancel listener use it, so initNetwork must run
	 * before the first request.
	 */
	private HttpsUtils mHttpsUtil; // 网络访问
	/**
	 * Parsers for the JSON body, created on first use by the 264 branch and reused for later
	 * responses of this activity.
	 */
	private CommonResponse commonResponse = null;
	private CommonResponse2 commonResponse2 = null;
	private boolean isCheckStatus = true; // 判断activity在onResume的时候是否需要查看Quit状态
	
	/**
	 * Takes effect at the next onResume, which is the only place the flag is read.
	 */
	public void setIsCheckStatus(boolean isNeedCheckStatus){
		isCheckStatus = isNeedCheckStatus;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		acticityContext = this;

		Constants.IS_APP_OUT = true;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
		// Clearing quit_funtion here keeps a quit request stored earlier from closing a newly
		// created screen on its first onResume. Screens already in the stack still see the flag
		// when they resume.
		mSettings.edit().putBoolean("quit_funtion", false).commit();
		//获取当前交易流水号
        long transLog=Long.parseLong(CryptoUtils.getInstance().getTransLogNo());
        //交易流水号为0
        if(transLog==0){
        	//从sharedpreferences中读取交易流水号  
        	CryptoUtils.getInstance().setTransLogNo(mSettings.getLong("TRANS_LOG_NO", 0));;
        }
		// Registers with AppManager; onDestroy calls finishActivity with the same instance.
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		acticityContext=this;
		//Google Ananlytics 数据上报
		EasyTracker.getInstance(this).activityStart(this);
		// Runs in onStart rather than onCreate so that views set by a subclass's onCreate exist
		// when initTemplate looks them up.
		initTemplate();
	}
	@Override
    protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
    }
	
	@Override
	protected void onResume() {
		acticityContext=this;
		// If the stored quit flag is true, this screen finishes with result code 128 before
		// super.onResume runs. A caller that started it for a result receives 128 in
		// onActivityResult.
		if(isCheckStatus && 
				mSettings.getBoolean("quit_funtion", false)){
			setResult(128);
			finish();
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		// clear runs first so that a response arriving during teardown is dropped (isRunning is
		// false) and the dialog is dismissed before the window goes away.
		clear();
		// The receiver is non-null only after registerHeadsetPlugReceiver. Unregistering a
		// receiver that was never registered would throw IllegalArgumentException.
		if (headsetPlugReceiver!=null) {
			unregisterReceiver(headsetPlugReceiver);
		}
		System.gc();
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}

	/**
	 * @MethodName: handleResult 
	 * @Description: 处理网络请求返回的结果
	 * @param mEXMLData
	 */
	protected abstract void handleResult(EpaymentXMLData mEXMLData);
	public void initTemplate(){
		// Applies only when the string resource "template" is "t10" and the screen is neither
		// red-packet screen. Each view is looked up and null-checked, so layouts lacking any of
		// them are left untouched.
		if(!(this instanceof RedPacketActivity) && 
				!(this instanceof RedPacketShareActivity) &&
				"t10".equals(Utils.getResourcesString(this, "template")))
		{
			TextView tvTitle = (TextView)findViewById(R.id.tvcs_title);
			if(tvTitle != null){
				tvTitle.setBackgroundColor(getResources().getColor(R.color.template_10));
			}	
			RelativeLayout rltitle = (RelativeLayout) findViewById(R.id.tv_info);
			if(rltitle != null){
				rltitle.setBackgroundColor(getResources().getColor(R.color.template_10));
			}
			LinearLayout include1 = (LinearLayout)findViewById(R.id.linearLayout1);
			if(include1 != null){
				// Stretches linearLayout1 to the parent's width by editing its layout params and
				// assigning them back, which requests a new layout pass.
				ViewGroup.LayoutParams params = include1.getLayoutParams();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				include1.setLayoutParams(params);
			}
		}
	}
	private BroadcastReceiver headsetPlugReceiver ;
	/**
	 * 监听耳机状态
	 */
	private RadioButton rdbtn_device;
	private void registerHeadsetPlugReceiver() {
		// Mirrors the headset state onto rdbtn_device: state 0 unchecks it, 1 checks it, and any
		// other value or a missing extra leaves it as it is.
		this.headsetPlugReceiver = new BroadcastReceiver() {
			public void onReceive(Context context,
					Intent intent) {
				if (intent.hasExtra("state")) {
					if (intent.getIntExtra("state", 0) == 0)
						rdbtn_device.setChecked(false);
					else if (intent.getIntExtra("state", 0) == 1)
						rdbtn_device.setChecked(true);	
				}
			}
		};
		// HEADSET_PLUG is a sticky broadcast, so the receiver is called with the current state
		// right after registering.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.HEADSET_PLUG");
		registerReceiver(this.headsetPlugReceiver, intentFilter);
	}

	/**
	 * @MethodName: initNotice 
	 * @Description: 初始化通知公告按钮
	 * @param noticeCode 公告代码
	 */
	public void initNotice(String noticeCode){
		// The button stays visible only while the cached "intro" JSON holds a notice for
		// noticeCode. It is hidden when the cache is blank, when no entry matches, or when parsing
		// fails.
		btn_info = (Button) findViewById(R.id.btn_title_menu);
		if(btn_info!=null){
			btn_info.setVisibility(View.VISIBLE);	
			mSettings = getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
			if(StringUtils.isBlank(mSettings.getString("intro", ""))){
				btn_info.setVisibility(View.GONE);
			}else{
				IntroduceResponse introResponse = new IntroduceResponse();
				try {
					introResponse.parseResponse(mSettings.getString("intro", ""));
					ArrayList<NoticeInfo> introList= introResponse.getList();
					int i;
					// Linear search in which the first matching entry wins. Example: with three
					// entries and no match, the loop ends with i == 3, equal to the size, so the
					// button is hidden.
					for ( i = 0; i < introList.size(); i++) {
						if (introList.get(i).getCode().equals(noticeCode)) {
							LogUtil.printInfo(introList.get(i).getContent());
							infoStr=introList.get(i).getContent();
							break;
						}
					}
					if(i==introList.size()){
						btn_info.setVisibility(View.GONE);
					}
				} catch (org.json.simple.parser.ParseException e) {
					e.printStackTrace();
					btn_info.setVisibility(View.GONE);
				}
			}
			
			// The listener is attached even when the button is hidden, and it reads infoStr at tap
			// time rather than now.
			btn_info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(BaseActivity.this, NoticeActivity.class).putExtra("notice", infoStr));
				}
			});
		}		
	}
	/**
	 * @MethodName: initTitle 
	 * @Description: 初始化Activity标题
	 * @param title 传入标题资源id
	 */
	public void initTitle(int title) {
		// A resource id of 0 leaves the title alone. The layout must contain tvcs_title, or
		// setText throws NullPointerException.
		if(title !=0){
			TextView tv_title = (TextView) findViewById(R.id.tvcs_title);
			tv_title.setText(title);
			
			// Under template "9" the title text gets the fixed colour #666666.
			if("9".equals(Utils.getResourcesString(BaseActivity.this, "template"))){
				tv_title.setTextColor(Color.parseColor("#666666"));
			}
		}
	}
	
	/**
	 * @MethodName: initTitle 
	 * @Description: 初始化Activity标题
	 * @param szTitle
	 */
	public void initTitle(String szTitle) {
		// Same as the int overload but without a zero check, so the text is always set.
		TextView tv_title = (TextView) findViewById(R.id.tvcs_title);
		tv_title.setText(szTitle);
		
		if("9".equals(Utils.getResourcesString(BaseActivity.this, "template"))){
			tv_title.setTextColor(Color.parseColor("#666666"));
		}
	}
	
	/**
	 * @MethodName: initNetwork 
	 * @Description: 初始化网络连接
	 */
	public void initNetwork(){
		// Must run before any start method, because doAction dereferences payInfo and the worker
		// uses mHttpsUtil.
		mHttpsUtil = HttpsUtils.getInstance();
		// An existing payInfo is kept, so fields the subclass set earlier survive. The three
		// setters below refresh only the IMEI, IP address and phone number from preferences.
		if(payInfo==null){
			payInfo= new PayInfo();
		}
		payInfo.setIMEI(mSettings.getString("imei", ""));
		payInfo.setIPAddress(mSettings.getString("ip_address", ""));
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
	}
	
	/**
	 * @MethodName: AddHashMap 
	 * @Description: 添加参数到网络请求的参数
	 * @param key	参数key
	 * @param value 参数value
	 */
	public void AddHashMap(String key,String value){
		// Each parameter becomes its own two-entry map with keys "key" and "value", appended in
		// call order. Adding the same key twice yields two entries.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("key", key);
		map.put("value", value);
		params.add(map);
	}
	
	/**
	 * @MethodName: cleanHashMap 
	 * @Description: 清空参数
	 */
	public void cleanHashMap(){
		// No request resets params, so a subclass must call this between requests or the new
		// parameters are appended to the old ones.
		if(params!=null){
			params.clear();
		}
	}
	
	/**
	 * @fileName: BaseActivity.java
	 * @Description: 具体操作
	 */
	class actionThread implements Runnable {
		/**
		 * Runs on the worker thread. It writes mEXMLData and strException, which the handler reads
		 * after the message arrives on the main thread.
		 */
		public void run() {
			// Reset so that the handler's empty-string check reflects only this request.
			strException="";
			try {
				// Clears a cancel flag a previously cancelled request may have left set.
				mHttpsUtil.setCanceled(false);
				  mEXMLData=mHttpsUtil.HttpsPost (isDirect, payInfo.getDoAction(), payInfo);
			} catch (Exception e) {
				// On any exception the message comes from HttpsUtils and the data is nulled, which
				// the handler reports as a network error.
				strException = mHttpsUtil.getExceptionMsg();
				mEXMLData = null;
			}
			
			//将当前交易流水号写入sharepreferences
			long curLog= mSettings.getLong("TRANS_LOG_NO", 0);
			// Stores the log number only when it grew, so preferences keep the highest value seen.
			// Example: stored 41 and current 42 writes 42, while current 40 writes nothing.
			// onCreate reads this value back when CryptoUtils reports 0.
			if(Long.parseLong(CryptoUtils.getInstance().getTransLogNo())>curLog){
				mSettings.edit().putLong("TRANS_LOG_NO", Long.parseLong(CryptoUtils.getInstance().getTransLogNo())).commit();
			}
			if (isRunning) {// actionThread中断时，没有必要再发送message
				Message m = new Message();
				// 263 and 264 select the XML or JSON branch of myMessageHandler.
				if (isXML) {
					m.what = 263;
				} else {
					m.what = 264;
				}
				myMessageHandler.sendMessage(m);
			}
		}
	};

	/**
	 * @MethodName: doAction
	 * @Description: 网络请求线程
	 * @param hintString
	 *            显示属性
	 * @param cancelable
	 *            TRUE:可以取消 FALSE:不可以取消
	 */
	private void doAction(String hintString, boolean cancelable) {
		// A second call while a request is in flight is ignored silently, dialog included.
		if (!isRunning) {
			payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			payInfo.setParam(params);
			isCancel = cancelable;
			isRunning = true;
			// StringUtils.isAllLowerCase is false for null, empty text, Chinese text or text
			// containing capitals, so the dialog shows in all those cases. A hint made only of
			// lower-case letters, such as "loading", suppresses it.
			if (!StringUtils.isAllLowerCase(hintString)) {
				showProgressDialog(hintString, cancelable);
			}
			// A new Thread is created for each request and replaces the field, so later interrupt
			// calls target the latest worker.
			actionThread = new Thread(new actionThread());
			actionThread.start();

		}
	}

	//处理response的消息队列
	Handler myMessageHandler = new Handler() {
		// Created on the activity's main thread, so handleMessage runs on the UI thread, where the
		// dialogs, toasts and subclass callbacks below may touch views.
		public void handleMessage(Message msg) {
			if (!isRunning) {
				LogUtil.printInfo("isRunning == false");
			}else{
				LogUtil.printInfo("isRunning == true");
			}
			switch (msg.what) {			
			case 263: // XML请求结束
				// The dialog is closed before any result, toast or alert is shown.
				actionThread.interrupt();
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				// If cancel or clear reset isRunning after the worker posted, the result is
				// dropped here.
				if (isRunning) {
					isRunning = false;
					// These actions skip the result-code check. handleResult gets the data
					// whenever it is non-null, even if the code signals failure. A network
					// failure leaves it null and is reported as in the other branch.
					if (payInfo.getDoAction().equals("QueryCreditInfo")||payInfo.getDoAction().equals("MallqueryProductByBarCode")||payInfo.getDoAction().equals("getPublicNotice")||(payInfo.getDoAction().equals("JFPalCardPay")&&payInfo.getMerchantId().equals("0002000002"))||payInfo.getDoAction().equals("PointsExchange")) {					
						if (mEXMLData!=null) {
							//统计成功交易的交易流水
							onTraceSuccesTrans(mEXMLData);
							handleResult(mEXMLData);
						} else {
							onError(CommonPayResultCodeSDK.RESULTCODE_NET_ERROR, strException);
							showToast(strException);
						}
					} else {
						if (mEXMLData != null
								&& strException.equals("")) {
		
							// A response without a result code is reported with
							// RESULTCODE_NET_NO_RESPONSE and a fixed message; handleResult is not
							// called.
							if (mEXMLData.getResultValue() == null) {
								onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,getResources().getString(R.string.msg_error_bank_pwd_not_match));
								showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
							} else if (mEXMLData.getResultValue().equals("0000")||mEXMLData.getResultValue().equals("00K9")) {
								// Codes 0000 and 00K9 count as success, and the payment trace is
								// sent before handleResult.
								onTraceSuccesTrans(mEXMLData);
								handleResult(mEXMLData);
							} else if (mEXMLData.getResultValue().equals("00")) {
								// Code 00 is a failure only for JFPalCardPay; every other action
								// gets handleResult without the analytics trace.
								if(payInfo.getDoAction().equals("JFPalCardPay")){
									showToast(getResources().getString(R.string.msg_error_card_number_not_match)+mEXMLData.getResultMessage());
								}else{
									handleResult(mEXMLData);
								}
							} else if (mEXMLData.getResultValue().equals("0002")||mEXMLData.getResultValue().equals("0001")) {
								// 交易密钥不一致 检测刷卡器
								AlertDialog.Builder mBuilder = new AlertDialog.Builder(
										BaseActivity.this);
								// Codes 0001 and 0002 open an alert. On confirm, the user is sent
								// to ReLoginActivity unless already on a login screen; neither
								// onError nor handleResult runs.
								mBuilder.setTitle(R.string.msg_wait_to_register)
										.setIcon(R.drawable.icon_failed)
										.setMessage(R.string.hint_msg_check_swiper_error)
										.setPositiveButton(
												R.string.button_confirm,
												new DialogInterface.OnClickListener() {
		
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														if (!(BaseActivity.this instanceof LoginActivity)&&!(BaseActivity.this instanceof ReLoginActivity)) {
															Intent it = new Intent(
																	BaseActivity.this,
																	ReLoginActivity.class);
															startActivity(it);
														}
													}
												}).show();
							} else if(mEXMLData.getResultValue().toUpperCase().equals("00A0")){
								// 00A0 is compared case-insensitively and counts as success only
								// for QueryUserCash.
								if(payInfo.getDoAction().equals("QueryUserCash")){
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								}else{
									onError(mEXMLData.getResultValue(),mEXMLData.getResultMessage());
									showToast(getResources().getString(R.string.msg_error_card_number_not_match)+mEXMLData.getResultMessage());
									// HandSignActivity and RedPacketWebViewActivity also receive
									// failed responses in handleResult, after onError and the
									// toast, so they must check the result code themselves.
									if(BaseActivity.this instanceof HandSignActivity){
										handleResult(mEXMLData);
									}else if(BaseActivity.this instanceof RedPacketWebViewActivity){
										handleResult(mEXMLData);
									}
								}
							} else {
								//统计失败交易的交易流水
								onError(mEXMLData.getResultValue(),mEXMLData.getResultMessage());
								showToast(getResources().getString(R.string.msg_error_card_number_not_match)+mEXMLData.getResultMessage());
								if(BaseActivity.this instanceof HandSignActivity){
									handleResult(mEXMLData);
								}else if(BaseActivity.this instanceof RedPacketWebViewActivity){
									handleResult(mEXMLData);
								}
							}
							// Runs on the same object after whichever callback above has run. The
							// special-action branch never reaches this call.
							mEXMLData.cleanValue();
						} else {
							// Null data and a non-empty strException both land here, so a network
							// error is reported even when some data came back.
							onError(CommonPayResultCodeSDK.RESULTCODE_NET_ERROR, strException);
							showToast(strException);
						}
					}
				}
				break;
				
			case 264: // JSON请求结束
				// Mirrors the XML branch, except that success also needs a parsable JSON body
				// whose own result code is 0000.
				actionThread.interrupt();
				if (mProDialog != null && mProDialog.isShowing()) {
					mProDialog.dismiss();
					mProDialog = null;
				}
				if (isRunning) {
					isRunning = false;
					if (mEXMLData != null
							&& strException.equals("")) {
						// The early returns in this branch skip cleanValue and
						// super.handleMessage.
						if (mEXMLData.getResultValue() == null) {
							onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE, getResources().getString(R.string.msg_error_bank_pwd_not_match));
							showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
							return;
						}
						if (mEXMLData.getResultValue().equals("0000")) {
							// An outer code of 0000 with no JSON body is still treated as no
							// response.
							if (mEXMLData.getJSONData() == null) {
								onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
										getResources()
												.getString(
														R.string.msg_error_bank_pwd_not_match));
								showToast(getResources().getString(
										R.string.msg_error_bank_pwd_not_match));
								return;
							}
							// These two actions pass the data straight to handleResult without
							// parsing the body.
							if ("GetPublicNotice"
									.equals(payInfo.getDoAction()) || "UserInfoQuery"
									.equals(payInfo.getDoAction())) {
								if (mEXMLData != null) {
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								}
							} else if ("EnquiryOrder"
									.equals(payInfo.getDoAction())) {
								// EnquiryOrder bodies are parsed with CommonResponse2 and every
								// other action's body with CommonResponse; both parsers are reused
								// across responses.
								if (commonResponse2 == null) {
									commonResponse2 = new CommonResponse2();
								}
		
								try {
									commonResponse2.parseResponse(mEXMLData
											.getJSONData());
								} catch (org.json.simple.parser.ParseException e) {
									e.printStackTrace();
		
									onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
											getResources()
													.getString(
															R.string.msg_error_bank_pwd_not_match));
									showToast(getResources()
											.getString(
													R.string.msg_error_bank_pwd_not_match));
									return;
								}
								// Success is decided by the inner result code. Example: outer 0000
								// with an inner code of 0005 calls onError with 0005 and the
								// body's message.
								if (commonResponse2.getResultCode()
										.equals("0000")) {
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								} else {
									onError(commonResponse2.getResultCode(),commonResponse2.getMessage());
									showToast(getResources()
											.getString(
													R.string
															.msg_error_card_number_not_match)
											+ commonResponse2.getMessage());
								}
							} else {
								if (commonResponse == null) {
									commonResponse = new CommonResponse();
								}
		
								try {
									commonResponse.parseResponse(mEXMLData
											.getJSONData());
								} catch (org.json.simple.parser.ParseException e) {
									e.printStackTrace();
									onError(CommonPayResultCodeSDK.RESULTCODE_NET_NO_RESPONSE,
											getResources()
													.getString(
															R.string.msg_error_bank_pwd_not_match));
									showToast(getResources()
											.getString(
													R.string.msg_error_bank_pwd_not_match));
									return;
								}
		
								if (commonResponse.getResultCode()
										.equals("0000")) {
									onTraceSuccesTrans(mEXMLData);
									handleResult(mEXMLData);
								} else {
									onError(commonResponse.getResultCode(),commonResponse.getMessage());
									showToast(getResources()
											.getString(
													R.string
															.msg_error_card_number_not_match)
											+ commonResponse.getMessage());
								}
								
							}
		
						} else if (mEXMLData.getResultValue().equals("0002")||mEXMLData.getResultValue().equals("0001")) {
							// 交易密钥不一致 检测刷卡器
							AlertDialog.Builder mBuilder = new AlertDialog.Builder(
									BaseActivity.this);
							// Same alert as in the XML branch, but here only LoginActivity is
							// excluded from the redirect.
							mBuilder.setTitle(R.string.msg_wait_to_register)
									.setIcon(R.drawable.icon_failed)
									.setMessage(R.string.hint_msg_check_swiper_error)
									.setPositiveButton(
											R.string.button_confirm,
											new DialogInterface.OnClickListener() {
		
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
		
													if (!(BaseActivity.this instanceof LoginActivity)) {
														Intent it = new Intent(
																BaseActivity.this,
																ReLoginActivity.class);
														startActivity(it);
													}
												}
											}).show();
						} else if(mEXMLData.getResultValue().toUpperCase().equals("00A0")){
							// Unlike the XML branch, no screen receives failed responses in
							// handleResult here.
							if(payInfo.getDoAction().equals("QueryUserCash")){
								onTraceSuccesTrans(mEXMLData);
								handleResult(mEXMLData);
							}else{
								onError(mEXMLData.getResultValue(),mEXMLData.getResultMessage());
								showToast(getResources().getString(R.string.msg_error_card_number_not_match)+mEXMLData.getResultMessage());
							}
						} else {
							onError(mEXMLData.getResultValue(),mEXMLData.getResultMessage());
							showToast(getResources().getString(R.string.msg_error_card_number_not_match)+mEXMLData.getResultMessage());
						}
						mEXMLData.cleanValue();
					} else {
						onError(CommonPayResultCodeSDK.RESULTCODE_NET_ERROR, strException);
						// A plain toast, without the failure icon that showToast adds.
						Toast.makeText(BaseActivity.this, strException,
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			// Passes the message on to Handler.handleMessage, which does nothing by default.
			super.handleMessage(msg);
		}

	};

	/**
	 * @MethodName: startAction 
	 * @Description: 开启网络请求线程-XML
	 * @param hintString
	 * @param cancelable
	 */
	public void startAction(String hintString, boolean cancelable) {
		// Each start method sets isXML and isDirect before doAction, and the worker reads them
		// after its post completes.
		isXML = true;
		isDirect = true;
		doAction(hintString, cancelable);
	}
	
	/**
	 * @MethodName: startActionForJson 
	 * @Description: 开启网络请求线程-JSON
	 * @param hintString
	 * @param cancelable
	 */
	public void startActionForJson(String hintString, boolean cancelable) {
		// Same request path, but completion goes to the JSON branch (264).
		isXML = false;
		isDirect = true;
		doAction(hintString, cancelable);
	}

	/**
	 * 签名用的网络请求（不可取消）
	 * 
	 * @param hintString
	 *            加载时的提示信息
	 */
	public void startActionForQZ(String hintString) {
		// XML result handling with isDirect false; the dialog can never be cancelled.
		isXML = true;
		isDirect = false;
		doAction(hintString, false);
	}

	/**
	 *	@MethodName: onTraceSuccesTrans 
	 *	@Description: 统计成功交易的交易流水
	 */
	protected void onTraceSuccesTrans(EpaymentXMLData mEXMLData){
		
		//支付类交易成功流水上报
		if (payInfo.getDoAction().equals("JFPalCardPay")
				||payInfo.getDoAction().equals("JFPalAcctPay")	||payInfo.getDoAction().equals("PrepaidPay")||payInfo.getDoAction().equals("JFPalCardPaySDK")) {
			// Get an Analytics tracker to report app
			// activitys and their screendata.
			Double transAmt=Double.parseDouble(MoneyEncoder.CleanFormat(payInfo.getTransactAmount()));
			// Only the four payment actions in the condition above reach this point. Without a
			// real amount in the response, the shipping value sent below is 0.
			Double realAmt=transAmt;
			// Example: a transaction amount of 100.00 and a real amount of 100.50 send revenue
			// 100.0 and shipping 0.5, their difference.
			if(!StringUtils.isBlank(mEXMLData.getRealAmt())){
				realAmt=Double.parseDouble(MoneyEncoder.CleanFormat(mEXMLData.getRealAmt()));
			}
			// Each trace sends two hits, one transaction and one line item of quantity 1 in CNY,
			// both keyed by the order id.
			EasyTracker easyTracker = EasyTracker
					.getInstance(getApplicationContext());
			
			// MapBuilder.createTransaction will return a map
			// that contains data for a single
			// ecommerce transaction
			easyTracker
					.send(MapBuilder
							.createTransaction(payInfo.getOrderId(), // (String)
																		// Transaction
																		// ID
									Constants.APPUSER, // (String)
														// Affiliation
									transAmt, // (Double) Order
														// revenue
									0.0, // (Double) Tax
									realAmt-transAmt, // (Double)
															// Shipping
									"CNY") // (String)
														// Currency code
							.build());

			// MapBuilder.createItem will return a map that
			// contains data for a single
			// line item.

			easyTracker.send(MapBuilder
					.createItem(payInfo.getOrderId(), // (String)
																// Transaction
																// ID
							payInfo.getOrderDesc(), // (String) Product
															// name
							payInfo.getMerchantId()+"_"+payInfo.getProductId(), // (String)
														// Product SKU
						  payInfo.getPhoneNum(), // (String)
														// Product
														// category
							transAmt, // (Double) Product
														// price
							1l, // (Long) Product quantity
							"CNY") // (String) Currency
														// code
					.build());
		}
	}
	/**
	 * @MethodName: onError 
	 * @Description: 请求失败回调，默认不做处理，子类可重写
	 * @param respCode 返回码 
	 * @param respDesc 描述
	 */
	public void onError(String respCode,String respDesc){
	}
	/**
	 * @MethodName: clear 
	 * @Description: 释放内存
	 */
	public void clear() {
		// Resetting isRunning makes the worker or the handler drop any response still in flight.
		isRunning = false;
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
			mProDialog = null;
		}
		if(payInfo!=null){
			payInfo.clear();
		}
		// payInfo is nulled after being cleared, so initNetwork must run again before this
		// instance starts another request.
		payInfo=null;
	}

	/**
	 * 提示框
	 * 
	 * @param hintString
	 * @param cancelable
	 */
	private void showProgressDialog(String hintString, boolean cancelable) {
		// Only the cancelable dialog gets a cancel listener; the other one cannot be dismissed by
		// the user.
		if (cancelable) {
			mProDialog = ProgressDialog.show(this, null, hintString, true,
					cancelable, new DialogInterface.OnCancelListener() {
						// Cancelling tells HttpsUtils to stop, clears isRunning so neither the
						// worker nor the handler delivers the result, and interrupts the worker.
						// onError is not called.
						public void onCancel(DialogInterface dialog) {
							LogUtil.printInfo("thread canceled!!");
							mHttpsUtil.setCanceled(true);
							isRunning = false;
							actionThread.interrupt();
						}
					});
		} else {
			mProDialog = ProgressDialog.show(this, null, hintString);
		}
	}
	
	/**
	 * @MethodName: showToast 
	 * @Description: 显示Toast
	 * @param text Toast内容
	 */
	public void showToast(String text){
		// This prepends a failure icon when the toast has a default view (a LinearLayout).
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) toast.getView();
		
		// The icon is inserted at index 0, before the text.
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_failed);
		if (toastView != null) // 文字 Toast 自 Android 11 起没有默认 View
			toastView.addView(imageCodeProject, 0);
		toast.show();
	}
	/**
	 * Success-icon variant of showToast. It always builds the toast from this activity with
	 * LENGTH_SHORT, whatever context and time are passed.
	 */
	public void showToastInfo(Context context, String text,int time) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
		LinearLayout toastView = (LinearLayout) toast.getView();
		
		ImageView imageCodeProject = new ImageView(getApplicationContext());
		imageCodeProject.setImageResource(R.drawable.icon_success);
		if (toastView != null)
			toastView.addView(imageCodeProject, 0);
		toast.show();
	}
	
	/**
	 * @MethodName: printLogWithArrows 
	 * @Description: 打印log
	 * @param key
	 * @param value
	 */
	public void printLogWithArrows(String key,String value){
		// Example: key "amt" and value "10" print "---> amt: 10" to standard output.
		System.out.println("---> "+key+": "+value);
	}
}
