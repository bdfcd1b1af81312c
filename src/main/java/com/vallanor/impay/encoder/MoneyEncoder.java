/*
 * Static helpers that move amounts between yuan text, fen text, the ￥ display form and the
 * 12-digit post form. Every method parses through parse(), which strips symbols and turns blank,
 * "null", "-" or unparsable text into zero instead of throwing. All rounding is HALF_UP.
 */
package com.vallanor.impay.encoder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 金额格式转换。
 * 显示格式：￥1,234.56（元）；上送格式：12位数字，单位分，如 000000123456。
 * 服务器返回的金额（余额、实付金额、手续费等）都以分为单位。
 */
public class MoneyEncoder {

	private static BigDecimal parse(String amount) {
		String s = CleanFormat(amount);
		if (s.length() == 0 || s.equals("null") || s.equals("-")) {
			return BigDecimal.ZERO;
		}
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static BigDecimal fenToYuan(String fen) {
		// Moves two places left, then fixes two decimals: "5" gives 0.05, "12345" gives 123.45,
		// and a fractional "1250.6" gives 12.506, which rounds to 12.51.
		return parse(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP);
	}

	/** 去掉￥、千分位逗号和空白：￥1,234.56 → 1234.56 */
	public static String CleanFormat(String amount) {
		return amount == null ? "" : amount.replaceAll("[￥¥,\\s]", "");
	}

	/** 元金额 → 显示格式：12.5 → ￥12.50 */
	public static String EncodeFormat(String yuan) {
		// The value is already at two decimals before DecimalFormat sees it, so the formatter's
		// own rounding mode never comes into play.
		return new DecimalFormat("￥#,##0.00").format(parse(yuan).setScale(2, RoundingMode.HALF_UP));
	}

	/** 分 → 显示格式：000000001250 → ￥12.50 */
	public static String decodeFormat(String fen) {
		return new DecimalFormat("￥#,##0.00").format(fenToYuan(fen));
	}

	/** 分 → 元（两位小数，不带符号）：1250 → 12.50 */
	public static String transferToYuan(String fen) {
		return fenToYuan(fen).toPlainString();
	}

	/** 分 → 带符号的元价格：9940 → ￥99.40 */
	public static String getPrice(String fen) {
		return "￥" + transferToYuan(fen);
	}

	/** 金额文本（可带￥与逗号）整理为两位小数的元：￥1,200 → 1200.00 */
	public static String decode2UnitYuan(String yuan) {
		return parse(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** 元 → 分：￥12.50 → 1250 */
	public static String decode2UnitFen(String yuan) {
		return parse(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	/** 上送格式（12位，分）。带￥、逗号或小数点的按元换算；纯数字已是分，只补足位数 */
	public static String encodeToPost(String amount) {
		String s = amount == null ? "" : amount;
		// A dot, comma or ￥ decides the unit: "1250" is taken as fen and posts as 000000001250,
		// while "1250.00" is taken as yuan and posts as 000000125000.
		boolean yuan = s.matches(".*[￥¥,.].*");
		String fen = yuan ? decode2UnitFen(s) : parse(s).toBigInteger().toString();
		return String.format("%012d", Long.parseLong(fen));
	}

	/** 去掉开头的0：000000001250 → 1250；0.50 保留个位的0 */
	public static String delStartWithZero(String amount) {
		String s = amount.replaceFirst("^0+", "");
		// Puts back one leading zero where stripping left nothing or a bare fraction: "000"
		// becomes "0", and "000.50" becomes "0.50".
		return s.length() == 0 || s.startsWith(".") ? "0" + s : s;
	}
}
