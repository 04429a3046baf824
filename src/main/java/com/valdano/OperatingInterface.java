/*
 * Builds a Swing window for an SMS gateway, where the user enters server and account details and
 * message fields, then sends requests and shows the parsed JSON replies. The login, send, report
 * and reply buttons each run the same steps. They read the text fields and stop at the first empty
 * required one. They then set the shared type field from the URL prefix to choose HttpPost or
 * Https, and call post or posts with an action name and nine string arguments. The reply is parsed
 * with fastjson into fields or dialogs. Each request runs inside the button handler, so the window
 * waits until post or posts returns.
 */
package com.valdano;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.UnsupportedEncodingException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class OperatingInterface extends JFrame {

	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	private JTextField tfUrl;
	private JTextField tfNum;
	private JTextField allInfo;
	private JTextField tfAddNum;
	private JTextField tfTimerSend;
	private JTextField tfPhoneNumbers;
	private JTextField tfContent;
	private JTextField tfPasswd;
	private JTextField tfBalance;
	private JTextField tfLoginName;
	private JTextField tfCorpId;
	private JRadioButton rb1;
	private JRadioButton rb2;
	private JCheckBox cb1;
	private JCheckBox cb2;
	private JCheckBox cb3;
	private JComboBox<String> t1;
	private JComboBox<String> t2;
	private JComboBox<String> t3;
	private JTextField tfSign;
	/**
	 * Transport switch shared by all four handlers: 1 selects HttpPost.post and 2 selects
	 * Https.posts. Each click resets it from the URL prefix. A URL matching neither prefix keeps
	 * the value from the previous click, or 1 if no click has set it.
	 */
	private Integer type=1;
	

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Builds and shows the frame on the event dispatch thread, where Swing components are
		// meant to be created.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					OperatingInterface frame = new OperatingInterface();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the frame.
	 */
	public OperatingInterface() {
		setTitle("HTTP3的操作.....");
		// Closing this window ends the whole JVM, not just the frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(804, 379);
		setLocationRelativeTo(null);
		contentPane = new JPanel();
		// 设置边框（上下左右间距）
		contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
		setContentPane(contentPane);
		// With a null layout, nothing is sized automatically, so every component below needs
		// setBounds to appear.
		contentPane.setLayout(null);

		JPanel panel = new JPanel();
		panel.setBounds(5, 5, 779, 338);
		panel.setBorder(new TitledBorder(null, "", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		contentPane.add(panel);
		panel.setLayout(null);
		// panel1
		JPanel panel_1 = new JPanel();
		panel_1.setBounds(2, 3, 331, 335);
		panel.add(panel_1);

		JLabel label = new JLabel("服务器地址：");
		label.setBounds(0, 21, 100, 20);

		tfUrl = new JTextField();
		// The default URL starts with "http:", so requests use HttpPost until the user enters an
		// https address.
		tfUrl.setText("http://sms.example");
		// Each click clears the URL field, including the default text. Only mouseClicked does
		// work; the other four methods are empty because MouseListener requires them.
		tfUrl.addMouseListener(new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				tfUrl.setText("");
			}

			public void mouseEntered(MouseEvent e) {
			}

			public void mouseExited(MouseEvent e) {
			}

			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}

		});
		tfUrl.setBounds(75, 21, 227, 28);
		tfUrl.setColumns(10);

		JLabel label2 = new JLabel("企业 ID:");
		label2.setBounds(13, 90, 67, 20);

		tfCorpId = new JTextField();
		tfCorpId.setBounds(78, 90, 197, 20);
		tfCorpId.setColumns(10);

		JLabel label3 = new JLabel("用户名：");
		label3.setBounds(17, 120, 63, 20);

		tfLoginName = new JTextField();
		tfLoginName.setBounds(78, 120, 197, 20);
		tfLoginName.setColumns(10);

		JLabel label6 = new JLabel("剩余量：");
		label6.setBounds(20, 206, 60, 28);

		// Written by the login handler with the Code value from the balance reply; no handler
		// reads it back.
		tfBalance = new JTextField();
		tfBalance.setBounds(78, 214, 197, 20);
		tfBalance.setColumns(10);
		panel_1.setLayout(null);
		panel_1.add(label6);
		panel_1.add(tfBalance);
		panel_1.add(label);
		panel_1.add(tfUrl);

		panel_1.add(label3);
		panel_1.add(tfLoginName);
		panel_1.add(label2);
		panel_1.add(tfCorpId);

		JLabel label4 = new JLabel("密码:");
		label4.setBounds(32, 152, 48, 20);
		panel_1.add(label4);

		tfPasswd = new JTextField();
		tfPasswd.setBounds(78, 151, 197, 21);
		panel_1.add(tfPasswd);
		tfPasswd.setColumns(10);

		JLabel label5 = new JLabel("签名:");
		label5.setBounds(32, 182, 48, 22);
		panel_1.add(label5);

		// Shows the Sign value after login and is overwritten with SmsId after a send; no handler
		// reads it as input.
		tfSign = new JTextField();
		tfSign.setColumns(10);
		tfSign.setBounds(78, 182, 197, 20);
		panel_1.add(tfSign);
		// 点击登录
		JButton loginButton = new JButton("登录");
		loginButton.setBounds(200, 244, 75, 28);
		panel_1.add(loginButton);
		loginButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				HttpPost httpPost=new HttpPost();
				Https https= new Https();
				String url = tfUrl.getText();
				String corpId = tfCorpId.getText();
				String LoginName = tfLoginName.getText();
				String passwd = tfPasswd.getText();

				if ("".equals(url)) {
					JOptionPane.showMessageDialog(null, "请求http的路径不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if ("".equals(corpId)) {
					JOptionPane.showMessageDialog(null, "企业用户不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if ("".equals(LoginName)) {
					JOptionPane.showMessageDialog(null, "用户名不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if ("".equals(passwd)) {
					JOptionPane.showMessageDialog(null, "密码不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}		
				if (url.startsWith("http:")) {
					type = 1;
				} else if (url.startsWith("https")) {
					type = 2;

				}
				if(type==1){
					System.out.println("请求路径："+url+"  企业名:"+corpId+"  用户名:"+LoginName);
					// http请求获取签名操作
					try {
						// The last four arguments are the slots the send handler fills with phone
						// numbers, content, extension and timer; the sign request leaves them
						// empty.
						String signResult=httpPost.post(url, "SmsGetSign",corpId, LoginName,passwd,"","", "", "");
						// getString returns null when the reply has no Sign key, and setText(null)
						// then empties the field.
						JSONObject signJson = JSONObject.parseObject(signResult);
						String Sign=signJson.getString("Sign");
						tfSign.setText(Sign);
						// http获取剩余量
						String balanceResult = httpPost.post(url,"SmsGetBalance", corpId, LoginName,passwd,"","", "", "");
						System.out.println(balanceResult);
						JSONObject balanceJson = JSONObject.parseObject(balanceResult);
						String Code=balanceJson.getString("Code");
						tfBalance.setText(Code);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
				}else if(type==2){			
					// https 操作
					try {
						String signResult=https.posts(url, "SmsGetSign",corpId, LoginName,passwd,"","", "", "");
						JSONObject signJson = JSONObject.parseObject(signResult);
						String Sign=signJson.getString("Sign");
						tfSign.setText(Sign);
						
						// https获取剩余量
						String balanceResult=https.posts(url, "SmsGetBalance", corpId, LoginName,passwd,"","", "", "");
						System.out.println(balanceResult);
						JSONObject balanceJson = JSONObject.parseObject(balanceResult);
						String Code=balanceJson.getString("Code");
						tfBalance.setText(Code);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

				}

			}
		});

		// panel4
		JPanel panel_4 = new JPanel();
		panel_4.setBounds(338, 3, 441, 335);
		panel.add(panel_4);
		panel_4.setLayout(null);

		JLabel label8 = new JLabel("短信内容:");
		label8.setBounds(10, 70, 69, 18);
		panel_4.add(label8);

		tfContent = new JTextField();
		tfContent.setBounds(71, 70, 214, 88);
		panel_4.add(tfContent);
		tfContent.setColumns(20);

		tfPhoneNumbers = new JTextField();

		tfPhoneNumbers.setBounds(68, 23, 217, 21);
		panel_4.add(tfPhoneNumbers);
		tfPhoneNumbers.setColumns(10);

		JLabel label7 = new JLabel("手机号：");
		label7.setBounds(10, 26, 69, 15);
		panel_4.add(label7);

		JLabel label10 = new JLabel("扩展号：");
		label10.setBounds(10, 196, 74, 15);
		panel_4.add(label10);

		tfAddNum = new JTextField();

		tfAddNum.setBounds(71, 193, 149, 21);
		panel_4.add(tfAddNum);
		tfAddNum.setColumns(20);

		// 定时时间
		tfTimerSend = new JTextField();

		tfTimerSend.setBounds(71, 221, 149, 21);
		panel_4.add(tfTimerSend);
		tfTimerSend.setColumns(20);

		JLabel label_1 = new JLabel("定时时间:");
		label_1.setBounds(10, 224, 74, 15);
		panel_4.add(label_1);

		// tfTimerSend is passed to the server verbatim; this label is the only hint about format,
		// and nothing checks the text against it.
		JLabel label_2 = new JLabel("时间格式：yyyy-MM-dd HH:mm:ss");
		label_2.setBounds(233, 224, 198, 15);
		panel_4.add(label_2);

		JCheckBox longSmsCheckBox = new JCheckBox("是否长短:");
		longSmsCheckBox.setBounds(71, 164, 103, 23);
		panel_4.add(longSmsCheckBox);

		JButton sendButton = new JButton("发送");
		// 点击发送
		sendButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				HttpPost httpPost=new HttpPost();
				Https https = new Https();
				
				String url = tfUrl.getText();
				String corpId = tfCorpId.getText();
				String LoginName = tfLoginName.getText();
				String passwd = tfPasswd.getText();
				String PhoneNumbers = tfPhoneNumbers.getText();
				String Content = tfContent.getText();
				String AddNum= tfAddNum.getText();
				String TimerSend  = tfTimerSend.getText();
				if ("".equals(url)) {
					JOptionPane.showMessageDialog(null, "请求http的路径不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(corpId == null || "".equals(corpId)){
					JOptionPane.showMessageDialog(null, "企业用户不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if (LoginName==null || "".equals(LoginName)){
					JOptionPane.showMessageDialog(null, "用户名不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (passwd==null || "".equals(passwd)){
					JOptionPane.showMessageDialog(null, "密码不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(PhoneNumbers ==null ||"".equals(PhoneNumbers)){
					JOptionPane.showMessageDialog(null, "手机号码不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if (url.startsWith("http:")) {
					type = 1;
				} else if (url.startsWith("https")) {
					type = 2;

				}
				if(type ==1){			
				//http 操作
					try{
						// All nine slots are filled here. The phone numbers string goes through
						// unchanged, so any separators between several numbers are left for the
						// server to read.
						String result =httpPost.post(url, "SmsSend",corpId, LoginName,passwd,PhoneNumbers,Content, AddNum, TimerSend);
						System.out.println(result);
						JSONObject json = JSONObject.parseObject(result);
						String SmsId=json.getString("SmsId");
						// SmsId replaces whatever the sign field held, so the sign shown after
						// login is lost after a send.
						tfSign.setText(SmsId);
						String Code=json.getString("Code");
						String Message=json.getString("Message");
						
						// Code must be an integer string. A missing or non-numeric Code throws
						// NumberFormatException, which the catch below does not handle. For
						// example, "-1" takes the first branch and "0" the second; either branch
						// shows Message in an error-styled dialog.
						if(Integer.parseInt(Code) <0){
						    JOptionPane.showMessageDialog(null, Message, null, JOptionPane.ERROR_MESSAGE);
						    
						}else{
						    JOptionPane.showMessageDialog(null, Message, null, JOptionPane.ERROR_MESSAGE);
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
						}
				
				}else if(type ==2){
					
					// https 操作
					try {
						// Mirrors the http branch through Https.posts, with the same parsing of
						// SmsId, Code and Message.
						String result = https.posts(url, "SmsSend",corpId, LoginName,passwd,PhoneNumbers,Content, AddNum, TimerSend);
						System.out.println(result);
						JSONObject json = JSONObject.parseObject(result);
						String SmsId=json.getString("SmsId");
						tfSign.setText(SmsId);
						String Code=json.getString("Code");
						String Message=json.getString("Message");
						
						if(Integer.parseInt(Code) <0){
						    JOptionPane.showMessageDialog(null, Message, null, JOptionPane.ERROR_MESSAGE);
						    
						}else{
						    JOptionPane.showMessageDialog(null, Message, null, JOptionPane.ERROR_MESSAGE);
						}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					   }
				   }
				 }
			});
		sendButton.setBounds(21, 259, 63, 23);
		panel_4.add(sendButton);

		JButton reportButton = new JButton("获取短信状态");
		reportButton.setBounds(96, 259, 124, 23);
		panel_4.add(reportButton);
		// 获取短信状态
		reportButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				HttpPost httpPost =new HttpPost();
				Https https = new Https();
				
				String url = tfUrl.getText();	
				String corpId = tfCorpId.getText();
				String LoginName = tfLoginName.getText();
				String passwd = tfPasswd.getText();
				
				
				if ("".equals(url)) {
					JOptionPane.showMessageDialog(null, "请求http的路径不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(corpId == null || "".equals(corpId)){
					JOptionPane.showMessageDialog(null, "企业用户不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if (LoginName==null || "".equals(LoginName)){
					JOptionPane.showMessageDialog(null, "用户名不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (passwd==null || "".equals(passwd)){
					JOptionPane.showMessageDialog(null, "密码不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
			
				if(url.startsWith("http:")){
				type =1;
				}else if(url.startsWith("https")){
					type=2;
				}
				
				if(type==1){
					try {
						
						String result = httpPost.post(url, "SmsGetReport", corpId, LoginName, passwd, "", "", "", "");
						
						System.out.println(result);
						JSONObject json = JSONObject.parseObject(result);
						String Code=json.getString("Code");
						// Each element of Details becomes one line ending in a <br/> tag. Because
						// the string begins with "<html>", JOptionPane renders it as HTML. For
						// example, two details yield two lines, one per SmsId.
						JSONArray details = json.getJSONArray("Details");
						String html = "<html><body>";
						for (int j=0;j<details.size();j++){
							   String SmsId= details.getJSONObject(j).getString("SmsId");
							   String Status= details.getJSONObject(j).getString("Status");
							   String ReportTime= details.getJSONObject(j).getString("ReportTime");
							   String ExStatus= details.getJSONObject(j).getString("ExStatus");
							    html+="短信ID:"+SmsId +" 短信状态:"+Status+" 状态报告时间： "+ReportTime+"  扩展状态："+ExStatus+ "<br/>";
						}
						
						html+="</html></body>";
						  // Code is parsed only after the HTML is built, so a bad Code aborts the
						  // click without showing the collected details.
						  if(Integer.parseInt(Code) <0){
							    JOptionPane.showMessageDialog(null, html, null, JOptionPane.ERROR_MESSAGE);
							    
							}else{
							    JOptionPane.showMessageDialog(null, html, null,  JOptionPane.ERROR_MESSAGE);
							}
						
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}else if (type==2){
					try {
						// Same report parsing as the http branch, with the request sent through
						// Https.posts.
						String result =https.posts(url, "SmsGetReport", corpId, LoginName, passwd, "", "", "", "");
						
						System.out.println(result);
						JSONObject json = JSONObject.parseObject(result);
						String Code=json.getString("Code");
						JSONArray details = json.getJSONArray("Details");
						String html = "<html><body>";
						for (int j=0;j<details.size();j++){
							   String SmsId= details.getJSONObject(j).getString("SmsId");
							   String Status= details.getJSONObject(j).getString("Status");
							   String ReportTime= details.getJSONObject(j).getString("ReportTime");
							   String ExStatus= details.getJSONObject(j).getString("ExStatus");
							    html+="短信ID:"+SmsId +" 短信状态:"+Status+" 状态报告时间： "+ReportTime+"  扩展状态："+ExStatus+ "<br/>";
						}
						
						html+="</html></body>";
						  if(Integer.parseInt(Code) <0){
							    JOptionPane.showMessageDialog(null, html, null, JOptionPane.ERROR_MESSAGE);
							    
							}else{
							    JOptionPane.showMessageDialog(null, html, null,  JOptionPane.ERROR_MESSAGE);
							}
						
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}

			}
		});

		// 获取回复
		JButton replyButton = new JButton("获取回复");
		replyButton.setBounds(234, 259, 103, 23);
		panel_4.add(replyButton);
		replyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				HttpPost httpPost = new HttpPost();
				Https https=new Https();
				String url = tfUrl.getText();
				String corpId = tfCorpId.getText();
				String LoginName = tfLoginName.getText();
				String passwd = tfPasswd.getText();
				String PhoneNumbers = tfPhoneNumbers.getText();
				String  Content=tfContent.getText();
				
				if ("".equals(url)) {
					JOptionPane.showMessageDialog(null, "请求http的路径不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(corpId == null || "".equals(corpId)){
					JOptionPane.showMessageDialog(null, "企业用户不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				
				if (LoginName==null || "".equals(LoginName)){
					JOptionPane.showMessageDialog(null, "用户名不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (passwd==null || "".equals(passwd)){
					JOptionPane.showMessageDialog(null, "密码不能为空", null, JOptionPane.ERROR_MESSAGE);
					return;
				}
				if(url.startsWith("http:")){
					type =1;
				}else if (url.startsWith("https")){
					type=2;
				}
				
				if (type==1){
					try {
						String	result = httpPost.post(url, "SmsGetRecv", corpId, LoginName, passwd, PhoneNumbers, Content, "", "");
						System.out.println(result);
						JSONObject json = JSONObject.parseObject(result);
						String code=json.getString("Code");
						JSONArray details = json.getJSONArray("Details");
						String html = "<html><body>";
						// One output line per received reply: sender phone, the number it was sent
						// to, extension, receive time and reply text.
						for (int j=0;j<details.size();j++){
							   String PhoneNumber= details.getJSONObject(j).getString("PhoneNumber");
							   String RecvNumber= details.getJSONObject(j).getString("RecvNumber");
							   String AddNum= details.getJSONObject(j).getString("AddNum");
							   String RecvTime= details.getJSONObject(j).getString("RecvTime");
							   // Named Contents so it does not clash with the outer Content
							   // variable, which holds the text typed in the content field.
							   String Contents= details.getJSONObject(j).getString("Content");
							    html+="手机号码:"+PhoneNumber +" 发送时的目标号码:"+RecvNumber+" 扩展号码： "+AddNum+" 收到时间："+RecvTime+" 回复内容："+Contents+ "<br/>";
						}
						
						html+="</html></body>";
						
						  // A negative Code and any other integer Code lead to the same dialog, so
						  // the only difference a caller sees comes from the details list.
						  if(Integer.parseInt(code) <0){
							    JOptionPane.showMessageDialog(null, html, null, JOptionPane.ERROR_MESSAGE);
							}else{
							    JOptionPane.showMessageDialog(null, html, null, JOptionPane.ERROR_MESSAGE);
							}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}else if (type ==2 ){
					// https操作
					
					try {
						// Same reply query through Https.posts. Its parsing and dialog match the
						// http branch line for line, so a change to one branch needs the same
						// change in the other.
						String	result = https.posts(url, "SmsGetRecv", corpId, LoginName, passwd, PhoneNumbers, Content, "", "");
						System.out.println(result);
						JSONObject json = JSONObject.parseObject(result);
						String code=json.getString("Code");
						JSONArray details = json.getJSONArray("Details");
						String html = "<html><body>";
						for (int j=0;j<details.size();j++){
							   String PhoneNumber= details.getJSONObject(j).getString("PhoneNumber");
							   String RecvNumber= details.getJSONObject(j).getString("RecvNumber");
							   String AddNum= details.getJSONObject(j).getString("AddNum");
							   String RecvTime= details.getJSONObject(j).getString("RecvTime");
							   String Contents= details.getJSONObject(j).getString("Content");
							    html+="手机号码:"+PhoneNumber +" 发送时的目标号码:"+RecvNumber+" 扩展号码： "+AddNum+" 收到时间："+RecvTime+" 回复内容："+Contents+ "<br/>";
						}
						
						html+="</html></body>";
						
						  if(Integer.parseInt(code) <0){
							    JOptionPane.showMessageDialog(null, html, null, JOptionPane.ERROR_MESSAGE);
							}else{
							    JOptionPane.showMessageDialog(null, html, null, JOptionPane.ERROR_MESSAGE);
							}
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
				
			}
		});
		
		
	}
}
