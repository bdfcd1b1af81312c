/*
 * Shows a set of card images and opens OufeiPayActivity for the one tapped. initViews looks up
 * seven ImageViews and makes the activity their click listener. onClick picks the card by the
 * clicked view's id and passes a display title and a card id as extras, plus a type extra in one
 * case. Network results are ignored on this screen.
 */
package com.vallanor.impay.oufeipay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class OufeiCateActivity extends BaseActivity implements View.OnClickListener{
	private ImageView yhIv,zlIv,jdIv,wphIv,gmIv,wlIv,xcIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oufei_cate);
		initTitle("购物卡充值");
		initViews();
	}
	
	/**
	 * Each field holds the view found by the id on its line; onClick switches on the view id, not
	 * on the field, so the id is what decides the card.
	 */
	public void initViews(){
		yhIv = (ImageView) findViewById(R.id.tv_time);
		zlIv = (ImageView) findViewById(R.id.yhIv);
		jdIv = (ImageView) findViewById(R.id.zlIv);
		wphIv = (ImageView) findViewById(R.id.jdIv);
		gmIv = (ImageView) findViewById(R.id.wphIv);
		wlIv = (ImageView) findViewById(R.id.gmIv);
		xcIv = (ImageView) findViewById(R.id.wlIv);
		
		yhIv.setOnClickListener(this);
		zlIv.setOnClickListener(this);
		jdIv.setOnClickListener(this);
		wphIv.setOnClickListener(this);
		gmIv.setOnClickListener(this);
		wlIv.setOnClickListener(this);
		xcIv.setOnClickListener(this);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every case starts OufeiPayActivity with the same two string extras, title and cardid; a
		// card id is either a digit string or a text code.
		case R.id.tv_time:
			Intent it = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
			it.putExtra("title", "1号店礼品卡");
			it.putExtra("cardid", "6503");
			startActivity(it);
			
			break;
		case R.id.yhIv:
			Intent it1 = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
			it1.putExtra("title", "中粮我买卡");
			it1.putExtra("cardid", "zhongliang");
			startActivity(it1);
			
			break;
		case R.id.zlIv:
			Intent it2 = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
			it2.putExtra("title", "京东E卡");
			it2.putExtra("cardid", "6523");
			startActivity(it2);
			
			break;
		case R.id.jdIv:
			Intent it3 = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
			it3.putExtra("title", "唯品会礼品卡");
			it3.putExtra("cardid", "weipinhui");
			startActivity(it3);
			
			break;					
		case R.id.wphIv:
			Intent it4 = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
			it4.putExtra("title", "国美礼品卡");
			it4.putExtra("cardid", "6505");
			startActivity(it4);
			
			break;
		case R.id.gmIv:
			Intent it5 = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
			it5.putExtra("title", "苏宁电子礼品卡");
			it5.putExtra("cardid", "6522");
			startActivity(it5);
			
			break;	
		// This case sends cardid "0" and is the only one that also adds a type extra.
		case R.id.wlIv:
			Intent it6 = new Intent(OufeiCateActivity.this, OufeiPayActivity.class);
			it6.putExtra("title", "携程礼品卡");
			it6.putExtra("cardid", "0");
			it6.putExtra("type", "xiecheng");
			startActivity(it6);
			
			break;
		// Clicks from any view not listed above do nothing.
		default:
			break;
		}
	}	
}
