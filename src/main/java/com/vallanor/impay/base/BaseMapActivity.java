package com.vallanor.impay.base;

/**
 * 带定位信息的页面（签购单）的基类：标题、payInfo 与网络请求都沿用 BaseActivity。
 */
public abstract class BaseMapActivity extends BaseActivity {
}
