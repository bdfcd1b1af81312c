/*
 * Status strings returned to SDK callers: 0000 for success, and four 900x codes for cancel,
 * unsupported payment, network error and no response.
 */
package com.vallanor.impay.sdk;

/**
 * SDK 支付结果码：经 Pay_result 广播或 jfsdk+商户号://…/result?result_status= 返回给调用方。
 * 服务端业务失败时返回的是服务端自己的返回码。
 */
public class CommonPayResultCodeSDK {
	public static final String RESULTCODE_SUCCESS = "0000";
	public static final String RESULTCODE_CANCEL = "9001";
	public static final String RESULTCODE_NOT_SUPPORT_PAY = "9002";
	public static final String RESULTCODE_NET_ERROR = "9003";
	public static final String RESULTCODE_NET_NO_RESPONSE = "9004";
}
