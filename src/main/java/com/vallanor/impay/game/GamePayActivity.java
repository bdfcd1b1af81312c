/*
 * Collects a game recharge order (game, recharge type, card count and account) and hands it to the
 * payment-method screen. Loading is chained: onCreate requests the game list, and handleResult
 * shows the first game and requests its recharge types. That second reply selects the first type
 * and builds the card-count choices. handleResult decides how to read a reply from the action name
 * last set on the inherited payInfo, so each setDoAction must come before its startAction. Dialog
 * pickers let the user replace each choice, the next button validates the form and starts the
 * payment screen, and a result code of 128 closes this screen.
 */
package com.vallanor.impay.game;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.GameDetilInfo;
import com.vallanor.impay.data.GameListInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.QueryGameDetilInfoResponse;
import com.vallanor.impay.protocol.QueryGameInfoResponse;
import com.vallanor.impay.ui.rongfutong.CommonPayMethodActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.util.ArrayList;

import org.json.simple.parser.ParseException;

/**
 * 游戏 界面
 */
public class GamePayActivity extends BaseActivity {
    private TextView tv_pay_num;//账号查询角色   TextView
    private TextView et_pay_name;//游戏分类   TextView
    private TextView et_pay_reason;//充值类型  TextView
    private Button btn_next;//下一步

    private Button btn_pay_name;//游戏分类   Button
    private Button btn_reason;//充值类型  Button
    private Button btn_pay_num;//账号查询角色   Button


    private EditText et_pay_account;//游戏账号    EditText
    private EditText et_pay_comfire_account;//确认游戏账号    EditText
    private TextView et_pay_num;//充值卡张数  TextView


    /**
     * Filled by handleResult and read by the picker dialogs; both stay null until their queries
     * return.
     */
    private ArrayList<GameListInfo> gameListInfos;//从后台获取的游戏名称
    private ArrayList<GameDetilInfo> gameDetilInfos;//从后台获取的充值类型

    /**
     * Label arrays built from the lists each time a picker opens; a tapped index in the dialog
     * points to the same position in the source list.
     */
    private String[] gameLise = null;
    private String[] gameChildList = null;
    private String[] gameNumList = null;

    /**
     * Currently selected recharge type; while it is null the next button refuses to submit.
     */
    private GameDetilInfo gameDetilInfo;

