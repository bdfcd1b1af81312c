package com.vallanor.impay.utils;

/**
 * 输入格式整理与判断
 */
public class FormatUtils {
	/** 去掉电话号码中的非数字字符（空格、横线、括号等） */
	public static String toPhoneNumber(String phone) {
		return phone == null ? "" : phone.replaceAll("[^0-9]", "");
	}

	/** 去掉国际区号前缀 +86 / 0086 */
	public static String cleanPrefix(String phone) {
		if (phone == null) {
			return "";
		}
		String p = phone.trim();
		if (p.startsWith("+86")) {
			return p.substring(3);
		}
		if (p.startsWith("0086")) {
			return p.substring(4);
		}
		return p;
	}

	/** 去掉双引号与单引号 */
	public static String removeQuotationMark(String str) {
		return str.replaceAll("[\"']", "");
	}

	/** 商户支付请求：jfsdk://...partner_id=... 或 partner_id#out_trade_no#total_fee */
	public static boolean isQrCodeRequest(String str) {
		return str != null && (str.startsWith("jfsdk://") || str.split("#").length >= 3);
	}

	/** 全部为数字 */
	public static boolean isDigits(String str) {
		return str != null && str.matches("[0-9]+");
	}
}
