/*
 * Collects a personal (or, when its section is visible, company) identity form, validates it field
 * by field, and submits it through the base activity's request methods. onCreate wires every
 * clickable view to one ButtonOnClickListener. Its submit branch fills request parameters with
 * AddHashMap, sets payInfo's action name and calls startAction. handleResult later gets the
 * response and switches on that same action name, so the name set before startAction decides which
 * branch handles it. After a successful submit, actionType from the launching intent picks the
 * next step: a chained cash query and bank-card list request, the profile upload screen, or
 * finishing.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

/**
 * 类描述: 用户信息采集
 */
public class FillUserInfoActivity extends BaseActivity {

	private EditText				et_realName;							// 用户姓名
	private EditText				et_identity;							// 用户身份证号码
	private EditText				et_email;								// Email

	// 单位信息
	private EditText				et_companyName;							// 单位名称
	private EditText				et_companyCode;							// 营业执照号
	private EditText				et_companyAddress;						// 单位地址
	private EditText				et_companyEmail;						// Email
	// 法人信息
	private EditText				et_AgentName;							// 法人姓名
	private EditText				et_AgentIdentity;						// 法人身份证号码
	// 联系方式
	private EditText				et_contactName;							// 联系人
	private EditText				et_contactTel;							// 联系电话

	private TextView				tv_userType;							// 用户类型
	private Button					btn_UserType;							// 用户类型

	private Button					btn_ok;									// 提交按钮
	private Button					btn_agree;								// 是否阅读
	private TextView				tv_agree;								// 是否阅读提示
	private Button					btn_protocol;							// 协议按钮

	private LinearLayout			llcompany;								// 单位信息
	private LinearLayout			lluser;									// 个人信息

	/**
	 * Starts true, so the agreement counts as accepted until the user toggles it off; both submit
	 * paths refuse to send while it is false.
	 */
	private boolean					isAgree					= true;			// 是否阅读提示
	/**
	 * Read once from the launch intent; the confirm dialog in handleResult branches on 1, on 2,
	 * and on any other value.
	 */
	private int						actionType				= 0;			// 操作类型
	private ButtonOnClickListener	btn_clickListener		= null;			// 监听器

