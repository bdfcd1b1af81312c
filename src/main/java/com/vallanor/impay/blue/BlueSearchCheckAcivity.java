/*
 * Runs a card payment or card query through a Bluetooth card reader driven by the shared
 * MyMposEmvswipeLister.wisePadController. It lists paired and scanned readers, connects to the one
 * tapped, then sets an amount, checks the card and starts EMV as the reader's callbacks arrive.
 * Reader callbacks post codes to the updateUI handler, which switches among the device list, the
 * start panel, the waiting-for-card image and the balance panel. Card data lands in payInfo with
 * an "FA" prefix on the EMV path and "FB" on the swipe path, and later branches use that prefix to
 * decide whether to answer the reader or print. returnDataDeal then opens the signature screen or
 * builds the request, and handleResult shows the outcome and may report it back to the reader.
 */
package com.vallanor.impay.blue;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.DevPrintInfo;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.oufeipay.OufeiOrderDetailActivity;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.ui.rongfutong.HandSignActivity;
import com.vallanor.impay.ui.rongfutong.LoginActivity;
import com.vallanor.impay.ui.rongfutong.MoiveActivity;
import com.vallanor.impay.ui.rongfutong.SelfCheckSwiperActivity;
import com.vallanor.impay.ui.rongfutong.ShoppingActivity;
import com.vallanor.impay.ui.rongfutong.SelfKsbCheckSwiperActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.itron.android.ftf.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CMbosSwiperStateListener because creatWiseController hands this activity to
 * MyMposEmvswipeLister, so scan, card, amount, EMV and print events from the reader arrive in the
 * callbacks below.
 */
public class BlueSearchCheckAcivity extends BaseActivity implements View.OnClickListener, CMbosSwiperStateListener {

	private RelativeLayout buletooth_show_line;
	private LinearLayout llBankcard;
	private LinearLayout line_start;
	private ListView lv_buletooth;// 列表
	private Button bluetooth_stop_btn;// 取消搜索蓝牙
	private Button bluetooth_start_btn;// 开始搜索设备
	private Button btn_ok;// 开始刷卡

	private RelativeLayout rel_swiper;
	private GifView gifView;// 刷卡器提示图片
	private ProgressDialog dialogShow;
	private TextView tv_bankcard_balance;
	private TextView tv_bankcard_id;
	private TextView tv_bule2;

	/**
	 * Message codes for updateUI, compared by value in handleMessage; any other code, such as the
	 * 11 sent in onReturnCheckCardResult, matches no branch and is dropped.
	 */
	private int CONNECT_SUCCESS = 0x00;
	private int CONNECT_FAILE = 0x01;
	private int CONNECT_DEVICE_TIMEOUT = 0x03;
	private int CONNECT_DEVICE_WAIT = 0x04;
	private int CONNECT_DEVICE_SUCCESS = 0x07;
	private int CONNECT_START = 0x05;
	private int CONNECT_PROMPT = 0x06;
	private int CONNECT_QUERY = 0x08;
	private int CONNECT_SET_AMOUNT = 0x09;

	/**
	 * True when the phone reports the Bluetooth LE feature; its only use is choosing whether the
	 * first-pairing hint is shown.
	 */
	private boolean isBule4;

	/**
	 * The adapter shows list, and foundDevices holds the BluetoothDevice for the same row, so both
	 * are always appended in the same order and cleared together; the item click indexes
	 * foundDevices by the list position.
	 */
	private SimpleAdapter adapter = null;
	private List<Map<String, String>> list;
	private List<BluetoothDevice> foundDevices;

	/**
	 * Kept so startShuaka shows at most one prompt at a time and onWaitingForCard can close it
	 * when the reader is ready for a card.
	 */
	private AlertDialog errDialog;

	private boolean isPrintable = false;
	/**
	 * Filled from the reader's decoded "maskedPAN" on either card path and formatted into
	 * tv_bankcard_id.
	 */
	private String maskedPAN = "";

	/**
	 * Built in onCreate as subClassId#cardId#cardNum before any card read or returnDataDeal
	 * overwrites cardId and cardNum; it is sent as "blesstype" for merchant 0012000001.
	 */
	private String temp = null;
	/**
	 * printInfo, info and handsignBmp come back from HandSignActivity in onActivityResult, and
	 * m361StartPrint needs info and handsignBmp to build the receipt.
	 */
	private String printInfo = null;
	private DevPrintInfo info = null;
	private Bitmap handsignBmp = null;
	/**
	 * Optional order text from the launching intent, sent as "blesstype" only for merchant
	 * 0004000000.
	 */
	private String publicPayOrderInfo = null;
	public static final String FROM_M360 = "from_m360";
	/**
	 * Set from the signature screen's result; onReturnTransactionResult reads it to decide whether
	 * an approved transaction prints or closes with result 128.
	 */
	boolean from_handsign = false;

