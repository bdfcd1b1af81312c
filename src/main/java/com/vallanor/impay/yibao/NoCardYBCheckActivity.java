/*
 * Lets the user choose how to pay an order. initUI asks the server for the user's bound cards as
 * YeePay005, then preselects the first one and fills BoundCardAdapter, whose rows can each unbind
 * their card as YeePay007. The screen switches between a main panel and the card list by changing
 * view visibility, and the chosen card is kept in checkedBoundCard. Confirming with a bound card
 * requests the order as YeePay002 and opens NoCardPayYBConfirmActivity, while the add-card path
 * opens NoCardPayYBCardCheckActivity. Each request stores its action in payInfo, and handleResult
 * branches on it.
 */
package com.vallanor.impay.yibao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.simple.parser.ParseException;

public class NoCardYBCheckActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private LinearLayout ll_into_iv_close;
	private TextView tv_add_new_card;
	private Button btn_confirm;
	private LinearLayout ll_ib_into_credit_list;
	private ListView card_list;
	private LinearLayout ll_add_old_card;
	
	private TextView tv_title;
	private LinearLayout ll_bounded_card_Container;
	private LinearLayout ll_bottom_confirm;
	private TextView tv_card_name;

	
	/**
	 * Zero until a click. The R.id.btn_cancel case acts only when it is 2, which the
	 * R.id.ll_bounded_card_Container case sets, and the value stays set across later clicks.
	 */
	private int tag;
	/**
	 * Starts empty in initUI and is replaced by the YeePay005 result; the adapter reads this field
	 * on every call, so reassigning it lets the list see new data after notifyDataSetChanged.
	 */
	private ArrayList<CreditCardInfo> creditCardInfos;
	private BoundCardAdapter boundCardAdapter;
	private int mPosition; //要解绑的信用卡在listview中的位置
	/**
	 * Card sent with YeePay002 and passed to the confirm screen; it is null before the list
	 * arrives, when the list is empty, or after the selected card is unbound.
	 */
	private CreditCardInfo checkedBoundCard;
	/**
	 * Row whose close view was tapped; its bind id goes out with YeePay007.
	 */
	private CreditCardInfo unBoundCard;
	private static final String TAG = "NoCardYBCheckActivity";
	/**
	 * Taken from the launching intent and forwarded unchanged to both child screens.
	 */
	private String nocard_phone;
	
	class BoundCardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return creditCardInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return creditCardInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles row views with a ViewHolder kept in the view's tag, so each inflated row looks
		 * up its views only once. The close listener is set again on every bind, so a recycled row
		 * always carries the position it currently shows.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.dg_credit_card_choose_card, null);
				convertView.setTag(viewHolder);

				viewHolder.tv_card_name = (TextView) convertView.findViewById(R.id.ll_add_old_card);
				viewHolder.ll_into_credit_close = (LinearLayout) convertView.findViewById(R.id.card_list);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.tv_card_name.setText(creditCardInfos.get(position).getBankname());

			viewHolder.ll_into_credit_close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						payInfo.setDoAction("YeePay007");
						unBoundCard = creditCardInfos.get(position);
						AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
						AddHashMap("idNumber", unBoundCard.getBindid());
						startAction(getResources().getString(com.vallanor.impay.ui.zhizunbao.R.string.yb_do_unbound_card), false);
						// Stored only after startAction returns; the YeePay007 success dialog
						// later removes this index from the list.
						mPosition = position;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView tv_card_name;
			private LinearLayout ll_into_credit_close;
		}
	}
	
	
	/**
	 * Branches on the action stored before the request. For YeePay002 and YeePay007, a blank
	 * RESULT or one other than "0000" leaves the screen unchanged with no message.
	 */
	@Override
	protected void handleResult(EpaymentXMLData data) {

		System.out.println(data.getJSONData());

		if (payInfo.getDoAction().equals("YeePay005")) {
			CreditCardListInfoResponse response=new CreditCardListInfoResponse();
			try {
				response.parseResponse(data.getJSONData());
				creditCardInfos=response.getCreditCardInfos();
				// An empty list leaves ll_add_old_card hidden and no card selected, so confirming
				// with tag 2 then toasts that there is no bound card.
				if (creditCardInfos.size()!=0) {
					checkedBoundCard=creditCardInfos.get(0);
					ll_add_old_card.setVisibility(View.VISIBLE);
					Log.d(TAG, "YeePay005-->"+checkedBoundCard.getBankname());
					tv_card_name.setText(checkedBoundCard.getBankname());
					// The adapter and item listener are attached only here, once a non-empty list
					// arrives.
					card_list.setAdapter(boundCardAdapter);
					card_list.setOnItemClickListener(this);
					boundCardAdapter.notifyDataSetChanged();						
				}
				
			} catch (ParseException e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
			}
		} else if (payInfo.getDoAction().equals("YeePay002")) {

			try
			{
				JSONObject jsonObject = new JSONObject(data.getJSONData());
				JSONObject resultBean = jsonObject.getJSONObject("resultBean");
				String RESULT = resultBean.getString("RESULT");
				
				if (!StringUtil.isBlank(RESULT)) {
					if (RESULT.equals("0000")) {
						Bundle args = new Bundle();
						args.putSerializable("checkedBoundCard", checkedBoundCard);
						args.putBoolean("isNewCard", false);
						// The order id and amount from the reply overwrite payInfo before it is
						// passed on, so the confirm screen shows and sends the server's values.
						payInfo.setOrderId(resultBean.getString("orderId"));
						payInfo.setTransactAmount(resultBean.getString("orderAmt"));
						args.putSerializable("payInfo", payInfo);
						args.putString("nocard_phone", nocard_phone);
						args.putString("blesstype", "2");//已绑卡支付
						Intent intent = new Intent(this, NoCardPayYBConfirmActivity.class);
						intent.putExtras(args);
						// Request code 0 ties this to onActivityResult, which closes this screen
						// when the payment returns RESULT_OK.
						startActivityForResult(intent, 0);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
			}			
		} else if (payInfo.getDoAction().equals("YeePay007")) {
			try {
				JSONObject jsonObject = new JSONObject(data.getJSONData());
				JSONObject resultBeanJson = jsonObject.getJSONObject("resultBean");

				if (!StringUtil.isBlank(resultBeanJson.getString("RESULT"))) {
					if (resultBeanJson.getString("RESULT").equals("0000")) {
						new AlertDialog.Builder(this).setTitle("提示")
								.setMessage(resultBeanJson.getString("RESULT_MSG"))
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										// remove(int) returns the removed card, and the identity
										// comparison clears the selection and resets the label
										// only if that card was the selected one. Example: with
										// cards A, B, C, A selected and mPosition 0, A goes and
										// the selection is cleared; with mPosition 2, only C goes
										// and A stays selected.
										if (creditCardInfos.remove(mPosition) == checkedBoundCard) {
											checkedBoundCard = null;
											tv_card_name.setText("使用已绑定的卡");
										}
										boundCardAdapter.notifyDataSetChanged();
										// With no cards left, the list panel is swapped back for
										// the main panel.
										if (creditCardInfos.size()==0) {
											tv_title.setText("请选择支付卡");
											ll_into_iv_close.setVisibility(View.VISIBLE);
											ll_bottom_confirm.setVisibility(View.VISIBLE);
											ll_bounded_card_Container.setVisibility(View.VISIBLE);
											card_list.setVisibility(View.GONE);
											tv_card_name.setText("使用已绑定的卡");											
										}
									}
								}).show();

					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				showToast(getResources().getString(R.string.msg_error_bank_pwd_not_match));
			}			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView, since Android throws if a feature
		// is requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dg_check_credit_card);

		// Makes the window full width, with its height wrapped to its content.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// initNetwork comes first because initUI already sends the YeePay005 request.
		initNetwork();
		initUI();
	}

	public void initUI() {

		payInfo = (PayInfo) getIntent().getSerializableExtra("payInfo");
		nocard_phone=getIntent().getStringExtra("nocard_phone");
		ll_into_iv_close = (LinearLayout) findViewById(R.id.tv_yb_title);
		tv_add_new_card = (TextView) findViewById(R.id.ll_ib_into_credit_list);
		btn_confirm = (Button) findViewById(R.id.btn_cancel);
		ll_ib_into_credit_list = (LinearLayout) findViewById(R.id.tv_card_name);
		card_list = (ListView) findViewById(R.id.ll_bottom_confirm);
		ll_add_old_card = (LinearLayout) findViewById(R.id.ll_bounded_card_Container);
		
		tv_title = (TextView) findViewById(R.id.tv_msg);
		ll_bounded_card_Container = (LinearLayout) findViewById(R.id.iv_line);
		ll_bottom_confirm = (LinearLayout) findViewById(R.id.tv_add_new_card);
		tv_card_name = (TextView) findViewById(R.id.ll_add_old_card);

		ll_into_iv_close.setOnClickListener(this);
		tv_add_new_card.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		ll_ib_into_credit_list.setOnClickListener(this);
		ll_add_old_card.setOnClickListener(this);

		ll_add_old_card.setVisibility(View.GONE);
		ll_into_iv_close.setVisibility(View.VISIBLE);
		ll_bottom_confirm.setVisibility(View.VISIBLE);
		ll_bounded_card_Container.setVisibility(View.VISIBLE);
		card_list.setVisibility(View.GONE);

		// The list and adapter must exist before the reply arrives, since handleResult and onClick
		// read them.
		creditCardInfos = new ArrayList<CreditCardInfo>();
		boundCardAdapter = new BoundCardAdapter();
		

		try {
			payInfo.setDoAction("YeePay005");
			AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
			startAction(getResources().getString(com.vallanor.impay.ui.zhizunbao.R.string.yb_query_bounded_card_list), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yb_title:
			finish();
			// The slide-out exit animation is applied right after finish.
			overridePendingTransition(0, R.anim.push_bottom_out);
			break;
		case R.id.ll_bounded_card_Container:
			tag = 2;
			break;
		case R.id.ll_ib_into_credit_list:
			tag = 1;
			if (tag == 1) { // 1: 添加新卡
				// The add-card screen gets payInfo and nocard_phone, and its RESULT_OK is handled
				// in onActivityResult in the same way as the confirm screen's.
				Intent intent = new Intent();
				intent.putExtra("title", "添加新卡");
				intent.putExtra("payInfo", payInfo);
				Log.d(TAG, "payInfo.money: "+payInfo.getTransactAmount());
				Log.d(TAG, "payInfo.realMoney: "+payInfo.getRealAmt());
				intent.putExtra("nocard_phone",nocard_phone);
				intent.setClass(this, NoCardPayYBCardCheckActivity.class);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.btn_cancel:
			if (tag == 2) {
				try {
					// YeePay002 is sent only with tag 2 and a selected card, carrying that card's
					// bind id as idNumber; handling the reply opens the confirm screen.
					if (checkedBoundCard!=null) {
						payInfo.setDoAction("YeePay002");
						AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
						AddHashMap("orderAmt",MoneyEncoder.decode2UnitFen(payInfo.getTransactAmount()));
						Log.d(TAG, "payInfo.money: "+payInfo.getTransactAmount());
						Log.d(TAG, "payInfo.realMoney: "+payInfo.getRealAmt());
						AddHashMap("orderId", payInfo.getOrderId());
						AddHashMap("idNumber", checkedBoundCard.getBindid());
						startAction(getResources().getString(R.string.xlistview_header_last_time), false);						
					}  else {
						showToast("您没有绑定过的信用卡!");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_card_name:
			// Shows the card list in place of the main panel; with no cards it only toasts.
			if (creditCardInfos.size()!=0) {
				tv_title.setText("更换支付卡");
				ll_into_iv_close.setVisibility(View.GONE);
				ll_bottom_confirm.setVisibility(View.GONE);
				ll_bounded_card_Container.setVisibility(View.GONE);
				card_list.setVisibility(View.VISIBLE);				
			} else {
				showToast("您没有绑定过的信用卡!");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Makes the tapped card the selection and swaps back to the main panel with its bank name
	 * shown.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		checkedBoundCard=creditCardInfos.get(position);
		tv_title.setText("请选择支付卡");
		ll_into_iv_close.setVisibility(View.VISIBLE);
		ll_bottom_confirm.setVisibility(View.VISIBLE);
		ll_bounded_card_Container.setVisibility(View.VISIBLE);
		card_list.setVisibility(View.GONE);
		tv_card_name.setText(checkedBoundCard.getBankname());
		Log.d(TAG, "onItemClick-->"+checkedBoundCard.getBankname());
	}
	
	/**
	 * Both children are started with request code 0, so RESULT_OK from either one closes this
	 * screen and passes RESULT_OK on; other results keep it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==0&&resultCode==RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
