/*
 * Collects credit card guarantee details and sends a booking request through the request machinery
 * inherited from BaseActivity. Month, year and ID type come from list dialogs opened by choose;
 * the other fields are typed in. OK checks the fields in order and shows a toast for the first one
 * that fails. Otherwise it adds the parameters with AddHashMap and calls startAction. handleResult
 * shows the reply message, and confirming it returns result code 128, which
 * CommonServiceDetailActivity forwards to its own caller.
 */
package com.vallanor.impay.tourism;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.CreditCardInfo;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 其他服务 - 信用卡担保
 * */
public class CommonSrvGuaranteeActivity extends BaseActivity {
	private EditText mEtCardName; // 信用卡姓名
	private EditText mEtCardId; // 信用卡卡号
	private Button mBtnMonth; // 信用卡月份按钮
	private TextView mTvMonth; // 信用卡月份
	private Button mBtnYear; // 信用卡年份按钮
	private TextView mTvYear; // 信用卡年份
	private EditText mEtId; // 身份证
	private Button mBtnIdType; // 证件类型
	private TextView mTvIdType; // 证件类型
	private EditText mEtPhoneNum; // 联系电话
	private Button mBtnOK; // 预定按钮

	// 信用卡月份
	String[] monthArr = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12" };
	// 信用卡年份
	String[] yearArr = buildYears(8);
	// 证件类型
	String typeArr[] = { "身份证", "护照", "其他" };

	private ButtonOnClickListener listener_btn = null;
	private CreditCardInfo creditInfo = null;
	/**
	 * Index into typeArr, 0 by default. It is sent as "0" + (idType + 1), so index 2 gives "03".
	 */
	private int idType = 0;

	/**
	 * The service phone passed by the detail screen; it is sent as the "tel" parameter.
	 */
	private String tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_guarantee);
		BaseActivity.acticityContext= this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initNetwork();
		tel = getIntent().getStringExtra("tel");
		listener_btn = new ButtonOnClickListener();
		mEtCardName = (EditText) findViewById(R.id.et_guarantee_card_name);
		mEtCardId = (EditText) findViewById(R.id.et_guarantee_card_id);
		mBtnMonth = (Button) findViewById(R.id.btn_guarantee_month);
		mTvMonth = (TextView) findViewById(R.id.tv_guarantee_month);
		mBtnYear = (Button) findViewById(R.id.btn_guarantee_year);
		mTvYear = (TextView) findViewById(R.id.tv_guarantee_year);
		mEtId = (EditText) findViewById(R.id.et_guarantee_id);
		mBtnIdType = (Button) findViewById(R.id.btn_guarantee_id_type);
		mTvIdType = (TextView) findViewById(R.id.tv_guarantee_id_type);
		mEtPhoneNum = (EditText) findViewById(R.id.et_guarantee_phone);
		mBtnOK = (Button) findViewById(R.id.btn_guarantee_ok);
		// Shows the default ID type so the sent certType matches the label even if the dialog is
		// never opened.
		mTvIdType.setText(typeArr[idType]);
		mBtnMonth.setOnClickListener(listener_btn);
		mBtnYear.setOnClickListener(listener_btn);
		mBtnIdType.setOnClickListener(listener_btn);
		mBtnOK.setOnClickListener(listener_btn);
	}

	/** 从当前年份起依次列出 count 个年份 */
	private static String[] buildYears(int count) {
		// Uses the device's current year; with count 8, the list runs from that year to seven
		// years later.
		int first = Calendar.getInstance().get(Calendar.YEAR);
		String[] years = new String[count];
		for (int i = 0; i < count; i++) {
			years[i] = String.valueOf(first + i);
		}
		return years;
	}

	/** 从 items 中选一项，显示在 tv 上；证件类型同时记下 idType */
	private void choose(final String[] items, final TextView tv) {
		// One tap sets the text and closes the list dialog.
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				tv.setText(items[which]);
				// Reference comparison works because the listener passes the typeArr field itself;
				// month and year picks never change idType.
				if (items == typeArr) {
					idType = which;
				}
			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (arg0.getId() == R.id.btn_guarantee_month) {
				choose(monthArr, mTvMonth);
			} else if (arg0.getId() == R.id.btn_guarantee_year) {
				choose(yearArr, mTvYear);
			} else if (arg0.getId() == R.id.btn_guarantee_id_type) {
				choose(typeArr, mTvIdType);
			} else if (arg0.getId() == R.id.btn_guarantee_ok) {
				if ("".equals(mEtCardName.getText().toString().trim())) {
					showToast(getResources().getString(R.string.guarantee_msg_card_name));
				} else if ("".equals(mEtCardId.getText().toString().trim())) {
					showToast(getResources().getString(R.string.guarantee_msg_card_id));
				} else if ("".equals(mTvMonth.getText().toString()) || "".equals(mTvYear.getText().toString())) {
					showToast(getResources().getString(R.string.guarantee_msg_valid_date));
				} else if ("".equals(mEtId.getText().toString().trim())) {
					showToast(getResources().getString(R.string.guarantee_msg_id));
				} else if (mEtPhoneNum.getText().toString().length() != 11) {
					showToast(getResources().getString(R.string.msg_alipaycode_confirm));
				} else {
					// 预订：服务按业务类型与其电话找到，以信用卡担保
					payInfo.setDoAction("GolfguaranteeReservation");
					AddHashMap("businessType", getIntent().getStringExtra(Constants.KEY_BUSINESS_TYPE));
					AddHashMap("tel", tel);
					AddHashMap("cardName", mEtCardName.getText().toString().trim());
					AddHashMap("cardNo", mEtCardId.getText().toString().trim());
					// Year text comes first and then month, so a four-digit year with "07" gives
					// six characters ending in 07.
					AddHashMap("validDate", mTvYear.getText().toString() + mTvMonth.getText().toString());
					AddHashMap("certType", "0" + (idType + 1));
					AddHashMap("certPid", mEtId.getText().toString().trim());
					AddHashMap("contactNumber", mEtPhoneNum.getText().toString());
					startAction(getResources().getString(R.string.msg_error_no_card), false);
				}
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Confirming the dialog is the only path here that sets result 128 and finishes.
		new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register)
				.setMessage(xmlData.getResultMessage())
				.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						setResult(128);
						finish();
					}
				}).show();
	}

}
