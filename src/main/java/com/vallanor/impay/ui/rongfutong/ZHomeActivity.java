package com.vallanor.impay.ui.rongfutong;

/**
 * 侧滑菜单框架（MainActivityGroup）中的首页：即首页菜单 HomeIPosKsbActivity。
 */
public class ZHomeActivity extends HomeIPosKsbActivity {
}
