/*
 * Drives the member-account actions of the running app: e-mail verification through a mailed link,
 * changing the phone after password, ID-card and question checks, resetting login and trade
 * passwords, security questions, and the profile. Helpers from MembersTest read what the app sent
 * (outbox, smsCode), request codes (registerCode, and picture for the picture code) and derive a
 * wrong code (wrongCode). Many steps depend on what the server keeps in the session between
 * requests, such as a passed identity check or the last code sent. The calls in each test must
 * therefore stay in the order shown. Tests that change a login password set it back so that later
 * tests can still log in.
 */
package com.evmetix;

import static com.evmetix.MembersTest.outbox;
import static com.evmetix.MembersTest.picture;
import static com.evmetix.MembersTest.registerCode;
import static com.evmetix.MembersTest.smsCode;
import static com.evmetix.MembersTest.store;
import static com.evmetix.MembersTest.wrongCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Members: verify the e-mail, change the phone, passwords, security questions, profile.
 */
public class MemberAccountTest extends WebTestBase {

	/** The path of the activation link mailed to this address. */
	static String link(String email) throws Exception {
		// Matches any port and a lowercase hex token. Group 1 is the path alone, so it can be
		// requested against this server's port. assertTrue fails when the mail holds no link.
		Matcher m = Pattern.compile("http://localhost:\\d+(/mall/activate!activate\\.do\\?_\\$_=[0-9a-f]+)").matcher(outbox(email));
		assertTrue(m.find());
		return m.group(1);
	}

	/** Where a request is sent on. */
	static String location(String path) throws Exception {
		// No cookie is sent, so the link is followed anonymously. getResponseCode sends the
		// request.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		// With redirects off, the 3xx answer stays visible and its Location header is returned.
		// The result is null when the answer has no such header.
		conn.setInstanceFollowRedirects(false);
		conn.getResponseCode();
		return conn.getHeaderField("Location");
	}

	@Test
	public void aMemberVerifiesHisEmailThroughTheLinkSentToIt() throws Exception {
		Browser b = loginAs("zhangsan", "pass1234");
		assertTrue(b.get("/email.html?type=send").contains("email!sendEmail.do"));
		// A blank address is refused. Before the link is followed, RegEmail still answers y for
		// the new address. Afterwards the address is taken, and the used link answers with
		// failure.
		assertEquals("email地址不能为空!!!", b.post("/mall/email!sendEmail.do", "emailAddress", ""));
		assertEquals("[{success:true,msg:'发送成功!!!!'}]", b.post("/mall/email!sendEmail.do", "emailAddress", "zs@new.com"));
		assertTrue(outbox("zs@new.com").startsWith("zhangsan，您好！"));
		String link = link("zs@new.com");
		assertEquals("y", b.get("/mall/register!RegEmail.do?param=zs@new.com"));
		assertEquals("http://localhost:" + port + "/email.html?type=success", location(link));
		assertEquals("该邮箱已经被注册", b.get("/mall/register!RegEmail.do?param=zs@new.com"));
		assertTrue(b.get("/email.html?type=success").contains("邮箱验证成功"));
		assertTrue(b.get(link).contains("邮箱 验证失败"));
		assertTrue(b.get("/email.html?type=fail").contains("邮箱验证失败"));

		// The second sending route also mails a link that works.
		assertEquals("发送成功", b.post("/mall/emailManage!sendEmailValidateLink.do", "emailAddress", "zs@other.com"));
		assertEquals("http://localhost:" + port + "/email.html?type=success", location(link("zs@other.com")));
		assertEquals("该邮箱已经被注册", b.get("/mall/register!RegEmail.do?param=zs@other.com"));
	}

	@Test
	public void theActivationCodeCheckComparesWithTheCodeSent() throws Exception {
		Browser b = new Browser();
		String code = registerCode(b, "13900000031");
		String wrong = wrongCode(code);
		String check = "/mall/activate!isValidateCorrect.do";
		// Posting the wrong code in both fields still fails, so the check compares against the
		// code the server sent, not against genedValidateCode from the request.
		assertEquals("[{success:'false',msg:'验证码不正确!'}]", b.post(check, "txt_validatecode", wrong, "genedValidateCode", wrong));
		assertEquals("[{success:'true',msg:'验证码正确!'}]", b.post(check, "txt_validatecode", code));
	}

