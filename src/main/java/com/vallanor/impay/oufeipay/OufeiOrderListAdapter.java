/*
 * Feeds a list view with one row per OufeiOrderListInfo, inflating the row layout only when no
 * recycled view is passed in. It holds the caller's list itself, not a copy, so changes to that
 * list appear after a refresh.
 */
package com.vallanor.impay.oufeipay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallanor.impay.ui.yjqb.R;

import java.util.ArrayList;

/**
 * 卡密订单列表（对话框中使用），每行显示卡名、交易日期时间、流水号与金额。
 */
public class OufeiOrderListAdapter extends BaseAdapter {

	private ArrayList<OufeiOrderListInfo> infos;
	private Context context;

	public OufeiOrderListAdapter(ArrayList<OufeiOrderListInfo> infos, Context context) {
		this.infos = infos;
		this.context = context;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.oufei_order_list_item, null);
		}
		// All four texts are set on each call because a recycled row still holds the previous
		// item's values. Date and time are joined with no separator between them.
		OufeiOrderListInfo info = infos.get(position);
		((TextView) convertView.findViewById(R.id.cardpws)).setText(info.getCardname());
		((TextView) convertView.findViewById(R.id.tvId)).setText(info.getYsdate() + info.getYstime());
		((TextView) convertView.findViewById(R.id.payScoreNum)).setText(info.getBizTrackNo());
		((TextView) convertView.findViewById(R.id.cardname)).setText(info.getAmount());
		return convertView;
	}
}
