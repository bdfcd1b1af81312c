/*
 * Collects three choices (a city, a payment type and a unit) through chained list dialogs, then
 * hands them back to the caller. Two fields carry the state between dialogs: cityIndex, which
 * starts at 0, and typeIndex, which is -1 until a type is picked. Together they choose which
 * string array the next dialog shows. The expected order is city, then type, then unit. Asking for
 * a unit before any type shows a toast instead. Confirming checks that type and unit are non-empty
 * and returns the three texts as extras on the launching intent with RESULT_OK.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;

/**
 * 公用事业缴费项目
 */
public class PublicUtilityItemActivity extends Activity {
	private Button mBtnCity;
	private TextView mTvCity;
	private Button mBtnType;
	private TextView mTvType;

	private Button mBtnUnit;
	private TextView mTvUnit;

	private Button mBtnOK;

	/**
	 * Row order matters: cityIndex 0 selects the first block of arrays below and 1 selects the
	 * "_sy" arrays.
	 */
	private final String[] cityArr = { "上海", "沈阳" };
	/**
	 * For city 0, typeIndex maps to the unit list as follows: 0 wlanArr, 1 mobileArr, 2 waterArr,
	 * 3 grassArr, and any other value electricArr.
	 */
	private final String[] typeArr = { "宽带", "手机后付费", "水费", "燃气费", "电费" };

	private final String[] wlanArr = { "上海电信", "上海联通", };

	private final String[] mobileArr = { "上海电信", "上海联通", "中国移动", };

	private final String[] waterArr = { "上海市北水/威力雅水", "上海市南水",
			"上海市闵行自来水有限公司", "上海市浦东新区自来水总公司", "上海市金山自来水有限公司",
			"上海市嘉定自来水公司", "上海市南汇自来水" };

	private final String[] grassArr = { "上海燃气浦东销售有限公司", "上海大众燃气有限公司",
			"上海燃气市北销售有限公司", "上海石油燃气有限公司", "青浦燃气管理所" };

	private final String[] electricArr = { "上海电力公司", "上海市崇明电力公司" };

	/**
	 * For city 1 the type list has only three rows, so the same typeIndex means something else: 0
	 * waterArr_sy, 1 grassArr_sy, and any other value electricArr_sy.
	 */
	private final String[] typeArr_sy = { "水费", "燃气费", "电费" };

	private final String[] homeTelArr_sy = { "沈阳电信", "沈阳联通", "沈阳移动" };

	private final String[] mobileArr_sy = { "沈阳电信", "沈阳联通", "沈阳移动" };

	private final String[] waterArr_sy = { "沈阳自来水" };

	private final String[] grassArr_sy = { "沈阳燃气" };

	private final String[] electricArr_sy = { "沈阳电力公司" };

	/**
	 * Holds -1 until a row is picked in a type dialog. The unit handler treats -1 as "no type yet"
	 * and shows a toast instead of a list.
	 */
	private int typeIndex = -1;
	/**
	 * Because this starts at 0, the type dialog offers the first city's list even if the city
	 * dialog was never opened.
	 */
	private int cityIndex = 0;

