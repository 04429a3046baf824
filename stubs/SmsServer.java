// Stand-in for the SMS platform's HTTP3 interface (../shared/SMS-HTTP3.md) and for the phones behind it:
// not the real platform, a small server on loopback to run and test the console against. JDK only.
// Run from the project root: java stubs/SmsServer.java [httpPort] [httpsPort]   (defaults 8080 and 8443)
// Accounts come from stubs/accounts.txt; the https certificate for localhost is made at the first start
// into stubs/localhost.p12 (password changeit). Each line typed on its standard input,
// "<phone number> <text>", is a reply from that phone to the account that last sent to it.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SmsServer {

	static final String KEYSTORE = "stubs/localhost.p12", STOREPASS = "changeit";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Map<String, Account> accounts = new HashMap<>(); // by CorpID + "/" + LoginName
	static final Map<String, Sent> lastSentTo = new HashMap<>(); // by phone number
	static int nextSmsId = 1;

	static class Account {
		final String corpId, loginName, password, sign, serviceNumber;
		int balance;
		final List<Report> reports = new ArrayList<>(); // not yet fetched
		final List<String> replies = new ArrayList<>(); // not yet fetched, as JSON objects

		Account(String[] f) {
			corpId = f[0];
			loginName = f[1];
			password = f[2];
			sign = f[3];
			balance = Integer.parseInt(f[4]);
			serviceNumber = f[5];
		}
	}

	record Report(String smsId, LocalDateTime due) {}

	record Sent(Account account, String addNum) {}

	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
		for (String line : Files.readAllLines(Path.of("stubs/accounts.txt"))) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 6 && !f[0].startsWith("#")) {
				accounts.put(f[0] + "/" + f[1], new Account(f));
			}
		}
		if (!new File(KEYSTORE).exists()) {
			new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
					"-alias", "localhost", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "san=dns:localhost,ip:127.0.0.1",
					"-validity", "3650", "-keystore", KEYSTORE, "-storepass", STOREPASS).inheritIO().start().waitFor();
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(KEYSTORE), STOREPASS.toCharArray()), STOREPASS.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);

		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : List.of(http, https)) {
			server.createContext("/SDK3/Sms", SmsServer::exchange);
			server.start();
		}
		System.out.println("http://localhost:" + http.getAddress().getPort());
		System.out.println("https://localhost:" + https.getAddress().getPort());

		BufferedReader phones = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = phones.readLine()) != null;) {
			phoneReply(line.trim().split("\\s+", 2));
		}
	}

	static void exchange(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		byte[] body = call(params).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static synchronized String call(Map<String, String> p) {
		String method = p.getOrDefault("Methods", "");
		// SmsGetReport and SmsGetRecv always carry Details, refused or not
		String noDetails = method.equals("SmsGetReport") || method.equals("SmsGetRecv") ? ",\"Details\":[]" : "";
		Account a = accounts.get(p.get("CorpID") + "/" + p.get("LoginName"));
		if (a == null || !md5(a.corpId + a.password + p.get("TimeStamp")).equals(p.get("SecretKey"))) {
			return reply(-1, "企业ID、用户名或密码错误", noDetails);
		}
		switch (method) {
		case "SmsGetSign":
			return reply(0, "获取签名成功", ",\"Sign\":" + quote(a.sign));
		case "SmsGetBalance":
			return reply(a.balance, "获取剩余量成功", "");
		case "SmsSend":
			return send(a, p);
		case "SmsGetReport":
			List<String> reports = new ArrayList<>();
			LocalDateTime now = LocalDateTime.now();
			for (Iterator<Report> it = a.reports.iterator(); it.hasNext();) {
				Report r = it.next();
				if (!r.due().isAfter(now)) {
					reports.add("{\"SmsId\":" + quote(r.smsId()) + ",\"Status\":0,\"ReportTime\":"
							+ quote(r.due().format(TIME)) + ",\"ExStatus\":\"DELIVRD\"}");
					it.remove();
				}
			}
			return details(reports);
		case "SmsGetRecv":
			List<String> replies = new ArrayList<>(a.replies);
			a.replies.clear();
			return details(replies);
		default:
			return reply(-2, "未知的方法：" + method, "");
		}
	}

	static String send(Account a, Map<String, String> p) {
		List<String> phones = new ArrayList<>();
		for (String phone : p.getOrDefault("PhoneNumbers", "").split(",")) {
			if (!phone.isBlank()) {
				phones.add(phone.trim());
			}
		}
		String content = p.getOrDefault("Content", ""), addNum = p.getOrDefault("AddNum", "");
		String timerSend = p.getOrDefault("TimerSend", "");
		if (phones.isEmpty() || content.isEmpty()) {
			return reply(-3, "手机号码和短信内容不能为空", "");
		}
		LocalDateTime due = LocalDateTime.now();
		try {
			LocalDateTime timer = timerSend.isEmpty() ? due : LocalDateTime.parse(timerSend, TIME);
			if (timer.isAfter(due)) {
				due = timer;
			}
		} catch (DateTimeParseException e) {
			return reply(-4, "定时时间格式应为 yyyy-MM-dd HH:mm:ss", "");
		}
		if (a.balance < phones.size()) {
			return reply(-5, "剩余量不足", "");
		}
		a.balance -= phones.size();
		String smsId = String.valueOf(nextSmsId++);
		for (String phone : phones) {
			a.reports.add(new Report(smsId, due));
			lastSentTo.put(phone, new Sent(a, addNum));
		}
		return reply(phones.size(), "短信提交成功", ",\"SmsId\":" + quote(smsId));
	}

	static synchronized void phoneReply(String[] line) {
		Sent sent = lastSentTo.get(line[0]);
		if (sent == null) {
			System.out.println("ignored: nobody sent to '" + line[0] + "'");
			return;
		}
		sent.account().replies.add("{\"PhoneNumber\":" + quote(line[0]) + ",\"RecvNumber\":"
				+ quote(sent.account().serviceNumber + sent.addNum()) + ",\"AddNum\":" + quote(sent.addNum())
				+ ",\"RecvTime\":" + quote(LocalDateTime.now().format(TIME)) + ",\"Content\":"
				+ quote(line.length > 1 ? line[1] : "") + "}");
		System.out.println("reply from " + line[0] + " to " + sent.account().corpId + "/" + sent.account().loginName);
	}

	static String details(List<String> details) {
		return reply(details.size(), "获取成功", ",\"Details\":[" + String.join(",", details) + "]");
	}

	static String reply(int code, String message, String fields) {
		return "{\"Code\":" + code + ",\"Message\":" + quote(message) + fields + "}";
	}

	static String quote(String text) {
		StringBuilder json = new StringBuilder("\"");
		for (char c : text.toCharArray()) {
			json.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return json.append('"').toString();
	}

	static String md5(String text) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
