/*
 * Runs a payment screen where the user enters a recipient phone number twice, an amount, a reason
 * and a payment method, then confirms and hands an order to CommonPayMethodActivity. Whenever both
 * phone fields hold the same 11-character number, the contact picker returns, or the own-number
 * button is tapped, it sends a UserInfoQuery and shows the recipient's real name. A second tab
 * hides the form and sends GetJFPalPrePayDetail, whose reply is rendered as a list. Each request
 * first sets the action name on payInfo, and handleResult reads that name back to decide how to
 * parse the reply.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.RecvInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.protocol.RecvListResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.parser.ParseException;

/**
 * 付款界面。
 * 继承BaseActivity。
 */
public class ImToPayActivity extends BaseActivity {
	private Button btn_pay, btn_to_pay, btn_next, btn_reason,
			btn_method, btn_self;
	private EditText et_recv_phoneNumber,et_recv_phoneNumber_confirm, et_pay_amount, recvName, et_pay_reason;
	private TextView tv_pay_method;
	private LinearLayout Layout1, Layout2, Layout3;
	private RelativeLayout rlMethod;
	/**
	 * Payment method names offered in the method dialog. onCreate may extend or replace this array
	 * from app resources, and methodIndex indexes into whatever array is current.
	 */
	private String[] methodArr = { "便民缴费", "大宗商品", "日用百货" };
	/**
	 * Tracks the visible tab. 0 is the entry form and 1 is the record list; only the two tab
	 * buttons change it.
	 */
	private int lastIndex = 0;
	private int detailSequence = 0;
	/**
	 * Request code for the system contact picker. onActivityResult matches on it to tell that
	 * reply apart from the payment screen's result.
	 */
	private static final int PICK_CONTACT_SUBACTIVITY = 2;
	private static final String[] reasonArr = { "货款", "餐费", "房租", "运费", "代购", "水电费" };
	private static final String[] methodArrXinshua = { "便民缴费", "日用百货" };	
	/**
	 * Records collected from detail replies. The list and recvNum are cleared before each detail
	 * request so that setRecvUI can rebuild the whole list.
	 */
	private ArrayList<RecvInfo> recvInfoList = new ArrayList<RecvInfo>();
	private int recvNum = 0;
	/**
	 * -1 means no method has been chosen, and form validation stops on it. Merchants whose
	 * selector is hidden get 0 preset in onCreate.
	 */
	private int methodIndex = -1;
	private Button mBtnPhoneNum;
	private ButtonOnClickListener listener_btn = null; // 按钮事件

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK_CONTACT_SUBACTIVITY) {
			if (data != null) {
				Uri uriRet = data.getData();
				if (null != uriRet) {
					try {
						// Reads the picked contact's _ID, then queries phone rows by that id. Only
						// the first phone row is used.
						Cursor cursor = managedQuery(uriRet, null, null, null, null);
						cursor.moveToFirst();
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phones = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { contactId },
							null);
						// Stays empty when the contact has no phone row. It is then too short to
						// be truncated.
						String phoneNumber = "";
						// 取得联系人的所有电话号码（多个）中的第一个电话号码
						if (phones.moveToNext()) {
							phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}
						phones.close();
						phoneNumber = FormatUtils.toPhoneNumber(phoneNumber);
						// Keeps the last 11 characters of a longer number. For example, a
						// normalized value of 8613800138000 has 13 characters, so substring(2)
						// leaves 13800138000.
						if (phoneNumber.length() > 11) {
							phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
						}

						// 选取联系人后返回操作
						et_recv_phoneNumber.setText(phoneNumber);
						et_recv_phoneNumber_confirm.setText(phoneNumber);
						payInfo.setDoAction("UserInfoQuery");
						AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
						AddHashMap("transType", "01");
						// 发送联接网络的请求
						startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
					} catch (Exception e) {
						// Any failure in the lookup, such as an empty cursor, clears both phone
						// fields instead of leaving partial input.
						et_recv_phoneNumber.setText("");
						et_recv_phoneNumber_confirm.setText("");
					}
				}
			}
		} else if (RESULT_OK != resultCode) {
			// For request codes other than the picker, a non-OK result code of 128 closes this
			// screen. Other non-OK codes are ignored.
			if (128 == resultCode) {
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 创建Activity方法。
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Picks between two layouts by template. Both layouts must contain every id looked up
		// below, or the later calls on the views fail.
		if ("t10".equals(Utils.getResourcesString(this, "template"))) { // 模板10
			setContentView(R.layout.im_pay_t10);
		} else {
			setContentView(R.layout.im_pay);
		}
		initTitle(R.string.forget_password);
		// 通过 Constants.APPUSER 判断特殊商户，进而设置标题
		if (Constants.APPUSER.equals("ruijinzhifu")) {
			initTitle("刷卡付款");
		}
		initNetwork();
		initNotice(Constants.INTRO_CODE_PAY);
		// 绑定按钮和输入框
		listener_btn = new ButtonOnClickListener();
		mBtnPhoneNum = ((Button) findViewById(R.id.btnmr_self));
		mBtnPhoneNum.setOnClickListener(listener_btn);
		btn_pay = (Button) findViewById(R.id.nearby_mMapView);
		btn_to_pay = (Button) findViewById(R.id.btn_pay);
		btn_next = (Button) findViewById(R.id.moneyTv);
		btn_reason = (Button) findViewById(R.id.et_pay_amount);
		btn_method = (Button) findViewById(R.id.payMethodTv);
		btn_self = (Button) findViewById(R.id.selectPhoneBtn);
		recvName = (EditText) findViewById(R.id.nameLinearLayout);
		btn_pay.setOnClickListener(listener_btn);
		btn_to_pay.setOnClickListener(listener_btn);
		btn_next.setOnClickListener(listener_btn);
		btn_reason.setOnClickListener(listener_btn);
		btn_method.setOnClickListener(listener_btn);
		btn_self.setOnClickListener(listener_btn);
		et_recv_phoneNumber = (EditText) findViewById(R.id.tv);
		et_recv_phoneNumber_confirm = (EditText) findViewById(R.id.linearLayout6);
		et_pay_amount = (EditText) findViewById(R.id.tv_recv_name);
		et_pay_reason = (EditText) findViewById(R.id.btn_reason);
		tv_pay_method = (TextView) findViewById(R.id.rlMethod);
		Layout1 = (LinearLayout) findViewById(R.id.btn_quit);
		Layout2 = (LinearLayout) findViewById(R.id.LinearLayout01);
		Layout3 = (LinearLayout) findViewById(R.id.ll_recv_list);
		rlMethod = (RelativeLayout) findViewById(R.id.btn_train_search);
		
		//输入手机号码 ，自动获取姓名
		listenerPhoneNumber();
		
		// 部分商户只有便民缴费，隐藏缴费方式选择
		if (Constants.APPUSER.equals("ksb")||Constants.APPUSER.equals("yjzf")) {
			rlMethod.setVisibility(View.GONE);
			methodIndex = 0;
			tv_pay_method.setText(methodArr[0]);
		}

		// 读取配置项新增“缴费方式”
		int add_pay_way = getResources().getIdentifier("add_pay_way", "array", getPackageName());
		if (add_pay_way > 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < methodArr.length; i++) {
				list.add(methodArr[i]);
			}
			String[] add_pay_way_array = getResources().getStringArray(add_pay_way);
			for (int i = 0; i < add_pay_way_array.length; i++) {
				list.add(add_pay_way_array[i]);
			}
			// toArray sizes the result to the list. For example, the 3 defaults plus 2 configured
			// extras give 5 entries.
			methodArr = list.toArray(new String[1]);
		}
		
		// 读取配置项替换“缴费方式”
		int pay_way = getResources().getIdentifier("pay_way", "array", getPackageName());
		// Runs after the add step and replaces the array wholesale, so when both arrays are
		// defined, pay_way wins.
		if (pay_way > 0) {
			List<String> list = new ArrayList<String>();
			String[] pay_way_array = getResources().getStringArray(pay_way);
			for (int i = 0; i < pay_way_array.length; i++) {
				list.add(pay_way_array[i]);
			}
			methodArr = list.toArray(new String[1]);
		}
	}

	/**
	 * 输入手机号码 ，自动获取姓名。
	 */
	private void listenerPhoneNumber() {
		// The first field triggers a name lookup only when both fields already hold the same
		// 11-character text. Typing here first therefore sends nothing until the confirm field
		// matches.
		et_recv_phoneNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				if (et_recv_phoneNumber.getText().toString().length() == 11
						&& et_recv_phoneNumber_confirm.getText().toString().length() == 11
						&& et_recv_phoneNumber_confirm.getText().toString().equals(et_recv_phoneNumber.getText().toString())) {
					payInfo.setDoAction("UserInfoQuery");
					AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
					AddHashMap("transType", "01");
					// 发送联接网络的请求
					startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		et_recv_phoneNumber_confirm.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// The confirm field reacts once it reaches 11 characters. It either queries the
				// name or warns with a toast that the two numbers differ.
				if (et_recv_phoneNumber_confirm.getText().toString().length() == 11) {
					if (et_recv_phoneNumber_confirm.getText().toString().equals(et_recv_phoneNumber.getText().toString())) {
						payInfo.setDoAction("UserInfoQuery");
						AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
						AddHashMap("transType", "01");
						// 发送联接网络的请求
						startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
					} else {
						showToastInfo(ImToPayActivity.this, getResources().getString(R.string.msg_error_password_is_null), 0);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * 销毁Activity方法
	 */
	@Override
	protected void onDestroy() {
		// Calls the inherited clear() before the base teardown.
		clear();
		super.onDestroy();
	}

	/**
	 * 按钮事件。
	 */
	class ButtonOnClickListener implements Button.OnClickListener {
		/**
		 * Dispatches on the clicked view's id. Each handled id returns, so the code after the id
		 * checks is the next/submit path.
		 */
		public void onClick(View v) {
			if (v.getId() == R.id.nearby_mMapView) {
				// Switching to the form only acts when the list is showing, so repeated taps do
				// nothing.
				if (lastIndex == 1) {
					btn_pay.setTextColor(0xFFFFFFFF);
					btn_to_pay.setTextColor(0xFF000000);
					Layout1.setVisibility(View.VISIBLE);
					Layout2.setVisibility(View.VISIBLE);
					Layout3.setVisibility(View.GONE);
					btn_next.setText(R.string.button_register);
					btn_next.setVisibility(View.VISIBLE);
					lastIndex = 0;
				}
				return;
			}

			if (v.getId() == R.id.btn_pay) {
				// Switching to the list empties the collected records and requests them again. The
				// reply is handled in the non-UserInfoQuery branch of handleResult.
				if (lastIndex == 0) {
					btn_pay.setTextColor(0xFF000000);
					btn_to_pay.setTextColor(0xFFFFFFFF);
					btn_next.setText(R.string.button_credit_card);
					btn_next.setVisibility(View.GONE);
					Layout1.setVisibility(View.GONE);
					Layout2.setVisibility(View.GONE);
					lastIndex = 1;
					detailSequence++;
					recvInfoList.clear();
					recvNum = 0;
					payInfo.setDoAction("GetJFPalPrePayDetail");
					startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
				}
				return;
			}
			if (v.getId() == R.id.btnmr_self) { 
				//打开内置联系人界面
				Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
				return;
			}
			if (v.getId() == R.id.et_pay_amount) {
				new AlertDialog.Builder(ImToPayActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match).setIcon(
					android.R.drawable.ic_dialog_info).setItems(reasonArr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The chosen reason is stored with a "支付" prefix. For example, picking 房租
						// gives 支付房租.
						et_pay_reason.setText("支付" + reasonArr[which]);
						dialog.dismiss();
					}
				}).show();
				return;
			}
			if (v.getId() == R.id.payMethodTv) {
				new AlertDialog.Builder(ImToPayActivity.this).setTitle(R.string.msg_error_phoneNumber_not_match).setIcon(
					android.R.drawable.ic_dialog_info).setItems(methodArr, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Remembers the chosen index, which clears the -1 "not chosen" state
						// checked before submitting.
						methodIndex = which;
						tv_pay_method.setText(methodArr[which]);
						dialog.dismiss();
					}
				}).show();
				return;
			}
			if (v.getId() == R.id.selectPhoneBtn) {
				// Fills both fields with the bound phone number from settings, or with an empty
				// string when none is stored, and looks up its owner.
				et_recv_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));
				et_recv_phoneNumber_confirm.setText(mSettings.getString("BINDPHONENUM", ""));
				payInfo.setDoAction("UserInfoQuery");
				AddHashMap("mobileNo", et_recv_phoneNumber_confirm.getText().toString());
				AddHashMap("transType", "01");
				// 发送联接网络的请求
				startActionForJson(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
				return;
			}
			// Only btn_next reaches this point, since every other listened id returns above. In the
			// list view it reloads the whole list, as the detail request takes no page.
			if (lastIndex == 1) {
				detailSequence++;
				recvInfoList.clear();
				recvNum = 0;
				payInfo.setDoAction("GetJFPalPrePayDetail");
				startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
				return;
			}
			// The checks run in order, and the first failure shows a toast and stops.
			if (et_recv_phoneNumber.getText().toString().length() == 0) {
				showToastInfo(ImToPayActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
					getResources().getString(R.string.hint_bill_code)), 0);
				return;
			}

			if (et_recv_phoneNumber.getText().toString().length() < 11) {
				showToastInfo(ImToPayActivity.this, getResources().getString(R.string.text_pub_wr), 0);
				return;
			}

			if (et_recv_phoneNumber_confirm.getText().toString().length() == 0) {
				showToastInfo(ImToPayActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(
					R.string.hint_bill_amount)), 0);
				return;
			}

			if (!et_recv_phoneNumber.getText().toString().equals(et_recv_phoneNumber_confirm.getText().toString())) {
				showToastInfo(ImToPayActivity.this, getResources().getString(R.string.msg_error_password_is_null), 0);
				return;
			}

			if (et_pay_amount.getText().toString().length() == 0) {
				showToastInfo(ImToPayActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(
					R.string.hint_name)), 0);
				return;
			}

			// Rejects a leading dot or a lone currency sign before the value is parsed.
			if (et_pay_amount.getText().toString().startsWith(".") || et_pay_amount.getText().toString().equals("￥")) {
				showToastInfo(ImToPayActivity.this, getResources().getString(R.string.hint_card_password), 0);
				return;
			}

			// Strips the currency sign and commas, then compares against 50000. For example,
			// ￥1,200.50 parses to 1200.5 and passes, exactly 50000 passes because the difference
			// is 0, and 50000.01 is rejected.
			if (Double.parseDouble(et_pay_amount.getText().toString().replace("￥", "").replace(",", "")) - (double) 50000 > 0) {
				showToastInfo(ImToPayActivity.this, getResources().getString(R.string.hint_credit_card_id_not_match), 0);
				return;
			}

			// From here on, the field holds the MoneyEncoder-formatted text. That text is what the
			// confirmation dialog shows and what the order carries as its amount.
			et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));

			if (methodIndex == -1) {
				showToastInfo(ImToPayActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(
					R.string.hint_credit_card_id)), 0);
				return;
			}

			// Applies the same leading-dot and lone-sign test again, this time to the formatted
			// text.
			if (et_pay_amount.getText().toString().startsWith(".") || et_pay_amount.getText().toString().equals("￥")) {
				showToastInfo(ImToPayActivity.this, getResources().getString(R.string.hint_card_password), 0);
				return;
			}

			// 弹出支付对话框
			new AlertDialog.Builder(ImToPayActivity.this).setTitle(R.string.msg_wait_to_register).setIcon(R.drawable.icon_success).setMessage(
				"您确定向" + et_recv_phoneNumber.getText().toString() + "支付" + et_pay_amount.getText().toString() + "元吗").setNegativeButton(
				R.string.button_outcom, new DialogInterface.OnClickListener() {
					// The cancel button only closes the dialog; no order fields are set.
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					payInfo.setDoAction("SubmitOrder");
					payInfo.setProductType("当面付款");
					payInfo.setTransactAmount(et_pay_amount.getText().toString());
					payInfo.setMerchantId("0002000002");
					// Maps the displayed method name to a product id. A name outside these four,
					// for example one added from resources, leaves the product id as payInfo
					// already held it.
					if ("便民缴费".equals(tv_pay_method.getText().toString().trim())) {
						payInfo.setProductId("0000000000");
					} else if ("大宗商品".equals(tv_pay_method.getText().toString().trim())) {
						payInfo.setProductId("0000000002");
					}else if ("日用百货".equals(tv_pay_method.getText().toString().trim())) {
						payInfo.setProductId("0000000004");
					}else if ("餐饮娱乐".equals(tv_pay_method.getText().toString().trim())) {
						payInfo.setProductId("0000000005");
					}
					// The order description carries the recipient's phone number.
					payInfo.setOrderDesc(et_recv_phoneNumber.getText().toString());
					payInfo.setComment("付款理由");
					Intent intent = new Intent();
					intent.setClass(ImToPayActivity.this, CommonPayMethodActivity.class);
					intent.putExtra("payInfo", payInfo);
					intent.putExtra("nocard_phone",et_recv_phoneNumber_confirm.getText().toString().trim());
					// Uses request code 0, so the reply reaches the non-picker branch of
					// onActivityResult, where result code 128 closes this screen.
					startActivityForResult(intent, 0);
				}
			}).show();
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The action stored before the request tells which reply this is. Every action other than
		// UserInfoQuery is treated as a detail-list reply.
		if (payInfo.getDoAction().equals("UserInfoQuery")) {
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			// On a parse error, the stack trace is printed and the name check below still runs on
			// whatever the response object holds.
			try {
				queryUserResponse.parseResponse(jsonStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Shows the real name when user info exists and the name is not empty. Otherwise it
			// shows "--".
			if (null != queryUserResponse.getUserInfo() && !"".equals(queryUserResponse.getUserInfo().getRealName())) {
				recvName.setText(queryUserResponse.getUserInfo().getRealName());
			} else {
				recvName.setText("--");
			}
		} else {
			// A last-detail value of 0 hides the next button. Any other value shows the list and
			// the next button, which re-requests the full list.
			if (Integer.parseInt(xmlData.getLastDetail()) == 0) {
				btn_next.setVisibility(View.GONE);
			} else {
				Layout3.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}
			// A reply without a transaction set shows a toast and leaves the current list as it
			// is.
			if (xmlData.getTransSet() != null) {
				setRecvUI(xmlData.getTransSet());
			} else {
				showToastInfo(ImToPayActivity.this, getResources().getString(R.string.msg_error_not_support_online), 0);
			}
		}
	}

	/*
	 * 设置账单信息
	 */
	private void setRecvUI(String resultStr) {
		RecvListResponse recvListResponse = new RecvListResponse();
		// Parses the reply text into records and a count. Both are added to the running totals
		// below rather than replacing them.
		recvListResponse.parserRecvInfoList(resultStr);
		// The list and count grow with every reply; each detail request resets them. The view is
		// cleared and rebuilt from the whole list.
		recvInfoList.addAll(recvListResponse.getRecvInfoList());
		recvNum += recvListResponse.getRecvCount();
		Layout3.removeAllViews();
		// The toast appears only when the running count is 0. Otherwise every collected record is
		// inflated into a row.
		if (recvNum == 0) {
			showToastInfo(ImToPayActivity.this, getResources().getString(R.string.msg_error_not_support_online), 0);
		} else {
			if (recvInfoList != null && recvInfoList.size() > 0) {
				for (int i = 0; i < recvInfoList.size(); i++) {
					RecvInfo recvs = recvInfoList.get(i);
					View recvsView = getLayoutInflater().inflate(R.layout.list_item_recv, null);
					TextView tv_phoneNumber = (TextView) recvsView.findViewById(R.id.textView2);
					// The phone number is placed into the hint_bill_code pattern with
					// MessageFormat, and the amount is shown as it arrived.
					tv_phoneNumber.setText(MessageFormat.format(getResources().getString(R.string.hint_bill_code), recvs.getPhoneNumber()));
					TextView tv_Amount = (TextView) recvsView.findViewById(R.id.TextView04);
					tv_Amount.setText(recvs.getAmount());
					// The last row hides its divider, so no separator line trails below the list.
					if (i == recvInfoList.size() - 1) {
						recvsView.findViewById(R.id.vDivision02).setVisibility(View.INVISIBLE);
					}
					Layout3.addView(recvsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
			}
		}
	}
}
