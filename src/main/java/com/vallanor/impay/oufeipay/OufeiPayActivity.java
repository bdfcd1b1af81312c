/*
 * Lets the user pick a card product type, face value and card count, then builds an order and
 * opens the payment-method screen; it can also list past orders and show one order's details. Each
 * server request goes through the base class: set the action name on payInfo, add parameters with
 * AddHashMap, then call startAction. Each response arrives in handleResult, which picks its branch
 * from whatever action payInfo holds at that moment, so one request's result can set off the next.
 * The chosen product detail (oufeiDetilInfo) and the count options (gameNumList) are shared fields
 * that later dialogs and the next button read.
 */
package com.vallanor.impay.oufeipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

public class OufeiPayActivity extends BaseActivity {

	/**
	 * One listener shared by the face-value and count buttons; it dispatches on the clicked view's
	 * id.
	 */
	private EditOnclick onClick;
	private ArrayList<OufeiPayListInfo> oufeiListInfos;
	/**
	 * Details from the latest OFKMDetailProduct response, in the same order as the names shown in
	 * the face-value dialog, so a dialog index picks the matching entry.
	 */
	private ArrayList<OufeiDetailInfo> oufeiDetilInfos;
	/**
	 * The detail currently chosen; it stays null until a detail response arrives, and the next
	 * button refuses to continue while it is null.
	 */
	private OufeiDetailInfo oufeiDetilInfo;
	Button btn_pay_money;
	Button btn_pay_num;
	TextView et_pay_money;
	TextView et_pay_num;
	private String[] gameLise = null;
	private String[] gameChildList = null;
	/**
	 * Count options split from the chosen detail's amounts, e.g. "1,5,10-20" gives {"1", "5",
	 * "10-20"}.
	 */
	private String[] gameNumList = null;
	TextView et_pay_type;
	Button btn_pay_type;
	Button btn_query;
	Button btn_next;
	private ArrayList<OufeiOrderListInfo> orderListInfos = null;
	private ArrayList<OufeiPayListInfo> listInfos = null;
	private ArrayList<OufeiOrderDetailInfo> detailInfos = null;

