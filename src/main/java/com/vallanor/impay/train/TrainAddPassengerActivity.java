/*
 * Adds a new train passenger contact, or edits one, depending on whether a PassengerInfo arrives
 * in the "passenger" extra. onCreate sets curAction and, in edit mode, fills the form from that
 * passenger. On save, ButtonOnClickListener validates the fields and rejects an ID already held by
 * another entry in pList. It then loads request parameters through AddHashMap and calls
 * startAction with a SaveLinkManInfo or UpdateLinkManInfo action. handleResult shows a
 * confirmation dialog whose button closes the screen, with a separate message for each mode. The
 * listener also keeps the two sex check boxes opposite each other.
 */
package com.vallanor.impay.train;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * <p>
 * 功能：添加或修改联系人信息
 */
public class TrainAddPassengerActivity extends BaseActivity {
	/**
	 * Mode markers compared against curAction; only their being different matters.
	 */
	private int ACTION_ADD = 0x1001;
	private int ACTION_MODIFY = 0x1002;
	private EditText et_name;
	private CheckBox ch_male;
	private CheckBox ch_female;
	private Button btn_save;
	private TextView tv_pidType;
	private EditText et_pid;
	private EditText et_mobileNo;
	private Button btn_pidType;

	/**
	 * Only one ID type is offered, so the picker has a single entry.
	 */
	private String[] pidTypeArr = { "二代身份证" };
	private ButtonOnClickListener listener_btn;

	/**
	 * Stays null in add mode. In edit mode its id picks the record to update and is skipped in the
	 * duplicate check.
	 */
	private PassengerInfo passenger = null;

