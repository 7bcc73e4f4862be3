/*
 * Exercises the bond pages and actions end to end: a Browser, anonymous or logged in with loginAs,
 * requests pages or posts forms, and each test checks the returned HTML or JSON text and the
 * database rows read back with store. The tests rely on shared fixture data: bonds b801 to b803,
 * the holdings HB2-1 and HB2-2 of bond b802, and the customers 10001 and 10002, who are the ones
 * logged in as zhangsan and lisi when money moves. Money checks take a customer's spendable
 * balance with available before an action and compare it with the balance after it.
 */
package com.evmetix;

import static com.evmetix.CrowdfundingProjectTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import net.sf.json.JSONArray;

import org.junit.Test;

/**
 * Bonds: the market and a bond's page, publishing, buying, and transferring holdings (listed or auctioned).
 */
public class BondsTest extends WebTestBase {

	/**
	 * Every bond purchase, whether accepted or refused, is posted to this action, both by the
	 * buying tests and by assertRefused.
	 */
	private static final String DEAL = "/mall/dealProject!DealOrder.do";

	/**
	 * Spendable money is the balance minus the frozen part. assertEquals on BigDecimal compares
	 * scale as well as value, and add or subtract keep the larger scale, so the scale of the
	 * database text carries through to the expected values.
	 */
	private static BigDecimal available(String customerno) throws Exception {
		return new BigDecimal(store("select balance - frozen from acct_capital where customerno = ?", customerno));
	}

	@Test
	public void theMarketFiltersSortsAndPagesBonds() throws Exception {
		Browser visitor = new Browser();
		String all = visitor.get("/privatebonds.html");
		// Without filters the bonds come in the order b802, b801, b803, and the total reads 3.
		assertTrue(all, all.matches("(?s).*bondsdetai_b802.*bondsdetai_b801.*bondsdetai_b803.*共 3 个项目.*"));
		// Only one bond has a term of at most 6 months.
		String shortOnes = visitor.get("/privatebonds.html?maxdeadline=6");
		assertTrue(shortOnes, shortOnes.contains("茶园收益权产品") && shortOnes.contains("共 1 个项目"));
		// With sortid 77 and sortinfo 0 the order becomes b801, b802, b803.
		assertTrue(visitor.get("/privatebonds.html?sortid=77&sortinfo=0").matches("(?s).*b801.*b802.*b803.*"));
		// On page 2 the total reads 0, so the count shown follows the rows of the page rather than
		// all matches.
		assertTrue(visitor.get("/privatebonds.html?page=2").contains("共 0 个项目"));
		// The sale list narrowed by a maximum rate of 9 and a minimum subscription of 20000 leaves
		// one of its two bonds.
		String onSale = visitor.get("/productsale.html?maxannualrate=9&minmintenderedsum=20000");
		assertTrue(onSale, onSale.contains("茶园收益权产品") && onSale.contains("共 1 个项目"));
		assertTrue(visitor.get("/productsale.html").contains("共 2 个项目"));
	}

	@Test
	public void theBondPageShowsItsTermsAndRepaymentSchedule() throws Exception {
		String page = new Browser().get("/x/bondsdetai_b801.html");
		// b801 pays monthly interest at 8.50% for 12 months; on 10000 that is 10000 × 0.085 / 12 =
		// 70.83 a month.
		assertTrue(page, page.contains("<h1>应收账款债权</h1>") && page.contains("年化 8.50%, 期限 12个月, 按月付息到期还本"));
		// Principal is 0.00 until period 12, which pays 10000.00 + 70.83 = 10070.83.
		assertTrue(page, page.contains("<td>1</td><td></td><td>0.00</td><td>70.83</td>") && page.contains("<td>12</td><td></td><td>10000.00</td><td>70.83</td><td>10070.83</td>"));
		// Anonymous visitors still get the buy link, along with a prompt to log in for more.
		assertTrue(page.contains("bonddeal.html?id=b801") && page.contains("登录后查看更多信息"));
		String quarterly = new Browser().get("/bondsdetai_b802.html");
		// b802 pays quarterly: 4 periods of 10000 × 10% / 4 = 250.00, and its page has no buy
		// link.
		assertTrue(quarterly, quarterly.contains("<td>4</td><td></td><td>10000.00</td><td>250.00</td>") && !quarterly.contains("bonddeal.html"));
		String once = new Browser().get("/x/bondsdetai_b803.html");
		// b803 repays once, principal and interest together, and nobody has invested in it yet.
		assertTrue(once, once.contains("已募 0.00 元 (0.00%), 0 人投资") && once.contains("<td>50000.00</td><td>1625.00</td><td>51625.00</td>"));
		// An unknown bond id still renders a page, with a not-found message.
		assertTrue(new Browser().get("/x/bondsdetai_b9.html").contains("没有该项目"));
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// A comment posted with objectType 2 on b801 later shows on the page with the member's
		// display name.
		zhangsan.post("/mall/custComment!insertComment.do", "objectId", "b801", "objectType", "2", "content", "利率不错");
		String member = zhangsan.get("/x/bondsdetai_b801.html");
		// Logged-in members also see the repayment source section.
		assertTrue(member, member.contains("<h3>还款来源</h3><p>应收账款回款</p>") && member.contains("<li>张三: 利率不错</li>"));
	}

