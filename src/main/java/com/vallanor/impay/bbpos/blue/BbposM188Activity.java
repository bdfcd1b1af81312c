package com.vallanor.impay.bbpos.blue;

import com.vallanor.impay.myblue.MyBlueAcivity;

/**
 * BBPOS M188 蓝牙刷卡器(swiper_mode 3009):与 MyBlueAcivity 相同的蓝牙刷卡页面。
 */
public class BbposM188Activity extends MyBlueAcivity {
}