	@Test
	public void theEmailAndRegisterCodeChecksCompareWithTheCodeSent() throws Exception {
		Browser b = new Browser();
		String code = registerCode(b, "13900000032");
		String wrong = wrongCode(code);
		// The right code passes both checks in turn, so these checks do not use it up.
		for (String check : new String[] { "/mall/email!isValidateCorrect.do", "/mall/register!isValidateCorrect.do" }) {
			assertEquals("[{success:'false',msg:'验证码不正确!'}]", b.post(check, "txt_validatecode", wrong, "genedValidateCode", wrong));
			assertEquals("[{success:'true',msg:'验证码正确!'}]", b.post(check, "txt_validatecode", code));
		}
	}

	@Test
	public void aMemberChangesHisPhoneAfterProvingWhoHeIs() throws Exception {
		Browser b = loginAs("zhangsan", "pass1234");
		String check = "/mall/phone!check4AlterPhone.do";
		// The checks run in order and report which failed: code 1 for the password, 2 for the ID
		// card, 3 for the answer, and 0 when all pass.
		assertEquals("[{success:false,code:1,msg:'登录密码不对!'}]", b.post(check, "alterPhone.loginPasswd", "bad",
				"alterPhone.idcard", "330102198001010011", "alterPhone.question", "1", "alterPhone.answer", "杭州"));
		assertEquals("[{success:false,code:2,msg:'身份证不对!'}]", b.post(check, "alterPhone.loginPasswd", "pass1234",
				"alterPhone.idcard", "330102198001010012", "alterPhone.question", "1", "alterPhone.answer", "杭州"));
		assertEquals("[{success:false,code:3,msg:'安全问题答案不对!'}]", b.post(check, "alterPhone.loginPasswd", "pass1234",
				"alterPhone.idcard", "330102198001010011", "alterPhone.question", "2", "alterPhone.answer", "杭州"));
		assertEquals("[{success:true,code:0,msg:'通过验证!'}]", b.post(check, "alterPhone.loginPasswd", "pass1234",
				"alterPhone.idcard", "330102198001010011", "alterPhone.question", "1", "alterPhone.answer", "杭州"));
		// After the check passes, a code goes to the current phone 13800000001.
		assertTrue(b.post("/mall/phone!permPhoneValidateCode.do").contains("success:'true'"));
		assertTrue(outbox("13800000001").startsWith("您的手机验证码为" + smsCode("13800000001")));

		// lisi's number is already registered, so the change is refused before the code matters.
		String lisis = registerCode(b, "13800000002");
		assertEquals("[{success:false,code:0,msg:'该手机号已被注册!'}]", b.post("/mall/phone!updatePhone.do", "mobiletel", "13800000002", "txt_validatecode", lisis));
		String code = registerCode(b, "13900000021");
		// lisi's code does not match the number being changed. Only a code requested again after
		// the failure is accepted, and afterwards the new number counts as taken.
		assertEquals("[{success:false,code:0,msg:'验证码错误!'}]", b.post("/mall/phone!updatePhone.do", "mobiletel", "13900000021", "txt_validatecode", lisis));
		// a code serves one check
		assertEquals("[{success:false,code:0,msg:'验证码错误!'}]", b.post("/mall/phone!updatePhone.do", "mobiletel", "13900000021", "txt_validatecode", code));
		code = registerCode(b, "13900000021");
		assertEquals("[{success:true,code:0,msg:'修改成功!'}]", b.post("/mall/phone!updatePhone.do", "mobiletel", "13900000021", "txt_validatecode", code));
		assertEquals("该手机已经被注册", b.get("/mall/register!RegPhone.do?param=13900000021"));

		// The security-centre route checks question 3 and sends its code to the new number.
		// Changing to 13900000022 frees 13900000021, which RegPhone reports as y again.
		String send = "/mall/phoneSend!validate4ChangeMobile.do";
		assertEquals("[{success:false,code:1,msg:'登录密码不对!'}]", b.post(send, "alterPhone.loginPasswd", "bad",
				"alterPhone.idcard", "330102198001010011", "alterPhone.question", "3", "alterPhone.answer", "西湖小学"));
		assertEquals("[{success:false,code:3,msg:'安全问题答案不对!'}]", b.post(send, "alterPhone.loginPasswd", "pass1234",
				"alterPhone.idcard", "330102198001010011", "alterPhone.question", "3", "alterPhone.answer", "杭州"));
		assertEquals("[{success:true,code:0,msg:'通过验证!'}]", b.post(send, "alterPhone.loginPasswd", "pass1234",
				"alterPhone.idcard", "330102198001010011", "alterPhone.question", "3", "alterPhone.answer", "西湖小学"));
		assertEquals("{\"result\":1,\"message\":\"验证码发送成功\"}", b.post("/mall/phoneSend!permPhoneValidateCode.do", "mobile", "13900000022"));
		assertEquals("[{success:true,code:0,msg:'修改成功!'}]",
				b.post("/mall/phoneSend!updatePhone.do", "mobiletel", "13900000022", "txt_validatecode", smsCode("13900000022")));
		assertEquals("y", b.get("/mall/register!RegPhone.do?param=13900000021"));
		assertEquals("该手机已经被注册", b.get("/mall/register!RegPhone.do?param=13900000022"));
	}

