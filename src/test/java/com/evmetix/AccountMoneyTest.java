/*
 * Exercises the money actions over HTTP: charging in and withdrawing between a member's card and
 * capital account, the centre's transfer, fee and interest calculation, the risk questionnaire,
 * and the security and application pages. Each action's reply text is compared exactly, so the
 * tests fix both the error messages and the success messages, and balances are then checked on the
 * pages. Charging in checks the bank password and withdrawing checks the capital password.
 */
package com.evmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * Moving funds, fees and interest, the risk questionnaire, the security centre and applications,
 * for the members with an account (zhangsan: 50000.00 on 810001, card 6222000000010001 with
 * 100000.00; lisi: 300000.00 of which 20000.00 frozen on 810002).
 */
public class AccountMoneyTest extends WebTestBase {

	private static final String CHARGE = "/mall/charge!chargeInOut.do";

	/**
	 * Puts the channel and account 810001 in front of the given name-value pairs, so callers pass
	 * only the business code, the amount and the password. The array is four longer than form, and
	 * form is copied in after the fixed pairs.
	 */
	private static String charge(Browser browser, String... form) throws Exception {
		String[] all = new String[form.length + 4];
		System.arraycopy(new String[] { "channelno", "100306", "capitalaccount", "810001" }, 0, all, 0, 4);
		System.arraycopy(form, 0, all, 4, form.length);
		return browser.post(CHARGE, all);
	}

	@Test
	public void chargeInAndWithdrawMoveTheAmountBetweenCardAndAccount() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// A signed member shows signstatus 2 in the session, and the bank query answers y. After a
		// signing is dropped the same query answers n.
		assertEquals("2", zhangsan.userValue("signstatus"));
		assertEquals("y", zhangsan.get("/mall/charge!qryCustBankInof.do"));
		String page = zhangsan.get("/charge.html");
		assertTrue(page, page.contains("<span class=\"balance\">50000.00</span>") && page.contains("东方银行 银行卡 6222000000010001 资金账号 810001")
				&& page.contains("name=\"bankpwd\""));
		// The errors come before the successful charge, so the balance moves only once. An empty
		// amount is rejected first, then a wrong bank password.
		assertEquals("[{success:false,msg:'请输入正确的转账金额'}]", charge(zhangsan, "businesscode", "charge_in", "money", "", "bankpwd", "111111"));
		assertEquals("[{success:false,msg:'银行密码错误'}]", charge(zhangsan, "businesscode", "charge_in", "money", "10", "bankpwd", "1"));
		assertEquals("[{success:true,msg:''}]", charge(zhangsan, "businesscode", "charge_in", "money", "1000.50", "bankpwd", "111111"));
		assertTrue(zhangsan.get("/charge.html").contains("<span class=\"balance\">51000.50</span>"));
		// the card keeps 98999.50
		assertEquals("[{success:false,msg:'银行卡余额不足'}]", charge(zhangsan, "businesscode", "charge_in", "money", "98999.51", "bankpwd", "111111"));

