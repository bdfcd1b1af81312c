/*
 * Feeds a ListView of bound debit cards from a list of BankInfo. Each row shows an icon looked up
 * by bank id, the bank name, a masked card number and one status text. The owner can swap the list
 * through setBankInfoList, which does not notify the view, so the list redraws only when the
 * caller triggers it.
 */
package com.vallanor.impay.rapidcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.ui.yjqb.R;

import java.util.ArrayList;

/**
 * 已绑定借记卡列表：银行图标、银行名称、卡号（中间打星）、审核状态和默认卡标记。
 * 每行的 tag 是该行的 BankInfo，供“设为默认”和“解除绑定”读取。
 */
public class DebitCardListAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<BankInfo> bankInfoList;

	public DebitCardListAdapter(Context context, ArrayList<BankInfo> bankInfoList) {
		this.context = context;
		this.bankInfoList = bankInfoList;
	}

	public void setBankInfoList(ArrayList<BankInfo> bankInfoList) {
		this.bankInfoList = bankInfoList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives. getItem
		// and getView assume the list is non-null.
		return bankInfoList == null ? 0 : bankInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.debit_card_list_item, parent, false);
		}
		BankInfo bank = bankInfoList.get(position);
		// The tag is set on every bind, including recycled rows, so it always matches the card
		// currently shown.
		convertView.setTag(bank);
		// The background is set on each bind, so a recycled row shows white whatever colour its
		// view last had.
		convertView.findViewById(R.id.llsub).setBackgroundColor(context.getResources().getColor(R.color.WHITE));

		// Looks up a drawable named bank_ plus the bank id; for example, id "03" gives bank_03.
		// getIdentifier returns 0 when no such drawable exists, and the row then falls back to
		// bank_000.
		int icon = context.getResources().getIdentifier("bank_" + bank.getBankId(), "drawable", context.getPackageName());
		if (icon == 0) {
			icon = R.drawable.bank_000;
		}
		((ImageView) convertView.findViewById(R.id.iv_bank_icon)).setImageResource(icon);
		((TextView) convertView.findViewById(R.id.tv_bank_name)).setText(bank.getBankName());

		String accountNo = bank.getAccountNo() == null ? "" : bank.getAccountNo();
		// Numbers longer than 10 characters keep the first 6 and the last 4; for example,
		// 6222021234567890123 becomes 622202 **** 0123. Shorter numbers are shown whole, which
		// also keeps substring within range.
		if (accountNo.length() > 10) {
			accountNo = accountNo.substring(0, 6) + " **** " + accountNo.substring(accountNo.length() - 4);
		}
		((TextView) convertView.findViewById(R.id.tv_card_no)).setText(accountNo);

		String state;
		// isUse is checked before isDefault, so a default card that is under review or unusable
		// shows that status instead of the default mark. Any other case shows no text.
		if ("0".equals(bank.getIsUse())) {
			state = context.getString(R.string.cards_text_card_checking);
		} else if ("2".equals(bank.getIsUse())) {
			state = context.getString(R.string.cards_text_card_unusable);
		} else if ("1".equals(bank.getIsDefault())) {
			state = context.getString(R.string.cards_text_card_default);
		} else {
			state = "";
		}
		((TextView) convertView.findViewById(R.id.tv_card_state)).setText(state);
		return convertView;
	}
}