	@Test
	public void thePhoneIsNotChangedWithoutTheCheckOfPasswordIdCardAndQuestion() throws Exception {
		Browser b = loginAs("zhangsan", "pass1234");
		String code = registerCode(b, "13900000023");
		// Without the identity check the change is refused and the number stays free.
		assertEquals("[{success:false,code:0,msg:'请先通过验证!'}]", b.post("/mall/phone!updatePhone.do", "mobiletel", "13900000023", "txt_validatecode", code));
		assertEquals("y", b.get("/mall/register!RegPhone.do?param=13900000023"));
	}

	@Test
	public void theSecurityCentreChangesThePhoneOnlyAfterItsCheck() throws Exception {
		Browser b = loginAs("zhangsan", "pass1234");
		b.post("/mall/phoneSend!permPhoneValidateCode.do", "mobile", "13900000024");
		// Here too the code alone does not change the phone without the check.
		assertEquals("[{success:false,code:0,msg:'请先通过验证!'}]",
				b.post("/mall/phoneSend!updatePhone.do", "mobiletel", "13900000024", "txt_validatecode", smsCode("13900000024")));
		assertEquals("y", b.get("/mall/register!RegPhone.do?param=13900000024"));
	}

	@Test
	public void aMemberWhoForgotHisPasswordSetsANewOneAfterTheSmsCode() throws Exception {
		Browser f = new Browser();
		assertTrue(f.get("/resetpwd.html").contains("safeAlterPwd!verfyUserAndPhone.do"));
		String ask = "/mall/register!obtainValidateCode.do";
		// Each request needs a fresh picture code, and the username must match the phone.
		assertEquals("[{success:'false',msg:'该手机号与用户名不匹配！'}]", f.post(ask, "username", "wangwu", "mobiletel", "13800000001", "validcode", picture(f)));
		assertTrue(f.post(ask, "username", "wangwu", "mobiletel", "13800000003", "validcode", picture(f)).contains("success:'true'"));
		String code = smsCode("13800000003");
		String wrong = wrongCode(code);
		// The wrong try uses up the code, so the real code then fails on the other route. Every
		// later success asks for a new code first.
		assertEquals("[{success:false,msg:'手机验证码不对!'}]", f.post("/mall/safeAlterPwd!verfyUserAndPhone.do", "username", "wangwu", "mobiletel", "13800000003", "txt_validatecode", wrong));
		// a code serves one check
		assertEquals("[{success:false,msg:'手机验证码不对!'}]", f.post("/mall/safeAlterPwd!verifyPhone4tpd.do", "mobiletel", "13800000003", "txt_validatecode", code));
		f.post(ask, "username", "wangwu", "mobiletel", "13800000003", "validcode", picture(f));
		assertEquals("[{success:true,msg:'yes!'}]", f.post("/mall/safeAlterPwd!verifyPhone4tpd.do", "mobiletel", "13800000003", "txt_validatecode", smsCode("13800000003")));
		f.post(ask, "username", "wangwu", "mobiletel", "13800000003", "validcode", picture(f));
		assertEquals("[{success:true,msg:'yes!'}]", f.post("/mall/safeAlterPwd!verfyUserAndPhone.do", "username", "wangwu", "mobiletel", "13800000003", "txt_validatecode", smsCode("13800000003")));
		// After verification the reset page names the member. An empty password is refused, and
		// ww654321 is then set.
		assertTrue(f.get("/resetpwd.html?type=reset").contains("用户名：wangwu"));
		String reset = "/mall/setCustPassword!resetLoginPwd.do";
		assertEquals("{\"result\":0,\"message\":\"新密码不能为空\"}", f.post(reset, "username", "wangwu", "newPassword", ""));
		assertEquals("{\"result\":1,\"message\":\"密码修改成功\"}", f.post(reset, "username", "wangwu", "newPassword", "ww654321"));
		Browser w = loginAs("wangwu", "ww654321");
		// wangwu, now logged in, changes it again. Then the anonymous but verified session f
		// resets it by name back to pass9012, and each login proves the change.
		assertEquals("[{success:false,msg:'新密码不能为空'}]", w.post("/mall/safeAlterPwd!drop.do", "newPassword", ""));
		assertEquals("[{success:true,result:'Y'}]", w.post("/mall/safeAlterPwd!drop.do", "newPassword", "ww777777"));
		loginAs("wangwu", "ww777777");
		assertEquals("[{success:true,result:'Y'}]", f.post("/mall/safeAlterPwd!drop.do", "username", "wangwu", "newPassword", "pass9012"));
		loginAs("wangwu", "pass9012");

		Browser g = new Browser();
		assertEquals("{\"result\":1,\"message\":\"验证码发送成功\"}", g.post("/mall/phoneSend!permPhoneValidateCode.do", "mobile", "13800000002"));
		code = smsCode("13800000002");
		String verify = "/mall/setCustPassword!verfyUserAndPhone.do";
		// wrong was derived from wangwu's code and still fails for lisi's new code. Each later try
		// first asks for a fresh code.
		assertEquals("[{success:false,msg:'手机验证码不对!'}]", g.post(verify, "username", "lisi", "mobile", "13800000002", "txt_validatecode", wrong));
		g.post("/mall/phoneSend!permPhoneValidateCode.do", "mobile", "13800000002");
		// The code is right, but 13800000003 is not lisi's phone, so the name/phone check fails.
		assertEquals("[{success:false,msg:'用户名或手机号不匹配!'}]", g.post(verify, "username", "lisi", "mobile", "13800000003", "txt_validatecode", smsCode("13800000002")));
		g.post("/mall/phoneSend!permPhoneValidateCode.do", "mobile", "13800000002");
		assertEquals("[{success:true,msg:'yes!'}]", g.post(verify, "username", "lisi", "mobile", "13800000002", "txt_validatecode", smsCode("13800000002")));
		assertTrue(g.get("/resetpwd.html?type=reset").contains("用户名：lisi"));
	}

