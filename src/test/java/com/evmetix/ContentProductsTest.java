/*
 * Checks, through rendered pages, how products stored in the es tables are found by the ids in
 * their URIs, optionally restricted to a class named by class_id, and how the quotation pages read
 * the kesb nodes. The quotation tests show that one page request can leave a shared factory
 * pointed at another node, so a product quotation must select the node named in its k parameter.
 */
package com.evmetix;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The products of the es_* tables by the ids of their URIs, and the quotations of the
 * kesb nodes in each mode.
 */
public class ContentProductsTest extends WebTestBase {

	@Test
	public void theInvestPageOfAClassShowsItsFirstProductAndTwoOfItsList() throws Exception {
		// Class 5 shows its first product in full and two product links from its list, which
		// leaves out 康乐养老.
		String html = page("/a/invest_5.html");
		assertTrue(html, html.contains("<h2>浙江新能源股份有限公司</h2>"));
		assertTrue(html.contains("href=\"/x/productdetail_1_5.html\""));
		assertTrue(html.contains("<a href=\"/a/investdetail_1.html?class_id=5\">浙江新能源股份有限公司</a>"));
		assertTrue(html.contains("<a href=\"/a/investdetail_12.html?class_id=5\">浙江农业科技有限公司</a>"));
		assertFalse(html.contains("康乐养老"));
	}

	@Test
	public void anInvestDetailShowsTheProductOfItsUriInTheClassOfItsParameter() throws Exception {
		// Product 42 is shown only with class_id 5, which matches its class.
		String html = page("/a/investdetail_42.html?class_id=5");
		// the product types under parent category 1 only
		assertTrue(html, html.contains("<a href=\"/a/invest_5.html\">股权投资</a>"));
		assertFalse(html.contains("债权投资"));
		assertTrue(html.contains("<h2>康乐养老服务有限公司</h2>"));
		assertTrue(html.contains("法定代表人 何静"));
		// Without class_id the product types still render, but the product does not.
		String noClass = page("/a/investdetail_42.html");
		assertTrue(noClass.contains("股权投资"));
		assertFalse(noClass.contains("康乐养老"));
	}

	@Test
	public void aProductDetailListsTheLevelThreeAttributesOfEachGroup() throws Exception {
		// The first number is the product and the second the class; attributes are grouped under
		// their headings.
		String html = page("/x/productdetail_12_5.html");
		assertTrue(html, html.contains("<h2>有机茶业股权融资</h2>"));
		assertTrue(html.contains("<h3>企业信息</h3>\n<dl><dt>企业名称</dt><dd>浙江农业科技有限公司</dd><dt>所属行业</dt><dd>农业</dd>"));
		assertTrue(html.contains("<h3>融资信息</h3>\n<dl><dt>融资金额万元</dt><dd>200</dd><dt>每股价格元</dt><dd>1.8</dd>"));
	}

	@Test
	public void aStockDetailNeedsItsClass() throws Exception {
		String html = page("/x/stockdetail_1.html?class_id=5");
		assertTrue(html, html.contains("<h2>浙江新能源股份有限公司</h2>"));
		assertTrue(html.contains("每股 3.25 元"));
		// Without a class the detail block stays empty.
		assertTrue(page("/x/stockdetail_1.html").contains("<div class=\"stockdetail\"></div>"));
	}

	@Test
	public void eachQuotationModeReadsItsFunctionOnEveryNode() throws Exception {
		String basic = page("/quotation-1.html");
		assertTrue(basic, basic.contains("<th colspan=\"5\">浙江股权交易中心 20150320</th>"));
		assertTrue(basic.contains("<h3>KESBXinJiang</h3>"));
		// Product codes link to mode 5 with their node and code.
		assertTrue(basic.contains("<a href=\"/quotation-5.html?k=KESBAnHui&pc=600101\">600101</a></td><td>安徽茶业</td>"));
		String price = page("/quotation-2.html");
		// best buy 3.240 of two buys, the one sell 3.280, three price declarations
		assertTrue(price, price.contains("<td>浙江新能源</td><td>3.250</td><td>3.240</td><td>3.280</td><td>3</td>"));
		String intention = page("/quotation-3.html");
		assertTrue(intention, intention.contains("<td>600101</td><td>安徽茶业</td><td>卖</td><td>2.900</td><td>800</td>"));
		// Intention mode hides the contact names.
		assertFalse(intention.contains("赵女士"));
		String declare = page("/quotation-4.html");
		// Declare mode shows the buyer's name and phone, but not 王先生.
		assertTrue(declare.contains("<td>800001</td><td>浙江新能源</td><td>买</td><td>3.240</td><td>2000</td><td>赵女士 13900000002</td>"));
		assertFalse(declare.contains("王先生"));
		// An unknown mode asks to pick a quotation.
		assertTrue(page("/quotation-9.html").contains("请选择行情"));
	}

	@Test
	public void aProductQuotationIsReadOnTheNodeItNames() throws Exception {
		// the last quotation call leaves the factory on another node
		page("/quotation-1.html");
		String html = page("/quotation-5.html?k=KESBZheJiang&pc=800001");
		assertTrue(html, html.contains("<h2>浙江新能源 800001</h2>"));
		assertTrue(html.contains("浙江股权交易中心 20150320 最新价 3.250 涨跌 1.25% 成交量 12000 申报 4 笔"));
		assertTrue(page("/quotation-5.html?k=KESBAnHui&pc=600101").contains("安徽省股权托管交易中心"));
		// A code that is missing on the named node, or missing from the request, gives the
		// not-found text.
		assertTrue(page("/quotation-5.html?k=KESBAnHui&pc=800001").contains("未找到该产品"));
		assertTrue(page("/quotation-5.html?k=KESBAnHui").contains("未找到该产品"));
	}
}
