/*
 * Sends one form-encoded POST per transaction and parses the XML answer into EpaymentXMLData.
 * HttpsPost builds the body through buildBody and append, writes it, reads the whole reply into
 * memory and hands it to the parser. The connection and the cancel flag are volatile, so a
 * setCanceled call on another thread sees the connection HttpsPost stored and can disconnect it
 * while HttpsPost is blocked. exceptionMsg holds a user-facing message for the latest failure, to
 * be read after HttpsPost throws.
 */
package com.vallanor.impay.https;

import com.vallanor.impay.base.Constants;
import com.vallanor.impay.data.PayInfo;
import com.vallanor.impay.utils.CryptoUtils;
import com.vallanor.impay.utils.LogUtil;
import com.vallanor.impay.xml.EpaymentXMLData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 与服务器统一交易入口（Constants.BASE_RELEASE_URL）的通信。
 *
 * 请求：HTTP POST，Content-Type: application/x-www-form-urlencoded; charset=UTF-8，字段依次为
 *   application=交易名(doAction)、appUser、clientType、clientVersion、transLogNo（6位流水号），
 *   然后是 PayInfo 已设置的全部属性（按属性名：doAction、phoneNum、orderId、transactAmount、merchantId…，
 *   含各 xxxEx 扩展信息的属性），然后是界面用 AddHashMap 添加的参数（同名时以后者为准），
 *   最后 sign = MD5(此前整个请求体的UTF-8字节 + Constants.API_SIGN_KEY)，32位大写十六进制。
 * 应答：HTTP 200，UTF-8 的 XML，根元素下每个子元素是一个字段：
 *   <response>
 *     <resultValue>0000</resultValue><resultMessage>成功</resultMessage>
 *     <realName>..</realName> …（EpaymentXMLData 各 getter 对应的字段，元素名为 getter 名去掉 get 首字母小写）
 *     <jsonData>{"result":{"resultCode":"0000","message":".."},"resultBean":..}</jsonData>
 *   </response>
 * 发送后清空本次的 AddHashMap 参数。
 */
public class HttpsUtils {
	private static final HttpsUtils instance = new HttpsUtils();
	/**
	 * Written by setCanceled and read in HttpsPost's catch to choose the cancel message.
	 */
	private volatile boolean canceled = false;
	private volatile HttpURLConnection connection;
	private volatile String exceptionMsg = "";

	protected HttpsUtils() {
	}

	public static HttpsUtils getInstance() {
		return instance;
	}

	/** 取消当前请求：断开连接，HttpsPost 抛出异常 */
	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
		// Read once into a local, so if HttpsPost's finally resets the field to null at the same
		// moment, no null is used between the check and the call.
		HttpURLConnection conn = connection;
		if (canceled && conn != null) {
			conn.disconnect();
		}
	}

	/** 最近一次请求失败的提示 */
	public String getExceptionMsg() {
		return exceptionMsg;
	}

	/**
	 * 发送交易请求并解析应答。isDirect 为 false 的是签名图片上传，等待应答的时间更长。
	 */
	public EpaymentXMLData HttpsPost(boolean isDirect, String doAction, PayInfo payInfo) throws Exception {
		// Cleared at the start so a message from an earlier call does not carry over, and so the
		// outer catch can tell whether this call already set a specific message.
		exceptionMsg = "";
		HttpURLConnection conn = null;
		try {
			byte[] body = buildBody(doAction, payInfo).getBytes(StandardCharsets.UTF_8);
			conn = (HttpURLConnection) new URL(Constants.BASE_RELEASE_URL).openConnection();
			// Stored before the blocking write and read so that setCanceled can interrupt them.
			connection = conn;
			conn.setConnectTimeout(30000);
			// Connecting always waits up to 30 s. Reading waits 30 s for direct requests and 60 s
			// otherwise.
			conn.setReadTimeout(isDirect ? 30000 : 60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length equal to the UTF-8 byte count, not the
			// character count; each Chinese character counts as three bytes.
			conn.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				exceptionMsg = "服务器繁忙，请稍后再试（" + conn.getResponseCode() + "）";
				// The message is set before throwing so the outer catch keeps it instead of
				// replacing it with the generic network text.
				throw new IllegalStateException(exceptionMsg);
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				// Reads in 4 KB chunks until the stream reports its end.
				for (int n; (n = in.read(buf)) > 0;) {
					answer.write(buf, 0, n);
				}
			}
			LogUtil.printInfo(doAction + " <- " + answer.toString("UTF-8"));
			try {
				return EpaymentXMLData.parse(answer.toByteArray());
			} catch (Exception e) {
				// A reply that arrives but fails to parse is reported as bad data, not as a
				// network error.
				exceptionMsg = "服务器应答数据有误";
				throw e;
			}
		} catch (Exception e) {
			// Cancellation wins over any other message, then a message already set in this call,
			// then the generic network text. Example: a 500 reply sets the busy message with code
			// 500, and this catch leaves it unchanged unless the call was canceled.
			if (canceled) {
				exceptionMsg = "交易已取消";
			} else if (exceptionMsg.length() == 0) {
				exceptionMsg = "网络连接失败，请检查网络设置";
			}
			LogUtil.printError(doAction + ": " + e);
			throw e;
		} finally {
			// Runs on success and failure alike. Clearing connection keeps a later setCanceled
			// from touching a finished connection, and clearing the param list keeps its extra
			// fields out of the next request.
			connection = null;
			if (conn != null) {
				conn.disconnect();
			}
			if (payInfo.getParam() != null) {
				payInfo.getParam().clear();
			}
		}
	}

	private static String buildBody(String doAction, PayInfo payInfo) throws Exception {
		StringBuilder sb = new StringBuilder();
		// The signature covers the text in exactly this order, so reordering these calls changes
		// sign.
		append(sb, "application", doAction);
		append(sb, "appUser", Constants.APPUSER);
		append(sb, "clientType", Constants.CLIENTTYPE);
		append(sb, "clientVersion", Constants.CLIENTVERSION);
		append(sb, "transLogNo", CryptoUtils.getInstance().nextTransLogNo());
		for (Map.Entry<String, String> field : payInfo.getFields().entrySet()) {
			append(sb, field.getKey(), field.getValue());
		}
		if (payInfo.getParam() != null) {
			for (HashMap<String, Object> param : payInfo.getParam()) {
				Object value = param.get("value");
				// A missing key becomes the text "null", and a missing value becomes an empty
				// string in append.
				append(sb, String.valueOf(param.get("key")), value == null ? null : value.toString());
			}
		}
		// The digest covers the already URL-encoded text, not the raw values, followed by the key.
		// sign is appended afterwards, so it is not part of the text it signs.
		String sign = CryptoUtils.getInstance().EncodeDigest(
				(sb + Constants.API_SIGN_KEY).getBytes(StandardCharsets.UTF_8));
		append(sb, "sign", sign);
		return sb.toString();
	}

	private static void append(StringBuilder sb, String key, String value) throws Exception {
		// Separators go only between pairs: the first call on an empty builder adds none, giving
		// "a=1&b=2" rather than "&a=1&b=2".
		if (sb.length() > 0) {
			sb.append('&');
		}
		// URLEncoder turns spaces into "+" and non-ASCII characters into UTF-8 percent escapes, so
		// "a b" becomes "a+b".
		sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}
}
