/*
 * Displays the fields of one TransactionInfo passed in the launching intent under "transaction",
 * as TransactionRecordActivity sends it. The screen makes no requests of its own.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.TransactionInfo;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class TransactionRecordDetail extends BaseActivity {
	
	private TextView tv_name; 		    // 交易名称
	private TextView tv_method;		    // 交易方式
	private TextView tv_amount;		    // 交易金额
	private TextView tv_fee;			// 交易手续费
	private TextView tv_total_amount;   // 交易总金额
	private TextView tv_date;	  		// 交易日期
	private TextView tv_time;	  		// 交易时间
	private TextView tv_tag;			// 交易状态
	private TextView tv_account;	    // 转出账号
	private TextView tv_account2;	    // 转入账号
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.transaction_record_detail);
	    initTitle(R.string.title_real_name_simple);
		
		// This is null when the activity is started without the extra; the labels then keep their
		// layout defaults.
		TransactionInfo trans = (TransactionInfo)getIntent().getSerializableExtra("transaction");
		tv_name = (TextView) findViewById(R.id.ivHead);
		tv_method = (TextView) findViewById(R.id.tvPayAcconut2);
		tv_amount = (TextView) findViewById(R.id.TextView04);
		tv_fee = (TextView) findViewById(R.id.TextView041);
		tv_total_amount = (TextView) findViewById(R.id.rlTotalAmount);
		tv_date = (TextView) findViewById(R.id.TextView09);
		tv_time = (TextView) findViewById(R.id.tv_time_title);
		tv_tag = (TextView) findViewById(R.id.TextView06);
		tv_account = (TextView) findViewById(R.id.tv_name);
		tv_account2 = (TextView) findViewById(R.id.rlAccount2);

		if(trans != null) {
			tv_name.setText(trans.getTransName());
			tv_method.setText(trans.getTransType());
			tv_fee.setText(trans.getFee());
			// The total-amount label gets getTransAmount, while the amount label gets
			// getTransBizAmount, so the two amounts come from different fields.
			tv_total_amount.setText(trans.getTransAmount());
			tv_amount.setText(trans.getTransBizAmount());
			tv_date.setText(trans.getTransDate());
			tv_time.setText(trans.getTransTime());
			tv_tag.setText(trans.getPayTag());
			tv_account2.setText(trans.getAccount2());
			tv_account.setText(trans.getTransAccount());
		}
	}

	/**
	 * No requests are sent from this screen, so there is no reply to handle.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		
	}
	
}
