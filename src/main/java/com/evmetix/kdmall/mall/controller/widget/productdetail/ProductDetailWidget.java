/*
 * Fills the product detail page by reading the product id and the class id from a request URL of
 * the form "productdetail_<product>_<class>". IProductAttrAppend then supplies the product names,
 * the attribute groups of the class and, for each group, its level-3 attributes. Each group's name
 * and list are published under keys suffixed with its group_id, and the page is rendered with
 * "aopproductdetail".
 */
package com.evmetix.kdmall.mall.controller.widget.productdetail;

import com.evmetix.kdmall.mall.service.IProductAttrAppend;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * 产品详情Widget
 *
 */
public class ProductDetailWidget extends AbstractWidget {

	/**
	 * Supplied through setProductAttrApped and must be set before display runs.
	 */
	private IProductAttrAppend productAttrApped;
	
	@Override
	protected void display(Map<String, String> params) {

		// Both ids come from the same URL. If the URL lacks the pattern, getProduct_Id throws from
		// Integer.valueOf(null).
		Integer product_id = getProduct_Id();
		String class_id = getClass_Id();
		
		List proNamelist =productAttrApped.listbycarid(class_id, product_id+"");
		
		putData("proName",proNamelist);
		
		// Each group row supplies the group_id and group_name used below.
		List<Map> group = productAttrApped.listGroup(class_id);
		
		Map<String,String> attrParams = new HashMap<String,String>();
		attrParams.put("class_id", class_id);
		attrParams.put("product_id", product_id+"");
		attrParams.put("level", "3");
//		指标和指标值
		
		for(Map m:group){
		// attrParams is reused across groups, and only "group" changes on each pass.
		attrParams.put("group",m.get("group_id")+"");

		List<Map> aopprolist = productAttrApped.searchForList(attrParams);
		// Example: group_id 7 gives the keys "aopprolist7" and "aopgroup7", which the template
		// looks up group by group.
		String listKey = "aopprolist"+m.get("group_id");
		String groupKey = "aopgroup"+m.get("group_id");
		putData(groupKey, m.get("group_name"));
		
		putData(listKey,aopprolist);
		
		}

		this.setPageName("aopproductdetail");
		
	}

	@Override
	protected void config(Map<String, String> params) {

	}
	
	private Integer getProduct_Id(){
		HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();
		String url = RequestUtil.getRequestUrl(httpRequest);
		return Integer.valueOf(paseProduct_Id(url));
	}
	
	private static String paseProduct_Id(String url){
		String pattern = "/(.*)productdetail_(\\d+)_(\\d+)(.*)";
		String value = null;
//		CASE_INSENSITIVE  不区分大小写
//		DOTALL    . 可匹配换行符
		Pattern p = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher m = p.matcher(url);
		if (m.find()) {
			// replaceAll swaps the whole match for group 2, the product id, so
			// "/shop/productdetail_15_3.html" yields "15". The greedy (.*) makes the last
			// "productdetail_" in the URL win, and null is returned when nothing matches.
			value = m.replaceAll("$2");
		}
		return value;
	}
	
	private  String getClass_Id(){
		HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();
		String url = RequestUtil.getRequestUrl(httpRequest);
		return paseClass_Id(url);
	}
	
	
	
	private String paseClass_Id(String url){
		String pattern = "/(.*)productdetail_(\\d+)_(\\d+)(.*)";
		String value = null;
//		CASE_INSENSITIVE  不区分大小写
//		DOTALL    . 可匹配换行符
		Pattern p = Pattern.compile(pattern,Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher m = p.matcher(url);
		if (m.find()) {
			// Same pattern, keeping group 3, the class id: the example URL yields "3". A null
			// result on no match goes unchecked to the attribute service.
			value = m.replaceAll("$3");
		}
		return value;
	}

	public IProductAttrAppend getProductAttrApped() {
		return productAttrApped;
	}

	public void setProductAttrApped(IProductAttrAppend productAttrApped) {
		this.productAttrApped = productAttrApped;
	}
	
}
