/*
 * Collects the bill key for the public-utility item passed in the "detailbean" extra, and
 * sometimes an amount, then sends a QueryPublicUtilities request. onCreate fills the city, item
 * and company labels from that bean and picks the visible fields by its input type. The click
 * listener validates the input and starts the request. handleResult parses the returned
 * transaction set and opens PublicUtilityPayDetailActivity with the first user record. A scan
 * screen started with request code 2 can fill the bill key or replace the labels, and a child
 * result of 128 closes this screen with that same code.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PublicFeeItemDetailbean;
import com.vallanor.impay.data.PublicFeeUserDetailbean;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.PublicFeeInfoRespone;
import com.vallanor.impay.scan.ScanActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 
 * 公共事业缴费-填写缴费信息界面
 */
public class PublicUtilityPayInfoActivity extends BaseActivity {
	private Button mBtnNext;

	private Button mBtnScan;

	private EditText mEtCode;

	private EditText mEtMoney;

	private RelativeLayout mL2Item;

	private LinearLayout mLlItem;

	private TextView mTvCity;

	private TextView mTvType;

	private TextView mTvUnit;

	private TextView mTvAgreeBtn;

	private RelativeLayout mRelativeLayoutAgree;

	/**
	 * Item chosen on the previous screen, read from the intent in onCreate; its getters are called
	 * without a null check, so the extra must be present.
	 */
	private PublicFeeItemDetailbean detailbean;

	/**
	 * Records parsed from the last query answer; rebuilt on each handleResult.
	 */
	private ArrayList<PublicFeeUserDetailbean> list;

	private ButtonOnClickListener listener_btn = null;

	/**
	 * 
	 * 监听类
	 */
	class ButtonOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			// 隐藏软键盘
			View view = PublicUtilityPayInfoActivity.this.getWindow()
					.peekDecorView();
			// peekDecorView can return null before the window is set up, so the keyboard is hidden
			// only when a decor view with a window token exists; this runs for every click.
			if (view != null && view.getWindowToken() != null) {
				InputMethodManager imm = (InputMethodManager) PublicUtilityPayInfoActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}

