/*
 * Shows the points account tied to the user's phone number: on open it queries the server, and the
 * reply either fills the user and points labels or, for an unregistered number, offers a dialog
 * that registers it. Both requests run through BaseActivity's AddHashMap and startAction and are
 * answered in handleResult, which tells them apart only by the doAction last set on payInfo. After
 * a successful registration the labels show the phone number and a balance of "0" without a second
 * query.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.security.SecureRandom;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class KsbUserInfoActivity extends BaseActivity {
	private TextView tv_ksb_user;
	private TextView tv_ksb_integral;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksb_user_info);
		Intent fromIntent = getIntent();
		String titleStr = fromIntent.getStringExtra("title");
		initTitle(titleStr);

		initNetwork();
		// The user label is the view with id btn_symbol10, and the points label is the view whose
		// id is tv_ksb_user.
		tv_ksb_user = (TextView) findViewById(R.id.btn_symbol10);
		tv_ksb_integral = (TextView) findViewById(R.id.tv_ksb_user);
		addUserInfo();
	}
	/**
	 * doAction is set first so the reply is routed to the query branch.
	 */
	private void addUserInfo() {
		payInfo.setDoAction("KsbScoreQuery");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlDoc) {
		if(payInfo.getDoAction().equals("KsbScoreQuery")){
            String ksbUserInfo = xmlDoc.getJSONData();
            JSONParser parser=new JSONParser();
            JSONObject jsonobj = null;
            try{
                // Parsing expects the top level to be an object holding a "resultBean" object.
                jsonobj= (JSONObject)((JSONObject)parser.parse(ksbUserInfo)).get("resultBean");
                if(!jsonobj.containsKey("RESFLAG")){
                    showToastInfo(KsbUserInfoActivity.this, "查询失败", Toast.LENGTH_SHORT);
                }else{
                    String resgisterType = (String) jsonobj.get("RESFLAG"); //1为已注册
                    // deal_money is shown as the points balance only on the registered branch.
                    String deal_money = (String) jsonobj.get("deal_money");//积分
                    if(resgisterType.equals("1")){//已注册
                    	tv_ksb_user.setText(payInfo.getPhoneNum());
                    	tv_ksb_integral.setText(deal_money);
                    }else{//提示注册
                        // The dialog has only a confirm button, so registration starts only when
                        // it is tapped.
                        new AlertDialog.Builder(KsbUserInfoActivity.this)
                        .setTitle(R.string.msg_wait_to_register)
                        .setMessage("未注册,请先注册？")
                        .setIcon(R.drawable.icon_success)
                        .setPositiveButton(R.string.button_confirm,new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                resigterUserInfo(); // 直接注册
                            }
                        }).show();
                    }
                }
            }catch(ParseException e){
                e.printStackTrace();
                showToastInfo(KsbUserInfoActivity.this, "查询失败", Toast.LENGTH_SHORT);
            }
        }else if(payInfo.getDoAction().equals("KsbRegister")){
            if(xmlDoc.getResultValue().startsWith("00")){// 00、0000、00K9 均为成功
                showToastInfo(this,"注册成功",Toast.LENGTH_SHORT);
                // The labels are filled locally, starting the balance at "0".
                tv_ksb_user.setText(payInfo.getPhoneNum());
            	tv_ksb_integral.setText("0");
            }else{
                showToastInfo(this,"注册失败",Toast.LENGTH_SHORT);
            }
        }
	}
    private void resigterUserInfo(){
        try{
            payInfo.setDoAction("KsbRegister");
            AddHashMap("mobileNo",payInfo.getPhoneNum());
            // Uses the same six-digit, zero-padded random password as registration from the
            // recharge screen.
            AddHashMap("ksbpassword",String.format("%06d", new SecureRandom().nextInt(1000000)));
            startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