	/**
	 * The chooser dialog lists these entries, and its which index maps 0 to the personal section;
	 * any other index shows the company section.
	 */
	private final static String[]	typeArr					= new String[]
			{"个人用户"};											// 用户类型
	/**
	 * Filled from the QueryUserCash response and held until the bank-card list response, which
	 * passes them to RecvBankListActivity; they stay null if that query never ran.
	 */
	private String realName;
	private String cashAmt;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fill_user_info);
		initTitle(R.string.title_card_unbind);
		initNetwork();
		btn_clickListener = new ButtonOnClickListener();

		// 接收数据
		Intent it = getIntent();
		// A missing extra yields 0, which takes the default branch after a successful submit.
		actionType = it.getIntExtra("actionType", 0); // 获取操作类型

		// 用户信息
		lluser = (LinearLayout) findViewById(R.id.et_company_contact_tel);
		llcompany = (LinearLayout) findViewById(R.id.btn_user_type);

		tv_userType = (TextView) findViewById(R.id.webView1);
		tv_userType.setText(typeArr[0]);

		// The personal section starts visible and the company one hidden; submit uses
		// llcompany.isShown() to choose which form to validate, so this state and the chooser must
		// agree.
		lluser.setVisibility(View.VISIBLE);
		llcompany.setVisibility(View.GONE);
		et_realName = (EditText) findViewById(R.id.llusr); // 用户姓名
		et_identity = (EditText) findViewById(R.id.btn_add_passenger); // 用户身份证号码
		et_email = (EditText) findViewById(R.id.btn_identity_type); // Email
		// 单位信息
		et_companyName = (EditText) findViewById(R.id.llcompany); // 单位名称
		et_companyCode = (EditText) findViewById(R.id.et_company_name); // 营业执照号
		et_companyAddress = (EditText) findViewById(R.id.et_company_code); // 单位地址
		et_companyEmail = (EditText) findViewById(R.id.et_company_address); // Email
		// 法人信息
		et_AgentName = (EditText) findViewById(R.id.et_company_email); // 法人姓名
		et_AgentIdentity = (EditText) findViewById(R.id.Button01); // 法人身份证号码
		// 联系方式
		et_contactName = (EditText) findViewById(R.id.et_agent_identity);
		et_contactTel = (EditText) findViewById(R.id.et_company_contact_name);

		// Every clickable view shares one listener, which dispatches on v.getId().
		tv_userType.setOnClickListener(btn_clickListener);
		btn_UserType = (Button) findViewById(R.id.tv_user_type);
		btn_UserType.setOnClickListener(btn_clickListener);

		btn_ok = (Button) findViewById(R.id.line_start);
		btn_ok.setOnClickListener(btn_clickListener);
		btn_agree = (Button) findViewById(R.id.rlCardId);
		btn_agree.setOnClickListener(btn_clickListener);
		tv_agree = (TextView) findViewById(R.id.btn_agree);
		tv_agree.setOnClickListener(btn_clickListener);
		btn_protocol = (Button) findViewById(R.id.tv_agree);
		btn_protocol.setOnClickListener(btn_clickListener);

	}

	protected void onDestroy() {
		clear();
		btn_clickListener = null;
		super.onDestroy();
	}

	/**
	 * Dispatches on the action name stored in payInfo before the request that produced xmlData.
	 * Branches that start another request set a new action name first, so its response lands in
	 * the matching branch here.
	 */
	protected void handleResult(EpaymentXMLData xmlData) {
		// 提交信息
		if (payInfo.getDoAction().equals("UserUpdateInfo")) {
			// The submitted name and ID are written with authFlag "1" and usrType "01" before the
			// dialog opens, so they are stored whichever way the dialog is closed.
			mSettings
					.edit()
					.putString("authFlag", "1")
					.putString("realName", et_realName.getText().toString())
					.putString("usrIdentity",
							et_identity.getText().toString())
					.putString("usrType", "01").commit();
			new AlertDialog.Builder(this)
					.setTitle(R.string.msg_wait_to_register)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.title_new_passenger)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 查询用户信息
									if (actionType == 1) {
										// Chains a second request: the action name becomes
										// QueryUserCash, so its response returns to that branch
										// below; isRunning is cleared before the next startAction.
										payInfo.setDoAction("QueryUserCash");
										AddHashMap("mobileNo",
												payInfo.getPhoneNum());
										isRunning = false;
										startAction(
												getResources()
														.getString(
																R.string.msg_wait_to_check_guarantee),
												false);
									}
									else if (actionType == 2) {
										Intent it = new Intent(
												FillUserInfoActivity.this,
												UploadprofileActivity.class);
										startActivity(it);
										FillUserInfoActivity.this.finish();
									}
									// 其他
									else {
										// Default branch: writes authFlag again and opens the
										// upload screen; the company version of this branch only
										// finishes.
										mSettings.edit()
												.putString("authFlag", "1")
												.commit();
										Intent it = new Intent(
												FillUserInfoActivity.this,
												UploadprofileActivity.class);
										startActivity(it);
										FillUserInfoActivity.this.finish();
									}
								}
							}).show();

		} else if (payInfo.getDoAction().equals("EnterpriseUserUpdateInfo")) {
			// Company submits store the company name and licence number under the same realName
			// and usrIdentity keys, with usrType "02" instead of "01".
			mSettings
					.edit()
					.putString("authFlag", "1")
					.putString("realName", et_companyName.getText().toString())
					.putString("usrIdentity",
							et_companyCode.getText().toString())
					.putString("usrType", "02").commit();
			new AlertDialog.Builder(FillUserInfoActivity.this)
					.setTitle(R.string.msg_wait_to_register)
					.setIcon(R.drawable.icon_success)
					.setMessage(R.string.title_new_passenger)
					.setPositiveButton(R.string.button_confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									if (actionType == 1) {
										payInfo.setDoAction("QueryUserCash");
										AddHashMap("mobileNo",
												payInfo.getPhoneNum());
										isRunning = false;
										startAction(
												getResources()
														.getString(
																R.string.msg_wait_to_check_guarantee),
												false);
									}
									else if (actionType == 2) {
										Intent it = new Intent(
												FillUserInfoActivity.this,
												UploadprofileActivity.class);
										startActivity(it);
										FillUserInfoActivity.this.finish();
									}
									// 其他
									else {
										mSettings.edit()
												.putString("authFlag", "1")
												.commit();
										FillUserInfoActivity.this.finish();
									}
								}
							}).show();
		} else if (payInfo.getDoAction().equals("QueryUserCash")) {
			// Kept in fields because the following bank-card response is passed on without them;
			// the name is also saved under "name".
			realName = xmlData.getRealName();
			cashAmt = xmlData.getCashAmt();
			mSettings.edit().putString("name", realName).commit();
			// Requests the first page of cards: payInfo and the parameter map both get start index
			// "00" and count "05", and bindType "01" matches the card type set here.
			payInfo.setDoAction("GetBankCardList");
			payInfo.setCardType("01");
			payInfo.setCardIdx("00"); // 开始银行卡下标
			payInfo.setCardNum("05"); // 要求银行卡个数
			AddHashMap("mobileNo", payInfo.getPhoneNum());
			AddHashMap("bindType", "01");
			AddHashMap("cardIdx", "00");
			AddHashMap("cardNum", "05");
			isRunning = false;
			startAction(
					getResources().getString(
							R.string.msg_wait_to_check_guarantee), false);
		} else {
			// 跳转到收款银行列表
			Intent it = new Intent(this, RecvBankListActivity.class);
			// Reached by the GetBankCardList response set above, and by any other action name:
			// opens the bank list with the stored name and amount, this response's card list, and
			// the card type as bindType.
			it.putExtra("realName", realName);
			it.putExtra("cashAmt", cashAmt);
			it.putExtra("bankInfo", xmlData.getCardInfoList());
			it.putExtra("bindType", payInfo.getCardType());
			startActivity(it);
			isRunning = false;
		}
	}

	// 按钮点击事件监听器
	class ButtonOnClickListener implements OnClickListener {

		/**
		 * Submit checks fields in a fixed order and returns at the first failure with a toast, so
		 * one problem is reported per tap; parameters are added only after every check passes.
		 */
		public void onClick(View v) {

			// 提交
			if (v.getId() == R.id.line_start) {
				// 如果是单位
				if (llcompany.isShown()) {
					// 验证输入框是否为空
					if (et_companyName.getText().toString().length() == 0) {
						// Empty-field messages format text_unit_choose with the field's label
						// string through MessageFormat.
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources()
												.getString(
														R.string.text_more_submit_suggestion)),
								Toast.LENGTH_SHORT);
						return;
					}
					// 验证输入框是否为空
					if (et_companyCode.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.text_more_share)),
								Toast.LENGTH_SHORT);
						return;
					}

					// 验证输入框是否为空
					if (et_companyAddress.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.text_more_swiper)),
								Toast.LENGTH_SHORT);
						return;
					}

					// 验证输入框是否为空
					if (et_companyEmail.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.text_more_about)),
								Toast.LENGTH_SHORT);
						return;
					}
					// 验证输入框是否为空
					if (et_AgentName.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.text_more_follow)),
								Toast.LENGTH_SHORT);
						return;
					}

					// 验证输入框是否为空
					if (et_AgentIdentity.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.text_more_contact)),
								Toast.LENGTH_SHORT);
						return;
					}
					// 验证输入框是否为空
					if (et_contactName.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.text_bank_can_kuai_money)),
								Toast.LENGTH_SHORT);
						return;
					}
					// 验证输入框是否为空
					if (et_contactTel.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.text_more_switch_user)),
								Toast.LENGTH_SHORT);
						return;
					}
					// Agreement is checked last, after every field check has passed.
					if (!isAgree) {
						showToastInfo(
								FillUserInfoActivity.this,
								getResources()
										.getString(
												R.string.msg_error_not_get_balance),
								Toast.LENGTH_SHORT);
						return;
					}
					// 填充要提交的信息
					payInfo.setDoAction("EnterpriseUserUpdateInfo");
					// 填充待提交信息
					try {
						// Names, address and contact name are URL-encoded as UTF-8, while the
						// licence and ID numbers, phone and company email are added as typed.
						AddHashMap("mobileNo", payInfo.getPhoneNum());
						AddHashMap("enterName", URLEncoder.encode(
								et_companyName.getText().toString(), "UTF-8"));
						AddHashMap("enterCertType", "02"); // 固定为营业执照
						AddHashMap("enterCertPid", et_companyCode.getText()
								.toString());
						AddHashMap("enterAddress", URLEncoder.encode(
								et_companyAddress.getText().toString(), "UTF-8"));
						AddHashMap("legalName", URLEncoder.encode(
								et_AgentName.getText().toString(), "UTF-8"));
						AddHashMap("legalCertType", "01"); // 固定为身份证
						AddHashMap("legalCertPid", et_AgentIdentity.getText()
								.toString());
						AddHashMap("contactName", URLEncoder.encode(
								et_contactName.getText().toString(), "UTF-8"));
						AddHashMap("contactPhone", et_contactTel.getText()
								.toString());
						AddHashMap("enterEmail", et_companyEmail.getText()
								.toString());
					} catch (UnsupportedEncodingException e) {
						// If encoding throws, the trace is printed and control still reaches
						// startAction with whatever parameters were added before the exception.
						e.printStackTrace();
					}

				} else {
					// 验证输入框是否为空
					if (et_realName.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.hint_bank_province)),
								Toast.LENGTH_SHORT);
						return;
					}
					// Besides being non-empty, the personal name must pass
					// StringUtils.checkChineseName.
					if (!StringUtils.checkChineseName(et_realName.getText()
							.toString())) {
						showToastInfo(
								FillUserInfoActivity.this,
								getResources().getString(R.string.hint_game),
								Toast.LENGTH_SHORT);
						return;
					}

					// 验证输入框是否为空
					if (et_identity.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.hint_bank_city)),
								Toast.LENGTH_SHORT);
						return;
					}
					// Only length is checked: a 15-character ID is rejected, and any entry of 18
					// or more characters passes whatever it contains.
					if (et_identity.getText().toString().length() < 18) {
						showToastInfo(FillUserInfoActivity.this, "请合法身份证号码",
								Toast.LENGTH_SHORT);
						return;
					}

					// 验证输入框是否为空
					if (et_email.getText().toString().length() == 0) {
						showToastInfo(
								FillUserInfoActivity.this,
								MessageFormat.format(
										getResources().getString(
												R.string.text_unit_choose),
										getResources().getString(
												R.string.hint_bank_distribute)),
								Toast.LENGTH_SHORT);
						return;
					}

					// Uses isEmail below, which only checks how many '@' characters there are and
					// where the last one sits.
					if (!isEmail(et_email.getText().toString())) {
						showToastInfo(
								FillUserInfoActivity.this,
								getResources()
										.getString(
												R.string.msg_success_wallet_register),
								Toast.LENGTH_SHORT);
						return;
					}
					if (!isAgree) {
						showToastInfo(
								FillUserInfoActivity.this,
								getResources()
										.getString(
												R.string.msg_error_not_get_balance),
								Toast.LENGTH_SHORT);
						return;
					}
					// 填充要提交的信息
					payInfo.setDoAction("UserUpdateInfo");
					// 填充待提交信息
					try {
						AddHashMap("mobileNo", payInfo.getPhoneNum());
						AddHashMap("realName", URLEncoder.encode(
								et_realName.getText().toString(), "UTF-8"));
						AddHashMap("certType", "01"); // 固定为身份证
						AddHashMap("certPid", et_identity.getText().toString());
						// The personal email is URL-encoded, unlike the company email in the other
						// branch.
						AddHashMap("email", URLEncoder.encode(
								et_email.getText().toString(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				// Shared by both forms: sends the parameters built above under the action name
				// just set, and handleResult gets the response.
				startAction(
						getResources().getString(
								R.string.msg_error_public_utility_info_is_null),
						false);
			} else if (v.getId() == R.id.webView1
					|| v.getId() == R.id.tv_user_type) {
				// Picking an entry updates the label and swaps the two sections; index 0 shows the
				// personal section.
				new AlertDialog.Builder(FillUserInfoActivity.this)
						.setTitle(R.string.msg_error_phoneNumber_not_match)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setItems(typeArr,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										tv_userType.setText(typeArr[which]);
										if (which == 0) {
											lluser.setVisibility(View.VISIBLE);
											llcompany.setVisibility(View.GONE);
										} else {
											lluser.setVisibility(View.GONE);
											llcompany.setVisibility(View.VISIBLE);
										}
										dialog.dismiss();
									}
								}).show();
			}
			// 查看信息采集协议
			else if (v.getId() == R.id.tv_agree) {
				Intent it = new Intent(FillUserInfoActivity.this,
						RegisterProtocolActivity.class);
				// The title extra carries a string resource ID, not the text itself.
				it.putExtra("title", R.string.hint_recommend_number);
				startActivity(it);
			}
			// 切换是否同意协议
			else if (v.getId() == R.id.rlCardId || v.getId() == R.id.btn_agree) {
				// Flips isAgree and swaps the button background so the drawable mirrors the flag;
				// the button and the text view both reach this branch.
				if (!isAgree) {
					isAgree = true;
					btn_agree.setBackgroundResource(R.drawable.select_btn_touch);
				} else {
					isAgree = false;
					btn_agree
							.setBackgroundResource(R.drawable.select_btn_normal);
				}
			}
		}
	}

	/**
	 * 功能：注册邮箱验证 输入：输入邮箱的字符串 输出：若为邮箱格式返回true，不是邮箱返回false
	 */
	public boolean isEmail(String strEmail) {
		// Returns true when the string holds exactly one '@' and it is not the last character. A
		// null argument throws NullPointerException from indexOf; an empty string has no '@' and
		// returns false.
		int fBegin = 0;// 每次搜索的起始位置
		int fLast = 0;// 搜索目标的最后位置
		int fIndex = strEmail.indexOf("@", fBegin);// 搜索的开始位置
		int count = 0;
		// Each '@' found raises count and moves fBegin just past it, so on exit fBegin is one past
		// the last '@', or still 0 when there is none.
		while (fIndex != -1 && fBegin < strEmail.length()) {
			count++;
			fBegin = fIndex + 1;
			fIndex = strEmail.indexOf("@", fBegin);
		}
		fLast = fBegin;
		// Examples: "a@b" gives count 1 and fLast 2 against length 3, so true; "ab@" gives fLast
		// 3, equal to length, so false; "a@b@c" gives count 2, so false; "@b" passes because
		// nothing before the '@' is checked.
		if (count == 1 && fLast != strEmail.length()) {
			return true;
		} else {
			return false;
		}

	}
}
