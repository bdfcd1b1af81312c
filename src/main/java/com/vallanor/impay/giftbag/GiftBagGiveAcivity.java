/*
 * Collects a gift order and hands it to the payment screen. onCreate builds the gift choices from
 * R.array.gift and shows the first. Tapping the gift name or picture opens a chooser that replaces
 * giftBless. The next button validates the phone and amount, fills payInfo from the current
 * giftBless and the fields, then starts CommonPayMethodActivity.
 */
package com.vallanor.impay.giftbag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

/**
 * 送礼：填收礼人手机号与礼包金额，选一种礼物（R.array.gift），写祝福语，下一步到支付方式页。
 * 礼物序号（从 1 起）作为 orderRemark、祝福语作为 comment 随订单送出，即礼包的 giftpicid 与 sendworid。
 */
public class GiftBagGiveAcivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone;
	private EditText et_money;
	private EditText et_bless;
	private ImageView image_gift;
	private TextView tv_gift;

	private ArrayList<GiftBless> giftBlesses = new ArrayList<GiftBless>();
	/**
	 * Holds the currently selected gift. showGift sets it, and onCreate calls showGift with the
	 * first entry, so next sees a value unless the array is empty, in which case get(0) throws.
	 */
	private GiftBless giftBless;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_give);
		initTitle("送礼");
		initNetwork();
		initNotice("RedEnvelope");

		et_phone = (EditText) findViewById(R.id.give_phone);
		et_money = (EditText) findViewById(R.id.give_money);
		et_bless = (EditText) findViewById(R.id.give_bless);
		image_gift = (ImageView) findViewById(R.id.give_gift_image);
		tv_gift = (TextView) findViewById(R.id.give_gift_name);
		tv_gift.setOnClickListener(this);
		image_gift.setOnClickListener(this);
		findViewById(R.id.give_next).setOnClickListener(this);

		for (String item : getResources().getStringArray(R.array.gift)) {
			GiftBless bless = new GiftBless();
			// Each item is split on ":" and parts 1 and 2 are used, so an item needs at least
			// three parts; part 0 is ignored.
			bless.setIconName(item.split(":")[1]);
			bless.setName(item.split(":")[2]);
			// The type is the 1-based position, so the third item gets 3.
			bless.setType(giftBlesses.size() + 1);
			giftBlesses.add(bless);
		}
		showGift(giftBlesses.get(0));
	}

	private void showGift(GiftBless bless) {
		giftBless = bless;
		tv_gift.setText(bless.getName());
		// The icon name is resolved as a drawable of this package at runtime; getIdentifier
		// returns 0 for an unknown name.
		image_gift.setImageResource(getResources().getIdentifier(bless.getIconName(), "drawable", getPackageName()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.give_next) {
			next();
			return;
		}
		// Any click other than the next button opens the chooser; only the name and the picture
		// are registered. Names are rebuilt in list order each time, so which indexes giftBlesses
		// directly.
		String[] names = new String[giftBlesses.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = giftBlesses.get(i).getName();
		}
		new AlertDialog.Builder(this).setTitle("选择礼物").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showGift(giftBlesses.get(which));
			}
		}).show();
	}

	private void next() {
		String phone = et_phone.getText().toString().trim();
		String money = et_money.getText().toString().trim();
		// Only the length is checked, so any 11 characters pass.
		if (phone.length() != 11) {
			showToastInfo(this, "请输入正确的收礼人手机号", 0);
			return;
		}
		double amount;
		// Unparseable text counts as 0, so blank input, "abc" and "-5" all reach the amount toast,
		// while "0.01" passes.
		try {
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			showToastInfo(this, "请输入礼包金额", 0);
			return;
		}
		payInfo.setDoAction("SubmitOrder");
		payInfo.setProductType("免费礼包");
		// The trimmed text, not the parsed double, is what MoneyEncoder.EncodeFormat receives.
		payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(money));
		payInfo.setMerchantId("0002000007");
		payInfo.setProductId("0000000005");
		// The recipient's phone travels as the order description, the gift's 1-based type as the
		// remark, and the trimmed wish text as the comment.
		payInfo.setOrderDesc(phone);
		payInfo.setOrderRemark(Integer.toString(giftBless.getType()));
		payInfo.setComment(et_bless.getText().toString().trim());

		Intent intent = new Intent(this, CommonPayMethodActivity.class);
		intent.putExtra("payInfo", payInfo);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 128：支付流程结束
		if (resultCode == 128) {
			setResult(128);
			finish();
		}
		// The base class still receives every result, including 128.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void handleResult(EpaymentXMLData xmlData) {
	}
}
