/*
 * Shows one gift bag received as the Serializable "giftBig" extra. onCreate turns each entry of
 * the "gift" string array into a GiftBless. For the entry whose 1-based position equals the bag's
 * giftpicid, it looks up the drawable by name and shows it with the bag's blessing text. It then
 * maps the state code to a label, formats the amount with MoneyEncoder, and shows the recipient
 * and the send and open timestamps.
 */
package com.vallanor.impay.giftbag;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 我送的礼包明细
 * 
 */
public class GiftBagMyGiveDetailAcivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_money;//钱
	private TextView tv_phone;//电话
	private TextView tv_name;//内容
	private TextView tv_date;//送出时间
	private TextView tv_state;//状态
	private TextView tv_open_time;//打开时间
	private ImageView image_blessing_icon;//礼物
	private TextView  tv_blessing;//祝语
	
	private GiftBig giftBig;
	/**
	 * Filled with one GiftBless per entry of the gift array, in array order.
	 */
	private ArrayList<GiftBless> giftBlesses;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_give_detail);
		initTitle("我送的礼包");
		
		initNetwork();
		
		giftBlesses=new ArrayList<GiftBless>();
		
		giftBig=(GiftBig) getIntent().getSerializableExtra("giftBig");
		
		
		image_blessing_icon=(ImageView) findViewById(R.id.edt_give_money);
		tv_blessing=(TextView) findViewById(R.id.image_blessing_icon);
		tv_state=(TextView) findViewById(R.id.line_state);
		tv_money=(TextView) findViewById(R.id.line_money);
		tv_phone=(TextView) findViewById(R.id.line_name);
		tv_name=(TextView) findViewById(R.id.ivHead);
		tv_date=(TextView) findViewById(R.id.TextView09);
		tv_open_time=(TextView) findViewById(R.id.line_open_date);
		
		//礼物信息列表
		String[] itemArr1=getResources().getStringArray(R.array.gift);
		// Each array entry is split on ':'. Part 1 is the drawable name and part 2 is the display
		// name, so an entry such as "a:b:c" gives icon "b" and name "c". An entry with fewer than
		// three parts throws here.
		for (int j = 0; j < itemArr1.length; j++) {
			GiftBless giftBless=new GiftBless();
			giftBless.setIconName(itemArr1[j].split(":")[1]);
			giftBless.setName(itemArr1[j].split(":")[2]);
			// The type is the zero-based index, while the giftpicid match below uses j+1. Type 0
			// therefore corresponds to giftpicid "1".
			giftBless.setType(j);
			
			if (giftBig!=null&&giftBig.getGiftpicid().equals("" + (j+1))) {
				// The drawable is resolved at runtime from its name in the array, which means the
				// array and the drawable resource names must stay in step.
				int id=getResources().getIdentifier(giftBless.getIconName(), "drawable", getPackageName());
				image_blessing_icon.setImageResource(id);
				tv_blessing.setText(giftBig.getSendworid());
				
			}
			giftBlesses.add(giftBless);
		}
		
		if (giftBig!=null) {
			// State codes 0 and 1 both read as unopened, 2 as opened and 3 as credited. Any other
			// code leaves the label as the layout sets it.
			if(giftBig.getState().equals("0")){//未打开
				tv_state.setText("未打开");
			}else if(giftBig.getState().equals("1")){//未打开
				tv_state.setText("未打开");
			}else if(giftBig.getState().equals("2")){//已打开
				tv_state.setText("已打开");
			}else if(giftBig.getState().equals("3")){//已入账
				tv_state.setText("已入账");
			}
			//钱
			tv_money.setText(MoneyEncoder.EncodeFormat(giftBig.getBagamount()));
			//电话
			tv_phone.setText(giftBig.getRecever());
			
			// The send date is expected as 8 digits yyyyMMdd and the time as HHmmss. They are
			// split into "yyyy.MM.dd  HH:mm:ss"; for example, time "093015" becomes "09:30:15".
			if(giftBig.getSendbagdate().length()==8){
				tv_date.setText(giftBig.getSendbagdate().subSequence(0,4)+"."+giftBig.getSendbagdate().subSequence(4,6)+"."+giftBig.getSendbagdate().subSequence(6,8)+"  "+giftBig.getSendbagtime().subSequence(0,2)+":"+giftBig.getSendbagtime().subSequence(2,4)+":"+giftBig.getSendbagtime().subSequence(4,6));
			}
			// The open timestamp is shown only when the date has 8 characters and the time has 6.
			// Otherwise the field keeps its layout text.
			if(giftBig.getOpenbagdate().length()==8&&giftBig.getOpenbagtime().length()==6){
				tv_open_time.setText(giftBig.getOpenbagdate().subSequence(0,4)+"."+giftBig.getOpenbagdate().subSequence(4,6)+"."+giftBig.getOpenbagdate().subSequence(6,8)+" "+giftBig.getOpenbagtime().subSequence(0,2)+":"+giftBig.getOpenbagtime().subSequence(2,4)+":"+giftBig.getOpenbagtime().subSequence(4,6));
			}
			
			
		}

	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

	}
	@Override
	public void onClick(View v) {
		
	}
}
