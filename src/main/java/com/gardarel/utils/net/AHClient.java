/*
 * Fetches a GET body as a UTF-8 string on the calling thread, escaping the address first.
 */
package com.gardarel.utils.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步HTTP请求(在工作线程中调用)
 */
public class AHClient {
	private static final String TAG = "AHClient";

	/**
	 * GET 请求
	 * 
	 * @param url
	 *            完整地址
	 * @return 响应内容, 失败时为 null
	 */
	public static String getGetBody(String url) {
		HttpURLConnection conn = null;
		try {
			// Each timeout is 20 s.
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200 gives null, not the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, "response code " + conn.getResponseCode() + " for " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// Decoded as UTF-8 whatever charset the server names.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Log.i(TAG, "request failed: " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 地址中不能出现的字符(空格、中文等)按UTF-8转义, 其余原样保留 */
	private static String escape(String url) throws java.io.UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes("UTF-8")) {
			int c = b & 0xff;
			// Percent-encodes each UTF-8 byte that is a control, a space, non-ASCII or one of the
			// listed symbols, so a space becomes %20 and a Chinese character becomes three %XX.
			// '%' itself is kept, so an address that is already escaped passes through unchanged.
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}
}
