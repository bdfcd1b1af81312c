/*
 * Drives a Bluetooth card reader through the static controller in MyMposEmvswipeLister, which
 * calls back into this activity as CMbosSwiperStateListener. onResume registers the listener, then
 * reads a card at once if a reader is already connected and otherwise starts a search. Scan
 * results fill the adapter, a tap connects to the chosen device, and onConnected starts reading. A
 * successful read goes to onCardNumber or onCardRead in SwiperReaderActivity; other outcomes only
 * change the status text.
 */
package com.vallanor.impay.myblue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.bbpos.wisepad.WisePadController;
import com.vallanor.impay.swiper.CMbosSwiperStateListener;
import com.vallanor.impay.swiper.MyMposEmvswipeLister;
import com.vallanor.impay.swiper.SwiperReaderActivity;
import com.vallanor.impay.ui.yjqb.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 蓝牙刷卡器(swiper_mode 3007):列出已配对和搜索到的刷卡器(DeviceAdater),点选连接,
 * 连接后刷卡,做调用者 payInfo 要做的事(见 SwiperReaderActivity)。
 */
public class MyBlueAcivity extends SwiperReaderActivity implements CMbosSwiperStateListener {

	private DeviceAdater adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initReaderView(R.string.reader_title_blue);
		adapter = new DeviceAdater(this, new ArrayList<BluetoothDevice>());
		lv_reader.setAdapter(adapter);
		lv_reader.setOnItemClickListener((parent, view, position, id) -> {
			// clickPos marks the tapped row while it connects. onConnected and onError reset it to
			// -1.
			adapter.clickPos = position;
			adapter.notifyDataSetChanged();
			tv_state.setText(R.string.reader_connecting);
			MyMposEmvswipeLister.wisePadController.connect(adapter.getItem(position));
		});
		btn_start.setText(R.string.reader_search);
		btn_start.setOnClickListener(v -> search());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Done on every resume so that this activity receives the controller's callbacks.
		MyMposEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), this);
		if (MyMposEmvswipeLister.isConntectedBlue) {
			startRead();
		} else {
			search();
		}
	}

	/** 列出已配对的设备,再搜索附近的刷卡器 */
	private void search() {
		// The list is first reset to the bonded devices, and scan results are appended to it later
		// in onReturnScanResults.
		adapter.setDatas(new ArrayList<BluetoothDevice>(BluetoothAdapter.getDefaultAdapter().getBondedDevices()), false);
		adapter.notifyDataSetChanged();
		tv_state.setText(R.string.reader_searching);
		// Passes 120 as the scan timeout; when the scan ends without a result the controller calls
		// onScanTimeout.
		MyMposEmvswipeLister.wisePadController.startScan(null, 120);
	}

	/** 刷卡:只要卡号时读卡号,否则读卡的数据 */
	private void startRead() {
		tv_state.setText(R.string.reader_swipe);
		// A "BankCardNum" action needs only the card number, so it reads just the stripe number.
		// Every other action needs the full card data.
		if ("BankCardNum".equals(payInfo.getDoAction())) {
			MyMposEmvswipeLister.wisePadController.getMagStripeCardNumber();
		} else {
			Hashtable<String, Object> data = new Hashtable<String, Object>();
			data.put("checkCardMode", WisePadController.CheckCardMode.SWIPE_OR_INSERT);
			// The timeout is passed as the string "120".
			data.put("checkCardTimeout", "120");
			MyMposEmvswipeLister.wisePadController.checkCard(data);
		}
	}

	@Override
	public void onReturnScanResults(List<BluetoothDevice> deviceList) {
		for (BluetoothDevice device : deviceList) {
			adapter.addData(device);
		}
		adapter.notifyDataSetChanged();
		tv_state.setText(R.string.reader_choose);
	}

	@Override
	public void onScanTimeout() {
		// The not-found text appears only when neither bonded nor scanned devices were listed.
		if (adapter.getCount() == 0) {
			tv_state.setText(R.string.reader_not_found);
		}
	}

	@Override
	public void onConnected(BluetoothDevice bluetoothDevice) {
		adapter.clickPos = -1;
		adapter.notifyDataSetChanged();
		startRead();
	}

	@Override
	public void onReturnMagStripeCardNumber(WisePadController.CheckCardResult checkCardResult, String cardNumber) {
		// Only an MCR result passes the number on; any other result shows the bad-swipe text.
		if (checkCardResult == WisePadController.CheckCardResult.MCR) {
			onCardNumber(cardNumber);
		} else {
			tv_state.setText(R.string.bad_swipe);
		}
	}

	@Override
	public void onReturnCheckCardResult(WisePadController.CheckCardResult checkCardResult, Hashtable<String, String> decodeData) {
		// As with the number read, only an MCR result hands the decoded data on.
		if (checkCardResult == WisePadController.CheckCardResult.MCR) {
			onCardRead(decodeData);
		} else {
			tv_state.setText(R.string.bad_swipe);
		}
	}

	@Override
	public void onError(WisePadController.Error errorState, String errorMessage) {
		// This error restarts the search. Any other error clears the connecting mark and adds the
		// controller's message to the status.
		if (errorState == WisePadController.Error.COMM_LINK_UNINITIALIZED) {
			search();
		} else {
			adapter.clickPos = -1;
			adapter.notifyDataSetChanged();
			tv_state.setText(getString(R.string.reader_error) + errorMessage);
		}
	}
}
