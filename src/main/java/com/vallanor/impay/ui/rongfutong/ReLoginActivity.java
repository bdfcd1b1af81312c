/*
 * Shows a login form in one of two layouts, prefills it from the preferences in mSettings, and
 * signs the user in over the network. On creation the activity takes a snapshot of the "isLogin"
 * and "BINDPHONENUM" values, resets "isLogin", and sends a "GetDealControlInfo" request. Clicking
 * the login control validates the input, saves the phone number and optionally the encrypted
 * password, reorders the five-slot account history and sends "UserLogin". handleResult picks its
 * branch from payInfo's current doAction, so each request must set that action before startAction
 * is called.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.hotel.AsyncImageLoader;
import com.vallanor.impay.roundimageview.RoundImageView;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.utils.StringUtil;
import com.vallanor.impay.utils.StringUtils;
import com.vallanor.impay.utils.Utils;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 登录页
 */
public class ReLoginActivity extends BaseActivity
{
    private EditText et_phoneNumber;
    private EditText et_password;
    private TextView tv_find_password;
    private CheckBox ch_remember;
    private Button btn_register;
    private Button btn_login;
    private Button btn_history;
    /**
     * Account history shared by loadUserList and savaUserList; both clear it and refill it from
     * member1..member5, so it only reflects the most recent of those calls.
     */
    private ArrayList<String> usrList = new ArrayList<String>();
    private ButtonOnClickListener listener_btn = null;
    /**
     * Mirrors the "REMEMBER" preference and decides whether a validated login also stores the
     * encrypted password.
     */
    private boolean isRemember = true;
    /**
     * Together with olderPhoneNumber, a snapshot taken before initViews resets "isLogin";
     * handleResult uses both to detect an account switch.
     */
    private boolean isAlReadyLogin = false;
    private String olderPhoneNumber = "";
    private String strUrl = "";
    private final String strMsg = "";
    /**
     * Only assigned in initViews_t10, which is also the only caller of setHeadIv.
     */
    private RoundImageView headIv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The "template" resource selects the layout; "t10" has extra views (password eye toggle,
        // close button, avatar) that only initViews_t10 wires up.
        if ("t10".equals(Utils.getResourcesString(this, "template")))
        {
            setContentView(R.layout.login_t10);
            initViews_t10();
        }
        else
        {
            setContentView(R.layout.login);
            initViews();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Drops the listener reference before the base class tears the activity down.
        listener_btn = null;
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back finishes the activity directly; returning true skips the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initViews()
    {
        initTitle(R.string.button_recharge);
        initNetwork();
        listener_btn = new ButtonOnClickListener();
        // "isLogin" must be read before the next line overwrites it with false; swapping the two
        // would make isAlReadyLogin always false.
        isAlReadyLogin = mSettings.getBoolean("isLogin", false);
        olderPhoneNumber = mSettings.getString("BINDPHONENUM", "");
        mSettings.edit().putBoolean("isLogin", false).commit();

        // The click dispatch in ButtonOnClickListener matches these ids, not the field names: for
        // example, clicks on btn_login carry R.id.tv_find_password and run the login validation.
        et_phoneNumber = (EditText) findViewById(R.id.btn_history_account);
        et_password = (EditText) findViewById(R.id.clearIv);
        tv_find_password = (TextView) findViewById(R.id.ch_remember);
        tv_find_password.setOnClickListener(listener_btn);
        ch_remember = (CheckBox) findViewById(R.id.divider3);
        ch_remember.setOnClickListener(listener_btn);
        btn_register = (Button) findViewById(R.id.btn_login);
        btn_register.setOnClickListener(listener_btn);
        btn_login = (Button) findViewById(R.id.tv_find_password);
        btn_login.setOnClickListener(listener_btn);
        btn_history = (Button) findViewById(R.id.RelativeLayout2);
        btn_history.setOnClickListener(listener_btn);
        et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));

        // APPUSER becomes the last package segment, e.g. "com.vallanor.impay" gives "impay"; a
        // name without a dot leaves APPUSER untouched.
        if (null != getPackageName() && getPackageName().contains("."))
        {
            Constants.APPUSER = getPackageName().substring(getPackageName().lastIndexOf(".") + 1);
        }

        // Restores the persisted transaction log counter into the CryptoUtils singleton, starting
        // at 0 when nothing was saved.
        CryptoUtils.getInstance().setTransLogNo(mSettings.getLong("TRANS_LOG_NO", 0));

        isRemember = mSettings.getBoolean("REMEMBER", false);
        if (isRemember)
        {
            ch_remember.setChecked(true);
            // The stored string's bytes are hex-encoded and then decrypted with
            // Constants.TEMP_KEY; the click handler writes this value with encryptAES. A blank
            // value leaves the field empty.
            String temp = mSettings.getString("PASSWORD", "");
            if (!StringUtils.isBlank(temp))
            {
                et_password.setText(CryptoUtils.getInstance().decryptAES(Constants.TEMP_KEY, CryptoUtils.getInstance().bytesToHex(temp.getBytes())));
            }
        }
        else
        {
            ch_remember.setChecked(false);
            et_password.setText("");
            // The only effect of this click is a log line, through the R.id.clearIv branch.
            et_password.setOnClickListener(listener_btn);
        }

        // 请求基本数据
        payInfo.setDoAction("GetDealControlInfo");
        // The doAction set just above is what handleResult reads; the reply's JSON ends up under
        // "transactions_control".
        startAction(getResources().getString(R.string.msg_error_net_failed), false);
    }

