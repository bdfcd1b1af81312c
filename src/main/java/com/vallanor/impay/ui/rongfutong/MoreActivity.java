/*
 * Shows the "more" screen. onCreate picks one of three layouts from the "template" resource
 * string, and initViews or initViews_t10 binds rows and labels to a single OnViewClickListener,
 * which dispatches by view id to calls, sharing, feedback, version, swiper setup and update
 * screens. The activity is also the swiper state listener: a self-check click starts auto-config
 * on the shared static MyBaseEmvswipeLister.emvSwipeController, and only the auto-config progress,
 * completion and error callbacks and onError act, driving progressDialog and writing or deleting a
 * settings file. initViews also writes the hotline into the static Constants.SERVICE_TEL and
 * CONTACT_TEL, which the dial actions read later.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bbpos.emvswipe.CAPK;
import com.bbpos.emvswipe.EmvSwipeController;
import com.vallanor.impay.base.AppManager;
import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.base.OemConfigure;
import com.vallanor.impay.data.UpdateInfo;
import com.vallanor.impay.laterpay.FeedbackActivity;
import com.vallanor.impay.service.HeadsetPlugReceiver;
import com.vallanor.impay.swiper.CMySwiperStateListener;
import com.vallanor.impay.swiper.MyBaseEmvswipeLister;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * @category 更多
 */
public class MoreActivity extends BaseActivity implements CMySwiperStateListener {
    // 客服电话
    private TextView tv_call;
    // 分享LinearLayout
    private LinearLayout layoutShare;
    private LinearLayout layoutSuggestion;
    private LinearLayout layoutVersionInfo;
    private LinearLayout layoutSelfCheck;
    private LinearLayout layoutFeedback;
    private LinearLayout layoutContact;
    private LinearLayout layoutAutoConfig;
    // 检查升级LinearLayout
    private LinearLayout layoutVersionCheck;
    // 客服热线
    private LinearLayout layoutHotline;
    private View dividerHotline;
    private LinearLayout llswiper;
    /**
     * Created inside initViews or initViews_t10; stays null until one of them has run, so nothing
     * may register it earlier.
     */
    private OnViewClickListener view_listener = null;
    // 拨打热线的内容
    private String merchantHotline = "";
    private TextView tv_suggestion;

    private TextView tv_share;
    private TextView tv_version;
    private TextView tv_contact_us;
    private TextView tv_swiper_setting;
    private TextView textView09;
    private TextView tv_check;
    private TextView tv_follow_us;
    private TextView tvFeedback;
    private TextView tvVersionCheck;

    /**
     * Replaced by a new dialog on each auto-config start; the auto-config callbacks and onError
     * update and dismiss whichever instance is current.
     */
    private ProgressDialog progressDialog;