	@Test
	public void aMemberPublishesABondStepByStep() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		assertTrue(zhangsan.get("/addborrow.html").contains("name=\"paramBorrow.borrowname\""));
		// The form is given as name/value pairs, so index 1 is the id and index 3 the bond name;
		// later steps overwrite these two slots.
		String[] basic = { "id", "", "paramBorrow.borrowname", "仓储物流债", "paramBorrow.borrowamount", "100", "paramBorrow.mintenderedsum", "1",
				"paramBorrow.smallestflowunit", "1", "paramBorrow.annualrate", "9", "paramBorrow.deadline", "6", "paramBorrow.paymentmode", "2" };
		// An empty id creates a new bond, and its id (b followed by digits) comes back in the
		// message.
		String id = find("\"message\":\"(b\\d+)\"", zhangsan.post("/mall/bond!addBorrowbasic.do", basic));
		// The new draft has status 99 and belongs to customer 10001.
		assertEquals("99", store("select status from pif_borrow where id = ? and customerno = '10001'", id));
		// The amount is stored at 10000 times the form value: 100 becomes 1000000.00, just as
		// 1234.5678 becomes 12345678.00 further down.
		assertEquals("1000000.00", store("select borrowamount from pif_borrow where id = ?", id));
		basic[1] = id;
		basic[3] = "冷链物流债";
		// Posting again with the id updates the same draft and returns the same id with result 1.
		assertEquals("{\"result\":1,\"message\":\"" + id + "\"}", zhangsan.post("/mall/bond!addBorrowbasic.do", basic));
		assertTrue(zhangsan.get("/addborrow.html?id=" + id).contains("value=\"冷链物流债\""));

		String other = zhangsan.get("/addborrow.html?type=other&id=" + id);
		// The hidden field carries JSON escaped as &quot;, which is unescaped before it is sent
		// back.
		String info = find("name=\"otherinfo\" value=\"([^\"]*)\"", other).replace("&quot;", "\"");
		// A blank row for the new bond is prefilled with the title 资金用途 and an empty row id.
		assertTrue(info, info.contains("{\"id\":\"\",\"bid\":\"" + id + "\",\"title\":\"资金用途\""));
		// paramBorrow.content is sent twice, once per row; the second value is read back from the
		// form.
		zhangsan.post("/mall/bond!addBorrowother.do", "id", id, "otherinfo", info, "paramBorrow.content", "购置冷库", "paramBorrow.content", "运费收入");
		assertTrue(zhangsan.get("/addborrow.html?type=other&id=" + id).contains(">运费收入</textarea>"));
		zhangsan.post("/mall/bond!addFile.do", "fileinfo", "[{\"bid\":\"" + id + "\",\"sn\":\"1\",\"fname\":\"评级报告\",\"fextend\":\"PDF\",\"fpath\":\"/r.pdf\"}]");
		assertTrue(zhangsan.get("/addborrow.html?type=attachment&id=" + id).contains("<a href=\"/r.pdf\">评级报告</a>"));