	@Test
	public void aPasswordIsResetByNameOnlyForTheMemberVerifiedInThisSession() throws Exception {
		Browser s = new Browser();
		// A fresh session has verified no one, so a reset by name is refused, and the old password
		// still logs in.
		assertEquals("[{success:false,msg:'用户名错误'}]", s.post("/mall/safeAlterPwd!drop.do", "username", "wangwu", "newPassword", "ww000000"));
		loginAs("wangwu", "pass9012");
	}

	@Test
	public void aSecurityCentreCodeServesOneTry() throws Exception {
		Browser g = new Browser();
		String verify = "/mall/setCustPassword!verfyUserAndPhone.do";
		g.post("/mall/phoneSend!permPhoneValidateCode.do", "mobile", "13800000002");
		String code = smsCode("13800000002");
		String wrong = wrongCode(code);
		assertEquals("[{success:false,msg:'手机验证码不对!'}]", g.post(verify, "username", "lisi", "mobile", "13800000002", "txt_validatecode", wrong));
		// The wrong try uses up the code. A new code passes once and fails on reuse.
		assertEquals("[{success:false,msg:'手机验证码不对!'}]", g.post(verify, "username", "lisi", "mobile", "13800000002", "txt_validatecode", code));
		g.post("/mall/phoneSend!permPhoneValidateCode.do", "mobile", "13800000002");
		code = smsCode("13800000002");
		assertEquals("[{success:true,msg:'yes!'}]", g.post(verify, "username", "lisi", "mobile", "13800000002", "txt_validatecode", code));
		assertEquals("[{success:false,msg:'手机验证码不对!'}]", g.post(verify, "username", "lisi", "mobile", "13800000002", "txt_validatecode", code));
	}

