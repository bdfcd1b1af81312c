/*
 * Singleton subclass of HttpsUtils with its own instance, so its cancel flag, connection and error
 * message are separate from those of HttpsUtils.getInstance().
 */
package com.vallanor.impay.https;

/**
 * MainActivityGroup 使用的名称，与 HttpsUtils 相同
 */
public class HttpsUtil extends HttpsUtils {
	private static final HttpsUtil instance = new HttpsUtil();

	public static HttpsUtil getInstance() {
		return instance;
	}
}