			if (v.getId() == R.id.moneyTv) {
				// The bill key is always required; an empty field shows a toast and no request is
				// sent.
				if (mEtCode.getText().toString().equals("")) 
				{
					
					Toast.makeText(
							PublicUtilityPayInfoActivity.this,
							MessageFormat.format(
									getResources().getString(R.string.text_unit_choose),
									getResources().getString(R.string.hint_confirm_phone_number)),
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The amount is checked only when the input type is not "1". A decimal point is
				// accepted only with one or two digits after it: "12.5" has its point at index 2 =
				// length 4 - 2 and passes, while "12.345" (length 6) and "12." (length 3) show a
				// toast.
				int index = mEtMoney.getText().toString().indexOf(".");// 判断
																		// 字符串中是否有小数点
				if (!detailbean.getInputType().equals("1")) {
					if (mEtMoney.getText().toString().equals("")) {
						Toast.makeText(
								PublicUtilityPayInfoActivity.this,
								MessageFormat.format(
										getResources().getString(R.string.text_unit_choose),
										getResources().getString(R.string.hint_confirm_phone_prompt)),
								Toast.LENGTH_SHORT).show();
						return;
					} else if (
							   (index != -1)
							&& (index != mEtMoney.getText().toString().length() - 2)
							&& (index != mEtMoney.getText().toString().length() - 3)) {
						Toast.makeText(
								PublicUtilityPayInfoActivity.this,
								MessageFormat.format(
										getResources().getString(R.string.text_unit_choose),
										getResources().getString(R.string.hint_confirm_phone_prompt)),
								Toast.LENGTH_SHORT).show();
						return;
					}

					mEtMoney.setText(MoneyEncoder.EncodeFormat(mEtMoney
							.getText().toString()));
				}
				// Request fields are billKey from the code field, companyId from the item bean,
				// and empty uuid and fieldSet; the answer arrives in handleResult.
				payInfo.setDoAction("QueryPublicUtilities");
				AddHashMap("uuid", "");
				AddHashMap("billKey", mEtCode.getText().toString());
				AddHashMap("companyId", detailbean.getCompanyId());
				AddHashMap("fieldSet", "");
				startAction(getResources().getString(R.string.cards_msg_wait_query_bill), false);
			}

			else if (v.getId() == R.id.ll_ble) {
				Intent intent = new Intent(PublicUtilityPayInfoActivity.this,
						ScanActivity.class);
				intent.putExtra("type", "PublicUtility");
				startActivityForResult(intent, 2);
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == RESULT_OK) {
			if (data != null) {
				// A blank barcode extra means the scan screen returned an item choice, so the
				// labels are replaced from its extras; the money field is hidden for one specific
				// city text and shown otherwise.
				if (StringUtil.isBlank(data.getStringExtra("barcode"))) {
					mTvCity.setText(data.getStringExtra("city"));
					mTvType.setText(data.getStringExtra("type"));
					mTvUnit.setText(data.getStringExtra("unit"));
					if(mTvCity.getText().toString().equals("沈阳")){
						mEtMoney.setVisibility(View.GONE);
					}else{
						mEtMoney.setVisibility(View.VISIBLE);
					}
				} else {
					// A barcode of "-1" shows a toast and leaves the bill key unchanged; any other
					// value becomes the bill key.
					if ("-1".equals(data.getStringExtra("barcode"))) {
						Toast.makeText(
								this,
								getResources().getString(R.string.title_order_guarantee),
								Toast.LENGTH_SHORT).show();
					} else {
						mEtCode.setText(data.getStringExtra("barcode"));
					}
				}
			}
		} else if (resultCode == 128) {
			// A child returning 128 makes this screen return 128 to its caller too and close.
			setResult(128);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_utility_pay);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		initTitle(R.string.title_query_order);
		initNetwork();
		// 添加公告、协议信息
		initNotice(Constants.INTRO_CODE_PUBLIPAY);

		listener_btn = new ButtonOnClickListener();

		detailbean = (PublicFeeItemDetailbean) getIntent().getSerializableExtra(
				"detailbean");
		mL2Item = (RelativeLayout) findViewById(R.id.tv_car_rental_departure_time);
		mL2Item.setOnClickListener(listener_btn);
		mEtMoney = (EditText) findViewById(R.id.et_code);

		mTvCity = (TextView) findViewById(R.id.tv_param01);
		mTvType = (TextView) findViewById(R.id.tv_param02);
		mTvUnit = (TextView) findViewById(R.id.tv_param03);
		mBtnScan = (Button) findViewById(R.id.ll_ble);
		mEtCode = (EditText) findViewById(R.id.btn_drop);
		mTvAgreeBtn = (TextView) findViewById(R.id.tv_agree);
		mRelativeLayoutAgree = (RelativeLayout) findViewById(R.id.rl_agree);

		mTvCity.setText(detailbean.getCity());
		mTvType.setText(detailbean.getItemName());
		mTvUnit.setText(detailbean.getCorporation());
		mTvAgreeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mTvAgreeBtn.setText("《缴费服务协议》");
		// Input type "1" shows the extra item row and keeps the default visibility of the other
		// fields; any other type shows the amount and code fields, hides the scan button and sets
		// a hint on the code field.
		if (detailbean.getInputType().equals("1")) {
			mL2Item.setVisibility(View.VISIBLE);
		} else {
			mEtMoney.setVisibility(View.VISIBLE);
			mBtnScan.setVisibility(View.GONE);
			mEtCode.setVisibility(View.VISIBLE);
			mEtCode.setHint(R.string.msg_wait_to_query);
		}

		mRelativeLayoutAgree.setVisibility(View.VISIBLE);

		mBtnNext = (Button) findViewById(R.id.moneyTv);
		mBtnNext.setOnClickListener(listener_btn);
		mBtnScan.setOnClickListener(listener_btn);

	}

	@Override
	protected void onDestroy() {
		clear();
		listener_btn = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed: the screen reports RESULT_OK to its caller and closes instead of
		// running the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		LogUtil.printInfo(xmlData.getTransSet());
		String detail = xmlData.getTransSet();
		// Only the first parsed user record is sent to the detail screen. A ParseException or an
		// empty answer only shows a toast.
		list = new ArrayList<PublicFeeUserDetailbean>();
		PublicFeeInfoRespone res = new PublicFeeInfoRespone();
		try {
			res.parseResponse(detail);
			list = res.getList();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// getList may give null as well as an empty list; both, and a parse failure that left the
		// fresh empty list in place, end in the no-bill toast.
		if (list == null || list.isEmpty()) {
			showToastInfo(this, getResources().getString(R.string.cards_msg_error_no_bill), Toast.LENGTH_SHORT);
			return;
		}
		Intent intent = new Intent(getApplicationContext(),
				PublicUtilityPayDetailActivity.class);
		// Request code 0 lets a 128 from the detail screen reach onActivityResult.
		intent.putExtra("userDetailbean", list.get(0));
		startActivityForResult(intent, 0);
	}
}