	private int curAction = 0;
	/**
	 * Existing passengers from the "pList" extra, used only for the duplicate check.
	 */
	private ArrayList<PassengerInfo> pList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.train_add_passenger);
		
		initNetwork();

		listener_btn = new ButtonOnClickListener();
		et_name = (EditText) findViewById(R.id.et_real_name);
		et_pid = (EditText) findViewById(R.id.btn_add_passenger);
		et_mobileNo = (EditText) findViewById(R.id.tv_female);
		tv_pidType = (TextView) findViewById(R.id.et_realName);
		tv_pidType.setOnClickListener(listener_btn);
		btn_save = (Button) findViewById(R.id.text_item_4);
		btn_save.setOnClickListener(listener_btn);
		ch_male = (CheckBox) findViewById(R.id.tvStarCarOwner);
		ch_male.setOnClickListener(listener_btn);
		ch_female = (CheckBox) findViewById(R.id.tv_male);
		ch_female.setOnClickListener(listener_btn);

		// A null passenger selects add mode; any passenger selects modify mode and pre-fills the
		// form.
		passenger = (PassengerInfo) this.getIntent().getSerializableExtra("passenger");
		pList = new ArrayList<PassengerInfo>();
		pList = (ArrayList<PassengerInfo>) this.getIntent().getSerializableExtra("pList");
		if (passenger == null) {
			curAction = ACTION_ADD;
			this.initTitle(R.string.hint_input_contact_mobileNo);
		} else {
			curAction = ACTION_MODIFY;
			this.initTitle(R.string.hint_input_contact_postal);
			et_name.setText(passenger.getName());
			et_pid.setText(passenger.getPid());
			et_mobileNo.setText(passenger.getMobileNo());
			tv_pidType.setText(passenger.getPidType());
			// Any value other than "男", including null, checks the female box.
			if ("男".equals(passenger.getSex())) {
				ch_male.setChecked(true);
				ch_female.setChecked(false);
			} else {
				ch_male.setChecked(false);
				ch_female.setChecked(true);
			}
		}
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		// Both branches confirm success and finish on the button; only the add branch logs the
		// returned JSON.
		if (curAction == ACTION_ADD) {
			LogUtil.printInfo(xmlData.getJSONData());

			new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register)
					.setIcon(R.drawable.icon_success).setMessage(R.string.title_fill_contact_info)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									TrainAddPassengerActivity.this.finish();
								}
							}).show();
		} else {
			new AlertDialog.Builder(this).setTitle(R.string.msg_wait_to_register)
					.setIcon(R.drawable.icon_success).setMessage(R.string.title_choose_aircompany)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									TrainAddPassengerActivity.this.finish();
								}
							}).show();
		}
	}

	class ButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Save checks in order and stops at the first failure: empty name, failed Chinese-name
			// check, empty ID type, empty ID, ID shorter than 15, then mobile not 11 characters.
			if (v.getId() == R.id.text_item_4) {
				if (et_name.getText().toString().length() == 0) {
					Toast.makeText(
							TrainAddPassengerActivity.this,
							MessageFormat.format(TrainAddPassengerActivity.this.getResources()
									.getString(R.string.text_super_value_bunk),
									TrainAddPassengerActivity.this.getResources().getString(
											R.string.text_bunk_bunk)), Toast.LENGTH_SHORT).show();
				} else if (!StringUtils.checkChineseName(et_name.getText().toString())) {
					Toast.makeText(TrainAddPassengerActivity.this,
							getResources().getString(R.string.hint_game), Toast.LENGTH_SHORT)
							.show();
				} else if (tv_pidType.getText().toString().length() == 0) {
					Toast.makeText(
							TrainAddPassengerActivity.this,
							MessageFormat.format(TrainAddPassengerActivity.this.getResources()
									.getString(R.string.text_super_value_bunk),
									TrainAddPassengerActivity.this.getResources().getString(
											R.string.msg_success_add_passenger)), Toast.LENGTH_SHORT)
							.show();

				} else if (et_pid.getText().toString().length() == 0) {
					Toast.makeText(
							TrainAddPassengerActivity.this,
							MessageFormat.format(TrainAddPassengerActivity.this.getResources()
									.getString(R.string.text_super_value_bunk),
									TrainAddPassengerActivity.this.getResources().getString(
											R.string.msg_error_creditcard_is_overdue)),
							Toast.LENGTH_SHORT).show();
				} else if (et_pid.getText().toString().length() < 15) {
					// Only a minimum of 15 characters is enforced, so longer IDs pass.
					Toast.makeText(TrainAddPassengerActivity.this, "证件号码有误", Toast.LENGTH_SHORT)
							.show();
				} else {
					LogUtil.printInfo("======" + et_mobileNo.getText().toString().length());
					// The mobile number must be exactly 11 characters; its content is not checked.
					if (et_mobileNo.getText().toString().length() != 11) {
						Toast.makeText(TrainAddPassengerActivity.this, "电话号码有误",
								Toast.LENGTH_SHORT).show();
					} else {
						// When pList is null, the duplicate check is skipped. An entry that
						// matches both the ID type and the ID number stops the save with a toast,
						// in both add and modify modes; in modify mode the passenger's own entry
						// is not compared.
						if (pList != null) {
							for (PassengerInfo p : pList) {
								// String.valueOf turns both ids into strings before comparing, so
								// a null id compares as "null" instead of throwing.
								if (curAction == ACTION_MODIFY && String.valueOf(passenger.getId())
										.equals(String.valueOf(p.getId()))) {
									continue;
								}
								// A duplicate needs both the same ID type text and the same ID
								// number; the same number under another type is allowed.
								if (p.getPidType().equals(tv_pidType.getText().toString())) {
									if (p.getPid().equals(et_pid.getText().toString())) {
										Toast.makeText(TrainAddPassengerActivity.this,
												"此联系人已存在", Toast.LENGTH_SHORT).show();
										return;
									}
								}
							}
						}
						if (curAction == ACTION_ADD) {
							// Name, sex, card type and link-man type are URL-encoded as UTF-8,
							// while the phone numbers and card number are sent as typed.
							payInfo.setDoAction("SaveLinkManInfo");
							try {
								AddHashMap("mobileNo", payInfo.getPhoneNum());
								AddHashMap("linkManName",
										URLEncoder.encode(et_name.getText().toString(), "UTF-8"));
								if (ch_male.isChecked()) {
									AddHashMap("linkManSex",
											URLEncoder.encode("男", "UTF-8"));
								} else {
									AddHashMap("linkManSex",
											URLEncoder.encode("女", "UTF-8"));
								}
								AddHashMap("cardType",
										URLEncoder.encode(tv_pidType.getText().toString(), "UTF-8"));
								AddHashMap("linkManPhone", et_mobileNo.getText().toString());
								AddHashMap("cardNum", et_pid.getText().toString());
								AddHashMap("linkManType", URLEncoder.encode("成人", "UTF-8"));
								// Add sends sequenceNum "1" and the update branch sends "888";
								// each branch sets its own value.
								AddHashMap("sequenceNum", "1");
								startAction(TrainAddPassengerActivity.this.getResources().getString(
										R.string.msg_error_net_failed), false);
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {// 更新信息
							payInfo.setDoAction("UpdateLinkManInfo");
							try {
								AddHashMap("mobileNo", payInfo.getPhoneNum());
								// linkManNum carries the edited passenger's id, the only extra
								// parameter modify mode sends beyond the add request.
								AddHashMap("linkManNum", passenger.getId());
								AddHashMap("linkManName",
										URLEncoder.encode(et_name.getText().toString(), "UTF-8"));
								if (ch_male.isChecked()) {
									AddHashMap("linkManSex",
											URLEncoder.encode("男", "UTF-8"));
								} else {
									AddHashMap("linkManSex",
											URLEncoder.encode("女", "UTF-8"));
								}
								AddHashMap("cardType",
										URLEncoder.encode(tv_pidType.getText().toString(), "UTF-8"));
								AddHashMap("linkManPhone", et_mobileNo.getText().toString());
								AddHashMap("cardNum", et_pid.getText().toString());
								AddHashMap("linkManType", URLEncoder.encode("成人", "UTF-8"));
								AddHashMap("sequenceNum", "888");
								startAction(TrainAddPassengerActivity.this.getResources().getString(
										R.string.msg_error_net_failed), false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else if (v.getId() == R.id.tv_identity_type || v.getId() == R.id.et_realName) {
				// tv_pidType is bound to R.id.et_realName, so tapping the ID-type text opens this
				// picker, and the choice is written back to it.
				new AlertDialog.Builder(TrainAddPassengerActivity.this)
						.setTitle("请选择").setIcon(android.R.drawable.ic_dialog_info)
						.setItems(pidTypeArr, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								tv_pidType.setText(pidTypeArr[which]);
								dialog.dismiss();
							}
						}).show();
			} else if (v.getId() == R.id.tvStarCarOwner) {
				// Clicking male sets female to the opposite of male's new state, so unchecking
				// male checks female and exactly one box stays checked.
				if (ch_male.isChecked()) {
					ch_female.setChecked(false);
				} else {
					ch_female.setChecked(true);
				}

			} else if (v.getId() == R.id.tv_male) {

				// The mirror of the male case: male is set opposite to female's new state after
				// each click.
				if (ch_female.isChecked()) {
					ch_male.setChecked(false);
				} else {
					ch_male.setChecked(true);
				}
			}
		}
	}
}
