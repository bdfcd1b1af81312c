/*
 * Lists the user's bound bank cards for one binding type and sends a tap on a card, or on the add
 * button, to the screen for that type. onCreate reads the type and an optional JSON card list from
 * the intent, draws the rows with setBankUI and sets the labels. onRestart, and handleResult after
 * any action other than the list query, send a GetBankCardList2 request through the inherited
 * payInfo, AddHashMap and startAction; the list response comes back through handleResult and is
 * redrawn. A long press asks to confirm and then sends BankCardUnBind, and the flag field makes
 * the next list refresh show a toast. Rows find their card through view tags that hold indices
 * into bankInfoList.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.BankInfo;
import com.vallanor.impay.protocol.BankQueryResponseMessage;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

public class RecvBankListActivity extends BaseActivity {
    private LinearLayout    container;
    private Button btn_add;
    /**
     * Holds the cards of the last parsed response in row order, so a row's tag index reads its
     * card directly; it is cleared and refilled on each setBankUI call.
     */
    private ArrayList<BankInfo> bankInfoList = new ArrayList<BankInfo>();
    /**
     * Binding type code taken from the intent, defaulting to "01"; it picks the labels, the
     * request's bindType and where a click leads.
     */
    private String bindType;
    private int      bankNum                  = 0;                        // 绑定银行卡数
    private ButtonOnLongClickListener long_listener_btn = null;         // 长按监听
    private int tag                           = 0;                            // 长按的银行卡索引
    private String flag                       = "";                           // 标志
    private EpaymentXMLData mEXMLData;
    
 
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child returning 128 passes the same code to this activity's caller and closes this
        // screen too, so one result can close several screens in turn.
        if (resultCode == 128) {
            this.setResult(128);
            this.finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "bindType" is compared with equals() both here and on every click; callers that pass only
     * "bankInfo" get the withdraw-to-bank list ("01").
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bank_manage);
        initNetwork();
        // 长按
        long_listener_btn = new ButtonOnLongClickListener();
        btn_add = (Button) findViewById(R.id.shareBtn);
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 跳转添加
                // bindType is only assigned later in onCreate, but a click can only arrive after
                // onCreate returns, so it is set by then.
                if (bindType.equals("04")) {// 信用卡
                    Intent it = new Intent(RecvBankListActivity.this, CreditCardBindActivity.class);
                    startActivityForResult(it, 0);
                } else {
                    Intent it = new Intent(RecvBankListActivity.this, BankDetailActivity.class);
                    it.putExtra("bindType", bindType);
                    // The bank-detail screen gets this screen's realName and cashAmt extras; the
                    // credit-card branch above passes no extras.
                    it.putExtra("realName", getIntent().getStringExtra("realName"));
                    it.putExtra("cashAmt", getIntent().getStringExtra("cashAmt"));
                    startActivityForResult(it, 0);
                }
            }
        });

        // Each card is added to this LinearLayout as one inflated row.
        container = (LinearLayout) findViewById(R.id.etIdentityCardNum);

        // 返回卡列表
        String bankInfos = getIntent().getStringExtra("bankInfo");
        bindType = getIntent().getStringExtra("bindType");
        if (bindType == null) {
            bindType = "01";
        }

        // Without a "bankInfo" extra the list stays empty until a later refresh fills it.
        if (bankInfos != null) {
            setBankUI(bankInfos);
        }

        // Any code other than "02" to "05" falls into the last branch, with the withdraw-to-bank
        // labels.
        if (bindType.equals("04")) {
            btn_add.setText(R.string.button_pay);
            initTitle(R.string.title_choose_bank_branch);
            initNotice(Constants.INTRO_CODE_CREDITCARD);
        } else if (bindType.equals("02")) {
            btn_add.setText(R.string.button_save_and_recharge);
            initTitle(R.string.title_alipay_recharge);
            initNotice(Constants.INTRO_CODE_TRANSFER);
        } else if (bindType.equals("03")) {
            btn_add.setText(R.string.button_begin_repay);
            initTitle(R.string.title_common_pay_order);
            initNotice(Constants.INTRO_CODE_LOADREPAY);
        } else if (bindType.equals("05")) {
            btn_add.setText(R.string.button_save_and_recharge);
            initTitle(R.string.detail_description);
            initNotice(Constants.INTRO_HIGH_CODE_TRANSFER);
        } else {
            btn_add.setText(R.string.button_update);
            initTitle("提款到银行账户");// 提款到银行账户
            initNotice(Constants.INTRO_CODE_BTC);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Coming back to this screen reloads the list, so cards added or changed in a child screen
        // appear.
        payInfo.setDoAction("GetBankCardList2");
        payInfo.setCardIdx("00");
        payInfo.setCardNum("05");
        payInfo.setCardType(bindType);
        AddHashMap("mobileNo", payInfo.getPhoneNum());
        
        // Type "05" is sent to the server as "02", so both types query the same cards, while
        // bindType itself stays "05" for the click routing.
        if (bindType.equals("05")) {
            AddHashMap("bindType", "02");  // 绑定类型
        } else {
            AddHashMap("bindType", bindType);  // 绑定类型
        }
        AddHashMap("cardIdx", "00");  // 银行卡索引
        AddHashMap("cardNum", "05");// 银行卡数量
        
        isRunning = false;
        startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
        super.onRestart();
    }

    @SuppressWarnings("deprecation")
    private void setBankUI(String resultStr) { 
        // Old rows are removed and the container hidden first, so a parse failure or an empty
        // result leaves no stale cards on screen.
        container.removeAllViews();
        container.setVisibility(View.GONE);
        if (bankInfoList != null) {
            bankInfoList.clear();
        }

        // 解析信息
        BankQueryResponseMessage capre = new BankQueryResponseMessage();
        // On a ParseException the method returns with the list cleared and hidden, and bankNum
        // keeps its previous value.
        try {
            capre.parseResponse(resultStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        // bankNum is the card count of this response, so unbinding the last card shows the toast.
        bankNum = capre.getBankCount();

        if (bankNum == 0) {
            showToastInfo(this, getResources().getString(R.string.msg_error_not_support_online), 0);
        } else if (capre.getBankInfoList() != null) {
            container.setVisibility(View.VISIBLE);
            bankInfoList.addAll(capre.getBankInfoList());
            if (bankInfoList != null && bankInfoList.size() > 0) {
                for (int i = 0; i < bankInfoList.size(); i++) {
                    BankInfo banks = bankInfoList.get(i);
                    View banksView = getLayoutInflater().inflate(R.layout.list_item_bank, null);
                    ImageView img_bank = (ImageView) banksView.findViewById(R.id.img_arrow);
                    if (!StringUtils.isBlank(banks.getBankId())) {
                        // The logo is found by name at run time, e.g. bankId "003" looks up
                        // drawable "bank_003"; getIdentifier returns 0 when there is no such
                        // drawable, so the generic "bank_000" is used. A blank bankId keeps the
                        // layout's default image.
                        int id = getResources().getIdentifier("bank_" + banks.getBankId(), "drawable", getPackageName());
                        if (id == 0) {
                            id = getResources().getIdentifier("bank_000", "drawable", getPackageName());
                        }
                        img_bank.setImageResource(id);
                    }
                    // Every view in the row is tagged with its list index i, which the click and
                    // long-press listeners cast back to Integer.
                    img_bank.setTag(i);

                    ImageView img_arrow = (ImageView) banksView.findViewById(R.id.deleteTv);
                    img_arrow.setTag(i);

                    TextView tv_bankAccount = (TextView) banksView.findViewById(R.id.btncd_save);
                    tv_bankAccount.setTag(i);
                    // 卡号掩码：保留前6位和后2位
                    String accountNo = banks.getAccountNo();
                    // Example: a 16-digit number keeps its first 6 digits, gets 16 - 8 = 8
                    // asterisks, then its last 2 digits, so the masked text stays 16 characters
                    // long. Numbers of 8 characters or fewer are shown in full.
                    if (accountNo.length() > 8) {
                        int num = accountNo.length() - 8;
                        accountNo = accountNo.substring(0, 6);
                        for (int j = 0; j < num; j++) {
                            accountNo += "*";
                        }
                        accountNo += banks.getAccountNo().substring(banks.getAccountNo().length() - 2, banks.getAccountNo().length());
                    }
                    // The row shows the bank name on one line and the masked number and holder
                    // name on the next.
                    tv_bankAccount.setText(banks.getBankName() + "\n" + accountNo + " " + banks.getRealName());
                    // Only the text view takes a long press, so only it can start the unbind
                    // dialog.
                    tv_bankAccount.setOnLongClickListener(long_listener_btn);
                    tv_bankAccount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = getIntent();
                            it.putExtra("bank", (Serializable) bankInfoList.get((Integer) v.getTag()));
                            if (bindType.equals("04")) {// 信用卡
                                Intent it1 = new Intent(RecvBankListActivity.this, CreditCardRepayActivity.class);
                                it1.putExtra("bank", (Serializable) bankInfoList.get((Integer) v.getTag()));
                                startActivityForResult(it1, 0);
                            } else if (bindType.equals("03")) { // 代还
                                Intent it1 = new Intent(RecvBankListActivity.this, LoanRepaymentActivity.class);
                                it1.putExtra("bank", (Serializable) bankInfoList.get((Integer) v.getTag()));
                                startActivityForResult(it1, 0);
                            } else if (bindType.equals("02") || bindType.equals("05")) {
                                Intent it1 = new Intent(RecvBankListActivity.this, TransferAmountActivity.class);
                                it1.putExtra("bindType", bindType);
                                it1.putExtra("bank", (Serializable) bankInfoList.get((Integer) v.getTag()));
                                startActivityForResult(it1, 0);
                            } else { // 银行卡
                                // The withdraw path forwards realName, cashAmt and fastAmt from
                                // this screen's intent with the chosen card.
                                Intent it1 = new Intent(RecvBankListActivity.this, BusinessToCashActivity.class);
                                it1.putExtra("realName", getIntent().getStringExtra("realName"));
                                it1.putExtra("cashAmt", getIntent().getStringExtra("cashAmt"));
                                it1.putExtra("bank", (Serializable) bankInfoList.get((Integer) v.getTag()));
                                it1.putExtra("fastAmt", getIntent().getStringExtra("fastAmt"));
                                startActivityForResult(it1, 0);
                            }
                        }
                    });
                    // Rows fill the container's width and take the height of their content.
                    container.addView(banksView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
            }
        }
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        mEXMLData = xmlData;
        // The branch depends on the action of the last request sent, held in payInfo, not on the
        // content of the response.
        if ("GetBankCardList2".equals(payInfo.getDoAction())) {
            // flag is "delete" only after an unbind was confirmed; it is cleared here so the toast
            // shows once, on the first list refresh after the unbind.
            if ("delete".equals(flag)) {
                flag = "";
                showToastInfo(this, getString(R.string.title_modify_passenger), 0);
            }
            setBankUI(xmlData.getJSONData());
            isRunning = false;
        } else {
            // 其他操作完成后刷新卡列表
            payInfo.setDoAction("GetBankCardList2");
            payInfo.setCardIdx("00");
            payInfo.setCardNum("05");
            payInfo.setCardType(bindType);
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            
            // Same mapping as in onRestart: "05" is queried as "02".
            if (bindType.equals("05")) {
                AddHashMap("bindType", "02");  // 绑定类型
            } else {
                AddHashMap("bindType", bindType);  // 绑定类型
            }
            AddHashMap("cardIdx", "00");  // 银行卡索引
            AddHashMap("cardNum", "05");// 银行卡数量
            
            isRunning = false;
            startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
        }
    }

    class ButtonOnLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The index is kept in a field because the dialog's confirm button runs later, after
            // this method has returned.
            tag = (Integer) v.getTag();
            new AlertDialog.Builder(RecvBankListActivity.this).setTitle(R.string.msg_wait_to_register)
                    .setMessage(R.string.hint_msg_please_swiper)
                    .setNegativeButton(R.string.button_outcom, null)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The list may have been rebuilt by setBankUI while the dialog was
                            // open, so the saved index is checked against the current size before
                            // use.
                            if (tag >= 0 && tag < bankInfoList.size()) {
                                flag = "delete";
                                payInfo.setDoAction("BankCardUnBind");
                                // The request uses the card's own cardIdx from the server
                                // response, not the row position.
                                payInfo.setCardIdx(bankInfoList.get(tag).getCardIdx());
                                AddHashMap("mobileNo", payInfo.getPhoneNum());
                                AddHashMap("cardIdx", bankInfoList.get(tag).getCardIdx());
                                startAction(getResources().getString(R.string.msg_error_reason_must_more_than_three_word), false);
                            }
                        }
                    }).show();
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        }
    }
}
