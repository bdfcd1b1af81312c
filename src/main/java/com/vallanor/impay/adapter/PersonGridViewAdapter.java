/*
 * Feeds a grid with one cell per "title:icon" string. Each cell shows the title and the drawable
 * found by name, and is tagged with its title.
 */
package com.vallanor.impay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.ui.yjqb.R;

/**
 * 个人中心的功能格子。每项为 "标题:图标名"，如 "提款:icon_withdraw_t10"；
 * 格子的tag为标题，点击时按标题区分功能。
 */
public class PersonGridViewAdapter extends BaseAdapter {

	private Context context;
	private String[] items;

	public PersonGridViewAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person_grid, parent, false);
		}
		// For "提款:icon_withdraw_t10" this gives the title 提款 and the icon name icon_withdraw_t10;
		// any text after a second colon is ignored.
		String[] item = items[position].split(":");
		ImageView icon = (ImageView) convertView.findViewById(R.id.iv_person_grid_icon);
		TextView title = (TextView) convertView.findViewById(R.id.tv_person_grid_title);
		int iconId = item.length > 1 ? context.getResources().getIdentifier(item[1],
				"drawable", context.getPackageName()) : 0;
		// With no icon part or an unknown name the id is 0 and the image is left unchanged, so a
		// recycled cell keeps the previous item's icon.
		if (iconId > 0) {
			icon.setImageResource(iconId);
		}
		title.setText(item[0]);
		convertView.setTag(item[0]);
		return convertView;
	}
}
