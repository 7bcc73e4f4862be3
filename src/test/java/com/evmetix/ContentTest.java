/*
 * Checks the public content pages, among them the finance page, the repayment calculator, news and
 * notices, help articles, companies, bond applications and city lookups, by requesting them and
 * matching fragments of the returned text. Some checks change shared state: a view count goes up
 * on each read, and the finance test lowers the static cache time and makes an investment before
 * reading the page again.
 */
package com.evmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmetix.kop.framework.context.KopSetting;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The finance page, the interest calculator, news and notices, the help articles, the
 * companies, the bond applications and the dictionaries, through their pages and actions.
 */
public class ContentTest extends WebTestBase {

	@Test
	public void theFinancePageShowsProjectsWithPlacesAndProgressAdvertsTotalsAndPartners() throws Exception {
		String html = page("/finance.html");
		// 300000 of 800000 raised, province/city/industry keys turned into their names
		assertTrue(html, html.contains("有机茶园</a> 安徽 合肥 农业 目标 800000.00 元, 已筹 300000.00 元, 进度 37.5%"));
		// warming up: 50 of 200 planned views
		assertTrue(html.contains("社区养老中心</a> 浙江 宁波 养老 关注 50/200, 进度 25%"));
		assertTrue(html.contains("在线教育平台</a> 江苏 南京 教育"));
		assertTrue(html.contains("href=\"/getmore.html?type=notice\">通知公告"));
		assertTrue(html.contains("href=\"/calculator.html\""));
		// publisher adverts, the raised total plus the base of 1000000, one guide article each
		assertTrue(html.contains("发布项目找资金"));
		// The 5500000.00 shown is 4500000 raised plus the base of 1000000.
		assertTrue(html.contains("累计融资 5500000.00 元, 57 人次投资, 4 个项目"));
		assertTrue(html.contains("安全保障: 资金由银行存管"));
		assertTrue(html.contains("实名认证: 实名认证指南"));
		assertTrue(html.contains("<img src=\"/statics/logo/bank.png\" alt=\"合作银行\" />"));
		// an investment shows once the cached lists have expired (here after a second)
		KopSetting.cacheTime = 1;
		// 2 units add 20000: 320000 of 800000 is 40%.
		loginAs("zhangsan", "pass1234").post("/mall/dealProject!DealOrder.do", "project_id", "2", "cust_id", "10002", "dealtype", "10001",
				"crowfundingtype", "1", "investtype", "3", "applicationamount", "2", "dealpassword", "123456");
		// Waits out the 1-second cache, so the next read is not served the old list.
		Thread.sleep(1000);
		assertTrue(page("/finance.html").contains("有机茶园</a> 安徽 合肥 农业 目标 800000.00 元, 已筹 320000.00 元, 进度 40%"));
	}

	@Test
	public void theCalculatorPlansEachModeAndShowsNothingForMissingInput() throws Exception {
		String plan = page("/calculator.html?investamount=10000&annualrate=12&deadline=3&deadlineunit=M&paymentmode=3&startdate=2015-01-31");
		// Mode 3 repays equal principal: 10000 / 3 = 3333.33 with the remainder 3333.34 last, and
		// 1% a month on what is left gives 100 + 66.67 + 33.33 = 200.00.
		assertTrue(plan, plan.contains("<td>合计</td><td>2015-04-30</td><td>10000.00</td><td>200.00</td><td>10200.00</td>"));
		// Starting on January 31, each due date falls on the month's last day: 2015-02-28, then
		// 2015-04-30.
		assertTrue(plan.contains("<td>1</td><td>2015-02-28</td><td>3333.33</td><td>100.00</td><td>3433.33</td>"));
		assertTrue(plan.contains("<td>3</td><td>2015-04-30</td><td>3333.34</td><td>33.33</td><td>3366.67</td>"));
		// Mode 2 pays 100.00 of interest each month and the principal at the end.
		String monthly = page("/calculator.html?investamount=10000&annualrate=12&deadline=3&deadlineunit=M&paymentmode=2&startdate=2015-01-31");
		assertTrue(monthly.contains("<td>1</td><td>2015-02-28</td><td>0.00</td><td>100.00</td><td>100.00</td>"));
		assertTrue(monthly.contains("<td>3</td><td>2015-04-30</td><td>10000.00</td><td>100.00</td><td>10100.00</td>"));
		String days = page("/calculator.html?investamount=10000&annualrate=12&deadline=90&deadlineunit=D&paymentmode=2&startdate=2015-01-31");
		// A 90-day term is paid in one period on 2015-05-01: 10000 × 12% × 90 / 365 = 295.89.
		assertTrue(days.contains("<td>1</td><td>2015-05-01</td><td>10000.00</td><td>295.89</td><td>10295.89</td>"));
		assertFalse(days.contains("<td>2</td>"));
		// With an empty term the page has no plan.
		assertFalse(page("/calculator.html?investamount=10000&annualrate=12&deadline=").contains("repayplan"));
	}