		// Generating the repayment plan for the 6-month term creates 6 rows; a second call for the
		// same bond fails.
		assertEquals("[{success:true,msg:'AddBorrowPayment成功'}]", zhangsan.post("/mall/safeAlterPwd!addBorrowPayment.do", "borrowid", id));
		assertEquals("6", store("select count(*) from pif_borrow_repayment where projectid = ?", id));
		assertEquals("[{success:false,msg:'AddBorrowPayment失败'}]", zhangsan.post("/mall/safeAlterPwd!addBorrowPayment.do", "borrowid", id));
		// The one-step addBorrow creates a bond straight away and replies with text starting with
		// "1,".
		assertTrue(zhangsan.post("/mall/bond!addBorrow.do", "paramBorrow.borrowname", "快速债", "paramBorrow.borrowamount", "1234.5678",
				"paramBorrow.mintenderedsum", "1", "paramBorrow.smallestflowunit", "1", "paramBorrow.annualrate", "7", "paramBorrow.deadline", "3").startsWith("1,"));
		assertEquals("12345678.00", store("select borrowamount from pif_borrow where borrowname = '快速债'"));

		basic[1] = "";
		basic[3] = "";
		// With an empty id and an empty name the basic step is refused.
		assertEquals("{\"result\":0,\"message\":\"项目名称不能为空\"}", zhangsan.post("/mall/bond!addBorrowbasic.do", basic));
		basic[1] = "b801";
		basic[3] = "改名";
		// b801 is already submitted, so it can't be renamed, and its name stays as it was.
		assertEquals("{\"result\":0,\"message\":\"该项目已提交，不能修改\"}", zhangsan.post("/mall/bond!addBorrowbasic.do", basic));
		assertEquals("应收账款债权", store("select borrowname from pif_borrow where id = 'b801'"));
		zhangsan.get("/addborrow.html?id=b801");
		// Opening the edit form of a submitted bond redirects.
		assertEquals(302, zhangsan.status);
		// zhangsan may publish and is asked to confirm; wangwu is not a publisher, so he is
		// redirected and refused.
		assertEquals("[{result:true,message:'确定要发布项目吗？'}]", zhangsan.post("/mall/judge!restart.do"));
		Browser wangwu = loginAs("wangwu", "pass9012");
		wangwu.get("/addborrow.html");
		assertEquals(302, wangwu.status);
		assertEquals("[{result:false,message:'您暂时还没有权限，请先成为发起人！'}]", wangwu.post("/mall/judge!restart.do"));
	}

	@Test
	public void buyingABondFreezesTheAmountAndRecordsTheHolding() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		BigDecimal before = available("10001");
		String page = zhangsan.get("/bonddeal.html?id=b801");
		// The deal page shows the spendable balance computed the same way as available, and
		// crowfundingtype 1.
		assertTrue(page, page.contains("投资 应收账款债权") && page.contains("可用余额 " + before + " 元") && page.contains("name=\"crowfundingtype\" value=\"1\""));
		// the rate, term and way of payment are the bond's, whatever the form says
		zhangsan.post(DEAL, "project_id", "b801", "cust_id", "10002", "dealtype", "10002", "crowfundingtype", "1", "annualrate", "99",
				"deadline", "1", "paymentmode", "2", "israise", "1", "applicationamount", "2", "dealpassword", "123456");
		// An accepted purchase answers with a redirect.
		assertEquals(302, zhangsan.status);
		// applicationamount counts units of 10000, so 2 units freeze 20000.
		assertEquals(before.subtract(new BigDecimal(20000)), available("10001"));
		String holding = store("select id from rds_bal_borrow where borrowid = 'b801' and investor = '10001'");
		assertEquals("20000.00", store("select investamount from rds_bal_borrow where id = ?", holding));
		// The expected interest is 20000 × 8.5% over 12 months = 1700.00, taken from the bond's
		// terms and not from the form's 99 and 1.
		assertEquals("1700.00", store("select recievedinterest from rds_bal_borrow where id = ?", holding));
		// The frozen-money row is keyed by the holding id, with status 1.
		assertEquals("1", store("select status from acct_capital_frozen where appsheetserialno = ?", holding));
		// An order of type 11 is recorded for the holding and the bond.
		assertEquals("11", store("select typeid from trd_order where sbbh = ? and cpdm = 'b801'", holding));
		// The raised amount rises by 20000 to 320000.00.
		assertEquals("320000.00", store("select hasinvestamount from pif_borrow where id = 'b801'"));
		// 320000 of the 1000000 target is 32.00%, from 3 investors.
		assertTrue(zhangsan.get("/bondsdetai_b801.html").contains("已募 320000.00 元 (32.00%), 3 人投资"));
	}

	@Test
	public void aBondPurchaseIsRefusedWithTheWayBack() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		BigDecimal before = available("10001");
		// The pairs put project_id at index 1, dealpassword at 11 and applicationamount last, at
		// 13, which assertRefused fills.
		String[] form = { "project_id", "b803", "cust_id", "20003", "dealtype", "10002", "crowfundingtype", "0", "paymentmode", "3",
				"dealpassword", "123456", "applicationamount", "" };
		// An empty amount is refused before the password is checked.
		assertRefused(zhangsan, form, "4", "亲，投资金额有误！");
		form[11] = "654321";
		assertRefused(zhangsan, form, "5", "交易密码错误");
		form[11] = "123456";
		// zhangsan's right is the limited one, whatever crowfundingtype the form says
		form[13] = "6";
		String page = zhangsan.post(DEAL, form);
		assertTrue(page, page.contains("<p class=\"error\">亲，您必须申请甲类交易权限才能进行大于5万的投资哦！</p>"));
		// A refused purchase leaves the balance unchanged.
		assertEquals(before, available("10001"));
		Browser lisi = loginAs("lisi", "pass5678");
		form[11] = "234567";
		// A fractional number of units is refused.
		assertRefused(lisi, form, "5.5", "亲，投资金额有误！");
		assertRefused(lisi, form, "61", "亲，投资金额有误！");
		// 61 units are refused as a wrong amount, while 60 units pass that check and fail on
		// funds.
		assertRefused(lisi, form, "60", "可用资金不足");
		// None of the refused attempts created a holding in b803.
		assertNull(store("select id from rds_bal_borrow where borrowid = 'b803'"));
		form[1] = "b801";
		// Buying b801 is refused with the message that one can't buy one's own product.
		assertRefused(lisi, form, "1", "亲，自己不能购买发布的产品！");
	}

	/**
	 * Writes the amount into the last slot of the caller's array, so the array stays changed for
	 * the next call, posts it, and expects the error paragraph together with a link back to the
	 * deal page of the bond at index 1.
	 */
	private static void assertRefused(Browser browser, String[] form, String amount, String message) throws Exception {
		form[form.length - 1] = amount;
		String page = browser.post(DEAL, form);
		assertTrue(page, page.contains("<p class=\"error\">" + message + "</p>") && page.contains("href=\"/bonddeal.html?id=" + form[1]));
	}

	@Test
	public void aListedHoldingIsPricedBoughtAndItsTransferCancelled() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		// HB2-1 holds 50000 at 10% with 10 months left, and all of it can be transferred.
		assertTrue(zhangsan.get("/transferdeal.html").contains("持有本金 50000.00 元, 年化 10.00%, 剩余 10 个月, 可转让 50000.00 元"));
		assertEquals("[{result:true,message:'您将进入转让页面！'}]", zhangsan.get("/mall/judge!checkIftransfer.do?id=b802&onlyid=HB2-1"));
		// HB2-2 is refused because an interest payment is near.
		assertEquals("[{result:false,message:'即将付息，暂不能转让！'}]", zhangsan.get("/mall/judge!checkIftransfer.do?id=b802&onlyid=HB2-2"));
		// 60 days of interest at 10% on 50000
		assertTrue(zhangsan.get("/transferorder.html?id=b802&onlyid=HB2-1").contains("当前价值 50821.92 元 (含应计利息 821.92 元), 挂牌价格范围 48280.82"));
		String price = zhangsan.get("/mall/transfer!transferOrderPriceAction.do?id=HB2-1&newview=b802&floatrate=0.05&transfershare=30000");
		// For 30000 the value is 30000 + 30000 × 10% × 60 / 365 = 30493.15, and the upper bound at
		// a float rate of 0.05 is 30493.15 × 1.05 = 32017.81.
		assertTrue(price, price.contains("\"zrjg\":\"30493.15\"") && price.contains("\"limitPricepo\":\"32017.81\""));

		// transfershare 3 is 3 units of 10000, which is 30000; index 5 is the title, 11 the trade
		// password and 13 the price.
		String[] form = { "paramTransfer.onlyid", "HB2-1", "paramTransfer.borrowid", "b802", "paramTransfer.borrowtitle", "光伏电站建设债",
				"paramTransfer.transfershare", "3", "paramTransfer.publishlimit", "10", "paramTransfer.tradepass", "123456", "paramTransfer.reprice", "35000" };
		// A price of 35000 is above the 32017.81 bound.
		assertEquals("[{success:false,msg:'转让价格超出范围'}]", zhangsan.post("/mall/transfer!addBondTransfer.do", form));
		form[13] = "30600";
		form[11] = "000000";
		// 30600 is within the bounds, but the wrong password is refused.
		assertEquals("[{success:false,msg:'交易密码错误'}]", zhangsan.post("/mall/transfer!addBondTransfer.do", form));
		form[11] = "123456";
		// Quotes in the title come back unchanged in the success message, which is parsed as JSON
		// to read it.
		form[5] = "光伏'电站'建设债";
		String published = zhangsan.post("/mall/transfer!addBondTransfer.do", form);
		assertTrue(published, JSONArray.fromObject(published).getJSONObject(0).getString("msg").startsWith("发布成功!项目代码：b802,项目名称：光伏'电站'建设债,"));
		// While a transfer of the holding is active, publishing it again is refused.
		assertEquals("[{success:false,msg:'该债权已在转让中'}]", zhangsan.post("/mall/transfer!addBondTransfer.do", form));
		// The serial number of the active transfer (status 1) links the listing, the confirm page
		// and the purchase.
		String no = store("select appsheetserialno from pif_borrow_transfer where onlyid = 'HB2-1' and status = '1'");
		String list = new Browser().get("/transfer.html");
		// Listings show the price and principal; the finance page and the transfer info page show
		// them too.
		assertTrue(list, list.contains("价格 30600.00 元, 本金 30000.00 元") && list.contains("alt=\"债权转让专区\""));
		assertTrue(new Browser().get("/finance.html").contains("bondsdetai_b802.html\">光伏电站建设债</a>"));
		String info = new Browser().get("/transferinfo.html?c=b802");
		assertTrue(info, info.contains("挂牌, 价格 30600.00 元") && info.contains("transferconfirm.html?appsheetserialno=" + no + "&"));

		Browser lisi = loginAs("lisi", "pass5678");
		String confirm = lisi.get("/transferconfirm.html?appsheetserialno=" + no);
		assertTrue(confirm, confirm.contains("name=\"transferParam.transfershare\" value=\"3\""));
		assertTrue(lisi.get("/mall/transfer!doTransferprice.do?appsheetserialno=" + no).contains("\"newtransferprice\":\"30600.00\""));
		BigDecimal zhangsanBefore = available("10001"), lisiBefore = available("10002");
		// Buying a listed transfer by its serial number needs the buyer's trade password.
		assertTrue(lisi.post("/mall/transfer!dotransferDeal.do", "transferParam.id", "HB2-1", "transferParam.borrowid", "b802", "transferParam.transfershare", "3",
				"transferParam.appsheetserialno", no, "transferParam.tradepass", "234567").startsWith("[{success:true,msg:'购买成功!"));
		// The whole 30600 passes from buyer to seller, with no fee in this mode.
		assertEquals(zhangsanBefore.add(new BigDecimal(30600)), available("10001"));
		assertEquals(lisiBefore.subtract(new BigDecimal(30600)), available("10002"));
		// The seller's holding shrinks from 50000 to 20000.
		assertEquals("20000.00", store("select investamount from rds_bal_borrow where id = 'HB2-1'"));
		// The buyer's new holding has the id T plus the serial number, and debtstatus 8.
		assertEquals("30000.00", store("select investamount from rds_bal_borrow where id = ? and investor = '10002' and debtstatus = '8'", "T" + no));
		// Once a transfer is sold, buying it again is refused.
		assertEquals("[{success:false,msg:'该转让不存在或已成交'}]", lisi.post("/mall/transfer!dotransferDeal.do", "transferParam.transfershare", "3",
				"transferParam.appsheetserialno", no, "transferParam.tradepass", "234567"));
		// zhangsan has no transfer with serial number 1 to cancel.
		assertEquals("[{success:false,msg:'没有可撤销的转让'}]", zhangsan.post("/mall/transfer!cancelTransfer.do", "appsheetserialno", "1"));
	}

	@Test
	public void anAuctionIsPublishedCancelledAndBidFor() throws Exception {
		Browser lisi = loginAs("lisi", "pass5678");
		// lisi cancels transfer 1, which moves it to status 3 and takes its 80500.00 off the list.
		assertEquals("[{success:true,msg:'撤单成功!'}]", lisi.post("/mall/transfer!cancelTransfer.do", "appsheetserialno", "1"));
		assertEquals("3", store("select status from pif_borrow_transfer where appsheetserialno = 1"));
		assertFalse(new Browser().get("/transfer.html").contains("80500.00"));
		assertTrue(lisi.get("/bondtransfer.html?id=b802&onlyid=HB2-2").contains("持有本金 80000.00 元"));
		// Here the share is given as newtotal, the principal 40000, and the price slot 13 starts
		// empty.
		String[] form = { "paramTransfer.onlyid", "HB2-2", "paramTransfer.borrowid", "b802", "paramTransfer.borrowtitle", "光伏电站建设债",
				"paramTransfer.newtotal", "40000", "paramTransfer.publishlimit", "5", "paramTransfer.tradepass", "234567", "paramTransfer.reprice", "" };
		// A missing price is refused.
		assertEquals("[{success:false,msg:'请输入转让价格'}]", lisi.post("/mall/transfer!addTransfer.do", form));
		form[13] = "20000";
		String published = lisi.post("/mall/transfer!addTransfer.do", form);
		// The seller's fee is 20.00 on a starting price of 20000.
		assertTrue(published, published.contains("转让价格：20000,手续费20.00,下架日期："));
		// Cancelling by holding id works once; a second cancel finds nothing.
		assertEquals("[{success:true,msg:'撤单成功!'}]", lisi.post("/mall/judge!cancelTransfer.do", "onlyid", "HB2-2"));
		assertEquals("[{success:false,msg:'没有可撤销的转让'}]", lisi.post("/mall/judge!cancelTransfer.do", "onlyid", "HB2-2"));
		lisi.post("/mall/transfer!addTransfer.do", form);
		// The seller can't bid on his own transfer.
		assertEquals("[{success:false,msg:'不能购买自己转让的债权'}]", lisi.post("/mall/transfer!doDebttransfer.do", "transferParam.id", "HB2-2",
				"transferParam.tradepass", "234567", "transferParam.debtsum", "30000"));

		Browser zhangsan = loginAs("zhangsan", "pass1234");
		assertTrue(zhangsan.get("/transferconfirm.html?id=HB2-2").contains("起拍价 20000.00 元"));
		String[] bid = { "transferParam.id", "HB2-2", "transferParam.borrowid", "b802", "transferParam.tradepass", "123456", "transferParam.debtsum", "19000" };
		// A bid below the 20000 starting price is refused.
		assertEquals("[{success:false,msg:'出价不能低于起拍价'}]", zhangsan.post("/mall/transfer!doDebttransfer.do", bid));
		bid[7] = "25000";
		BigDecimal zhangsanBefore = available("10001"), lisiBefore = available("10002");
		// The buyer's fee on 25000 is 12.50.
		assertTrue(zhangsan.post("/mall/transfer!doDebttransfer.do", bid).contains("买入总金额：25000,预期收益：null,手续费12.50"));
		// the buyer pays his fee on top, the seller's fee of the base price is kept from the price
		assertEquals(zhangsanBefore.subtract(new BigDecimal("25012.50")), available("10001"));
		// The seller gets 25000 − 20.00 = 24980.00.
		assertEquals(lisiBefore.add(new BigDecimal("24980.00")), available("10002"));
		// Half of HB2-2's 80000 moved to a new holding of zhangsan with debtstatus 8.
		assertEquals("40000.00", store("select investamount from rds_bal_borrow where id = 'HB2-2'"));
		assertEquals("40000.00", store("select investamount from rds_bal_borrow where investor = '10001' and debtstatus = '8'"));
	}

	@Test
	public void tradeTimeAndRealNameAreAnswered() throws Exception {
		Browser zhangsan = loginAs("zhangsan", "pass1234");
		String time = zhangsan.get("/mall/judge!isDealTimeNow.do");
		// Only the shape of the answer is checked: flags that depend on the clock may be true or
		// false, and sysdate has 8 digits.
		assertTrue(time, time.matches("\\[\\{success:(true|false),sysdate:'\\d{8}',flagOn:false,isTradeOpen:(true|false),.*isOpenAccountTime:(true|false)\\}\\]"));
		assertEquals("[{result:true,message:'您将进入资料完善页面！'}]", zhangsan.get("/mall/judge!checkSafe.do"));
		// zhangsan passes the real-name check and wangwu does not.
		assertEquals("[{result:false,message:'您暂时还没有权限，请先实名认证！'}]", loginAs("wangwu", "pass9012").get("/mall/judge!checkSafe.do"));
	}
}