    /**
     * Repeats every step of initViews and then adds the eye toggle, the close button and the
     * avatar that follows the typed phone number.
     */
    public void initViews_t10()
    {
        initTitle(R.string.button_recharge);
        initNetwork();
        listener_btn = new ButtonOnClickListener();
        isAlReadyLogin = mSettings.getBoolean("isLogin", false);
        olderPhoneNumber = mSettings.getString("BINDPHONENUM", "");
        mSettings.edit().putBoolean("isLogin", false).commit();

        et_phoneNumber = (EditText) findViewById(R.id.btn_history_account);
        et_password = (EditText) findViewById(R.id.clearIv);
        tv_find_password = (TextView) findViewById(R.id.ch_remember);
        tv_find_password.setOnClickListener(listener_btn);
        ch_remember = (CheckBox) findViewById(R.id.divider3);
        ch_remember.setOnClickListener(listener_btn);
        btn_register = (Button) findViewById(R.id.btn_login);
        btn_register.setOnClickListener(listener_btn);
        btn_login = (Button) findViewById(R.id.tv_find_password);
        btn_login.setOnClickListener(listener_btn);
        btn_history = (Button) findViewById(R.id.RelativeLayout2);
        btn_history.setOnClickListener(listener_btn);
        et_phoneNumber.setText(mSettings.getString("BINDPHONENUM", ""));

        if (null != getPackageName() && getPackageName().contains("."))
        {
            Constants.APPUSER = getPackageName().substring(getPackageName().lastIndexOf(".") + 1);
        }

        CryptoUtils.getInstance().setTransLogNo(mSettings.getLong("TRANS_LOG_NO", 0));

        isRemember = mSettings.getBoolean("REMEMBER", false);
        if (isRemember)
        {
            ch_remember.setChecked(true);
            String temp = mSettings.getString("PASSWORD", "");
            if (!StringUtils.isBlank(temp))
            {
                et_password.setText(CryptoUtils.getInstance().decryptAES(Constants.TEMP_KEY, CryptoUtils.getInstance().bytesToHex(temp.getBytes())));
            }
        }
        else
        {
            ch_remember.setChecked(false);
            et_password.setText("");
            et_password.setOnClickListener(listener_btn);
        }

        // 请求基本数据
        payInfo.setDoAction("GetDealControlInfo");
        startAction(getResources().getString(R.string.msg_error_net_failed), false);

        // 显示密码
        CheckBox eyeRadioBtn = (CheckBox) findViewById(R.id.btn_register);
        eyeRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                System.out.println("isChecked: " + isChecked);
                if (isChecked)
                {
                    // setInputType replaces the whole type, so TYPE_CLASS_TEXT must be included in
                    // both branches or the field would lose its text class.
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else
                {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });

        // Closes the screen without logging in, like the back key.
        findViewById(R.id.rightBtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        headIv = (RoundImageView) findViewById(R.id.xcIv);
        // The avatar is loaded once for a prefilled number; afterwards the watcher reloads it on
        // every edit, so a partial entry such as "138" looks up "head_url_138" and normally falls
        // back to the default image.
        if (!TextUtils.isEmpty(et_phoneNumber.getText()))
            setHeadIv(et_phoneNumber.getText().toString().trim());
        TextWatcher watcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                setHeadIv(s.toString());
            }
        };
        et_phoneNumber.addTextChangedListener(watcher);
    }

    /**
     * Looks up the preference "head_url_" + phoneNum. An empty URL shows the default drawable;
     * otherwise the image loads asynchronously, and a null bitmap in the callback also falls back
     * to the default. The initial call passes a trimmed number, while the watcher passes the raw
     * text.
     */
    public void setHeadIv(String phoneNum) {
        headIv.setVisibility(View.VISIBLE);
        String headUrl = mSettings.getString("head_url_" + phoneNum, "");
        if (TextUtils.isEmpty(headUrl)) {
            headIv.setImageResource(R.drawable.my_account_default_head);
        } else {
            AsyncImageLoader.loadDrawable1(headUrl, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Bitmap imageDrawable, String imageUrl) {
                    if (imageDrawable != null) {
                        headIv.setImageBitmap(imageDrawable);
                        headIv.postInvalidate();
                    } else {
                        headIv.setImageResource(R.drawable.my_account_default_head);
                    }
                }
            });
        }
    }

    void loadUserList()
    {
        // Blank slots are skipped, so list positions are compacted: if only member1 and member3
        // are set, the dialog shows two entries at indexes 0 and 1.
        usrList.clear();
        if (!StringUtil.isBlank(mSettings.getString("member1", "")))
            usrList.add(mSettings.getString("member1", ""));
        if (!StringUtil.isBlank(mSettings.getString("member2", "")))
            usrList.add(mSettings.getString("member2", ""));
        if (!StringUtil.isBlank(mSettings.getString("member3", "")))
            usrList.add(mSettings.getString("member3", ""));
        if (!StringUtil.isBlank(mSettings.getString("member4", "")))
            usrList.add(mSettings.getString("member4", ""));
        if (!StringUtil.isBlank(mSettings.getString("member5", "")))
            usrList.add(mSettings.getString("member5", ""));

        String[] usrArr = new String[usrList.size()];
        for (int i = 0; i < usrList.size(); i++)
            usrArr[i] = usrList.get(i);

        new AlertDialog.Builder(this).setTitle(R.string.msg_error_phoneNumber_not_match).setIcon(android.R.drawable.ic_dialog_info).setItems(usrArr, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {

                // Index 0 is the first non-blank slot, normally member1, which savaUserList fills
                // with the account that last logged in. Picking any other account clears the
                // remembered password, which was saved together with that last login.
                if (0 != which)
                {
                    // 取消记住密码
                    if (isRemember)
                    {
                        isRemember = false;
                        ch_remember.setChecked(false);
                        mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();

                        et_password.setText("");
                    }
                }

                et_phoneNumber.setText(usrList.get(which));
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Rebuilds the history as most-recently-used. The current number goes to member1, and the
     * other saved accounts follow in their old order without duplicates, up to member5. Example:
     * saved [A,B,C,D,E] with current C gives C,A,B,D,E; a new number F gives F,A,B,C,D and drops
     * E.
     */
    void savaUserList()
    {
        // 先读出已保存的账号，未打开历史账号对话框时 usrList 为空
        usrList.clear();
        // This must read every slot before the next statement blanks member2..member5; otherwise
        // the previous accounts would be lost.
        for (int i = 1; i <= 5; i++)
            if (!StringUtil.isBlank(mSettings.getString("member" + i, "")))
                usrList.add(mSettings.getString("member" + i, ""));
        // 当前用户，添加到索引1
        mSettings.edit().putString("member1", et_phoneNumber.getText().toString()).putString("member2", "").putString("member3", "").putString("member4", "").putString("member5", "").commit();

        // Next free slot; member1 is already taken by the current number.
        int index = 2;
        for (int i = 0; i < usrList.size(); i++)
        {
            String key = "member" + Integer.toString(index);
            // Skips the current number so it appears only once, in member1.
            if (!et_phoneNumber.getText().toString().equals(usrList.get(i)))
            {
                mSettings.edit().putString(key, usrList.get(i)).commit();
                index++;
            }

            // 超出索引5，停止添加
            if (index > 5)
                break;
        }
    }

    private void startLoginAction()
    {
        // Switching the doAction routes the reply to the "UserLogin" branch of handleResult.
        payInfo.setDoAction("UserLogin");
        payInfo.setPhoneNum(et_phoneNumber.getText().toString());
        payInfo.setPwd(et_password.getText().toString());

        AddHashMap("mobileNo", et_phoneNumber.getText().toString());
        AddHashMap("password", payInfo.getPwd());

        // The history is reordered before the request is sent, so it changes even if the login
        // fails.
        savaUserList();
        startAction(getResources().getString(R.string.msg_please_waitfor_retry), false);
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData)
    {
        // 基本数据
        if ("GetDealControlInfo".equals(payInfo.getDoAction()))
        {
            // 事务控制信息
            try
            {
                // The raw JSON is stored as is; if reading it throws, the exception is only
                // printed and the old stored value stays.
                String json = xmlData.getJSONData();
                mSettings.edit().putString("transactions_control", json).commit();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                System.out.println(e.getMessage());

            }

        }
        else if ("UserLogin".equals(payInfo.getDoAction()))
        {
            // "quit_funtion" is true only when a session existed when the screen opened and the
            // number now differs from the one bound then; every other case writes false.
            if (isAlReadyLogin && !et_phoneNumber.getText().toString().equals(olderPhoneNumber))
            {
                // 已经登录,并且帐号更改
                mSettings.edit().putBoolean("quit_funtion", true).commit();
            }
            else
            {
                mSettings.edit().putBoolean("quit_funtion", false).commit();
            }

            // Profile fields are taken from mEXMLData, not from the xmlData parameter.
            mSettings.edit().putString("authFlag", mEXMLData.getFlag()).putString("realName", mEXMLData.getRealName()).putString("usrIdentity", mEXMLData.getIdentity()).putString("usrType", mEXMLData.getType()).commit();

            // Marking the session active last, and only in this branch, means a failed or pending
            // login leaves "isLogin" false, as initViews set it.
            mSettings.edit().putBoolean("isLogin", true).commit();

            finish();
        }
    }

    /**
     * Dispatches on the clicked view's id; the ids correspond to the findViewById lookups in
     * initViews and initViews_t10.
     */
    class ButtonOnClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            getWindow().peekDecorView();
            if (v.getId() == R.id.clearIv)
            {
                LogUtil.printInfo("click");

            }
            else if (v.getId() == R.id.RelativeLayout2)
            {
                loadUserList();
            }
            else if (v.getId() == R.id.ch_remember)
            {
                Intent it = new Intent(ReLoginActivity.this, FindPasswordActivity.class);
                startActivity(it);
            }
            else if (v.getId() == R.id.btn_login)
            {
                Intent it = new Intent(ReLoginActivity.this, RegisterMainActivity.class);
                startActivity(it);
            }
            else if (v.getId() == R.id.tv_find_password)
            {
                // Checks run in order: empty number, number shorter than 11 characters, empty
                // password. Only length is tested, so 11 or more characters of any kind pass.
                if (et_phoneNumber.getText().toString().length() == 0)
                {
                    showToastInfo(ReLoginActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_email)), 0);
                }
                else if (et_phoneNumber.getText().toString().length() < 11)
                {
                    showToastInfo(ReLoginActivity.this, getResources().getString(R.string.text_pub_wr), 0);
                }
                else if (et_password.getText().toString().length() == 0)
                {
                    showToastInfo(ReLoginActivity.this, MessageFormat.format(getResources().getString(R.string.text_unit_choose), getResources().getString(R.string.hint_btc_amount)), 0);
                }
                else
                {
                    // The number is bound before the request, so the next launch prefills it and
                    // treats it as the previous account even if this login fails.
                    mSettings.edit().putString("BINDPHONENUM", et_phoneNumber.getText().toString()).commit();
                    if (isRemember)
                        mSettings.edit().putString("PASSWORD", CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY, et_password.getText().toString().getBytes())).commit();

                    startLoginAction();

                }
            }
            else if (v.getId() == R.id.divider3)
            {
                // isChecked already reflects the click. Checking encrypts whatever is in the
                // password field at that moment, even an empty one; unchecking blanks the stored
                // password.
                if (ch_remember.isChecked())
                {
                    LogUtil.printInfo("remember true");
                    isRemember = true;
                    mSettings.edit().putString("PASSWORD", CryptoUtils.getInstance().encryptAES(Constants.TEMP_KEY, et_password.getText().toString().getBytes())).putBoolean("REMEMBER", isRemember).commit();
                }
                else
                {
                    LogUtil.printInfo("remember false");
                    isRemember = false;
                    mSettings.edit().putString("PASSWORD", "").putBoolean("REMEMBER", isRemember).commit();
                }
            }
        }
    }

}
