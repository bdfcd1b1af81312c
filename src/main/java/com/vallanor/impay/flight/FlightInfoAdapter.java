/*
 * Adapter that turns a list of flight order beans into rows. getView inflates the layout passed to
 * the constructor only when no recycled row is given, then fills six text views from one order.
 * changeData swaps in another list and tells the widget to redraw.
 */
package com.vallanor.impay.flight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.yjqb.R;

import java.util.ArrayList;

/**
 * 机票订单列表的适配器：每行显示航班、金额、日期、状态、航程与订单号
 */
public class FlightInfoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int layout;
	private ArrayList<FlightOrderList.FlightOrderListBean> orders;

	public FlightInfoAdapter(Context context, ArrayList<FlightOrderList.FlightOrderListBean> orders, int layout) {
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.layout = layout;
	}

	/**
	 * Keeps the list reference rather than a copy, so later edits to that list appear only after
	 * another notifyDataSetChanged.
	 */
	public void changeData(ArrayList<FlightOrderList.FlightOrderListBean> orders) {
		this.orders = orders;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so changeData(null) empties the display.
		return orders != null ? orders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means layout parameters on the row's root element are
			// not applied.
			convertView = inflater.inflate(layout, null);
		}
		// Every text view is set on each call, so a recycled row never keeps the previous order's
		// values. The amount is shown as given with ￥ in front, so "1200" appears as ￥1200, with
		// no MoneyEncoder conversion.
		FlightOrderList.FlightOrderListBean order = orders.get(position);
		((TextView) convertView.findViewById(R.id.ll_1)).setText(FlightQryInfo.getFlihtName(order.getFLIGHT()) + " " + order.getFLIGHT());
		((TextView) convertView.findViewById(R.id.tv_train_duration)).setText("￥" + order.getAMOUNT());
		((TextView) convertView.findViewById(R.id.lin3)).setText(order.getGO_DATE());
		((TextView) convertView.findViewById(R.id.lin4)).setText(order.getSTATE());
		((TextView) convertView.findViewById(R.id.lin1)).setText(order.getDEP() + "--" + order.getARR());
		((TextView) convertView.findViewById(R.id.tv_train_date)).setText("订单号:" + order.getORDERID());
		return convertView;
	}
}