		assertTrue(zhangsan.get("/withdraw.html").contains("name=\"capitalpwd\""));
		// A withdrawal checks the capital password first, then the available funds. 51000.51 is
		// one cent over the 51000.50 balance, and withdrawing exactly 51000.50 leaves 0.00.
		assertEquals("[{success:false,msg:'资金密码错误'}]", charge(zhangsan, "businesscode", "charge_out", "money", "10", "capitalpwd", "1"));
		assertEquals("[{success:false,msg:'可用资金不足'}]", charge(zhangsan, "businesscode", "charge_out", "money", "51000.51", "capitalpwd", "123456"));
		assertEquals("[{success:true,msg:''}]", charge(zhangsan, "businesscode", "charge_out", "money", "51000.50", "capitalpwd", "123456"));
		assertTrue(zhangsan.get("/withdraw.html").contains("<span class=\"balance\">0.00</span>"));
		// The withdrawal returned 51000.50 to the card, bringing it to 150000.00, so a final
		// charge of 100000 is covered.
		assertEquals("[{success:true,msg:''}]", charge(zhangsan, "businesscode", "charge_in", "money", "100000", "bankpwd", "111111"));
	}

	@Test
	public void theAccountCentreTransferLeavesFrozenFundsAlone() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		String transfer = "/mall/fundTransfer!amountTransfer.do";
		// Unlike the charge action, the transfer takes both passwords and answers in
		// result/message JSON. form[5] is the business code, form[7] the amount and form[3] the
		// capital account.
		String[] form = { "channelno", "100406", "capitalaccount", "810002", "businesscode", "charge_in", "money", "100",
				"bankpwd", "222222", "capitalpwd", "234567" };
		// After 100 comes in, the page shows 280100.00, which is the 280000.00 available plus 100,
		// with the 20000.00 frozen left out. That is why withdrawing 280100.01 fails even though
		// the total, 300100.00, would cover it.
		assertEquals("{\"result\":1,\"message\":\"银证转账成功\"}", lisi.post(transfer, form));
		assertTrue(lisi.get("/charge.html").contains("<span class=\"balance\">280100.00</span>"));
		form[5] = "charge_out";
		form[7] = "280100.01";
		assertEquals("{\"result\":0,\"message\":\"可用资金不足\"}", lisi.post(transfer, form));
		// Naming account 810001 instead of lisi's own 810002 gets the answer that the capital
		// account does not exist.
		form[3] = "810001";
		assertEquals("{\"result\":0,\"message\":\"资金账号不存在\"}", lisi.post(transfer, form));
	}

	@Test
	public void feesFollowTheirPolicyAndBoundsAndInterestRunsFromTheLastRepayment() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		String fee = "/mall/amount!InterestAndCharge.do?feetype=01&typeid=g01&feeflag=0";
		JSONObject rate = JSONObject.fromObject(zhangsan.get(fee + "&projectid=1&amount=10000"));
		// Under this policy the fee is 0.15% of the amount within bounds. 10000 gives 15.00, 100
		// would give 0.15 but is raised to 1.00, and 100000 would give 150.00 but is capped at
		// 100.00. Project 4 gets 8.00 on 100000 under its own rate.
		assertEquals("15.00", rate.get("feeback"));
		assertEquals("6.0", rate.get("feetash"));
		assertEquals("3.0", rate.get("feebranchsh"));
		assertEquals("费用设置成功", rate.get("msg"));
		assertEquals("1.00", JSONObject.fromObject(zhangsan.get(fee + "&projectid=1&amount=100")).get("feeback"));
		assertEquals("100.00", JSONObject.fromObject(zhangsan.get(fee + "&projectid=1&amount=100000")).get("feeback"));
		assertEquals("8.00", JSONObject.fromObject(zhangsan.get(fee + "&projectid=4&amount=100000")).get("feeback"));
		// Fee type 09 has no policy, so the reply carries the not-set message and a fee of 0.
		JSONObject none = JSONObject.fromObject(zhangsan.get(fee.replace("feetype=01", "feetype=09") + "&amount=100"));
		assertEquals("未设置费用", none.get("msg"));
		assertEquals("0", none.get("feeback"));

		// At 12% a year, 10000 earns about 3.287671 a day (10000 × 0.12 / 365), counted from
		// 2015-09-01, the date the test uses as project 1's last repayment. The fee is then 0.15%
		// of principal plus interest, still capped at 100.
		JSONObject interest = JSONObject.fromObject(zhangsan.get(fee + "&projectid=1&amount=10000&isInterest=1&yearRate=12&deadline=12"));
		long days = ChronoUnit.DAYS.between(LocalDate.of(2015, 9, 1), LocalDate.now());
		assertEquals(3.287671 * days, interest.getDouble("interest"), 0.01);
		assertEquals(String.format("%.2f", Math.min(100, (10000 + 3.287671 * days) * 0.0015)), interest.get("feeback"));
		// Project 2 has no repayment to count from, so the reply succeeds with zero interest.
		JSONObject noRepayment = JSONObject.fromObject(zhangsan.get(fee + "&projectid=2&amount=10000&isInterest=1&yearRate=12&deadline=12"));
		assertEquals("1", noRepayment.get("result"));
		assertEquals(0.0, noRepayment.getDouble("interest"), 0);
	}

	@Test
	public void theQuestionnaireScoresTheAnswersIntoARiskType() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		assertTrue(zhangsan.get("/account_certification_center.html").contains("风险承受能力: 未评估"));
		// Four answers out of five are refused. The same five answers fail for wangwu. For
		// zhangsan they score 24, and the centre then shows the risk type for that score.
		assertEquals("[{success:false,msg:'请回答全部问题'}]", zhangsan.post("/mall/riskEstimate!doEstimate.do",
				"questionnaire0", "D", "questionnaire1", "D", "questionnaire2", "C", "questionnaire3", "D"));
		assertEquals("[{success:false,msg:'提交测评失败,请重试'}]", loginAs("wangwu", "pass9012").post("/mall/riskEstimate!doEstimate.do",
				"questionnaire0", "D", "questionnaire1", "D", "questionnaire2", "C", "questionnaire3", "D", "questionnaire4", "D"));
		assertEquals("[{success:true,msg:'测评成功! 测评结果得分: 24',score:'24'}]", zhangsan.post("/mall/riskEstimate!doEstimate.do",
				"questionnaire0", "D", "questionnaire1", "D", "questionnaire2", "C", "questionnaire3", "D", "questionnaire4", "D"));
		assertTrue(zhangsan.get("/account_certification_center.html").contains("风险承受能力: 进取型"));

		Browser lisi = loginAs("lisi", "pass5678");
		assertTrue(lisi.get("/account_certification_center.html").contains("风险承受能力: 稳健型"));
		// The second action answers in result/message JSON. One empty answer makes it fail, and
		// five A answers score 2, which changes lisi's shown risk type.
		String estimate = "/mall/riskEstimateSec!riskEstimate.do";
		assertEquals("{\"result\":0,\"message\":\"提交测评过程出现问题,请重试!\"}", lisi.post(estimate,
				"questionnaire0", "A", "questionnaire1", "A", "questionnaire2", "", "questionnaire3", "A", "questionnaire4", "A"));
		assertEquals("{\"result\":1,\"message\":\"测评成功! 测评结果得分:2\"}", lisi.post(estimate,
				"questionnaire0", "A", "questionnaire1", "A", "questionnaire2", "A", "questionnaire3", "A", "questionnaire4", "A"));
		assertTrue(lisi.get("/account_certification_center.html").contains("风险承受能力: 保守型"));
	}

	@Test
	public void theSecurityCentreAndTheApplicationsShowTheMembersRows() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		String page = lisi.get("/account_certification_center.html");
		// lisi has a real-name account and a bank card set but no security question. The page also
		// shows his identity row and his signing row, and carries the bank's channel code 1004 in
		// a hidden field.
		assertTrue(page, page.contains("<li>实名开户: 已设置</li>") && page.contains("<li>银行卡: 已设置</li>") && page.contains("<li>密保问题: 未设置</li>"));
		assertTrue(page, page.contains("姓名 李四 证件号码 330102198102021234 手机 13800000002 邮箱 lisi@example.com"));
		assertTrue(page, page.contains("营业网点 杭州营业部 银行 南方银行 银行卡 6222000000010002 签约状态 已签约"));
		assertTrue(page, page.contains("<input type=\"hidden\" name=\"channelcode\" value=\"1004\" />"));
		assertTrue(lisi.get("/apply_usertype.html").contains("推荐人: 未申请"));

		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// zhangsan's investor application is approved, his lead application is absent and his
		// referrer application is pending. For trading rights, the limited right is approved and
		// the unlimited one has not been applied for.
		page = zhangsan.get("/apply_usertype.html");
		assertTrue(page, page.contains("投资人: 已申请, 审核状态 审核通过") && page.contains("领投人: 未申请")
				&& page.contains("推荐人: 已申请, 审核状态 待审核"));
		page = zhangsan.get("/apply_transaction_rights.html");
		assertTrue(page, page.contains("不限额交易权限: 未申请") && page.contains("限额交易权限: 已申请, 审核状态 审核通过"));
	}
}
