/*
 * Drives the account-centre pages over HTTP, both as logged-in members and as visitors who have
 * not logged in, and checks the rendered html for balances, holdings, paged movements, repayment
 * plans, invitations, messages and contracts. Some expected values are queried with store or
 * computed from today's date, so the assertions follow the data and the clock. Several tests first
 * post an action, such as a charge, a deal or an order, and then read the page that reflects it.
 * The two helpers copy a browser's cookie out by reflection and fetch a pdf with it so that its
 * text can be checked.
 */
package com.evmetix;

import static com.evmetix.CrowdfundingProjectTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;

/**
 * The account centre of the logged-in member: zhangsan (50000.00 on 810001, holding H4-1 of project 4 and
 * HB2-1 of bond b802, inviter of wangwu and qianqi), lisi (publisher of projects 1..4 and bond b801).
 */
public class AccountCentreTest extends WebTestBase {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	@Test
	public void theOverviewShowsTheMembersBalancesHoldingsAndSetUp() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		String page = zhangsan.get("/myproject.html");
		assertTrue(page, page.contains("<p class=\"branch\">杭州营业部 资金账号 810001</p>"));
		// The balance is queried instead of written out, so this check holds whatever the account
		// holds when it runs; the page must show the same figure both as the available balance and
		// as the total assets.
		String balance = store("select balance from acct_capital where customerno = '10001'");
		assertTrue(page.contains("可用余额 " + balance + " 元, 总资产 " + balance + " 元"));
		assertTrue(page.contains("项目投资 75000.00 元 (已结算 75000.00 元), 股权 75000.00 元"));
		assertTrue(page.contains("<li>意向投资 社区养老中心 50000.00 元</li>") && page.contains("杭州某科技公司"));
		assertTrue(page.contains("<li class=\"on\"><a href=\"/myproject.html\">"));
		// Each type parameter selects another tab of the same centre page; the safe tab carries
		// the identity and bank rows and the list of branches.
		String safe = zhangsan.get("/myproject.html?type=safe");
		assertTrue(safe, safe.contains("<li>姓名 张三 证件号码 330102198001010011</li>") && safe.contains("<li>银行 东方银行 卡号 6222000000010001</li>"));
		assertTrue(safe.contains("<option value=\"0102\">宁波营业部</option>"));
		assertTrue(zhangsan.get("/myproject.html?type=friendlist").contains("<li>推荐人: 已申请, 待审核</li>"));
		assertTrue(zhangsan.get("/myproject.html?type=friendapply").contains("<li>乙类(限额5万): 已申请, 审核通过</li>"));
		assertTrue(zhangsan.get("/myproject.html?type=equitylist").contains("projectdetail_1.html\">智能充电桩</a>"));
		String bonds = zhangsan.get("/myproject.html?type=bondlist");
		assertTrue(bonds, bonds.contains("<li>光伏电站建设债 本金 50000.00 元, 年化 10.00%") && bonds.contains("bondsdetai_b801.html\">应收账款债权</a>"));
		String base = zhangsan.get("/account_base_info.html");
		assertTrue(base, base.contains("资金账号 810001 客户号 C10001 杭州营业部") && base.contains("<p class=\"sign\">已签约银行</p>"));
		assertTrue(zhangsan.get("/product_equity.html").contains("<li>在线教育平台 75000.00 元 20150210 已结算</li>"));
		assertTrue(zhangsan.get("/product_bonds.html").contains("<p class=\"bondtotal\">持有债权 50000.00 元</p>"));

		Browser wangwu = loginAs("wangwu", "pass9012");
		// wangwu has no capital account, so the same pages fall back to placeholders: the
		// not-opened status, a zero balance, the unsigned bank, and blank name and id fields.
		String none = wangwu.get("/account_base_info.html");
		assertTrue(none, none.contains("<p class=\"capital\">未开户</p>") && none.contains("可用余额 0 元") && none.contains("未签约银行"));
		assertTrue(wangwu.get("/myproject.html?type=safe").contains("<li>姓名  证件号码 </li>"));

