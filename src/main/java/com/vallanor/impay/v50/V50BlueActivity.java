package com.vallanor.impay.v50;

import com.vallanor.impay.myblue.MyBlueAcivity;

/**
 * V50 蓝牙刷卡器(swiper_mode 3010):与 MyBlueAcivity 相同的蓝牙刷卡页面。
 */
public class V50BlueActivity extends MyBlueAcivity {
}
