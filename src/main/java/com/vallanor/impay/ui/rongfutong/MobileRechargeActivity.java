/*
 * Phone top-up screen that runs in one of two modes, chosen by the "template" resource. In "t10"
 * mode a WebView loads a remote page. That page calls the "yjpay" JavaScript bridge to pick a
 * contact, read the app user or submit a top-up, and answers come back through javascript: URLs.
 * In the other mode a native form offers three fixed amounts and a phone number typed twice or
 * picked from contacts. Both modes fill the inherited payInfo and start CommonPayMethodActivity
 * with request code 0. If that screen returns 128, the code is passed on to this screen's caller
 * and this screen closes. Both modes share the contact-picker request code, and onActivityResult
 * sends the chosen number to the form or to the page depending on which mode is active.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.FormatUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机话费充值(充值)
 *
 */
public class MobileRechargeActivity extends BaseActivity {

    // 充值金额
    private TextView mTvMoney;
    // 选择充值
    private Button mBtnMoney;
    // 手机号码
    private EditText mEtPhoneNum;
    /**
     * Holds the confirmation entry; the Next button requires it to equal mEtPhoneNum exactly.
     */
    private EditText mEtPhoneNumConfirm;
    // 选择联系人
    private Button mBtnPhoneNum;
    // 下一步
    private Button mBtnNext;
    private Button btn_self;
    /**
     * A single listener handles every form click and tells the views apart by id. It is created in
     * initViews and cleared in onDestroy.
     */
    private ButtonOnClickListener listener_btn = null;
    // 选择充值金额：50，100，300
    private static final String[] moneyArr = {"￥50.00", "￥100.00", "￥300.00", };

    /**
     * Created on the UI thread. Bridge methods are called off that thread, so each one posts its
     * work here before touching the activity or the WebView.
     */
    private Handler mHandler = new Handler();
    /**
     * Created in onCreate in both modes, because onResume, onPause and onDestroy call it without a
     * null check, even though only t10 shows it.
     */
    private WebView mWebView;

    /**
     * Separates contact-picker results from pay-screen results, which use request code 0.
     */
    private static final int PICK_CONTACT_SUBACTIVITY = 2;

    private Object phoneNumber;

    private YjpalJSInterface yjpal;

    /**
     * Page address loaded in t10 mode. isOwnPage also uses it as the origin; it stays null in
     * native mode.
     */
    private String url;

