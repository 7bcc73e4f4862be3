/*
 * Exercises the developer and open-API actions: copying a customer number and a developer login
 * into the session, registering a developer with an SMS code, adding, auditing, resetting and
 * deleting apps, issuing tokens, inserting a project through the open API, and the direct function
 * calls with their allow list. The server is started on the port named in ws.koauth2.properties,
 * so the app's developer-platform calls reach this same server. Later calls depend on the session
 * state that developer() and getCustidAndCustName build: the customer number, the token and the
 * username. SMS codes are read back through MembersTest.smsCode.
 */
package com.evmetix;

import static com.evmetix.MembersTest.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.szkingdom.kingdom.api.sdk.KOAuthToken;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Developers and the open API: developer registration with the SMS code, apps on the
 * developer platform's stand-in, tokens, the open-API project, direct function calls.
 */
public class DevelopersTest extends WebTestBase {
	/**
	 * Action prefixes; each test appends the method name and ".do".
	 */
	private static final String PHONE = "/mall/getPhoneVerifyCodeActiongg!";
	private static final String DEV = "/mall/developerActiongg!";

	/**
	 * Shadows WebTestBase's start on a random port: DeveloperAction calls the developer platform
	 * at the url of ws.koauth2.properties, whose test copy names the port to start on.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		// Only the port of the configured url is used; the server always listens on it and serves
		// src/main/webapp at the root.
		Properties props = new Properties();
		props.load(DevelopersTest.class.getResourceAsStream("/ws.koauth2.properties"));
		port = new URL(props.getProperty("url")).getPort();
		server = new Server(port);
		webapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first class loading makes the webapp use the test classpath, including the test
		// copy of the properties file. Because this static method has the same name, JUnit 4 runs
		// it instead of the base class's, so only one server starts.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
	}

	/** A logged-in member whose customer number the developer pages have copied to the session. */
	private static Browser developer(String username, String password, String customerNo) throws Exception {
		// The customer number is posted after logging in. As
		// theSessionTakesOnlyTheMembersOwnCustomerNumber shows, it only sticks when it belongs to
		// the logged-in member.
		Browser b = loginAs(username, password);
		b.post(PHONE + "getCustomerNo.do", "customerNo", customerNo);
		return b;
	}

	/**
	 * The app actions wrap their answer in a kdjson object, and this unwraps it.
	 */
	private static JSONObject kdjson(String answer) {
		return JSON.parseObject(answer).getJSONObject("kdjson");
	}

	/**
	 * Builds the {"result":n,"message":"..."} answer. The message is inserted without escaping, so
	 * it must not contain quotes.
	 */
	private static String message(int result, String message) {
		return "{\"result\":" + result + ",\"message\":\"" + message + "\"}";
	}

	@Test
	public void aMemberRegistersAsDeveloperWithTheCodeSentToHisPhone() throws Exception {
		Browser zhang = developer("zhangsan", "pass1234", "10001");
		zhang.post(PHONE + "getCustidAndCustName.do", "custid", "10001", "password", "wrong", "custName", "张三");
		assertNull(zhang.userValue("token"));
		zhang.post(PHONE + "getCustidAndCustName.do", "custid", "10001", "password", "pass1234", "custName", "张三");
		assertEquals("张三", zhang.userValue("username"));
		assertEquals(((KOAuthToken) zhang.userValue("token")).getAccessToken(), zhang.userValue("accessToken"));

		// Asking for a code answers with an empty 200 body. The code itself is read back from the
		// outbox.
		assertEquals("", zhang.post(PHONE + "getPhoneVerifyCode.do", "phone", "13800000001"));
		assertEquals(200, zhang.status);
		String code = smsCode("13800000001");
		// The wrong try uses up the code, so the real code fails next. Only a fresh code
		// registers, and it then fails on reuse.
		assertEquals(message(0, "验证码不正确"), zhang.post(PHONE + "regDeveloper.do", "phoneVerify", "wrong"));
		// a code serves one try
		assertEquals(message(0, "验证码不正确"), zhang.post(PHONE + "regDeveloper.do", "phoneVerify", code));
		zhang.post(PHONE + "getPhoneVerifyCode.do", "phone", "13800000001");
		code = smsCode("13800000001");
		assertEquals(message(1, "注册成功"), zhang.post(PHONE + "regDeveloper.do", "phoneVerify", code));
		assertEquals("0", store("select status from kifp_developer where custid = ?", "10001"));
		assertEquals(message(0, "验证码不正确"), zhang.post(PHONE + "regDeveloper.do", "phoneVerify", code));
	}

