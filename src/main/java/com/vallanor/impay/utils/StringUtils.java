/*
 * Static string checks: blank after trimming, and the shape of a Chinese name.
 */
package com.vallanor.impay.utils;

/**
 * 字符串判断与校验
 */
public class StringUtils {
	/** null、空串或只含空白字符 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 中文姓名：2到15个汉字，可含少数民族姓名中的间隔点 */
	public static boolean checkChineseName(String name) {
		// The character classes allow a dot only between the first and last characters.
		return name != null && name.matches("[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·•]{0,13}[\\u4e00-\\u9fa5]");
	}
}
