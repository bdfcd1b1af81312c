package com.vallanor.impay.ui.rongfutong;

import com.vallanor.impay.laterpay.TransRecordActivity;

/**
 * 我的刷卡记录（更多页"我的账单"、侧滑菜单"补刷交易"）：即账单列表 TransRecordActivity，
 * 逐条查看交易状态与明细。
 */
public class MyswiperListActivity extends TransRecordActivity {
}
