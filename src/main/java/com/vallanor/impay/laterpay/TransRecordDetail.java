/*
 * Shows one transaction, received as the "trans" intent extra from the list screen. It fills
 * labelled fields with the record's name, pay type, fee, amount, balance, date, time, status, and
 * both parties' phone numbers and accounts. The screen sends no request, so handleResult is empty.
 * The static getDate formatter is also used by the list adapter.
 */
package com.vallanor.impay.laterpay;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

/**
 * 交易记录详情
 */
public class TransRecordDetail extends BaseActivity {
	private TextView tv_name;
	private TextView tv_method;
	private TextView tv_amount;
	private TextView tv_fee;
	private TextView tv_date;
	private TextView tv_time;
	private TextView tv_tag;
	private TextView tvBalance;
	private TextView tvPayAcconut1;
	private TextView tvPayAcconut2;
	private TextView tvReceiveAccount1;
	private TextView tvReceiveAccount2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trans_record_detail);
		initTitle(R.string.title_real_name_simple);

		TransRecord trans = (TransRecord) this.getIntent().getSerializableExtra(
				"trans");
		tv_name = (TextView) findViewById(R.id.ivHead);// 交易名称
		tv_method = (TextView) findViewById(R.id.tvPayAcconut2);// 支付方式
		tv_amount = (TextView) findViewById(R.id.TextView04);// 交易金额
		tv_fee = (TextView) findViewById(R.id.TextView041);// 交易费用
		tvBalance = (TextView) findViewById(R.id.TextView042);// 余额
		tv_date = (TextView) findViewById(R.id.TextView09);// 交易日期
		tv_time = (TextView) findViewById(R.id.tv_time_title);// 账单时间
		tv_tag = (TextView) findViewById(R.id.TextView06);// 交易的状态
		tvPayAcconut1 = (TextView) findViewById(R.id.rlAccount);// 付款手机号
		tvPayAcconut2 = (TextView) findViewById(R.id.btn_train_query);// 付款账户账号
		tvReceiveAccount1 = (TextView) findViewById(R.id.tv_payMethod);// 收款手机号
		tvReceiveAccount2 = (TextView) findViewById(R.id.tvReceiveAccount1);// 收款账户账号

		// Without the extra, every field keeps its layout text.
		if (trans != null) {
			tv_name.setText(trans.getTransName());

			tv_method.setText(trans.getPayType());
			// An empty balance shows ￥0.00 without decoding, while fee and bizAmount are always
			// passed to MoneyEncoder.
			if(trans.getBalance().equals("")){
				tvBalance.setText("￥0.00");
			}else {
				tvBalance.setText("￥"+MoneyEncoder.decode2UnitYuan(trans.getBalance()));// 余额
			}
			
			tv_fee.setText("￥" + MoneyEncoder.decode2UnitYuan(trans.getFee()));
			// Shows bizAmount, not amount, and without the plus or minus sign the list adds.
			tv_amount.setText("￥" +  MoneyEncoder.decode2UnitYuan(trans.getBizAmount()));// 设置非加减的实际交易金额
			tv_date.setText(getDate(trans.getLocalDate()));
			tv_time.setText(getTime(trans.getLocalTime()));// 账单时间
			tv_tag.setText(trans.getStatus());

			// 付款账户
			tvPayAcconut1.setText(trans.getMobileno());
			tvPayAcconut2.setText(trans.getAccount());

			// 收款账户
			tvReceiveAccount1.setText(trans.getMobileno2());
			tvReceiveAccount2.setText(trans.getAccount2());
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}

	// 日期转换 yyyyMMdd -> yyyy-MM-dd
	public static String getDate(String date) {
		String year = "";
		String month = "";
		String day = "";
		String result = "";

		// Null or blank input returns an empty string. Otherwise the first eight characters are
		// split 4-2-2, so "12345678" gives "1234-56-78" and any later characters are ignored.
		// Non-blank input shorter than eight characters throws StringIndexOutOfBoundsException.
		if (date != null && !date.trim().equals("")) {
			year = date.substring(0, 4);
			month = date.substring(4, 6);
			day = date.substring(6, 8);
			result = year + "-" + month + "-" + day;
		}
		return result;
	}

	// 时间转换 HHmmss -> HH:mm:ss
	public static String getTime(String time) {
		String hour = "";
		String minute = "";
		String second = "";
		String result = "";

		// Null or blank input returns an empty string. Otherwise the first six characters are
		// split 2-2-2, so "123456" gives "12:34:56". Non-blank input shorter than six characters
		// throws StringIndexOutOfBoundsException.
		if (time != null && !time.trim().equals("")) {
			hour = time.substring(0, 2);
			minute = time.substring(2, 4);
			second = time.substring(4, 6);
			result = hour + ":" + minute + ":" + second;
		} 
		return result;
	}
}
