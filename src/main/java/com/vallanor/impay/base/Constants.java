/*
 * Holds app-wide values as public static fields: the server entry URL, client identity strings,
 * preference key names and the current city, an image cache directory, and string codes for
 * business-travel types and instruction notices. Most fields are non-final, so any class can
 * reassign them at run time and every reader sees the change. The final ones are fixed at compile
 * time.
 */
package com.vallanor.impay.base;

/**
 * 全局常量与运行期参数（部分由 JfpalApplication 在启动时赋值）
 */
public class Constants {
	// 统一交易入口地址，可用系统属性 base_release_url 指向其他服务器
	public static String BASE_RELEASE_URL = System.getProperty("base_release_url",
			"https://app.payment.example:5556/unifiedAction.do");
	// 应用用户标识，取包名最后一段
	public static String APPUSER = "yjqb";
	// 接口签名密钥
	public static String API_SIGN_KEY = "";
	// 客户端类型 02.android
	public static String CLIENTTYPE = "02";
	/**
	 * Starts empty and is given no value in this class.
	 */
	public static String CLIENTVERSION = "";
	// 记住密码时本地加密用的密钥
	public static final String TEMP_KEY = "impay_local_key";
	// 应用是否在前台运行
	public static boolean IS_APP_OUT = false;
	// 客服电话（MoreActivity 按 OEM 配置重设）
	public static String SERVICE_TEL = "";
	/**
	 * Holds only the scheme prefix, with no number after it.
	 */
	public static String CONTACT_TEL = "tel:";
	// 定位信息在 SharedPreferences 中的键，以及当前城市
	public static String SET_LAT = "lat";
	/**
	 * Like SET_LAT, this and the next two are key names, not stored values. Reassigning one at run
	 * time makes later reads and writes use a different preference entry.
	 */
	public static String SET_LON = "lon";
	public static String SET_CITY_NAME = "city_name";
	public static String SET_CITY_CODE = "city_code";
	/**
	 * Unlike the SET_ keys, CITY_NAME and CITY_CODE hold the current city values themselves.
	 */
	public static String CITY_NAME = "";
	public static String CITY_CODE = "|||";
	// 头像等图片的缓存目录
	public static String imageCachePath = "/sdcard/impay/imagecache/";

	// 商旅服务类型
	public static final String KEY_BUSINESS_TYPE = "businessType";
	/**
	 * Same string as INTRO_CODE_GOLF, so the two cannot be told apart by value.
	 */
	public static final String TYPE_GLOF = "golf";
	public static final String TYPE_CAR_HIRE = "carHire";
	public static final String TYPE_YACHT = "yacht";
	public static final String TYPE_BUSINESS_FLIGHT = "businessFlight";
	public static final String TYPE_HELICOPTER = "helicopter";

	// 业务说明（GetUserInstruction 返回的公告代码）
	public static final String INTRO_CODE_PAY = "pay";
	public static final String INTRO_CODE_PAY_MOBILE = "payMobile";
	public static final String INTRO_CODE_TRANSFER = "transfer";
	public static final String INTRO_HIGH_CODE_TRANSFER = "highTransfer";
	public static final String INTRO_CODE_CREDITCARD = "creditCard";
	public static final String INTRO_CODE_LOADREPAY = "loanRepay";
	public static final String INTRO_CODE_BTC = "btc";
	public static final String INTRO_CODE_MOBILERECHARGE = "mobileRecharge";
	public static final String INTRO_CODE_JFPAL_RECHAGRE = "jfpalRecharge";
	public static final String INTRO_CODE_PREPAYCARD = "prepayCard";
	public static final String INTRO_CODE_ALIPAYRECHARGE = "alipayRecharge";
	public static final String INTRO_CODE_ALIPAYORDER = "alipayOrder";
	public static final String INTRO_CODE_ACCOUNT_LOGOUT = "accountLogout";
	public static final String INTRO_CODE_ORDERPAY = "orderPay";
	public static final String INTRO_CODE_PUBLIPAY = "publicPay";
	public static final String INTRO_CODE_SWIPER = "swiper";
	public static final String INTRO_CODE_RAPIDCOLLECTION = "rapidCollection";
	public static final String INTRO_CODE_SHOPPING = "shopping";
	public static final String INTRO_CODE_SCORE = "score";
	public static final String INTRO_CODE_QB = "qb";
	public static final String INTRO_CODE_GOLF = "golf";
	public static final String INTRO_CODE_JD = "jd";
	public static final String INTRO_CODE_TM = "tm";
	public static final String INTRO_CODE_XC = "xc";
	public static final String INTRO_CODE_ZHONGLIANG = "zhongliang";
	public static final String INTRO_CODE_WEIPINHUI = "weipinhui";
	public static final String INTRO_CODE_JINDONG = "jingdong";
	public static final String INTRO_CODE_SUNING = "suning";
	public static final String INTRO_CODE_XIECHENG = "xiecheng";
	public static final String INTRO_CODE_GUOMEI = "guomei";
	public static final String INTRO_CODE_YIHAODIAN = "yihaodian";
}
