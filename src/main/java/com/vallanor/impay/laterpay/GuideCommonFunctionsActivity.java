package com.vallanor.impay.laterpay;

import com.vallanor.impay.ui.rongfutong.AccountManageActivity;

/**
 * 安全中心（个人中心进入，标题由"title"传入）：实名信息、修改登录密码、注销账户，
 * 与账户管理相同。
 */
public class GuideCommonFunctionsActivity extends AccountManageActivity {
}
