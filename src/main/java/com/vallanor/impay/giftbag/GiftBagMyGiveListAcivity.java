/*
 * Lists the gift bags the user sent within a date range and opens the detail screen for a tapped
 * row. onCreate reads the startDate and endDate extras and attaches MyAdapter to bigList. onResume
 * calls getRequestData each time the screen comes to the front, which issues the
 * JFGetSenderTradeInfo action. handleResult receives the reply and, on "0000", rebuilds bigList
 * from the JSON "list" array. The adapter holds that same list, so clearing it, refilling it and
 * calling notifyDataSetChanged is what refreshes the rows.
 */
package com.vallanor.impay.giftbag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我送的礼包列表
 * 
 */
public class GiftBagMyGiveListAcivity extends BaseActivity implements
		AdapterView.OnItemClickListener{
	/**
	 * Shown once a reply holds at least one row.
	 */
	private View line;
	private ListView list_give_gift;
	
	private MyAdapter adapter;
	/**
	 * Shared by reference with MyAdapter. onItemClick indexes into it by row position, so the
	 * order of rows on screen is the order in this list.
	 */
	private ArrayList<GiftBig> bigList;
	
	/**
	 * Received as yyyy-MM-dd from GiftBagMyGiveAcivity and sent without hyphens.
	 */
	private String startDate="";//时间
	private String endDate="";//时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_give_list);
		initTitle("我送的礼包");
		
		initNetwork();
		
		startDate=getIntent().getStringExtra("startDate");
		endDate=getIntent().getStringExtra("endDate");
		
		bigList=new ArrayList<GiftBig>();
		
		list_give_gift=(ListView) findViewById(R.id.line6);
		line=findViewById(R.id.list_give_gift);
		list_give_gift.setOnItemClickListener(this);
		adapter=new MyAdapter(this, bigList);
		list_give_gift.setAdapter(adapter);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// The request repeats on every resume, including the return from the detail screen, so the
		// list is reloaded after each visit.
		getRequestData();
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		try {
			// Only result "0000" is handled. Any other code leaves the list as it was.
			if(xmlData.getResultValue().equals("0000")) {
				// The list is cleared before parsing, so repeated resumes replace the rows instead
				// of appending duplicates.
				bigList.clear();
				String jsonData = xmlData.getJSONData();
				System.out.println("jsonData:" + jsonData);
				if(jsonData!=null){
				JSONObject json = new JSONObject(jsonData);
				JSONArray m_jArry = json.getJSONArray("list");
				 if(m_jArry.length()!=0){
					 
					line.setVisibility(View.VISIBLE);
					for (int i = 0; i < m_jArry.length(); i++) {
		                // Every record must carry all thirteen fields. getString throws on a
		                // missing one, and the catch below then shows the rows read so far
		                // and tells the user.
		                JSONObject jsonObject2 = (JSONObject) m_jArry.get(i);
		                GiftBig big=new GiftBig();
		                big.setBagamount(jsonObject2.getString("bagamount"));
		                big.setBagid(jsonObject2.getString("bagid"));
		                big.setState(jsonObject2.getString("status"));
		                big.setGiftpicid(jsonObject2.getString("giftpicid"));
		                big.setSendbagdate(jsonObject2.getString("sendbagdate"));
		                big.setSendbagtime(jsonObject2.getString("sendbagtime"));
		                big.setOpenbagtime(jsonObject2.getString("openbagtime"));
		                big.setOpenbagdate(jsonObject2.getString("openbagdate"));
		                big.setSendworid(jsonObject2.getString("sendworid"));
		                big.setPlanonintoaccountdate(jsonObject2.getString("planonintoaccountdate"));
		                big.setRecever(jsonObject2.getString("recever"));
		                big.setSender(jsonObject2.getString("sender"));
		                big.setOrderid(jsonObject2.getString("orderid"));
		                
		                bigList.add(big);
					      }
					  adapter.notifyDataSetChanged();
				}
				else {
					showToastInfo(this, "没有查到数据", 0);
					finish();
				}
				}

			}
		} catch (Exception e) {
			adapter.notifyDataSetChanged();
			showToastInfo(this, "数据解析失败", 0);
		}

	
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,GiftBagMyGiveDetailAcivity.class);
		// The detail screen reads this back with getSerializableExtra and casts it to GiftBig.
		intent.putExtra("giftBig", bigList.get(position));
		startActivityForResult(intent,0);
	}
	
	
	/**
	 * 网络请求
	 */
	private void getRequestData() {
		
		// The action name and parameters go into the request state that startAction then sends, so
		// they must be set before startAction is called.
		payInfo.setDoAction("JFGetSenderTradeInfo");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		// Removing the hyphens turns the yyyy-MM-dd text into yyyyMMdd, so "…-03-05" is sent as
		// "…0305".
		AddHashMap("startDate", startDate.replaceAll("-", ""));
		AddHashMap("endDate", endDate.replaceAll("-", ""));
		startAction(getResources().getString(
				R.string.msg_wait_to_check_guarantee), false);
		
	}
	
	/**
	 * Binds each GiftBig to a row of gift_mygive_list_item. Rows are recycled through a ViewHolder
	 * stored in the view's tag.
	 */
	class MyAdapter extends BaseAdapter {

		private Context context;
		LayoutInflater inflater;
		private ArrayList<GiftBig> list;

		public MyAdapter(Context con,ArrayList<GiftBig> list) {
			this.context = con;
			this.list=list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null or empty list both count as zero rows.
			if (list != null && list.size() > 0) {
				return list.size();
			}
			return 0;
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; onItemClick relies on the position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated and its views looked up only when no recycled view is offered. A
			// recycled row reuses the lookups kept in its tag.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gift_mygive_list_item, null);
				viewHolder.give_gift_icon = (ImageView) convertView.findViewById(R.id.btn_mygift_look);
				viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.line_name);
				viewHolder.tv_money= (TextView) convertView.findViewById(R.id.line_money);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.ivHead);
				 viewHolder.tv_date = (TextView) convertView.findViewById(R.id.TextView09);
				
				convertView.setTag(viewHolder);
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			GiftBig giftBig=list.get(position);
			
			//钱
			viewHolder.tv_money.setText(MoneyEncoder.EncodeFormat(giftBig.getBagamount()));
			//电话
			viewHolder.tv_phone.setText(giftBig.getRecever());
			// Every field is rewritten on each bind, including this blank name, so a recycled row
			// never keeps the previous bag's values.
			viewHolder.tv_name.setText("");
			// States 0 and 1 get the closed icon and every other state gets the open one, so a
			// recycled row always has its icon replaced.
			if(giftBig.getState().equals("0")){//未打开
				viewHolder.give_gift_icon.setBackgroundResource(R.drawable.gift_big_colse);
			}else if(giftBig.getState().equals("1")){//未打开
				viewHolder.give_gift_icon.setBackgroundResource(R.drawable.gift_big_colse);
			}else{//已入账,已打开
				viewHolder.give_gift_icon.setBackgroundResource(R.drawable.gift_big_open);
			}
			
			// The row shows only the yyyy.MM.dd part of an 8-digit send date. Any other length
			// clears the field.
			if(giftBig.getSendbagdate().length()==8){
				viewHolder.tv_date.setText(giftBig.getSendbagdate().subSequence(0,4)+"."+giftBig.getSendbagdate().subSequence(4,6)+"."+giftBig.getSendbagdate().subSequence(6,8));
			}else{
				viewHolder.tv_date.setText("");
			}
			
			
			return convertView;
		}
		class ViewHolder {
			//送礼
			ImageView give_gift_icon;
			//电话
			TextView tv_phone;
			TextView tv_name;
			//价格
			TextView tv_money;
			//日期
			TextView tv_date;
			
		}
	}
	

}
