/*
 * Backs a list of Bluetooth devices for a ListView, keeping its own list that callers fill in bulk
 * through setDatas or one device at a time through addData. getView inflates or reuses a row and
 * reads the device at that position. It then compares that device's bond state with the previous
 * row's to decide whether a section heading shows, so devices of one bond state must sit next to
 * each other to get a single heading per group. The public clickPos field marks the one row whose
 * progress bar is shown.
 */
package com.vallanor.impay.myblue;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallanor.impay.ui.yjqb.R;

import java.util.ArrayList;

public class DeviceAdater extends BaseAdapter {
	private ArrayList<BluetoothDevice> mList = null;
	private Context mContext = null;
	private LayoutInflater layoutInflater;
	/**
	 * Row index whose progress bar is visible; -1 matches no position, so no bar shows, and a
	 * change takes effect only when rows are next drawn.
	 */
	public int clickPos =-1;
	
	public DeviceAdater (Context context, ArrayList<BluetoothDevice> datas) {
		mContext = context;
		layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When datas is non-null the adapter keeps that same list object, so later changes made
		// through either reference are shared.
		mList = datas == null ? new ArrayList<BluetoothDevice>() : datas;
	}
	
	/**
	 * With isAdd, devices already present by equals (for BluetoothDevice, the same hardware
	 * address) are skipped; otherwise the list contents are replaced. datas must be non-null in
	 * both branches.
	 */
	public void setDatas (ArrayList<BluetoothDevice> datas, boolean isAdd) {
		if (isAdd) {
			for (BluetoothDevice device : datas) {
				if(!mList.contains(device)){
					mList.add(device);
				}
			}
		} else {
			mList.clear();
			mList.addAll(datas);
		}
	}
	
	public void addData(BluetoothDevice device){
		// Devices with a null name are dropped. A device counts as present only if a named entry
		// has both the same address and the same name, so a renamed device with a known address is
		// added as a second row.
		if(device.getName()!=null){
			boolean exist=false;
		for (BluetoothDevice d : mList) {
			if(d.getName()!=null){
			if (d.getAddress().equals(device.getAddress())
					&& d.getName().equals(device.getName())) {
				exist=true;
				break;
			}
			}
		}
			if(!exist){
				mList.add(device);
			}
		}
	}
	
	public int getCount ()
	{
		return mList.size();
	}

	public BluetoothDevice getItem (int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId (int position)
	{
		return position;
	}

	@Override
	public View getView (final int position, View convertView, ViewGroup parent)
	{
		
		ExchargeOrderItemHolder holder = null;
		if (null == convertView)
		{
			holder = new ExchargeOrderItemHolder();
			convertView = layoutInflater.inflate(R.layout.history_item, null);
			holder.txtContent = (TextView) convertView.findViewById(R.id.name);
			holder.txtname=(TextView) convertView.findViewById(R.id.first_letter);
			holder.txtTitle=(TextView) convertView.findViewById(R.id.lv_ht);
			holder.progressBar1=(ProgressBar) convertView.findViewById(R.id.ll_into_credit_close);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ExchargeOrderItemHolder) convertView.getTag();
		}
		BluetoothDevice history = mList.get(position);
		
		// A section title is shown whenever the bond state changes from the previous row (12 = bonded)
		if (position == 0) {
			holder.txtTitle.setVisibility(View.VISIBLE);
			if (history.getBondState() == 12) {
				holder.txtTitle.setText("已绑定设备列表");
			} else {
				holder.txtTitle.setText("新设备列表");	
			}
			holder.txtname.setText(history.getName());
			holder.txtContent.setText(history.getAddress());
		}else {
			BluetoothDevice lasthistory = mList.get(position-1);
			if (lasthistory.getBondState() == history.getBondState()) {
				holder.txtTitle.setVisibility(View.GONE);
				holder.txtname.setText(history.getName());
				holder.txtContent.setText(history.getAddress());
			}else {
				holder.txtTitle.setVisibility(View.VISIBLE);
				if (history.getBondState() == 12) {
					holder.txtTitle.setText("已绑定设备列表");
				} else {
					holder.txtTitle.setText("新设备列表");	
				}
				holder.txtname.setText(history.getName());
				holder.txtContent.setText(history.getAddress());
			}
		}
		// INVISIBLE rather than GONE keeps the bar's space, so a row does not shift when its bar
		// toggles.
		if(clickPos==position){
			holder.progressBar1.setVisibility(View.VISIBLE);
		}else{
			holder.progressBar1.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	
	/**
	 * Cached in the row view's tag so a reused row skips the findViewById lookups.
	 */
	private static class ExchargeOrderItemHolder
	{
		private TextView txtContent,txtname,txtTitle;
		private ProgressBar progressBar1;
	}
	
}
