/*
 * Drives the member endpoints through Browser sessions and checks their exact answers, session
 * values, pages and outbox rows. Each login or registration step first fetches a picture code into
 * the same session with picture, and a registration also posts for an SMS code with registerCode
 * before the form that checks it. Several tests post one form again and again with a single slot
 * changed, so each answer can be traced to the one field that differs. Later steps in a test
 * depend on what earlier steps left in the session or the database, so steps cannot be reordered
 * freely.
 */
package com.evmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Members: log in and out, the other-place login, QQ login, register, the mall's tokens.
 * Codes are answered as a person would: the picture code from the session, the SMS from the outbox.
 */
public class MembersTest extends WebTestBase {

	/** The picture code that the browser was shown. */
	static String picture(Browser b) throws Exception {
		// Each call fetches a new image and returns the code that this fetch put in the session;
		// the session key read next pairs with vtype=admin.
		b.get("/validcode?vtype=admin");
		return (String) b.sessionValue("valid_codeadmin");
	}

	/** The last message that the bus sent to this receiver. */
	static String outbox(String receiver) throws Exception {
		// Ordering by id descending with limit 1 gives the newest message, so after several
		// requests for one phone the latest code is read, not the first.
		return store("select content from bus_outbox where receiver = ? order by id desc limit 1", receiver);
	}
	/**
	 * Takes the first run of six digits in the newest message and fails the test when there is
	 * none; a message made of the prefix checked below followed by 482913 yields 482913.
	 */
	static String smsCode(String phone) throws Exception {
		Matcher m = Pattern.compile("\\d{6}").matcher(outbox(phone));
		assertTrue(m.find());
		return m.group();
	}

	/** A six-digit code that is not the given one. */
	static String wrongCode(String code) {
		// Any code other than 000000 maps to 000000, and 000000 maps to 111111, so the result
		// never equals the input.
		return code.equals("000000") ? "111111" : "000000";
	}

	/** Asks for the SMS code of a phone as on the register page, and reads it. */
	static String registerCode(Browser b, String phone) throws Exception {
		// The success answer is asserted before the outbox is read; without that check, an older
		// message to the same phone could be returned as if it were new.
		assertTrue(b.post("/mall/register!obtainValidateCode.do", "mobiletel", phone, "validcode", picture(b)).contains("success:'true'"));
		return smsCode(phone);
	}

	@Test
	public void theMemberLoggedInElsewhereIsToldSoOnHisNextPage() throws Exception {
		Browser first = loginAs("lisi", "pass5678");
		first.get("/index.html");
		Browser second = loginAs("lisi", "pass5678");
		assertTrue(second.get("/index.html").contains("欢迎 lisi"));
		// Only the older session is displaced: its login page names the address it was replaced
		// from, and the later session keeps its greeting.
		String page = first.get("/login.html");
		assertTrue(page, page.contains("您的账号已在别处(127.0.0.1)登录"));
		assertTrue(first.get("/index.html").indexOf("欢迎") < 0);
		assertTrue(second.get("/index.html").contains("欢迎 lisi"));
		// A browser that never logged in gets no such notice, so the message belongs to the
		// displaced session alone.
		assertTrue(new Browser().get("/login.html").indexOf("别处") < 0);
	}

	@Test
	public void loginsCheckThePictureCodeAndThePasswordAndLogoutEndsTheSession() throws Exception {
		Browser b = new Browser();
		picture(b);
		// The picture code is checked before the password: correct credentials still get the code
		// error.
		assertEquals("0,验证码错误!", b.post("/mall/login!login.do", "custid", "zhangsan", "password", "pass1234", "validcode", "x"));
		// A wrong password and an unknown user get the same answer, so the reply never tells which
		// one was wrong.
		assertEquals("0,用户名或密码错误!", b.post("/mall/login!login.do", "custid", "zhangsan", "password", "bad", "validcode", picture(b)));
		assertEquals("0,用户名或密码错误!", b.post("/mall/login!login.do", "custid", "nobody", "password", "bad", "validcode", picture(b)));

		Browser c = new Browser();
		// custLogin answers in JSON where login!login answers as plain "result,message" text; an
		// empty code counts as a code error.
		assertEquals("{\"result\":0,\"message\":\"验证码错误!\"}", c.post("/mall/custLogin!custLogin.do", "custid", "wangwu", "password", "pass9012", "validcode", ""));
		assertEquals("{\"result\":0,\"message\":\"用户名或密码错误!\"}",
				c.post("/mall/custLogin!custLogin.do", "custid", "wangwu", "password", "bad", "validcode", picture(c)));
		assertEquals("{\"result\":1,\"message\":\"登录成功\"}",
				c.post("/mall/custLogin!custLogin.do", "custid", "wangwu", "password", "pass9012", "validcode", picture(c)));
		assertEquals("10003", c.userValue("custid"));
		// For this member custmerno reads -1, while after the QQ login below it reads 10001.
		assertEquals("-1", c.userValue("custmerno"));
		assertEquals("{\"result\":\"1\"}", c.post("/mall/login!logout.do"));
		assertNull(c.userValue("custid"));
		assertTrue(c.get("/index.html").indexOf("欢迎") < 0);
	}

