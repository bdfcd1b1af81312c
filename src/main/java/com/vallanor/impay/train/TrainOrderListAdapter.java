/*
 * Turns train order beans into list rows, filling in number, price, date, route, times and state,
 * and tints each row by the state group its state text falls in. It holds the very list it is
 * given, so the owning screen can append to that list and call changeData or notifyDataSetChanged
 * to refresh.
 */
package com.vallanor.impay.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.ui.yjqb.R;

import java.util.ArrayList;

public class TrainOrderListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private int layout; 
	private String pendingStates = "新订单、已支付、申请退票";
	private String cancelledStates = "已失效、已取消、已退款、已退票";
	/**
	 * Each group is one plain string joined by 、 and matched with contains, so any substring
	 * counts: "退票" would match this group through "(有退票)".
	 */
	private String finishedStates = "已出票、成交(有退票)、成交";
	/**
	 * Replaced by the constructor and setTrainInfos; it may be null, which getCount reports as
	 * zero rows.
	 */
	ArrayList<TrainOrderList.TrainOrderListBean> orderlistInfos = new ArrayList<TrainOrderList.TrainOrderListBean>();

	public TrainOrderListAdapter(Context context, ArrayList<TrainOrderList.TrainOrderListBean> orderlistInfo, int layout) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.orderlistInfos = orderlistInfo;
		this.layout = layout;
	}

	/**
	 * Swaps the backing list and redraws; passing the same list only redraws.
	 */
	public void changeData(ArrayList<TrainOrderList.TrainOrderListBean> orderlistInfo) {
		setTrainInfos(orderlistInfo);
		notifyDataSetChanged();
	}

	public void setTrainInfos(ArrayList<TrainOrderList.TrainOrderListBean> orderlistInfo) {
		this.orderlistInfos = orderlistInfo;
	}

	@Override
	public int getCount() {
		return orderlistInfos != null ? orderlistInfos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orderlistInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids come from the bean's hashCode rather than from the position.
		return orderlistInfos.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new holder and a freshly inflated row are built on every call; convertView is not
		// reused.
		ViewHolder viewHolder = new ViewHolder();

		convertView = inflater.inflate(layout, null);

		viewHolder.list_layout = (RelativeLayout) convertView.findViewById(R.id.iv_train_no_ticket);
		viewHolder.train_no = (TextView) convertView.findViewById(R.id.ll_1);
		viewHolder.train_price = (TextView) convertView.findViewById(R.id.tv_train_duration);
		viewHolder.train_date = (TextView) convertView.findViewById(R.id.lin3);
		viewHolder.train_state = (TextView) convertView.findViewById(R.id.lin4);
		viewHolder.train_addr = (TextView) convertView.findViewById(R.id.lin1);
		viewHolder.train_time = (TextView) convertView.findViewById(R.id.tv_train_date);

		TrainOrderList.TrainOrderListBean train = orderlistInfos.get(position);
		viewHolder.train_no.setText(train.getTRAIN_NO());
		
		viewHolder.train_price.setText("￥"+train.getAMOUNT());
		viewHolder.train_date.setText(train.getGO_DATE());
		viewHolder.train_state.setText(train.getSTATE());
		viewHolder.train_addr.setText(train.getDEP()+"--"+train.getARR());
		viewHolder.train_time.setText(train.getGO_TIME() + "\t"+ train.getTO_TIME());
		
		// Finished is tested before cancelled, so a state found in both groups gets the finished
		// look; a state in neither gets the pending look.
		if (finishedStates.contains(train.getSTATE())) {	
			viewHolder.list_layout.setBackgroundResource(R.drawable.order_already);
			viewHolder.train_state.setTextColor(0xFF745A9E);
			
		} else  if (cancelledStates.contains(train.getSTATE())) {
			viewHolder.list_layout.setBackgroundResource(R.drawable.order_cancel);	
			viewHolder.train_state.setTextColor(0xFFB4B4B4);
		}else{
			viewHolder.list_layout.setBackgroundResource(R.drawable.order_notyet);
			viewHolder.train_state.setTextColor(0xFFF28023);
		}
		return convertView;
	}

	/**
	 * Holds the row's views for the current getView call only.
	 */
	class ViewHolder {
		RelativeLayout list_layout;
		TextView train_no ;
		TextView train_price ;
		TextView train_date ;
		TextView train_state ;
		TextView train_addr ;
		TextView train_time ;
	}

}
