/*
 * Walks members through the ways of getting or changing an account: opening from the security
 * centre, the register and newRegister actions, real-name authentication followed by bank and
 * account binding, an application made out of hours followed by an account opened at the counter,
 * an institution's remote application with its review flow, and a signing that is dropped and
 * changed. Most tests send invalid input first and check the exact error, then the valid form,
 * then a repeat that must be refused. The binding is read from the session values custmerno,
 * branchcode and signstatus through userValue. Forms are arrays of name-value pairs edited in
 * place by index between posts.
 */
package com.evmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Opening an account, binding a bank or an account, an institution's application. Each test has
 * its own member, since the tests of this class share one store.
 */
public class AccountOpeningTest extends WebTestBase {

	private static final String OPEN = "/mall/openAcct!openAcct.do";

	@Test
	public void theSecurityCentreOpensTheAccountSignsTheBankAndBindsTheMember() throws Exception {
		Browser wangwu = loginAs("wangwu", "pass9012");
		assertTrue(wangwu.get("/account_certification_center.html").contains("action=\"/mall/openAcct!openAcct.do\""));
		// form[3] is the certificate number and form[13] the bank password. The posts fail for the
		// missing number, then for the wrong bank password, then open the account, and a fourth
		// post is refused as already opened.
		String[] form = { "certificateName", "王五", "certificateNo", "", "tradepassword", "123123", "branchcode", "0102",
				"channelcode", "1003", "bankaccount", "6222000000010003", "bankpwd", "333333" };
		assertEquals("{\"result\":0,\"message\":\"证件号码不能为空\"}", wangwu.post(OPEN, form));
		form[3] = "33010219850303123X";
		form[13] = "000000";
		assertEquals("{\"result\":0,\"message\":\"银行卡号或密码错误\"}", wangwu.post(OPEN, form));
		form[13] = "333333";
		assertEquals("{\"result\":1,\"message\":\"开户成功\"}", wangwu.post(OPEN, form));
		// The new customer number and signed status appear in the session without logging in
		// again.
		assertEquals("10003", wangwu.userValue("custmerno"));
		assertEquals("2", wangwu.userValue("signstatus"));
		String page = wangwu.get("/account_certification_center.html");
		assertTrue(page, page.contains("营业网点 宁波营业部 银行 东方银行 银行卡 6222000000010003 签约状态 已签约"));
		assertEquals("{\"result\":0,\"message\":\"该会员已开户\"}", wangwu.post(OPEN, form));
	}

