/*
 * Shows one bond application's issuer details using two dependent remote calls. The first call
 * fetches the application's rows as name/content pairs, which getCompanyInfoList folds into a
 * single map. The fund code found in that map drives a second call whose rows supply the issuer's
 * full name. Both lists and the name go into the bondInfoContent page data, and the second call is
 * skipped when no fund code was returned.
 */
package com.evmetix.kdmall.mall.controller.widget.infomation;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 债券热门详情
 */
public class BondInfoContent extends AbstractWidget{
	
	/**
	 * Names of the two queries, passed as excsvcbexid inside the generic remote call's parameter
	 * map.
	 */
	private static final String GET_QUERY_APPLY_COMPANYINFO = "f_remote_query_apply_companyinfo";
	private static final String GET_PIF_INFO_COMPANYINFO_EXCSVC = "f_get_pif_info_companyinfo_excsvc";
	@Override
	protected void config(Map<String, String> params) {

	}

	@Override
	protected void display(Map<String, String> params) {
		
		String applyid=ThreadContextHolder.getHttpRequest().getParameter("applyid");
		// A missing or empty applyid falls back to "1", so a query is sent even when the request
		// names no application.
		if (applyid==null||applyid.equals("")) {
			applyid="1";
		}
		
		
		HashMap queryCompanyinfo=new HashMap();
		queryCompanyinfo.put("serverid", 1);
		queryCompanyinfo.put("exchangeid", 1);
		queryCompanyinfo.put("applyid", applyid);
		queryCompanyinfo.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		queryCompanyinfo.put("excsvcbexid", GET_QUERY_APPLY_COMPANYINFO);
		IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call", queryCompanyinfo);
		List<Map> list=(List<Map>) result.getResult();
		List<Map> companyInfoList=getCompanyInfoList(list);
		String fundcodeStr="";
		// The fund code is taken only from the merged map, so it stays empty when the first call
		// returned no rows or no key_fundcode row.
		if (companyInfoList.size()>0&&companyInfoList.get(0).containsKey("key_fundcode")) {
			fundcodeStr= String.valueOf(companyInfoList.get(0).get("key_fundcode"));
		}
		
		//接受pifInfo数据
		List<Map> pifInfoList=new ArrayList<>();
		

		//请求pifInfo 
		HashMap pifInfo= new HashMap();
		// Without a fund code the second call is not made and pifInfoList stays an empty list
		// rather than null.
		if (!fundcodeStr.equals("")) {
			pifInfo.put("serverid", 1);
			pifInfo.put("exchangeid", 1);
			pifInfo.put("fundcode", fundcodeStr);
			pifInfo.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
			pifInfo.put("excsvcbexid", GET_PIF_INFO_COMPANYINFO_EXCSVC);
			IResult pifResult = KesbBexTool.doBex("f_kfipsvc_excsvc_call", pifInfo);
			pifInfoList=(List<Map>) pifResult.getResult();
		}

		// companyInfoName is put only when the second call returned rows, so otherwise the page
		// sees it as absent; the name comes from the first row.
		if (pifInfoList.size()>0) {
			this.putData("companyInfoName", pifInfoList.get(0).get("fullname"));
		}
		
		this.putData("pifInfoList", pifInfoList);		
		this.putData("companyInfoList", companyInfoList);
		
		this.setPageName("bondInfoContent");
			
	}
	
