package com.vallanor.impay.data;

/**
 * 客户端配置信息（BaseActivity 只持有引用，尚无字段被读取）。
 */
public class ConfigureInfo {
}