	private ButtonOnClickListener listener_btn = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The returned intent's flags, not requestCode, choose the field to fill: 0 the city, 1
		// the type, and any other value the unit. Without RESULT_OK and non-null data, nothing
		// changes.
		if (resultCode == Activity.RESULT_OK && data != null) {
			if (data.getFlags() == 0) {
				mTvCity.setText(data.getStringExtra("result"));
			} else if (1 == data.getFlags()) {
				mTvType.setText(data.getStringExtra("result"));
			} else {
				mTvUnit.setText(data.getStringExtra("result"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.public_utility_item);
		// Set both here and again in onResume, so the static field points at this activity from
		// creation onward.
		BaseActivity.acticityContext = this;
		TextView tv_title = ((TextView) findViewById(R.id.tvcs_title));
		Shader shader = new LinearGradient(0, 0, 0, 20, Color.WHITE,
				Color.LTGRAY, Shader.TileMode.CLAMP);
		tv_title.getPaint().setShader(shader);
		tv_title.setText(R.string.title_query_alipay_order);
		// One listener serves every button and its paired text view. onClick dispatches on the
		// clicked view's id.
		listener_btn = new ButtonOnClickListener();
		/** TextView的设置 以及赋值 **/
		mTvCity = (TextView) findViewById(R.id.tv_param01);
		mTvType = (TextView) findViewById(R.id.tv_param02);
		mTvUnit = (TextView) findViewById(R.id.tv_param03);
		/** Button的设置 以及OnClickListener设置 **/
		mBtnCity = (Button) findViewById(R.id.tv_protocol);
		mBtnType = (Button) findViewById(R.id.btn_city);
		mBtnUnit = (Button) findViewById(R.id.btn_type);
		mBtnOK = (Button) findViewById(R.id.shareBtn);
		mBtnOK.setText(R.string.title_hotel_entertainment);
		mBtnOK.setOnClickListener(listener_btn);
		mBtnCity.setOnClickListener(listener_btn);
		mBtnType.setOnClickListener(listener_btn);
		mBtnUnit.setOnClickListener(listener_btn);
		mTvCity.setOnClickListener(listener_btn);
		mTvType.setOnClickListener(listener_btn);
		mTvUnit.setOnClickListener(listener_btn);

	}

	@Override
	protected void onDestroy() {
		listener_btn = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		BaseActivity.acticityContext = this;
		super.onResume();
	}

	class ButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The type text is cleared before a city is picked, because the type list depends on
			// the city. cityIndex is stored from the tapped row.
			if (v.getId() == R.id.tv_protocol || v.getId() == R.id.tv_param01) {
				mTvType.setText("");
				new AlertDialog.Builder(PublicUtilityItemActivity.this)
						.setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(cityArr,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the tapped row, 0 or 1, and it indexes cityArr
										// directly.
										cityIndex = which;
										mTvCity.setText(cityArr[which]);
										dialog.dismiss();
									}
								}).show();
			} else if (v.getId() == R.id.btn_city || v.getId() == R.id.tv_param02) {
				// The unit text is cleared because the unit list depends on the type. If cityIndex
				// were neither 0 nor 1, no dialog would open.
				mTvUnit.setText("");
				if (cityIndex == 0) {
					new AlertDialog.Builder(PublicUtilityItemActivity.this)
							.setTitle(R.string.msg_error_phoneNumber_not_match)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(typeArr,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Here which indexes typeArr. For example, tapping row
											// 2 sets typeIndex to 2, so the unit dialog later
											// shows waterArr.
											typeIndex = which;
											mTvType.setText(typeArr[which]);
											dialog.dismiss();
										}
									}).show();
				} else if (cityIndex == 1) {
					new AlertDialog.Builder(PublicUtilityItemActivity.this)
							.setTitle(R.string.msg_error_phoneNumber_not_match)
							.setIcon(android.R.drawable.ic_dialog_info)
							.setItems(typeArr_sy,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Here which indexes typeArr_sy. For example, tapping
											// row 0 sets typeIndex to 0, so the unit dialog later
											// shows waterArr_sy rather than wlanArr.
											typeIndex = which;
											mTvType.setText(typeArr_sy[which]);
											dialog.dismiss();
										}
									}).show();
				}
			} else if (v.getId() == R.id.btn_type || v.getId() == R.id.tv_param03) {
				// The unit list is chosen from both cityIndex and typeIndex. The unit text is set
				// only from the dialog; no index is stored for it.
				if (cityIndex == 0) {
					if (typeIndex == -1) {
						Toast.makeText(PublicUtilityItemActivity.this,
								R.string.msg_error_not_support_funtion,
								Toast.LENGTH_SHORT).show();
					} else if (typeIndex == 0) {
						new AlertDialog.Builder(PublicUtilityItemActivity.this)
								.setTitle(
										R.string.msg_error_phoneNumber_not_match)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(wlanArr,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mTvUnit.setText(wlanArr[which]);
												dialog.dismiss();
											}
										}).show();
					} else if (typeIndex == 1) {
						new AlertDialog.Builder(PublicUtilityItemActivity.this)
								.setTitle(
										R.string.msg_error_phoneNumber_not_match)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(mobileArr,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mTvUnit.setText(mobileArr[which]);
												dialog.dismiss();
											}
										}).show();
					} else if (typeIndex == 2) {
						new AlertDialog.Builder(PublicUtilityItemActivity.this)
								.setTitle(
										R.string.msg_error_phoneNumber_not_match)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(waterArr,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mTvUnit.setText(waterArr[which]);
												dialog.dismiss();
											}
										}).show();
					} else if (typeIndex == 3) {
						new AlertDialog.Builder(PublicUtilityItemActivity.this)
								.setTitle(
										R.string.msg_error_phoneNumber_not_match)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(grassArr,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mTvUnit.setText(grassArr[which]);
												dialog.dismiss();
											}
										}).show();

					} else {
						new AlertDialog.Builder(PublicUtilityItemActivity.this)
								.setTitle(
										R.string.msg_error_phoneNumber_not_match)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(electricArr,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mTvUnit.setText(electricArr[which]);
												dialog.dismiss();
											}
										}).show();
					}
				} else if (cityIndex == 1) {
					if (typeIndex == -1) {
						Toast.makeText(PublicUtilityItemActivity.this,
								R.string.msg_error_not_support_funtion,
								Toast.LENGTH_SHORT).show();
					} else if (typeIndex == 0) {
						new AlertDialog.Builder(PublicUtilityItemActivity.this)
								.setTitle(
										R.string.msg_error_phoneNumber_not_match)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(waterArr_sy,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mTvUnit.setText(waterArr_sy[which]);
												dialog.dismiss();
											}
										}).show();
					} else if (typeIndex == 1) {
						new AlertDialog.Builder(PublicUtilityItemActivity.this)
								.setTitle(
										R.string.msg_error_phoneNumber_not_match)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(grassArr_sy,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mTvUnit.setText(grassArr_sy[which]);
												dialog.dismiss();
											}
										}).show();
					} else {
						new AlertDialog.Builder(PublicUtilityItemActivity.this)
								.setTitle(
										R.string.msg_error_phoneNumber_not_match)
								.setIcon(android.R.drawable.ic_dialog_info)
								.setItems(electricArr_sy,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												mTvUnit.setText(electricArr_sy[which]);
												dialog.dismiss();
											}
										}).show();
					}
				}
			} else if (v.getId() == R.id.shareBtn) {
				// Only the type and unit texts are checked for emptiness. The city text is passed
				// on as it is.
				if ("".equals(mTvType.getText().toString())) {
					Toast.makeText(
							PublicUtilityItemActivity.this,
							PublicUtilityItemActivity.this
									.getResources()
									.getString(
											R.string.msg_error_identity_is_empty),
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(mTvUnit.getText().toString())) {
					Toast.makeText(
							PublicUtilityItemActivity.this,
							PublicUtilityItemActivity.this
									.getResources()
									.getString(
											R.string.msg_error_alipaycode_is_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// The three texts go onto the intent that started this activity, which is
					// returned with RESULT_OK before finishing. The caller reads them from the
					// "city", "type" and "unit" extras.
					Intent intent = getIntent();
					intent.putExtra("city", mTvCity.getText().toString());
					intent.putExtra("type", mTvType.getText().toString());
					intent.putExtra("unit", mTvUnit.getText().toString());
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		}
	}
}
