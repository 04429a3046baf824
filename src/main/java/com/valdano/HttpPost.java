/*
 * Sends one request to the SMS platform. post joins the URL-encoded fields, a timestamp and a
 * signature into a query string, opens a connection to the server address and reads the whole
 * reply as UTF-8 text. I/O failures leave as UncheckedIOException.
 */
package com.valdano;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HexFormat;

public class HttpPost {

	/**
	 * 向 HTTP3 接口（服务器地址/SDK3/Sms）发一次请求，返回平台回复的 JSON 文本。
	 * 密码不发送，只发送 SecretKey = MD5(企业ID + 密码 + 时间戳)。
	 */
	public String post(String url, String Methods, String CorpID, String LoginName, String passwd,
			String PhoneNumbers, String Content, String AddNum, String TimerSend) throws UnsupportedEncodingException {
		// This is month to second in the JVM's time zone, with no year: 14:07:09 on 5 March gives
		// 0305140709. The field and the hash must use this same value.
		String TimeStamp = new SimpleDateFormat("MMddHHmmss").format(new Date());
		String param = "Methods=" + encode(Methods) + "&CorpID=" + encode(CorpID) + "&LoginName=" + encode(LoginName)
				+ "&TimeStamp=" + TimeStamp + "&SecretKey=" + md5(CorpID + passwd + TimeStamp)
				+ "&PhoneNumbers=" + encode(PhoneNumbers) + "&Content=" + encode(Content)
				+ "&AddNum=" + encode(AddNum) + "&TimerSend=" + encode(TimerSend);
		try {
			// https 地址得到的是 HttpsURLConnection，证书按 JVM 的信任库校验
			HttpURLConnection conn = (HttpURLConnection) new URL(url + "/SDK3/Sms?" + param).openConnection();
			conn.setRequestMethod("POST");
			// A status of 400 or more makes getInputStream throw, so only successful replies are
			// returned as text.
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(value, "UTF-8");
	}

	// 小写十六进制的 MD5
	private static String md5(String text) throws UnsupportedEncodingException {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
