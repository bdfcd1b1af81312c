package com.vallanor.impay.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.data.PartnerInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.protocol.EnquiryOrder2ResponseMessage;
import com.vallanor.impay.ui.rongfutong.CommonPayCardListActivity;
import com.vallanor.impay.ui.rongfutong.PurchaseSwapperActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import org.apache.commons.lang.StringUtils;
import org.json.simple.parser.ParseException;

import java.math.BigDecimal;

public class CommonPayMethodSDKActivity extends BaseActivity {

    private RelativeLayout rlMethod1;
    private RelativeLayout rlMethod2;
    private RelativeLayout rlMethod3;
    private TextView tv_method1;
    private TextView tv_method2;
    private TextView tv_method3;
    private View bankCardDivider;
    private View accountDivider;
    private ImageView imgView1;
    private ImageView imgView2;
    private ImageView imgView3;
    private Button btn_pay;
    private TextView tv_product;
    private TextView tv_account_title;
    private TextView tv_account;
    private TextView tv_amount;
    private TextView tv_balance;

    /**
     * Selected pay tool: 1 is the first row, 2 is account pay and 3 is the third row, which opens
     * the card list. It stays 0 only if showPayTools finds no supported tool.
     */
    private int index = 0;

    private TextViewOnClickListener listener_tv = null;
    private CardInfo cardInfo = null;
    private PartnerInfo partnerInfo = null;
    /**
     * Comes from the order enquiry reply, or from the merchant query when the enquiry returned
     * none; sumbitOrder sends it with every order.
     */
    private String feeCode = "";
    /**
     * Together with errorMsg, this holds the outcome to report. Both blank means nothing has been
     * recorded yet, which onKeyDown turns into a cancel.
     */
    private String errorCode = "";
    private String errorMsg = "";
    /**
     * "source_uri_scheme" when the activity was started with intent data, "source_local" when it
     * fell back to the requestUrl extra; broadcastMsg and the 131 result path branch on it.
     */
    private String source = "";