    /**
     * The template value is read twice through Utils.getResourcesString. "9" and any unknown value
     * both go through initViews but with different layouts, while "t10" uses initViews_t10.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ("9".equals(Utils.getResourcesString(this, "template"))) {
            setContentView(R.layout.more_t9);
            initViews();
        } else if ("t10".equals(Utils.getResourcesString(this, "template"))) {
            setContentView(R.layout.more_t10);
            initViews_t10();

            // These two listeners are set only after initViews_t10, because view_listener is
            // created inside it; set any earlier they would receive null and the views would not
            // respond.
            findViewById(R.id.tv_high_auth_status).setOnClickListener(view_listener);
            findViewById(R.id.tv_btn_my_score_2).setOnClickListener(view_listener);
        } else {
            setContentView(R.layout.more);
            initViews();
        }


    }

    /**
     * On the t10 template every key goes to the default handling. On the others BACK is consumed
     * by returning true and a confirm dialog is shown instead, and every other key falls through
     * to super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if ("t10".equals(Utils.getResourcesString(this, "template"))) {
            result = super.onKeyDown(keyCode, event);
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.template)
                        .setIcon(R.drawable.icon)
                        .setMessage(R.string.msg_wait_to_find_password)
                        .setNegativeButton(R.string.button_outcom, null)
                        .setPositiveButton(R.string.button_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Confirming finishes this activity, tells the analytics
                                        // agent the process is ending, and then asks AppManager to
                                        // exit the whole app. The negative button has no listener,
                                        // so it only closes the dialog.
                                        finish();
                                        MobclickAgent.onKillProcess(MoreActivity.this);
                                        AppManager.getAppManager().AppExit(MoreActivity.this);
                                    }
                                }).show();
                result = true;
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        }

        return result;
    }

    /**
     * The click handler dispatches on view ids, not on these fields, so a field's name says
     * nothing about which branch its clicks reach. For example layoutShare holds
     * R.id.dividerHotline, which the share branch handles.
     */
    public void initViews() {
        initTitle(R.string.button_credit_card);
        // Must be created before any setOnClickListener call below.
        view_listener = new OnViewClickListener();
        layoutShare = (LinearLayout) findViewById(R.id.dividerHotline);
        layoutSuggestion = (LinearLayout) findViewById(R.id.layoutShare);
        layoutVersionInfo = (LinearLayout) findViewById(R.id.layoutHotline);
        layoutSelfCheck = (LinearLayout) findViewById(R.id.layoutVersionInfo);
        layoutFeedback = (LinearLayout) findViewById(R.id.layoutSuggestion);
        layoutContact = (LinearLayout) findViewById(R.id.layoutFeedback);
        layoutAutoConfig = (LinearLayout) findViewById(R.id.layoutSelfCheck);
        layoutVersionCheck = (LinearLayout) findViewById(R.id.layoutAutoConfig);
        layoutHotline = (LinearLayout) findViewById(R.id.layoutContact);
        dividerHotline = findViewById(R.id.attentionWeixinLayout);
        // The merchant hotline comes from the OEM configuration. When that is blank, a string
        // resource named after Constants.APPUSER is looked up by name. getIdentifier returns 0 for
        // a missing name and getString(0) then throws, so the catch leaves the hotline empty.
        try {
            merchantHotline = OemConfigure.getOemConfigure(MoreActivity.this).business_hotline;
            if (TextUtils.isEmpty(merchantHotline)) {
                int id = getResources()
                        .getIdentifier(Constants.APPUSER, "string", getPackageName());
                merchantHotline = getString(id);
            }
        } catch (Exception e) {
            merchantHotline = "";
        }
        // The hotline row and its divider are only ever made visible here, never hidden, so with
        // no hotline the layout's default visibility applies.
        if (!TextUtils.isEmpty(merchantHotline)) {
            layoutHotline.setVisibility(View.VISIBLE);
            dividerHotline.setVisibility(View.VISIBLE);
        }
        layoutShare.setOnClickListener(view_listener);
        layoutSuggestion.setOnClickListener(view_listener);
        layoutVersionInfo.setOnClickListener(view_listener);
        layoutSelfCheck.setOnClickListener(view_listener);
        layoutFeedback.setOnClickListener(view_listener);
        layoutContact.setOnClickListener(view_listener);
        layoutAutoConfig.setOnClickListener(view_listener);
        layoutVersionCheck.setOnClickListener(view_listener);
        layoutHotline.setOnClickListener(view_listener);
        // 拨打电话
        tv_call = (TextView) findViewById(R.id.et_confirm_password);
        // MessageFormat fills the hint_user_info pattern with the OEM hotLine as its first
        // argument, the same value written into the statics below.
        tv_call.setText(MessageFormat.format(getResources().getString(R.string.hint_user_info),
                OemConfigure.getOemConfigure(MoreActivity.this).hotLine));
        tv_suggestion = (TextView) findViewById(R.id.rlName);
        tv_share = (TextView) findViewById(R.id.tv_message_name);
        tv_version = (TextView) findViewById(R.id.tvPayAcconut1);
        tv_contact_us = (TextView) findViewById(R.id.fee_ll);
        tv_follow_us = (TextView) findViewById(R.id.et_bank_account_confirm);
        tv_swiper_setting = (TextView) findViewById(R.id.llswiper);
        tv_check = (TextView) findViewById(R.id.tv_swiper_setting);
        tvFeedback = (TextView) findViewById(R.id.TextView08);
        textView09 = (TextView) findViewById(R.id.rlDate);
        tvVersionCheck = (TextView) findViewById(R.id.tvFeedback);
        tv_call.setOnClickListener(view_listener);
        tv_suggestion.setOnClickListener(view_listener);
        tv_share.setOnClickListener(view_listener);
        tv_version.setOnClickListener(view_listener);
        tv_contact_us.setOnClickListener(view_listener);
        tv_swiper_setting.setOnClickListener(view_listener);
        tv_follow_us.setOnClickListener(view_listener);
        tv_check.setOnClickListener(view_listener);
        textView09.setOnClickListener(view_listener);
        tvFeedback.setOnClickListener(view_listener);
        tvVersionCheck.setOnClickListener(view_listener);

        // Constants.SERVICE_TEL and CONTACT_TEL are process-wide statics that other code can read.
        // They are refreshed from the OEM configuration after tv_call has been formatted above,
        // and the label uses the same OEM hotline, so it matches the number dialled. CONTACT_TEL is the
        // dialable form, for example "tel:" + "4000000000" becomes "tel:4000000000".
        Constants.SERVICE_TEL = OemConfigure.getOemConfigure(MoreActivity.this).hotLine;
        Constants.CONTACT_TEL = "tel:" + OemConfigure.getOemConfigure(MoreActivity.this).hotLine;

        // The extra row is shown and made clickable only for this one APPUSER value. Its id,
        // R.id.tvVersionCheck, is the one the click handler sends to AttentionActivity.
        if ("yjqb".equals(Constants.APPUSER)) {
            LinearLayout attentionWeixinLayout = (LinearLayout) findViewById(R.id.tvVersionCheck);
            attentionWeixinLayout.setVisibility(View.VISIBLE);
            attentionWeixinLayout.setOnClickListener(view_listener);
        }
    }

