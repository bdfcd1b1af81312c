/*
 * Shows the confirmation screen for a card payment and submits it. getData fills in the masked
 * card number, bank name and amount from the launching intent. These come either from a typed new
 * card with its holder name, or from a bound CreditCardInfo. The click case for R.id.et_auth_code
 * requests an SMS code as YeePay004, and the case for R.id.btn_get_auth_code sends the payment as
 * YeePay003 once checkIsNull passes. Each request first stores its action name in payInfo, and
 * handleResult branches on that stored name when the reply arrives, so the action must be set
 * before startAction.
 */
package com.vallanor.impay.yibao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;

import org.json.JSONObject;

public class NoCardPayYBConfirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * True when the caller passed a typed card number rather than a bound card; it decides which
	 * extras getData reads and which parameter set makePay sends.
	 */
	private boolean isNewCard;
	private LinearLayout ll_check_code;
	private TextView tv_bank_card_num;
	private TextView tv_bank_name;
	private TextView tv_pay_money;
	private EditText et_user_password;
	private EditText et_auth_code;
	private Button btn_get_auth_code;
	private Button btn_go_pay;
	/**
	 * Full card number from the "card_num" extra, read only for a new card; the screen shows a
	 * masked copy of it.
	 */
	private String cardNum;
	
	private String user_name; // 持卡人姓名
	private CreditCardInfo cardInfo; // 银行卡信息类
	private String user_password; // 用户密码
	private String auth_code; // 短信验证码

	private static final String TAG = "NoCardPayYBConfirmActivity";
	/**
	 * Filled from the "nocard_phone" extra and sent as the userName parameter.
	 */
	private String nocard_name;
	/**
	 * Passed through unchanged from the extras to the payment request; the bound-card screen sets
	 * it to "2".
	 */
	private String blesstype;

	/**
	 * Dispatches on the action name stored before the request went out. For YeePay004 it reads
	 * RESULT inside resultBean of the JSON text and toasts only on "0000"; any other result gives
	 * no message. For YeePay003 it reads RESULT at the top level of getPrintInfo instead. A
	 * missing key or unparsable text throws a JSONException and ends in the catch, which shows the
	 * msg_error_bank_pwd_not_match string.
	 */
	@Override
	protected void handleResult(EpaymentXMLData data) {
		System.out.println(data.getJSONData()); //返回的原始字符串
		System.out.println(data.getPrintInfo());
		if (payInfo.getDoAction().equals("YeePay004")) {
			try {
				JSONObject jsonObject = new JSONObject(data.getJSONData());
				JSONObject resultBean = jsonObject.getJSONObject("resultBean");
				if (resultBean != null) {
					if (resultBean.getString("RESULT").equals("0000")) {
						showToastInfo(this, "短信验证码发送成功", Toast.LENGTH_LONG);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));

			}
		} else if (payInfo.getDoAction().equals("YeePay003")) {
			try {
				JSONObject jsonObject = new JSONObject(data.getPrintInfo());
				String RESULT = jsonObject.getString("RESULT");
				if (!StringUtil.isBlank(RESULT) && RESULT.equals("0000")) {
					new AlertDialog.Builder(this).setTitle("提示")
							.setMessage("支付成功!")
							.setNegativeButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// RESULT_OK here is what
									// NoCardYBCheckActivity.onActivityResult checks for request
									// code 0 before it closes itself as well.
									setResult(RESULT_OK);
									
									finish();
								}
							}).show();

				} else {
					showToast("支付失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_card_yb_confirm_pay);

		// initUI must run before getData, since getData writes into the views and the check-code
		// layout that initUI looks up.
		initUI();
		initNetwork();
		initTitle("确认支付");
		getData();

	}

	/**
	 * Does nothing without extras. A new card uses card_num, bankName and cardname; otherwise the
	 * CreditCardInfo under checkedBoundCard supplies the number and bank name. The check-code row
	 * is made visible in both branches. Any exception, such as a missing card object, is printed
	 * and leaves the later fields unset.
	 */
	public void getData() {
		Bundle bundle = getIntent().getExtras();
		try {
			if (bundle != null) {
				isNewCard = bundle.getBoolean("isNewCard");
				payInfo = (PayInfo) bundle.getSerializable("payInfo");
				nocard_name=bundle.getString("nocard_phone");
				blesstype=bundle.getString("blesstype");
				if (isNewCard) {
					ll_check_code.setVisibility(View.VISIBLE);

					cardNum = bundle.getString("card_num");
					// Keeps the first six characters and characters 12 to 15 around six stars,
					// e.g. 6225881234567890 becomes 622588******7890; a number shorter than 16
					// characters throws StringIndexOutOfBoundsException, which the catch below
					// absorbs.
					String revertNum = cardNum.substring(0, 6)
							+ "******"
							+ cardNum.substring(12, 16);
					tv_bank_card_num.setText(revertNum);
					tv_bank_name.setText(bundle.getString("bankName"));
					tv_pay_money.setText(MoneyEncoder.decodeFormat(payInfo
							.getTransactAmount()));
					user_name = bundle.getString("cardname");
				} else {
					ll_check_code.setVisibility(View.VISIBLE);
					cardInfo = (CreditCardInfo) bundle
							.getSerializable("checkedBoundCard");

					String revertNum = cardInfo.getCard().substring(0, 6) + "******"
							+ cardInfo.getCard().substring(12, 16);
					tv_bank_card_num.setText(revertNum);
					tv_bank_name.setText(cardInfo.getBankname());
					tv_pay_money.setText(MoneyEncoder.decodeFormat(payInfo.getTransactAmount()));					
				}
				Log.d(TAG, "payInfo.money: "+payInfo.getTransactAmount());
				Log.d(TAG, "payInfo.realMoney: "+payInfo.getRealAmt());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initUI() {
		tv_bank_card_num = (TextView) findViewById(R.id.cb_deal);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_card_num);
		tv_pay_money = (TextView) findViewById(R.id.tv_bank_name);
		et_user_password = (EditText) findViewById(R.id.tv_pay_money);
		et_auth_code = (EditText) findViewById(R.id.ll_check_code);

		ll_check_code = (LinearLayout) findViewById(R.id.et_user_password);
		btn_get_auth_code = (Button) findViewById(R.id.et_auth_code);
		btn_go_pay = (Button) findViewById(R.id.btn_get_auth_code);

		btn_get_auth_code.setOnClickListener(this);
		btn_go_pay.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The case is picked by the clicked view's id, so each button's behaviour follows the id
		// it was looked up with in initUI.
		switch (v.getId()) {
		case R.id.et_auth_code:
			try {
				// Only orderId is added for the SMS code request; the action name is what makes
				// handleResult treat the reply as YeePay004.
				payInfo.setDoAction("YeePay004");
				AddHashMap("orderId", payInfo.getOrderId());

				startAction(getResources()
						.getString(
								com.vallanor.impay.ui.zhizunbao.R.string.yb_query_verification_code),
						false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case R.id.btn_get_auth_code:
			if (checkIsNull()) {
				makePay();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when the password, SMS code, card-number text and bank-name text are all
	 * non-blank; it stops at the first blank one, shows its toast and returns false. It also
	 * stores the trimmed password and the untrimmed code in the fields that makePay sends.
	 */
	public boolean checkIsNull() {
		boolean isNull = false;
		user_password = et_user_password.getText().toString().trim();
		auth_code = et_auth_code.getText().toString();
		if (StringUtil.isBlank(user_password)) {
			showToast("请输入登录密码");
		} else if (StringUtil.isBlank(auth_code)) {
			showToast("请输入短信验证码");
		} else if (StringUtil.isBlank(tv_bank_card_num.getText().toString()
				.trim())) {
			showToast("信用卡号不能为空");
		}
		else if (StringUtil.isBlank(tv_bank_name.getText().toString().trim())) {
			showToast("未知的发卡行");
		} else {
			isNull = true;
		}

		return isNull;
	}

	/**
	 * Relies on a prior true checkIsNull, which fills user_password and auth_code. Both branches
	 * send YeePay003 with order, amount, password and SMS code. A new card adds the holder name
	 * from the extras, while a bound card adds its bind id as idNumber and its own name. cardNo is
	 * the text shown in tv_bank_card_num, which is the masked form that getData wrote.
	 */
	public void makePay() {

		if (isNewCard) { // 页面跳转过来的是添加新卡页面
			try {
				if (!auth_code.equals("")) {
					payInfo.setDoAction("YeePay003");
					AddHashMap("orderId", payInfo.getOrderId());
					AddHashMap("noticeCode", auth_code);
					AddHashMap("merchantId", payInfo.getMerchantId());
					AddHashMap("productId", payInfo.getProductId());
					AddHashMap("orderAmt",
							MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
					payInfo.setPwd(user_password);
					AddHashMap("password", payInfo.getPwd());
					AddHashMap("cardNo", tv_bank_card_num.getText()
							.toString());
					// URLEncoder.encode without a charset uses the platform default encoding; a
					// null name throws, and the catch then skips the request.
					AddHashMap("cardName", URLEncoder.encode(user_name));
					AddHashMap("mobileNo",
							mSettings.getString("BINDPHONENUM", ""));
					AddHashMap("userName", nocard_name);
					AddHashMap("appuser", Constants.APPUSER);
					AddHashMap("blesstype",blesstype);

					startAction(
							getResources().getString(R.string.msg_error_net_no_response),
							false);
				} else {
					showToast("请输入短信验证码");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				payInfo.setDoAction("YeePay003");
				AddHashMap("orderId", payInfo.getOrderId());
				AddHashMap("noticeCode", auth_code);
				AddHashMap("merchantId", payInfo.getMerchantId());
				AddHashMap("productId", payInfo.getProductId());
				AddHashMap("orderAmt",
						MoneyEncoder.encodeToPost(payInfo.getTransactAmount()));
				payInfo.setPwd(user_password);
				AddHashMap("password", payInfo.getPwd());
				AddHashMap("idNumber", cardInfo.getBindid());
				AddHashMap("cardNo", tv_bank_card_num.getText().toString());
				AddHashMap("cardName",
						URLEncoder.encode(cardInfo.getName()));
				AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
				AddHashMap("appuser", Constants.APPUSER);
				AddHashMap("userName", nocard_name);
				AddHashMap("blesstype",blesstype);

				startAction(
						getResources().getString(R.string.msg_error_net_no_response),
						false);
			}

			catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