	/**
	 * Runs the UI step for each code posted by the reader callbacks; the message's obj carries the
	 * text to show or, for CONNECT_QUERY, the card number.
	 */
	public Handler updateUI = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Posted from onItemClick just before connect is called; the 2000 ms delay keeps the
			// first reader command apart from the connect request.
			if (msg.what == CONNECT_SET_AMOUNT) {
				updateUI.postDelayed(new Runnable() {
					@Override
					public void run() {
						disMissDilog();
						startEmvCheck();
					}
				}, 2000);
			} else if (msg.what == CONNECT_START) {
				// Shows the message, blocks this thread for one second, then starts the card
				// check.
				showConnectMsg((String) msg.obj);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				startEmvCheck();
			} else if (msg.what == CONNECT_SUCCESS) {
				disMissDilog();
				showConnectMsg("设备处理中...");
			} else if (msg.what == CONNECT_FAILE) {
				disMissDilog();
				showToastInfo(BlueSearchCheckAcivity.this, "连接失败蓝牙", Toast.LENGTH_SHORT);
			} else if (msg.what == CONNECT_PROMPT) {
				disMissDilog();
				showToastInfo(BlueSearchCheckAcivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
			} else if (msg.what == CONNECT_DEVICE_SUCCESS) {
				// Card data is already in payInfo here, so the layout goes back to the device list
				// and returnDataDeal sends the request or opens the signature screen.
				connectView();
				disMissDilog();
				returnDataDeal();
			} else if (msg.what == CONNECT_DEVICE_TIMEOUT) {
				connectView();
				disMissDilog();
				showToastInfo(BlueSearchCheckAcivity.this, (String) msg.obj, Toast.LENGTH_SHORT);
			} else if (msg.what == CONNECT_DEVICE_WAIT) {
				disMissDilog();
				waitView();
			} else if (msg.what == CONNECT_QUERY) {
				System.out.println("接收卡号:");
				if (dialogShow != null) {
					if (dialogShow.isShowing()) {
						dialogShow.dismiss();
					}
				}
				String cardNum = (String) msg.obj;
				Intent intent = new Intent();
				intent.putExtra("result", cardNum);
				setResult(129, intent);
				finish();
			}
		};
	};
	private ArrayList<byte[]> receipts;

	/**
	 * 获取刷卡器
	 */
	private void initGifView() {
		// The layout ids in this class do not follow the field names (the GifView uses
		// R.id.rel_swiper, the list R.id.buletooth_show_line), so match them by id when changing
		// the layout.
		gifView = (GifView) findViewById(R.id.rel_swiper);
		gifView.setGifImage(R.drawable.m360swiper);
		gifView.setGifImageType(GifView.GifImageType.COVER);
	}

	@Override
	public void onBatteryLow(WisePadController.BatteryStatus batteryStatus) {

	}

	@Override
	public void onError(WisePadController.Error errorState) {
		// Delegates to the two-argument form with no message text.
		onError(errorState, null);
	}

	@Override
	public void onError(WisePadController.Error errorState, String errorMessage) {
		// CMD_NOT_AVAILABLE is ignored; most errors show a prompt whose OK returns to the list or
		// start panel; COMM_LINK_UNINITIALIZED restarts device discovery; an already-started
		// Bluetooth v2 or v4 link retries startEmvCheck, with a toast for v4.
		if (errorState == WisePadController.Error.CMD_NOT_AVAILABLE) {
			// 忽略
		} else if (errorState == WisePadController.Error.TIMEOUT) {
			startShuaka(getString(R.string.device_no_response));
		} else if (errorState == WisePadController.Error.DEVICE_RESET) {
			startShuaka(getString(R.string.device_reset));
		} else if (errorState == WisePadController.Error.UNKNOWN) {
			startShuaka(getString(R.string.unknown_error));
		} else if (errorState == WisePadController.Error.DEVICE_BUSY) {
			startShuaka(getString(R.string.device_busy));
		} else if (errorState == WisePadController.Error.INPUT_OUT_OF_RANGE) {
			startShuaka(getString(R.string.out_of_range));
		} else if (errorState == WisePadController.Error.INPUT_INVALID_FORMAT) {
			startShuaka(getString(R.string.invalid_format));
		} else if (errorState == WisePadController.Error.INPUT_ZERO_VALUES) {
			startShuaka(getString(R.string.zero_values));
		} else if (errorState == WisePadController.Error.INPUT_INVALID) {
			startShuaka(getString(R.string.input_invalid));
		} else if (errorState == WisePadController.Error.CASHBACK_NOT_SUPPORTED) {
			startShuaka(getString(R.string.cashback_not_supported));
		} else if (errorState == WisePadController.Error.CRC_ERROR) {
			startShuaka(getString(R.string.crc_error));
		} else if (errorState == WisePadController.Error.COMM_ERROR) {
			startShuaka(getString(R.string.comm_error));
		} else if (errorState == WisePadController.Error.FAIL_TO_START_BTV2) {
			startShuaka(getString(R.string.fail_to_start_bluetooth_v2));
		} else if (errorState == WisePadController.Error.FAIL_TO_START_BTV4) {
			startShuaka(getString(R.string.fail_to_start_bluetooth_v4));
		} else if (errorState == WisePadController.Error.FAIL_TO_START_AUDIO) {
			startShuaka(getString(R.string.fail_to_start_audio));
		} else if (errorState == WisePadController.Error.INVALID_FUNCTION_IN_CURRENT_MODE) {
			startShuaka(getString(R.string.invalid_function));
		}  else if (errorState == WisePadController.Error.COMM_LINK_UNINITIALIZED) {
			promptForConnection();
		} else if (errorState == WisePadController.Error.BTV2_ALREADY_STARTED) {
			startEmvCheck();
		} else if (errorState == WisePadController.Error.BTV4_ALREADY_STARTED) {
			showToastInfo(this, getString(R.string.bluetooth_4_already_started), Toast.LENGTH_SHORT);
			startEmvCheck();
		} else if (errorState == WisePadController.Error.BTV4_NOT_SUPPORTED) {
			showToastInfo(this, getString(R.string.bluetooth_4_not_supported), Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blue_device_list);

		initGifView();

		// payInfo is declared in BaseActivity; the "payInfo" extra must be present, since the next
		// line and payInfoAdd call its getters without a null check.
		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");

		// Example: subClassId "3", cardId "7" and no card number give "3#7#null", because string
		// concatenation writes null as "null".
		temp = payInfo.getSubClassId() + "#" + payInfo.getCardId() + "#" + payInfo.getCardNum();

		/** 获取传过来的订单信息 */
		try {
			publicPayOrderInfo = getIntent().getStringExtra("public_pay_order_info");
		} catch (Exception e) {
			// 没有数据取值抛出的异常
			publicPayOrderInfo = null;
		}

		initNetwork();
		// The ids bound below differ from the field names: bluetooth_stop_btn is bound to
		// R.id.bluetooth_start_btn, bluetooth_start_btn to R.id.bule_device_line and btn_ok to
		// R.id.line_start, which is how onClick tells them apart.
		buletooth_show_line = (RelativeLayout) findViewById(R.id.bluetooth_prompt_tv);
		llBankcard = (LinearLayout) findViewById(R.id.btn_ok);
		line_start = (LinearLayout) findViewById(R.id.layout1);
		lv_buletooth = (ListView) findViewById(R.id.buletooth_show_line);
		bluetooth_stop_btn = (Button) findViewById(R.id.bluetooth_start_btn);
		bluetooth_start_btn = (Button) findViewById(R.id.bule_device_line);
		btn_ok = (Button) findViewById(R.id.line_start);
		rel_swiper = (RelativeLayout) findViewById(R.id.tvcb_param03);

		dialogShow = new ProgressDialog(this);
		foundDevices = new ArrayList<BluetoothDevice>();

		tv_bankcard_balance = (TextView) findViewById(R.id.relativeLayout4);
		tv_bankcard_id = (TextView) findViewById(R.id.tvcb_param02);
		tv_bule2 = (TextView) findViewById(R.id.bluetooth_stop_btn);
		/**
		 * 判断蓝牙标准
		 */
		PackageManager pm = getPackageManager();
		isBule4 = pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
		if (!isBule4) {
			tv_bule2.setText("温馨提示:您的手机(首次)蓝牙连接需要先长按POS机蓝牙按钮,设备提示（蓝牙匹配中）方可连接蓝牙");
		}
		bluetooth_stop_btn.setOnClickListener(this);
		bluetooth_start_btn.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		list = new ArrayList<Map<String, String>>();

		// Each row map's "name" and "state" values fill the two TextViews of blue_device_item in
		// that order.
		adapter = new SimpleAdapter(this, list, R.layout.blue_device_item, new String[] { "name", "state" }, new int[] {
				R.id.failButton, R.id.bluetooth_name_tv });

		lv_buletooth.setAdapter(adapter);

		// Must run before any card check, because startEmvCheck and returnDataDeal branch on the
		// doAction it fixes.
		payInfoAdd();

		// The controller is set up before promptForConnection, which calls startScan on
		// MyMposEmvswipeLister.wisePadController.
		creatWiseController();// 创建蓝牙刷卡

		promptForConnection();// 搜索蓝牙设备

		lv_buletooth.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

				// A device name starting with "M361" sets the static isM361 flag on whichever
				// self-check activity matches Constants.APPUSER; promptForConnection,
				// onActivityResult and onReturnTransactionResult read that flag later.
				boolean is361 = foundDevices.get(position).getName().startsWith("M361");

				if (is361) {
					if (Constants.APPUSER.equals("ksb")) {
						SelfKsbCheckSwiperActivity.isM361 = true;//自助机刷卡---是否是M361
					} else {
						SelfCheckSwiperActivity.isM361 = true;
					}
				} else {
					if (Constants.APPUSER.equals("ksb")) {
						SelfKsbCheckSwiperActivity.isM361 = false;
					} else {
						SelfCheckSwiperActivity.isM361 = false;
					}
				}
				showConnectMsg("设备处理中...");
				// The delayed card check is queued before connect is called, so it runs about two
				// seconds after the connect request.
				updateUI.sendMessage(updateUI.obtainMessage(CONNECT_SET_AMOUNT, ""));
				WisePadController wisePadController = MyMposEmvswipeLister.wisePadController;
				wisePadController.connect(foundDevices.get(position));// 连接蓝牙
			}
		});
	}

	/**
	 * 创建蓝牙刷卡
	 */
	private void creatWiseController() {
		MyMposEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), this);
	}

	/**
	 * Builds one receipt from the parsed print info and signature and asks the reader to print
	 * receipts.size() of them with 60 as the second argument; the reader then calls
	 * onRequestPrintData with an index into receipts, so the list must be filled before
	 * startPrinting.
	 */
	private void m361StartPrint() {
		receipts = new ArrayList<byte[]>();
		receipts.add(ReceiptUtility.genReceipt(this, info, handsignBmp));
		MyMposEmvswipeLister.wisePadController.startPrinting(receipts.size(), 60);// 蓝牙刷卡打印
		showConnectMsg("正在打印小票,请稍后...");
	}

	/**
	 * 保存图片
	 * 
	 * @param bitName
	 * @param mBitmap
	 */
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		// Writes the bitmap as PNG at quality 100 to a fixed /sdcard path named bitName + ".jpg";
		// a failed createNewFile is ignored, and if the stream cannot be opened nothing is
		// written.
		File f = new File("/sdcard/" + bitName + ".jpg");
		try {
			f.createNewFile();
		} catch (IOException e) {
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 151 follows the signature screen: with from_handsign set, an M361 reader parses
		// the print info and signature and prints for an "FB" card, while other readers close with
		// 128 for an "FB" card; any "FA" card then gets the online result 8A023030 sent to the
		// reader.
		if (resultCode == 151) {
			if (data != null) {
				from_handsign = data.getBooleanExtra("from_handsign", false);
				if (from_handsign) {
					if (SelfCheckSwiperActivity.isM361 || SelfKsbCheckSwiperActivity.isM361) {
						printInfo = data.getStringExtra("dev_print_info");
						info = parsePrintInfo(printInfo);
						byte[] bis = data.getByteArrayExtra("handsign_bitmap");
						// Reads the "handsign_bitmap" extra's length directly, so the signature
						// screen must always return that extra together with from_handsign.
						handsignBmp = BitmapFactory.decodeByteArray(bis, 0, bis.length);
						if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FB")) {
							m361StartPrint();
						}
					} else {
						if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FB")) {
							setResult(128);
							finish();
							return;
						}
					}
				}
			}
			if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
				MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult("8A023030");
			}
		} else if (resultCode == 152) {
			// Result 152 sends a null online result for an "FA" card so the reader ends the EMV
			// transaction, then closes this screen.
			printLogWithArrows("enter RESULT_BACK_M360_FAILED!", "");
			if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
				MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult(null);
			}
			finish();
		} else if (resultCode == 128) {
			setResult(128);
			finish();
		} else if (resultCode == 132) {
			finish();
		}
		// super runs after every branch, including those that have already called finish.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null for a null or empty string; on a JSON error it returns the object with the
	 * fields set so far, so JSON missing "type" yields title, psamNo and cardNo but no type,
	 * transLogo, date or amount.
	 */
	private DevPrintInfo parsePrintInfo(String info) {
		DevPrintInfo printInfo = null;
		if (!TextUtils.isEmpty(info)) {
			printInfo = new DevPrintInfo();
			try {
				JSONObject json = new JSONObject(info);
				printInfo.setTitle(json.getString("title"));
				printInfo.setPsamNo(json.getString("psamNo"));
				printInfo.setCardNo(json.getString("cardNo"));
				printInfo.setType(json.getString("type"));
				printInfo.setTransLogo(json.getString("transLogo"));// 交易流水号
				printInfo.setDate(json.getString("date"));
				printInfo.setAmount(json.getString("amount"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return printInfo;
	}

	/**
	 * Sets pay tool "01"; "BankCardNum" is left as it is with no title, "BankCardBalance" keeps
	 * its action and gets the card list title, and any other action becomes "JFPalCardPay" with
	 * the loan repay title. getDoAction must not be null here.
	 */
	private void payInfoAdd() {
		payInfo.setPayTool("01");
		if (!payInfo.getDoAction().equals("BankCardNum")) {
			if (payInfo.getDoAction().equals("BankCardBalance")) {
				payInfo.setDoAction("BankCardBalance");
				initTitle(R.string.title_card_list);
			} else {
				payInfo.setDoAction("JFPalCardPay");
				initTitle(R.string.title_loan_repay);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static connection flag decides whether the user is shown the device list or the
		// start panel on each return to the screen.
		if (!MyMposEmvswipeLister.isConntectedBlue) {
			connectView();
		} else {
			startView();
		}
	}

	@Override
	protected void onPause() {
		disMissDilog();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels any amount, card check or PIN step still open on the shared controller, because
		// it outlives this activity, then frees the signature bitmap.
		MyMposEmvswipeLister.wisePadController.cancelSetAmount();
		MyMposEmvswipeLister.wisePadController.cancelCheckCard();
		MyMposEmvswipeLister.wisePadController.cancelPinEntry();
		if (handsignBmp != null && !handsignBmp.isRecycled()) {
			handsignBmp.recycle();
		}
		handsignBmp = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// R.id.line_start is btn_ok: starts the card check on a reader that is already linked.
		case R.id.line_start:// 启动刷卡
			showConnectMsg("设备处理中...");
			startEmvCheck();
			break;
		// R.id.bule_device_line is bluetooth_start_btn: disabled and the rows reset before a new
		// search; it is enabled again only by the stop case below.
		case R.id.bule_device_line:// 重新搜索
			bluetooth_start_btn.setEnabled(false);
			list.clear();
			foundDevices.clear();
			promptForConnection();
			break;
		// R.id.bluetooth_start_btn is bluetooth_stop_btn: stops the scan, empties both lists and
		// re-enables both buttons.
		case R.id.bluetooth_start_btn:
			stopScanBTv();
			list.clear();
			foundDevices.clear();
			adapter.notifyDataSetChanged();
			bluetooth_start_btn.setEnabled(true);
			bluetooth_stop_btn.setEnabled(true);
			break;
		}

	}

	// 显示处理中对话框
	private void showConnectMsg(String msg) {
		// Either branch replaces dialogShow with a new cancelable, indeterminate dialog, so
		// disMissDilog only reaches the latest one; nothing is shown once the activity is
		// finishing.
		if (!isFinishing()) {
			if (dialogShow == null || !dialogShow.isShowing()) {
				dialogShow = ProgressDialog.show(this, null, msg, true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {

					}
				});
			} else {
				dialogShow = ProgressDialog.show(this, null, msg, true, true, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
			}
		}
	}

	// 关闭处理中对话框
	private void disMissDilog() {
		if (!isFinishing()) {
			if (dialogShow != null && dialogShow.isShowing()) {
				dialogShow.dismiss();
			}
		}
	}

	/**
	 * The card password is fixed to "000000" and cardId is replaced by the order id. Branch order
	 * matters: balance first, then product 0000000005 and the listed merchants (0002000006 only
	 * for JFPalCardPay) open the signature screen, then 0012000001 and 0004000000 add their own
	 * "blesstype" before the plain payment fields. handleResult later branches on the doAction set
	 * here.
	 */
	private void returnDataDeal() {
		payInfo.setCardPwd("000000");
		payInfo.setCardId(payInfo.getOrderId());
		if (payInfo.getDoAction().equals("BankCardBalance")) {
			LogUtil.printInfo("支付BankCardBalance");
			payInfo.setDoAction("BankCardBalance");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("orderId", payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_wait_to_pay), false);
		} else if (payInfo.getProductId().equals("0000000005")) {
			Intent it = new Intent(this, HandSignActivity.class);
			it.putExtra(FROM_M360, true);
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it, 0);
		} else if (payInfo.getMerchantId().equals("0002000002") || payInfo.getMerchantId().equals("0003000015")
				|| payInfo.getMerchantId().equals("0014000004")
				|| (payInfo.getMerchantId().equals("0002000006") && "JFPalCardPay".equals(payInfo.getDoAction()))) {
			// 加上签名页
			Intent it = new Intent(this, HandSignActivity.class);
			it.putExtra(FROM_M360, true);
			it.putExtra("payInfo", payInfo);
			startActivityForResult(it, 0);
		} else if (payInfo.getMerchantId().equals("0012000001")) {
			payInfo.setDoAction("JFPalCardPay");
			AddHashMap("blesstype", temp);
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("merchantId", payInfo.getMerchantId());
			AddHashMap("productId", payInfo.getProductId());
			// The amount is re-encoded by MoneyEncoder.encodeToPost before it is sent.
			AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
			AddHashMap("orderId", payInfo.getOrderId());
			LogUtil.printInfo("************************************************************");
			startAction(getResources().getString(R.string.msg_error_net_no_response), false);
		} else if (payInfo.getMerchantId().equals("0004000000")) {
			payInfo.setDoAction("JFPalCardPay");
			AddHashMap("blesstype", publicPayOrderInfo);
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("merchantId", payInfo.getMerchantId());
			AddHashMap("productId", payInfo.getProductId());
			AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
			AddHashMap("orderId", payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_error_net_no_response), false);
		} else {
			payInfo.setDoAction("JFPalCardPay");
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("cardInfo", payInfo.getCardNum());
			AddHashMap("cardPassword", payInfo.getCardPwd());
			AddHashMap("merchantId", payInfo.getMerchantId());
			AddHashMap("productId", payInfo.getProductId());
			AddHashMap("orderAmt", MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
			AddHashMap("orderId", payInfo.getOrderId());
			startAction(getResources().getString(R.string.msg_error_net_no_response), false);
		}
	}

	/** 返回结果处理 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The balance branch shows the balance panel and, for swiper modes 3006 or 3011 with an
		// "FA" card, confirms the online step with 8A023030 before filling both labels from the
		// same format string.
		if (payInfo.getDoAction().equals("BankCardBalance")) {
			bankCardMoney();
			/** 银行卡余额-----发送8A指令 */
			if (BaseActivity.mSettings.getInt("swiper_mode", 0) == 3006
					|| BaseActivity.mSettings.getInt("swiper_mode", 0) == 3011) {
				if (MyMposEmvswipeLister.wisePadController != null) {
					if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
						MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult("8A023030");
					}
				}
			}
			tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), maskedPAN));
			tv_bankcard_balance.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance),
					MoneyEncoder.decodeFormat(xmlData.getBalanceValue())));
		} else if (payInfo.getDoAction().equals("JFPalCardPay")) {
			// Only merchant 0002000002 checks the result code: null or an unknown code sends a
			// null online result to the reader and shows a toast, "0000" is success, and "0001" or
			// "0002" show the failure dialog. Every other merchant and action goes straight to the
			// success dialog.
			if (payInfo.getMerchantId().equals("0002000002")) {
				if (mEXMLData != null && strException.equals("")) {
					if (mEXMLData.getResultValue() == null) {
						/** 通知设备联机处理失败 */
						if (BaseActivity.mSettings.getInt("swiper_mode", 0) == 3006
								|| BaseActivity.mSettings.getInt("swiper_mode", 0) == 3011) {
							if (MyMposEmvswipeLister.wisePadController != null) {
								if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
									MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult(null);
								}
							}
						}
						showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
					} else {
						if (mEXMLData.getResultValue().equals("0000")) {
							showOtherPaySuccess(xmlData);
						} else {
							if (mEXMLData.getResultValue().equals("0002")
									|| mEXMLData.getResultValue().equals("0001")) {
								showOtherPayFaile(xmlData);
							} else {
								/** 通知设备联机处理失败 */
								if (BaseActivity.mSettings.getInt("swiper_mode", 0) == 3006
										|| BaseActivity.mSettings.getInt("swiper_mode", 0) == 3011) {
									if (MyMposEmvswipeLister.wisePadController != null) {
										if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
											MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult(null);
										}
									}
								}
								showToast(getResources().getString(R.string.msg_error_card_number_not_match) + mEXMLData.getResultMessage());
							}
						}
					}
					// The shared answer is cleared once handled, so a later call cannot reuse its
					// result code.
					mEXMLData.cleanValue();
				} else {
					// strException is non-empty, or there is no answer object, so its text is
					// shown instead of a result.
					showToast(strException);
				}
			} else {
				showOtherPaySuccess(xmlData);
			}
		} else {
			showOtherPaySuccess(xmlData);
		}
	}

	// 显示支付失败
	private void showOtherPayFaile(final EpaymentXMLData xmlData) {
		// The dialog's OK opens LoginActivity for a result and leaves this screen open; nothing is
		// sent to the reader here.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register).setIcon(R.drawable.icon_failed)
					.setMessage(R.string.hint_msg_check_swiper_error)
					.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent it = new Intent(BlueSearchCheckAcivity.this, LoginActivity.class);
							startActivityForResult(it, 0);
						}
					}).show();
		}
	}

	// 显示其他支付操作成功
	private void showOtherPaySuccess(final EpaymentXMLData xmlData) {
		final String printInfo = xmlData.getPrintInfo(); // read now: the answer is cleared before the dialog's click
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register).setIcon(R.drawable.icon_success)
					.setMessage(R.string.title_contact_info)
					.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						// On OK, confirms the online step to the reader for an "FA" card in swiper
						// mode 3006 or 3011, sets result 129, runs the merchant's follow-up with
						// the saved print info and closes.
						public void onClick(DialogInterface dialog, int which) {
							/** 发送8A指令 */
							if (BaseActivity.mSettings.getInt("swiper_mode", 0) == 3006
									|| BaseActivity.mSettings.getInt("swiper_mode", 0) == 3011) {
								if (MyMposEmvswipeLister.wisePadController != null) {
									if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
										MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult("8A023030");
									}
								}
							}
							setResult(129);
							moiveOrEshop(printInfo);
							finish();
						};
					}).show();
		}
		if (isPrintable && !StringUtils.isBlank(mEXMLData.getPrintInfo())) {
		}
	}

	/**
	 * 等待刷卡
	 */
	private void waitView() {
		// The four view methods each make exactly one of rel_swiper, line_start, llBankcard and
		// buletooth_show_line visible and hide the other three; waitView shows the card-reader
		// image.
		rel_swiper.setVisibility(View.VISIBLE);
		buletooth_show_line.setVisibility(View.GONE);
		llBankcard.setVisibility(View.GONE);
		line_start.setVisibility(View.GONE);
	}

	/**
	 * 如果没有连接蓝牙,那么提示用户去连接蓝牙
	 */
	private void connectView() {
		System.out.println("蓝牙列表");
		rel_swiper.setVisibility(View.GONE);
		line_start.setVisibility(View.GONE);
		llBankcard.setVisibility(View.GONE);
		buletooth_show_line.setVisibility(View.VISIBLE);
	}

	/** 如果已经连接了蓝牙,那么直接开启刷卡功能 */
	private void startView() {
		rel_swiper.setVisibility(View.GONE);
		line_start.setVisibility(View.VISIBLE);
		llBankcard.setVisibility(View.GONE);
		buletooth_show_line.setVisibility(View.GONE);
	}

	/** 显示银行卡余额 */
	private void bankCardMoney() {
		rel_swiper.setVisibility(View.GONE);
		line_start.setVisibility(View.GONE);
		llBankcard.setVisibility(View.VISIBLE);
		buletooth_show_line.setVisibility(View.GONE);
	}

	/** 支付成功后的后续页面处理 */
	private void moiveOrEshop(String printInfo) {
		// "0005000001" hands the print info to MoiveActivity's static handler, which must be
		// non-null here, and "0008000001" the paid status to ShoppingActivity's. "0012000001" opens
		// the order detail screen, and other merchants have no follow-up.
		if (payInfo.getMerchantId().equals("0005000001")) {
			Message msg = MoiveActivity.handler.obtainMessage();
			msg.obj = printInfo;
			MoiveActivity.handler.sendMessage(msg);
		} else if (payInfo.getMerchantId().equals("0008000001")) {
			ShoppingActivity.handler.obtainMessage(0, "0000").sendToTarget();
		} else if (payInfo.getMerchantId().equals("0012000001")) {
			// doAction is changed on the shared payInfo before the order detail screen opens.
			payInfo.setDoAction("OFKMOrderDetailInfo");
			Intent intent = new Intent(this, OufeiOrderDetailActivity.class);
			intent.putExtra("printInfo", printInfo);
			startActivity(intent);
		}
	}

	/** 提示连接蓝牙 */
	public void promptForConnection() {
		// When not linked, both lists are rebuilt from the bonded devices, paired ones first, and
		// a 120 scan is started with the M361 or M360 name list chosen by the isM361 flags; scan
		// results are appended later by onReturnScanResults.
		if (!MyMposEmvswipeLister.isConntectedBlue) {
			connectView();
			foundDevices.clear();
			list.clear();
			adapter.notifyDataSetChanged();
			Object[] pairedObjects = BluetoothAdapter.getDefaultAdapter().getBondedDevices().toArray();
			// Bonded devices are copied into foundDevices and the display list in the same
			// iteration order so row positions line up.
			BluetoothDevice[] pairedDevices = new BluetoothDevice[pairedObjects.length];
			for (int i = 0; i < pairedObjects.length; i++) {
				pairedDevices[i] = (BluetoothDevice) pairedObjects[i];
				foundDevices.add((BluetoothDevice) pairedObjects[i]);
			}
			for (int i = 0; i < pairedDevices.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", pairedDevices[i].getName());
				map.put("state", "已配对的装置");
				list.add(map);
			}
			if (SelfCheckSwiperActivity.isM361 || SelfKsbCheckSwiperActivity.isM361) {
				MyMposEmvswipeLister.wisePadController.startScan(SelfCheckSwiperActivity.M361_DEVICE_NAMES, 120);
			} else {
				MyMposEmvswipeLister.wisePadController.startScan(SelfCheckSwiperActivity.M360_DEVICE_NAMES, 120);
			}

			adapter.notifyDataSetChanged();
		} else {
			startView();
		}
	}

	@Override
	public void onConnected(BluetoothDevice device) {
	}

	@Override
	public void onDisconnected() {
	}

	/** 停止搜索蓝牙 */
	public void stopScanBTv() {
		MyMposEmvswipeLister.wisePadController.stopScan();
	}

	@Override
	public void onScanTimeout() {
	}

	@Override
	public void onScanStopped() {
	}

	/***
	 * 初始交易
	 */
	private void startEmvCheck() {
		// "BankCardNum" only reads the swiped card number; "BankCardBalance" goes straight to
		// checkCard with a 120 timeout; any payment first sets the amount in currency code "156",
		// and the reader's confirmation then reaches onReturnAmountConfirmResult.
		if (!isFinishing()) {
			if (payInfo != null && payInfo.getDoAction() != null) {
				if (payInfo.getDoAction().equals("BankCardNum")) {
					System.out.println("获取卡号");
					MyMposEmvswipeLister.wisePadController.getMagStripeCardNumber();// 只是读取卡号
				} else {
					waitView();
					if (payInfo.getDoAction().equals("BankCardBalance") || payInfo.getDoAction().equals("BankCardNum")) {
						Hashtable<String, Object> data = new Hashtable<String, Object>();
						data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
						data.put("checkCardTimeout", "120");
						// orderID and randomNumber are sent as hex text of the order id's bytes
						// and of the transaction log number.
						data.put("orderID", CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), ""));
						data.put("randomNumber", CryptoUtils.getInstance()
								.toHexString(getTransLogNo(), ""));
						MyMposEmvswipeLister.wisePadController.checkCard(data);
					} else {
						showToastInfo(this, "请MPOS设备确认金额", Toast.LENGTH_SHORT);
						MyMposEmvswipeLister.wisePadController.setAmount(deleMoneySymbol(payInfo.getTransactAmount()), "", "156",
								WisePadController.TransactionType.GOODS,
								new WisePadController.CurrencyCharacter[] { WisePadController.CurrencyCharacter.YUAN });
					}
				}
			}
		}
	}
	
	
	  private byte[] getTransLogNo() {
	        // The log number is hex text turned into bytes; each byte is logged with
	        // Integer.toHexString, which sign-extends, so the byte 0x9A logs as "ffffff9a". The
	        // same number is stored in payInfo so the request matches what the reader received.
	        byte[] random = Util.HexToBin(CryptoUtils.getInstance().getTransLogNo());
	        for (int i = 0; i < random.length; i++) {
	        	LogUtil.printInfo(Integer.toHexString(random[i]));
	        }
	        CryptoUtils.getInstance().setTransLogUpdate(false);
	        LogUtil.printError(CryptoUtils.getInstance().getTransLogNo());
	        payInfo.setTransLogNo(CryptoUtils.getInstance().getTransLogNo());
	        return random;
	    }

	// 提示对话框
	private void startShuaka(String mssg) {
		// Shown only when no prompt is already open; its OK goes back to the list or start panel
		// through startNewView rather than closing the screen.
		if (!isFinishing()) {
			if (errDialog == null || !errDialog.isShowing()) {
				errDialog = new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register)
						.setIcon(R.drawable.icon_success).setMessage(mssg)
						.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog2, int which) {
								startNewView();
							}
						}).show();
			}
		}
	}

	/** 避免货币符号，无法是程序执行 */
	private String deleMoneySymbol(String synbolMoney) {
		// Strips the yuan sign and thousands separators, so "￥1,234.50" becomes "1234.50" before
		// it is given to setAmount.
		if (synbolMoney.contains("￥")) {
			synbolMoney = synbolMoney.replace("￥", "");
		}
		if (synbolMoney.contains(",")) {
			synbolMoney = synbolMoney.replaceAll(",", "");
		}
		System.out.println("--->交易金额多少:" + synbolMoney);
		return synbolMoney;
	}

	// 错误对话框
	private void errShuaka(String mssg) {
		// Unlike startShuaka, its OK ends the activity.
		if (!isFinishing()) {
			new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register).setIcon(R.drawable.icon_success)
					.setMessage(mssg).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog2, int which) {
							finish();
						}
					}).show();
		}
	}

	// 提示对话框
	private void handleErrorMsg(String errorMsg) {
		if (!isFinishing()) {
			// On OK, tells the reader the online step failed (null result) for an "FA" card in
			// swiper mode 3006 or 3011, then closes the screen.
			new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register).setIcon(R.drawable.icon_failed)
					.setMessage(errorMsg).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog2, int which) {
							/** 通知设备联机处理失败 */
							if (BaseActivity.mSettings.getInt("swiper_mode", 0) == 3006
									|| BaseActivity.mSettings.getInt("swiper_mode", 0) == 3011) {
								if (MyMposEmvswipeLister.wisePadController != null) {
									if (payInfo.getCardNum() != null && payInfo.getCardNum().startsWith("FA")) {
										MyMposEmvswipeLister.wisePadController.sendOnlineProcessResult(null);
									}
								}
							}
							finish();
						}
					}).show();
		}
	}

	// 再次执行提醒
	private void startNewView() {
		// Same choice as onResume: device list when not linked, start panel when linked.
		if (!MyMposEmvswipeLister.isConntectedBlue) {
			connectView();
		} else {
			startView();
		}
	}

	@Override
	public void onRequestPinEntry() {

	}

	@Override
	public void onRequestOnlineProcess(String tlv) {
		// Sorting the keys does not change the result, since only "finalMessage" and "maskedPAN"
		// are picked out and each is taken independently; maskedPAN is updated even when the
		// message is empty.
		Hashtable<String, String> decodeData = WisePadController.decodeTlv(tlv);
		String content = "";
		Object[] keys = decodeData.keySet().toArray();
		Arrays.sort(keys);
		for (Object key : keys) {
			String value = decodeData.get(key);
			if (key.equals("finalMessage")) {
				content = value;
			} else if (key.equals("maskedPAN")) {
				maskedPAN = value;
			}
		}
		if (!content.equals("")) {
			// The "FA" prefix marks EMV card data; onActivityResult, handleResult and the dialogs
			// test it before answering the reader.
			payInfo.setCardNum("FA" + content);
			updateUI.sendMessage(updateUI.obtainMessage(CONNECT_DEVICE_SUCCESS, "处理完成..."));
		} else {
			errShuaka("数据不合法");
		}

	}

	@Override
	public void onRequestFinalConfirm() {
		// The final confirmation is always accepted without asking the user.
		MyMposEmvswipeLister.wisePadController.sendFinalConfirmResult(true);
	}

	@Override
	public void onRequestSelectApplication(ArrayList<String> appList) {
		// Always picks the first application in the list the reader offers.
		MyMposEmvswipeLister.wisePadController.selectApplication(0);
	}

	@Override
	public void onRequestDisplayText(WisePadController.DisplayText displayText) {

	}

	@Override
	public void onRequestInsertCard() {

	}

	@Override
	public void onRequestSetAmount() {
		// Balance and number queries send amount "0" as an INQUIRY; payments send the stripped
		// amount as GOODS.
		if (payInfo.getDoAction().equals("BankCardBalance") || payInfo.getDoAction().equals("BankCardNum")) {
			MyMposEmvswipeLister.wisePadController.setAmount("0", "", "156", WisePadController.TransactionType.INQUIRY,
					new WisePadController.CurrencyCharacter[] { WisePadController.CurrencyCharacter.YUAN });
		} else {
			MyMposEmvswipeLister.wisePadController.setAmount(deleMoneySymbol(payInfo.getTransactAmount()), "", "156",
					WisePadController.TransactionType.GOODS,
					new WisePadController.CurrencyCharacter[] { WisePadController.CurrencyCharacter.YUAN });
		}
	}

	@Override
	public void onRequestTerminalTime() {
		// Twelve digits: two each for year, month, day, hour, minute and second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
		String terminalTime = formatter.format(Calendar.getInstance().getTime());
		MyMposEmvswipeLister.wisePadController.sendTerminalTime(terminalTime);
	}

	@Override
	public void onReturnAmount(String amount, String currencyCode) {
	}

	@Override
	public void onReturnAmount(Hashtable<String, String> isSuccess) {

	}

	@Override
	public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {

	}

	@Override
	public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber) {
		System.out.println("卡号信息");
		// ICC, MCR and TRACK2_ONLY all return the number to the caller; BAD_SWIPE prompts again,
		// and any other result is ignored.
		if (checkCardResult == WisePadController.CheckCardResult.ICC
				|| checkCardResult == WisePadController.CheckCardResult.MCR
				|| checkCardResult == WisePadController.CheckCardResult.TRACK2_ONLY) {
			updateUI.sendMessage(updateUI.obtainMessage(CONNECT_QUERY, cardNumber));
		} else if (checkCardResult == WisePadController.CheckCardResult.BAD_SWIPE) {
			startShuaka(getString(R.string.bad_swipe));
		}
	}

	@Override
	public void onReturnTransactionResult(WisePadController.TransactionResult transactionResult,
			Hashtable<String, String> data) {
		String message = "";
		// An approved transaction only acts when it followed the signature screen: an M361 reader
		// with parsed print info and a signature prints and returns, otherwise the screen closes
		// with 128. The other results leave a message and close through errShuaka.
		if (transactionResult == WisePadController.TransactionResult.APPROVED) {
			if (from_handsign) {
				if ((SelfCheckSwiperActivity.isM361 || SelfKsbCheckSwiperActivity.isM361) && info != null && handsignBmp != null) {
					m361StartPrint();
					return;
				} else {
					setResult(128);
					finish();
				}
			}
		} else if (transactionResult == WisePadController.TransactionResult.TERMINATED) {
			message = getString(R.string.transaction_terminated);
		} else if (transactionResult == WisePadController.TransactionResult.DECLINED) {
			message = getString(R.string.transaction_declined);
		} else if (transactionResult == WisePadController.TransactionResult.CANCEL) {
			message = getString(R.string.transaction_cancel);
		}
		if (!message.equals("")) {
			errShuaka(message);
		}
	}

	@Override
	public void onWaitingForCard() {
		// Clears any open dialog, then lets the handler switch to the card-reader image.
		disMissDilog();
		if (errDialog != null && errDialog.isShowing()) {
			errDialog.dismiss();
		}
		updateUI.sendMessage(updateUI.obtainMessage(CONNECT_DEVICE_WAIT, getResources().getString(R.string.hint_recharge_amount)));// 交易
	}

	@Override
	public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult,
			Hashtable<String, String> decodeData) {
		if (checkCardResult == WisePadController.CheckCardResult.NONE) {
			startShuaka("刷卡或插卡已超时");
		} else if (checkCardResult == WisePadController.CheckCardResult.ICC) {
			// A chip card starts EMV with the terminal time and per-step timeouts; the reader then
			// calls onRequestOnlineProcess with the TLV data.
			updateUI.sendMessage(updateUI.obtainMessage(11, getResources().getString(R.string.hint_company_contact_phone)));// 交易
			SimpleDateFormat formatter = new SimpleDateFormat("yyMMddHHmmss");
			String terminalTime = formatter.format(Calendar.getInstance().getTime());
			Hashtable<String, Object> data = new Hashtable<String, Object>();
			data.put("emvOption", WisePadController.EmvOption.START);
			data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
			data.put("terminalTime", terminalTime);
			data.put("checkCardTimeout", "30");
			data.put("setAmountTimeout", "30");
			data.put("selectApplicationTimeout", "30");
			data.put("finalConfirmTimeout", "30");
			data.put("onlineProcessTimeout", "500");
			data.put("orderID", CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), ""));
			data.put("randomNumber", CryptoUtils.getInstance().toHexString(getTransLogNo(), ""));
			MyMposEmvswipeLister.wisePadController.startEmv(data);
		} else if (checkCardResult == WisePadController.CheckCardResult.NOT_ICC) {
			startShuaka("无法识别的芯片卡,请确认重试");
		} else if (checkCardResult == WisePadController.CheckCardResult.BAD_SWIPE) {
			startShuaka("刷卡不良好,请再试刷卡");
		} else if (checkCardResult == WisePadController.CheckCardResult.MCR) {
			// A swiped card needs a non-empty "finalMessage", stored with the "FB" prefix; the
			// handler then runs returnDataDeal.
			String finalMessage = decodeData.get("finalMessage");
			if (!finalMessage.equals("")) {
				maskedPAN = decodeData.get("maskedPAN");
				payInfo.setCardNum("FB" + finalMessage);
				tv_bankcard_id.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), maskedPAN));
				updateUI.sendMessage(updateUI.obtainMessage(CONNECT_DEVICE_SUCCESS, null));// 返回数据处理
			} else {
				errShuaka("数据不合法");
			}
		} else if (checkCardResult == WisePadController.CheckCardResult.NO_RESPONSE) {
			startShuaka("刷卡或插卡不正常,按开始再试一次");
		} else if (checkCardResult == WisePadController.CheckCardResult.TRACK2_ONLY) {
			startShuaka("刷卡或插卡不正常,请按开始再试一次");
		} else if (checkCardResult == WisePadController.CheckCardResult.USE_ICC_CARD) {
			startShuaka("请使用ICC卡");
		}
	}

	@Override
	public void onReturnCancelCheckCardResult(boolean isSuccess) {
		// Success or failure, the dialog's OK closes the screen.
		if (isSuccess) {
			errShuaka(getResources().getString(R.string.cancel_check_card_success));
		} else {
			errShuaka(getResources().getString(R.string.cancel_check_card_fail));
		}
	}

	@Override
	public void onReturnAmountConfirmResult(boolean isSuccess) {
		if (isSuccess) {
			// After the amount is confirmed on the reader, the card check starts with a 40 timeout
			// and the same order id and log number fields as the balance path.
			Hashtable<String, Object> data = new Hashtable<String, Object>();
			data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
			data.put("checkCardTimeout", "40");
			data.put("orderID", CryptoUtils.getInstance().toHexString(payInfo.getOrderId().getBytes(), ""));
			data.put("randomNumber", CryptoUtils.getInstance().toHexString(getTransLogNo(), ""));
			MyMposEmvswipeLister.wisePadController.checkCard(data);
		} else {
			errShuaka("金额取消");
		}

	}

	@Override
	public void onWaitingReprintOrPrintNext() {
		// Reached after the receipt prints; the print flow ends here with result 128.
		System.out.println("--->onWaitingReprintOrPrintNext");
		disMissDilog();
		setResult(128);
		finish();
	}

	@Override
	public void onReturnPrintResult(WisePadController.PrintResult printResult) {

	}

	@Override
	public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {
	}

	@Override
	public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apdu) {
	}

	@Override
	public void onReturnPowerOffIccResult(boolean isSuccess) {
	}

	@Override
	public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {
	}

	@Override
	public void onPrintDataCancelled() {

	}

	@Override
	public void onPrintDataEnd() {

	}

	@Override
	public void onRequestPrintData(int index, boolean isReprint) {
		// receipts is only filled by m361StartPrint, which adds one receipt, so only index 0 is
		// present.
		MyMposEmvswipeLister.wisePadController.sendPrintData(receipts.get(index));
	}

	@Override
	public void onReturnEncryptPinResult(Hashtable<String, String> decodeData) {
	}

	@Override
	public void onReturnInjectSessionKeyResult(boolean isSuccess, Hashtable<String, String> data) {
	}

	@Override
	public void onError(String errorCode, String errorMsg) {
		// A failure with a text message reports a failed online step to the reader where
		// applicable and closes the screen.
		handleErrorMsg(errorMsg);
	}

	@Override
	public void onReturnScanResults(List<BluetoothDevice> scannedDevices) {
		// Scanned devices are appended after the paired ones in both lists, keeping row positions
		// aligned; there is no de-duplication, so a paired reader that is also found by the scan
		// gets a second row.
		if (list != null) {
			for (int i = 0; i < scannedDevices.size(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", scannedDevices.get(i).getName());
				map.put("state", "新发现的装置");
				list.add(map);
				foundDevices.add(scannedDevices.get(i));
			}
			adapter.notifyDataSetChanged();
		}
	}
}
