/*
 * Requests the list of credit cards bound for card-free payment and shows each card as one text
 * row. onCreate sets action YeePay005 with the stored bound phone number and starts the request.
 * handleResult then parses the reply with CreditCardListInfoResponse and fills the ListView.
 */
package com.vallanor.impay.rapidcollection;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.yibao.CreditCardInfo;
import com.vallanor.impay.yibao.CreditCardListInfoResponse;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 极速付款查询：列出已通过认证、可用于极速付款（无卡支付）的信用卡（YeePay005）。
 */
public class QueryAuthCreditCardActivity extends BaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_query_auth_credit_card);
		initTitle(R.string.cards_title_auth_credit_card);
		initNetwork();
		listView = (ListView) findViewById(R.id.lv_auth_cards);

		payInfo.setDoAction("YeePay005");
		AddHashMap("mobileNo", mSettings.getString("BINDPHONENUM", ""));
		startAction(getResources().getString(R.string.yb_query_bounded_card_list), false);
	}

	@Override
	protected void onDestroy() {
		clear();
		super.onDestroy();
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
		CreditCardListInfoResponse response = new CreditCardListInfoResponse();
		try {
			response.parseResponse(xmlData.getJSONData());
		} catch (ParseException e) {
			// A parse failure shows the same message as having no cards and leaves the list as it
			// was.
			e.printStackTrace();
			showToast(getResources().getString(R.string.cards_msg_error_no_auth_card));
			return;
		}
		ArrayList<String> rows = new ArrayList<String>();
		for (CreditCardInfo card : response.getCreditCardInfos()) {
			String no = card.getCard() == null ? "" : card.getCard();
			// Only the last four characters are kept; for example, 4392260012345678 becomes ****
			// 5678. Numbers of four or fewer characters are shown as they are.
			if (no.length() > 4) {
				no = "**** " + no.substring(no.length() - 4);
			}
			rows.add(card.getBankname() + "  " + no + "  " + card.getName());
		}
		// An empty result still sets an empty adapter, which clears any rows shown earlier, in
		// addition to the toast.
		if (rows.isEmpty()) {
			showToast(getResources().getString(R.string.cards_msg_error_no_auth_card));
		}
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}
}
