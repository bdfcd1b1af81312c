/*
 * Red-packet entry screen. The title button and two layouts open RedPacketWebViewActivity with a
 * fixed page URL, and the confirm view claims a packet by a numeric code. robRedPacketByCommond
 * sets the GetEnvelopeStatus action, adds the phone number and the code to the request map and
 * starts the request. handleResult reads status and redEnvelope from the JSON reply, then opens
 * the packet page with the code or shows a toast for that status.
 */
package com.vallanor.impay.redpacket;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Intent extra key for the packet code; RedPacketShareActivity reads the code back with the
	 * same key.
	 */
	public static String REDPACKET_COMMOND = "redpacketCommond";
	
	private LinearLayout oneRedPacketLLayout;
	private LinearLayout groupRedPacketLLayout;
	private EditText commonEt;
	private TextView confirmTv;
	private Button btn_info;
	/**
	 * Trimmed code from the latest claim attempt. handleResult builds the packet page URL from it,
	 * so it must be set before the request is sent.
	 */
	private String redCommond = "";
	private TextView rechargeTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_packet);
		initNetwork();
		initTitle();
		initViews();
	}
    public void initTitle()
    {
    	initTitle("红包");
    	findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RedPacketActivity.this.finish();
			}
		});
    	btn_info = (Button) findViewById(R.id.btn_title_menu);
		// The title menu button is widened to its text and has its background removed, so it shows
		// as a plain white "我的红包" label.
		ViewGroup.LayoutParams LL = btn_info.getLayoutParams();
		LL.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		btn_info.setLayoutParams(LL);
		btn_info.setBackgroundResource(0);
		btn_info.setText("我的红包");
		btn_info.setTextColor(getResources().getColor(R.color.WHITE));
		btn_info.setOnClickListener(this);
    	
    	
    	
    }
    public void initViews()
    {
    	rechargeTv = (TextView) findViewById(R.id.confirmTv);
    	oneRedPacketLLayout = (LinearLayout) findViewById(R.id.noticeTv);
    	groupRedPacketLLayout = (LinearLayout) findViewById(R.id.oneRedPacketLLayout);
    	commonEt = (EditText) findViewById(R.id.groupRedPacketLLayout);
    	confirmTv = (TextView) findViewById(R.id.commonEt);
    	rechargeTv.setOnClickListener(this);
    	// Setting the paint flag underlines the text of the recharge link without using a span.
    	rechargeTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    	oneRedPacketLLayout.setOnClickListener(this);
    	groupRedPacketLLayout.setOnClickListener(this);
    	confirmTv.setOnClickListener(this);
    	
    	
    	 // The hint is wrapped in a 16dip AbsoluteSizeSpan, so its size is fixed no matter what
    	 // text size the field uses.
    	 SpannableString ss = new    SpannableString("请输入数字口令");
    	  
         //新建一个属性对象,设置文字的大小  
         AbsoluteSizeSpan    ass = new AbsoluteSizeSpan(16,true);  
           
         //附加属性到文本  
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
        commonEt.setHint(new SpannedString(ss));    
    	
    	
    }
    public void robRedPacketByCommond()
    {
    	// A blank or whitespace-only code shows a toast and sends no request.
    	redCommond = commonEt.getText().toString().trim();
    	if(TextUtils.isEmpty(redCommond))
    	{
    		showToast("口令不能为空");
    	}else{
    		payInfo.setDoAction("GetEnvelopeStatus");
    		// Request parameters go into the base activity's map under these keys before
    		// startAction sends them.
    		AddHashMap("mobileNo", payInfo.getPhoneNum());
    		AddHashMap("redEnvelopeCode", redCommond);
    		startAction(getResources().getString(R.string.msg_error_net_failed), false);
    	}
    	
    }
	@Override
	public void onClick(View v) {
		// The id cases match the views wired in initTitle and initViews. Three of them open a web
		// page and one starts the code claim.
		switch (v.getId()) {
		case R.id.noticeTv:
           Intent intent = new Intent(RedPacketActivity.this,RedPacketWebViewActivity.class);
           intent.putExtra("url", "http://redpacket.example:7005/newsManagePlatform/redPacketPersonage");
           startActivity(intent);
			break;
		case R.id.oneRedPacketLLayout:
			 Intent intent_group = new Intent(RedPacketActivity.this,RedPacketWebViewActivity.class);
	           intent_group.putExtra("url", "http://redpacket.example:7005/newsManagePlatform/redPacketMass");
	           startActivity(intent_group);
			break;
		case R.id.commonEt:
			robRedPacketByCommond();
			break;
		case R.id.btn_title_menu:
			Intent intent_myred = new Intent(RedPacketActivity.this,RedPacketWebViewActivity.class);
	        // The user's phone number goes into the query string so the page can show that user's
	        // packets.
	        intent_myred.putExtra("url", "http://redpacket.example:7005/newsManagePlatform/redPacketMyPacket?phone="+payInfo.getPhoneNum());
	        startActivity(intent_myred);
			break;

		}
		
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Only replies to the code check are handled, so replies to any other action are ignored.
		if("GetEnvelopeStatus".equals(payInfo.getDoAction())){
			String json = xmlData.getJSONData();
			String status  = "";
			String bagId = "";
			try {
				// Both keys must be present; if either is missing, a JSONException leads to the
				// error toast and nothing else runs.
				status = new JSONObject(json).getString("status");
				bagId = new JSONObject(json).getString("redEnvelope");
			} catch (JSONException e) {
				System.out.println(e);
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
				return;
			}
			// Status 1, 3 or S opens the packet page. Status 2 or 4 means expired, F means a
			// failed code, and L means too many attempts. Any other status shows nothing.
			if("1".equals(status) || "3".equals(status) || "S".equals(status) ){//口令验证成功
				Intent intent = new Intent(RedPacketActivity.this,RedPacketWebViewActivity.class);
		        intent.putExtra("bagId", bagId);
		        intent.putExtra("bagType", "2");
		        // The code entered is passed on for the share screen, and the field is cleared
		        // after launching so the next entry starts empty.
		        intent.putExtra(REDPACKET_COMMOND, commonEt.getText().toString().trim());
		        intent.putExtra("status", status);
		        intent.putExtra("url", "http://redpacket.example:7005/newsManagePlatform/redPacketThemeNew?redEnvelopeID="+bagId+"&redEnvelopePassword="+redCommond+"&recipientNo="+payInfo.getPhoneNum());
		        startActivity(intent);
		        commonEt.setText("");
				
			}else if("2".equals(status) || "4".equals(status)){
				showToast("该红包已经过期");
			}else if("F".equals(status)){
				showToast("口令验证失败,");
			}else if("L".equals(status)){
				showToast("输入错误次数过多,请休息一会儿！");
			}
			
		}
		
	}

}
