/*
 * Shows five steps of a quick-payment channel as lock icons and sends a tap on each row to the
 * matching screen. Each onStart sends GetUserAuthenticateStatus, and handleResult passes the
 * returned flag string to updateState, which unlocks icons by position. Two rows first send
 * UserInfoQuery and record in id which row was tapped. When that reply arrives, handleResult saves
 * authFlag, reMark and high_authFlag in mSettings and opens the screen chosen by id and authFlag.
 * The other rows read the saved authFlag directly, so they rely on an earlier query having stored
 * it, and fall back to "0" otherwise.
 */
package com.vallanor.impay.rapidcollection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.protocol.QueryUserInfoResponse;
import com.vallanor.impay.ui.rongfutong.FillUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.HighUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.ShowUserInfoActivity;
import com.vallanor.impay.ui.rongfutong.ShowUserInfoActivity2;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.ParseException;

/**
 * 极速通道
 */
public class RapidChannelActivity extends BaseActivity implements View.OnClickListener {
	private ImageView registerIv, realnameIv, collectionIv,
			advancedRealnameIv, rapidIv;
	private LinearLayout userInfoLLayout, realnameLLayout, collectionLLayout,
			advancedRealnameLLayout, rapidLLayout;
	/**
	 * Records which row started the pending UserInfoQuery so handleResult knows where to go when
	 * the reply arrives; only onClick sets it.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rapid_channel);
		initNetwork();
		initTitle();
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so the icons are refreshed after the user finishes
		// a step somewhere else.
		initData();
	}

	public void initTitle() {
		initTitle(getIntent().getStringExtra("title"));
		findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.btn_title_menu)).setVisibility(View.GONE);
	}

	public void initViews() {
		registerIv = (ImageView) findViewById(R.id.rapidcollectionBtn);
		realnameIv = (ImageView) findViewById(R.id.userInfoLLayout);
		collectionIv = (ImageView) findViewById(R.id.realnameLLayout);
		advancedRealnameIv = (ImageView) findViewById(R.id.collectionLLayout);
		rapidIv = (ImageView) findViewById(R.id.advancedRealnameLLayout);

		userInfoLLayout = (LinearLayout) findViewById(R.id.registerIv);
		realnameLLayout = (LinearLayout) findViewById(R.id.realnameIv);
		collectionLLayout = (LinearLayout) findViewById(R.id.collectionIv);
		advancedRealnameLLayout = (LinearLayout) findViewById(R.id.advancedRealnameIv);
		rapidLLayout = (LinearLayout) findViewById(R.id.rapidIv);
		// The rows take the clicks, not the icons; onClick switches on the clicked row's view id.
		userInfoLLayout.setOnClickListener(this);
		realnameLLayout.setOnClickListener(this);
		collectionLLayout.setOnClickListener(this);
		advancedRealnameLLayout.setOnClickListener(this);
		rapidLLayout.setOnClickListener(this);
	}

	public void initData() {
		// The request is built on the shared payInfo and parameter map and then sent by
		// startAction; handleResult tells the replies apart by payInfo's action name, so the
		// action must be set before sending.
		payInfo.setDoAction("GetUserAuthenticateStatus");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startAction(getResources()
				.getString(R.string.msg_wait_to_check_guarantee), false);
	}

	/**
	 * Each of the first five characters of flag controls one icon, in the order register,
	 * realname, collection, advanced realname, rapid. A '1' swaps in the unlocked image and round
	 * background, and any other character leaves that icon as it is, so "10100" unlocks the first
	 * and third. An empty or "null" flag becomes "11111" and unlocks all five. A non-empty flag
	 * shorter than five characters makes substring throw.
	 */
	public void updateState(String flag) {
		if (TextUtils.isEmpty(flag) || "null".equals(flag)) {
			flag = "11111";
		}
		if ("1".equals(flag.substring(0, 1))) {
			registerIv.setImageResource(R.drawable.icon_unlock);
			registerIv.setBackgroundResource(R.drawable.icon_round);
		}
		if ("1".equals(flag.substring(1, 2))) {
			realnameIv.setImageResource(R.drawable.icon_unlock);
			realnameIv.setBackgroundResource(R.drawable.icon_round);
		}
		if ("1".equals(flag.substring(2, 3))) {
			collectionIv.setImageResource(R.drawable.icon_unlock);
			collectionIv.setBackgroundResource(R.drawable.icon_round);
		}
		if ("1".equals(flag.substring(3, 4))) {
			advancedRealnameIv.setImageResource(R.drawable.icon_unlock);
			advancedRealnameIv.setBackgroundResource(R.drawable.icon_round);
		}
		if ("1".equals(flag.substring(4, 5))) {
			rapidIv.setImageResource(R.drawable.icon_unlock);
			rapidIv.setBackgroundResource(R.drawable.icon_round);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both identity rows fetch fresh user info before navigating, because the target screen
		// depends on the authFlag the server returns.
		case R.id.registerIv:// 个人中心
			id = R.id.svSafeCenter;
			payInfo.setDoAction("UserInfoQuery");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			startActionForJson(getResources().getString(
					R.string.msg_wait_to_check_guarantee), false);
			break;
		case R.id.realnameIv:// 实名认证
			id = R.id.tvSwiperSelfCheck;
			payInfo.setDoAction("UserInfoQuery");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			startActionForJson(getResources().getString(
					R.string.msg_wait_to_check_guarantee), false);
			break;
		case R.id.collectionIv:// 银行卡绑定
			// Reads the authFlag saved by the last UserInfoQuery, defaulting to "0"; "0" and "4"
			// both mean identity info is incomplete, so binding is refused.
			String auth_flag = mSettings.getString("authFlag", "0");
			if ("0".equals(auth_flag) || "4".equals(auth_flag)) {
				showToast("请先完善身份信息!");
			} else {
				Intent intent = new Intent(RapidChannelActivity.this,
						BindDebitCardActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.advancedRealnameIv:// 高级实名认证
			String flag = mSettings.getString("authFlag", "0");
			String high_flag = mSettings.getString("high_authFlag", "0");
			if ("0".equals(flag) || "4".equals(flag)) {
				showToastInfo(this, "请先完成身份信息!", 0);
			} else {
				// An empty value, "0", "1" and "2" all open HighUserInfoActivity; any other
				// high_authFlag value makes the tap do nothing.
				if ("0".equals(high_flag) || TextUtils.isEmpty(high_flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							HighUserInfoActivity.class);
					startActivity(it);
				} else {
					if ("1".equals(high_flag)) {
						Intent it = new Intent(RapidChannelActivity.this,
								HighUserInfoActivity.class);
						startActivity(it);
					} else if ("2".equals(high_flag)) {
						Intent it = new Intent(RapidChannelActivity.this,
								HighUserInfoActivity.class);
						startActivity(it);
					}
				}
			}
			break;
		case R.id.rapidIv:// 极速付款
			String flag_rapid = mSettings.getString("authFlag", "0");
			if ("0".equals(flag_rapid) || "4".equals(flag_rapid)) {
				showToast("请先完善身份信息!");
			} else {
				Intent intent_r = new Intent(RapidChannelActivity.this,
						RapidCollectionActivity.class);
				startActivity(intent_r);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param xmlData
	 *            Response Data 处理返回结果
	 */
	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		if ("GetUserAuthenticateStatus".equals(payInfo.getDoAction())) {
			// Only "0000" counts as success; on any other code the icons keep their current state.
			if (mEXMLData.getResultValue().equals("0000")) {
				String json = mEXMLData.getJSONData();
				try {
					JSONObject obj = new JSONObject(json).getJSONObject("resultBean");
					String flag = obj.getString("flag");
					updateState(flag);
				} catch (JSONException e) {
					// A reply without resultBean or flag is only printed, and the icons stay
					// unchanged.
					System.out.println(e);
				}
			}
		} else if ("UserInfoQuery".equals(payInfo.getDoAction())) {
			// 用户基本信息查询
			String jsonStr = mEXMLData.getJSONData();
			LogUtil.printInfo(jsonStr);
			QueryUserInfoResponse queryUserResponse = new QueryUserInfoResponse();
			try {
				queryUserResponse.parseResponse(jsonStr);
				// The three values are saved together, and only when the user info, its remark and
				// its authFlag are all present; otherwise the values already stored remain, and
				// the routing below uses them.
				if (queryUserResponse.getUserInfo() != null
						&& queryUserResponse.getUserInfo().getRemark() != null
						&& queryUserResponse.getUserInfo().getAuthFlag() != null) {
					mSettings
							.edit()
							.putString("authFlag",
									queryUserResponse.getUserInfo()
											.getAuthFlag())
							.putString("reMark",
									queryUserResponse.getUserInfo().getRemark())
							.putString(
									"high_authFlag",
									queryUserResponse.getUserInfo()
											.getVipCert()).commit();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Routing runs even if parsing failed and reads authFlag from mSettings: "0" or "4"
			// opens FillUserInfoActivity with actionType 2, and any other value opens the screen
			// that shows the stored info.
			if (id == R.id.tvSwiperSelfCheck) {
				// 跳转实名认证
				String flag = mSettings.getString("authFlag", "0");
				if ("0".equals(flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							FillUserInfoActivity.class);
					it.putExtra("actionType", 2);
					startActivity(it);
				} else if ("4".equals(flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							FillUserInfoActivity.class);
					it.putExtra("actionType", 2);
					startActivity(it);
				} else {
					Intent it = new Intent(RapidChannelActivity.this,
							ShowUserInfoActivity2.class);
					startActivity(it);
				}
			} else if (id == R.id.svSafeCenter) {
				// 各项认证
				String flag = mSettings.getString("authFlag", "0");
				if ("0".equals(flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							FillUserInfoActivity.class);
					it.putExtra("actionType", 2);
					startActivity(it);
				} else if ("4".equals(flag)) {
					Intent it = new Intent(RapidChannelActivity.this,
							FillUserInfoActivity.class);
					it.putExtra("actionType", 2);
					startActivity(it);
				} else {
					Intent it = new Intent(RapidChannelActivity.this,
							ShowUserInfoActivity.class);
					startActivity(it);
				}
			} else if (id == R.id.rapidIv) {
				// 极速模块
				if ("3".equals(queryUserResponse.getUserInfo().getAuthFlag())) {
					Intent it = new Intent(RapidChannelActivity.this,
							RapidCollectionActivity.class);
					startActivity(it);
				} else {
					showToast("您还没有实名认证,请先实名认证!");
				}
			} else if (id == R.id.collectionIv) {
				// 银行卡绑定
				if ("3".equals(queryUserResponse.getUserInfo().getAuthFlag())) {
					Intent it = new Intent(RapidChannelActivity.this,
							BindDebitCardActivity.class);
					startActivity(it);
				} else {
					showToast("您还没有实名认证,请先实名认证!");
				}
			}
		}
	}

}
