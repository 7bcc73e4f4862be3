/*
 * Builds a filtered, paged company listing page from request parameters for name, board, industry,
 * region, licence type and three min/max ranges. They are turned into one filter map, echoed back
 * to the page where set, and sent with page size 6 to the fundshow service. A second call to the
 * same service blanks every filter and sends special_recommendation "0" to fetch four recommended
 * rows. The row_count of the first result's first row drives totalCount and totalPage, and the
 * page name is set last.
 */
package com.evmetix.kdmall.mall.controller.widget.sxqy;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class companyInfoChannel extends AbstractWidget{
	
	private static final String GET_MALL_FUNDSHOW_OTCP = "f_get_mall_fundshow_info";
	
	
	@Override
	protected void config(Map<String, String> config) {
	}

	@Override
	protected void display(Map<String, String> params) {
		
		
		// The key parameter carries the search text; fundcode stays empty, so only the name is
		// used as a filter.
		String fundname=ThreadContextHolder.getHttpRequest().getParameter("key");
		String fundcode = "";
		
		HashMap filterParam = new HashMap();
		HashMap recommendParam = new HashMap();
		
		// The equals call is made on the literal, so a null key is handled; a key equal to the
		// fixed prompt string counts as no search, and nothing is echoed to the page.
		if("输入企业名称或企业代码".equals(fundname)||fundname==null){
			filterParam.put("fundname", "");
			filterParam.put("fundcode", "");
		}else{
			putData("fundname", fundname);
			filterParam.put("fundname", fundname);
			filterParam.put("fundcode", fundcode);
		}
		
		
		//所属板块
		
		String[] comtype=ThreadContextHolder.getHttpRequest().getParameterValues("comtype");
		// Only a single board value is translated: the three board labels become "0", "1" and "2"
		// (for example 登记托管 becomes "1"). Any other single value is sent unchanged and not echoed,
		// and several values or none send an empty filter.
		if(null!=comtype){
			if(comtype.length==1){
				String comtypeValue=getToString(comtype);
				if(comtypeValue.equals("展示性挂牌")){
					putData("sx_comtype", comtypeValue);
					comtypeValue="0";
				}
				if(comtypeValue.equals("登记托管")){
					putData("sx_comtype", comtypeValue);
					comtypeValue="1";
				}
				if(comtypeValue.equals("交易性挂牌")){
					putData("sx_comtype", comtypeValue);
					comtypeValue="2";
				}
				filterParam.put("sx_comtype", comtypeValue);
				
			}
			else{
			filterParam.put("sx_comtype", "");
			}
		}else{
			filterParam.put("sx_comtype", "");
		}
		
		
		
		//行业
		String[] industry=ThreadContextHolder.getHttpRequest().getParameterValues("industry");
		
		
		
		// Multi-select filters are joined with commas by getToString, so industry=a&industry=b is
		// both sent and echoed as "a,b".
		if(null!=industry){
			String industryValue=getToString(industry);
			putData("industry", industryValue);
			filterParam.put("industry", industryValue);
		}
		else{
		filterParam.put("industry", "");
		}
		
		
		//区域
		
		String[] region=ThreadContextHolder.getHttpRequest().getParameterValues("region");
		if(null!=region){
			String regionValue=getToString(region);
			putData("region", regionValue);
			filterParam.put("region", regionValue);
		}
		else{
		filterParam.put("region", "");
		}
		 
		
		//持牌类别
		
		String[] havingtype=ThreadContextHolder.getHttpRequest().getParameterValues("havingtype");
		if(null!=havingtype){
			String havingtypeValue=getToString(havingtype);
			putData("havingtype", havingtypeValue);
			filterParam.put("havingtype", havingtypeValue);
		}
		else{
		filterParam.put("havingtype", "");
		}
		
		//注册资金 
		
		String[] asset=ThreadContextHolder.getHttpRequest().getParameterValues("asset");
		String registeredcptlmin="";
		String registeredcptlmax="";
		
		// The range arrives as two values, lower then upper. An upper bound of ∞ is sent as an
		// empty string, the same value used when the parameter is absent; for example
		// asset=100&asset=∞ gives min "100" and max "".
		if(null!=asset){
			
			
			registeredcptlmin=asset[0];
			if(asset[1].equals("∞")){
				registeredcptlmax="";
			}
			else{
			registeredcptlmax =asset[1];
			}
			putData("registeredcptlmin", registeredcptlmin);
			putData("registeredcptlmax", registeredcptlmax);
			
			filterParam.put("registeredcptlmin", registeredcptlmin);
			filterParam.put("registeredcptlmax", registeredcptlmax);
		}
		else{
		filterParam.put("registeredcptlmin", registeredcptlmin);
		filterParam.put("registeredcptlmax", registeredcptlmax);
		}
		
		//营业收入
		String[] revenue=ThreadContextHolder.getHttpRequest().getParameterValues("revenue");
		String totalincomemin="";
		String totalincomemax="";
		
		// Same min/max handling as the capital range above, including the ∞ upper bound.
		if(null!=revenue){
			
			
			totalincomemin=revenue[0];
			if(revenue[1].equals("∞")){
				totalincomemax="";
			}
			else{
			totalincomemax =revenue[1];
			}
			putData("totalincomemin", totalincomemin);
			putData("totalincomemax", totalincomemax);
			
			filterParam.put("totalincomemin", totalincomemin);
			filterParam.put("totalincomemax", totalincomemax);
		}
		else{
		filterParam.put("totalincomemin", totalincomemin);
		filterParam.put("totalincomemax", totalincomemax);
		}
		
		
		//营业利润
		String[] profit=ThreadContextHolder.getHttpRequest().getParameterValues("profit");
		String totalnetmarginmin="";
		String totalnetmarginmax="";
		
		if(null!=profit){
			totalnetmarginmin=profit[0];
			if(profit[1].equals("∞")){
				totalnetmarginmax="";
			}
			else{
			totalnetmarginmax =profit[1];
			}
			putData("totalnetmarginmin", totalnetmarginmin);
			putData("totalnetmarginmax", totalnetmarginmax);
			filterParam.put("totalnetmarginmin", totalnetmarginmin);
			filterParam.put("totalnetmarginmax", totalnetmarginmax);
		}
		else{
		filterParam.put("totalnetmarginmin", totalnetmarginmin);
		filterParam.put("totalnetmarginmax", totalnetmarginmax);
		}
		
		
		
	
		// The main query sends an empty special_recommendation, while the recommendation query
		// below sends "0".
		filterParam.put("special_recommendation", "");
		
		String pageNumber =ThreadContextHolder.getHttpRequest().getParameter("pageNumber");
		// An absent or empty pageNumber falls back to the first page; the value is passed on as
		// the raw string.
		if (pageNumber == null||pageNumber.equals("")){ pageNumber = "1";}					
		filterParam.put("pageNumber", pageNumber);
		// Page size 6 here matches the divisor used for totalPage below.
		filterParam.put("pageSize", "6");
		List<Map> bondsList = doBex(GET_MALL_FUNDSHOW_OTCP, filterParam);
		
		Integer totalCount = 0;
		// The total comes from the row_count column of the first returned row; a null or empty
		// result leaves it at 0.
		if(bondsList!=null&&!bondsList.isEmpty())
		{	Map map = bondsList.get(0);
		totalCount = Integer.valueOf(map.get("row_count").toString());
		
		}
		
		
		// The recommendation query ignores every request filter and asks for page 1 of 4 rows; it
		// runs even when the main query returned nothing.
		String special_recommendation = "0";
		recommendParam.put("fundname", "");
		recommendParam.put("fundcode", "");
		recommendParam.put("sx_comtype", "");
		recommendParam.put("region", "");
		recommendParam.put("industry", "");
		recommendParam.put("havingtype", "");
		recommendParam.put("registeredcptlmin", "");
		recommendParam.put("registeredcptlmax", "");
		recommendParam.put("totalincomemin", "");
		recommendParam.put("totalincomemax", "");
		recommendParam.put("totalnetmarginmin", "");
		recommendParam.put("totalnetmarginmax", "");
		
		recommendParam.put("special_recommendation", special_recommendation);
		recommendParam.put("pageNumber", "1");
		recommendParam.put("pageSize", "4");
		List<Map> bondsList1 = doBex(GET_MALL_FUNDSHOW_OTCP, recommendParam);
		
		putData("pageNumber", pageNumber);
		putData("totalCount", totalCount);
		// totalPage is a double rounded up, e.g. 13 rows / 6 gives 3.0.
		putData("totalPage", Math.ceil(totalCount*1.0 / 6));
		putData("bondsList", bondsList);
		
		putData("bondsList1",bondsList1);
		setPageName("companyInfoChannel");
		
	
		}

	/**
	 * Runs the named service with the parameter map and casts its result to a list of row maps.
	 */
	private List<Map> doBex(String bexname, HashMap param) {
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
	
	
	
	
	/**
	 * Joins the values with commas and no trailing separator: {"a","b","c"} gives "a,b,c", a
	 * single value gives itself, and an empty array gives "".
	 */
	public String getToString(String[] values) {
		String strValue = "";
	     for (int i = 0; i < values.length; i++) {
	    	 if(i==values.length-1)
	         strValue += values[i];
	    	 else
	    	 strValue += values[i]+",";
	     }
	     return strValue;
	   }


}