    /**
     * Destroys the WebView before super.onDestroy and drops the reference, so later calls cannot
     * reach a destroyed view.
     */
    protected void onDestroy() {
        this.clear();
        listener_btn = null;

        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * Back always finishes with RESULT_OK in both modes, so the WebView's own history is never
     * walked back.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0:
                // Only result 128 from the pay screen closes this screen and passes 128 on; any
                // other result leaves it open.
                if (resultCode == 128) {
                    setResult(128);
                    finish();
                }
                break;
            case PICK_CONTACT_SUBACTIVITY:
                if (data != null) {
                    Uri uriRet = data.getData();
                    if (uriRet != null) {
                        try {
                            // The picked contact URI gives the contact _ID, which is then used to
                            // query the phone table for that contact's numbers.
                            Cursor c = managedQuery(uriRet, null, null, null,
                                    null);
                            c.moveToFirst();
                            String contactId = c.getString(c
                                    .getColumnIndex(ContactsContract.Contacts._ID));
                            Cursor phones = getContentResolver()
                                    .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                    + " = ?",
                                            new String[]{contactId},
                                            null);
                            String phoneNumber = "";
                            // Only the first number is used. A contact with no number leaves the
                            // string empty, and nothing is filled or sent.
                            if (phones.moveToNext()) {
                                phoneNumber = phones
                                        .getString(phones
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            }
                            phones.close();
                            phoneNumber = FormatUtils.toPhoneNumber(FormatUtils
                                    .cleanPrefix(phoneNumber));
                            // Keeps the last 11 characters. For example, a 13-character
                            // "0012345678901" becomes "12345678901".
                            if (phoneNumber.length() > 11) {
                                phoneNumber = phoneNumber.substring(phoneNumber
                                        .length() - 11);
                            }
                            JSONObject object = new JSONObject();
                            if (phoneNumber != null && !phoneNumber.equals("")) {
                                // mEtPhoneNum is assigned only by initViews, so a non-null value
                                // means native mode. The break then skips the JavaScript callback
                                // but still reaches super.onActivityResult.
                                if (mEtPhoneNum != null) {
                                    mEtPhoneNum.setText(phoneNumber);
                                    mEtPhoneNumConfirm.setText(phoneNumber);
                                    break;
                                }
                                try {
                                    object.put("mobile", phoneNumber);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The JSON is wrapped in single quotes inside a javascript: URL,
                                // so the page must define getMobileNoPROBack to receive it.
                                mWebView.loadUrl("javascript:getMobileNoPROBack('"
                                        + object.toString() + "')");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(this);
        if ("t10".equals(Utils.getResourcesString(this, "template"))) {
            setContentView(mWebView);
            initViews_t10();
        } else {
            setContentView(R.layout.mobile_recharge);
            initViews();

        }
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        initTitle(R.string.title_card_manage);
        initNetwork();
        initNotice(Constants.INTRO_CODE_MOBILERECHARGE);
        listener_btn = new ButtonOnClickListener();
        // Form views are bound to ids from the mobile_recharge layout, and the amount starts at
        // the first entry of moneyArr.
        mEtPhoneNum = (EditText) findViewById(R.id.rlframe);
        mEtPhoneNumConfirm = (EditText) findViewById(R.id.menu);

        mTvMoney = (TextView) findViewById(R.id.relativeLayout2);
        mTvMoney.setText(moneyArr[0]);
        mTvMoney.setOnClickListener(listener_btn);

        mBtnMoney = (Button) findViewById(R.id.tvmr_money);
        mBtnMoney.setOnClickListener(listener_btn);
        mBtnPhoneNum = (Button) findViewById(R.id.btnmr_self);
        mBtnPhoneNum.setOnClickListener(listener_btn);
        mBtnNext = (Button) findViewById(R.id.btnmr_money);
        mBtnNext.setOnClickListener(listener_btn);
        btn_self = (Button) findViewById(R.id.selectPhoneBtn);
        btn_self.setOnClickListener(listener_btn);
    }

    public void initViews_t10() {

        initNetwork();
        initNotice(Constants.INTRO_CODE_MOBILERECHARGE);

        WebSettings webSettings = mWebView.getSettings();

        // JavaScript must be on for both the page and the yjpay bridge to work.
        webSettings.setJavaScriptEnabled(true);

        // Network loads skip the HTTP cache. DOM storage and the application cache (1024*1024*8 =
        // 8,388,608 bytes, kept in the app's cache directory) are enabled for the page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir()
                .getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        yjpal = new YjpalJSInterface();
        // Exposes the bridge to page scripts as window.yjpay, and only its @JavascriptInterface
        // methods are callable.
        mWebView.addJavascriptInterface(yjpal, "yjpay");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the same scheme, host and port as url stay in the WebView, and all
                // others go to the system through ACTION_VIEW. If no app handles a link, the error
                // is printed. Returning true means the WebView never loads a link by itself.
                if (isOwnPage(url)) {
                    view.loadUrl(url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });

        // Exact string equality with BASE_RELEASE_URL decides which page address is used; any
        // other value selects the second address.
        if (Constants.BASE_RELEASE_URL.equals("https://app.payment.example:5556/unifiedAction.do")) {// 生产环境
            url = "http://resplatform.payment.example:7005/newsManagePlatform/telephoneCharge";
        } else {
            url = "http://203.0.113.116:7002/newsManagePlatform/telephoneCharge";
        }
        mWebView.loadUrl(url);

        // Shows page alerts as a native dialog. Confirm and cancel both complete the JsResult, so
        // the page's script resumes whichever way the dialog is closed.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                new AlertDialog.Builder(MobileRechargeActivity.this).setTitle("提示")
                        .setMessage(message)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                result.confirm();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                }).show();
                return true;
            }
        });

    }

