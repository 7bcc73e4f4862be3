/*
 * Tests the private-bond pages and trade endpoints as logged-in customers, checking their answers
 * against the pages and against rows in acct_capital, exc_product, exc_holding and exc_order. An
 * order number is taken from an answer of the form true,number,... with find, then used to open
 * the order page and to cancel through cancelbonds. Tests that place their own sell quotes or
 * subscriptions cancel them again, and the last test checks that cancelling returns frozen volume
 * and sets the order status.
 */
package com.evmetix;

import static com.evmetix.CrowdfundingProjectTest.find;
import static com.evmetix.CrowdfundingProjectTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * The OTC market's private bonds (xwzx): its pages, subscribing, sell quotes, buying them and cancelling orders.
 */
public class OtcBondsTest extends WebTestBase {

	/**
	 * BigDecimal.equals compares scale as well as value, so the asserts on this figure need the
	 * stored scale to match; for example 0.00 plus 3000 gives 3000.00.
	 */
	private static BigDecimal frozen(String customerno) throws Exception {
		return new BigDecimal(store("select frozen from acct_capital where customerno = ?", customerno));
	}

	@Test
	public void thePagesShowProductsTheirCompaniesAndQuotes() throws Exception {
		Browser visitor = new Browser();
		String home = visitor.get("/xwzx/index.html");
		// The home page lists the product with its yield and a buy link to quote 1.
		assertTrue(home, home.contains("浙江新能源2015私募债</a> 年化 9.00%") && home.contains("pripbondsorder.html?appsheetserialno=1\">购买"));
		assertTrue(home.contains("<li>私募债市场一季度发行回顾 2015-03-19</li>") && home.contains("<li>浙江新能源2015私募债发行公告 2015-03-18</li>")
				&& home.contains("<li>清明节休市安排 2015-03-17</li>"));
		assertTrue(visitor.get("/xwzx/simuzhai.html?key=SM0002").contains("安徽茶业2014私募债</a> 已挂牌"));
		String content = visitor.get("/xwzx/simuzhaicontent.html?fundcode=SM0001");
		assertTrue(content, content.contains("<h2>发行人</h2><p>浙江新能源股份有限公司") && content.contains("担保人 浙江信用担保有限公司")
				&& content.contains("再担保人 浙江省再担保有限公司"));
		assertTrue(visitor.get("/xwzx/simuzhaicontent.html?fundcode=SM0002").contains("<h2>再担保人 安徽省再担保有限公司</h2>"));
		assertTrue(visitor.get("/xwzx/intention.html?key=SM0001").contains("共 0 条"));
		assertTrue(visitor.get("/xwzx/about.html").contains("自助服务"));
		assertTrue(loginAs("wangwu", "pass9012").get("/xwzx/index.html").contains("请先开户"));
	}

	@Test
	public void aProductWithoutGuarantorsShowsItsPageWithoutThem() throws Exception {
		// page is used without a login; a product with no guarantors renders both guarantor blocks
		// empty.
		String content = page("/xwzx/simuzhaicontent.html?fundcode=SM9999");
		assertTrue(content, content.contains("<div class=\"danbao\"></div>"));
		assertTrue(content, content.contains("<div class=\"zaidanbao\"></div>"));
	}

	@Test
	public void anOrderIsShownOnlyToItsCustomer() throws Exception {
		assertTrue(loginAs("lisi", "pass5678").get("/xwzx/pripbondsorderstep.html?appsheetserialno=1").contains("委托 1 安徽茶业2014私募债"));
		String other = loginAs("zhangsan", "pass1234").get("/xwzx/pripbondsorderstep.html?appsheetserialno=1");
		// Another customer gets the page frame but none of the order's details.
		assertTrue(other, other.contains("<div class=\"pripbondsorderstep\">") && !other.contains("委托 1 "));
	}

