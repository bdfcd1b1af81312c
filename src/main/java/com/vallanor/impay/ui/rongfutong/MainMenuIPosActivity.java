/*
 * Sets up the app's main tab screen and picks a layout and tab set from the "template" resource
 * string. It binds each numbered RadioButton to one TabHost tab. Each button's id is rewritten to
 * (index+1)*1000, and that same number, as a string, is the tab's tag, so the RadioGroup listener
 * can turn a checked id straight into a tab tag. initViews must run after setContentView and
 * before any tab is added, because it fills mHost. Only the default template adds a full-screen
 * guide image, which stays until it is tapped and is remembered in shared preferences.
 */
package com.vallanor.impay.ui.rongfutong;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.base.Constants;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.utils.Utils;

/**
 * 功能：主界面,包含RadioButton菜单的功能以及主要的Tab页面
 */
public class MainMenuIPosActivity extends TabActivity {

    /**
     * Obtained in initViews from getTabHost(); the template methods add their tabs to it, so it
     * must be set before they loop.
     */
    private TabHost mHost;

    private RadioGroup radioGroup;
    private RadioButton firstRadioButton;
    private SharedPreferences mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A template value of "9" gives the three-tab layout main_ipos_frame_t9 and "t10" gives
        // four tabs. Any other value falls to the default three-tab layout, which is the only one
        // that also shows the guide page.
        if ("9".equals(Utils.getResourcesString(this, "template"))) {
            this.createTemplate_0(R.layout.main_ipos_frame_t9);
        } else if ("t10".equals(Utils.getResourcesString(this, "template"))) {
            this.createTemplate_10();
        } else {
            this.createTemplate_0(R.layout.main_ipos_frame);
            this.addGuidePage(R.drawable.icon_guide_js);
        }
    }

    /**
     * 主要首页
     */
    public void createTemplate_0(int layoutResID) {
        // 布局界面
        setContentView(layoutResID);
        // 初始化组件
        initViews();
        // 添加菜单功能，和tab
        for (int i = 0; i < 3; i++) {
            // Buttons are resolved by name (radioButton1..radioButton3), so every layout passed in
            // must declare those three ids.
            int id = getResources().getIdentifier(
                    "radioButton" + Integer.toString(i + 1), "id",
                    getPackageName());
            RadioButton radio = (RadioButton) findViewById(id);
            // Renumbers the buttons to 1000, 2000 and 3000 so they match the tab tags and the
            // listener's cases. setChecked follows this change, so the group reports the first
            // button as 1000.
            radio.setId((i + 1) * 1000);
            if (i == 0) {
                radio.setChecked(true);
                Intent intent;
                if (Constants.APPUSER.equals("ksb")) {
                    intent = new Intent(this, HomeIPosKsbActivity.class);
                } else {
                    intent = new Intent(this, HomeIPosKsbActivity.class);
                }
                // The tag string must equal the button's new id, or the RadioGroup listener cannot
                // select this tab.
                mHost.addTab(mHost.newTabSpec(""
                        + ((i + 1) * 1000)).setIndicator(""
                        + ((i + 1) * 1000)).setContent(intent));
            } else if (i == 1) {
                Intent intent = new Intent(this,
                        AccountManageActivity.class);
                mHost.addTab(mHost.newTabSpec(""
                        + ((i + 1) * 1000)).setIndicator(""
                        + ((i + 1) * 1000)).setContent(intent));
            } else {
                Intent intent = new Intent(this, MoreActivity.class);
                mHost.addTab(mHost.newTabSpec(""
                        + ((i + 1) * 1000)).setIndicator(""
                        + ((i + 1) * 1000)).setContent(intent));
            }
        }
    }

    /**
     * 主要首页:10版模板
     */
    public void createTemplate_10() {
        // 布局界面
        setContentView(R.layout.main_ipos_frame_t10);
        // 初始化组件
        initViews();
        // 添加菜单功能，和tab
        for (int i = 0; i < 4; i++) {
            // Same scheme with four buttons, so the t10 layout must also declare radioButton4,
            // which becomes id and tag 4000.
            int id = getResources().getIdentifier(
                    "radioButton" + Integer.toString(i + 1), "id",
                    getPackageName());
            RadioButton radio = (RadioButton) findViewById(id);
            radio.setId((i + 1) * 1000);
            if (i == 0) {
                radio.setChecked(true);
                Intent intent = new Intent(this, HomeIPosKsbActivity.class);
                mHost.addTab(mHost.newTabSpec(""
                        + ((i + 1) * 1000)).setIndicator(""
                        + ((i + 1) * 1000)).setContent(intent));
            } else if (i == 1) {
                Intent intent = new Intent(this, GuideWeiChatNearbyActivity.class);
                mHost.addTab(mHost.newTabSpec(""
                        + ((i + 1) * 1000)).setIndicator(""
                        + ((i + 1) * 1000)).setContent(intent));
            } else if (i == 2) {
                // getIdentifier returns 0 when no shop_code string exists, so the hard-coded
                // default is kept in that case.
                int shopCodeId = getResources().getIdentifier("shop_code",
                        "string", getPackageName());
                String shop_code = "S00012";
                if (shopCodeId > 0) {
                    shop_code = getString(shopCodeId);
                }
                Intent intent = new Intent(this , LicaitongActivity.class);
                // The page address carries shop_code as its state parameter. The "isExit" flag is
                // passed to LicaitongActivity along with it.
                intent.putExtra("url", "http://203.0.113.21/main/wxHome.do?state=" + shop_code + "&resource=app");
                intent.putExtra("isExit", true);
                mHost.addTab(mHost.newTabSpec(""
                        + ((i + 1) * 1000)).setIndicator(""
                        + ((i + 1) * 1000)).setContent(intent));
            } else if (i == 3) {
                Intent intent = new Intent(this, PersonalActivity_t10.class);
                mHost.addTab(mHost.newTabSpec(""
                        + ((i + 1) * 1000)).setIndicator(""
                        + ((i + 1) * 1000)).setContent(intent));
            }
        }
    }

    /**
     * 初始化组件
     */
    public void initViews() {
        // Publishes this activity through BaseActivity's static field, so code reading that field
        // gets the tab host activity.
        BaseActivity.acticityContext = this;
        mHost = getTabHost();
        firstRadioButton = ((RadioButton) findViewById(R.id.radioButton1));
        radioGroup = (RadioGroup) findViewById(R.id.addressTv);

        if (Constants.APPUSER.equals("ksb")) {
            firstRadioButton.setText("快唰宝中心");
        }

        // 菜单切换监听
        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {

                        // Ids 1000–4000 map to tags of the same number; any other id is ignored.
                        // The three-tab layouts never produce 4000.
                        switch (checkedId) {
                            case 1000:
                                mHost.setCurrentTabByTag("1000");
                                break;
                            case 2000:
                                mHost.setCurrentTabByTag("2000");
                                break;
                            case 3000:
                                mHost.setCurrentTabByTag("3000");
                                break;
                            case 4000:
                                mHost.setCurrentTabByTag("4000");
                                break;
                        }
                    }
                });

    }

    /**
     * 首次安装引导页
     */
    public void addGuidePage(final int guideResourceId) {
        // vp_menu serves only as an anchor. The guide is added only when the layout has that view
        // and its parent is a FrameLayout, because the image is stacked on top of that parent.
        View view = findViewById(R.id.vp_menu);//任意一个可见组件
        if (view != null) {
            SharedPreferences preference = getSharedPreferences("guideId", MODE_PRIVATE);
            // The stored value is the drawable id of the last guide the user dismissed, with 0 if
            // none was dismissed. Passing a different drawable id makes the guide show again.
            int guideId = preference.getInt("guideId", 0);

            if (guideId == guideResourceId) {//不显示
                return;
            }
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof FrameLayout) {
                final FrameLayout frameLayout = (FrameLayout) viewParent;
                // A non-positive resource id adds no image.
                if (guideResourceId > 0) {
                    final ImageView guideImage = new ImageView(this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    guideImage.setLayoutParams(params);
                    guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    guideImage.setImageResource(guideResourceId);
                    guideImage.setOnClickListener(new View.OnClickListener() {//点击移除
                        @Override
                        public void onClick(View v) {
                            frameLayout.removeView(guideImage);
                            // Stores the dismissed id, so the next addGuidePage call with the same
                            // id returns early at the equality check.
                            getSharedPreferences("guideId", MODE_PRIVATE).edit().putInt("guideId", guideResourceId).commit();
                        }
                    });
                    frameLayout.addView(guideImage);//添加
                }
            }
        }
    }
}