	@Test
	public void newsAndNoticesAreListedByCategoryPagedAndShown() throws Exception {
		String news = page("/infomation.html?cat_id=news");
		assertTrue(news, news.contains("<a href=\"/newsdetail.html?article_id=1\">平台累计融资突破一千万元</a>"));
		// News has 2 entries on one page, and notices are excluded.
		assertTrue(news.contains("共 2 条, 第 1/1 页"));
		assertFalse(news.contains("系统升级维护通知"));
		String notices = page("/infomation.html?cat_id=notice&type=notice");
		assertTrue(notices.contains("<a href=\"/noticedetail.html?article_id=4\">系统升级维护通知</a>"));
		String all = page("/infomation.html?pageNumber=2");
		// With no category all 17 articles fill 2 pages.
		assertTrue(all, all.contains("共 17 条, 第 2/2 页"));
		assertTrue(all.contains("上一页"));
		String detail = page("/newsdetail.html?article_id=1");
		// the file server placeholder of the content becomes the configured address
		assertTrue(detail, detail.contains("<h2>平台累计融资突破一千万元</h2>"));
		assertTrue(detail.contains("<img src=\"/statics/news/1.jpg\" />"));
		assertTrue(page("/noticedetail.html?article_id=3").contains("<h2>关于春节期间暂停提现的公告</h2>"));
		assertTrue(page("/noticedetail.html?article_id=99").contains("未找到此内容！"));
	}

	@Test
	public void readingAnArticleCountsAViewAndKeepsTheFirstAttachment() throws Exception {
		String first = page("/getmorearticlelook.html?type=news&article_id=1");
		// Takes the current count first, because earlier reads may already have raised it.
		int views = views(first);
		String again = page("/getmorearticlelook.html?type=news&article_id=1");
		assertEquals(views + 1, views(again));
		assertTrue(again, again.contains("<a href=\"/statics/news/1.jpg\">附件</a>"));
		// The list page shows the same new count.
		assertTrue(page("/getmore.html?type=news").contains("阅读 " + (views + 1)));
		// the second look only reads
		String look2 = page("/getmorearticlelook2.html?type=news&article_id=1");
		assertEquals(views + 1, views(look2));
		assertTrue(look2.contains("平台累计融资突破一千万元"));
	}

	@Test
	public void anUnknownArticleShowsItsPageWithoutContent() throws Exception {
		String look = page("/getmorearticlelook.html?type=news&article_id=99");
		// An unknown article still renders, with empty content and a back link.
		assertTrue(look, look.contains("<div class=\"content\"></div>") && look.contains("getmore.html?type=news\">返回</a>"));
	}

