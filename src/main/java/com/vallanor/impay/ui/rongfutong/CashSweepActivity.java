/*
 * Runs the 资金归集 screen, which has two tabs: a payment form and a list of receipt records. One
 * listener routes clicks by view ID, and lastIndex (0 form, 1 records) decides which tab the
 * shared btn_next serves. Recipient lookups and record loads set an action name on the base
 * class's payInfo, then call startAction or startActionForJson. handleResult branches on that same
 * action name when the reply arrives. A confirmed payment fills payInfo and hands it to
 * CommonPayMethodActivity, and result code 128 from that child closes this screen.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.RecvInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.protocol.RecvListResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 融富通 资金归集 页面
 */
public class CashSweepActivity extends BaseActivity
{

	/**
	 * Request code for the contact picker; onActivityResult matches on it to tell the picker's
	 * reply apart from every other child result.
	 */
	private static final int PICK_CONTACT_SUBACTIVITY = 2;

	/**
	 * Reasons offered by the reason dialog; the chosen entry is shown in et_pay_reason prefixed
	 * with 支付.
	 */
	private static final String[] reasonArr = new String[]{"货款", "餐费", "房租",
			"运费", "代购", "水电费"};

	/**
	 * Choices in the payment-method dialog; the picked position goes to methodIndex and its text
	 * to tv_pay_method.
	 */
	private static final String[] methodArr = new String[]{"便民缴费", "大宗商品",
			"日用百货"};

	private static final String[] methodArrNbjr = new String[]{"便民缴费", "大宗商品"};

	private LinearLayout Layout1, Layout2, Layout3;

	private EditText et_recv_phoneNumber, et_recv_phoneNumber_confirm, recvName,
			et_pay_amount, et_pay_reason;

	private TextView tv_pay_method;

	private Button mBtnPhoneNum, btn_pay, btn_to_pay, btn_next, btn_reason,
			btn_method, btn_self;

	private RelativeLayout rlMethod;

	/**
	 * Current tab: 0 is the payment form, 1 is the receipt record list. Each tab button acts only
	 * when switching away from the other tab, and the last two branches of the click handler use
	 * this value to decide what btn_next does.
	 */
	private int lastIndex = 0;

	/**
	 * Incremented before each record request is sent.
	 */
	private int detailSequence = 0;

	/** 收款记录 相关数据 */
	private ArrayList<RecvInfo> recvInfoList = new ArrayList<RecvInfo>();

	/**
	 * setRecvUI adds to it, and each record request resets it.
	 */
	private int recvNum = 0;

	/**
	 * Position picked in the payment-method dialog, -1 until one is picked.
	 */
	private int methodIndex = -1;

	/** 监听 页面按钮的 点击事件 */
	private ButtonOnClickListener listener_btn = null;

	/**
	 * 监听 页面按钮的 点击事件
	 */
	class ButtonOnClickListener implements View.OnClickListener
	{

