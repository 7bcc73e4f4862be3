/*
 * Shows the stock detail rows of one product. The product id is parsed from the request URL. The
 * class_id request parameter selects the table "es_t_product_<class_id>", which is queried through
 * the injected IProductAttrAppend.
 */
package com.evmetix.kdmall.mall.controller.widget.stock;

import com.evmetix.kdmall.mall.service.IProductAttrAppend;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class StockDetailWidget extends AbstractWidget{
	private IProductAttrAppend productAttrApped;
	@Override
	protected void display(Map<String, String> params) {
		//从url中截取product_Id的值
		Integer product_id = getProduct_Id(); 
		// 从请求参数中获取分类Id
		String class_id = ThreadContextHolder.getHttpRequest().getParameter("class_id");		
		// 查询该分类表
		String tableproduct = "es_t_product_" + class_id;		
		
		List productlist = null;

		//查询条件，分类Id拼入表名，只接受字母数字和下划线
		if (class_id != null && class_id.matches("\\w+")) {
			// The class-specific table is only queried when class_id consists of word characters;
			// otherwise productlist stays null.
			productlist = productAttrApped.listbysql("select * from " + tableproduct + " where product_id=" + product_id + "");
		}
		
		//存放数据
		this.putData("productlist", productlist);
		this.setPageName("stockdetail");
	}
	@Override
	protected void config(Map<String, String> params) {
		
	}
	
	public IProductAttrAppend getProductAttrApped() {
		return productAttrApped;
	}
	public void setProductAttrApped(IProductAttrAppend productAttrApped) {
		this.productAttrApped = productAttrApped;
	}

	private Integer getProduct_Id(){
		HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();
	
		String url = RequestUtil.getRequestUrl(httpRequest);	

		// If the URL does not match, paseProduct_Id returns null and Integer.valueOf throws
		// NumberFormatException.
		return Integer.valueOf(paseProduct_Id(url));
	}
		private static String paseProduct_Id(String url) {
			String pattern = "/(.*)stockdetail_(\\d+)(.*)";
			String value = null;
			Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
			Matcher m = p.matcher(url);
			// replaceAll swaps the match for the digits after "stockdetail_", e.g.
			// "/goods/stockdetail_42.html" gives "42"; the greedy prefix means the last such
			// marker wins.
			if (m.find()) {
				value = m.replaceAll("$2");
			}
			
			return value;
		}
}
