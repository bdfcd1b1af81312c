/*
 * Shows the user's bound cards as rows and returns the one tapped to the caller. onCreate sends a
 * GetUserCardList request, and handleResult passes the reply to updateCardInfoListData, which
 * builds one row per card plus one extra last row. Tapping a row puts cardInfo on the launching
 * intent and finishes with RESULT_OK. The add button opens CardBindActivity, whose OK result
 * carries a new card-list string that rebuilds the rows. Result code 128 from a child is passed
 * up, and this screen closes as well.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.protocol.CardInfoListResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * Description: 通用 绑定卡 列表
 */
public class CommonPayCardListActivity extends BaseActivity
{

	private LayoutInflater layoutInflater;

	private final ArrayList<View> cardInfoViews = new ArrayList<View>();

	private LinearLayout cardInfoLayout = null;

	private Button mBtnAdd;

	/**
	 * After updateCardInfoListData this is the card count plus one, so cardNum - 1 is the index of
	 * the extra last row.
	 */
	private int cardNum = 0;

	private ArrayList<CardInfo> cardInfoList;

	private final int lastIndex = 0;

	/** 监听 卡片选择、添加银行卡 按钮的 点击事件 */
	private ButtonOnClickListener listener_btn = null;

	/**
	 * Created in onCreate and reused for each balance reply.
	 */
	private CardInfo resultInfo = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// RESULT_OK with data carries a new card-list payload under cardInfo, read as a string and
		// rebuilt in place. 128 is passed on to this screen's own caller before finishing.
		switch (resultCode)
		{
		case RESULT_OK:
			if (data != null)
			{
				updateCardInfoListData(data.getExtras().getString("cardInfo"));
			}
			break;
		case 128:
			setResult(128);
			finish();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy()
	{
		isRunning = false;
		if (cardInfoViews != null)
		{
			cardInfoViews.clear();
		}
		if (cardInfoList != null)
		{
			for (CardInfo cards : cardInfoList)
			{
				if (cards != null)
				{
					cards.clear();
				}
			}
			cardInfoList.clear();
		}
		listener_btn = null;

		if (payInfo != null)
		{
			payInfo.clear();
		}
		payInfo = null;

		super.onDestroy();
	}

	/**
	 * 监听 卡片选择、添加银行卡 按钮的 点击事件
	 */
	class ButtonOnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{

			// The name text and its radio button both carry the row index as tag, so either one
			// selects the row.
			if (v.getId() == R.id.tvcl_cardname || v.getId() == R.id.lineaerLayout1)
			{
				// 选择 银行卡，最后一项为其他
				int index = (Integer) v.getTag();

				Intent it = getIntent();
				// The extra last row returns a new CardInfo with only its alias set, and any other
				// index returns that card from cardInfoList. Example: with 2 cards cardNum ends at
				// 3, so tapping index 2 picks the extra row.
				if (index == cardNum - 1)
				{
					CardInfo card = new CardInfo();
					card.setCardAliasName(getResources().getString(
							R.string.text_city));
					it.putExtra("cardInfo", card);
				}
				else
				{
					it.putExtra("cardInfo", cardInfoList.get(index));
				}
				// The result goes back on this activity's own launching intent, so any extras
				// passed in are returned alongside cardInfo.
				setResult(RESULT_OK, it);
				finish();

			}
			else if (v.getId() == R.id.shareBtn)
			{
				// 添加 银行卡
				Intent intent = new Intent();
				intent.setClass(CommonPayCardListActivity.this,
						CardBindActivity.class);
				// Uses the button's view ID as request code; onActivityResult switches only on
				// resultCode.
				startActivityForResult(intent, v.getId());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_list);
		initTitle(R.string.title_im_pay_mobile);
		initNetwork();

		resultInfo = new CardInfo();

		listener_btn = new ButtonOnClickListener();

		// The action and the mobileNo parameter must be set before startAction below, and
		// handleResult later branches on this action name.
		payInfo.setDoAction("GetUserCardList");
		AddHashMap("mobileNo", payInfo.getPhoneNum());

		mBtnAdd = (Button) findViewById(R.id.shareBtn);
		mBtnAdd.setOnClickListener(listener_btn);
		mBtnAdd.setText(R.string.button_transfer);

		cardInfoLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
		cardInfoLayout.setVisibility(View.GONE);

		startAction(
				getResources()
						.getString(R.string.msg_wait_to_check_guarantee), false);

	}

	private void updateCardInfoListData(String resultStr)
	{
		if (cardInfoList != null)
		{
			cardInfoList.clear();
		}

		CardInfoListResponse capre = new CardInfoListResponse();
		capre.parserCardInfoList(resultStr);
		cardInfoList = capre.getCardList();
		cardNum = capre.getCardCount();

		cardInfoLayout.setVisibility(View.VISIBLE);
		layoutInflater = getLayoutInflater();
		cardInfoLayout.removeAllViews();

		// Runs cardNum + 1 times: rows 0 to cardNum - 1 show alias plus card ID, and the row at
		// index cardNum gets the fixed text_city label.
		for (int i = 0; i <= cardNum; i++)
		{
			View cardInfoView = layoutInflater.inflate(R.layout.card_info, null);
			cardInfoViews.add(cardInfoView);

			TextView cardInfo_name = (TextView) cardInfoView
					.findViewById(R.id.lineaerLayout1);

			if (i < cardNum)
			{
				cardInfo_name.setText(cardInfoList.get(i).getCardAliasName()
						+ cardInfoList.get(i).getCardId());
			}
			else
			{
				cardInfo_name.setText(getResources().getString(R.string.text_city));
			}
			cardInfo_name.setTag(Integer.valueOf(i));
			cardInfo_name.setOnClickListener(listener_btn);

			RadioButton cardInfo_btn_drop = (RadioButton) cardInfoView
					.findViewById(R.id.tvcl_cardname);
			cardInfo_btn_drop.setOnClickListener(listener_btn);
			cardInfo_btn_drop.setTag(Integer.valueOf(i));

			((RelativeLayout) cardInfoView
					.findViewById(R.id.tv_car_rental_departure_time))
					.setVisibility(View.GONE);

			cardInfoLayout.addView(cardInfoView,
					new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		// Counts the extra row, so the click handler's cardNum - 1 test finds it.
		cardNum++;
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{
		if (payInfo.getDoAction().equals("GetUserCardList"))
		{
			updateCardInfoListData(xmlData.getCardInfoList());

			LogUtil.printInfo("isRunning = false");
			isRunning = false;

		}
		else if (payInfo.getDoAction().equals("UserCardBalanceEnquiry"))
		{
			Intent intent = new Intent();
			intent.setClass(this, CardBalanceActivity.class);
			// Fills the reused resultInfo from the first card in the list plus the reply's name
			// and balance, then opens CardBalanceActivity with it.
			resultInfo.setCardId(cardInfoList.get(0).getCardId());
			resultInfo.setCardAliasName(xmlData.getName());
			resultInfo.setCardBalance(xmlData.getBalanceValue());
			intent.putExtra("cardInfo", resultInfo);
			startActivity(intent);
			isRunning = false;

		}
		else if (payInfo.getDoAction().equals("UserCardUnBind"))
		{
			// After an unbind, and for any unmatched action, the list is requested again so the
			// rows reflect the server's current cards.
			isRunning = false;
			payInfo.setDoAction("GetUserCardList");
			startAction(
					getResources().getString(
							R.string.msg_wait_to_query_royalty), false);
		}
		else
		{
			isRunning = false;
			payInfo.setDoAction("GetUserCardList");
			startAction(
					getResources().getString(
							R.string.msg_wait_to_query_royalty), false);
		}
	}

}
