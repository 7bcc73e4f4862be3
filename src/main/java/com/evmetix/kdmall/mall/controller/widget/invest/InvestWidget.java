/*
 * Shows the product with the lowest product_id from a per-class product table on the company
 * investment page. The class id comes from an invest_<digits> segment of the request URL, names
 * the table, and is passed to the page along with the matching rows.
 */
package com.evmetix.kdmall.mall.controller.widget.invest;

import com.evmetix.kdmall.mall.service.IProductAttrAppend;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Shows the row with the smallest product_id from es_t_product_<class_id>.
 */
public class InvestWidget extends AbstractWidget {
	private IProductAttrAppend productAttrApped;

	@Override
	protected void display(Map<String, String> params) {
		Integer class_id = getClass_Id();
		String tableproduct = "es_t_product_" + class_id;
		// The subquery picks the smallest product_id, and every row sharing that id is returned;
		// an empty table yields no rows because min gives null.
		List<Map> product = productAttrApped
				.listbysql("select * from " + tableproduct + " where product_id=(select min(product_id) from "
						+ tableproduct + ")");
		// product stays unset when nothing matched, but class_id is put either way.
		if (product != null && product.size() > 0) {
			this.putData("product", product);
		}
		this.putData("class_id", class_id);
		this.setPageName("InvestCompany");

	}

	public IProductAttrAppend getProductAttrApped() {
		return productAttrApped;
	}

	public void setProductAttrApped(IProductAttrAppend productAttrApped) {
		this.productAttrApped = productAttrApped;
	}

	@Override
	protected void config(Map<String, String> params) {

	}

	private Integer getClass_Id() {
		HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();
		String url = RequestUtil.getRequestUrl(httpRequest);
		return Integer.valueOf(paseClass_Id(url));
	}

	/**
	 * Extracts the number following "invest_" in the URL.
	 * 
	 * @param url
	 * @return the number, or null if the URL does not contain it
	 */
	private static String paseClass_Id(String url) {
		String pattern = "/(.*)invest_(\\d+)(.*)";

		String value = null;
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE + Pattern.DOTALL);
		Matcher m = p.matcher(url);
		// For "/c/invest_3/list" the match covers the whole string, so replaceAll leaves just "3".
		if (m.find()) {
			value = m.replaceAll("$2");
		}
		return value;
	}
}
