/*
 * Checks following, commenting, credit records, investing through the deal action and choosing
 * investors, each by driving the running application with Browser sessions of seeded members. Each
 * test asserts on the JSON or HTML the action returns, then reads the bus store's H2 tables
 * through store to confirm the rows it left. The database is one in-memory H2 instance kept open
 * across calls, so writes from one test remain visible to later ones.
 */
package com.evmetix;

import static com.evmetix.CrowdfundingProjectTest.find;
import static com.evmetix.CrowdfundingProjectTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Following and commenting on projects, credit records, investing in a project and choosing its investors.
 */
public class ProjectInvestTest extends WebTestBase {

	/**
	 * Posted by the investment tests and by assertRefused.
	 */
	private static final String DEAL = "/mall/dealProject!DealOrder.do";

	@Test
	public void aMemberFollowsAndUnfollowsAProject() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		assertEquals("{\"result\":1,\"message\":\"关注成功\"}", zhangsan.post("/mall/custFocus!focusOn.do", "objectId", "2", "objectType", "1"));
		// A second follow of the same project; the count on the next line shows it adds no second
		// row.
		zhangsan.post("/mall/custFocus!focusOn.do", "objectId", "2", "objectType", "1");
		assertEquals("1", store("select count(*) from kifp_focus where custid = '10001' and objectid = '2'"));
		assertTrue(zhangsan.get("/userdetail.html?id=10001").contains("projectdetail_2.html\">有机茶园</a>"));
		assertEquals("{\"result\":1,\"message\":\"取消关注成功\"}", zhangsan.post("/mall/custFocus!focusOff.do", "objectId", "2", "objectType", "1"));
		assertEquals("0", store("select count(*) from kifp_focus where custid = '10001' and objectid = '2'"));

