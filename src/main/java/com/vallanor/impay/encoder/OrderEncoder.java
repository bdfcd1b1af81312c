/*
 * Builds a fresh random order of the digits 0 to 9 on each call, using a Fisher–Yates shuffle
 * driven by SecureRandom.
 */
package com.vallanor.impay.encoder;

import java.security.SecureRandom;

/**
 * 密码键盘数字乱序
 */
public class OrderEncoder {
	private final SecureRandom random = new SecureRandom();

	/** 0-9 十个数字的随机排列 */
	public int[] reOrder() {
		int[] digits = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		for (int i = digits.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = digits[i];
			digits[i] = digits[j];
			digits[j] = t;
		}
		return digits;
	}
}
