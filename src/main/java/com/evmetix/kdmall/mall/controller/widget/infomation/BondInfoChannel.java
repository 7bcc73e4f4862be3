/*
 * Shows a paged list of bond applications. The search key and page number come from the current
 * HTTP request and go with fixed routing values into one remote call. The returned rows and paging
 * totals are put into the bondInfoChannel page data.
 */
package com.evmetix.kdmall.mall.controller.widget.infomation;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 债券频道
 */
public class BondInfoChannel extends AbstractWidget{
	
	private static final String GET_QUERY_INFO_APPLY = "f_remote_query_info_apply";
	
	@Override
	protected void config(Map<String, String> params) {

	}

	@Override
	protected void display(Map<String, String> params) {
		
		HashMap pageinfo=new HashMap();
		
		String applyObj=ThreadContextHolder.getHttpRequest().getParameter("key");
		
		// A missing key and the literal prompt text both become an empty search term.
		if (!"请输入企业名称".equals(applyObj)&&applyObj!=null) {
			pageinfo.put("applyObj", applyObj);
		} else {
			pageinfo.put("applyObj","");
		}

		String pageNumber=ThreadContextHolder.getHttpRequest().getParameter("pageNumber");
		if(pageNumber==null||pageNumber.equals("")) pageNumber="1";
		
		pageinfo.put("serverid", 1);
		pageinfo.put("exchangeid", 1);
		
		pageinfo.put("pageNumber", pageNumber);
		
		pageinfo.put("pageSize", String.valueOf(this.pageSize));
		pageinfo.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		pageinfo.put("excsvcbexid", GET_QUERY_INFO_APPLY);
		// The outer service id is fixed; the query actually run is the one named by excsvcbexid in
		// the map.
		IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call", pageinfo);
		List<Map> infoList=(List<Map>) result.getResult();
		
		Integer totalCount = 0;
		if(infoList!=null && !infoList.isEmpty()){
			Map map = infoList.get(0);
			// Only the first row's ROWSCOUNT is read as the total; a null or empty result keeps 0.
			totalCount = Integer.valueOf(map.get("ROWSCOUNT").toString());
		}
		this.putData("pageNumber", pageNumber);
		this.putData("totalCount", totalCount);
		// For example 45 rows with pageSize 10 give ceil(4.5) = 5.0, a double, and 0 rows give
		// 0.0.
		this.putData("totalPage", Math.ceil(totalCount*1.0/this.pageSize));
		
		this.putData("infoList", infoList);
		this.setPageName("bondInfoChannel");
			
	}

	private List<Map> doBex(String bexname,HashMap param){
		IResult result = KesbBexTool.doBex(bexname, param);
		
		return (List<Map>)result.getResult();
	}
}
