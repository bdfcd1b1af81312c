package com.vallanor.impay.utils;

import java.util.Base64;

/**
 * Base64 编解码
 */
public class Base64Utils {
	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		return Base64.getMimeDecoder().decode(str);
	}
}
