/*
 * Shows the first rows of a per-class product table on the company investment list page. The class
 * id is parsed from an invest_<digits> segment of the request URL and becomes the table suffix.
 * The rows and the class id are then handed to the page.
 */
package com.evmetix.kdmall.mall.controller.widget.invest;

import com.evmetix.kdmall.mall.service.impl.ProductAttrApped;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * Lists the first two rows of es_t_product_<class_id>, with class_id read from an "invest_<digits>"
 * URL.
 */
public class InvestListCompanyWidget extends AbstractWidget {
	private ProductAttrApped productAttrApped;

	@Override
	protected void display(Map<String, String> params) {
		Integer class_id = getClass_Id();
		String tableproduct = "es_t_product_" + class_id;
		// Limit 0,2 skips no rows and returns at most two; with no order clause, which two come
		// back is left to the database.
		List<Map> productlist = productAttrApped
				.listbysql("select * from " + tableproduct + " Limit 0,2");
		if (productlist != null && productlist.size() > 0) {
			this.putData("productlist", productlist);
		}
		// class_id is put even when no rows were found, while productlist is then left unset.
		this.putData("class_id", class_id);
		this.setPageName("InvestListCompany");

	}

	@Override
	protected void config(Map<String, String> params) {

	}

	private Integer getClass_Id() {
		HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();
		String url = RequestUtil.getRequestUrl(httpRequest);
		// Because the id passes through Integer.valueOf, the table suffix is plain digits; a URL
		// without invest_ plus digits makes this throw NumberFormatException.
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
		if (m.find()) {
			value = m.replaceAll("$2");
		}
		return value;
	}

	public ProductAttrApped getProductAttrApped() {
		return productAttrApped;
	}

	public void setProductAttrApped(ProductAttrApped productAttrApped) {
		this.productAttrApped = productAttrApped;
	}

}