	@Test
	public void anOrdersAmountIsItsPriceTimesItsVolumeInDecimal() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		String no = find("^true,(\\d+),", lisi.post("/mall/transferbonds!sendTransfer.do", "fundcode", "SM0002", "transferPrice", "100.1",
				"transferCount", "3", "enddate", "2099-12-31"));
		String order = lisi.get("/xwzx/pripbondsorderstep.html?appsheetserialno=" + no);
		// The quote is cancelled before the assert, so it is gone even if the assert fails.
		lisi.post("/mall/cancelbonds!sendCancel.do", "targetappsheetserialno", no, "taaccountid", "810002");
		// The price shows three decimals, and 100.1 × 3 gives exactly 300.3, as decimal arithmetic
		// gives.
		assertTrue(order, order.contains("价格 100.100, 数量 3, 金额 300.3 元"));
	}

	@Test
	public void theQuotesAreCountedAcrossTheirPages() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		String[] quotes = new String[10];
		// Ten extra quotes add rows across the list's pages; the total shown must equal every open
		// quote counted in the table, not only the rows on page 1.
		for (int i = 0; i < quotes.length; i++) {
			quotes[i] = find("^true,(\\d+),", lisi.post("/mall/transferbonds!sendTransfer.do", "fundcode", "SM0002", "transferPrice", "101",
					"transferCount", "1", "enddate", "2099-12-31"));
		}
		// The count is taken before the cancels so it matches the page read next.
		String open = store("select count(*) from exc_order where businesscode = '024' and status = '0'");
		String page = lisi.get("/xwzx/intention.html");
		for (String no : quotes) {
			lisi.post("/mall/cancelbonds!sendCancel.do", "targetappsheetserialno", no, "taaccountid", "810002");
		}
		assertTrue(page, page.contains("共 " + open + " 条, 第 1 页"));
	}

	@Test
	public void aSubscriptionFreezesItsAmountUntilCancelled() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		assertTrue(zhangsan.get("/xwzx/pripbondorder.html?fundcode=SM0001").contains("张三, 资金账号 810001"));
		// 30 units owe 3000, which is 100 a unit.
		assertTrue(zhangsan.get("/xwzx/pripbondorderstep.html?fundcode=SM0001&qtycount=30").contains("认购 30 份, 应付 3000 元"));
		assertEquals("false,交易密码错误", zhangsan.post("/mall/privateBonds!validateTradePass.do", "rechargePwd", "111111"));
		assertEquals("true,", zhangsan.post("/mall/privateBonds!validateTradePass.do", "rechargePwd", "123456"));
		BigDecimal before = frozen("10001");
		String answer = zhangsan.post("/mall/privateBonds!buyBonds.do", "fundcode", "SM0001", "qtycount", "30", "businesscode", "020");
		String no = find("^true,(\\d+),认购成功！！！$", answer);
		// The subscription freezes its full amount of 3000 and raises soldvol to 30.
		assertEquals(before.add(new BigDecimal(3000)), frozen("10001"));
		assertEquals("30", store("select soldvol from exc_product where fundcode = 'SM0001'"));
		String order = zhangsan.get("/xwzx/pripbondsorderstep.html?appsheetserialno=" + no);
		assertTrue(order, order.contains("数量 30, 金额 3000 元, 状态 未成交") && order.contains("name=\"taaccountid\" value=\"810001\""));

		String[] cancel = { "targetappsheetserialno", no, "taaccountid", "810002", "fundcode", "SM0001" };
		// Slot 3 holds the TA account; 810002 is not this customer's account, so the cancel is
		// refused until it is set to 810001.
		assertEquals("{\"result\":0,\"message\":\"委托不存在或不能撤销\"}", zhangsan.post("/mall/cancelbonds!sendCancel.do", cancel));
		cancel[3] = "810001";
		assertEquals("{\"result\":1,\"message\":\"" + no + "撤单成功！\"}", zhangsan.post("/mall/cancelbonds!sendCancel.do", cancel));
		// Cancelling releases the frozen amount and returns soldvol to 0.
		assertEquals(before, frozen("10001"));
		assertEquals("0", store("select soldvol from exc_product where fundcode = 'SM0001'"));

		assertEquals("false,-1,该产品不在发行期", zhangsan.post("/mall/privateBonds!buyBonds.do", "fundcode", "SM0002", "qtycount", "1"));
		// 20000 units at 100 a unit is 2,000,000, more than the available funds.
		assertEquals("false,-1,可用资金不足", zhangsan.post("/mall/privateBonds!buyBonds.do", "fundcode", "SM0001", "qtycount", "20000"));
		assertEquals("false,-1,产品代码不能为空！！！", zhangsan.post("/mall/privateBonds!buyBonds.do", "qtycount", "1"));
		assertEquals("false,-1,请先开户", loginAs("wangwu", "pass9012").post("/mall/privateBonds!buyBonds.do", "fundcode", "SM0001", "qtycount", "1"));
	}

	@Test
	public void aSellQuoteIsBoughtInPartsBetweenTheAccounts() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		assertTrue(zhangsan.get("/xwzx/pripbondsorder.html?appsheetserialno=1").contains("转让价格 101.000, 可买 200 份"));
		String balances = "select balance from acct_capital where customerno = ?";
		BigDecimal buyer = new BigDecimal(store(balances, "10001")), seller = new BigDecimal(store(balances, "10002"));
		String answer = zhangsan.post("/mall/privateBonds!buyTransferBonds.do", "fundcode", "SM0002", "appsheetserialno", "1",
				"pubprice", "101", "qtycount", "50", "businesscode", "022");
		String no = find("^true,(\\d+),认购成功！！！$", answer);
		// 50 × 101 = 5050.00 moves from the buyer's balance to the seller's, and the units move
		// with it.
		assertEquals(buyer.subtract(new BigDecimal("5050.00")), new BigDecimal(store(balances, "10001")));
		assertEquals(seller.add(new BigDecimal("5050.00")), new BigDecimal(store(balances, "10002")));
		assertEquals("150", store("select vol from exc_holding where customerno = '10001' and fundcode = 'SM0002'"));
		assertEquals("450", store("select vol from exc_holding where customerno = '10002' and fundcode = 'SM0002'"));
		assertTrue(zhangsan.get("/xwzx/pripbondsorderstep.html?appsheetserialno=" + no).contains("数量 50, 金额 5050 元, 状态 已成交"));
		// Quote 1 keeps 200 − 50 = 150 units for sale.
		assertTrue(zhangsan.get("/xwzx/intention.html").contains("卖出 150 份, 价格 101.000"));
		// 151 is one more than the 150 left on the quote.
		assertEquals("false,-1,购买数量有误", zhangsan.post("/mall/privateBonds!buyTransferBonds.do", "fundcode", "SM0002",
				"appsheetserialno", "1", "pubprice", "101", "qtycount", "151"));
		assertEquals("false,-1,不能购买自己的转让", loginAs("lisi", "pass5678").post("/mall/privateBonds!buyTransferBonds.do", "fundcode", "SM0002",
				"appsheetserialno", "1", "pubprice", "101", "qtycount", "1"));
		assertEquals("false,-1,转让订单编号不能为空！！！", zhangsan.post("/mall/privateBonds!buyTransferBonds.do", "fundcode", "SM0002", "pubprice", "1", "qtycount", "1"));

		// Slot 5 is the count; 200 exceeds the 150 units held, and 100 is accepted and frozen.
		String[] quote = { "fundcode", "SM0002", "transferPrice", "102", "transferCount", "200", "enddate", "2099-12-31" };
		assertEquals("false,-1,可转让持仓不足", zhangsan.post("/mall/transferbonds!sendTransfer.do", quote));
		quote[5] = "100";
		String mine = find("^true,(\\d+),", zhangsan.post("/mall/transferbonds!sendTransfer.do", quote));
		assertEquals("100", store("select frozenvol from exc_holding where customerno = '10001' and fundcode = 'SM0002'"));
		assertEquals("false,-1,产品数量或转让价格不能为0！！！", zhangsan.post("/mall/transferbonds!sendTransfer.do",
				"fundcode", "SM0002", "transferPrice", "0", "transferCount", "1", "enddate", "2099-12-31"));
		zhangsan.post("/mall/cancelbonds!sendCancel.do", "targetappsheetserialno", mine, "taaccountid", "810001");
		assertEquals("0", store("select frozenvol from exc_holding where customerno = '10001' and fundcode = 'SM0002'"));
		// Cancelling releases the frozen volume and leaves the quote with status "2".
		assertEquals("2", store("select status from exc_order where appsheetserialno = ?", mine));
	}
}