	/**
	 * Product id from the launching intent; "0" makes the screen offer a type chooser instead of
	 * loading details at once.
	 */
	String cardid;
	Button btn_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.oufeipay_main);
		// The network setup runs before initUI because initUI may start a detail request.
		initNetwork();
		initUI();
		// Runs after initUI because showNote reads cardid, which initUI sets.
		showNote();

	}

	/**
	 * Shows the intro notice whose code matches cardid; an id not matched by any branch shows no
	 * notice.
	 */
	public void showNote() {
		if (cardid.equals("zhongliang")) {// 中粮
			initNotice(Constants.INTRO_CODE_ZHONGLIANG);
		} else if (cardid.equals("weipinhui")) {// 唯品会
			initNotice(Constants.INTRO_CODE_WEIPINHUI);

		} else if (cardid.equals("6523")) {// 京东
			initNotice(Constants.INTRO_CODE_JINDONG);

		} else if (cardid.equals("6522")) {// 苏宁
			initNotice(Constants.INTRO_CODE_SUNING);
		} else if (cardid.equals("0")) {// 携程
			initNotice(Constants.INTRO_CODE_XIECHENG);
		} else if (cardid.equals("6505")) {// 国美
			initNotice(Constants.INTRO_CODE_GUOMEI);
		} else if (cardid.equals("6503")) {// 一号店
			initNotice(Constants.INTRO_CODE_YIHAODIAN);
		}
	}

	/**
	 * Used only when cardid is "0": reveals the chooser and offers two fixed types whose request
	 * ids sit at the same index in types_id.
	 */
	private void showList() {
		this.findViewById(R.id.et_phoneNumber).setVisibility(View.VISIBLE);
		et_pay_type = (TextView) this.findViewById(R.id.be_query);
		btn_pay_type = (Button) this.findViewById(R.id.et_pay_type);
		final String[] types = new String[] { "携程礼品卡任我行", "携程礼品卡任我游" };
		// types_id must stay parallel to types, since the dialog maps the tapped index straight
		// into types_id.
		types_id[0] = "6520";
		types_id[1] = "6521";
		btn_pay_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDataGameListUi(types);
			}
		});
	}

	/**
	 * Id of the type last picked in the showList dialog.
	 */
	String checkCardId;
	String[] types_id = new String[2];
	boolean flag = true;

	private void initUI() {
		onClick = new EditOnclick();
		et_pay_money = (TextView) this.findViewById(R.id.btn_pay_type);// 面值
		et_pay_num = (TextView) this.findViewById(R.id.tv_pay_num);// 数量
		btn_pay_money = (Button) this.findViewById(R.id.et_pay_money);// 面值
		btn_pay_num = (Button) this.findViewById(R.id.et_pay_num);// 数量
		btn_next = (Button) this.findViewById(R.id.moneyTv);// 下一步
		btn_query = (Button) this.findViewById(R.id.et_money);// 查询

		btn_pay_money.setOnClickListener(onClick);
		btn_pay_num.setOnClickListener(onClick);
		btn_query.setOnClickListener(onClick);

		btn_info = (Button) this.findViewById(R.id.btn_title_menu);
		// Read here, before either the showNote call or the branch below calls equals on it.
		cardid = getIntent().getStringExtra("cardid");
		final String titleStr = getIntent().getStringExtra("title");
		initTitle(titleStr);

		getIntent().getStringExtra("type");

		// For "0", the detail request waits until the user picks a type; any other id requests its
		// details right away.
		if (cardid.equals("0")) {
			showList();
		} else {
			getDataGameDetail(cardid);
		}

		// A view keeps only one click listener, so this opens the order-query screen in place of
		// the EditOnclick listener set on btn_query above.
		btn_query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends payInfo with the order-list action, plus the product id and title, to
				// OufeiShoppingActivity.
				payInfo.setDoAction("OFKMOrderInfo");
				Intent intent = new Intent();
				intent.setClass(OufeiPayActivity.this,
						OufeiShoppingActivity.class);
				intent.putExtra("payInfo", payInfo);
				intent.putExtra("subClassid", cardid);
				intent.putExtra("title", titleStr);
				startActivity(intent);
			}
		});
		btn_next.setOnClickListener(new BtnNextClick());

		oufeiListInfos = new ArrayList<OufeiPayListInfo>();
	}

	/**
	 * Asks for the product list with a fixed cardid of 65; the OFKMListProduct branch of
	 * handleResult then picks the first entry and chains a detail request.
	 */
	private void getPayTypeList() {
		payInfo.setDoAction("OFKMListProduct");
		AddHashMap("cardid", String.valueOf(65));
		startAction(getResources().getString(R.string.msg_error_net_failed),
				false);
	}

	/**
	 * Does nothing while the count options are null or empty, which is the case until a detail has
	 * been chosen.
	 */
	private void setDataGameNumListUi() {
		if (gameNumList != null && gameNumList.length > 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.msg_error_phoneNumber_not_match)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(gameNumList,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									String valueNum = gameNumList[which];
									// "min-max" entries ask for a free count in that range
									if (valueNum.contains("-")) {
										// E.g. "10-20" gives min 10 and max 20 and opens a
										// free-entry dialog; an entry that doesn't parse leaves
										// the count unchanged.
										try {
											String[] valueData = valueNum
													.split("-");
											Integer minNum = Integer
													.valueOf(valueData[0]);
											Integer maxNum = Integer
													.valueOf(valueData[1]);
											dialogDataValue(minNum, maxNum);
										} catch (Exception e) {

										}
									} else {
										et_pay_num
												.setText(new StringBuilder().append("")
														.append(valueNum));
									}
								}
							});
			builder.show();
		}
	}

	/**
	 * Accepts a typed count only within the inclusive range min..max, e.g. with 10..20, "15" is
	 * kept while "25" or an overflow shows the range toast.
	 */
	private void dialogDataValue(final int min, final int max) {

		final EditText edit = new EditText(this);
		edit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.all_products)
				.setIcon(android.R.drawable.ic_dialog_info).setView(edit)
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						})
				.setNeutralButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Empty input is rejected with a toast before any parsing.
								if (edit.getText().toString().equals("")
										|| edit.getText().toString() == null) {
									Toast.makeText(OufeiPayActivity.this,
											"请输入充值卡数量", 11)
											.show();
								} else {
									Integer inputNum;
									try {
										inputNum = Integer.valueOf(edit
												.getText().toString());
									} catch (NumberFormatException e) {
										// Text that won't parse as an int becomes null, so the
										// range test below fails and the range toast is shown.
										inputNum = null;
									}
									if (inputNum != null && (inputNum >= min) && (inputNum <= max)) {
										et_pay_num
												.setText(new StringBuilder()
														.append("")
														.append(inputNum));
									} else {
										showToastInfo(
												OufeiPayActivity.this,
												"请选择" + min + "至" + max + "之间的数",
												Toast.LENGTH_SHORT);
									}
								}

							}
						});
		builder.show();

	}

	/**
	 * Choosing a type shows its name, records its id and requests that type's details.
	 */
	private void setDataGameListUi(final String[] types) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.msg_error_phoneNumber_not_match)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(types, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_pay_type.setText(types[which]);
						checkCardId = types_id[which];
						getDataGameDetail(checkCardId);
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Sets the action before startAction so the response lands in the OFKMDetailProduct branch of
	 * handleResult.
	 */
	private void getDataGameDetail(String cardid) {
		payInfo.setDoAction("OFKMDetailProduct");
		AddHashMap("cardid", cardid);
		startAction(getResources().getString(R.string.msg_error_net_failed),
				false);
	}

	/**
	 * Names are built in list order so the tapped index also indexes oufeiDetilInfos; nothing is
	 * shown for a null or empty list.
	 */
	private void setDataGameChildListUi(ArrayList<OufeiDetailInfo> totalList) {
		if (totalList != null && totalList.size() > 0) {
			gameChildList = new String[totalList.size()];
			for (int i = 0; i < totalList.size(); i++) {
				gameChildList[i] = totalList.get(i).getCardname();
			}

			new AlertDialog.Builder(this)
					.setTitle(R.string.msg_error_phoneNumber_not_match)
					.setIcon(android.R.drawable.ic_dialog_info)
					.setItems(gameChildList,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									oufeiDetilInfo = oufeiDetilInfos
											.get(which);
									et_pay_money.setText(gameChildList[which]);
									getGameNumList(oufeiDetilInfo);
									dialog.dismiss();
								}
							}).show();

		}
	}

	/**
	 * Splits the detail's amounts on commas into the count options, then clears the count field so
	 * a count must be chosen again for the new face value.
	 */
	private void getGameNumList(OufeiDetailInfo totalList) {

		// E.g. "1,2,5" gives three options; "10" without a comma gives the single option "10".
		if (totalList.getAmounts().contains(",")) {
			gameNumList = new String[totalList.getAmounts().split(",").length];
			String[] gameNum = totalList.getAmounts().split(",");

			for (int i = 0; i < gameNum.length; i++) {
				gameNumList[i] = gameNum[i];
			}
		} else {
			gameNumList = new String[1];
			gameNumList[0] = totalList.getAmounts();
		}

		// BtnNextClick treats an empty count with this exact hint as "no count chosen".
		et_pay_num.setText("");
		et_pay_num.setHint("请选择充值卡张数");
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {

		LogUtil.printInfo("Action : " + payInfo.getDoAction());

		// List response: the first product is shown and its details requested, which sets the
		// action to OFKMDetailProduct for the next response.
		if (payInfo.getDoAction().equals("OFKMListProduct")) {

			String jsonStr = mEXMLData.getJSONData();

			LogUtil.printInfo(jsonStr);
			OufeiInfoResponse oufeiListResponse = new OufeiInfoResponse();

			try {
				oufeiListResponse.parseResponse(jsonStr);
				oufeiListInfos = oufeiListResponse.getGameListInfo();
				if (oufeiListInfos != null && oufeiListInfos.size() > 0) {
					et_pay_type.setText(oufeiListInfos.get(0).getCardname());
					getDataGameDetail(oufeiListInfos.get(0).getCardid());
				}

			} catch (org.json.simple.parser.ParseException e) {
				e.printStackTrace();
				showToastInfo(OufeiPayActivity.this, "网络异常请重新获取",
						Toast.LENGTH_SHORT);
			}

		} else if (payInfo.getDoAction().equals("OFKMDetailProduct")) {
			String jsonStr = mEXMLData.getJSONData();

			LogUtil.printInfo(jsonStr);
			OufeiDetailResponse oufeiDetailResponse = new OufeiDetailResponse();

			try {

				oufeiDetailResponse.parseResponse(jsonStr);
				oufeiDetilInfos = oufeiDetailResponse.getGameDetilInfo();
				// The first detail is preselected so the next button can work without opening the
				// face-value dialog.
				if (oufeiDetilInfos != null && oufeiDetilInfos.size() > 0) {
					oufeiDetilInfo = oufeiDetilInfos.get(0);
					et_pay_money.setText(oufeiDetilInfos.get(0).getCardname());
					et_pay_num.setText(oufeiDetilInfos.get(0).getInnum());
					getGameNumList(oufeiDetilInfo);
				}

			} catch (org.json.simple.parser.ParseException e) {
				e.printStackTrace();
				showToastInfo(OufeiPayActivity.this, "网络异常请重新获取",
						Toast.LENGTH_SHORT);
			}

		} else if (payInfo.getDoAction().equals("OFKMOrderInfo")) {
			// Order-list response: a non-empty list opens the order chooser dialog.
			if (xmlData.getJSONData() != null) {
				OufeiOrderListResponse listResponse = new OufeiOrderListResponse();
				try {
					listResponse.parseResponse(xmlData.getJSONData());
					orderListInfos = listResponse.getOrderListInfos();

					Toast.makeText(this,
							"OrderListInfos : " + orderListInfos.size(),
							Toast.LENGTH_LONG).show();
					if (orderListInfos != null && orderListInfos.size() > 0) {
						showToastByOrder();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else if (payInfo.getDoAction().equals("OFKMOrderDetailInfo")) {
			Toast.makeText(this, "OFKMOrderDetailInfo", 11)
					.show();
			// Order-detail response: a non-empty list opens a dialog listing the detail entries.
			if (xmlData.getJSONData() != null) {
				OufeiOrderDetailResponse detailResponse = new OufeiOrderDetailResponse();
				try {
					detailResponse.parseResponse(xmlData.getJSONData());
					detailInfos = detailResponse.getOrderDetailInfos();

					Toast.makeText(this,
							"detailInfos : " + detailInfos.size(),
							11).show();

					if (detailInfos != null && detailInfos.size() > 0) {
						showDetailInfos();
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		}

	}

	private void showDetailInfos() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setAdapter(new OufeiDetailAdapter(detailInfos, this),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).show();
	}

	OufeiOrderListInfo info;

	/**
	 * Tapping an order stores it in info and requests that order's details.
	 */
	private void showToastByOrder() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.msg_error_phoneNumber_not_match)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setAdapter(new OufeiOrderListAdapter(orderListInfos, this),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								info = orderListInfos.get(which);
								sendRequest(info);

							}
						});
		builder.show();
	}

	// 发送请求 查看详细
	private void sendRequest(OufeiOrderListInfo info) {
		// Sets the action so the reply is handled by the OFKMOrderDetailInfo branch; the order's
		// track number, date and time identify it.
		payInfo.setDoAction("OFKMOrderDetailInfo");
		AddHashMap("biztrackno", info.getBizTrackNo());
		AddHashMap("ysdate", info.getYsdate());
		AddHashMap("ystime", info.getYstime());
		startAction(getResources().getString(R.string.msg_error_net_failed),
				false);
	}

	class EditOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Both the face-value label and its button open the face-value chooser; the two count
			// views open the count chooser.
			if (v.getId() == R.id.btn_pay_type
					|| v.getId() == R.id.et_pay_money) {

				setDataGameChildListUi(oufeiDetilInfos);
			} else if (v.getId() == R.id.tv_pay_num
					|| v.getId() == R.id.et_pay_num) {
				setDataGameNumListUi();
			}

		}

	}

	/**
	 * Checks in order that a detail is loaded, a face value is chosen, a count is chosen and the
	 * count does not exceed stock, and stops at the first failed check with a toast.
	 */
	class BtnNextClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (oufeiDetilInfo == null) {
				showToastInfo(OufeiPayActivity.this, "网络异常请重新获取",
						Toast.LENGTH_SHORT);
				return;
			}
			if (et_pay_money.getText().toString().equals("")
					|| et_pay_money.getText().toString().equals("请选择")) {
				showToastInfo(OufeiPayActivity.this, "请选择充值卡面值",
						Toast.LENGTH_SHORT);
				return;
			}

			// A count counts as missing only while the field is empty and still shows the prompt
			// hint set by getGameNumList.
			if ((et_pay_num.getText().toString().equals("") || et_pay_num
					.getText().toString() == null)
					&& (et_pay_num.getHint().toString()
							.equals("请选择充值卡张数"))) {
				showToastInfo(OufeiPayActivity.this, "请选择充值卡张数",
						Toast.LENGTH_SHORT);
				return;
			}
			int count = new Integer(et_pay_num.getText().toString());
			int innum = new Integer(oufeiDetilInfo.getInnum().toString());
			// innum is the stock from the detail response, e.g. choosing 6 cards with innum 5 is
			// refused.
			if (count > innum) {
				showToastInfo(OufeiPayActivity.this, "购买数量不能超过库存量",
						Toast.LENGTH_LONG);
				return;
			}

			// Any number that fails to parse in this block ends the click with a toast.
			try {
				// Order amount is face value times count, e.g. pervalue 100 and count 3 give 300,
				// passed to MoneyEncoder.EncodeFormat as the string "300".
				int mount = (Integer.valueOf(oufeiDetilInfo.getPervalue())
						* Integer.valueOf(et_pay_num.getText().toString()));

				payInfo.setDoAction("SubmitOrder");
				payInfo.setProductType(oufeiDetilInfo.getCardname());
				payInfo.setTransactAmount(MoneyEncoder.EncodeFormat("" + mount));
				payInfo.setMerchantId("0012000001");
				payInfo.setProductId("0000000000");

				payInfo.setOrderRemark(oufeiDetilInfo.getCardname());

				payInfo.setCardId(oufeiDetilInfo.getCardid());
				payInfo.setCardNum(et_pay_num.getText().toString());
				payInfo.setSubClassId(oufeiDetilInfo.getSubclassid());

				Intent intent = new Intent();
				intent.setClass(OufeiPayActivity.this,
						CommonPayMethodActivity.class);
				intent.putExtra("payInfo", payInfo);

				// payInfo carries every order field set above to the payment-method screen, which
				// is started with request code 0.
				startActivityForResult(intent, 0);
			} catch (Exception e) {
				e.printStackTrace();
				showToastInfo(OufeiPayActivity.this, "充值金额有误，请重新选择充值卡面值和张数",
						Toast.LENGTH_SHORT);
			}
		}

	}

}
