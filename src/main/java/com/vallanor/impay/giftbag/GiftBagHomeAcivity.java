/*
 * Home screen that routes the user to one of three gift-bag screens. onCreate binds three layout
 * rows and makes this activity their click listener, and onClick picks the next activity from the
 * clicked view's id. One row opens GiftBagGiveAcivity. The other two both open
 * GiftBagMyGiveAcivity and pass "type" 1 or 2, which sets that screen's title and which list it
 * opens.
 */
package com.vallanor.impay.giftbag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class GiftBagHomeAcivity extends BaseActivity implements
		View.OnClickListener {
	
	private RelativeLayout rela_give_gift;
	private RelativeLayout rela_mygive_gift;
	private RelativeLayout rela_receive_gift;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_home);
		
		// The title text comes from the "title" extra of the intent that started this screen.
		String titleStr = getIntent().getStringExtra("title");
		// 初始化标题
		initTitle(titleStr);
		
		initNotice("RedEnvelope");
		
		rela_give_gift=(RelativeLayout) findViewById(R.id.line);
		rela_mygive_gift=(RelativeLayout) findViewById(R.id.rela_give_gift);
		rela_receive_gift=(RelativeLayout) findViewById(R.id.rela_mygive_gift);
		
		rela_give_gift.setOnClickListener(this);
		rela_mygive_gift.setOnClickListener(this);
		rela_receive_gift.setOnClickListener(this);
		
	}

	/**
	 * Left empty: no reply is processed on this screen.
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.line:// 送礼
			Intent intent=new Intent(this,GiftBagGiveAcivity.class);
			startActivityForResult(intent,0);
			break;
			
		case R.id.rela_give_gift://我送的                                       
		   Intent  intent1=new Intent(this,GiftBagMyGiveAcivity.class);
		   // Type 1 makes GiftBagMyGiveAcivity show the sent-gift title and later open
		   // GiftBagMyGiveListAcivity.
		   intent1.putExtra("type", 1);
		   startActivityForResult(intent1,0);
		   break;
			
		case R.id.rela_mygive_gift://我收的
			 Intent  intent2=new Intent(this,GiftBagMyGiveAcivity.class);
			 // Type 2 makes the same screen show the received-gift title and later open
			 // GiftBagMyReceivedListAcivity.
			 intent2.putExtra("type", 2);
			   startActivityForResult(intent2,0);
			break;
		}
	}

	

}