    /**
     * Binds the t10 layout the same way as initViews but with fewer views. It leaves the
     * layoutSuggestion and layoutContact fields and every label field unset, and it does no
     * hotline lookup. So merchantHotline stays empty, and Constants.SERVICE_TEL and CONTACT_TEL
     * keep whatever they last held.
     */
    public void initViews_t10() {
        initTitle(R.string.button_credit_card);
        view_listener = new OnViewClickListener();

        layoutShare = (LinearLayout) findViewById(R.id.dividerHotline);
        layoutVersionInfo = (LinearLayout) findViewById(R.id.layoutHotline);
        layoutSelfCheck = (LinearLayout) findViewById(R.id.layoutVersionInfo);
        layoutFeedback = (LinearLayout) findViewById(R.id.layoutSuggestion);
        layoutAutoConfig = (LinearLayout) findViewById(R.id.layoutSelfCheck);
        layoutVersionCheck = (LinearLayout) findViewById(R.id.layoutAutoConfig);
        layoutHotline = (LinearLayout) findViewById(R.id.layoutContact);
        dividerHotline = findViewById(R.id.attentionWeixinLayout);

        layoutShare.setOnClickListener(view_listener);
        layoutVersionInfo.setOnClickListener(view_listener);
        layoutSelfCheck.setOnClickListener(view_listener);
        layoutFeedback.setOnClickListener(view_listener);
        layoutAutoConfig.setOnClickListener(view_listener);
        layoutVersionCheck.setOnClickListener(view_listener);
        layoutHotline.setOnClickListener(view_listener);
    }

