/*
 * Adapts a list of card entries to rows of three text views and reuses recycled row views. The
 * list is used as given, so changes to it appear after notifyDataSetChanged.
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
 * 一笔订单的卡密列表（对话框中使用），每行显示卡号、卡密与有效期。
 */
public class OufeiDetailAdapter extends BaseAdapter {

	private ArrayList<OufeiOrderDetailInfo> infos;
	private Context context;

	public OufeiDetailAdapter(ArrayList<OufeiOrderDetailInfo> infos, Context context) {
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
		// The position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the row's root layout parameters from the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.oufei_order_detail_list, null);
		}
		// All three texts are set on every call, so a recycled row never keeps values from its
		// previous item. The card number goes to the view with id time, the password to
		// order_detail_lv and the expiry time to cardpwd.
		OufeiOrderDetailInfo info = infos.get(position);
		((TextView) convertView.findViewById(R.id.time)).setText(info.getCardno());
		((TextView) convertView.findViewById(R.id.order_detail_lv)).setText(info.getCardpws());
		((TextView) convertView.findViewById(R.id.cardpwd)).setText(info.getExpiretime());
		return convertView;
	}
}