	@Test
	public void aWrongPasswordLeavesTheSessionsMemberAsHeWas() throws Exception {
		Browser wang = loginAs("wangwu", "pass9012");
		// wangwu's wrong password for zhangsan's customer number leaves the session's custid 10003
		// and username unchanged.
		wang.post(PHONE + "getCustidAndCustName.do", "custid", "10001", "password", "wrong", "custName", "张三");
		assertEquals("10003", wang.userValue("custid"));
		assertEquals("wangwu", wang.userValue("username"));
	}

	@Test
	public void theSessionTakesOnlyTheMembersOwnCustomerNumber() throws Exception {
		// 10002 is not zhangsan's number, so customerno stays null and the app lookup comes back
		// empty.
		Browser zhang = developer("zhangsan", "pass1234", "10002");
		assertNull(zhang.userValue("customerno"));
		assertTrue(kdjson(zhang.post(DEV + "getAppDetails.do", "appKey", "kdmall0001")).getJSONArray("items").isEmpty());
	}

	@Test
	public void aPhoneHoldingACommaGetsNoCode() throws Exception {
		Browser li = developer("lisi", "pass5678", "10002");
		// With a comma-joined phone value, nothing is queued for the first number.
		li.post(PHONE + "getPhoneVerifyCode.do", "phone", "13800000071,13800000072");
		assertNull(store("select content from bus_outbox where receiver = ?", "13800000071"));
	}

	@Test
	public void developerRegistrationNeedsTheCodeAndAnAccount() throws Exception {
		Browser zheng = developer("zhengshi", "pass1101", "11001");
		// An empty code is refused. Registering through the developer action stores status 1,
		// where the phone action in the test above stored 0.
		assertEquals(message(0, "验证码不正确"), zheng.post(DEV + "regDeveloper.do", "phoneVerify", ""));
		zheng.post(PHONE + "getPhoneVerifyCode.do", "phone", "13800011001");
		assertEquals(message(1, "注册成功"), zheng.post(DEV + "regDeveloper.do", "phoneVerify", smsCode("13800011001")));
		assertEquals("1", store("select status from kifp_developer where custid = ?", "11001"));

		// wangwu's session has no valid customer number (-1), so even the correct code ends in
		// 注册失败.
		Browser wang = developer("wangwu", "pass9012", "-1");
		wang.post(PHONE + "getPhoneVerifyCode.do", "phone", "13800000003");
		assertEquals(message(0, "注册失败"), wang.post(DEV + "regDeveloper.do", "phoneVerify", smsCode("13800000003")));
	}

	@Test
	public void aDeveloperAddsSendsForAuditResetsAndDeletesHisApp() throws Exception {
		Browser li = developer("lisi", "pass5678", "10002");
		// A new app answers flag 1 together with its appkey and secret, copies the appkey to the
		// session, and records the name as an application.
		JSONObject added = kdjson(li.post(DEV + "addApp.do", "projectName", "我的应用", "redirectUrl", "http://localhost/cb"));
		assertEquals("1", added.getString("flag"));
		String appKey = added.getString("appkey");
		assertEquals(appKey, li.userValue("appKey"));
		assertEquals("我的应用", store("select clientname from koauth_apply where clientid = ?", appKey));

		JSONObject app = kdjson(li.post(DEV + "getAppDetails.do", "appKey", appKey)).getJSONArray("items").getJSONObject(0);
		assertEquals("我的应用", app.getString("client_name"));
		assertEquals(added.getString("appSecret"), app.getString("appsecret"));
		assertEquals("1", app.getString("status"));

		// Sending the app for audit adds a second application row for the same client id rather
		// than replacing the first.
		assertEquals("1", kdjson(li.post(DEV + "checkApp.do", "appKey", appKey, "clientname", "我的应用")).getString("flag"));
		assertEquals("2", store("select count(*) from koauth_apply where clientid = ?", appKey));

		// The new secret comes back as the message and replaces the stored app_secret.
		String secret = JSON.parseObject(li.post(DEV + "resetAppSecret.do", "appKey", appKey)).getString("message");
		assertFalse(secret.equals(added.getString("appSecret")));
		assertEquals(secret, store("select app_secret from koauth_app where appkey = ?", appKey));

		// After deletion the lookup is empty, a second delete answers 应用不存在, and a reset fails.
		assertEquals("1", kdjson(li.post(DEV + "deleteApp.do", "appKey", appKey)).getString("flag"));
		assertTrue(kdjson(li.post(DEV + "getAppDetails.do", "appKey", appKey)).getJSONArray("items").isEmpty());
		assertEquals("应用不存在", kdjson(li.post(DEV + "deleteApp.do", "appKey", appKey)).getString("msg"));
		assertEquals(message(0, "重置失败"), li.post(DEV + "resetAppSecret.do", "appKey", appKey));
	}

