package com.vallanor.impay.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 普通 HTTP GET（如百度逆地理编码），应答体按 UTF-8 读成字符串
 */
public class HttpUtils {

	private static final int TIMEOUT = 15000;

	/** 打开到 url 的连接；地址无效或打不开时返回 null */
	public static HttpURLConnection getConnection(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			return conn;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 读出应答体；没有连接或应答码不是 200 时返回 null */
	public static String getJsonFromServer(HttpURLConnection conn) throws IOException {
		if (conn == null) {
			return null;
		}
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