		// an investment through the deal counts in the ranking of investors
		assertTrue(new Browser().get("/getmore2.html").contains("<li>张** 125000.00 元</li>"));
		// The deal posts applicationamount 2, and the ranking rises from 125000.00 to 145000.00,
		// so here each unit counts as 10000.00. The equity page adds the same 20000.00 to the
		// invested total (75000.00 to 95000.00), while the settled part stays at 75000.00. The
		// ranking is read through a fresh Browser that has not logged in.
		zhangsan.post("/mall/dealProject!DealOrder.do", "project_id", "2", "cust_id", "10002", "dealtype", "10001", "crowfundingtype", "1",
				"investtype", "3", "applicationamount", "2", "dealpassword", "123456");
		assertTrue(new Browser().get("/getmore2.html").contains("<li>张** 145000.00 元</li>"));
		assertTrue(zhangsan.get("/product_equity.html").contains("项目投资 95000.00 元, 已结算 75000.00 元"));
	}

	@Test
	public void theOverviewShowsWhatCanBeWithdrawn() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// The withdrawable amount is balance minus frozen, computed by the query itself. Both the
		// base-info page and the centre overview must show that one figure.
		String ktx = store("select balance - frozen from acct_capital where customerno = '10001'");
		assertTrue(zhangsan.get("/account_base_info.html").contains("可提现 " + ktx + " 元"));
		assertTrue(zhangsan.get("/myproject.html").contains("可提现 " + ktx + " 元"));
	}

	@Test
	public void aMemberWithARiskLevelAppliesForAnInvestorTypeAndTradingRights() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		// Both application pages must post their forms to the workflow actions that the test then
		// calls directly.
		assertTrue(lisi.get("/apply_usertype.html").contains("<form method=\"post\" action=\"/mall/priorityapply!identityapplyWorkFlow.do\">")
				&& lisi.get("/apply_transaction_rights.html").contains("action=\"/mall/priorityapply!transpriorityapplyWorkFlow.do\""));
		// An identity application of type 12 then shows on the friend-list tab as applied and
		// pending review. A trading-rights application of type 20 shows on the friend-apply tab as
		// approved.
		assertEquals("{\"result\":1,\"message\":\"提交申请成功\"}", lisi.post("/mall/priorityapply!identityapplyWorkFlow.do", "type", "12"));
		assertTrue(lisi.get("/myproject.html?type=friendlist").contains("<li>推荐人: 已申请, 待审核</li>"));
		lisi.post("/mall/priorityapply!transpriorityapplyWorkFlow.do", "type", "20");
		assertTrue(lisi.get("/myproject.html?type=friendapply").contains("<li>乙类(限额5万): 已申请, 审核通过</li>"));
	}

	@Test
	public void fundMovementsAndOrdersArePagedWithinTheirDates() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// Charges 1000.50 in from the card. The capital page then lists it with the new balance
		// 51000.50 and counts two movements on a single page.
		assertEquals("[{success:true,msg:''}]", zhangsan.post("/mall/charge!chargeInOut.do", "channelno", "100306", "capitalaccount", "810001",
				"businesscode", "charge_in", "money", "1000.50", "bankpwd", "111111"));
		String capital = zhangsan.get("/tx_capital_change.html");
		assertTrue(capital, capital.contains("银行转入 1000.50 元, 余额 51000.50 元</li>") && capital.contains("共 2 条, 第 1/1 页"));
		assertTrue(zhangsan.get("/myproject.html?type=capital").contains("共 2 条, 第 1/1 页"));
		// A start date of tomorrow leaves out every movement, giving zero rows and the page count
		// 1/0.
		String tomorrow = LocalDate.now().plusDays(1).toString();
		assertTrue(zhangsan.get("/tx_capital_change.html?startdate=" + tomorrow).contains("共 0 条, 第 1/0 页"));
		// Nine more charges of 1 bring the list to eleven movements, enough for a second page. The
		// link to that page must keep the start date and the end date, which is filled in as
		// today.
		for (int i = 0; i < 9; i++) {
			zhangsan.post("/mall/charge!chargeInOut.do", "channelno", "100306", "capitalaccount", "810001", "businesscode", "charge_in", "money", "1", "bankpwd", "111111");
		}
		// page 2 of the centre's tab keeps its dates
		assertTrue(zhangsan.get("/myproject.html?type=capital&startdate=2015-01-01").contains("&startdate=2015-01-01&enddate=" + LocalDate.now() + "&page=2\">"));

		// An end date of 2015-02-09 stops one day before the 20150210 investment, so nothing is
		// listed. Leaving the end date open lists it.
		assertTrue(zhangsan.get("/tx_equity_invest_detail.html?startdate=2015-01-01&enddate=2015-02-09").contains("共 0 条"));
		String equity = zhangsan.get("/tx_equity_invest_detail.html?startdate=2015-01-01");
		assertTrue(equity, equity.contains("<li>20150210 在线教育平台 75000.00 元</li>"));
		assertTrue(zhangsan.get("/myproject.html?type=stocktrd&startdate=2015-01-01").contains("在线教育平台 75000.00 元</li>"));
		// The bond purchase is expected to be dated 95 days before today, so its date is computed
		// rather than fixed.
		String bought = LocalDate.now().minusDays(95).format(DAY);
		assertTrue(zhangsan.get("/tx_bonds_invest_detail.html?startdate=2015-01-01").contains("<li>" + bought + " 光伏电站建设债 50000.00 元</li>"));
		assertTrue(zhangsan.get("/myproject.html?type=bondtrd&startdate=2015-01-01").contains("共 1 条, 第 1/1 页"));

		// the holdings of lisi's project 1, for him only
		Browser lisi = loginAs("lisi", "pass5678");
		// lisi sees the 12 investments of his project 1 over two pages, with H8 and H9 closing
		// page 2. The management page gives the same count. When zhangsan asks for the same
		// project he gets zero rows.
		String second = lisi.get("/myproject.html?type=investdetail&productid=1&page=2");
		assertTrue(second, second.contains("<li>H8 100000.00 元 20150310 </li><li>H9 100000.00 元 20150310 </li></ul>"));
		assertTrue(second.contains("共 12 条, 第 2/2 页"));
		assertTrue(lisi.get("/product_project_invest_management.html?type=investdetail&productid=1").contains("共 12 条, 第 1/2 页"));
		assertTrue(zhangsan.get("/myproject.html?type=investdetail&productid=1").contains("共 0 条, 第 1/0 页"));
		String manage = lisi.get("/product_project_invest_management.html");
		assertTrue(manage, manage.contains("智能充电桩 已筹 1200000.00/5000000.00 元") && manage.contains("应收账款债权 已募 300000.00/1000000.00 元"));
		String trends = lisi.get("/myproject.html?type=trendlist&producttype=project&productid=1");
		assertTrue(trends, trends.contains("<li>首批充电桩上线: 西湖区首批20个充电桩投入运营</li>") && trends.contains("共 1 条, 第 1/1 页"));
	}

	@Test
	public void repaymentsComeFromTheBondsHeldOrPublishedInTheirWindow() throws Exception {
		// days is the count from today to the first repayment of b802, and latest is a window of
		// days ahead. For example, if that date is 30 days away, latest=31 lists its first
		// instalment and latest=30 lists nothing.
		String first = store("select min(repaydate) from pif_borrow_repayment where projectid = 'b802'");
		long days = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(first, DAY));
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		String plan = zhangsan.get("/myproject.html?type=repayplan&latest=" + (days + 1));
		assertTrue(plan, plan.contains("<li>" + first + " 光伏电站建设债 第1期 利息 "));
		assertTrue(zhangsan.get("/myproject.html?type=repayplan&latest=" + days).contains("共 0 条"));
		// the income page looks back a month to today unless told otherwise
		String income = zhangsan.get("/product_repay_plan.html");
		assertTrue(income, income.contains("name=\"enddate1\" value=\"" + LocalDate.now().format(DAY) + "\""));
		assertTrue(zhangsan.get("/product_repay_plan.html?latest=" + (days + 1)).contains("<li>" + first + " 光伏电站建设债 第1期"));

		Browser lisi = loginAs("lisi", "pass5678");
		// Over a window from 2000 to 2099 the detail for b802 lists four instalments, the fourth
		// carrying the 80000.00 principal. The same query for b801, sent through the centre form,
		// lists none.
		String detail = lisi.get("/product_repay_plan.html?type=repayplandetail&startdate1=20000101&enddate1=20991231&proid=b802");
		assertTrue(detail, detail.contains("第4期 收款 利息 ") && detail.contains("本金 80000.00 元</li>") && detail.contains("共 4 条, 第 1/1 页"));
		assertTrue(lisi.get("/myproject.html?type=repayplandetail&actionfrom=actionfrom&startdate1=20000101&enddate1=20991231&proid=b801")
				.contains("共 0 条"));
	}

	@Test
	public void aMemberWithABankInvitesByHisLinkAndSeesWhomHeInvited() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		String link = find("<a href=\"(http://[^\"]+)\">", zhangsan.get("/recommend_users.html"));
		assertTrue(link, link.endsWith("/register.html?u=emhhbmdzYW4%3D"));
		assertTrue(new Browser().get(link.substring(link.indexOf("/register"))).contains("<input name=\"invitorname\" value=\"zhangsan\" />"));
		String records = zhangsan.get("/recommend_users.html");
		// Invitees are listed latest date first, 20150201 before 20150103. The invitorname
		// parameter filters them, and wang leaves one of the two.
		assertTrue(records, records.contains("<li>qianqi 20150201 未开户</li><li>wangwu 20150103 未开户</li>") && records.contains("共 2 人"));
		assertTrue(zhangsan.get("/recommend_users.html?invitorname=wang").contains("共 1 人"));
		assertTrue(zhangsan.get("/myproject.html?type=mypromoter").contains("/register.html?u=emhhbmdzYW4%3D\">"));
		assertTrue(zhangsan.get("/myproject.html?type=promoternote").contains("<li>wangwu 20150103 未开户</li>"));
		// wangwu has neither an opened account nor a signed bank, so the page shows the prompt to
		// do both instead of a link.
		assertTrue(loginAs("wangwu", "pass9012").get("/recommend_users.html").contains("开户并签约银行后可获得邀请链接"));
	}

	@Test
	public void messagesAreTheNoticesAndWhatWasSentToTheMember() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		assertTrue(zhangsan.get("/my_msg.html").contains("[公告] 系统升级维护通知"));
		// Asking for a phone validation code adds a text message for zhangsan to his message page
		// beside the notice. lisi's message tab must not show any such message.
		zhangsan.post("/mall/phone!permPhoneValidateCode.do");
		assertTrue(zhangsan.get("/my_msg.html").contains("[短信]  您的手机验证码为"));
		assertFalse(loginAs("lisi", "pass5678").get("/myproject.html?type=msg").contains("[短信]"));
	}

	@Test
	public void contractsShowTheLoggedInMemberAlsoInTheirPdf() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		assertTrue(zhangsan.get("/contract.html").contains("<p>甲方(投资人): 张三 证件号码: 330102198001010011</p>"));
		String debt = zhangsan.get("/debt.html?id=b802");
		assertTrue(debt, debt.contains("债权: 光伏电站建设债 (b802) 金额 500000.00 元, 年化利率 10.00%, 期限 12 个月, 还款方式 按季付息到期还本"));
		// The cookie is copied out of the logged-in Browser so that the raw connection in pdfText
		// can send it. Without the cookie the contract pdf must lack the member's id number, and
		// the contract page shows blank name and id fields.
		String cookie = (String) cookieOf(zhangsan);
		assertTrue(pdfText("/downloadpdf?type=debt&id=b802", cookie).contains("出借人: 张三 证件号码: 330102198001010011"));
		assertTrue(pdfText("/downloadpdf?type=contract&id=1", cookie).contains("330102198001010011"));
		assertFalse(pdfText("/downloadpdf?type=contract&id=1", null).contains("330102198001010011"));
		assertTrue(new Browser().get("/contract.html").contains("<p>甲方(投资人):  证件号码: </p>"));
	}

	@Test
	public void onlyTheContractPagesAreMadePdfs() throws Exception {
		Browser visitor = new Browser();
		// Only the contract types are turned into pdfs. Asking for the index page gets 404, which
		// the Browser keeps in status.
		visitor.get("/downloadpdf?type=index&id=1");
		assertEquals(404, visitor.status);
	}

	@Test
	public void theOlderAndTheOtcFormsOfTheCentre() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		String otc = lisi.get("/myprojectotcp.html");
		// The OTC form shows the 300000.00 balance with 20000.00 frozen, leaving 280000.00
		// available, and one order whose 200 units are all still unmatched. Filtering with
		// cancelflag=1 leaves the order list empty.
		assertTrue(otc, otc.contains("<li>资金账号 810002 李四 开户日期 20150102</li>") && otc.contains("余额 300000.00 元, 冻结 20000.00 元, 可用 280000.00 元"));
		assertTrue(otc.contains("<li>1 安徽茶业2014私募债 024 价格 101.000 数量 200 未成交 200</li>"));
		String query = "/myprojectotcp.html?businesscode=024&startdate=2015-01-01";
		assertTrue(lisi.get(query).contains("<li>20150320 1 安徽茶业2014私募债 024 101.000 x 200 状态 0</li>"));
		assertTrue(lisi.get(query + "&cancelflag=1").contains("<ul class=\"otcquery\"></ul>"));
		// The older form lists the bonds lisi published and has no link to the promoter tab.
		assertTrue(lisi.get("/myproject2.html?type=bondlist").contains("我发布的债权 募集 300000.00/1000000.00 元"));
		assertFalse(lisi.get("/myproject2.html").contains("?type=mypromoter"));
		// eleven current orders: page 2 of the orders keeps the query's filters
		for (int i = 0; i < 10; i++) {
			lisi.post("/mall/privateBonds!buyBonds.do", "fundcode", "SM0001", "qtycount", "1", "businesscode", "020");
		}
		// The page-2 link repeats every filter in a fixed order. Empty filters stay as bare name=
		// pairs, and enddate is empty because the query gave none.
		assertTrue(lisi.get(query).contains("?type=accountinfo&fundcode=&appsheetserialno=&businesscode=024&cancelflag=&matchstatus=&startdate=2015-01-01&enddate="));
	}

	/**
	 * Reads Browser's private cookie field by reflection, because pdfText opens its own
	 * connection. The caller casts the result.
	 */
	private static Object cookieOf(Browser browser) throws Exception {
		java.lang.reflect.Field cookie = Browser.class.getDeclaredField("cookie");
		cookie.setAccessible(true);
		return cookie.get(browser);
	}

	/**
	 * Opens the path on the test port directly and sets the Cookie header only when a cookie is
	 * given. It asserts that the reply is a pdf, then returns the text PDFTextStripper extracts;
	 * try-with-resources closes the document.
	 */
	private static String pdfText(String path, String cookie) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		assertEquals("application/pdf", conn.getContentType());
		InputStream in = conn.getInputStream();
		try (PDDocument pdf = PDDocument.load(in)) {
			return new PDFTextStripper().getText(pdf);
		}
	}
}