	@Test
	public void aDeveloperResetsAndDeletesHisOwnAppsOnly() throws Exception {
		Browser zheng = developer("zhengshi", "pass1101", "11001");
		// zhengshi does not own kdmall0001, so both the reset and the delete are refused and the
		// stored secret and row are unchanged.
		assertEquals(message(0, "重置失败"), zheng.post(DEV + "resetAppSecret.do", "appKey", "kdmall0001"));
		assertEquals("5ff758162de25bf76e14f046d7db6dde", store("select app_secret from koauth_app where appkey = ?", "kdmall0001"));
		assertEquals("应用不存在", kdjson(zheng.post(DEV + "deleteApp.do", "appKey", "kdmall0001")).getString("msg"));
		assertEquals("1", store("select count(*) from koauth_app where appkey = ?", "kdmall0001"));
	}

	@Test
	public void anAppKeepsARedirectAddressWithAQuery() throws Exception {
		Browser li = developer("lisi", "pass5678", "10002");
		// The & inside the query is kept, not cut at the first parameter.
		String appKey = kdjson(li.post(DEV + "addApp.do", "projectName", "查询应用", "redirectUrl", "http://localhost/cb?a=1&b=2")).getString("appkey");
		assertEquals("http://localhost/cb?a=1&b=2", store("select redirect_uri from koauth_app where appkey = ?", appKey));
		li.post(DEV + "deleteApp.do", "appKey", appKey);
	}

	@Test
	public void appsAreRefusedToNonDevelopersAndWithoutNameOrAddress() throws Exception {
		Browser wang = developer("wangwu", "pass9012", "-1");
		// wangwu is not a developer, so adding is refused, and the app check answers as if the app
		// did not exist.
		assertEquals("请先注册成为开发者", kdjson(wang.post(DEV + "addApp.do", "projectName", "应用", "redirectUrl", "http://localhost/cb")).getString("msg"));
		assertEquals("应用不存在", kdjson(wang.post(DEV + "checkApp.do", "appKey", "kdmall0001", "clientname", "众筹门户")).getString("msg"));

		Browser li = developer("lisi", "pass5678", "10002");
		// An empty name and an address without a scheme are refused. The count shows that neither
		// refused add stored anything for 10002.
		assertEquals("应用名称不能为空", kdjson(li.post(DEV + "addApp.do", "projectName", "", "redirectUrl", "http://localhost/cb")).getString("msg"));
		assertEquals("回调地址不正确", kdjson(li.post(DEV + "addApp.do", "projectName", "应用", "redirectUrl", "localhost/cb")).getString("msg"));
		assertEquals("1", store("select count(*) from koauth_app where bindcustid = ?", "10002"));
	}

