/*
 * Shows the user's bound cards plus one trailing account row as expandable rows, and sends
 * balance, unbind, merge and account-balance requests from the row actions. onResume and any
 * RESULT_OK return from the bind screen rebuild the rows through updateCardInfoListData.
 * handleResult branches on the action name last stored in payInfo, opens CardBalanceActivity for
 * the two balance actions, and otherwise reloads the card list. The merge action first opens a
 * popup password pad built by showInputPassword and switchView. One ButtonOnClickListener serves
 * every clickable view and tells them apart by view id, reading row indices from view tags.
 */
package com.vallanor.impay.ui.rongfutong;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.encoder.OrderEncoder;
import com.vallanor.impay.protocol.CardInfoListResponse;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 卡信息列表
 */

public class CardInfoListActivity extends BaseActivity {
    /**
     * Cap on card rows; isVisable gets one extra slot for the account row.
     */
    private static final int MAX_CARD_NUM = 6;//最大数量
    private ViewFlipper viewFilpper;
    private Button btn_character;
    private Button btn_number;
    private Button btn_symbol;
    private LinearLayout container;
    private boolean isShowing = false;
    private final ArrayList<View> cardInfoViews = new ArrayList<View>();
    private LinearLayout cardInfoLayout = null;
    /**
     * Number of rows after a rebuild: parsed card count plus one. The last row index, cardNum - 1,
     * is the account row.
     */
    private int cardNum = 0;
    /**
     * Row index of the last action click. handleResult reads it to pick which card's id to show on
     * the balance screen.
     */
    private int lastIndex = 0;
    /**
     * Indexed by row tag, in the same order as dropBtns and isVisable; each rebuild refills it
     * from index 0.
     */
    private final ArrayList<RelativeLayout> cardLayouts = new ArrayList<RelativeLayout>();
    private final ArrayList<RadioButton> dropBtns = new ArrayList<RadioButton>();
    /**
     * Expanded flag per row index, sized MAX_CARD_NUM + 1 = 7 in onCreate.
     */
    private boolean[] isVisable;
    private ArrayList<CardInfo> cardInfoList;
    private Button mBtnAdd;
    private ButtonOnClickListener listener_btn = null;
    /**
     * One reused CardInfo, filled in handleResult and passed as the "cardInfo" extra for each
     * balance screen.
     */
    private CardInfo resultInfo = null;//数据
    private PopupWindow popup;
    private View popView;
    private LayoutInflater layoutInflater;
    private EditText et_password;
    /**
     * Current pad: 0 digits, 1 letters, 2 symbols. switchView reads the same values, and the key
     * handler uses it to decide how to append.
     */
    private int keyboardIndex = 0;
    /**
     * Chooses the capital letter layout and upper-cases appended letters; flipped by the shift
     * key.
     */
    private boolean isCapital = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any RESULT_OK carrying data rebuilds the list whatever
        // the request code was.
        switch (resultCode) {
            case RESULT_OK:
                //添加成功
                if (data != null) {
                    // The bind screen returns the card list as a string under "cardInfo", in the
                    // same form handleResult passes in.
                    updateCardInfoListData(data.getExtras().getString("cardInfo"));
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * 内存回收
     */
    @Override
    protected void onDestroy() {
        // A popup that is still showing is dismissed before the window goes away, so it is not
        // left attached to a destroyed activity.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Relies on onCreate having set cardInfoLayout.
        cardInfoLayout.removeAllViews();
        if (cardInfoViews != null)
            cardInfoViews.clear();
        if (cardInfoList != null) {
            for (CardInfo cards : cardInfoList) {
                if (cards != null) {
                    cards.clear();
                }
            }
            cardInfoList.clear();
        }
        if (dropBtns != null) {
            dropBtns.clear();
        }
        listener_btn = null;
        clear();
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.card_list);
        setIsCheckStatus(false);//设置滑动控制
        initTitle(R.string.title_im_pay_mobile);//标题
        //初始化网络状态提示条
        initNetwork();
        //初始化公告文件
        initNotice(Constants.INTRO_CODE_PREPAYCARD);
        resultInfo = new CardInfo();
        // The listener has to exist before any view is wired, because every button in the rows,
        // the pad and the popup shares this one instance.
        listener_btn = new ButtonOnClickListener();
        mSettings = this.getSharedPreferences("SETTINGINFOS", MODE_PRIVATE);
        mBtnAdd = (Button) findViewById(R.id.shareBtn);
        mBtnAdd.setOnClickListener(listener_btn);
        mBtnAdd.setText(R.string.button_transfer);
        cardInfoLayout = (LinearLayout) findViewById(R.id.LinearLayout02);
        cardInfoLayout.setVisibility(View.GONE);
        // Seven flags: six card rows plus the account row.
        isVisable = new boolean[MAX_CARD_NUM + 1];
    }


    protected void onResume() {
        // Rows are rebuilt collapsed after the reload below, so every expanded flag is cleared to
        // match.
        for (int i = 0; i < isVisable.length; i++) {
            isVisable[i] = false;
        }
        // Each return to the screen re-requests the card list for the user's phone number, and the
        // reply is handled in handleResult.
        payInfo.setDoAction("GetUserCardList");
        AddHashMap("mobileNo", payInfo.getPhoneNum());
        startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), true);
        super.onResume();
    }

    /**
     * 更新信息和视图
     */
    private void updateCardInfoListData(String resultStr) {
        // Old data and views are cleared first, so the index-based lists line up with the new rows
        // from position 0.
        if (cardInfoList != null)
            cardInfoList.clear();
        if (dropBtns != null)
            dropBtns.clear();
        if (cardLayouts != null)
            cardLayouts.clear();
        //解析数据
        CardInfoListResponse capre = new CardInfoListResponse();
        capre.parserCardInfoList(resultStr);

        cardInfoList = capre.getCardList();
        // The row count comes from the parsed count, not the list size. It must not exceed
        // cardInfoList.size(), or get(i) below throws. One more row, index cardNum, is the account
        // entry.
        cardNum = capre.getCardCount();
        cardInfoLayout.setVisibility(View.VISIBLE);
        layoutInflater = getLayoutInflater();
        // Removing the old row views makes a refresh replace the rows instead of appending a
        // second set.
        cardInfoLayout.removeAllViews();
        for (int i = 0; i <= cardNum; i++) {
            View cardInfoView = layoutInflater.inflate(R.layout.card_info, null);
            cardInfoViews.add(cardInfoView);
            TextView cardInfo_name = (TextView) cardInfoView.findViewById(R.id.lineaerLayout1);
            if (i < cardNum) {
                // The label is the alias and the card id joined with no separator.
                cardInfo_name.setText(cardInfoList.get(i).getCardAliasName() + cardInfoList.get(i).getCardId());
            } else {
                cardInfo_name.setText(getResources().getString(R.string.text_city));

            }
            // The row index is kept as the tag. Every listener path casts it back to Integer to
            // look up cardInfoList, cardLayouts and dropBtns.
            cardInfo_name.setTag(i);
            cardInfo_name.setOnClickListener(listener_btn);
            RadioButton cardInfo_btn_drop = (RadioButton) cardInfoView.findViewById(R.id.tvcl_cardname);
            cardInfo_btn_drop.setOnClickListener(listener_btn);
            cardInfo_btn_drop.setTag(i);
            dropBtns.add(cardInfo_btn_drop);
            RelativeLayout layoutAction = (RelativeLayout) cardInfoView.findViewById(R.id.tv_car_rental_departure_time);
            layoutAction.setVisibility(View.GONE);
            cardLayouts.add(layoutAction);
            // The local names do not match the ids. R.id.btn_action03 is the balance button,
            // R.id.btn_action01 is unbind and R.id.rdbtncl_drop is merge.
            Button cardInfo_btn_action01 = (Button) cardInfoView.findViewById(R.id.btn_action03);
            Button cardInfo_btn_action02 = (Button) cardInfoView.findViewById(R.id.btn_action01);
            Button cardInfo_btn_action03 = (Button) cardInfoView.findViewById(R.id.rdbtncl_drop);
            cardInfo_btn_action01.setTag(i);
            cardInfo_btn_action01.setOnClickListener(listener_btn);
            cardInfo_btn_action02.setText(R.string.title_credit_card_repay);
            cardInfo_btn_action02.setTag(i);
            cardInfo_btn_action02.setOnClickListener(listener_btn);
            cardInfo_btn_action03.setTag(i);
            cardInfo_btn_action03.setOnClickListener(listener_btn);
            // The account row keeps only its balance button, since unbind and merge need a card
            // from cardInfoList.
            if (i == cardNum) {
                cardInfo_btn_action02.setVisibility(View.INVISIBLE);
                cardInfo_btn_action03.setVisibility(View.INVISIBLE);
            }
            cardInfoLayout.addView(cardInfoView);
        }
        // cardNum ends one above the parsed count. For example, 3 parsed cards give card rows
        // tagged 0..2, the account row tagged 3 and cardNum 4, and the click handler treats index
        // cardNum - 1 = 3 as the account entry.
        cardNum++;
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // The action name stored when the request was started decides how this reply is used.
        if (payInfo.getDoAction().equals("GetUserCardList")) {
            updateCardInfoListData(xmlData.getCardInfoList());
            LogUtil.printInfo("isRunning = false");
        } else if (payInfo.getDoAction().equals("UserCardBalanceEnquiry")) {
            Intent intent = new Intent();
            intent.setClass(this, CardBalanceActivity.class);
            // Takes the card id from the row last clicked. The reply supplies the display name and
            // balance.
            resultInfo.setCardId(cardInfoList.get(lastIndex).getCardId());
            resultInfo.setCardAliasName(xmlData.getName());
            resultInfo.setCardBalance(xmlData.getBalanceValue());
            intent.putExtra("cardInfo", resultInfo);
            startActivity(intent);
        } else if (payInfo.getDoAction().equals("JFPalAcctEnquiry")) {
            Intent intent = new Intent();
            // The account entry has no card id, so an empty id and the account label are shown.
            resultInfo.setCardId("");
            resultInfo.setCardAliasName(getResources().getString(R.string.text_city));
            resultInfo.setCardBalance(xmlData.getBalanceValue());
            intent.putExtra("cardInfo", resultInfo);
            intent.setClass(this, CardBalanceActivity.class);
            startActivity(intent);
        } else if (payInfo.getDoAction().equals("UserCardUnBind")) {
            // Unbind is followed straight away by a card-list reload so the removed card drops out
            // of the rows.
            isRunning = false;
            payInfo.setDoAction("GetUserCardList");
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            startAction(getResources().getString(R.string.msg_wait_to_query_royalty), false);
        } else {
            // Any other action, including UserCardMerger after the password is sent, also ends in
            // a card-list reload.
            isRunning = false;
            payInfo.setDoAction("GetUserCardList");
            AddHashMap("mobileNo", payInfo.getPhoneNum());
            startAction(getResources().getString(R.string.msg_wait_to_query_royalty), false);
        }
    }


    /**
     * 显示密码设置框
     */
    void showInputPassword() {
        LogUtil.printError("show input password");
        // A popup left from an earlier merge click is closed before a new one is built.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
        // Reset to digits so the state matches the switchView(0) call at the end.
        keyboardIndex = 0;
        layoutInflater = getLayoutInflater();
        popView = layoutInflater.inflate(R.layout.popwindow_password, null);
        // The popup is focusable so the password field can take input. Its height is cut to
        // WRAP_CONTENT just below.
        popup = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
        viewFilpper = (ViewFlipper) popView.findViewById(R.id.detailBtn);
        viewFilpper.setInAnimation(AnimationUtils.loadAnimation(this, R.drawable.animation_in_from_bottom));
        // 600000 ms is ten minutes between flips.
        viewFilpper.setFlipInterval(600000);
        popup.setFocusable(true);
        popup.setWidth(LayoutParams.FILL_PARENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置允许在外点击消失
        popup.setBackgroundDrawable(new BitmapDrawable());

        // Anchored to the bottom of the view with id R.id.baidu_key.
        popup.showAtLocation((View) findViewById(R.id.baidu_key), Gravity.BOTTOM, 0, 0);
        viewFilpper.startFlipping();

        et_password = (EditText) popView.findViewById(R.id.tvppw_pwd);
        // On finger lift the input type is set to TYPE_NULL and then restored. Returning false
        // lets the EditText still handle the touch itself.
        et_password.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    int inputback = ((EditText) v).getInputType();
                    ((EditText) v).setInputType(InputType.TYPE_NULL);
                    ((EditText) v).setInputType(inputback);
                }
                return false;
            }
        });
        // Names are swapped against the ids. R.id.btn_cancel submits the password and R.id.llssub
        // only closes the popup.
        Button btn_confirm = (Button) popView.findViewById(R.id.btn_cancel);
        btn_confirm.setOnClickListener(listener_btn);
        Button btn_cancel = (Button) popView.findViewById(R.id.llssub);

        btn_cancel.setOnClickListener(listener_btn);
        container = (LinearLayout) popView.findViewById(R.id.btn_finish);

        // Tab fields also differ from their ids: btn_number is R.id.llkeyboard (digits),
        // btn_character is R.id.btn_number (letters), and btn_symbol is R.id.btn_character
        // (symbols).
        btn_number = (Button) popView.findViewById(R.id.llkeyboard);
        btn_number.setOnClickListener(listener_btn);
        btn_character = (Button) popView.findViewById(R.id.btn_number);
        btn_character.setOnClickListener(listener_btn);
        btn_symbol = (Button) popView.findViewById(R.id.btn_character);
        btn_symbol.setOnClickListener(listener_btn);
        switchView(0);
    }

    /**
     * 切换视图
     */
    void switchView(int index) {
        // The previous pad is removed first, so only one pad is in the container at a time.
        container.removeAllViews();
        if (index == 0) {
            View keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_digitals, null);
            OrderEncoder re = new OrderEncoder();
            // Digit order comes from OrderEncoder.reOrder(); each key's label and tag are
            // digital[i] for that slot.
            int[] digital = re.reOrder();
            Button btn_clear = (Button) keyboardsView.findViewById(R.id.btn_character13);
            btn_clear.setOnClickListener(listener_btn);
            for (int i = 0; i < 10; i++) {
                // Keys are found by resource name, for example i = 0 gives "btn_digital1". The
                // layout must define btn_digital1 to btn_digital10, or findViewById returns null
                // and setText throws.
                String btnStr = MessageFormat.format("btn_digital{0}", Integer.toString(i + 1));
                int id = getResources().getIdentifier(btnStr, "id", getPackageName());
                Button btn_digital = (Button) keyboardsView.findViewById(id);
                btn_digital.setText(Integer.toString(digital[i]));
                btn_digital.setTag(digital[i]);
                btn_digital.setOnClickListener(listener_btn);
            }
            container.addView(keyboardsView);
        } else if (index == 1) {
            View keyboardsView;
            // The capital or plain layout is picked here; the clear key id R.id.btn_character13 is
            // shared by all three pads.
            if (isCapital) {
                keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_character_capital, null);
            } else {
                keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_character, null);
            }
            Button btn_clear = (Button) keyboardsView.findViewById(R.id.btn_character13);
            btn_clear.setOnClickListener(listener_btn);
            Button btn_shift = (Button) keyboardsView.findViewById(R.id.btn_character12);
            btn_shift.setOnClickListener(listener_btn);
            for (int i = 0; i < 26; i++) {
                String btnStr = MessageFormat.format("btn_character{0}", Integer.toString(i + 1));
                int id = getResources().getIdentifier(btnStr, "id", getPackageName());
                Button btn_character = (Button) keyboardsView.findViewById(id);
                // Letter keys are tagged 65 + i, so btn_character1 gets 65. Appending uses the
                // button's text.
                btn_character.setTag(65 + i);
                btn_character.setOnClickListener(listener_btn);
            }
            container.addView(keyboardsView);
        } else {
            View keyboardsView = getLayoutInflater().inflate(R.layout.keyboard_symbol, null);
            Button btn_clear = (Button) keyboardsView.findViewById(R.id.btn_character13);
            btn_clear.setOnClickListener(listener_btn);
            // Symbol keys are tagged with their slot 0 to 9. Their labels come from
            // keyboard_symbol.
            for (int i = 0; i < 10; i++) {
                String btnStr = MessageFormat.format("btn_symbol{0}", Integer.toString(i + 1));
                int id = getResources().getIdentifier(btnStr, "id", getPackageName());
                Button btn_symbol = (Button) keyboardsView.findViewById(id);
                btn_symbol.setTag(i);
                btn_symbol.setOnClickListener(listener_btn);
            }
            container.addView(keyboardsView);
        }
    }

    /**
     * Dispatches on view id. Row toggles, row actions, the add button, pad tabs, clear, shift,
     * close and submit each have an id branch, and any other id falls through to key entry.
     */
    class ButtonOnClickListener implements OnClickListener {
        public void onClick(View v) {
            if (v.getId() == R.id.tvcl_cardname || v.getId() == R.id.lineaerLayout1) {
                // Tapping a row label or its arrow toggles that row's action panel.
                int index = (Integer) v.getTag();
                // This hides the action panel and unchecks the arrow of every other open row, and
                // marks that row closed.
                for (int i = 0; i < cardNum; i++) {
                    // One expanded flag per row index. Any index used here must stay below
                    // isVisable.length.
                    if (i != index && isVisable[i]) {
                        isVisable[i] = false;
                        cardLayouts.get(i).setVisibility(View.GONE);
                        dropBtns.get(i).setChecked(false);
                    }
                }
                // A second tap on an open row closes it, so at most one row is open.
                if (!isVisable[index]) {
                    isVisable[index] = true;
                    cardLayouts.get(index).setVisibility(View.VISIBLE);
                    dropBtns.get(index).setChecked(true);
                } else {
                    isVisable[index] = false;
                    cardLayouts.get(index).setVisibility(View.GONE);
                    dropBtns.get(index).setChecked(false);
                }
            } else if (v.getId() == R.id.btn_action03 || v.getId() == R.id.btn_action01 || v.getId() == R.id.rdbtncl_drop) {
                // The tag of an action button is its row index.
                lastIndex = (Integer) v.getTag();

                //卡余额查询
                if (lastIndex == cardNum - 1) {
                    payInfo.setDoAction("JFPalAcctEnquiry");
                    AddHashMap("mobileNo", payInfo.getPhoneNum());
                    AddHashMap("acctType", "01");
                } else {
                    if (v.getId() == R.id.btn_action03) {
                        payInfo.setDoAction("UserCardBalanceEnquiry");
                        AddHashMap("mobileNo", payInfo.getPhoneNum());
                        AddHashMap("cardIdx", cardInfoList.get((Integer) v.getTag()).getCardIdx());
                        // cardTag is the last four characters of the card id, e.g. "6222001234"
                        // gives "1234". The id must be at least four characters long, or substring
                        // throws.
                        AddHashMap("cardTag", cardInfoList.get((Integer) v.getTag()).getCardId().substring(cardInfoList.get((Integer) v.getTag()).getCardId().length() - 4, cardInfoList.get((Integer) v.getTag()).getCardId().length()));
                    } else if (v.getId() == R.id.btn_action01) {
                        payInfo.setDoAction("UserCardUnBind");
                        AddHashMap("mobileNo", payInfo.getPhoneNum());
                        AddHashMap("cardIdx", cardInfoList.get((Integer) v.getTag()).getCardIdx());
                        AddHashMap("cardTag", cardInfoList.get((Integer) v.getTag()).getCardId().substring(cardInfoList.get((Integer) v.getTag()).getCardId().length() - 4, cardInfoList.get((Integer) v.getTag()).getCardId().length()));
                    } else if (v.getId() == R.id.rdbtncl_drop) {
                        payInfo.setDoAction("UserCardMerger");
                        AddHashMap("mobileNo", payInfo.getPhoneNum());
                        AddHashMap("cardIdx", cardInfoList.get((Integer) v.getTag()).getCardIdx());
                        AddHashMap("cardTag", cardInfoList.get((Integer) v.getTag()).getCardId().substring(cardInfoList.get((Integer) v.getTag()).getCardId().length() - 4, cardInfoList.get((Integer) v.getTag()).getCardId().length()));
                    }
                }
                // Only balance and unbind send at once. Merge keeps its parameters and action name
                // and waits for the password popup to submit.
                if (R.id.btn_action03 == v.getId()) {
                    startAction(getResources().getString(R.string.msg_wait_to_pay), false);
                } else if (R.id.btn_action01 == v.getId()) {
                    startAction(getResources().getString(R.string.msg_wait_to_fill_userInfo), false);
                } else if (R.id.rdbtncl_drop == v.getId()) {
                    showInputPassword();
                }
            } else if (v.getId() == R.id.shareBtn) {
                Intent intent = new Intent();
                intent.setClass(CardInfoListActivity.this, CardBindActivity.class);
                // Request code R.id.shareBtn; onActivityResult ignores it and reacts to RESULT_OK
                // alone.
                CardInfoListActivity.this.startActivityForResult(intent, R.id.shareBtn);
            } else if (v.getId() == R.id.llkeyboard) {
                // The other two tabs are reset to plain, then the clicked tab is highlighted only
                // if the pad actually changes.
                btn_character.setBackgroundDrawable(null);
                btn_character.setTextColor(Color.BLACK);
                btn_symbol.setBackgroundDrawable(null);
                btn_symbol.setTextColor(Color.BLACK);

                if (keyboardIndex != 0) {
                    keyboardIndex = 0;
                    switchView(keyboardIndex);
                    v.setBackgroundResource(R.drawable.change);
                    ((Button)v).setTextColor(Color.WHITE);
                }
            } else if (v.getId() == R.id.btn_number) {
                btn_number.setBackgroundDrawable(null);
                btn_symbol.setBackgroundDrawable(null);
                btn_number.setTextColor(Color.BLACK);
                btn_symbol.setTextColor(Color.BLACK);
                if (keyboardIndex != 1) {
                    keyboardIndex = 1;
                    switchView(keyboardIndex);
                    v.setBackgroundResource(R.drawable.change);
                    ((Button)v).setTextColor(Color.WHITE);
                }
            } else if (v.getId() == R.id.btn_character) {
                btn_number.setBackgroundDrawable(null);
                btn_character.setBackgroundDrawable(null);
                btn_number.setTextColor(Color.BLACK);
                btn_character.setTextColor(Color.BLACK);
                if (keyboardIndex != 2) {
                    keyboardIndex = 2;
                    switchView(keyboardIndex);
                    v.setBackgroundResource(R.drawable.change);
                    ((Button)v).setTextColor(Color.WHITE);
                }
            } else if (v.getId() == R.id.btn_character13) {
                // Backspace removes the last character and puts the cursor at the end; an empty
                // field is left as is.
                String str = et_password.getText().toString();
                if (str.length() > 0) {
                    str = str.substring(0, str.length() - 1);
                    et_password.setText(str);
                    et_password.setSelection(str.length());
                }
            } else if (v.getId() == R.id.btn_character12) {
                // Flips case and rebuilds the letter pad so the capital or plain layout is shown.
                if (isCapital) {
                    isCapital = false;
                } else {
                    isCapital = true;
                }
                switchView(1);
            } else if (v.getId() == R.id.llssub) {
                // Closing drops the popup without sending; the typed text is not stored anywhere.
                popup.dismiss();
                popup = null;
                System.gc();
            } else if (v.getId() == R.id.btn_cancel) {
                // The popup is dismissed before the length is read; et_password still refers to
                // the popup's field.
                popup.dismiss();
                popup = null;
                System.gc();
                int len = et_password.getText().toString().length();
                // An empty password shows a toast and sends nothing.
                if (len == 0) {
                    showToastInfo(CardInfoListActivity.this, getResources().getString(R.string.msg_success_modify_password), Toast.LENGTH_SHORT);
                } else {
                    // 设置传入后台的password参数
                    payInfo.setPwd(et_password.getText().toString());
                    // Sent under the UserCardMerger action and parameters set when the merge
                    // button was clicked.
                    AddHashMap("password", payInfo.getPwd());
                    startAction(getResources().getString(R.string.msg_wait_to_add_rightsOfMan), false);
                }
            } else {
                String str = et_password.getText().toString();
                // Digit and symbol keys add their label with spaces removed. Letter keys add their
                // label, upper-cased when isCapital is set.
                if (keyboardIndex == 0 || keyboardIndex == 2) {
                    str += ((Button) v).getText().toString().replaceAll(" ", "");
                } else {
                    if (isCapital) {
                        str += ((Button) v).getText().toString().toUpperCase();
                    } else {
                        str += ((Button) v).getText().toString();
                    }
                }
                et_password.setText(str);
                et_password.setSelection(str.length());
            }
        }
    }
}