    /**
     * Reports the current errorCode and errorMsg to the caller. A local caller gets a "Pay_result"
     * broadcast carrying the getSDKResult string. A deep-link caller gets an ACTION_VIEW intent
     * for that URI, which works only if some app handles the scheme; otherwise the message is
     * toasted.
     */
    private void broadcastMsg() {
        if (source.equals("source_local")) {
            Intent it = new Intent("Pay_result");
            it.putExtra("result", getSDKResult());
            sendBroadcast(it);
        } else {
            Uri uri = Uri.parse(getSDKResult());
            if (uri != null) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    Toast.makeText(CommonPayMethodSDKActivity.this, String.valueOf(errorMsg), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (StringUtils.isBlank(errorCode) && StringUtils.isBlank(errorMsg)) {
                errorCode = CommonPayResultCodeSDK.RESULTCODE_CANCEL;
                errorMsg = getResources().getString(R.string.msg_success_business_to_cash);
            }
            broadcastMsg();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (data != null) {
                cardInfo = (CardInfo) data.getSerializableExtra("cardInfo");
                if (cardInfo != null) {
                    // A card whose alias equals the text_city resource string is paid as the
                    // combined account, tool "03". Any other card is paid alone as tool "04",
                    // using its own index and id.
                    if (cardInfo.getCardAliasName().equals(getResources().getString(R.string.text_city))) {
                        payInfo.setDoAction("RequestOrder");
                        payInfo.setCardType("01");
                        payInfo.setPayTool("03");
                        payInfo.setCardId("合并账户");
                        sumbitOrder("03");
                    } else {
                        payInfo.setDoAction("RequestOrder");
                        payInfo.setCardIdx(cardInfo.getCardIdx());
                        payInfo.setCardId(cardInfo.getCardId());
                        payInfo.setPayTool("04");
                        sumbitOrder("04");
                    }
                    // sumbitOrder has already put the order fields into the request map and set
                    // doAction, so this request comes back to handleResult's order branch, which
                    // opens the confirm screen.
                    startAction(getResources().getString(R.string.msg_error_net_failed), false);
                }
            }

        } else if (resultCode == 128) {
            setResult(128);
            finish();
        } else if (resultCode == 129) {
            LogUtil.printInfo("RESULT_SUCCESS");
            Intent it = this.getIntent();
            it.putExtra("result", "success");
            // The caller of this activity only has to handle code 128; the "success" extra tells
            // this case apart from a plain 128.
            this.setResult(128, it);
            finish();

        } else if (resultCode == 131 && data != null) {
            // Unlike broadcastMsg, the result string here comes ready-made from the child screen
            // instead of from getSDKResult.
            if (source.equals("source_local")) {
                Intent it = new Intent("Pay_result");
                it.putExtra("result", data.getStringExtra("result"));
                sendBroadcast(it);
                finish();

            } else {
                Uri uri = Uri.parse(data.getStringExtra("result"));
                if (uri != null) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        // If no app opens the URI, only its result_msg query parameter is shown to
                        // the user.
                        Toast.makeText(CommonPayMethodSDKActivity.this, String.valueOf(uri.getQueryParameter("result_msg")), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                finish();

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_pay_method_sdk);
        LogUtil.printInfo("onCreate");

        initTitle(R.string.title_real_high_name_auth);
        initNetwork();

        listener_tv = new TextViewOnClickListener();
        rlMethod1 = (RelativeLayout) this.findViewById(R.id.img_prepay_card);
        rlMethod2 = (RelativeLayout) this.findViewById(R.id.vPayTools1);
        rlMethod3 = (RelativeLayout) this.findViewById(R.id.vPayTools2);
        tv_method1 = (TextView) this.findViewById(R.id.rlBankCard);
        tv_method1.setTag(1);
        tv_method1.setOnClickListener(listener_tv);
        tv_method2 = (TextView) this.findViewById(R.id.rlJfpalAccount);
        tv_method2.setTag(2);
        tv_method2.setOnClickListener(listener_tv);
        tv_method3 = (TextView) this.findViewById(R.id.rlPrepayCard);
        tv_method3.setTag(3);
        tv_method3.setOnClickListener(listener_tv);
        bankCardDivider = findViewById(R.id.tv_bankcard);
        accountDivider = findViewById(R.id.tv_jfpalaccount);
        imgView1 = (ImageView) this.findViewById(R.id.RelativeLayout06);
        imgView2 = (ImageView) this.findViewById(R.id.img_bankcard);
        imgView3 = (ImageView) this.findViewById(R.id.img_jfpal);
        tv_account_title = (TextView) this.findViewById(R.id.rlStatus);
        btn_pay = (Button) this.findViewById(R.id.nearby_mMapView);
        btn_pay.setTag(5);
        btn_pay.setOnClickListener(listener_tv);
        tv_product = (TextView) this.findViewById(R.id.btn_confirm);
        tv_account = (TextView) this.findViewById(R.id.tv_name);
        // The phone number is filled in only for a logged-in session.
        if (mSettings.getBoolean("isLogin", false)) {
            tv_account.setText(mSettings.getString("BINDPHONENUM", ""));
        }
        tv_amount = (TextView) this.findViewById(R.id.TextView04);
        tv_balance = (TextView) this.findViewById(R.id.layoutPersonShop);

        index = 1;
        // All three tools start visible with the first row selected. The MerchantQuerySDK reply
        // calls showPayTools again with the merchant's real set of tools.
        showPayTools(true, true, true);
        LogUtil.printInfo("CommonPayMethodSDKActivity onCreate");
        //uri
        String requestUrl = getIntent().getDataString();
        // Intent data from a deep link takes priority. Only when it is blank is the requestUrl
        // extra read, and the call is then marked local.
        source = "source_uri_scheme";
        if (StringUtils.isBlank(requestUrl)) {
            source = "source_local";
            requestUrl = getIntent().getStringExtra("requestUrl");   // 本地调用
        }

        if (parseRequestUrl(requestUrl)) {
            payInfo.setDoAction("EnquiryOrder2");
            AddHashMap("mobileNo", partnerInfo.getPhoneNumber());
            AddHashMap("merchantId", partnerInfo.getPartnerId());
            AddHashMap("orderId", partnerInfo.getOutTradeNo());
            // The amount goes through MoneyEncoder.encodeToPost, the same conversion sumbitOrder
            // uses for orderAmt.
            AddHashMap("orderAmt", MoneyEncoder.encodeToPost(partnerInfo.getTotalFee()));
            startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);

        }
    }

    /**
     * Shows or hides each tool row, and selects the first supported tool in the order 1, 2, 3 by
     * showing its check image and setting index. Example: without bank card but with account and
     * prepay, index ends at 2 and only imgView2 shows. With no tool supported, index stays 0 and
     * no check image shows.
     */
    private void showPayTools(boolean isSupprotBankCard, boolean isSupportAccount, boolean isSupportPrepayCard) {
        this.index = 0;
        imgView1.setVisibility(View.GONE);
        imgView2.setVisibility(View.GONE);
        imgView3.setVisibility(View.GONE);

        if (isSupprotBankCard) {
            this.index = 1;
            rlMethod1.setVisibility(View.VISIBLE);
            tv_method1.setVisibility(View.VISIBLE);
            imgView1.setVisibility(View.VISIBLE);
            bankCardDivider.setVisibility(View.VISIBLE);
        } else {
            rlMethod1.setVisibility(View.GONE);
            tv_method1.setVisibility(View.GONE);
            imgView1.setVisibility(View.GONE);
        }
        if (isSupportAccount) {
            rlMethod2.setVisibility(View.VISIBLE);
            tv_method2.setVisibility(View.VISIBLE);
            accountDivider.setVisibility(View.VISIBLE);
            if (index == 0) {
                LogUtil.printInfo("imgView1 is not shown");
                this.index = 2;
                imgView2.setVisibility(View.VISIBLE);
            } else {
                imgView2.setVisibility(View.GONE);
            }
        } else {
            rlMethod2.setVisibility(View.GONE);
            tv_method2.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        }

        if (isSupportPrepayCard) {
            rlMethod3.setVisibility(View.VISIBLE);
            tv_method3.setVisibility(View.VISIBLE);
            // Rows two and three share accountDivider, so this branch runs last and settles its
            // visibility. With account supported but prepay not, the divider ends up hidden.
            accountDivider.setVisibility(View.VISIBLE);
            if (index == 0) {
                this.index = 3;
                imgView3.setVisibility(View.VISIBLE);
            } else {
                imgView3.setVisibility(View.GONE);
            }
        } else {
            rlMethod3.setVisibility(View.GONE);
            tv_method3.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        }
    }

    /**
     * One listener serves the three method rows and the pay button, and dispatches on the Integer
     * tag set in onCreate. A registered view without an Integer tag would fail the cast.
     */
    class TextViewOnClickListener implements View.OnClickListener {

        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            LogUtil.printInfo(Integer.toString(tag));
            // Tags 1 to 3 only move the selection and its check image; nothing is sent until the
            // pay button (tag 5) is tapped.
            if (tag == 1) {
                index = tag;
                imgView1.setVisibility(View.VISIBLE);
                imgView2.setVisibility(View.GONE);
                imgView3.setVisibility(View.GONE);
            } else if (tag == 2) {
                index = tag;
                imgView1.setVisibility(View.GONE);
                imgView2.setVisibility(View.VISIBLE);
                imgView3.setVisibility(View.GONE);
            } else if (tag == 3) {
                index = tag;
                imgView1.setVisibility(View.GONE);
                imgView2.setVisibility(View.GONE);
                imgView3.setVisibility(View.VISIBLE);
            } else if (tag == 5) {
                // 支付
                if (index == 1) { // 无卡支付

                    // Tool "01" leaves payInfo's card type as it is, while the account branch
                    // below sets it to "00" before submitting.
                    payInfo.setDoAction("RequestOrderSDK");
                    sumbitOrder("01");
                    startAction(getResources().getString(R.string.msg_error_net_failed), false);

                } else if (index == 2) { // 账户支付
                    payInfo.setDoAction("RequestOrderSDK");
                    payInfo.setCardType("00"); // 00-账户支付；01-快捷/无卡支付
                    sumbitOrder("02");
                    startAction(getResources().getString(R.string.msg_error_net_failed), false);
                } else { // 使用银行卡
                    // Every other index, which means 3 or 0 when no tool was offered, opens the
                    // card list. onActivityResult then continues with the chosen card.
                    Intent it = new Intent(CommonPayMethodSDKActivity.this, CommonPayCardListActivity.class);
                    startActivityForResult(it, 0);
                }
            } else {
                // Reached only by a tag other than 1, 2, 3 or 5; none of the views registered in
                // onCreate carries one.
                Intent it = new Intent(CommonPayMethodSDKActivity.this, PurchaseSwapperActivity.class);
                startActivity(it);
            }
        }

    }

    @Override
    protected void onDestroy() {
        clear();
        listener_tv = null;
        if (cardInfo != null) {
            cardInfo.clear();
        }
        cardInfo = null;
        super.onDestroy();
    }

    /**
     * Builds the result URI. The scheme is "jfsdk+" followed by the partner id when it is known,
     * so each partner gets its own scheme; a fixed host and path follow, then result_status and a
     * URI-encoded result_msg. Example: partner "P1", code "9" and message "a b" give scheme
     * jfsdk+P1 with result_status=9&result_msg=a%20b.
     */
    private String getSDKResult() {

        String resultStr = "jfsdk+";

        if (partnerInfo == null || StringUtils.isBlank(partnerInfo.getPartnerId())) {
            resultStr += "://sdk.payment.example/result?result_status=";
        } else {
            resultStr += partnerInfo.getPartnerId();
            resultStr += "://sdk.payment.example/result?result_status=";
        }
        resultStr += errorCode;
        resultStr += "&result_msg=";
        resultStr += Uri.encode(errorMsg);
        return resultStr;
    }

    private boolean parseRequestUrl(String requestUrl) {
        boolean parseDone = false;

        if (!StringUtil.isBlank(requestUrl)) {
            LogUtil.printInfo(requestUrl);
            if (partnerInfo == null) {
                partnerInfo = new PartnerInfo();
            } else {
                partnerInfo.clear();
            }

            // jfsdk:// scheme
            int indexStart;
            int indexEnd;

            if (requestUrl.indexOf("jfsdk://") == 0) {
                // Each key is found with indexOf over the whole string. The '=' is assumed to
                // follow the key directly, because the offset skips the key length plus one.
                indexStart = requestUrl.indexOf("partner_id");
                if (indexStart == -1) {
                    return parseDone;
                }
                indexStart += "partner_id=".length();
                indexEnd = requestUrl.indexOf("&", indexStart);
                if (indexEnd == -1) {
                    LogUtil.printInfo("partner_id=" + requestUrl.substring(indexStart, requestUrl.length()));
                    partnerInfo.setPartnerId(requestUrl.substring(indexStart, requestUrl.length()));
                } else {
                    LogUtil.printInfo("partner_id=" + requestUrl.substring(indexStart, indexEnd));
                    partnerInfo.setPartnerId(requestUrl.substring(indexStart, indexEnd));
                }

                indexStart = requestUrl.indexOf("out_trade_no");
                if (indexStart == -1) {
                    return parseDone;
                }
                indexStart += "out_trade_no=".length();
                indexEnd = requestUrl.indexOf("&", indexStart);
                if (indexEnd == -1) {
                    LogUtil.printInfo("out_trade_no=" + requestUrl.substring(indexStart, requestUrl.length()));
                    partnerInfo.setOutTradeNo(requestUrl.substring(indexStart, requestUrl.length()));
                } else {
                    LogUtil.printInfo("out_trade_no=" + requestUrl.substring(indexStart, indexEnd));
                    partnerInfo.setOutTradeNo(requestUrl.substring(indexStart, indexEnd));
                }

                indexStart = requestUrl.indexOf("total_fee");
                if (indexStart == -1) {
                    return parseDone;
                }
                indexStart += "total_fee=".length();
                indexEnd = requestUrl.indexOf("&", indexStart);
                if (indexEnd == -1) {
                    LogUtil.printInfo("total_fee=" + requestUrl.substring(indexStart, requestUrl.length()));
                    partnerInfo.setTotalFee(requestUrl.substring(indexStart, requestUrl.length()));
                } else {
                    LogUtil.printInfo("total_fee=" + requestUrl.substring(indexStart, indexEnd));
                    partnerInfo.setTotalFee(requestUrl.substring(indexStart, indexEnd));
                }

                indexStart = requestUrl.indexOf("product_id");
                // Unlike the other keys, a missing product_id does not stop parsing; no product id
                // is set.
                if (indexStart != -1) {
                    indexStart += "product_id=".length();
                    indexEnd = requestUrl.indexOf("&", indexStart);
                    if (indexEnd == -1) {
                        LogUtil.printInfo("product_id=" + requestUrl.substring(indexStart, requestUrl.length()));
                        partnerInfo.setProductId(requestUrl.substring(indexStart, requestUrl.length()));
                    } else {
                        LogUtil.printInfo("product_id=" + requestUrl.substring(indexStart, indexEnd));
                        partnerInfo.setProductId(requestUrl.substring(indexStart, indexEnd));
                    }
                }

                indexStart = requestUrl.indexOf("phone");
                if (indexStart == -1) {
                    return parseDone;
                }
                indexStart += "phone=".length();
                indexEnd = requestUrl.indexOf("&", indexStart);
                if (indexEnd == -1) {
                    LogUtil.printInfo("phone=" + requestUrl.substring(indexStart, requestUrl.length()));
                    partnerInfo.setPhoneNumber(requestUrl.substring(indexStart, requestUrl.length()));
                } else {
                    LogUtil.printInfo("phone=" + requestUrl.substring(indexStart, indexEnd));
                    partnerInfo.setPhoneNumber(requestUrl.substring(indexStart, indexEnd));
                }
            }

            // partner_id#out_trade_no#total_fee
            else {
                // Example: "P1#ORD7#100" gives partner "P1", trade number "ORD7" and fee "100".
                // "P1#ORD7#" fails because nothing follows the second '#', and any later '#' stays
                // part of the fee.
                indexStart = 0;
                // partner_id
                indexEnd = requestUrl.indexOf("#");
                if (indexEnd == -1) {
                    return parseDone;
                }
                partnerInfo.setPartnerId(requestUrl.substring(indexStart, indexEnd));

                // out_trade_no
                indexStart = indexEnd + 1;
                indexEnd = requestUrl.indexOf("#", indexStart);
                if (indexEnd == -1) {
                    return parseDone;
                }
                partnerInfo.setOutTradeNo(requestUrl.substring(indexStart, indexEnd));

                // total_fee
                if (indexEnd == requestUrl.length() - 1) {
                    return parseDone;
                } else {
                    partnerInfo.setTotalFee((requestUrl.substring(indexEnd + 1, requestUrl.length())));
                }

            }
            // Reached only after every required field of the chosen format has been set.
            parseDone = true;
        }
        return parseDone;
    }

    /**
     * Copies the parsed request into payInfo and adds the order parameters to the request map.
     * Callers set doAction before calling it and call startAction after it. The merchant id is a
     * fixed literal, unlike the partner id, which comes from the request. feeCode must already be
     * set by the enquiry or merchant-query steps.
     */
    private void sumbitOrder(String payTool) {
        payInfo.setPayTool(payTool);
        payInfo.setPhoneNum(partnerInfo.getPhoneNumber());
        payInfo.setPartnerId(partnerInfo.getPartnerId());
        payInfo.setMerchantId("0004000005");
        payInfo.setProductId(partnerInfo.getProductId());
        payInfo.setTransactAmount(partnerInfo.getTotalFee());
        payInfo.setOrderDesc(partnerInfo.getOutTradeNo());
        payInfo.setOrderRemark("");

        AddHashMap("mobileNo", partnerInfo.getPhoneNumber());
        AddHashMap("partnerId", partnerInfo.getPartnerId());
        AddHashMap("feeCode", feeCode);
        AddHashMap("merchantId", "0004000005");// 商户号

        AddHashMap("productId", partnerInfo.getProductId()); // 商品号
        AddHashMap("orderAmt", MoneyEncoder.encodeToPost(partnerInfo.getTotalFee()));// 订单金额
        AddHashMap("orderDesc", partnerInfo.getOutTradeNo()); // 商户订单号
        AddHashMap("payTool", payTool); // 支付方式：01-无卡快捷支付；02-账户支付；03-合并账户支付；04-单张卡支付
        if (StringUtil.isBlank(payInfo.getOrderRemark())) {
            AddHashMap("orderRemark", "");// 预留字段
        } else {
            AddHashMap("orderRemark", payInfo.getOrderRemark());// 预留字段
        }
    }

    @Override
    public void onError(String errorCode, String errorMsg) {
        super.onError(errorCode, errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;

    }

    // 处理主逻辑，显示主界面
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
        if ("EnquiryOrder2".equals(payInfo.getDoAction())) {
            EnquiryOrder2ResponseMessage enquiryOrderRsp = new EnquiryOrder2ResponseMessage();
            try {
                enquiryOrderRsp.parseResponse(xmlData.getJSONData());
                if (!StringUtil.isBlank(enquiryOrderRsp.getOrderStatus())) {

                    // Status "00" moves on to the merchant query, and cleanHashMap drops the
                    // enquiry parameters first so they are not resent. Any other non-blank status
                    // reports not-supported and closes the screen. A blank status leaves the
                    // screen as it is.
                    if (enquiryOrderRsp.getOrderStatus().equals("00")) {
                        feeCode = enquiryOrderRsp.getFeeCode();
                        cleanHashMap();
                        payInfo.setDoAction("MerchantQuerySDK");
                        AddHashMap("mobileNo", partnerInfo.getPhoneNumber());
                        AddHashMap("partnerId", partnerInfo.getPartnerId());
                        AddHashMap("productId", partnerInfo.getProductId());
                        startAction(getResources().getString(R.string.msg_wait_to_check_guarantee), false);
                    }
                    // 关闭本页面
                    else {
                        showToast(getResources().getString(R.string.msg_success_delete));
                        errorCode = CommonPayResultCodeSDK.RESULTCODE_NOT_SUPPORT_PAY;
                        errorMsg = getResources().getString(R.string.msg_success_delete);
                        broadcastMsg();
                        finish();
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // If the reply cannot be parsed, the user only sees a toast; no result is sent to
                // the caller and the screen stays open.
                showToast("订单信息解析失败");
            }

        } else if ("MerchantQuerySDK".equals(payInfo.getDoAction())) {

            // 订单查询未返回feeCode时取商户查询结果中的feeCode
            if (StringUtils.isBlank(feeCode)) {
                feeCode = xmlData.getFeeCode();
            }

            tv_product.setText(xmlData.getRealName());
            // The amount shown is total_fee passed through encodeToPost and then decodeFormat. The
            // JFPalAcctEnquiry branch turns this text back into the posted form to compare it with
            // the balance.
            tv_amount.setText(MoneyEncoder.decodeFormat(MoneyEncoder.encodeToPost(partnerInfo.getTotalFee())));
            boolean isSupportBankCard = false;
            boolean isSupportJfpalAccount = false;
            boolean isSupportPrepayCard = false;
            String payTools = xmlData.getPayMode();
            // payMode is matched by substring: "01" turns on row one, "02" row two, and "03" or
            // "04" row three. Example: "0104" shows rows one and three and selects row one.
            if (payTools.indexOf("01") != -1) {
                isSupportBankCard = true;
            }
            if (payTools.indexOf("02") != -1) {
                isSupportJfpalAccount = true;
            }
            if (payTools.indexOf("03") != -1 || payTools.indexOf("04") != -1) {
                isSupportPrepayCard = true;
            }

            showPayTools(isSupportBankCard, isSupportJfpalAccount, isSupportPrepayCard);

        } else if ("RequestOrderSDK".equals(payInfo.getDoAction()) || "RequestOrder".equals(payInfo.getDoAction())) {
            // The order id and real amount from the reply, plus the merchant name on screen, go
            // into payInfo, which is passed to the confirm screen. Its outcome comes back through
            // onActivityResult.
            payInfo.setOrderId(xmlData.getOrderId());
            payInfo.setRealAmt(xmlData.getRealAmt());
            payInfo.setMerchantName(tv_product.getText().toString());
            if ("即付宝刷卡器".equals(payInfo.getProductType())) {
                payInfo.setOrderDesc(xmlData.getOrderId());
            }
            isRunning = false;
            LogUtil.printError(payInfo.getOrderDesc());
            Intent it = new Intent(this, CommonPayConfirmSDKActivity.class);
            it.putExtra("payInfo", payInfo);
            startActivityForResult(it, 0);

        } else if ("JFPalAcctEnquiry".equals(payInfo.getDoAction())) {
            tv_balance.setText(MoneyEncoder.decodeFormat(xmlData.getBalanceValue()));

            String balance = xmlData.getBalanceValue();
            String amount = MoneyEncoder.encodeToPost(tv_amount.getText().toString());

            // Acts only when account pay is selected and the balance is below the displayed
            // amount. It then greys out the account row and falls back to row one. Both strings
            // must be numeric after trim, or the BigDecimal constructor throws
            // NumberFormatException.
            if (new BigDecimal(balance.trim()).compareTo(new BigDecimal(amount.trim())) < 0 && index == 2) {
                accountDivider = findViewById(R.id.tv_method);
                tv_method2.setEnabled(false);
                tv_method2.setTextColor(Color.GRAY);
                imgView1.setVisibility(View.VISIBLE);
                imgView2.setVisibility(View.GONE);
                index = 1;
                Toast.makeText(CommonPayMethodSDKActivity.this, getResources().getString(R.string.msg_error_order_cancel), Toast.LENGTH_SHORT).show();
            }

        }

    }

}