		// wangwu has not opened an account, so the follow is refused before anything is stored.
		assertEquals("{\"result\":0,\"message\":\"用户未开户不能关注\"}",
				loginAs("wangwu", "pass9012").post("/mall/custFocus!focusOn.do", "objectId", "2", "objectType", "1"));
		// Without objectId the action answers with its generic failure.
		assertEquals("{\"result\":0,\"message\":\"关注失败\"}", zhangsan.post("/mall/custFocus!focusOn.do", "objectType", "1"));
	}

	@Test
	public void aMemberCommentsAndDeletesOnlyHisOwnComments() throws Exception {
		Browser wangwu = loginAs("wangwu", "pass9012");
		assertEquals("[{\"result\":\"1\",\"message\":\"保存成功\"}]",
				wangwu.post("/mall/custComment!insertComment.do", "objectId", "3", "objectType", "1", "content", "好项目"));
		Browser lisi = loginAs("lisi", "pass5678");
		lisi.post("/mall/custComment!insertComment.do", "objectId", "3", "objectType", "1", "content", "谢谢");
		// lisi (custid 10002) has exactly one comment at this point, so the first row is that
		// comment.
		String reply = store("select commentid from kifp_comment where custid = '10002'");
		// The reply text is sent as callbackcomment, yet the next assertion finds it in the
		// content column, linked to its parent through parentid.
		lisi.post("/mall/custComment!insertComment.do", "objectId", "3", "objectType", "1", "parentid", reply, "callbackcomment", "回复");
		assertEquals(reply, store("select parentid from kifp_comment where content = '回复'"));

		// No comment id is sent; only wangwu's own comment becomes invalid, and lisi's two
		// comments stay valid.
		wangwu.post("/mall/custComment!deleteComment.do", "objectId", "3", "objectType", "1");
		assertEquals(200, wangwu.status);
		assertEquals("N", store("select isvalid from kifp_comment where custid = '10003'"));
		assertEquals("2", store("select count(*) from kifp_comment where custid = '10002' and isvalid = 'Y'"));
		// A new visitor sees lisi's comment with the reply nested inside it, and wangwu's deleted
		// comment does not appear.
		String page = new Browser().get("/a/projectdetail_3.html");
		assertTrue(page, page.contains("<ul class=\"comments\"><li>李四: 谢谢<p>李四: 回复</p></li></ul>"));

		Browser visitor = new Browser();
		// Without a login the action redirects with 302, and no comment row is written.
		visitor.post("/mall/custComment!insertComment.do", "objectId", "3", "content", "匿名");
		assertEquals(302, visitor.status);
		assertNull(store("select commentid from kifp_comment where content = '匿名'"));
	}

	@Test
	public void creditRecordsAreAddedAndDeleted() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		String added = zhangsan.post("/mall/credit!addCreditRecord.do", "usr_id", "zhangsan", "credit", "10", "type", "1", "details", "实名认证");
		// The new record's id is pulled from the JSON answer by the regex group.
		String id = find("\"id\":\"(\\d+)\"", added);
		assertTrue(added, added.contains("\"details\":\"实名认证\""));
		assertEquals("10", store("select credit from kifp_credit_record where usr_id = 'zhangsan'"));
		assertTrue(zhangsan.get("/accountinfo.html").contains("<li>实名认证</li>"));
		assertTrue(zhangsan.post("/mall/credit!delCreditRecordById.do", "id", id).contains("\"id\":\"" + id + "\""));
		// A second delete of the same id finds nothing and answers an empty object.
		assertEquals("{}", zhangsan.post("/mall/credit!delCreditRecordById.do", "id", id));
		// Without usr_id, type and details, nothing is added.
		assertEquals("{}", zhangsan.post("/mall/credit!addCreditRecord.do", "credit", "5"));
	}

	@Test
	public void anInvestmentFreezesFundsAndRecordsTheHoldingAndTheOrder() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		String page = zhangsan.get("/mall/deal.html?project_id=2");
		assertTrue(page, page.contains("投资 有机茶园") && page.contains("可用余额 50000.00 元"));
		// cust_id 10002 is lisi, the seller, which is what lets lisi choose investors later.
		assertTrue(page, page.contains("name=\"crowfundingtype\" value=\"1\"") && page.contains("name=\"cust_id\" value=\"10002\""));

		// An amount of 2 freezes 20000.00, so one unit is 10000: the 50000.00 available drops to
		// 30000.00.
		zhangsan.post(DEAL, "project_id", "2", "cust_id", "10002", "dealtype", "10001", "crowfundingtype", "1", "investtype", "3",
				"applicationamount", "2", "dealpassword", "123456");
		assertEquals(302, zhangsan.status);
		assertEquals("30000.00", store("select balance - frozen from acct_capital where customerno = '10001'"));
		assertEquals("20000.00", store("select frozen from acct_capital where customerno = '10001'"));
		assertEquals("320000.00", store("select raised_amount from pif_project where project_id = '2'"));
		assertEquals("6", store("select investor_count from pif_project where project_id = '2'"));
		// The holding id ties the share row to its order (sbbh) and to the frozen-funds record
		// (appsheetserialno).
		String holding = store("select id from rds_bal_project where projectid = '2' and investor = '10001'");
		assertEquals("20000.00", store("select investamount from trd_order where sbbh = ? and khlm = '10001'", holding));
		assertEquals("1", store("select status from acct_capital_frozen where appsheetserialno = ?", holding));
		assertTrue(zhangsan.get("/a/projectdetail_2.html").contains("已筹 320000.00 元"));

		Browser lisi = loginAs("lisi", "pass5678");
		// The seller lisi chooses the holding, and the given investstatus is stored unchanged.
		assertEquals("{\"result\":\"0\",\"message\":\"选择成功\"}",
				lisi.post("/mall/investChoice!ChoiceInvest.do", "capitallist", holding, "investstatus", "1111"));
		assertEquals("1111", store("select investstatus from rds_bal_project where id = ?", holding));
		assertEquals("{\"result\":\"1\",\"message\":\"项目已经完成清算，无法选择投资人\"}",
				lisi.post("/mall/investChoice!ChoiceInvest.do", "capitallist", "H4-1", "investstatus", "1111"));
		// Without capitallist the choice is refused.
		assertEquals("{\"result\":\"1\",\"message\":\"份额列表为空\"}", lisi.post("/mall/investChoice!ChoiceInvest.do", "investstatus", "0000"));
		// zhangsan is not the seller, so the answer is an empty object.
		assertEquals("{}", loginAs("zhangsan", "pass1234").post("/mall/investChoice!ChoiceInvest.do", "capitallist", "H1-1", "investstatus", "1111"));
	}

	@Test
	public void aChoiceOfSeveralSharesReportsTheOneThatFailed() throws Exception {
		// The settled H4-1 comes first in the list, and the whole choice reports its failure.
		assertEquals("{\"result\":\"1\",\"message\":\"项目已经完成清算，无法选择投资人\"}",
				loginAs("lisi", "pass5678").post("/mall/investChoice!ChoiceInvest.do", "capitallist", "H4-1,H1-12", "investstatus", "1111"));
	}

	@Test
	public void anInvestmentIsRefusedWithTheWayBack() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// Kept so that the failed investment below can be shown to leave the balance unchanged.
		String balance = store("select balance - frozen from acct_capital where customerno = '10001'");
		// Index 7 is crowfundingtype, 9 is investtype and 11 is dealpassword; assertRefused fills
		// in the last slot with the amount.
		String[] form = { "project_id", "1", "cust_id", "10002", "dealtype", "10001", "crowfundingtype", "1", "investtype", "3",
				"dealpassword", "123456", "applicationamount", "" };
		// An empty amount is sent back to the deal page with investtype kept in the link.
		assertRefused(zhangsan, form, "", "亲，投资金额有误！", "/mall/deal.html?project_id=1&investtype=3");
		assertRefused(zhangsan, form, "0.5", "亲，投资金额有误！", "/mall/deal.html?project_id=1");
		// 6 units is 60000, above the 50000 limit, so the user is sent to the rights application
		// page.
		assertRefused(zhangsan, form, "6", "亲，您必须申请甲类交易权限才能进行大于5万的投资哦！", "/apply_transaction_rights.html");
		form[11] = "wrong";
		assertRefused(zhangsan, form, "1", "交易密码错误", "/mall/deal.html?project_id=1");
		// With crowfundingtype 0, an amount of 20 hits the same rights limit.
		form[7] = "0";
		form[11] = "123456";
		assertRefused(zhangsan, form, "20", "亲，您必须申请甲类交易权限才能进行大于5万的投资哦！", "/apply_transaction_rights.html");
		// a holding that cannot be recorded undoes the investment
		form[9] = "333";
		// investtype 333 lets the holding fail; the checks below show that no order, frozen funds
		// or share row remains.
		assertRefused(zhangsan, form, "1", "亲，投资失败，请联系管理员！", "/index.html");
		form[9] = "3";
		assertNull(store("select sbbh from trd_order where cpdm = '1' and khlm = '10001'"));
		assertEquals(balance, store("select balance - frozen from acct_capital where customerno = '10001'"));
		assertNull(store("select id from rds_bal_project where projectid = '1' and investor = '10001'"));

		// lisi's trading password, so only the seller rule can refuse him.
		form[11] = "234567";
		assertRefused(loginAs("lisi", "pass5678"), form, "1", "亲，自己不能购买发布的产品！", "/mall/deal.html?project_id=1");
		// wangwu's own crowfundingtype is read from his deal page, so only his missing trading
		// rights can refuse him.
		form[7] = find("name=\"crowfundingtype\" value=\"(\\d+)\"", loginAs("wangwu", "pass9012").get("/mall/deal.html?project_id=1"));
		assertRefused(loginAs("wangwu", "pass9012"), form, "1", "亲，只有申请了交易的权限的用户才能进行投资哦！", "/apply_transaction_rights.html");
		// A browser that is not logged in is told to log in again.
		assertRefused(new Browser(), form, "1", "亲，您需要重新登录哦！", "/login.html?forward=");
	}

	/**
	 * Writes the amount into the shared form array, so the value stays there for later callers.
	 * The way back is matched as an href prefix, which lets "/login.html?forward=" match whatever
	 * follows it.
	 */
	private static void assertRefused(Browser browser, String[] form, String amount, String message, String wayBack) throws Exception {
		form[form.length - 1] = amount;
		String page = browser.post(DEAL, form);
		assertTrue(page, page.contains("<p class=\"error\">" + message + "</p>") && page.contains("href=\"" + wayBack));
	}
}