		/**
		 * Dispatches by view ID rather than by field, so each branch must match the ID that
		 * onCreate found the button under. Only btn_next's ID matches none of them, so only
		 * btn_next reaches the final two branches keyed on lastIndex.
		 */
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.nearby_mMapView)
			{
				// Acts only from the record tab: it restores the form layouts, hides the record
				// list and relabels btn_next for submitting.
				if (1 == lastIndex)
				{
					btn_pay.setTextColor(Color.WHITE);
					btn_to_pay.setTextColor(Color.BLACK);
					Layout1.setVisibility(View.VISIBLE);
					Layout2.setVisibility(View.VISIBLE);
					Layout3.setVisibility(View.GONE);
					btn_next.setText(R.string.button_register);
					btn_next.setVisibility(View.VISIBLE);
					lastIndex = 0;
				}
			}
			else if (v.getId() == R.id.btn_pay)
			{
				// Acts only from the form tab. btn_next stays hidden until handleResult reports
				// more detail, and the list state is reset so the reply starts a fresh list
				// instead of being appended to old rows.
				if (0 == lastIndex)
				{
					btn_pay.setTextColor(Color.BLACK);
					btn_to_pay.setTextColor(Color.WHITE);
					btn_next.setText(R.string.button_credit_card);

					btn_next.setVisibility(View.GONE);
					Layout1.setVisibility(View.GONE);
					Layout2.setVisibility(View.GONE);

					lastIndex = 1;
					detailSequence++;
					recvInfoList.clear();
					recvNum = 0;

					// The reply comes back through handleResult, which handles this action in its
					// non-UserInfoQuery branch.
					payInfo.setDoAction("GetJFPalPrePayDetail");
					startAction(
							getResources().getString(
									R.string.msg_wait_to_check_guarantee),
							false);
				}
			}
			else if (v.getId() == R.id.btnmr_self)// 选择联系人
			{
				// Opens the system contact picker; the chosen contact arrives in onActivityResult
				// under PICK_CONTACT_SUBACTIVITY.
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
			}
			else if (v.getId() == R.id.et_pay_amount)// 付款理由
			{
				new AlertDialog.Builder(CashSweepActivity.this)
						.setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(
								reasonArr,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{

										et_pay_reason.setText("支付"
												+ reasonArr[which]);
										dialog.dismiss();
									}
								}).show();
			}
			else if (v.getId() == R.id.payMethodTv)// 支付方式
			{
				new AlertDialog.Builder(CashSweepActivity.this)
						.setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(
								methodArr,
								new DialogInterface.OnClickListener()
								{
									public void onClick(
											DialogInterface dialog, int which)
									{
										methodIndex = which;
										tv_pay_method.setText(methodArr[which]);
										dialog.dismiss();
									}
								}).show();
			}
			else if (v.getId() == R.id.selectPhoneBtn)// 绑定手机
			{
				// Fills both phone fields with the bound number from settings, or an empty string
				// if none is saved, so they pass the equality check. It then looks up the
				// recipient's real name for that number.
				et_recv_phoneNumber.setText(mSettings.getString("BINDPHONENUM",
						""));
				et_recv_phoneNumber_confirm.setText(mSettings.getString(
						"BINDPHONENUM", ""));

				payInfo.setDoAction("UserInfoQuery");
				// Parameters for the JSON lookup; handleResult shows the returned real name in
				// recvName.
				AddHashMap("mobileNo",
						et_recv_phoneNumber_confirm.getText().toString());
				AddHashMap("transType", "01");
				startActionForJson(
						getResources().getString(
								R.string.msg_wait_to_check_guarantee), false);
			}
			else if (1 == lastIndex)
			{
				// The record tab's next button reloads the whole list, as the detail request takes
				// no page.
				detailSequence++;
				recvInfoList.clear();
				recvNum = 0;
				payInfo.setDoAction("GetJFPalPrePayDetail");
				startAction(
						getResources().getString(
								R.string.msg_wait_to_check_guarantee),
						false);
			}

			else
			{
				// Checks run in order and stop at the first failure: empty amount; amount starting
				// with a dot or holding only ￥; amount above 50000; then, after reformatting, the
				// same shape check again and matching phone fields.
				if (et_pay_amount.getText().toString().length() == 0)
				{
					showToastInfo(CashSweepActivity.this, MessageFormat.format(
							getResources()
									.getString(R.string.text_unit_choose),
							getResources().getString(R.string.hint_name)),
							Toast.LENGTH_SHORT);
				}
				else if (et_pay_amount.getText().toString().startsWith(".")
						|| et_pay_amount.getText().toString().equals("￥"))
				{
					showToastInfo(
							CashSweepActivity.this,
							getResources().getString(
									R.string.hint_card_password),
							Toast.LENGTH_SHORT);
				}
				else if ((Double.parseDouble(et_pay_amount.getText().toString()
						.replace("￥", "").replace(",", ""))
						- 50000)
						> 0)
				{
					// Reached when the amount, with ￥ and commas removed, minus 50000 is positive:
					// ￥60,000 parses to 60000 and is rejected, while exactly 50000 gives 0 and
					// passes.
					showToastInfo(CashSweepActivity.this, getResources()
							.getString(R.string.hint_credit_card_id_not_match),
							Toast.LENGTH_SHORT);
				}
				else
				{
					// Rewrites the field in MoneyEncoder's format before the final checks, so the
					// amount shown in the dialog and submitted is the reformatted text.
					et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));

					if (et_pay_amount.getText().toString().startsWith(".")
							|| et_pay_amount.getText().toString().equals("￥"))
					{
						showToastInfo(
								CashSweepActivity.this,
								getResources().getString(
										R.string.hint_card_password),
								Toast.LENGTH_SHORT);
					}
					else if (!et_recv_phoneNumber.getText().toString().equals(
							et_recv_phoneNumber_confirm.getText().toString()))
					{
						// Both phone fields must match character for character; the picker and the
						// bound-phone button always fill both with the same value.
						showToastInfo(
								CashSweepActivity.this,
								getResources().getString(
										R.string.msg_error_password_is_null),
								Toast.LENGTH_SHORT);
					}
					else
					{
						// Nothing is submitted until the user confirms; the negative button's
						// handler is empty, so cancelling only closes the dialog.
						new AlertDialog.Builder(CashSweepActivity.this)
								.setTitle(R.string.msg_wait_to_register)
								.setIcon(R.drawable.icon_success)
								.setMessage(
										"您确定支付"
												+ et_pay_amount.getText()
														.toString() + "元吗?")
								.setNegativeButton(R.string.button_outcom,
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1)
											{

											}
										})
								.setPositiveButton(R.string.button_confirm,
										new DialogInterface.OnClickListener()
										{

											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{

												// Describes the order on the shared payInfo, with
												// the recipient phone as the order description. It
												// then passes payInfo to CommonPayMethodActivity
												// under request code 0, whose result lands in the
												// else branch of onActivityResult.
												payInfo.setDoAction("SubmitOrder");
												payInfo.setProductType("资金归集");
												payInfo.setTransactAmount(et_pay_amount.getText().toString());
												payInfo.setMerchantId("0015000001");
												payInfo.setProductId("0000000000");
												payInfo.setOrderDesc(et_recv_phoneNumber.getText().toString());
												payInfo.setComment("付款理由");
												Intent intent = new Intent();
												intent.setClass(CashSweepActivity.this, CommonPayMethodActivity.class);
												intent.putExtra("payInfo",payInfo);
												startActivityForResult(intent,0);
											}
										}).show();
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only a picker reply carrying a contact URI is handled; a pick that returns no data
		// leaves the fields untouched.
		if (requestCode == PICK_CONTACT_SUBACTIVITY)
		{
			String phoneNo;

			if (data != null)
			{

				Uri uriRet = data.getData();
				if (uriRet != null)
				{
					try
					{

						// Reads the contact's _ID from the picked row, then queries the phone
						// table for that contact. It keeps the first number found, or an empty
						// string if the contact has none.
						Cursor c = managedQuery(uriRet, null, null, null, null);

						c.moveToFirst();

						String contactId = c.getString(c
								.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phones = getContentResolver()
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null, "contact_id = " + contactId,
										null, null);
						phoneNo = "";
						if (phones.moveToNext())
						{
							phoneNo = phones
									.getString(phones
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						}

						phones.close();

						phoneNo = FormatUtils.toPhoneNumber(phoneNo);
						// Keeps at most the last 11 characters: a 14-character result loses its
						// first 3, while one of 11 or fewer is kept whole.
						if (phoneNo.length() > 11)
						{
							phoneNo = phoneNo.substring(phoneNo.length() - 11);
						}

						et_recv_phoneNumber.setText(phoneNo);
						et_recv_phoneNumber_confirm.setText(phoneNo);

						// Same recipient lookup as the bound-phone button, run for the picked
						// number.
						payInfo.setDoAction("UserInfoQuery");
						AddHashMap("mobileNo",
								et_recv_phoneNumber_confirm.getText()
										.toString());
						AddHashMap("transType", "01");
						startActionForJson(getResources().getString(
								R.string.msg_wait_to_check_guarantee), false);

					}
					catch (Exception e)
					{
						// Any failure while reading the contact clears both phone fields rather
						// than leaving a partial number.
						et_recv_phoneNumber.setText("");
						et_recv_phoneNumber_confirm.setText("");
					}
				}
			}
		}
		else
		{
			// Code 128 from the payment child finishes this screen, then falls into the empty
			// default.
			switch (resultCode)
			{
			case 128:
				finish();
			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Binds views by ID and attaches the one listener to every button. Field names and the IDs
		// they are found under differ, so onClick must be matched against these IDs, not the field
		// names.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_pay);
		initTitle("资金归集");
		initNetwork();

		listener_btn = new ButtonOnClickListener();
		mBtnPhoneNum = (Button) findViewById(R.id.btnmr_self);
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

		// Hides these two rows and the payment-method row before the screen is first shown.
		RelativeLayout relativeLayout4 = (RelativeLayout) findViewById(R.id.btn_to_pay);
		relativeLayout4.setVisibility(View.GONE);
		LinearLayout nameLinearLayout = (LinearLayout) findViewById(R.id.et_recv_phoneNumber_confirm);
		nameLinearLayout.setVisibility(View.GONE);
		rlMethod.setVisibility(View.GONE);

	}

	@Override
	protected void onDestroy()
	{

		clear();
		super.onDestroy();
	}

	/**
	 * Appends the parsed records to recvInfoList and recvNum, which each record request clears,
	 * then rebuilds Layout3 from the whole list. The toast appears only when the count is still 0.
	 */
	private void setRecvUI(String resultStr)
	{
		RecvListResponse capre = new RecvListResponse();
		capre.parserRecvInfoList(resultStr);
		recvInfoList.addAll(capre.getRecvInfoList());
		recvNum += capre.getRecvCount();
		// Rows are rebuilt from the whole accumulated list on each reply, so old views are removed
		// first to avoid duplicates.
		Layout3.removeAllViews();

		if (recvNum == 0)
		{
			showToastInfo(this, getResources().getString(
					R.string.msg_error_not_support_online), Toast.LENGTH_SHORT);
		}
		else if (recvInfoList != null && recvInfoList.size() > 0)
		{

			for (int i = 0; i < recvInfoList.size(); i++)
			{
				RecvInfo recvs = recvInfoList.get(i);
				View recvsView = getLayoutInflater().inflate(
						R.layout.list_item_recv, null);

				TextView tv_phoneNumber = (TextView) recvsView
						.findViewById(R.id.textView2);
				tv_phoneNumber.setText(MessageFormat.format(getResources()
						.getString(R.string.hint_bill_code),
						recvs.getPhoneNumber()));

				TextView tv_Amount = (TextView) recvsView
						.findViewById(R.id.TextView04);
				tv_Amount.setText(recvs.getAmount());

				// The last row hides its divider so the list does not end with a line.
				if (i == recvInfoList.size() - 1)
				{
					(recvsView.findViewById(R.id.vDivision02))
							.setVisibility(View.INVISIBLE);
				}

				Layout3.addView(recvsView,
						new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		// Branches on the action most recently set on payInfo, so the action must not change
		// between sending a request and handling its reply.
		if (payInfo.getDoAction().equals("UserInfoQuery"))
		{
			// Reads the JSON reply from the base class's mEXMLData, not from the xmlData argument.
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);

			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try
			{
				queryUserResponse.parseResponse(jsonStr);
			}
			catch (ParseException e)
			{
				// A parse failure is only printed, and handling continues to the check below.
				e.printStackTrace();
			}

			// Shows the real name when one is returned and non-empty; a missing user or an empty
			// name shows --.
			if (queryUserResponse.getUserInfo() != null
					&& !"".equals(queryUserResponse.getUserInfo().getRealName()))
			{
				recvName.setText(queryUserResponse.getUserInfo().getRealName());
			}
			else
			{
				recvName.setText("--");
			}
		}
		else
		{
			// The only other action this class sends through startAction is the record request. A
			// lastDetail of 0 hides btn_next; any other value shows the list and btn_next.
			if (Integer.parseInt(xmlData.getLastDetail()) == 0)
			{
				btn_next.setVisibility(View.GONE);
			}
			else
			{
				Layout3.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}

			// A missing record set shows the same toast that setRecvUI uses for an empty list.
			if (xmlData.getTransSet() != null)
			{
				setRecvUI(xmlData.getTransSet());
			}
			else
			{
				showToastInfo(this, getResources().getString(
						R.string.msg_error_not_support_online),
						Toast.LENGTH_SHORT);
			}
		}
	}

}
