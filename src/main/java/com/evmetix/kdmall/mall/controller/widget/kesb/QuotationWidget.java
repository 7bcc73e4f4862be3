/*
 * Chooses one of five market pages from the number after "quotation-" in the request URL and fills
 * it with backend data. Cases 1 to 4 share getQuotation, differ only in page name and function
 * code, and query four fixed KESB names in turn. Case 5 loads one product's detail from the "k"
 * and "pc" request parameters, and any other number shows a default page.
 */
package com.evmetix.kdmall.mall.controller.widget.kesb;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbManager;
import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class QuotationWidget extends AbstractWidget {

	@Override
	protected void config(Map<String, String> params) {
		
	}

	@Override
	protected void display(Map<String, String> params) {
		// Example: a path "/quotation-3-1.html" yields 3, which selects the intention-declare page
		// with code "802035".
		Integer quotationType = getQuotationId();
		String pageName;
		String funcCode;
		switch(quotationType){
			case 1:
				pageName = "KesbBasicQuotation";
				funcCode = "802033";
				getQuotation(pageName, funcCode);
				break;
			case 2:
				pageName = "KesbPriceQuotation";
				funcCode = "802032";
				getQuotation(pageName, funcCode);
				break;
			case 3:
				pageName = "KesbIntentionDeclare";
				funcCode = "802035";
				getQuotation(pageName, funcCode);
				break;
			case 4:
				pageName = "KesbPriceDeclare";
				funcCode = "802034";
				getQuotation(pageName, funcCode);
				break;
			case 5:
				pageName = "KesbProductDetail";
				String kesb = ThreadContextHolder.getHttpRequest().getParameter("k");
				String productCode = ThreadContextHolder.getHttpRequest().getParameter("pc");
				getProductDetail(pageName, kesb, productCode);
				break;
			default:
				setPageName("KesbWidgetDefault");
				break;
		}
	}
	
	private void getQuotation(String pageName, String funcCode) {
		setPageName(pageName);
		KesbManager kesbMng = new KesbManager();
		List<String> kesbList = new ArrayList<String>();
		kesbList.add("KESBZheJiang");
		kesbList.add("KESBAnHui");
		kesbList.add("KESBJiangSu");
		kesbList.add("KESBXinJiang");
		List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
		// Each entry records its zero-based slot as a string, "0" through "3", in list order.
		int position = 0;
		for(String kesb : kesbList){
			List<Map> resultElement = kesbMng.getKesbBexData(kesb, funcCode);
			Map<String, Object> entry = new LinkedHashMap<String, Object>();
			// A null or empty response leaves the "result" key out entirely, while the entry still
			// appears with its name and position.
			if(resultElement != null && resultElement.size() > 0){
				entry.put("result", resultElement);
			}
			entry.put("kesb", kesb);
			entry.put("position", String.valueOf(position));
			position++;
			resultList.add(entry);
		}
		putData("results", resultList);
	}
	
	private void getProductDetail(String pageName, String kesb, String productCode){
		setPageName(pageName);
		KesbManager kesbMng = new KesbManager();
		Map productDetail = null;
		// Both parameters must be non-empty; otherwise no lookup is made and "productDetail" is
		// never set.
		if(productCode != null && !productCode.equals("") && kesb !=null && !kesb.equals("")){
			productDetail = kesbMng.getProductionDetail(kesb, productCode);
		}
		if(productDetail != null && !productDetail.isEmpty()){
			putData("productDetail", productDetail);
		}
	}
	
	private Integer getQuotationId(){
		HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();
        String url = RequestUtil.getRequestUrl(httpRequest);
        String quotationId = paseQuotationId(url);
		return Integer.valueOf(quotationId);
	}
	
	private static String paseQuotationId(String url) {
		//key值：第2组表示quotation-300-1.html的300
		String pattern = "/(.*)quotation-(\\d+)(.*)";
		String value = null;
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
		Matcher m = p.matcher(url);
		if (m.find()) {
			value = m.replaceAll("$2");
		}
		return value;
	}
}
