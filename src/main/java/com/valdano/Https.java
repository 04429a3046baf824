/*
 * posts passes every argument unchanged to the inherited post, so https and http addresses share
 * one request path.
 */
package com.valdano;

import java.io.UnsupportedEncodingException;

/**
 * https 请求：与 HttpPost 用同一套请求代码，服务器证书按 JVM 的信任库（javax.net.ssl.trustStore）校验。
 */
public class Https extends HttpPost {

	public String posts(String url, String Methods, String CorpID, String LoginName, String passwd,
			String PhoneNumbers, String Content, String AddNum, String TimerSend) throws UnsupportedEncodingException {
		return post(url, Methods, CorpID, LoginName, passwd, PhoneNumbers, Content, AddNum, TimerSend);
	}
}