    private boolean isOwnPage(String target) {
        if (target == null || url == null) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri page = Uri.parse(target);
        return base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null
                && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes lifecycle changes to the WebView, which pauses and resumes its page processing
        // with the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    /**
     * 处理返回数据
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }

    class ButtonOnClickListener implements View.OnClickListener {
        public void onClick(View v) {
            // Every click first hides the soft keyboard if the window has a token.
            View view = getWindow().peekDecorView();
            if (view != null && view.getWindowToken() != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            int id = v.getId();
            // The amount label and the amount button open the same picker, and the chosen index's
            // string replaces the label text.
            if (id == R.id.relativeLayout2 || id == R.id.tvmr_money) {// 选择充值金额
                new AlertDialog.Builder(MobileRechargeActivity.this)
                        .setTitle(R.string.msg_error_phoneNumber_not_match)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setItems(moneyArr,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        mTvMoney.setText(moneyArr[which]);
                                        dialog.dismiss();
                                    }
                                }).show();
            } else if (id == R.id.btnmr_self) {// 选择联系人
                // The chosen contact comes back through onActivityResult with
                // PICK_CONTACT_SUBACTIVITY.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
            } else if (id == R.id.selectPhoneBtn) {
                mEtPhoneNum.setText(mSettings.getString("BINDPHONENUM", ""));
                mEtPhoneNumConfirm.setText(mSettings.getString(
                        "BINDPHONENUM", ""));
            } else if (id == R.id.btnmr_money) {// 下一步
                // Checks run in a fixed order: number empty, number shorter than 11, confirmation
                // empty, confirmation shorter than 11, then mismatch. The first check that fails
                // shows a toast and stops. Only lengths and equality are checked.
                if (mEtPhoneNum.getText().toString().length() == 0) {
                    Toast.makeText(
                            MobileRechargeActivity.this,
                            MessageFormat.format(getResources().getString(
                                            R.string.text_unit_choose),
                                    getResources().getString(R.string.hint_email)),
                            Toast.LENGTH_SHORT).show();
                } else if (mEtPhoneNum.getText().toString().length() < 11) {
                    Toast.makeText(
                            MobileRechargeActivity.this,
                            getResources()
                                    .getString(R.string.text_pub_wr),
                            Toast.LENGTH_SHORT).show();
                } else if (mEtPhoneNumConfirm.getText().toString().length() == 0) {
                    Toast.makeText(
                            MobileRechargeActivity.this,
                            MessageFormat.format(getResources().getString(
                                            R.string.text_unit_choose),
                                    getResources()
                                            .getString(R.string.hint_repay_last_day_early_than_today)),
                            Toast.LENGTH_SHORT).show();
                } else if (mEtPhoneNumConfirm.getText().toString().length() < 11) {
                    Toast.makeText(
                            MobileRechargeActivity.this,
                            getResources()
                                    .getString(R.string.text_pub_wr),
                            Toast.LENGTH_SHORT).show();
                } else if (!mEtPhoneNum.getText().toString()
                        .equals(mEtPhoneNumConfirm.getText().toString())) {
                    Toast.makeText(
                            MobileRechargeActivity.this,
                            R.string.msg_error_password_is_null,
                            Toast.LENGTH_SHORT).show();
                } else {

                    // Saves the number under RECHARGEPHONENUM in SETTINGINFOS and assigns
                    // mSettings at the same time; commit writes synchronously.
                    mSettings = getSharedPreferences("SETTINGINFOS",
                            Context.MODE_PRIVATE);
                    mSettings.edit()
                            .putString(
                                    "RECHARGEPHONENUM",
                                    mEtPhoneNum.getText().toString())
                            .commit();

                    // 支付信息
                    payInfo.setProductType("手机充值");
                    // The amount is the label text as shown, for example "￥100.00". The phone
                    // number travels as the order description.
                    payInfo.setTransactAmount(mTvMoney.getText()
                            .toString());
                    payInfo.setMerchantId("0001000001");
                    payInfo.setProductId("0000000000");
                    // 传手机号
                    payInfo.setOrderDesc(mEtPhoneNum
                            .getText().toString());

                    Intent intent = new Intent();
                    intent.setClass(MobileRechargeActivity.this,
                            CommonPayMethodActivity.class);
                    intent.putExtra("payInfo", payInfo);
                    // Request code 0 lets onActivityResult catch the 128 result.
                    startActivityForResult(intent, 0);
                }
            } else if (id == R.id.btn_login) {

                Intent intentlists = new Intent();
                intentlists.setClass(MobileRechargeActivity.this,
                        RegisterProtocolActivity.class);
                startActivity(intentlists);
            }
        }
    }

    /**
     * Every bridge method only posts a Runnable to mHandler, so the page's call returns at once
     * and the work runs later on the UI thread.
     */
    private class YjpalJSInterface {

        @JavascriptInterface
        public void goHome() {
            // Closes the screen without setting a result.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            });
        }

        @JavascriptInterface
        public void getMobileNoPRO() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            ContactsContract.Contacts.CONTENT_URI);
                    // Uses the same request code as the native button. mEtPhoneNum is null in t10
                    // mode, so the result is sent to getMobileNoPROBack.
                    startActivityForResult(intent, PICK_CONTACT_SUBACTIVITY);
                }
            });
        }

        @JavascriptInterface
        public void getAppuser() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Replies asynchronously by calling the page's getAppuserBack with a JSON
                    // object such as {"appuser": APPUSER}.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("appuser", Constants.APPUSER);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mWebView.loadUrl("javascript:getAppuserBack('"
                            + object.toString() + "')");
                }
            });

        }

        @JavascriptInterface
        public void subTelCharge(final String subFlowJson) {
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        // Expects "phone,amount-with-unit" once the quotes are removed. For
                        // example, 12345678901,50 followed by a one-character unit gives phone
                        // "12345678901" and money "50", because the last character is cut. Input
                        // without a comma throws on arr[1], and the catch below swallows it.
                        if (subFlowJson != null && !subFlowJson.equals("")) {
                            // 第一项为手机号，第二项为带单位的金额
                            String temp1 = FormatUtils
                                    .removeQuotationMark(subFlowJson);
                            String[] arr = temp1.split(",");
                            String phoneNum = arr[0];
                            String money = arr[1].substring(0,
                                    arr[1].length() - 1);
                            // Both bounds together require exactly 11 characters.
                            if (phoneNum.length() <= 11
                                    && phoneNum.length() >= 11) {
                                payInfo.setProductType("手机充值");
                                // The amount is URL-encoded and then formatted by MoneyEncoder
                                // before it is stored; the other payInfo fields match the native
                                // path.
                                payInfo.setTransactAmount(MoneyEncoder
                                        .EncodeFormat(URLEncoder.encode(money)));
                                payInfo.setMerchantId("0001000001");
                                payInfo.setProductId("0000000000");
                                // 传手机号
                                payInfo.setOrderDesc(phoneNum);
                                Intent intent = new Intent();
                                intent.setClass(MobileRechargeActivity.this,
                                        CommonPayMethodActivity.class);
                                intent.putExtra("payInfo", payInfo);
                                startActivityForResult(intent, 0);
                            } else {
                                // Any length other than 11 only shows this toast, and nothing is
                                // submitted.
                                Toast.makeText(MobileRechargeActivity.this,
                                        "请确保手机号码格式正确", Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
