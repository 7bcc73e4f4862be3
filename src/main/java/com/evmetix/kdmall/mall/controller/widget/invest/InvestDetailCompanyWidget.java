/*
 * Builds the data for the company investment detail page. It fetches a paged list of product types
 * through the core service entry, then reads rows of a per-class product table that match one
 * product. The product id comes from the request URL and the class id from the class_id parameter;
 * together they give the query's table name and filter. The results reach the page through putData
 * before the page name is set.
 */
package com.evmetix.kdmall.mall.controller.widget.invest;

import com.evmetix.kdmall.mall.service.IGoodsManager;
import com.evmetix.kdmall.mall.service.IProductAttrAppend;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.IEntry;
import com.websuites.core.context.SpringContextHelper;
import com.websuites.core.request.XMLBex;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders a company investment detail page: product types under parent category 1, plus the row of
 * es_t_product_<class_id> whose product_id comes from the URL.
 */
public class InvestDetailCompanyWidget extends AbstractWidget {
	private IGoodsManager goodsManager;
	private IProductAttrAppend productAttrApped;

	@Override
	protected void display(Map<String, String> params) {

		// The bean named core runs the named procedure with the map below as input; page 1 with
		// size 10 caps the type list at ten entries.
		IEntry entry = (IEntry) SpringContextHelper.getBean("core");
		XMLBex xmlBex = new XMLBex();
		String bexname = "f_get_all_product_type_by_parent_id";
		HashMap mapParam = new HashMap();
		mapParam.put("PARENTCATEGORY", "1");
		mapParam.put("pageSize", "10");
		mapParam.put("pageNumber", "1");

		xmlBex.putBex(bexname);
		xmlBex.addMap(mapParam);
		IResult result = entry.doBex(null, null, xmlBex);

		List<Map> rs = (List<Map>) result.getResult();
		this.putData("rs", rs);
		Integer product_id = getProduct_Id();
		HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		String class_id = request.getParameter("class_id");
		String tableproduct = "es_t_product_" + class_id;
		List goodslist = null;
		// the table name is built from the request, so only numeric class ids are queried
		if (class_id != null && class_id.matches("\\d+")) {
			goodslist = productAttrApped
					.listbysql("select * from " + tableproduct + " where product_id =" + product_id + " ");
		}
		// goodslist is set only when rows came back, so the page gets no goodslist key when
		// class_id is missing, non-numeric or matches nothing.
		if (goodslist != null && goodslist.size() > 0) {
			this.putData("goodslist", goodslist);

		}

		this.setPageName("InvestDetailCompany");

	}

	@Override
	protected void config(Map<String, String> params) {

	}

	public IGoodsManager getGoodsManager() {
		return goodsManager;
	}

	public void setGoodsManager(IGoodsManager goodsManager) {
		this.goodsManager = goodsManager;
	}

	public IProductAttrAppend getProductAttrApped() {
		return productAttrApped;
	}

	public void setProductAttrApped(IProductAttrAppend productAttrApped) {
		this.productAttrApped = productAttrApped;
	}

	private Integer getProduct_Id() {
		HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();
		String url = RequestUtil.getRequestUrl(httpRequest);
		// Integer.valueOf throws NumberFormatException when the parser returns null or more digits
		// than an int holds, so the URL must contain investdetail_ followed by a number.
		return Integer.valueOf(paseProduct_Id(url));
	}

	/**
	 * Extracts the number following "investdetail_" in the URL.
	 * 
	 * @param url
	 * @return the number, or null if the URL does not contain it
	 */
	private static String paseProduct_Id(String url) {
		String pattern = "/(.*)investdetail_(\\d+)(.*)";

		String value = null;
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		Matcher m = p.matcher(url);
		if (m.find()) {
			// replaceAll swaps the whole match, from the first slash to the end of the string, for
			// group 2; the greedy first group lets the last investdetail_ win, so
			// "/shop/InvestDetail_12.html" becomes "12".
			value = m.replaceAll("$2");
		}
		return value;
	}
}
