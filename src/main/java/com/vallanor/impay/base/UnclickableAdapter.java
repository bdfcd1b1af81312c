/*
 * A SimpleAdapter that reports every row as disabled, so rows still draw normally but cannot be
 * clicked.
 */
package com.vallanor.impay.base;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 只用于展示的列表适配器：各行不可点击
 */
public class UnclickableAdapter extends SimpleAdapter {
	public UnclickableAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