	@Test
	public void theOpenApiGivesTheAuthorizeAddressTokensAndAddsProjects() throws Exception {
		Browser b = new Browser();
		// The test action builds the authorize address for client kdmall0001, with a redirect to
		// this server's index page.
		assertEquals("http://localhost:" + port + "/koauth/authorize?client_id=kdmall0001&response_type=code&redirect_uri=http://localhost:"
				+ port + "/index.html", b.get("/mall/apiOperationActiongg!test.do"));

		String secret = "5ff758162de25bf76e14f046d7db6dde";
		// clientIds joins the appkey, secret and redirect with commas. With a matching secret the
		// answer is result 1 and a 36-character token.
		JSONObject token = JSON.parseObject(b.post("/mall/getTokenActiongg!getToken.do", "clientIds", "kdmall0001," + secret + ",http://localhost/cb"));
		assertEquals(1, token.getIntValue("result"));
		assertEquals(36, token.getString("message").length());
		assertEquals(message(0, "应用不存在或密钥不正确"), b.post("/mall/getTokenActiongg!getToken.do", "clientIds", "kdmall0001,secret,http://localhost/cb"));
		// A value without all three parts is answered in plain text, both here and by the open-API
		// call.
		assertEquals("clientIds 格式不对", b.post("/mall/getTokenActiongg!getToken.do", "clientIds", "kdmall0001"));
		assertEquals("clientIds 格式不对", b.post("/mall/apiOperationActiongg!getResultWithKothen.do", "clientIds", "kdmall0001",
				"dict_id", "kingdom.kifp.getAppDetails,v1.0", "userInputParams", "custid=10002"));

		String add = "/mall/AddProjectActiongg!AddProject.do";
		// create_time 2015-04-01 is stored as createdate 20150401 with status 99. Reusing id 901
		// or giving an empty name fails.
		assertEquals("[{success:true,msg:'添加工程成功'}]", b.post(add, "project_id", "901", "project_name", "开放项目", "create_time", "2015-04-01"));
		assertEquals("开放项目", store("select project_name from pif_project where project_id = ? and status = '99' and createdate = '20150401'", "901"));
		assertEquals("[{success:false,msg:'添加工程失败'}]", b.post(add, "project_id", "901", "project_name", "又一个"));
		assertEquals("[{success:false,msg:'添加工程失败'}]", b.post(add, "project_id", "902", "project_name", ""));
	}

	@Test
	public void functionsAreCalledByTheIdGivenDirectlyOrRouted() throws Exception {
		Browser b = new Browser();
		String params = "{\"type\":\"index\"}";
		// testBex, kifpBex and kifpIbatis with operate 0 give the same answer for the same
		// function. errorCode 1 marks success, and the result is an array of row arrays.
		String direct = b.post("/mall/bex!testBex.do", "bexid", "f_get_sys_param_setting", "bexparams", params);
		assertEquals("1", JSON.parseObject(direct).getString("errorCode"));
		assertEquals("site_name", JSON.parseObject(direct).getJSONArray("result").getJSONArray(0).getJSONObject(0).getString("param_key"));
		assertEquals(direct, b.post("/mall/bex!kifpBex.do", "bexid", "f_get_sys_param_setting", "bexparams", params));
		assertEquals(direct, b.post("/mall/bex!kifpIbatis.do", "ibatis", "f_get_sys_param_setting", "operate", "0", "bexparams", params));

		// An unknown function answers errorCode 0 with a not-allowed message instead of running.
		JSONObject missing = JSON.parseObject(b.post("/mall/bex!kifpBex.do", "bexid", "f_no_such", "bexparams", "{}"));
		assertEquals("0", missing.getString("errorCode"));
		assertEquals("bex function [f_no_such] is not allowed", missing.getString("errorMessage"));

		// The action prints its parameters to System.out, which the test can capture because the
		// server runs in this JVM. The finally block restores the console even if the post throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			b.post("/mall/inf2out!testParams.do", "reqParams", "{\"openAccount\":\"1\"}");
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString("UTF-8").contains("openAccount"));
	}

	@Test
	public void onlyTheSettingsAreReadByTheDirectCalls() throws Exception {
		Browser b = new Browser();
		// An insert function is refused the same way as an unknown one, and no focus row appears.
		// The read function with operate 2 is also refused.
		String focus = b.post("/mall/bex!testBex.do", "bexid", "f_web_kifp_focus_insert", "bexparams", "{\"custid\":\"10001\",\"objectid\":\"9\"}");
		assertEquals("bex function [f_web_kifp_focus_insert] is not allowed", JSON.parseObject(focus).getString("errorMessage"));
		assertNull(store("select custid from kifp_focus where objectid = '9'"));
		String update = b.post("/mall/bex!kifpIbatis.do", "ibatis", "f_get_sys_param_setting", "operate", "2", "bexparams", "{\"type\":\"index\"}");
		assertEquals("0", JSON.parseObject(update).getString("errorCode"));
	}

	@Test
	public void aNumberInTheParametersIsPassedAsText() throws Exception {
		// A numeric pageSize in the JSON does not break the call.
		String answer = new Browser().post("/mall/bex!testBex.do", "bexid", "f_get_sys_param_setting", "bexparams", "{\"type\":\"index\",\"pageSize\":10}");
		assertEquals("1", JSON.parseObject(answer).getString("errorCode"));
	}
}
