/*
 * Settings screen for the card reader: a checkbox for automatic detection and, when it is off, a
 * tappable label choosing among the three reader types in deviceArr. A chosen type is written to
 * mSettings as soon as it is picked. The checkbox state is written only in onDestroy.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class SwiperSettingActivity extends BaseActivity {

	private CheckBox check_auto;
	private TextView tv_device_type;
	/**
	 * Indexes 0, 1 and 2 correspond to the stored device_type codes 0x2001, 0x2002 and 0x2004.
	 */
	private static final String[] deviceArr = { "迷你刷卡器", "键盘刷卡器", "键盘打印刷卡器" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.swiper_setting);
		initTitle(R.string.text_pay_account);
		check_auto = (CheckBox) findViewById(R.id.btn_get_validate_code_voice);
		boolean isAuto = mSettings.getBoolean("auto_detect", true);
		check_auto.setChecked(isAuto);

		tv_device_type = (TextView) findViewById(R.id.tv_message_name);

		if (isAuto)

			tv_device_type.setVisibility(View.GONE);
		else
			tv_device_type.setVisibility(View.VISIBLE);

		// A missing or unrecognised code, including the default 0, is shown as the first reader
		// and 0x2001 is written back, so the stored value matches the label once this screen
		// opens.
		int type = mSettings.getInt("device_type", 0);
		if (type == 0x2001)
			tv_device_type.setText(deviceArr[0]);
		else if (type == 0x2002)
			tv_device_type.setText(deviceArr[1]);
		else if (type == 0x2004)
			tv_device_type.setText(deviceArr[2]);
		else {
			tv_device_type.setText(deviceArr[0]);
			mSettings.edit().putInt("device_type", 0x2001).commit();
		}

		tv_device_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(
						SwiperSettingActivity.this)
						.setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(deviceArr, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								tv_device_type.setText(deviceArr[which]);
								dialog.dismiss();
								// Any index other than 0 or 1, which with three items can only be
								// 2, stores 0x2004.
								if (which == 0)
									mSettings
											.edit()
											.putInt("device_type",
													0x2001).commit();
								else if (which == 1)
									mSettings
											.edit()
											.putInt("device_type",
													0x2002).commit();
								else
									mSettings
											.edit()
											.putInt("device_type",
													0x2004).commit();
							}
						}).show();
			}
		});

		check_auto
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only visibility changes here; the flag reaches mSettings in onDestroy.
						if (isChecked)
							tv_device_type.setVisibility(View.GONE);
						else
							tv_device_type.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}

	@Override
	protected void onDestroy() {
		// commit writes synchronously, so the flag is stored before the activity is gone.
		mSettings.edit().putBoolean("auto_detect", check_auto.isChecked())
				.commit();
		super.onDestroy();
	}
}
