/*
 * Lets the user enter an amount for a points recharge and starts an order through
 * CommonPayMethodActivity, while on open it queries the server for the phone number's account and
 * registers the account automatically if the reply says it is not registered. Requests go through
 * BaseActivity's AddHashMap and startAction, and replies arrive in handleResult; which branch runs
 * there depends on payInfo's doAction, so each request sets doAction before it starts. Pressing
 * next overwrites doAction with "SubmitOrder", and a reply handled under that action matches
 * neither branch.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.security.SecureRandom;
import java.text.MessageFormat;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KsbRechargeInfoActivity extends BaseActivity {

	private EditText et_pay_amount; // 充值金额
	private Button btn_next; // 下一步
	@Override
	protected void handleResult(EpaymentXMLData xmlDoc) {
		// Dispatches on the last doAction set on the shared payInfo, not on anything in the reply
		// itself.
		if(payInfo.getDoAction().equals("KsbScoreQuery")){
            String ksbUserInfo = xmlDoc.getJSONData();
            JSONParser parser=new JSONParser();
            JSONObject jsonobj = null;
            try{
                // The reply JSON must hold a "resultBean" object; RESFLAG inside it decides
                // between doing nothing when it is "1" and registering otherwise.
                jsonobj= (JSONObject)((JSONObject)parser.parse(ksbUserInfo)).get("resultBean");
                if(!jsonobj.containsKey("RESFLAG")){
                    showToastInfo(KsbRechargeInfoActivity.this, "查询失败", Toast.LENGTH_SHORT);
                }else{
                    String resgisterType = (String) jsonobj.get("RESFLAG"); //1为已注册
                    // An account that is already registered needs no further step on this screen.
                    if(resgisterType.equals("1")){//已注册

                    }else{//注册
                        // Starts a second request, whose reply comes back through this same method
                        // under the "KsbRegister" branch.
                        resigterUserInfo(); // 直接注册
                    }
                }
            }catch(ParseException e){
                e.printStackTrace();
                showToastInfo(KsbRechargeInfoActivity.this, "查询失败", Toast.LENGTH_SHORT);
            }
        }else if(payInfo.getDoAction().equals("KsbRegister")){
            if(xmlDoc.getResultValue().startsWith("00")){// 00、0000、00K9 均为成功
                showToastInfo(this,"注册成功",Toast.LENGTH_SHORT);
            }else{
                showToastInfo(this,"注册失败",Toast.LENGTH_SHORT);
            }
        }
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksb_recharge_info);
		Intent fromIntent = getIntent();
		String titleStr = fromIntent.getStringExtra("title");
		initTitle(titleStr);

		initNetwork();
		et_pay_amount = (EditText) findViewById(R.id.tv_recv_name);
		btn_next = (Button) findViewById(R.id.moneyTv);
		 btn_next.setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                // An empty amount shows a prompt, and an amount starting with "." is refused
	                // with its own message.
	                if (et_pay_amount.getText().toString().length() == 0) {
	                	 showToastInfo(KsbRechargeInfoActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),getResources()
	                               .getString(R.string.hint_name)), Toast.LENGTH_SHORT);
	                }else if(et_pay_amount.getText().toString().startsWith(".")){
	                	   showToastInfo(KsbRechargeInfoActivity.this, getResources().getString(R.string.hint_card_password), Toast.LENGTH_SHORT);
	                }else{
	                	// The field is rewritten with the encoded amount before payInfo reads it,
	                	// so the order carries the formatted text.
	                	et_pay_amount.setText(MoneyEncoder.EncodeFormat(et_pay_amount.getText().toString()));
	                	// 应支付金额
	                    payInfo.setDoAction("SubmitOrder");
	                    payInfo.setProductType("快刷宝支付");
	                    payInfo.setTransactAmount(et_pay_amount.getText().toString());
	                    payInfo.setMerchantId("0006000001");
	                    payInfo.setProductId("0000000000");
	                    payInfo.setOrderDesc(payInfo.getPhoneNum());
	                    payInfo.setComment("积分充值");
	                    // 转向支付方式页面
	                    Intent intent = new Intent();
	                    intent.setClass(KsbRechargeInfoActivity.this, CommonPayMethodActivity.class);
	                    intent.putExtra("payInfo", payInfo);
	                    startActivityForResult(intent, 0);
	                }

	            }
	        });
		// The query starts as soon as the screen is built, after the click listener is in place.
		addUserInfo();
	}
	private void addUserInfo() {
		payInfo.setDoAction("KsbScoreQuery");
		// The bound phone number identifies the account for both the query and the registration.
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
	}
	
	 private void resigterUserInfo(){
	        try{
	            payInfo.setDoAction("KsbRegister");
	            AddHashMap("mobileNo",payInfo.getPhoneNum());
	            // The initial password is a six-digit, zero-padded random number; for example,
	            // nextInt returning 4217 gives "004217", and the range 0 to 999999 always fits in
	            // six digits.
	            AddHashMap("ksbpassword",String.format("%06d", new SecureRandom().nextInt(1000000))); //快收宝初始密码，随机生成
	            startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	    }
}
