/*
 * Downloads the whole body of a URL into memory and decodes it with the charset the caller gives.
 */
package com.melrefen.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用 HTTP GET 取回一个地址的内容。
 */
public class HttpConnection {

	/** 取回 url 的内容,按 charset 解码 */
	public String getHttpConnection(String url, String charset) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Both limits are 15 seconds; a timeout reaches the caller as an IOException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString(charset);
		} finally {
			conn.disconnect();
		}
	}
}
