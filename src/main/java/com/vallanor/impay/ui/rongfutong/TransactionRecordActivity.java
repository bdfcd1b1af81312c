/*
 * Shows a paged list of transaction records fetched through the BaseActivity request flow:
 * onCreate and the refresh button send a "GetJFPalDetail2" action with offset 0, and the footer's
 * "more" control sends the next offset. Each reply arrives in handleResult, which passes its JSON
 * to setTransactionUI. That method appends the parsed records to transactionInfoList, which is the
 * list MyAdapter reads directly, and then notifies the adapter. The offset counter, running total
 * and record list are shared across requests, so refresh resets all three before asking for the
 * first page again. Tapping a row opens TransactionRecordDetail with that record.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.TransactionInfo;
import com.vallanor.impay.protocol.TransactionListResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.simple.parser.ParseException;

public class TransactionRecordActivity extends BaseActivity{
	private MyAdapter adapter;
	private Button btn_update;
	private ListView listView ;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private View footView = null;
	private ArrayList<TransactionInfo> transactionInfoList = new ArrayList<TransactionInfo>();
	/**
	 * Running total of records reported by every reply since the last refresh; zero after a reply
	 * means nothing has been found at all.
	 */
	private int transactionNum = 0 ;
	/**
	 * Offset sent with the next "more" request. It grows by 10 after each reply that leaves the
	 * running total above zero, so after two such replies the next page is requested with offset
	 * 20.
	 */
	private int currPage = 0 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_record);
		initTitle(R.string.title_pay_by_prepay_card);
		initNetwork();
		initFootView();
		btn_update = (Button) findViewById(R.id.shareBtn);
			btn_update.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Resets the paging state so the reply is treated as a first page instead of
					// being appended to old records.
					currPage = 0;
					transactionNum = 0 ; 
					transactionInfoList.clear();
					// Removing before adding keeps exactly one footer, whether or not an earlier
					// last-page reply had already removed it.
					listView.removeFooterView(footView);
					listView.addFooterView(footView);
					payInfo.setDoAction("GetJFPalDetail2");
					AddHashMap("offset", "0");
					AddHashMap("mobileNo", payInfo.getPhoneNum());
					startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
				}
			});
		listView = (ListView) findViewById(R.id.btnSearch);
		adapter = new MyAdapter(this, transactionInfoList);
		// The footer is added before setAdapter, which older Android versions require for footers.
		listView.addFooterView(footView);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions at or past the record count belong to the footer view, so taps on it
				// open nothing here.
				if (position >= transactionInfoList.size()) {
					return;
				}
				Intent it = new Intent(TransactionRecordActivity.this, TransactionRecordDetail.class);
				it.putExtra("transaction",(Serializable)transactionInfoList.get(position));
				startActivity(it);
			}
		});
		payInfo.setDoAction("GetJFPalDetail2");
		AddHashMap("mobileNo", payInfo.getPhoneNum());
		AddHashMap("offset", "0");
		startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
	}

	@Override
	protected void onDestroy() {
		listView.removeFooterView(footView);
        clear();
		super.onDestroy();
	}
	
	private void initFootView() {
		//添加加载更多的view

        footView = getLayoutInflater().inflate(R.layout.next_page_bar, null);
        
    	// The footer's clickable area requests the next page using the current offset; it stays
    	// until a reply marks the last page.
    	View next_page = footView.findViewById(R.id.online_class);
    	TextView more_text = (TextView) footView.findViewById(R.id.loading);
    	more_text.setTextColor(getResources().getColor(R.color.BLACK));

    	next_page.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
          		payInfo.setDoAction("GetJFPalDetail2");
				AddHashMap("mobileNo", payInfo.getPhoneNum());
				AddHashMap("offset", currPage + "");
				startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
            }  
        });
		
	}
	
	private void setTransactionUI(String resultStr) {
		TransactionListResponse capre = new TransactionListResponse();
		try {
			capre.parseResponse(resultStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// A last-page flag of "1" removes the footer, so no further pages can be requested until a
		// refresh re-adds it.
		if(capre.getIsLast().equals("1")){
			listView.removeFooterView(footView);
		}
		transactionNum += capre.getTransactionCount(); 
		listData.clear() ;
		
		
		// Checks the running total, not this page's count, so an empty later page after earlier
		// records still takes the else branch and advances the offset.
		if(transactionNum == 0) {
			showToastInfo(this, getResources().getString(R.string.msg_error_not_support_online), 0);				
		} else {
			currPage += 10;
			
			ArrayList<TransactionInfo> infos = capre.getTransactionInfoList();
			// Records are appended, and because the adapter holds this same list object, notifying
			// it below is enough to show them.
			transactionInfoList.addAll(infos);
			//获取list
			if(transactionInfoList != null && transactionInfoList.size() > 0) {
				for(int i = 0; i< transactionInfoList.size(); i++)
				{
					TransactionInfo trans = transactionInfoList.get(i);
					Map<String,Object> map = new HashMap<String,Object>();
					map.put("method", trans.getTransName());
					map.put("date",trans.getTransDate());
					listData.add(map);
				}
			}
		
		} 
		adapter.notifyDataSetChanged();
		
	}
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		LogUtil.printInfo(xmlData.getJSONData());
		setTransactionUI(xmlData.getJSONData());
	}
	
	class MyAdapter extends BaseAdapter {
		private ArrayList<TransactionInfo> arrayList;
		private Context context;
		
		public MyAdapter(Context context, ArrayList<TransactionInfo> arrayList)
		{
			this.context=context;
			this.arrayList=arrayList;
		}
		
		/**
		 * Returns only the record count, so the footer row that the ListView adds is not counted
		 * by this adapter.
		 */
		public int getCount() {
			if(arrayList != null && arrayList.size() > 0)
			{
				return arrayList.size();
			}
			else
			{
				return 0;
			}
		}

		public Object getItem(int position) {
			return arrayList.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new ViewHolder();
				// Rows are inflated once and their child views cached in a ViewHolder tag;
				// recycled rows reuse the cached views instead of looking them up again.
				convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.list_item_record, null);
				viewHolder.rel_trans = (RelativeLayout)convertView.findViewById(R.id.btnSave);
				viewHolder.tv_type = (TextView)convertView.findViewById(R.id.iv_delete);
				viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time_title);
				viewHolder.tv_result = (TextView)convertView.findViewById(R.id.tv_type);
				convertView.setTag(viewHolder);
			} else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			 if(position == arrayList.size()){
				viewHolder.rel_trans.setVisibility(View.GONE);
			}else{
				TransactionInfo transinfo = arrayList.get(position);
				viewHolder.tv_result.setText(transinfo.getPayTag());
				viewHolder.tv_time.setText(transinfo.getTransDate());
				viewHolder.tv_type.setText(transinfo.getTransName());
			}
			return convertView;
		}
		
		class ViewHolder {
			
			private RelativeLayout rel_trans;
			private ImageView iv_trans;
			private TextView tv_type;
			private TextView tv_time;
			private TextView tv_result;
			private ImageView iv_split;
		}
	}

}