	@Test
	public void aQqOpenidLogsInItsMemberOrLeadsToARegistrationThatBindsIt() throws Exception {
		Browser b = new Browser();
		// An openid that is already bound logs in at once and answers with the username.
		assertEquals("{\"result\":1,\"message\":\"zhangsan\"}", b.post("/mall/login!qclogin.do", "openid", "qq-openid-10001"));
		assertEquals("10001", b.userValue("custid"));
		assertTrue(b.get("/index.html").contains("欢迎 zhangsan"));
		assertEquals("10001", b.userValue("custmerno"));

		Browser q = new Browser();
		// An unbound openid answers with result as the string "2"; the register page in the same
		// session then names the openid, and the registration binds it, which the fresh browser
		// below proves by logging in with that openid.
		assertEquals("{\"result\":\"2\",\"message\":\"needregist\"}", q.post("/mall/login!qclogin.do", "openid", "qq-7"));
		assertTrue(q.get("/register.html").contains("QQ账号(qq-7)首次登录"));
		String code = registerCode(q, "13900000007");
		assertEquals("{\"result\":\"1\",\"message\":\"保存成功 用户ID\"}", q.post("/mall/register!saveRegisterBasic.do",
				"username", "qquser", "password", "qqpass1", "mobiletel", "13900000007", "txt_validatecode", code));
		Browser again = new Browser();
		assertEquals("{\"result\":1,\"message\":\"qquser\"}", again.post("/mall/login!qclogin.do", "openid", "qq-7"));
	}

	@Test
	public void aVisitorRegistersWithTheCodeSentToHisPhone() throws Exception {
		Browser b = new Browser();
		String page = b.get("/register.html");
		assertTrue(page, page.contains("register!saveRegisterBasic.do") && page.contains("<option value=\"1003\">东方银行</option>"));
		assertTrue(b.get("/registerorg.html").contains("register!saveRegisterBasic.do"));
		// Fetching an image first means the wrong value "0" below is compared against a code that
		// was issued.
		b.get("/validcode?vtype=admin");
		assertEquals("[{success:'false',msg:'验证码错误！'}]", b.post("/mall/register!obtainValidateCode.do", "mobiletel", "13900000001", "validcode", "0"));
		String code = registerCode(b, "13900000001");
		assertTrue(outbox("13900000001").startsWith("您的手机验证码为" + code));
		// Slot 1 is the username, 7 the SMS code and 9 the inviter name; the steps below swap
		// these slots one at a time.
		String[] form = { "username", "zhaoliu", "password", "zl123456", "mobiletel", "13900000001", "txt_validatecode", code, "invitorname", "lisi" };
		String wrong = wrongCode(code);
		assertEquals("{\"result\":0,\"message\":\"手机验证码错误!\"}", b.post("/mall/register!saveRegisterBasic.do",
				"username", "zhaoliu", "password", "zl123456", "mobiletel", "13900000001", "txt_validatecode", wrong));
		// A correct code sent to another phone is refused, so a code is bound to its phone.
		assertEquals("{\"result\":0,\"message\":\"手机验证码错误!\"}", b.post("/mall/register!saveRegisterBasic.do",
				"username", "zhaoliu", "password", "zl123456", "mobiletel", "13900000002", "txt_validatecode", code));
		// A new code is requested before the further tries.
		form[7] = registerCode(b, "13900000001");
		form[1] = "lisi";
		// Field errors answer with result as the string "0", whereas code errors answer with the
		// number 0.
		assertEquals("{\"result\":\"0\",\"message\":\"用户名已被注册！\"}", b.post("/mall/register!saveRegisterBasic.do", form));
		form[1] = "zhaoliu";
		form[9] = "nobody";
		assertEquals("{\"result\":\"0\",\"message\":\"nobody推荐人不存在\"}", b.post("/mall/register!saveRegisterBasic.do", form));
		form[9] = "lisi";
		form[1] = "";
		assertEquals("{\"result\":\"0\",\"message\":\"保存失败!\"}", b.post("/mall/register!saveRegisterBasic.do", form));
		form[1] = "zhaoliu";
		assertEquals("{\"result\":\"1\",\"message\":\"保存成功 用户ID\"}", b.post("/mall/register!saveRegisterBasic.do", form));
		form[1] = "zhaoqi";
		// The code used by the successful save no longer works, even for a different username.
		assertEquals("{\"result\":0,\"message\":\"手机验证码错误!\"}", b.post("/mall/register!saveRegisterBasic.do", form));
		// A successful registration leaves the browser logged in as the new member, and the
		// password works in a fresh login.
		assertEquals("zhaoliu", b.userValue("username"));
		assertTrue(b.get("/index.html").contains("欢迎 zhaoliu"));
		loginAs("zhaoliu", "zl123456");

		// Each check endpoint answers "y" when the value is free, and otherwise a message.
		assertEquals("该账号已经被注册", b.get("/mall/register!RegUsername.do?param=zhaoliu"));
		assertEquals("y", b.get("/mall/register!RegUsername.do?param=zhaoqi"));
		assertEquals("该手机已经被注册", b.get("/mall/register!RegPhone.do?param=13900000001"));
		assertEquals("y", b.get("/mall/register!RegPhone.do?param=13900000099"));
		assertEquals("该邮箱已经被注册", b.get("/mall/register!RegEmail.do?param=lisi@example.com"));
		assertEquals("推荐人不存在", b.get("/mall/register!checkInvitorName.do?param=nobody"));
		assertEquals("y", b.get("/mall/register!checkInvitorName.do?param=lisi"));
	}