    /**
     * Routes every click on the screen by view id. Several branches accept two ids, so a label and
     * a row reach the same action on either layout. An id that matches no branch does nothing.
     */
    class OnViewClickListener implements View.OnClickListener {
        // 拨打电话实现
        public void onClick(View view) {

            if (view.getId() == R.id.et_confirm_password) {
                // ACTION_CALL dials CONTACT_TEL at once, with no dialer step, and needs the
                // CALL_PHONE permission. CONTACT_TEL already carries the "tel:" prefix.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(Constants.CONTACT_TEL));
                startActivity(intent);
            } else if (view.getId() == R.id.rlName ||
                    view.getId() == R.id.layoutShare) {
                // Opens LicaitongActivity with the advice page address passed in the "url" extra.
                Intent intent = new Intent(MoreActivity.this, LicaitongActivity.class);
                intent.putExtra("url","http://advise.example:7005/newsManagePlatform/userAdvise");
                startActivity(intent);

            } else if (view.getId() == R.id.tv_message_name ||
                    view.getId() == R.id.dividerHotline) {
                // 分享

                try {
                    // Builds a plain-text share. The app name from R.string.template fills {0} and
                    // the OEM download address fills {1}. Any exception while building or starting
                    // the chooser shows an error toast instead.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/*");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            MessageFormat.format("{0}移动支付--体验未来生活。刷卡/支付/缴费/还款，随时随地随心，您的随身银行。下载地址{1}",
                                    getResources().getString(R.string.template), OemConfigure.getOemConfigure(MoreActivity.this).dwnAddr));
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The chooser is titled with this activity's title and lets the user pick the
                    // target app.
                    startActivity(Intent.createChooser(shareIntent, getTitle()));
                } catch (Exception e1) {
                    showToastInfo(MoreActivity.this, getResources().getString(R.string.msg_error_not_register_or_not_fill_info), Toast.LENGTH_SHORT);
                }
            } else if (view.getId() == R.id.tvPayAcconut1 ||
                    view.getId() == R.id.layoutHotline) {
                Intent it = new Intent(MoreActivity.this, VersionActivity.class);
                startActivity(it);
            } else if (view.getId() == R.id.tv_swiper_setting ||
                    view.getId() == R.id.layoutVersionInfo) {
                // Chooses the self-check screen by APPUSER: one value has its own check activity,
                // and every other value uses SelfCheckSwiperActivity.
                if (!Constants.APPUSER.equals("ksb")) {
                    Intent it = new Intent(MoreActivity.this, SelfCheckSwiperActivity.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(MoreActivity.this, SelfKsbCheckSwiperActivity.class);
                    startActivity(it);
                }
            } else if (view.getId() == R.id.rlStatus) {
                // 不做处理
            } else if (view.getId() == R.id.fee_ll ||
                    view.getId() == R.id.layoutFeedback) {
                // For these two APPUSER values, the dialog text gets webAddr, SERVICE_TEL and the
                // button_protocol string as MessageFormat arguments {0}, {1} and {2}, plus an
                // appended complaint line. The call button opens a second list of three numbers to
                // pick from.
                if (Constants.APPUSER.equals("tyb") || Constants.APPUSER.equals("tiankunbao")) {

                    // Captured by the nested anonymous listeners below, so it must stay
                    // effectively final.
                    String hotline_phone = getResources().getString(R.string.button_protocol);

                    new AlertDialog.Builder(MoreActivity.this)
                            .setTitle(R.string.template)
                            .setIcon(R.drawable.icon)
                            .setMessage(MessageFormat.format(getResources().getString(R.string.text_common_pay_method) + "\n投诉热线：{2},13900000000",
                                    OemConfigure.getOemConfigure(MoreActivity.this).webAddr, Constants.SERVICE_TEL, hotline_phone))
                            .setNegativeButton(R.string.button_outcom, null)
                            .setPositiveButton(R.string.title_hotel_conference,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            new AlertDialog.Builder(MoreActivity.this)
                                                    .setTitle("请选择拨打的电话")
                                                    .setIcon(R.drawable.icon)
                                                    .setItems(new String[]{Constants.SERVICE_TEL, hotline_phone, "13900000000"},
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    if (which == 0) {
                                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(Constants.CONTACT_TEL));
                                                                        startActivity(intent);
                                                                    } else if (which == 1) {
                                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + hotline_phone));
                                                                        startActivity(intent);
                                                                    } else {
                                                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + "13900000000"));
                                                                        startActivity(intent);
                                                                    }
                                                                }
                                                            })
                                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {

                                                        }
                                                    })
                                                    .show();
                                        }
                                    }).show();
                } else {
                    // All other APPUSER values use text_common_pay_method, with webAddr as {0} and
                    // hotLine as {1}. One value swaps in text_transaction_success with the same
                    // arguments. The call button dials CONTACT_TEL and prints any exception
                    // instead of letting it propagate.
                    CharSequence message = MessageFormat.format(getResources().getString(R.string.text_common_pay_method),
                            OemConfigure.getOemConfigure(MoreActivity.this).webAddr, OemConfigure.getOemConfigure(MoreActivity.this).hotLine);
                    if (Constants.APPUSER.equals("tongxingtianxia")) {
                        message = MessageFormat.format(getResources().getString(R.string.text_transaction_success),
                                OemConfigure.getOemConfigure(MoreActivity.this).webAddr, OemConfigure.getOemConfigure(MoreActivity.this).hotLine);
                    }
                    new AlertDialog.Builder(MoreActivity.this)
                            .setTitle(R.string.template)
                            .setIcon(R.drawable.icon)
                            .setMessage(message)
                            .setNegativeButton(R.string.button_outcom, null)
                            .setPositiveButton(R.string.title_hotel_conference,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                                        .parse(Constants.CONTACT_TEL));
                                                startActivity(intent);
                                            } catch (Exception e) {
                                                System.out.println(e);
                                            }
                                        }
                                    }).show();
                }
            } else if (view.getId() == R.id.llswiper) {
                // Label-only target; no row on either layout is routed here.
                Intent it = new Intent(MoreActivity.this, SwiperSettingActivity.class);
                startActivity(it);
            } else if (view.getId() == R.id.et_bank_account_confirm) {
                Intent it = new Intent(MoreActivity.this, MoreFollowUsActivity.class);
                startActivity(it);

            } else if (view.getId() == R.id.TextView08 ||
                    view.getId() == R.id.layoutSuggestion) {
                Intent it = new Intent(MoreActivity.this, FeedbackActivity.class);
                startActivity(it);

            } else if (view.getId() == R.id.rlDate ||
                    view.getId() == R.id.layoutSelfCheck) {

                // Auto-config starts only when HeadsetPlugReceiver.isCheckDevice is set; otherwise
                // a toast asks the user to insert the reader. The progress dialog is shown first
                // so the progress and completion callbacks have a dialog to update.
                // getInstallEmvseipe receives this activity, which implements the swiper listener,
                // before startAutoConfig is called on the static controller field.
                if (HeadsetPlugReceiver.isCheckDevice) {
                    setProgressDialog();
                    MyBaseEmvswipeLister.getInstall().getInstallEmvseipe(getApplicationContext(), MoreActivity.this);
                    MyBaseEmvswipeLister.emvSwipeController.startAutoConfig();
                } else {
                    showToastInfo(MoreActivity.this, "请插入IC芯片刷卡器", Toast.LENGTH_SHORT);
                }
            } else if (view.getId() == R.id.layoutContact) {
                if (!TextUtils.isEmpty(merchantHotline)) {
                    new AlertDialog.Builder(MoreActivity.this)
                            .setTitle(R.string.msg_wait_to_register)
                            .setIcon(R.drawable.icon_success)
                            .setMessage(merchantHotline)
                            .setNegativeButton(R.string.button_outcom, null)
                            .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                                .parse("tel://" + merchantHotline));
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        System.out.println(e);
                                    }
                                }
                            })
                            .show();
                }
            } else if (view.getId() == R.id.tvVersionCheck) {
                Intent intent = new Intent(MoreActivity.this, AttentionActivity.class);
                startActivity(intent);
            } else if (view.getId() == R.id.tv_high_auth_status) {
                // Confirming opens LoginActivity and finishes this screen. Result code 128 is set
                // before finish so that a caller which started this activity for a result receives
                // it.
                new android.app.AlertDialog.Builder(MoreActivity.this)
                        .setTitle(R.string.template)
                        .setIcon(R.drawable.icon)
                        .setMessage(R.string.hint_msg_time_out)
                        .setNegativeButton(R.string.button_outcom, null)
                        .setPositiveButton(R.string.button_confirm,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        Intent it = new Intent(MoreActivity.this, LoginActivity.class);
                                        MoreActivity.this.setResult(128);
                                        startActivity(it);
                                        MoreActivity.this.finish();
                                    }
                                }).show();
            } else if (view.getId() == R.id.tv_btn_my_score_2) {
                // Reached only from the t10 layout, whose listener onCreate sets directly.
                Intent it = new Intent(MoreActivity.this, MyswiperListActivity.class);
                startActivity(it);
            } else if (view.getId() == R.id.tvFeedback ||
                    view.getId() == R.id.layoutAutoConfig) {
                //版本更新
                UpdateInfo update = JfpalApplication.update;
                if (update != null) {
                    String contentStr = "更新的内容";
                    // contentStr appends each item numbered from 1 with no separator. For example,
                    // items "a" and "b" give the prefix followed by "1:a2:b".
                    if (update != null && update.getUpdateContent() != null && update.getUpdateContent().size() > 0) {
                        for (int i = 0; i < update.getUpdateContent().size(); i++) {
                            contentStr += (i + 1) + ":" + update.getUpdateContent().get(i);
                        }
                    }
                    // A blank update URL shows nothing at all. An optional update asks first:
                    // confirming opens the URL with ACTION_VIEW, then finishes and exits the app,
                    // while cancel only closes the dialog.
                    if (update != null && !StringUtils.isBlank(update.getUpdateUrl())) {
                        if (!update.getMustUpdate()) {
                            final String strUrl = update.getUpdateUrl();
                            new AlertDialog.Builder(MoreActivity.this)
                                    .setTitle("提示信息")
                                    .setMessage(getResources().getString(R.string.msg_error_location_unavailable) + "(" + contentStr + ")")
                                    .setPositiveButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Uri uri = Uri.parse(strUrl);
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(intent);
                                                    MoreActivity.this.finish();
                                                    AppManager.getAppManager().AppExit(MoreActivity.this);
                                                }
                                            })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        } else {
                            // 强制更新：只能确定并去下载
                            Intent it = new Intent(MoreActivity.this, AlertActivity.class);
                            // A mandatory update skips the question and hands the same message,
                            // UpdateNeed set to true and the URL to AlertActivity.
                            it.putExtra("Message", getResources().getString(R.string.msg_error_location_unavailable) + "(" + contentStr + ")");
                            it.putExtra("UpdateNeed", true);
                            it.putExtra("UpdateUrl", update.getUpdateUrl());
                            startActivity(it);
                        }
                    }
                } else {
                    showToastInfo(MoreActivity.this, "当前版本为最新版本", Toast.LENGTH_SHORT);
                }

            }

        }
    }

    /**
     * Server results passed in by BaseActivity are ignored on this screen.
     */
    @Override
    protected void handleResult(EpaymentXMLData xmlData) {

    }


    /**
     * Builds a horizontal, determinate dialog and shows it right away. Back can cancel it, which
     * only hides the dialog and leaves auto-config running, while touching outside does not close
     * it.
     */
    private void setProgressDialog() {
        progressDialog = new ProgressDialog(this);
        // 设置进度条是否可以按退回键取消
        progressDialog.setCancelable(true);

        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("设备自动配置中...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();
    }

    /**
     * Plug changes are ignored. A running auto-config is ended on screen only through onError or
     * the auto-config callbacks.
     */
    @Override
    public void onDevicePlugged() {

    }

    @Override
    public void onDeviceUnplugged() {

    }

    /**
     * Any error closes the dialog, then stops, resets and nulls the shared static controller. The
     * next self-check therefore relies on getInstallEmvseipe supplying a controller again, because
     * startAutoConfig is called on that static field. The null check covers a controller that was
     * already cleared.
     */
    @Override
    public void onError(EmvSwipeController.Error errorState, String errorMessage) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (MyBaseEmvswipeLister.emvSwipeController != null) {
            MyBaseEmvswipeLister.emvSwipeController.stopAudio();
            MyBaseEmvswipeLister.emvSwipeController.resetEmvSwipeController();
            MyBaseEmvswipeLister.emvSwipeController = null;
        }

    }

    /**
     * This and the other empty callbacks below belong to card, PIN, CAPK, ICC, NFC and transaction
     * flows that this activity does not start.
     */
    @Override
    public void onRequestDisplayText(EmvSwipeController.DisplayText displayText) {

    }

    @Override
    public void onRequestFinalConfirm() {

    }

    @Override
    public void onRequestOnlineProcess(String tlv) {

    }

    @Override
    public void onRequestSelectApplication(ArrayList<String> applicationLabelList) {

    }

    @Override
    public void onRequestSetAmount() {

    }

    @Override
    public void onRequestTerminalTime() {

    }

    @Override
    public void onReturnCheckCardResult(EmvSwipeController.CheckCardResult checkCardMode, Hashtable<String, String> decodeData) {

    }

    public void onWaitingForCard() {

    }

    @Override
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult) {

    }

    @Override
    public void onReturnKsn(Hashtable<String, String> ksnData) {

    }

    /**
     * Default settings mean no custom file is kept, so any settings.txt in the emvswipe folder on
     * external storage is deleted and EMV_CONFIG is left unchanged. Otherwise the returned
     * settings string is written to that file. The dialog is dismissed first in both cases.
     */
    @Override
    public void onAutoConfigCompleted(boolean isDefaultSettings, String autoConfigSettings) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // The folder sits on external storage. If writing there is not allowed, the stream throws
        // and the failure toast appears.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.bbpos.emvswipe/";
        String filename = "settings.txt";

        if (isDefaultSettings) {
            new File(path + filename).delete();

        } else {
            try {
                File filePath = new File(path);
                // mkdirs runs only when the folder is missing, so an existing folder and its
                // contents are kept.
                if (!filePath.isDirectory()) {
                    filePath.mkdirs();
                }

                // The file is opened with append set to false, so each successful auto-config
                // replaces the previous settings. The EMV_CONFIG flag is written only after
                // close(), so a value of 1 means the file was fully written. Any exception skips
                // the flag and shows a failure toast instead.
                FileOutputStream fos = new FileOutputStream(path + filename, false);
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                fos.write(autoConfigSettings.getBytes());    //write file
                fos.flush();

                fos.close();
                // commit() stores the flag synchronously before the success toast is shown.
                mSettings.edit().putInt("EMV_CONFIG", 1).commit();
                showToastInfo(MoreActivity.this, "自动配置成功", Toast.LENGTH_SHORT);

            } catch (Exception e) {
                showToastInfo(MoreActivity.this, "自动配置失败", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onReturnEmvCardNumber(String EMVcardNumber) {

    }

    @Override
    public void onReturnEmvLoadLog(String[] tagValues) {

    }

    /**
     * The percentage is cast to int, so 42.9 shows 42 against the dialog's default maximum of 100.
     */
    @Override
    public void onAutoConfigProgressUpdate(double percentage) {

        if (progressDialog != null) {
            progressDialog.setProgress((int) percentage);
        }
    }

    @Override
    public void onRequestPinEntry() {

    }

    @Override
    public void onWaitingForCard(EmvSwipeController.CheckCardMode checkCardMode) {

    }

    @Override
    public void onBatchDataDetected() {

    }

    @Override
    public void onOnlineProcessDataDetected() {

    }

    @Override
    public void onReversalDataDetected() {

    }

    @Override
    public void onReturnCancelCheckCardResult(boolean isSuccess) {

    }

    @Override
    public void onReturnEncryptPinResult(Hashtable<String, String> result) {

    }

    @Override
    public void onReturnEncryptDataResult(boolean isSuccess, Hashtable<String, String> result) {

    }

    @Override
    public void onReturnStartEmvResult(EmvSwipeController.StartEmvResult startEmvResult, String EMVdata) {

    }

    @Override
    public void onReturnDeviceInfo(Hashtable<String, String> deviceInfoData) {

    }

    @Override
    public void onReturnCAPKList(List<CAPK> CAPKList) {

    }

    @Override
    public void onReturnCAPKDetail(CAPK CAPKdetail) {

    }

    @Override
    public void onReturnCAPKLocation(String capkLocation) {

    }

    @Override
    public void onReturnUpdateCAPKResult(boolean adding) {

    }

    @Override
    public void onReturnEmvReportList(Hashtable<String, String> reportListData) {

    }

    @Override
    public void onReturnEmvReport(String reportData) {

    }

    @Override
    public void onReturnTransactionResult(EmvSwipeController.TransactionResult transactionResult, Hashtable<String, String> decodeData) {

    }

    @Override
    public void onReturnBatchData(String tlv) {

    }

    @Override
    public void onReturnTransactionLog(String tlv) {

    }

    @Override
    public void onReturnReversalData(String tlv) {

    }

    @Override
    public void onReturnPowerOnIccResult(boolean isSuccess, String ksn, String atr, int atrLength) {

    }

    @Override
    public void onReturnPowerOffIccResult(boolean isSuccess) {

    }

    @Override
    public void onReturnApduResult(boolean isSuccess, String apdu, int apduLength) {

    }

    @Override
    public void onReturnApduResultWithPkcs7Padding(boolean isSuccess, String apduResponse) {

    }

    @Override
    public void onReturnViposExchangeApduResult(String apdu) {

    }

    @Override
    public void onReturnViposBatchExchangeApduResult(Hashtable<Integer, String> batchApdu) {

    }

    @Override
    public void onReturnEmvCardBalance(boolean isSuccess, String balanceTlv) {

    }

    @Override
    public void onReturnEmvCardDataResult(boolean isSuccess, String resultTlv) {

    }

    @Override
    public void onReturnEmvTransactionLog(String[] tagValues) {

    }

    @Override
    public void onReturnPowerOnNfcResult(boolean isSuccess, String atr, int atrLength) {

    }

    @Override
    public void onReturnPowerOffNfcResult(boolean isSuccess) {

    }

    @Override
    public void onReturnNfcDataResult(EmvSwipeController.NfcDataExchangeStatus status, String data, int dataLength) {

    }

    @Override
    public void onReturnUpdateTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status) {

    }

    @Override
    public void onReturnReadTerminalSettingResult(EmvSwipeController.TerminalSettingStatus status, String setting) {

    }

    @Override
    public void onRequestVerifyID(String reserved) {

    }

    @Override
    public void onRequestCheckServerConnectivity() {

    }

    @Override
    public void onRequestClearDisplay() {

    }

    @Override
    public void onRequestReferProcess(String tlv) {

    }

    @Override
    public void onRequestAdviceProcess(String tlv) {

    }

    /**
     * Closes the dialog and always reports an unsupported phone model, whatever autoConfigError
     * holds. Unlike onError, it leaves the static controller in place.
     */
    @Override
    public void onAutoConfigError(EmvSwipeController.AutoConfigError autoConfigError) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        showToastInfo(MoreActivity.this, "自动适配错误：不支持手机型号", Toast.LENGTH_SHORT);
    }

    @Override
    public void onBatteryLow(EmvSwipeController.BatteryStatus batteryStatus) {

    }

    /**
     * No-device reports are ignored, so if the reader vanishes mid-configuration the dialog stays
     * up until a closing callback arrives or the user presses back.
     */
    @Override
    public void onNoDeviceDetected() {

    }

    @Override
    public void onDeviceHere(boolean isDeviceHere) {

    }

    @Override
    public void onPowerDown() {

    }


}