	@Test
	public void aMemberWhoAnsweredHisThreeQuestionsMayResetHisPasswordByName() throws Exception {
		String[] answers = { "verifyQAForm.question1", "01", "verifyQAForm.answer1", "杭州", "verifyQAForm.question2", "02",
				"verifyQAForm.answer2", "李梅", "verifyQAForm.question3", "03", "verifyQAForm.answer3", "西湖小学" };
		String all = "[{flag1:true,flag2:true,flag3:true,success:true}]";
		Browser z = loginAs("zhangsan", "pass1234");
		// All three answers are right for zhangsan. That lets his own session reset the password
		// by name, and the second route restores pass1234.
		assertEquals(all, z.post("/mall/safeAlterPwd!verifyQAs.do", answers));
		assertEquals("[{success:true,result:'Y'}]", z.post("/mall/safeAlterPwd!drop.do", "username", "zhangsan", "newPassword", "zs000000"));
		Browser y = loginAs("zhangsan", "zs000000");
		assertEquals(all, y.post("/mall/securityQuestion!verifyQAs.do", answers));
		assertEquals("{\"result\":1,\"message\":\"密码修改成功\"}", y.post("/mall/setCustPassword!resetLoginPwd.do", "username", "zhangsan", "newPassword", "pass1234"));
		loginAs("zhangsan", "pass1234");
	}

	@Test
	public void theCommonCallRunsNoFunctionThatIsNotListed() throws Exception {
		// The same function the direct-call endpoint allows is refused here, so this call keeps a
		// list of its own.
		assertEquals("[{success:false,msg:' 失败'}]", new Browser().post("/mall/safeAlterPwd!doCommonBex.do", "commonParam.bexId", "f_get_sys_param_setting", "commonParam.type", "index"));
	}

	@Test
	public void onlyACustomerWithAnAccountSetsATradePassword() throws Exception {
		Browser z = loginAs("zhangsan", "pass1234");
		// zhangsan has a capital account, so both routes set the trade password in acct_capital.
		// An empty one is refused.
		assertEquals("[{success:true,msg:'修改交易密码成功'}]", z.post("/mall/safeAlterPwd!addtradePwd.do", "npassword", "654321"));
		assertEquals("654321", store("select password from acct_capital where customerno = ?", "10001"));
		assertEquals("{\"result\":1,\"message\":\"交易密码设置成功！\"}", z.post("/mall/setCustPassword!addTradePwd.do", "npassword", "112233"));
		assertEquals("{\"result\":1,\"message\":\"修改密码成功\"}", z.post("/mall/setCustPassword!resetTradePwd.do", "npassword", "445566"));
		assertEquals("445566", store("select password from acct_capital where customerno = ?", "10001"));
		assertEquals("{\"result\":0,\"message\":\"修改密码失败,请重试!\"}", z.post("/mall/setCustPassword!resetTradePwd.do", "npassword", ""));
		Browser w = loginAs("wangwu", "pass9012");
		// wangwu has no account, and both routes report failure.
		assertEquals("[{success:false,msg:'修改交易密码失败'}]", w.post("/mall/safeAlterPwd!addtradePwd.do", "npassword", "654321"));
		assertEquals("{\"result\":0,\"message\":\"交易密码设置失败！\"}", w.post("/mall/setCustPassword!addTradePwd.do", "npassword", "654321"));
	}