	/**
	 * Turns the row-per-field result into a list holding one map: each row's name chooses the key
	 * and its content becomes the value. Four names lose their key_ prefix (key_publishername
	 * becomes publishername, and likewise registerplace, registeredcptl and managerange), while
	 * the other listed names are kept as they are. Rows with any other name are dropped. An empty
	 * input gives an empty list, not a list holding an empty map.
	 */
	private List<Map> getCompanyInfoList(List<Map> list) {
		//将name/content行合并为一个map
		List<Map> companyInfoList=new ArrayList<>();
		Map infoMap=new HashMap<String, String>();
		if (list.size()>0) {
			for (Map map : list) {
				
				// String.valueOf turns a missing name or content into the text "null", so a row
				// without a name never matches and a row without content stores "null".
				String name=String.valueOf(map.get("name"));
				String value=String.valueOf(map.get("content"));
				// The map is shared across rows, so if the same name appears twice the later row's
				// content wins.
				if( name.equals("key_publishername")) infoMap.put("publishername", value);
				else if(name.equals("key_registerplace")) infoMap.put("registerplace", value);
				else if(name.equals("key_registeredcptl")) infoMap.put("registeredcptl", value);
				else if(name.equals("key_managerange")) infoMap.put("managerange", value);
				else if(name.equals("key_shareholder")) infoMap.put("key_shareholder", value);
				else if(name.equals("key_totalassets_beforelast")) infoMap.put("key_totalassets_beforelast", value);
				else if(name.equals("key_totalassets_last")) infoMap.put("key_totalassets_last", value);
				else if(name.equals("key_totalliabilities_beforelast")) infoMap.put("key_totalliabilities_beforelast", value);
				else if(name.equals("key_totalliabilities_last")) infoMap.put("key_totalliabilities_last", value);
				else if(name.equals("key_bankdeposits_beforelast")) infoMap.put("key_bankdeposits_beforelast", value);
				else if(name.equals("key_bankdeposits_last")) infoMap.put("key_bankdeposits_last", value);
				else if(name.equals("key_shortborrowings_beforelast")) infoMap.put("key_shortborrowings_beforelast", value);
				else if(name.equals("key_shortborrowings_last")) infoMap.put("key_shortborrowings_last", value);
				else if(name.equals("key_stock_beforelast")) infoMap.put("key_stock_beforelast", value);
				else if(name.equals("key_stock_last")) infoMap.put("key_stock_last", value);
				else if(name.equals("key_notespayable_beforelast")) infoMap.put("key_notespayable_beforelast", value);
				else if(name.equals("key_notespayable_last")) infoMap.put("key_notespayable_last", value);
				else if(name.equals("key_accountsrec_beforelast")) infoMap.put("key_accountsrec_beforelast", value);
				else if(name.equals("key_accountsrec_last")) infoMap.put("key_accountsrec_last", value);
				else if(name.equals("key_accountspay_beforelast")) infoMap.put("key_accountspay_beforelast", value);
				else if(name.equals("key_accountspay_last")) infoMap.put("key_accountspay_last", value);
				else if(name.equals("key_otheraccountsrec_beforelast")) infoMap.put("key_otheraccountsrec_beforelast", value);
				else if(name.equals("key_otheraccountsrec_last")) infoMap.put("key_otheraccountsrec_last", value);
				else if(name.equals("key_otheraccountspay_beforelast")) infoMap.put("key_otheraccountspay_beforelast", value);
				else if(name.equals("key_otheraccountspay_last")) infoMap.put("key_otheraccountspay_last", value);
				else if(name.equals("key_fixedassets_beforelast")) infoMap.put("key_fixedassets_beforelast", value);
				else if(name.equals("key_fixedassets_last")) infoMap.put("key_fixedassets_last", value);
				else if(name.equals("key_longborrowings_beforelast")) infoMap.put("key_longborrowings_beforelast", value);
				else if(name.equals("key_longborrowings_last")) infoMap.put("key_longborrowings_last", value);
				else if(name.equals("key_totalequity_beforelast")) infoMap.put("key_totalequity_beforelast", value);
				else if(name.equals("key_totalequity_last")) infoMap.put("key_totalequity_last", value);
				else if(name.equals("key_operatingincome_beforelast")) infoMap.put("key_operatingincome_beforelast", value);
				else if(name.equals("key_operatingincome_last")) infoMap.put("key_operatingincome_last", value);
				else if(name.equals("key_netprofit_beforelast")) infoMap.put("key_netprofit_beforelast", value);
				else if(name.equals("key_netprofit_last")) infoMap.put("key_netprofit_last", value);
				else if(name.equals("key_begindate")) infoMap.put("key_begindate", value);
				else if(name.equals("key_enddate")) infoMap.put("key_enddate", value);
				else if(name.equals("key_issueamount")) infoMap.put("key_issueamount", value);
				else if(name.equals("key_publisher")) infoMap.put("key_publisher", value);
				else if(name.equals("key_underwritersname")) infoMap.put("key_underwritersname", value);
				else if(name.equals("key_fundcode")) infoMap.put("key_fundcode", value);
			}
			// The single merged map is added once after the loop, so callers read everything from
			// index 0.
			companyInfoList.add(infoMap);
		}
		return companyInfoList;
	}
	
	private List<Map> doBex(String bexname,HashMap param){
		IResult result = KesbBexTool.doBex(bexname, param);
		
		return (List<Map>)result.getResult();
	}
}
