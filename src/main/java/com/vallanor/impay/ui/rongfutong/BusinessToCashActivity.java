/*
 * Runs a withdrawal screen: it shows the withdrawable and fast-withdrawable amounts passed in by
 * the caller, lets the user pick a payout card and a withdrawal type, checks the typed amount, and
 * hands a JFPalCash order to CommonPayOrderActivity. Card choice goes through the base class's
 * network action. A GetBankCardList request comes back through handleResult, which opens
 * RecvBankListActivity, and that screen's RESULT_OK reply fills bank and the three card text
 * views. The next button checks the amount in a fixed order and may rewrite the amount field as
 * formatted money; the posted amount is then read from that rewritten text. A result code of 128
 * from a child screen is passed to this screen's caller, and this screen closes too.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class BusinessToCashActivity extends BaseActivity {
    private Button btn_next;
    private EditText et_password;
    private EditText et_btcAmount;
    private TextView tv_realName;
    private TextView tv_phoneNumber;
    private TextView tv_btcAmount;
    private TextView tv_bank_can_kuai_money;
    private TextView tv_bankName;
    private TextView tv_bankProvinceCity;
    private TextView tv_bankAccount;
    private TextView tv_btc_type;
    /**
     * Amount text exactly as typed, captured on each press of next before the field is rewritten.
     */
    private String btcAmount;
    /**
     * Withdrawable amount from the launching intent, in hundredths of the unit the user types,
     * since the over-limit check multiplies it by 0.01.
     */
    private String cashAmt;
    /**
     * Labels for the type dialog; the chosen index becomes cashType, so index 0 matches the
     * default type "0".
     */
    private String[] cashTypeNames = { "普通提现(免手续费)", "快速提现"};
    private ButtonOnClickListener listener_btn = null;

    /**
     * Payout card; it starts from the intent's "bank" extra and is replaced by a pick from the
     * bank list. While it is null, pressing next fetches the card list instead of placing an
     * order.
     */
    private BankInfo bank = null;
    /**
     * Withdrawal type as a string index into cashTypeNames; only "0" gets the 50000 single-order
     * cap, and the value is sent along with the order.
     */
    private String cashType = "0";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with data means a card was picked in RecvBankListActivity, so the card views
        // are refilled from the new card.
        if(resultCode == RESULT_OK) {
            if(data != null) {
                bank = (BankInfo)data.getSerializableExtra("bank");
                tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), bank.getBankName()));
                tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_pay_amount), bank.getBankProvince(), bank.getBankCity()));
                tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), bank.getLastNo()));
            }
        } else if(resultCode == 128) {
            setResult(128);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_to_cash);

        initTitle(R.string.title_card_bind);
        initNetwork();
        initNotice("");

        listener_btn = new ButtonOnClickListener();

        // cashAmt is kept for the limit check, while fastAmt is only displayed.
        cashAmt = getIntent().getStringExtra("cashAmt");
        tv_realName = (TextView) findViewById(R.id.linearLayout5);
        tv_realName.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), getIntent().getStringExtra("realName")));

        tv_phoneNumber = (TextView) findViewById(R.id.textView2);
        tv_phoneNumber.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), mSettings.getString("BINDPHONENUM", "")));
        tv_btcAmount = (TextView) findViewById(R.id.view6);
        tv_btcAmount.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), MoneyEncoder.decodeFormat(getIntent().getStringExtra("cashAmt"))));
        tv_bank_can_kuai_money = (TextView) findViewById(R.id.textView8);
        tv_bank_can_kuai_money.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), MoneyEncoder.decodeFormat(getIntent().getStringExtra("fastAmt"))));

        tv_bankName = (TextView) findViewById(R.id.textView4);
        // The card fields start with empty arguments, so the formatted labels show even before a
        // card is known.
        tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), ""));
        tv_bankProvinceCity = (TextView) findViewById(R.id.relativeLayout6);
        tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_pay_amount), "", ""));
        tv_bankAccount = (TextView) findViewById(R.id.textView6);
        tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), ""));

        // Tapping any card field starts a card-list fetch, the same as pressing next without a
        // card.
        tv_bankName.setOnClickListener(listener_btn);
        tv_bankProvinceCity.setOnClickListener(listener_btn);
        tv_bankAccount.setOnClickListener(listener_btn);

        tv_btc_type = (TextView) findViewById(R.id.relativeLayout8);

        // Both of these views open the withdrawal-type dialog.
        findViewById(R.id.et_amount).setOnClickListener(listener_btn);
        findViewById(R.id.tv_btc_type).setOnClickListener(listener_btn);

        et_btcAmount = (EditText) findViewById(R.id.tv_bank_can_kuai_money);

        btn_next = (Button) findViewById(R.id.moneyTv);
        btn_next.setOnClickListener(listener_btn);

        // A card supplied by the intent replaces the empty labels, so the user can go straight to
        // next.
        bank = (BankInfo) getIntent().getSerializableExtra("bank");

        if(bank != null) {
            LogUtil.printInfo("card index=" + bank.getCardIdx());

            tv_bankName.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), bank.getBankName()));
            tv_bankProvinceCity.setText(MessageFormat.format(getResources().getString(R.string.text_pay_amount), bank.getBankProvince(), bank.getBankCity()));
            tv_bankAccount.setText(MessageFormat.format(getResources().getString(R.string.text_pay_balance), bank.getAccountNo()));
        }
    }

    @Override
    protected void onDestroy() {
        clear();
        listener_btn =null;
        super.onDestroy();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // This screen's code starts only GetBankCardList, so each result here is a card list
        // handed to the picker; the picker's reply lands in onActivityResult.
        Intent it = new Intent(BusinessToCashActivity.this, RecvBankListActivity.class);
        it.putExtra("bankInfo", xmlData.getCardInfoList());
        startActivityForResult(it, 0);
    }

    /**
     * Dispatches on the clicked view id: the card fields fetch the card list, the next button
     * checks and submits, and the type views open the type dialog.
     */
    class ButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.textView4 || v.getId() == R.id.relativeLayout6 || v.getId() == R.id.textView6) {
                payInfo.setDoAction("GetBankCardList");
                startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
            } else if (v.getId() == R.id.moneyTv) {
                try {
                    // Each failed check below shows a toast and returns before payInfo is touched.
                    btcAmount = et_btcAmount.getText().toString();
                    if (btcAmount.length() == 0) {
                        showToastInfo(BusinessToCashActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
                                getResources().getString(R.string.hint_card_id)), Toast.LENGTH_SHORT);
                        return;
                    }
                    // A leading dot such as ".5" is rejected before any parsing.
                    if (btcAmount.startsWith(".")) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_card_password), Toast.LENGTH_SHORT);
                        return;
                    }
                    // A lone currency sign has no digits to parse.
                    if (btcAmount.length() == 1 && btcAmount
                            .equals("￥")) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_card_password), Toast.LENGTH_SHORT);
                        return;
                    }
                    //超过可提现金额提示
                    double cmp = Double.valueOf(cashAmt) * 0.01;
                    // The typed amount is stripped of ￥ and commas before the comparison. For
                    // example, cashAmt "123456" gives 1234.56, so typing "1,300" (1300) is
                    // refused.
                    if(cmp < Double.valueOf(btcAmount.replace("￥", "").replace(",", ""))) {
                        showToastInfo(BusinessToCashActivity.this, getString(R.string.msg_error_sdk_format_error), Toast.LENGTH_SHORT);
                        return;
                    }
                    //大于最大金额提示
                    if(!btcAmount.contains("￥")){
                        if(Double.valueOf(btcAmount) > 200000){
                            showToastInfo(BusinessToCashActivity.this, getString(R.string.msg_error_not_support_pay), Toast.LENGTH_SHORT);
                            return;
                        }
                    }else{
                        if(Double.valueOf(MoneyEncoder.CleanFormat(btcAmount)) > 200000){
                            showToastInfo(BusinessToCashActivity.this, getString(R.string.msg_error_not_support_pay), Toast.LENGTH_SHORT);
                            return;
                        }
                    }

                    // With no dot, indexOf returns -1 and the test fails for any non-empty text,
                    // so only a trailing dot is caught: "12." has its dot at index 2, which equals
                    // length - 1.
                    if (btcAmount.indexOf(".") >= btcAmount.length() - 1) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_card_password), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Text such as "￥1,000", with currency and grouping but no decimals, is
                    // refused instead of being reformatted.
                    if (btcAmount.contains("￥") && btcAmount.contains(",") && !btcAmount.contains(".")) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_card_password), Toast.LENGTH_SHORT);
                        return;
                    }

                    // Any text not already carrying ￥, a comma and a dot is normalised into the
                    // field, for example "1000" or "￥5.00". After this step the field, not
                    // btcAmount, holds the amount that gets posted.
                    if (!(btcAmount.contains("￥") && btcAmount.contains(",") && btcAmount.contains("."))) {
                        et_btcAmount.setText(MoneyEncoder.EncodeFormat(MoneyEncoder.decode2UnitYuan(btcAmount)));
                    }
                    // This compares the rewritten field, not the text as typed.
                    if (et_btcAmount.getText().toString().equals("￥0.00")) {
                        showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.msg_error_fill_userinfo), Toast.LENGTH_SHORT);
                        return;
                    }
                    // Type "0" caps a single withdrawal at 50000, matching the hint set by the
                    // type dialog; this check reads btcAmount, the text as typed.
                    if(cashType.equals("0")) {
                        if (!btcAmount.contains("￥")) {
                            if (Double.valueOf(btcAmount) > 50000) {
                                showToast(getString(com.vallanor.impay.ui.zhizunbao.R.string.hint_speed_payment));
                                return;
                            }
                        } else {
                            if (Double.valueOf(MoneyEncoder.CleanFormat(btcAmount)) > 50000) {
                                showToast(getString(com.vallanor.impay.ui.zhizunbao.R.string.hint_speed_payment));
                                return;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any parse failure lands here, for example "abc", or a missing cashAmt extra
                    // making Double.valueOf(null) throw; the press then ends with a toast.
                    e.printStackTrace();
                    showToastInfo(BusinessToCashActivity.this, getResources().getString(R.string.hint_card_id), Toast.LENGTH_SHORT);
                    return;
                }

                // Without a card, the checked amount stays in the field and the card list is
                // fetched; the user presses next again after picking a card.
                if (bank == null) {
                    payInfo.setDoAction("GetBankCardList");
                    startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
                    return;
                }

                try {
                    payInfo.setDoAction("JFPalCash");
                    payInfo.setProductType("手机号提款");
                    payInfo.setCardIdx(bank.getCardIdx());
                    payInfo.setCardId(bank.getAccountNo());
                    // The posted amount is read back from the rewritten field and passed through
                    // decode2UnitFen before encodeToPost.
                    payInfo.setTransactAmount(MoneyEncoder.encodeToPost(MoneyEncoder.decode2UnitFen(et_btcAmount.getText().toString())));
                    // The order description reuses the phone number already held in payInfo.
                    payInfo.setOrderDesc(payInfo.getPhoneNum());

                    Intent intent = new Intent();
                    intent.setClass(BusinessToCashActivity.this, CommonPayOrderActivity.class);
                    intent.putExtra("payInfo", payInfo);
                    intent.putExtra("cashType", cashType);
                    // A 128 result from the order screen reaches onActivityResult and closes this
                    // screen.
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if(v.getId() == R.id.et_amount || v.getId() == R.id.tv_btc_type){
                new AlertDialog.Builder(BusinessToCashActivity.this)
                        .setTitle(R.string.msg_error_phoneNumber_not_match)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setItems(
                                cashTypeNames,
                                new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        tv_btc_type.setText(cashTypeNames[which]);
                                        // The dialog index becomes cashType as a string, so the
                                        // order of cashTypeNames fixes the type code sent with the
                                        // order.
                                        cashType = "" + which;
                                        if(which == 0){
                                            et_btcAmount.setHint("单笔限额5万");
                                        } else if(which == 1){
                                            et_btcAmount.setHint("提现金额");
                                        }
                                    }
                                }).show();
            }
        }
    }
}