	@Test
	public void aCustomerSetsHisSecurityQuestionsAndIsCheckedOnThem() throws Exception {
		Browser b = loginAs("lisi", "pass5678");
		String[] qa = { "setQAForm.Q1", "01", "setQAForm.ANS1", "上海", "setQAForm.Q2", "02", "setQAForm.ANS2", "王芳", "setQAForm.Q3", "03", "setQAForm.ANS3", "" };
		// An empty third answer rejects the whole set.
		assertEquals("[{success:false,result:'N'}]", b.post("/mall/safeAlterPwd!updateMysafeQA.do", qa));
		qa[11] = "实验小学";
		assertEquals("[{success:true,result:'Y'}]", b.post("/mall/safeAlterPwd!updateMysafeQA.do", qa));
		String[] answers = { "verifyQAForm.question1", "01", "verifyQAForm.answer1", "上海", "verifyQAForm.question2", "02",
				"verifyQAForm.answer2", "李梅", "verifyQAForm.question3", "01", "verifyQAForm.answer3", "实验小学" };
		// Answer 1 matches. 李梅 is not the stored 王芳, and 实验小学 is posted under question 01, not 03,
		// so flags 2 and 3 are false while success stays true. Posting no answers gives N.
		assertEquals("[{flag1:true,flag2:false,flag3:false,success:true}]", b.post("/mall/safeAlterPwd!verifyQAs.do", answers));
		assertEquals("[{success:false,result:'N'}]", b.post("/mall/safeAlterPwd!verifyQAs.do"));

		// The second route changes answer 1 to 北京. Posting question 03 for the third answer then
		// sets flag 3.
		qa[3] = "北京";
		assertEquals("[{success:true,result:'Y'}]", b.post("/mall/securityQuestion!updateMysafeQA.do", qa));
		answers[3] = "北京";
		answers[9] = "03";
		assertEquals("[{flag1:true,flag2:false,flag3:true,success:true}]", b.post("/mall/securityQuestion!verifyQAs.do", answers));
		assertEquals("[{success:false,result:'N'}]", b.post("/mall/securityQuestion!verifyQAs.do"));
		// wangwu has no customer record to attach questions to, so the set is refused.
		assertEquals("[{success:false,result:'N'}]", loginAs("wangwu", "pass9012").post("/mall/securityQuestion!updateMysafeQA.do", qa));
	}

	@Test
	public void aCustomerCompletesHisProfileAndIcon() throws Exception {
		Browser b = loginAs("zhangsan", "pass1234");
		String page = b.get("/accountinfo.html");
		assertTrue(page, page.matches("(?s).*<dd>信息技术</dd>.*<dd>浙江</dd>.*<dd>杭州</dd>.*<dd>杭州某科技公司</dd>.*"));
		// Industry 8 shows as 金融业 and the city becomes 宁波, while the province 浙江 is kept. The cust
		// actions answer in the form "1," on success.
		assertEquals("{\"result\":1,\"message\":\"\"}", b.post("/mall/custManage!addCustBaseInfo.do", "paramCust.industry", "8", "paramCust.city", "宁波"));
		assertEquals("1,", b.post("/mall/cust!addCust.do", "paramCust.company", "宁波港"));
		assertEquals("1,", b.post("/mall/cust!updateIcon.do", "paramCust.headicon", "/statics/u/10001.png"));
		page = b.get("/accountinfo.html");
		assertTrue(page, page.matches("(?s).*<dd>金融业</dd>.*<dd>浙江</dd>.*<dd>宁波</dd>.*<dd>宁波港</dd>.*/statics/u/10001.png.*"));
		// The crop page keeps the icon path and, for width 100, writes height 80.
		assertTrue(b.get("/imagecut.html?prev=/statics/u/10001.png&nw=100").contains("<img src=\"/statics/u/10001.png\" width=\"100\" height=\"80\""));
		assertEquals("[{success:'true',flag:'1',msg:'成功'}]", b.post("/mall/cust!recordCustMaterial.do", "message", "/statics/m/a.pdf", "name", "a.pdf", "type", "1"));
		// Without message, which carries the path, the material is refused.
		assertEquals("[{success:'false',flag:'0',msg:'材料路径不能为空'}]", b.post("/mall/cust!recordCustMaterial.do", "name", "a.pdf"));

		Browser w = loginAs("wangwu", "pass9012");
		// wangwu has no account, so the profile and icon updates answer 0 with 请先开户 or the retry
		// message.
		assertEquals("{\"result\":0,\"message\":\"客户资料完善出现问题，请重试!\"}", w.post("/mall/custManage!addCustBaseInfo.do", "paramCust.city", "宁波"));
		assertEquals("0,请先开户", w.post("/mall/cust!addCust.do", "paramCust.company", "x"));
		assertEquals("0,请先开户", w.post("/mall/cust!updateIcon.do", "paramCust.headicon", "/x.png"));
	}
}
