/*
 * Hosts a sliding left menu and a content frame that embeds one child activity through the local
 * activity manager. onCreate inflates both views, wires clicks, loads the child picked by the
 * "menuIndex" extra, then builds a "GetUserInstruction" request carrying the cached instruction
 * version and posts it on a worker thread. The worker stores the reply in shared fields and sends
 * message 0x107, and the handler then merges the received instructions into the cached list and
 * saves both list and version in the "SETTINGINFOS" preferences. A result code 128 from a started
 * screen closes the group, and the back key either closes the menu or is forwarded to the child.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.NoticeInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.https.HttpsUtil;
import com.vallanor.impay.protocol.IntroduceResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.widget.MenuHorizontalScrollView;
import com.vallanor.impay.widget.callback.SizeCallBackForMenu;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class MainActivityGroup extends ActivityGroup implements View.OnClickListener {

	/**
	 * Used only for the balance-query child (index 3 in SwitchActivity), separate from the
	 * instruction request's payInfo.
	 */
	private PayInfo mpayinfo = new PayInfo();
	private MenuHorizontalScrollView scrollView;
	private View leftmenu;
	private View mainPage;
	private FrameLayout container;
    private RelativeLayout rel_menu_info, rel_menu_checkout, rel_menu_dayreceipt, rel_menu_enquiry,
            rel_menu_setup, rel_img_home, rel_img_account, rel_img_more;
	private int menuindex = 0;
	private String phone;
	private Button leftButton;
    private TextView tv_title;

	/**
	 * mEXMLData and strException are written by the worker thread and read by the handler only
	 * after message 0x107 arrives.
	 */
	private HttpsUtil mHttpsUtil = null; // https工具类
	public EpaymentXMLData mEXMLData = null; // 与服务交互类对象
	public PayInfo payInfo = null;
	public String strException = ""; // 交互异常信息
	/**
	 * Checked by both the worker and the handler before a reply is acted on.
	 */
	private boolean isRunning = true;
	/**
	 * Request parameters as a list of maps holding "key" and "value", filled by AddHashMap and
	 * attached to payInfo.
	 */
	public ArrayList<HashMap<String, Object>> params = new ArrayList<HashMap<String, Object>>();
	/**
	 * Instructions cached under the "intro" preference, loaded in onCreate and merged with each
	 * server reply.
	 */
	public ArrayList<NoticeInfo> introList = null;
	private SharedPreferences mSettings;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any started screen returning 128 ends the whole group, and super still runs afterwards.
		if(resultCode == 128){
			MainActivityGroup.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//'获取页面视图对象
		LayoutInflater mInflater = LayoutInflater.from(this);
		setContentView(mInflater.inflate(R.layout.menu_activity_group, null));
		
		//'获取左侧滑动菜单视图
		scrollView = (MenuHorizontalScrollView) findViewById(R.id.lindiv5);
		leftmenu =  findViewById(R.id.btn_male_date);
		
		//'载入主标签栏
		mainPage = mInflater.inflate(R.layout.maintab, null);
		
		//'左侧菜单标签按钮
		leftButton = (Button) mainPage.findViewById(R.id.rl_header);
		tv_title = (TextView) mainPage.findViewById(R.id.tvcs_title);
		container = (FrameLayout) mainPage.findViewById(R.id.titlebar);
		
		//'初始化左侧菜单
		View empty = new View(this);
		// Colour 0 is fully transparent; the empty view sits before the main page as the scroll
		// view's first child.
		empty.setBackgroundColor(0);
		View[] children = new View[] {empty, mainPage};
		SizeCallBackForMenu sizeCallBack = new SizeCallBackForMenu(leftButton);
		scrollView.initViews(children, sizeCallBack, leftmenu);
		scrollView.setMenuBtn(leftButton);
		
		//'读取本地设置
		mSettings = this.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
    	phone =mSettings.getString("BINDPHONENUM", "");
		
    	// The preferences are read before SwitchActivity because index 1 looks up "authFlag"
    	// there.
    	menuindex = getIntent().getIntExtra("menuIndex", 0);
    	findViewById();
		SwitchActivity(menuindex);
	    mSettings = this.getSharedPreferences("SETTINGINFOS", Context.MODE_PRIVATE);
	    mHttpsUtil = HttpsUtil.getInstance();
		payInfo = new PayInfo();
		// Each value falls back to an empty string when the preference is absent.
		payInfo.setIMEI(mSettings.getString("imei", ""));
		payInfo.setIPAddress(mSettings.getString("ip_address", ""));
		payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
		// A cached reply is parsed so the server reply can be merged into it. A parse failure only
		// prints and leaves introList null, so the reply list is then taken as a whole.
		if (!StringUtils.isBlank(mSettings.getString("intro", ""))) {
			IntroduceResponse introduceResponse = new IntroduceResponse();
			try {
				introduceResponse.parseResponse(mSettings.getString("intro",
						""));
				this.introList = introduceResponse.getList();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		payInfo.setDoAction("GetUserInstruction");
		params.clear();
		// A missing version is stored as "0.0.0", so the request always carries an instrVersion
		// value.
		if(StringUtils.isBlank(mSettings.getString("introduce_code", ""))){
			mSettings.edit().putString("introduce_code", "0.0.0").commit();
		}
		AddHashMap("instrVersion", mSettings.getString("introduce_code", ""));
		payInfo.setParam(params);
		// Keeps the HTTPS post off the UI thread; the result comes back through myMessageHandler.
		Thread actionThread1 = new Thread(new actionThread());
		actionThread1.start();

	}

	class actionThread implements Runnable {
		public actionThread() {
		}

		@Override
		public void run() {
			// Reset before the call, so an empty string tells the handler the post did not throw.
			// On an exception, mEXMLData keeps its earlier value, which is null on the first run.
			strException = "";
			try {
				mEXMLData = mHttpsUtil.HttpsPost(true,
						payInfo.getDoAction(), payInfo);
			} catch (Exception e) {
				strException = mHttpsUtil.getExceptionMsg();
			}
			// The handler is created while the activity is built on the main thread, so
			// handleMessage runs there and may touch views and show toasts.
			if (isRunning) {
				Message m = new Message();
				m.what = 0x107;
				myMessageHandler.sendMessage(m);
			}
		}
	}

	Handler myMessageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x107:
				if (isRunning) {
					// Success needs both a reply object and an empty exception string; otherwise
					// the stored error text is shown as a toast.
					if (mEXMLData != null && strException.equals("")) {
						// break leaves the switch, so super.handleMessage still runs, unlike the
						// return used further down.
						if (mEXMLData.getResultValue() == null) {
							Toast.makeText(
									MainActivityGroup.this,
									MainActivityGroup.this.getResources()
											.getString(
													R.string.msg_error_bank_pwd_not_match), Toast.LENGTH_SHORT).show();
							break;
						}
						// Only outer result "0000" is processed, and other codes are dropped
						// without a message.
						if (mEXMLData.getResultValue().equals("0000")) {
							if (mEXMLData.getJSONData() == null) {
								Toast.makeText(MainActivityGroup.this,
										"服务器响应异常", Toast.LENGTH_SHORT).show();
								return;
							}
							IntroduceResponse introResponse = new IntroduceResponse();
							try {
								LogUtil.printInfo(mEXMLData.getJSONData());
								introResponse.parseResponse(mEXMLData
										.getJSONData());
								// The parsed body must also carry result code "0000" before
								// anything is stored.
								if (introResponse.getResultCode().equals(
										"0000")) {
									// A non-blank version is saved so the next start sends it as
									// instrVersion, and the server can compare it with its own.
									if (!StringUtils.isBlank(introResponse
											.getVersion())) {
										LogUtil.printInfo(introResponse
												.getVersion());
										mSettings
												.edit()
												.putString("introduce_code",
														introResponse.getVersion())
												.commit();
									}
									if (introResponse.getList() != null) {
										if (introList == null || introList.isEmpty()) {
											introList = introResponse.getList();
										} else {
											// The size is captured before the loop, so entries
											// appended during the merge are never compared
											// against. For example, cached A,B and reply A,C give
											// A (content updated),B,C. An empty cached list is
											// replaced by the reply list above instead.
											int introNum = introList.size();
											for (int i = 0; i < introResponse
													.getList().size(); i++) {
												for (int j = 0; j < introNum; j++) {
													if (introResponse.getList()
															.get(i).getCode()
															.equals(introList.get(j)
																	.getCode())) {
														introList.get(j)
																.setContent(introResponse.getList().get(i)
																		.getContent());
														break;
													}
													// 已比较完所有原有说明仍未匹配，作为新说明追加
													if (j == introNum - 1) {
														introList.add(introResponse.getList().get(i));
													}
												}
											}
										}
										// The merged list is written as JSON: a "resultBean" array
										// of instrCode/instrContent objects plus a "result" object
										// with code "0000". It is stored under "intro", which
										// onCreate parses on the next start.
										if (introList != null) {
											JSONObject jsonObject = new JSONObject();
											JSONArray array = new JSONArray();
											for (int i = 0; i < introList
													.size(); i++) {
												NoticeInfo info = introList
														.get(i);
												LogUtil.printInfo(info.getCode());
												JSONObject infoObject = new JSONObject();
												infoObject.put(
														"instrContent",
														info.getContent());
												infoObject.put("instrCode",
														info.getCode());
												array.put(infoObject);
											}
											jsonObject.put("resultBean", array);
											JSONObject object = new JSONObject();
											object.put("resultCode", "0000");
											object.put("message", "success");
											jsonObject.put("result", object);
											mSettings.edit()
													.putString("intro",
															jsonObject.toString())
													.commit();
											LogUtil.printInfo(jsonObject
													.toString());
										}
									}
								}
							} catch (Exception e) {
								// Any JSON or parse error is only printed. The version may already
								// have been committed above, while the list is then not saved.
								e.printStackTrace();
							}
						}
					} else {
						Toast.makeText(MainActivityGroup.this, strException,Toast.LENGTH_SHORT).show();
					}
				} else
					return;
			// With isRunning true, case 0x107 falls through to here and then to
			// super.handleMessage.
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_header: //'点击左上角按钮
			// The header button toggles the menu. The other entries close the menu first, except
			// menu_img_account, which opens its screen for a result so that a 128 can close the
			// group.
			scrollView.clickMenuBtn();
			break;
		case R.id.rel_menu_info: //'首页
			getScrollView().clickMenuBtn();
			break;
		case  R.id.menu_img_home:
			getScrollView().clickMenuBtn();
			startActivity(new Intent(MainActivityGroup.this, AccountManageActivity.class));
			break;
		case  R.id.menu_img_account:
			startActivityForResult(new Intent(MainActivityGroup.this, MoreActivity.class), 0);
			break;
			
		case R.id.lindiv1: //'补刷交易
			getScrollView().clickMenuBtn();
			Intent intent 		= new Intent(MainActivityGroup.this,MyswiperListActivity.class);
			startActivity(intent);
			break;
		case R.id.lindiv2: //'当日明细
			getScrollView().clickMenuBtn();
			Intent intent2 		= new Intent(MainActivityGroup.this,TransactionRecordActivity.class);
			startActivity(intent2);
			break;		
		case R.id.lindiv3: //'客服电话
			getScrollView().clickMenuBtn();
	 		// ACTION_CALL places the call directly to the number in Constants.CONTACT_TEL rather
	 		// than opening the dialer.
	 		startActivity(new Intent("android.intent.action.CALL", Uri.parse(Constants.CONTACT_TEL)));
			break;
		case R.id.lindiv4: //'版本检测
			getScrollView().clickMenuBtn();
			 Intent intent5 = new Intent(MainActivityGroup.this, VersionActivity.class);
			 startActivity(intent5);
			break;		
		}
	}
	//'页面加载
	void SwitchActivity(int intnum)
	{
		// Cleared first so only the newly started child's window is shown.
		container.removeAllViews();
        Intent intent = null; 

        //'新建意图
        if (intnum == 0){
		intent = new Intent(MainActivityGroup.this, ZHomeActivity.class);  
        }  
		else if (intnum == 1){ 	
			String authFlag=mSettings.getString("authFlag", "0");
			if (authFlag.equals("0")||authFlag.equals("4")){
				intent = new Intent(MainActivityGroup.this, FillUserInfoActivity.class);
			}
		}
		else if (intnum == 2) {}
		else if(intnum==3){  
			 intent = new Intent(MainActivityGroup.this, CommonPayConfirmActivity.class); // 刷卡查余额
			 mpayinfo.setDoAction("BankCardBalance"); 
			 mpayinfo.setOrderId("0000000000000000");
			 mpayinfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));
			 intent.putExtra("payInfo", mpayinfo);
		} 
        else{
        	intent = new Intent(MainActivityGroup.this, MoreActivity.class);  
        }  
	    if (intent == null) { // 无对应页面时显示首页
	    	intent = new Intent(MainActivityGroup.this, ZHomeActivity.class);
	    }
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
	    
	    // The fixed id "subActivity" makes each switch target the same embedded slot; the child's
	    // decor view is then added to fill the container.
	    Window subActivity = getLocalActivityManager().startActivity("subActivity", intent);  
	    container.addView(subActivity.getDecorView(), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);     
	}
	
	private void initbackg(String pos) {
	}
	
	/**
	 * A no-argument helper named like Activity.findViewById; it looks up the menu rows and
	 * registers this class as their click listener.
	 */
	private void findViewById(){
		leftButton.setOnClickListener(this);
		//'初始化二级菜单栏
		rel_menu_info 		= (RelativeLayout) findViewById(R.id.menu_logo); //'首页
		rel_menu_checkout	= (RelativeLayout) findViewById(R.id.lindiv1); //'补刷交易
		rel_menu_dayreceipt	= (RelativeLayout) findViewById(R.id.lindiv2); //'当日明细
		rel_menu_enquiry 	= (RelativeLayout) findViewById(R.id.lindiv3); //'客服电话
		rel_menu_setup 		= (RelativeLayout) findViewById(R.id.lindiv4); 
		//'底部菜单
		rel_img_home = (RelativeLayout) findViewById(R.id.rel_menu_info);
		rel_img_account = (RelativeLayout) findViewById(R.id.menu_img_home);
		rel_img_more = (RelativeLayout) findViewById(R.id.menu_img_account);
		rel_menu_checkout.setOnClickListener(this);
		rel_menu_dayreceipt.setOnClickListener(this);
		rel_menu_enquiry.setOnClickListener(this);
		rel_menu_setup.setOnClickListener(this);
		rel_img_home.setOnClickListener(this);
		rel_img_account.setOnClickListener(this);
		rel_img_more.setOnClickListener(this);
	}

	public MenuHorizontalScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(MenuHorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}
	
	// 功能：返回键处理，左侧菜单打开时关闭菜单，否则交给当前子页面处理
	// 输入参数：
	// 1.keyCode 键盘代码
	// 2.event 事件
	// 输出参数：
	// 1.true/false 是否已处理该按键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled, even when the forwarded child returns false.
		// Other keys go to the default handling.
		boolean bResult = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 检查返回键
			// menuOut is a static flag on MenuHorizontalScrollView, read here rather than through
			// this instance.
			if(MenuHorizontalScrollView.menuOut){ //'左边菜单已打开时关闭
				scrollView.clickMenuBtn();
			}else {
				MainActivityGroup.this.getLocalActivityManager().getCurrentActivity().onKeyDown(keyCode, event);
			}
		} else
			bResult = super.onKeyDown(keyCode, event);
		return bResult;
	}
	 /**
	  * Appends one map per call. onCreate clears params before use, so a request carries only that
	  * run's entries.
	  */
	 public void AddHashMap(String key, String value) {
			HashMap<String, Object> temp = new HashMap<String, Object>();
				temp.put("key", key);
				temp.put("value", value);
			params.add(temp);
		}
}
