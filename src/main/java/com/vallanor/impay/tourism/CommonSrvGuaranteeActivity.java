package com.vallanor.impay.tourism;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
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
	String[] yearArr = { "2013", "2014", "2015", "2016", "2017", "2018",
			"2019", "2020" };
	// 证件类型
	String typeArr[] = { "身份证", "护照", "其他" };

	private ButtonOnClickListener listener_btn = null;
	private CreditCardInfo creditInfo = null;
	/**
	 * Defaults to 0, the first entry in typeArr.
	 */
	private int idType = 0;

	private String tel = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel_guarantee);
		BaseActivity.acticityContext= this;
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {

		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// The dialog shows the server's result message. Confirming returns 128, which makes the
		// detail screen close and pass 128 to its own caller.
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