    private EditOnclick editOnclick;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 128 result from the payment flow closes this screen as well; other codes keep it open.
        if (128 == resultCode) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        // Only the branch matching the current action name runs; a name matching none of the three
        // leaves the reply unread.
        if (payInfo.getDoAction().equals("订单")) {
            if (xmlData.getJSONData() != null) {
                GameOrderResponse orderResponse = new GameOrderResponse();
                try {
                    orderResponse.parseBody(xmlData.getJSONData());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The order reply's amount goes through MoneyEncoder before it is stored as the
                // transaction amount, and the order id becomes the description handed to the
                // payment screen.
                String pay_amount = MoneyEncoder.EncodeFormat(orderResponse.getAmount().toString());

                payInfo.setProductType("游戏充值");
                payInfo.setTransactAmount(pay_amount);//支付金额
                payInfo.setMerchantId("0003000002");
                payInfo.setProductId("0000000000");

                payInfo.setOrderDesc(orderResponse.getOrderId());
                Intent intent = new Intent();
                intent.setClass(this, CommonPayMethodActivity.class);
                intent.putExtra("payInfo", payInfo);
                startActivityForResult(intent, 0);
            }

        } else if (payInfo.getDoAction().equals("gamerecharge")) {
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            QueryGameInfoResponse queryUserResponse = new QueryGameInfoResponse();
            try {
                queryUserResponse.parseResponse(jsonStr);
                gameListInfos = queryUserResponse.getGameListInfo();
                // A missing or empty list leaves the game label untouched and sends no type query.
                if (gameListInfos != null && gameListInfos.size() > 0) {
                    et_pay_name.setText(gameListInfos.get(0).getCardname());
                    // Chains the second query for the game just shown, so the type list matches
                    // that game.
                    getDataGameDetail(gameListInfos.get(0).getCardid());
                }
            } catch (ParseException e) {
                e.printStackTrace();
                showToastInfo(GamePayActivity.this, "网络异常请重新获取", 0);
            }
        } else if (payInfo.getDoAction().equals("gamerechargesmallquery")) {
            String jsonStr = mEXMLData.getJSONData();
            LogUtil.printInfo(jsonStr);
            QueryGameDetilInfoResponse queryGameResponse = new QueryGameDetilInfoResponse();
            try {
                queryGameResponse.parseResponse(jsonStr);
                gameDetilInfos = queryGameResponse.getGameDetilInfo();
                if (gameDetilInfos != null && gameDetilInfos.size() > 0) {
                    // Preselects the first type and rebuilds the card-count choices from it.
                    gameDetilInfo = gameDetilInfos.get(0);
                    et_pay_reason.setText(gameDetilInfos.get(0).getCardname());
                    tv_pay_num.setText(gameDetilInfos.get(0).getInnum());
                    getGameNumList(gameDetilInfo);
                } else {
                    // With no types, the selection and count choices are cleared, so the next
                    // button refuses to submit until a new query returns types.
                    gameDetilInfo = null;
                    gameNumList = null;
                    et_pay_reason.setText("");
                    et_pay_num.setText("");
                }

            } catch (ParseException e) {
                e.printStackTrace();
                showToastInfo(GamePayActivity.this, "网络异常请重新获取", 0);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_receive_pay);
        String titleStr = getIntent().getStringExtra("title");
        initTitle(titleStr);
        initNetwork();
        initNotice(Constants.INTRO_CODE_QB);
        // One shared listener serves all three pickers; EditOnclick tells them apart by view id.
        editOnclick = new EditOnclick();

        tv_pay_num = (TextView) findViewById(R.id.btn_pay_name);
        et_pay_name = (TextView) findViewById(R.id.tv_help);
        et_pay_reason = (TextView) findViewById(R.id.btn_reason);

        btn_pay_name = (Button) findViewById(R.id.et_pay_name);
        btn_reason = (Button) findViewById(R.id.et_pay_amount);
        btn_pay_num = (Button) findViewById(R.id.et_pay_num);

        et_pay_account = (EditText) findViewById(R.id.btn_pay_num);
        et_pay_comfire_account = (EditText) findViewById(R.id.et_pay_account);
        et_pay_num = (TextView) findViewById(R.id.tv_pay_num);
        et_pay_name.setOnClickListener(editOnclick);
        et_pay_reason.setOnClickListener(editOnclick);
        btn_pay_name.setOnClickListener(editOnclick);
        btn_reason.setOnClickListener(editOnclick);
        btn_pay_num.setOnClickListener(editOnclick);
        tv_pay_num.setOnClickListener(editOnclick);
        //选择支付通道界面跳转
        btn_next = (Button) findViewById(R.id.moneyTv);
        // Starts the loading chain; the rest of the form fills in as the replies arrive.
        getDataGameList();
        btn_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // toast at a time: loaded type, game, type, account, matching confirmation, then
                // count.
                if (gameDetilInfo == null) {
                    showToastInfo(GamePayActivity.this, "网络异常请重新获取", 0);

                    return;
                }
                if (et_pay_name.getText().toString().equals("") || et_pay_name.getText().toString().equals("请选择")) {
                    showToastInfo(GamePayActivity.this, "请选择游戏分类", 0);
                    return;
                }
                if (et_pay_reason.getText().toString().equals("") || et_pay_reason.getText().toString().equals("请选择")) {
                    showToastInfo(GamePayActivity.this, "请选择充值类型", 0);
                    return;
                }
                if (et_pay_account.getText().toString().equals("")) {
                    showToastInfo(GamePayActivity.this, "请输入有效游戏账号", 0);
                    return;
                }
                // Account and confirmation must match character for character, including case and
                // spaces.
                if (!et_pay_account.getText().toString().equals(et_pay_comfire_account.getText().toString())) {
                    showToastInfo(GamePayActivity.this, "输入游戏账号不一致请重新输入", 0);
                    return;
                }
                if (et_pay_num.getText().equals("") || et_pay_num.getText().toString().equals("请选择充值卡张数")) {
                    showToastInfo(GamePayActivity.this, "请选择游戏充值张数", 0);
                    return;
                }
                try {
                    // Total = per-card value × card count. For example, value 10 and 5 cards give
                    // 50. Non-numeric values throw, the catch shows a toast, and nothing is
                    // submitted.
                    int mount = Integer.valueOf(gameDetilInfo.getPervalue()) * Integer.valueOf(et_pay_num.getText().toString());

                    // payInfo is shared with the queries, so the action set here replaces the last
                    // query name before the object is passed to the payment screen.
                    payInfo.setDoAction("SubmitOrder");
                    payInfo.setProductType("游戏充值");
                    payInfo.setTransactAmount(MoneyEncoder.EncodeFormat(mount + ""));//支付金额
                    payInfo.setMerchantId("0003000002");
                    payInfo.setProductId("0000000000");
                    payInfo.setOrderDesc(et_pay_account.getText().toString());
                    payInfo.setOrderRemark(gameDetilInfo.getCardname());
                    payInfo.setCardId(gameDetilInfo.getCardid());
                    payInfo.setCardNum(et_pay_num.getText().toString());
                    Intent intent = new Intent();
                    intent.setClass(GamePayActivity.this, CommonPayMethodActivity.class);
                    intent.putExtra("payInfo", payInfo);
                    startActivityForResult(intent, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastInfo(GamePayActivity.this, "充值金额有误，请重新选择充值类型和张数", 0);
                }
            }
        });
    }


    /**
     * 获取游戏类型
     */
    private void getDataGameList() {
        // handleResult reads the reply under this action name.
        payInfo.setDoAction("gamerecharge");
        startAction(getResources().getString(R.string.msg_error_net_failed), false);

    }

    /**
     * 获取游戏子类
     *
     * @param cardid 游戏id
     */
    private void getDataGameDetail(String cardid) {
        payInfo.setDoAction("gamerechargesmallquery");
        // Adds the game id as a request parameter before the query starts.
        AddHashMap("cardid", cardid);
        startAction(getResources().getString(R.string.msg_error_net_failed), false);
    }

    /**
     * 展示数据UI
     *
     * @param totalList 游戏列表
     */
    private void setDataGameListUi(final ArrayList<GameListInfo> totalList) {
        // Does nothing when the game list has not loaded or is empty, so a tap before the reply
        // arrives opens no dialog.
        if (totalList != null && totalList.size() > 0) {
            gameLise = new String[totalList.size()];
            for (int i = 0; i < totalList.size(); i++) {
                gameLise[i] = totalList.get(i).getCardname();
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.msg_error_phoneNumber_not_match)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setItems(gameLise,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    et_pay_name.setText(gameLise[which]);
                                    dialog.dismiss();
                                    // Choosing a game requests its recharge types; the previous
                                    // type stays selected until that reply replaces or clears it.
                                    getDataGameDetail(totalList.get(which).getCardid());
                                }
                            })
                    .show();
        }
    }

    private void setDataGameChildListUi(final ArrayList<GameDetilInfo> totalList) {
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
                                public void onClick(DialogInterface dialog, int which) {
                                    // Indexes gameDetilInfos, the same list EditOnclick passed in,
                                    // so position which matches the tapped label.
                                    gameDetilInfo = gameDetilInfos.get(which);
                                    et_pay_reason.setText(gameChildList[which]);
                                    tv_pay_num.setText(gameDetilInfos.get(which).getInnum());
                                    // Rebuilds the count choices for the new type and clears any
                                    // count already chosen.
                                    getGameNumList(gameDetilInfo);
                                    dialog.dismiss();
                                }
                            })
                    .show();
        }
    }

    /**
     * Splits the type's comma-separated amounts into count choices, so "1,2,5" gives three entries
     * while "10" or "1-10" gives one. The count field is then cleared so a count chosen for an
     * earlier type is not kept, and the next button asks for a new count.
     */
    private void getGameNumList(GameDetilInfo totalList) {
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
        et_pay_num.setText("");
        et_pay_num.setHint("请选择充值卡张数");
    }

    /**
     * Opens only after getGameNumList has built choices for a type; before that, the tap does
     * nothing.
     */
    private void setDataGameNumListUi() {
        if (gameNumList != null && gameNumList.length > 0) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.msg_error_phoneNumber_not_match)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setItems(gameNumList,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    String valueNum = gameNumList[which];
                                    // An entry such as "1-10" is an inclusive range, and its two
                                    // ends open the number-entry dialog with min 1 and max 10; a
                                    // plain entry is used as the count directly.
                                    if (valueNum.contains("-")) {
                                        try {
                                            String[] valueData = valueNum.split("-");
                                            Integer minNum = Integer.valueOf(valueData[0]);
                                            Integer maxNum = Integer.valueOf(valueData[1]);
                                            dialogDataValue(minNum, maxNum);
                                        } catch (Exception e) {

                                        }
                                    } else {
                                        et_pay_num.setText(valueNum + "");
                                    }
                                }
                            })
                    .show();
        }
    }

    /**
     * Asks for a number between min and max, both ends included, and writes it to the count field.
     * Empty, non-numeric or too-large input fails parsing and shows the range toast; with min 1
     * and max 10, 5 is accepted while 12 shows the toast. Cancel leaves the count unchanged.
     */
    private void dialogDataValue(final int min, final int max) {
        final EditText edit = new EditText(this);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this).setTitle(R.string.all_products).setIcon(
                android.R.drawable.ic_dialog_info).setView(edit)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // 响应事件
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNeutralButton("确定", new DialogInterface.OnClickListener() {
            // 响应事件
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Integer inputNum;
                try {
                    inputNum = Integer.valueOf(edit.getText().toString());
                } catch (NumberFormatException e) {
                    showToastInfo(GamePayActivity.this, "请选择" + min + "至" + max + "之间的数", 0);
                    return;
                }
                if (inputNum >= min && inputNum <= max) {
                    et_pay_num.setText(inputNum + "");
                } else {
                    showToastInfo(GamePayActivity.this, "请选择" + min + "至" + max + "之间的数", 0);
                }
            }
        }).show();

    }

    /**
     * Routes taps by view id: either view of a pair opens the same picker, for the game, the
     * recharge type or the card count.
     */
    class EditOnclick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_help || v.getId() == R.id.et_pay_name) {
                setDataGameListUi(gameListInfos);
            } else if (v.getId() == R.id.btn_reason || v.getId() == R.id.et_pay_amount) {
                setDataGameChildListUi(gameDetilInfos);
            } else if (v.getId() == R.id.tv_pay_num || v.getId() == R.id.et_pay_num) {
                setDataGameNumListUi();
            }
        }
    }


}