	@Test
	public void aSigningIsDroppedSignedAgainAndChanged() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// Dropping the signing checks the capital password. Afterwards the bank query answers n
		// and the centre notes a revoked depository.
		assertEquals("{\"result\":0,\"message\":\"资金密码错误\"}",
				zhangsan.post("/mall/dropAcct!dropAcct.do", "channelcode", "1003", "password", "1", "bankpwd", "111111"));
		assertEquals("{\"result\":1,\"message\":\"\"}",
				zhangsan.post("/mall/dropAcct!dropAcct.do", "channelcode", "1003", "password", "123456", "bankpwd", "111111"));
		assertEquals("n", zhangsan.get("/mall/charge!qryCustBankInof.do"));
		assertTrue(zhangsan.get("/account_certification_center.html").contains("有已撤销的三方存管"));
		// With flag4Alter set, the bind action succeeds with only a channel code. The change form
		// checks orgpwd against the capital password, 123456, before rebinding the card.
		String bind = "/mall/register!closeAcctDeposit.do";
		assertEquals("[{success: true, msg: '绑定银行卡成功！'}]", zhangsan.post(bind, "flag4Alter", "true", "channelcode", "1002"));
		assertEquals("[{success: false, msg:'资金密码错误'}]", zhangsan.post(bind, "orgpwd", "1", "channelcode", "1003",
				"bankaccount", "6222000000010001", "bankpwd", "111111"));
		assertEquals("[{success: true, msg: '修改绑定银行卡成功！'}]", zhangsan.post(bind, "orgpwd", "123456", "channelcode", "1003",
				"bankaccount", "6222000000010001", "bankpwd", "111111"));
		assertTrue(zhangsan.get("/account_certification_center.html").contains("银行 东方银行 银行卡 6222000000010001 签约状态 已签约"));
	}

	@Test
	public void registerOpensAnAccountWithTheChosenTradePassword() throws Exception {
		Browser qianqi = loginAs("qianqi", "pass6001");
		String[] form = { "certificateName", "钱七", "certificateNo", "330102199001016001", "channelcode", "1004",
				"bankaccount", "6222000000016001", "bankpwd", "616161", "tradepassword", "601601" };
		// The capital account is 8 followed by the new customer number. The branch comes out as
		// 0101 although the form posts none.
		assertEquals("[{success: true, msg: 6}]", qianqi.post("/mall/register!openAccount.do", form));
		String capitalaccount = "8" + qianqi.userValue("custmerno");
		assertEquals("0101", qianqi.userValue("branchcode"));
		assertTrue(qianqi.get("/charge.html").contains("南方银行 银行卡 6222000000016001 资金账号 " + capitalaccount));
		String transfer = "/mall/fundTransfer!amountTransfer.do";
		String ok = "{\"result\":1,\"message\":\"银证转账成功\"}";
		// Money comes in with the bank password and goes out with 601601, the trade password
		// chosen when opening, so that password guards withdrawals.
		assertEquals(ok, qianqi.post(transfer, "businesscode", "charge_in", "channelno", "100406", "capitalaccount", capitalaccount,
				"money", "20", "bankpwd", "616161"));
		assertEquals(ok, qianqi.post(transfer, "businesscode", "charge_out", "channelno", "100406", "capitalaccount", capitalaccount,
				"money", "10", "capitalpwd", "601601"));
		assertEquals("[{success: false, msg: '已绑定资金账户'}]", qianqi.post("/mall/register!openAccount.do", form));

		// An empty new password is refused. Once 888888 is set, withdrawals accept it.
		assertEquals("[{success:false,msg:'修改交易密码失败'}]", qianqi.post("/mall/register!addtradePwd.do", "npassword", ""));
		assertEquals("[{success:true,msg:'修改交易密码成功'}]", qianqi.post("/mall/register!addtradePwd.do", "npassword", "888888"));
		assertEquals(ok, qianqi.post(transfer, "businesscode", "charge_out", "channelno", "100406", "capitalaccount", capitalaccount,
				"money", "10", "capitalpwd", "888888"));
	}

	@Test
	public void newRegisterUndoesTheOpeningWhenNoBankIsChosen() throws Exception {
		Browser sunba = loginAs("sunba", "pass6002");
		// With channelcode empty the opening fails, yet an application row keeping the trade
		// password stays under certificate number 6002. form[3] then gets a full number and
		// form[5] a bank code, and the new account's capital password equals that trade password.
		String[] form = { "certificateName", "孙八", "certificateNo", "6002", "channelcode", "",
				"bankaccount", "6222000000016002", "bankpwd", "626262", "tradepassword", "602602" };
		assertEquals("{\"result\":0,\"message\":\"请选择银行\"}", sunba.post("/mall/newRegister!openAccount.do", form));
		assertEquals("602602", store("select tradepassword from acct_apply where certificateno = ?", "6002"));
		form[3] = "330102199001016002";
		form[5] = "3502"; // the member opens again: the first opening was undone
		assertEquals("{\"result\":1,\"message\":\"开户成功\"}", sunba.post("/mall/newRegister!openAccount.do", form));
		assertEquals("602602", store("select password from acct_capital where certificateno = ?", "330102199001016002"));
		assertTrue(sunba.get("/charge.html").contains("海峡银行 银行卡 6222000000016002 资金账号 8" + sunba.userValue("custmerno")));
		assertEquals("2", sunba.userValue("signstatus"));
	}

	@Test
	public void realNameAuthenticationThenTheBankThenTheAccountIsBound() throws Exception {
		Browser zhoujiu = loginAs("zhoujiu", "pass6003");
		// The auth actions answer as code, comma, text. A missing name fails, and then the
		// authentication succeeds with password 636000.
		assertEquals("0,姓名不能为空", zhoujiu.post("/mall/auth!openAccount.do", "certificateNo", "330102199001016003", "password", "636000"));
		assertEquals("1,实名认证成功", zhoujiu.post("/mall/auth!openAccount.do", "name", "周九", "certificateNo", "330102199001016003",
				"address", "杭州", "password", "636000"));
		assertEquals("0,银行卡号或密码错误", zhoujiu.post("/mall/auth!bindBankAccount.do", "channelcode", "1003",
				"bankaccount", "6222000000016003", "bankpwd", "000000"));
		// The right bank password makes binding answer an empty body with status 200. The bank
		// query still says n until the capital account is bound.
		assertEquals("", zhoujiu.post("/mall/auth!bindBankAccount.do", "channelcode", "1003", "bankaccount", "6222000000016003",
				"bankpwd", "636363"));
		assertEquals(200, zhoujiu.status);
		assertEquals("n", zhoujiu.get("/mall/charge!qryCustBankInof.do"));
		String bind = "/mall/register!bindAccount.do";
		assertEquals("[{success: false, msg: '绑定失败!'}]",
				zhoujiu.post(bind, "certificateNo", "330102199001016003", "bankaccount", "816003", "opassword", "1"));
		assertEquals("[{success: true, msg: '绑定成功!'}]",
				zhoujiu.post(bind, "certificateNo", "330102199001016003", "bankaccount", "816003", "opassword", "636000"));
		assertEquals("16003", zhoujiu.userValue("custmerno"));
		assertEquals("y", zhoujiu.get("/mall/charge!qryCustBankInof.do"));
		assertEquals("[{success:false,msg:'绑定失败,此资金账户已绑定信息!!'}]",
				zhoujiu.post(bind, "certificateNo", "330102199001016003", "bankaccount", "816003", "opassword", "636000"));
	}

	@Test
	public void anApplicationOutOfHoursThenAnAccountOpenedAtTheCounterIsBound() throws Exception {
		Browser wushi = loginAs("wushi", "pass6004");
		String[] form = { "certificateName", "吴十", "certificateNo", "", "channelcode", "1004", "bankaccount",
				"6222000000016004", "bankpwd", "646464" };
		// This action answers plain text: the missing-number message, then an empty body on
		// success. After that, hasApplied no longer answers -1 and a second application is
		// refused.
		assertEquals("证件号码不能为空", wushi.post("/mall/register!openAcct24Hours.do", form));
		form[3] = "330102199001016004";
		assertEquals("", wushi.post("/mall/register!openAcct24Hours.do", form));
		assertFalse(wushi.get("/mall/remoteAccount!hasApplied.do").contains("\"-1\""));
		assertEquals("已提交过开户申请", wushi.post("/mall/register!openAcct24Hours.do", form));

		String bind = "/mall/openAcct!bindCapBank.do";
		assertEquals("{\"result\":0,\"message\":\"资金账号、证件号码或密码错误\"}",
				wushi.post(bind, "bankaccount", "826001", "certificateNo", "330102199001016004", "opassword", "000000"));
		assertEquals("{\"result\":1,\"message\":\"绑定成功\"}",
				wushi.post(bind, "bankaccount", "826001", "certificateNo", "330102199001016004", "opassword", "654321"));
		// The counter account 826001 with password 654321 binds as customer 26001 at branch 0102.
		assertEquals("26001", wushi.userValue("custmerno"));
		assertEquals("0102", wushi.userValue("branchcode"));
		assertEquals("{\"result\":0,\"message\":\"该会员已绑定资金账户\"}",
				wushi.post(bind, "bankaccount", "826001", "certificateNo", "330102199001016004", "opassword", "654321"));
	}

	@Test
	public void anInstitutionAppliesStartsTheReviewAndAddsItsBank() throws Exception {
		Browser xingchen = loginAs("xingchen", "pass6005");
		String open = "/mall/remoteAccount!openAccount.do";
		String[] form = { "investorname", "", "certificatetype", "1", "certificateno", "91330100MA2800005X",
				"certvaliddate", "2030-12-31 00:00:00", "organizationcode", "MA2800005", "transactorname", "赵经办" };
		// An empty name is refused. Posting only the name gets the system-error answer.
		assertEquals("{\"result\":0,\"message\":\"机构名称不能为空\"}", xingchen.post(open, form));
		assertEquals("{\"result\":0,\"message\":\"系统异常，请联系管理员\"}", xingchen.post(open, "investorname", "星辰科技有限公司"));
		form[1] = "星辰科技有限公司";
		String answer = xingchen.post(open, form);
		assertTrue(answer, answer.startsWith("{\"result\":1,\"message\":\"提交申请单号为,"));
		// Stripping every non-digit leaves the result code 1 followed by the id, so substring(1)
		// drops that 1; for example, result 1 with id 345 gives 1345, then 345.
		String applyid = answer.replaceAll("\\D", "").substring(1);
		assertEquals("{\"result\":1,\"message\":\"" + applyid + "\"}", xingchen.get("/mall/remoteAccount!hasApplied.do"));
		assertEquals("{\"result\":0,\"message\":\"已提交过开户申请\"}", xingchen.post(open, form));

		// selectAccountFlow names the process that openAccountFlow then starts for this
		// application. DepositApply adds the bank under the same serial number.
		assertEquals("{\"result\":1,\"message\":\"PROC-ORGAN-OPEN-01\"}", xingchen.get("/mall/remoteAccount!selectAccountFlow.do"));
		String flow = xingchen.post("/mall/remoteAccount!openAccountFlow.do", "applyid", applyid, "processUUID", "PROC-ORGAN-OPEN-01",
				"busi_name", "机构开户");
		assertTrue(flow, flow.contains("\"errorCode\":\"1\"") && flow.contains("\"status\":\"0\""));
		String deposit = xingchen.post("/mall/remoteAccount!DepositApply.do", "appsheetserialno", applyid, "channelno", "100406",
				"businesscode", "10000", "bankaccount", "6222000000019999", "transactorname", "赵经办");
		assertTrue(deposit, deposit.contains("\"errorCode\":\"1\"") && deposit.contains("\"channelno\":\"100406\""));
		String status = xingchen.post("/mall/remoteAccount!queryWebApplyStatus.do", "applyid", applyid);
		// The status lists name, licence type, number, kind, the under-review state, some digits
		// and 04. custmerno stays -1 until the opening is completed.
		assertTrue(status, status.matches("\\{\"result\":1,\"message\":\"星辰科技有限公司,营业执照,91330100MA2800005X,机构,审核中,\\d+,04\"}"));
		assertEquals("-1", xingchen.userValue("custmerno"));
		// Asking with the application number of another member, customer 16006, must not reveal
		// that member's name or number.
		String other = xingchen.post("/mall/remoteAccount!queryWebApplyStatus.do", "applyid",
				store("select appsheetserialno from acct_apply where customerno = ?", "16006"));
		assertFalse(other, other.contains("远山实业有限公司") || other.contains("91330100MA2800006X"));

		assertTrue(xingchen.get("/mall/remoteAccount!queryType.do?dictitem=030024").contains("\"subitemname\":\"营业执照\""));
		assertTrue(xingchen.get("/mall/remoteAccount!queryCustFee.do").contains("\"feename\":\"机构账户年费\""));
	}

	@Test
	public void anOpenedInstitutionIsBoundWhenItAsksForItsApplication() throws Exception {
		Browser yuanshan = loginAs("yuanshan", "pass6006");
		String applyid = yuanshan.get("/mall/remoteAccount!hasApplied.do").replaceAll("\\D", "").substring(1);
		assertEquals("{\"result\":1,\"message\":\"远山实业有限公司,营业执照,91330100MA2800006X,机构,开户完成,-1,01\"}",
				yuanshan.post("/mall/remoteAccount!queryWebApplyStatus.do", "applyid", applyid));
		// After the status query a fresh login carries 16006, so the query itself binds the
		// member. The next login then sees the institution's name in the centre and on the
		// contract.
		assertEquals("16006", loginAs("yuanshan", "pass6006").userValue("custmerno"));
		yuanshan = loginAs("yuanshan", "pass6006");
		assertTrue(yuanshan.get("/account_certification_center.html").contains("姓名 远山实业有限公司 证件号码"));
		assertTrue(yuanshan.get("/contract.html").contains("<p>甲方(投资人): 远山实业有限公司 证件号码: 91330100MA2800006X</p>"));
	}
}
