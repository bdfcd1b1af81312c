/*
 * Binds a card by number and password. The bind button sends UserCardBind, and when its response
 * arrives, handleResult chains a GetUserCardList request for the same phone number. The list
 * response is kept in cardInfoList and, once the user confirms the success dialog, is returned to
 * the caller as the "cardInfo" string extra with RESULT_OK. A second button opens a card-reader
 * screen chosen by the saved swiper_mode, which replies with code 129 carrying a card number; code
 * 128 from a child screen is passed up and closes this screen.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.bbpos.blue.BbposM188Activity;
import com.vallanor.impay.blue.BlueSearchCheckAcivity;
import com.vallanor.impay.itron.blue.ItronBlueAcivity;
import com.vallanor.impay.myblue.MyBlueAcivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.v50.V50BlueActivity;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;

public class CardBindActivity extends BaseActivity {
    private EditText mEtCardId;
    private EditText mEtCardPwd;
    private Button mBtnBind;
    private Button btn_gain_num;
    private ButtonOnClickListener listener_btn;
    /**
     * The card list is copied out of the response in handleResult, because the base class clears
     * the response once handleResult returns and the dialog's button runs later.
     */
    private String cardInfoList = null;

    @Override
    protected void onDestroy() {
        clear();
        listener_btn = null;
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_bind);
        listener_btn = new ButtonOnClickListener();
        initTitle(R.string.title_im_repay);
        initNetwork();

        mEtCardId = (EditText) findViewById(R.id.tvcb_param03_content);
        mEtCardPwd = (EditText) findViewById(R.id.et_cardid);
        mBtnBind = (Button) findViewById(R.id.line_start);
        btn_gain_num = (Button) findViewById(R.id.et_passenger_name);

        mBtnBind.setOnClickListener(listener_btn);
        btn_gain_num.setOnClickListener(listener_btn);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        cardInfoList = xmlData.getCardInfoList();
        // This is a two-step flow: a GetUserCardList response ends it with the dialog, and any
        // other response from this screen's requests, which is the UserCardBind reply, triggers
        // the list request.
        if (payInfo.getDoAction().equals("GetUserCardList")) {
            new AlertDialog.Builder(CardBindActivity.this)
                    .setTitle(R.string.msg_wait_to_register)
                    .setIcon(R.drawable.icon_success)
                    .setMessage(R.string.train_type)
                    .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putString("cardInfo", cardInfoList);
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }).show();
            // isRunning is cleared in both branches; here the dialog then waits for the user, and
            // in the other branch it is cleared before the follow-up startAction.
            isRunning = false;
        } else {
            isRunning = false;
            // The list query is keyed by the same mobile number the bind used.
            payInfo.setDoAction("GetUserCardList");
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            startAction(getResources().getString(R.string.msg_wait_to_query_royalty), false);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 128 is passed up, so this screen closes along with its child.
        if (resultCode == 128) {
            setResult(128);
            finish();
        } else if (resultCode == 129 && data != null) {
            String cardnum = data.getStringExtra("result");
            if (cardnum != null) {
                mEtCardId.setText(cardnum);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hides the soft keyboard first on every click, then dispatches on the view id.
     */
    class ButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            /**
             * 隐藏软键盘
             */
            View view = getWindow().peekDecorView();
            // The null checks skip hiding when there is no decor view or window token yet.
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            if (v.getId() == R.id.et_validate_code) {
                payInfo.setDoAction("GetMobileMac");
                payInfo.setSysType("UserCardBind");
                payInfo.setOrderId("");
            } else if(v.getId() == R.id.line_start){
                // Both fields only have to be non-empty; their format is not checked here, and
                // both failures show the same message.
                if (mEtCardId.getText().toString().length() == 0) {
                    showToastInfo(CardBindActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
                            getResources().getString(R.string.hint_repay_amount)), Toast.LENGTH_SHORT);
                    return;
                }

                if (mEtCardPwd.getText().toString().length() == 0) {
                    showToastInfo(CardBindActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose),
                            getResources().getString(R.string.hint_repay_amount)), Toast.LENGTH_SHORT);
                    return;
                }

                // The number and password go both into payInfo and into the request's parameter
                // map through AddHashMap.
                payInfo.setDoAction("UserCardBind");
                payInfo.setCardId(mEtCardId.getText().toString());
                payInfo.setCardPwd(mEtCardPwd.getText().toString());
                AddHashMap("mobileNo", payInfo.getPhoneNum());
                AddHashMap("cardNo", mEtCardId.getText().toString());
                AddHashMap("cardPassword", payInfo.getCardPwd());
                startAction(getString(R.string.msg_error), false);
            }else if(v.getId() == R.id.et_passenger_name){
                // swiper_mode picks the reader screen. 0, which is also the value when the setting
                // is missing, opens SelfCheckSwiperActivity, and any code not listed falls back to
                // CommonPayConfirmActivity.
                int deviceType = mSettings.getInt("swiper_mode", 0);
                payInfo.setDoAction("BankCardNum");
                payInfo.setOrderId("0000000000000000");
                // payInfo is set to BankCardNum with the bound phone number from settings before
                // it goes to the reader screen, whose 129 reply fills the card-number field.
                payInfo.setPhoneNum(mSettings.getString("BINDPHONENUM", ""));

                Intent it = new Intent();
                if(deviceType == 0){
                    it.setClass(CardBindActivity.this, SelfCheckSwiperActivity.class);
                }else if(deviceType == 3007){
                    it.setClass(CardBindActivity.this, MyBlueAcivity.class);
                }else if(deviceType == 3006 || deviceType == 3011){
                    it.setClass(CardBindActivity.this, BlueSearchCheckAcivity.class);
                }else if(deviceType == 3008){
                    it.setClass(CardBindActivity.this, ItronBlueAcivity.class);
                }else if(deviceType == 3009){
                    it.setClass(CardBindActivity.this, BbposM188Activity.class);
                }else if(deviceType == 3010){
                    it.setClass(CardBindActivity.this, V50BlueActivity.class);
                }else{
                    it.setClass(CardBindActivity.this, CommonPayConfirmActivity.class);
                }

                it.putExtra("payInfo", payInfo);
                startActivityForResult(it, 0);
            }
        }
    }
}
