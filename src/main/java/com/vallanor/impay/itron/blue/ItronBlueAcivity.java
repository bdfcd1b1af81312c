package com.vallanor.impay.itron.blue;

import com.vallanor.impay.myblue.MyBlueAcivity;

/**
 * 艾创(itron)蓝牙刷卡器(swiper_mode 3008):与 MyBlueAcivity 相同的蓝牙刷卡页面。
 */
public class ItronBlueAcivity extends MyBlueAcivity {
}
