/*
 * Drives the OperatingInterface window end to end. start launches a local SMS server process,
 * reads the http and https addresses it prints, and sets the JVM trust store to its certificate.
 * It then opens the window through main and keeps the frame. Each test fills the labelled fields,
 * clicks buttons through press and checks the dialog text or the changed fields. All tests share
 * the one frame and the server's accounts and balances, so each test sets every field it relies
 * on.
 */
package com.valdano;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window's jobs, through the frame that main builds, against the stand-in SMS platform in stubs/.
 */
public class OperatingInterfaceTest {

	private static Process platform;
	private static BufferedReader platformConsole;
	private static Writer phones;
	private static String http, https;
	private static Frame frame;

	@BeforeClass
	public static void start() throws Exception {
		// Port arguments of 0 let the system pick free ports. stderr goes to the test output,
		// while stdout is read for addresses and confirmations.
		platform = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SmsServer.java", "0", "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		platformConsole = new BufferedReader(new InputStreamReader(platform.getInputStream(), UTF_8));
		phones = new OutputStreamWriter(platform.getOutputStream(), UTF_8);
		http = consoleLine("http://");
		https = consoleLine("https://");
		// These must be set before main and before any https request, because the default SSL
		// context reads the properties when it is first created.
		System.setProperty("javax.net.ssl.trustStore", "stubs/localhost.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		OperatingInterface.main(new String[0]);
		// This returns only after every event queued before it has run, so a frame that main
		// creates through the event queue exists before the search below.
		EventQueue.invokeAndWait(() -> {});
		for (Frame f : Frame.getFrames()) {
			if (f instanceof OperatingInterface) {
				frame = f;
			}
		}
	}

	@AfterClass
	public static void stop() {
		platform.destroy();
	}

	@Test
	public void loginShowsSignAndBalance() throws Exception {
		login(http);
	}

	@Test
	public void loginOverHttps() throws Exception {
		login(https);
	}

	@Test
	public void sendShowsSmsId() throws Exception {
		assertTrue(send("13800000001,13800000002", "01", "2099-01-01 08:00:00").matches("\\d+"));
	}

	@Test
	public void reportListsEachPhoneNumber() throws Exception {
		String smsId = send("13800000003,13800000004", "", "");
		String reports = press("获取短信状态");
		// The space after the id keeps 5 from matching 51. Two reports give three parts: "短信ID:5
		// x短信ID:5 y" splits into "", "x" and "y". Split drops trailing empty parts, so the text
		// must not end with the separator.
		assertEquals(reports, 3, reports.split("短信ID:" + smsId + " ").length);
	}

	@Test
	public void replyFromAPhoneIsListed() throws Exception {
		send("13800000005", "07", "");
		phones.write("13800000005 收到，谢谢\n");
		phones.flush();
		// Waits for the server to confirm the reply, so 获取回复 is not pressed before the reply is
		// stored.
		consoleLine("reply from 13800000005");
		String replies = press("获取回复");
		assertTrue(replies, replies.contains("手机号码:13800000005 发送时的目标号码:1069000107 扩展号码： 07 收到时间："));
		assertTrue(replies, replies.contains(" 回复内容：收到，谢谢<br/>"));
	}

	@Test
	public void errorsAreShown() throws Exception {
		account(http, "", "admin", "admin123");
		assertEquals("企业用户不能为空", press("登录"));
		account(http, "EX0001", "admin", "wrong");
		// A wrong password shows no dialog; instead, the balance field takes a negative value.
		assertNull(press("登录"));
		assertTrue(field("剩余量").getText().startsWith("-"));
		account("", "EX0001", "admin", "admin123");
		assertEquals("请求http的路径不能为空", press("发送"));
		assertEquals("请求http的路径不能为空", press("获取短信状态"));
		assertEquals("请求http的路径不能为空", press("获取回复"));
	}

	private static String consoleLine(String start) throws IOException {
		String line;
		// Skips lines until one starts with the prefix. If the server exits first, readLine gives
		// null and the loop throws NullPointerException.
		while (!(line = platformConsole.readLine()).startsWith(start)) {
		}
		return line;
	}

	private static void login(String address) throws Exception {
		account(address, "EX0002", "ops", "ops456");
		assertNull(press("登录"));
		assertEquals("【演示商店】", field("签名").getText());
		assertEquals("20", field("剩余量").getText());
	}

	private static String send(String phoneNumbers, String addNum, String timerSend) throws Exception {
		account(http, "EX0001", "admin", "admin123");
		field("手机号").setText(phoneNumbers);
		field("短信内容").setText("您好");
		field("扩展号").setText(addNum);
		field("定时时间").setText(timerSend);
		assertEquals("短信提交成功", press("发送"));
		return field("签名").getText();
	}

	private static void account(String address, String corpId, String loginName, String password) {
		field("服务器地址").setText(address);
		field("企业 ID").setText(corpId);
		field("用户名").setText(loginName);
		field("密码").setText(password);
	}

	// the text field beside a label
	private static JTextField field(String label) {
		JLabel l = find(frame, JLabel.class, c -> c.getText().startsWith(label));
		// Takes the label's vertical middle and returns the first text field in the same parent
		// whose height spans it. Both coordinates are relative to that parent.
		int y = l.getY() + l.getHeight() / 2;
		return find(l.getParent(), JTextField.class, c -> c.getY() <= y && y < c.getY() + c.getHeight());
	}

	// presses a button; returns the message of the dialog it shows, closed again, or null when it shows none
	private static String press(String label) throws Exception {
		// doClick runs on the event thread. If it opens a modal dialog, that dialog's event loop
		// still runs the empty task, so invokeAndWait returns while the dialog is visible and the
		// loop below can read and dispose it.
		EventQueue.invokeLater(find(frame, JButton.class, c -> c.getText().equals(label))::doClick);
		EventQueue.invokeAndWait(() -> {});
		for (Window w : Window.getWindows()) {
			JOptionPane pane = w instanceof JDialog && w.isVisible() ? find(w, JOptionPane.class, c -> true) : null;
			if (pane != null) {
				EventQueue.invokeAndWait(w::dispose);
				return String.valueOf(pane.getMessage());
			}
		}
		return null;
	}

	/**
	 * Searches depth-first in component order and returns the first match. It does not look inside
	 * a match and gives null when nothing passes.
	 */
	private static <T extends Component> T find(Container in, Class<T> type, Predicate<T> test) {
		for (Component c : in.getComponents()) {
			T found = type.isInstance(c) && test.test(type.cast(c)) ? type.cast(c)
					: c instanceof Container ? find((Container) c, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