	@Test
	public void theAccountCentreRegistersToo() throws Exception {
		Browser b = new Browser();
		String code = registerCode(b, "13800000002");
		// 13800000002 already belongs to a member, so the form is refused before the code is used.
		assertEquals("{\"result\":0,\"message\":\"该手机已被注册！\"}", b.post("/mall/custRegister!addCustRegister.do",
				"username", "sunqi", "password", "sq123456", "mobiletel", "13800000002", "txt_validatecode", code));
		code = registerCode(b, "13900000003");
		assertEquals("{\"result\":0,\"message\":\"用户名已被注册！\"}", b.post("/mall/custRegister!addCustRegister.do",
				"username", "wangwu", "password", "sq123456", "mobiletel", "13900000003", "txt_validatecode", code));
		// The same code is still accepted after the taken-username refusal, so that refusal does
		// not void it.
		assertEquals("{\"result\":1,\"message\":\"注册成功！\"}", b.post("/mall/custRegister!addCustRegister.do",
				"username", "sunqi", "password", "sq123456", "mobiletel", "13900000003", "txt_validatecode", code));
		assertEquals("sunqi", b.userValue("username"));
		loginAs("sunqi", "sq123456");
	}

	@Test
	public void aRegistrationCodeIsVoidAfterAWrongTryAndAfterItsUse() throws Exception {
		Browser b = new Browser();
		String code = registerCode(b, "13900000041");
		String wrong = wrongCode(code);
		String register = "/mall/custRegister!addCustRegister.do";
		String error = "{\"result\":0,\"message\":\"手机验证码错误!\"}";
		assertEquals(error, b.post(register, "username", "zhengba", "password", "zb123456", "mobiletel", "13900000041", "txt_validatecode", wrong));
		// A wrong try voids the right code: the correct code then gets the same error.
		assertEquals(error, b.post(register, "username", "zhengba", "password", "zb123456", "mobiletel", "13900000041", "txt_validatecode", code));
		code = registerCode(b, "13900000041");
		assertEquals("{\"result\":1,\"message\":\"注册成功！\"}", b.post(register,
				"username", "zhengba", "password", "zb123456", "mobiletel", "13900000041", "txt_validatecode", code));
		// After a successful registration its code is refused for any further registration.
		assertEquals(error, b.post(register, "username", "zhengjiu", "password", "zj123456", "mobiletel", "13900000041", "txt_validatecode", code));
	}

	@Test
	public void theMallGivesATokenToARegisteredUserAndTakesItBack() throws Exception {
		Browser b = loginAs("lisi", "pass5678");
		assertEquals("0,otcp未查询到客户", b.post("/mall/mallRegister!register.do", "custid", "10002", "password", "bad"));
		String answer = b.post("/mall/mallRegister!register.do", "custid", "10002", "password", "pass5678");
		// The token follows "1," as 36 hex digits and hyphens; substring(2) drops the prefix for
		// the lookup below.
		assertTrue(answer, answer.matches("1,[0-9a-f-]{36}"));
		b.post("/mall/mallRegister!updateTokenOwner.do");
		// The token row's owner becomes 10002, the customer that the lisi session logged in as.
		assertEquals("10002", store("select owner from kifp_mall_token where tokenid = ?", answer.substring(2)));
		assertEquals("1,otcp注销成功！", b.post("/mall/mallRegister!logout.do"));
		// A second logout answers with an empty string.
		assertEquals("", b.post("/mall/mallRegister!logout.do"));
	}
}
