package com.vallanor.impay.ui.rongfutong;

/**
 * 快收宝(ksb)应用的刷卡器自助检测,与 SelfCheckSwiperActivity 相同;isM361 记下 ksb 选中的蓝牙刷卡器是否为 M361。
 */
public class SelfKsbCheckSwiperActivity extends SelfCheckSwiperActivity {

	public static boolean isM361 = false;
}