	/**
	 * Fails the test when the page has no view count.
	 */
	private static int views(String html) {
		Matcher m = Pattern.compile("阅读 (\\d+)").matcher(html);
		assertTrue(html, m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void helpPagesListACategoryOrEveryBlockAndTheTopInvestorsMasked() throws Exception {
		String about = page("/getmore.html");
		assertTrue(about, about.contains("<h2>关于我们</h2>"));
		assertTrue(about.contains("平台简介"));
		String help = page("/getmore2.html?type=help");
		assertTrue(help, help.contains("<h2>帮助中心</h2>"));
		assertTrue(help.contains("<div><p>登录后在项目页点击投资。</p></div>"));
		assertTrue(help.contains("共 1 条, 第 1/1 页"));
		String blocks = page("/getmore2.html");
		assertTrue(blocks, blocks.contains("<ul class=\"rule\"><li><a href=\"/getmorearticlelook2.html?type=rule&article_id=6\">项目发布规则</a>"));
		assertTrue(blocks.contains("<ul class=\"notice\"><li>"));
		// The top investors show only their first character, followed by two asterisks, and their
		// amounts.
		assertTrue(blocks.contains("<ol class=\"investtop\"><li>张** 125000.00 元</li><li>李** 80000.00 元</li><li>郑** 75000.00 元</li></ol>"));
	}

	@Test
	public void companiesAreSearchedByEveryFilterAndShownWithTheirPages() throws Exception {
		String all = page("/company.html");
		assertTrue(all, all.contains("共 3 家, 第 1/1 页"));
		// the recommended ones ignore the filters
		assertTrue(all.contains("<ul class=\"recommend\"><li><a href=\"/companydetail.html?fundcode=600101&customerno=20003\">"));
		String byName = page("/company.html?key=" + enc("浙江"));
		assertTrue(byName.contains("共 2 家"));
		String board = page("/company.html?comtype=" + enc("交易性挂牌"));
		assertTrue(board.contains("共 1 家"));
		assertTrue(board.contains("<option selected>交易性挂牌</option>"));
		// Region is repeated for each province, and asset gives a lower bound of 1000 with ∞ as no
		// upper bound.
		String ranges = page("/company.html?industry=" + enc("农业") + "&region=" + enc("安徽") + "&region=" + enc("浙江")
				+ "&asset=1000&asset=" + enc("∞"));
		assertTrue(ranges, ranges.contains("共 1 家"));
		assertTrue(ranges.contains("安徽茶业股份有限公司</a> 600101"));
		String detail = page("/companydetail.html?fundcode=800001&customerno=20001");
		// The shareholder's percentage of the 5000 total shares: 3000 / 5000 = 60.00%.
		assertTrue(detail, detail.contains("<li>陈建国 3000.00 万股 60.00%</li>"));
		assertTrue(detail.contains("总股本 5000.00 万股, 股东 2 名"));
		assertTrue(detail.contains("推荐机构 浙商证券"));
		assertTrue(detail.contains("<li>林芳 财务总监 注册会计师</li>"));
		assertTrue(detail.contains("/statics/company/20001/licence.jpg"));
		assertTrue(detail.contains("/statics/company/20001/plant.jpg"));
	}

	@Test
	public void anUnknownCompanyShowsItsPageWithoutTheListingAndTheSponsor() throws Exception {
		String detail = page("/companydetail.html?fundcode=999999&customerno=20001");
		// With an unknown fund code the sponsor stays blank, but the team still shows.
		assertTrue(detail, detail.contains("<p class=\"sponsor\">推荐机构  </p>") && detail.contains("<li>林芳 财务总监 注册会计师</li>"));
	}

	@Test
	public void bondApplicationsAreSearchedAndShownWithTheirCompany() throws Exception {
		String all = page("/bondinfo.html");
		assertTrue(all, all.contains("共 2 条"));
		String found = page("/bondinfo.html?key=" + enc("安徽"));
		assertTrue(found.contains("共 1 条"));
		assertTrue(found.contains("<a href=\"/bondinfodetail.html?applyid=2\">2015年私募债</a>"));
		// the search box's placeholder counts as no search
		assertTrue(page("/bondinfo.html?key=" + enc("请输入企业名称")).contains("共 2 条"));
		String detail = page("/bondinfodetail.html?applyid=1");
		assertTrue(detail, detail.contains("<h2>浙江新能源股份有限公司</h2>"));
		assertTrue(detail.contains("<dt>发行规模</dt><dd>3000万元</dd>"));
		assertTrue(detail.contains("800001 浙江新能源股份有限公司 新能源 浙江"));
		String noFund = page("/bondinfodetail.html?applyid=2");
		// Application 2 has no linked company, so its heading is empty while its own fields still
		// show.
		assertTrue(noFund.contains("<h2></h2>"));
		assertTrue(noFund.contains("<dt>发行规模</dt><dd>1000万元</dd>"));
	}

	@Test
	public void theCitiesOfAProvinceAreAnsweredAndAMissingProvinceIsRefused() throws Exception {
		String cities = page("/mall/projectDict!getCitiesByProvince.do?ref_key=33");
		// Province key 33 gives its cities only.
		assertTrue(cities, cities.contains("\"result\":\"1\""));
		assertTrue(cities.contains("\"dict_value\":\"杭州\""));
		assertTrue(cities.contains("\"dict_value\":\"宁波\""));
		assertFalse(cities.contains("合肥"));
		// A missing ref_key answers with result 0 and a message.
		assertEquals("{\"result\":0,\"message\":\"can not get value of [ref_key]\"}",
				page("/mall/projectDict!getCitiesByProvince.do").trim());
	}

	/**
	 * Encodes the text as UTF-8 for the query strings.
	 */
	private static String enc(String s) throws Exception {
		return java.net.URLEncoder.encode(s, "UTF-8");
	}
}
