/*
 * Lists the debit cards bound for receiving money and lets the user add, set as default or unbind
 * a card. On creation a QueryUserCash request runs, and its reply triggers GetBankCardList2, whose
 * JSON fills the list. Each request first stores its action name in payInfo, and handleResult uses
 * that name to decide how to read the reply. The highlighted row view in convertView is the
 * current selection, and both set-default and unbind act on the BankInfo stored in that row's tag.
 * A successful set-default or unbind, and each onRestart, reloads the list.
 */
package com.vallanor.impay.rapidcollection;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.rongfutong.BankDetailActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

public class BindDebitCardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Filled from the QueryUserCash reply and passed on to BankDetailActivity when a card is
	 * added.
	 */
	private String cashAmt;// 帐户余额

	private String realName;// 姓名

	private Button addDebitCardBtn;

	private Button setDefaultBtn;

	private Button removeBindBtn;

	private DebitCardListAdapter adapter;

	/**
	 * Replaced by the parser's list in setBankUI, which is why the adapter is then given the new
	 * list explicitly.
	 */
	private ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();

	/**
	 * Holds the highlighted row; null means nothing is selected. It is reset whenever the list is
	 * reloaded.
	 */
	private View convertView;

	private ListView listView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bankcard);
		initNetwork();
		initTitle();
		initViews();
		initData();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the card list when the user comes back to this screen, for example from
		// BankDetailActivity.
		getGetBankCardList2();
	}

	/**
	 * 标题栏
	 */
	public void initTitle() {
		initTitle("绑定收款银行卡");
		// The right title button closes the screen, and the menu button is hidden.
		this.findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((Button) this.findViewById(R.id.btn_title_menu)).setVisibility(View.GONE);
	}

	public void initViews() {
		listView = (ListView) findViewById(R.id.btn_add);
		adapter = new DebitCardListAdapter(this, bankInfoList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Turns the previous row back to white before highlighting the tapped one, so at
				// most one row looks selected.
				if (null != convertView) {
					convertView.findViewById(R.id.llsub).setBackgroundColor(getResources().getColor(R.color.WHITE));
				}
				view.findViewById(R.id.llsub).setBackgroundColor(getResources().getColor(R.color.FONT_LIGHT_YELLOW));
				convertView = view;
			}
		});

		addDebitCardBtn = (Button) this.findViewById(R.id.shareBtn);
		setDefaultBtn = (Button) this.findViewById(R.id.listView);
		removeBindBtn = (Button) this.findViewById(R.id.setDefaultBtn);
		addDebitCardBtn.setOnClickListener(this);
		setDefaultBtn.setOnClickListener(this);
		removeBindBtn.setOnClickListener(this);

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		// 查询用户资料
		payInfo.setDoAction("QueryUserCash");
		// Uses the phone number saved under BINDPHONENUM, or an empty string if none is stored.
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
	}

	/**
	 * 获取已经绑定的银行卡
	 */
	public void getGetBankCardList2() {
		payInfo.setDoAction("GetBankCardList2");
		// Card type "07" matches the bindType sent to the server here and passed to
		// BankDetailActivity.
		payInfo.setCardType("07");
		payInfo.setCardIdx("00");
		payInfo.setCardNum("05");
		// Unlike initData, this request takes the mobile number from payInfo rather than from the
		// saved settings.
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("bindType", "07");
		AddHashMap("cardIdx", "00");
		AddHashMap("cardNum", "05");

		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
	}

	/**
	 * 绑定到银行卡列表
	 * 
	 * @param jsonStr
	 */
	private void setBankUI(String jsonStr) {
		// Drops the old entries and the selection before parsing, so no stale row can be acted on
		// after a reload.
		if (null != bankInfoList) {
			bankInfoList.clear();
		}
		convertView = null;
		BankQueryResponseMessage capre = new BankQueryResponseMessage();

		try {
			capre.parseResponse(jsonStr);
		} catch (Exception ex) {
			System.out.println(ex);
			adapter.notifyDataSetChanged();
			showToast("银行卡列表获取失败！");
			return;
		}
		// From here the field refers to the list built by the parser.
		bankInfoList = capre.getBankInfoList();

		// The two buttons are only ever made visible here and are never hidden again in this
		// class.
		if (null != bankInfoList && bankInfoList.size() != 0) {// 有绑定的银行卡时显示设为默认和解除绑定按钮
			setDefaultBtn.setVisibility(View.VISIBLE);
			removeBindBtn.setVisibility(View.VISIBLE);
		}
		adapter.setBankInfoList(bankInfoList);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 添加银行卡
		case R.id.shareBtn:
			// At most two debit cards may be bound; with two rows in the adapter, adding is
			// refused.
			if (adapter.getCount() >= 2) {
				showToast("添加超限，只能绑定两张借记卡！");
			} else {
				Intent it = new Intent(this, BankDetailActivity.class);
				it.putExtra("bindType", "07");
				it.putExtra("realName", realName);
				it.putExtra("cashAmt", cashAmt);
				startActivityForResult(it, 0);
			}
			break;

		// 设置默认银行卡
		case R.id.listView:
			if (null == convertView) {
				showToast("请先选中银行卡！");
			} else {
				BankInfo bankInfo = (BankInfo) convertView.getTag();

				// An isUse value of "0" means the card is not yet approved, and "2" means it is
				// unusable; any other value lets the request go ahead.
				if ("0".equals(bankInfo.getIsUse())) {// 未审核
					showToast("审核通过后才可设置为默认银行卡！");
				} else if ("2".equals(bankInfo.getIsUse())) {// 银行卡不能使用
					showToast("该银行卡不可用！");
				} else {
					payInfo.setDoAction("SetDefaultBankCard");
					// The card is identified by its account number together with the customerId
					// stored in the settings.
					AddHashMap("customerId", mSettings.getString("customerId", ""));
					AddHashMap("cardNo", bankInfo.getAccountNo());
					startAction(getResources().getString(R.string.msg_error_net_failed), false);
				}
			}
			break;

		// 解除绑定
		case R.id.setDefaultBtn:
			if (null == convertView) {
				showToast("请先选中银行卡！");
				return;
			}

			// The selected row is read only when the user confirms, so the card that is selected
			// at that moment is the one unbound.
			new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register).setIcon(R.drawable.icon_success).setMessage("确认解除绑定?")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					}).setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							payInfo.setDoAction("BankCardUnBind");
							payInfo.setCardIdx(((BankInfo) convertView.getTag()).getCardIdx());
							AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
							AddHashMap("cardIdx", ((BankInfo) convertView.getTag()).getCardIdx());
							startAction(getResources().getString(R.string.msg_error_reason_must_more_than_three_word), false);
							dialog.dismiss();
						}
					}).show();

			break;
		}

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The action name set by the most recent request decides how this reply is read.
		if ("QueryUserCash".equals(payInfo.getDoAction())) {
			realName = xmlData.getRealName();
			cashAmt = xmlData.getCashAmt();
			// The real name is also saved in the settings under "name".
			mSettings.edit().putString("name", realName).commit();
			// 查询银行卡列表
			getGetBankCardList2();

		} else if ("GetBankCardList2".equals(payInfo.getDoAction())) {
			String bankInfos = xmlData.getJSONData();
			// If the reply has no JSON data, the list on screen stays as it is.
			if (null != bankInfos)
				setBankUI(bankInfos);

		} else if ("SetDefaultBankCard".equals(payInfo.getDoAction())) {
			// Success is read from mEXMLData, not from the parameter; any code other than "0000"
			// shows nothing here.
			if (mEXMLData.getResultValue().equals("0000")) {
				new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register).setIcon(R.drawable.icon_success).setMessage("默认银行卡设置成功 !")
						.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The list is reloaded only after the user presses confirm.
								getGetBankCardList2();// 刷新银行卡列表
							}
						}).show();
			}

		} else if ("BankCardUnBind".equals(payInfo.getDoAction())) {
			// As with set-default, only "0000" leads to the success dialog and a reload.
			if (mEXMLData.getResultValue().equals("0000")) {
				new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register).setIcon(R.drawable.icon_success).setMessage("银行卡解除绑定成功 !")
						.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								getGetBankCardList2();// 刷新银行卡列表
							}
						}).show();
			}
		}
	}

	/**
	 * Returning true marks the long click as consumed, so no normal click follows it.
	 */
	class ButtonOnLongClickListener implements View.OnLongClickListener {

		public boolean onLongClick(View v) {

			return true;
		}
	}
}
