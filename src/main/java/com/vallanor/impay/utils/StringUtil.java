package com.vallanor.impay.utils;

/**
 * 字符串判断
 */
public class StringUtil {
	/** null、空串或只含空白字符 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 非null且非空串 */
	public static boolean isNotEmpty(String str) {
		return str != null && str.length() > 0;
	}
}
