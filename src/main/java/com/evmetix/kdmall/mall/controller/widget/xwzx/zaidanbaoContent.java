/*
 * Loads one product's details for a page. With a fundcode parameter it runs a single backend
 * lookup and publishes the first row as bondsList; without one it publishes an empty list. In both
 * cases it sets the page name zaidanbaoChannel.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class zaidanbaoContent extends AbstractWidget{

	private static final String GET_COMPANY_BOUNDS_INFO_BDBR = "f_get_company_bounds_info_BDBR_excsvc";

	@Override
	protected void config(Map<String, String> config) {
		
	}

	@Override
	protected void display(Map<String, String> config) {
		
		String fundcode = ThreadContextHolder.getHttpRequest().getParameter("fundcode");

		HashMap<String, Object> prapam = new HashMap<String, Object>();

		
		List<Map> bondsList = new ArrayList<Map>();
		// The two branches publish bondsList with different types, a Map here and an empty List
		// below, so the page must handle both.
		if(!StringUtil.isEmpty(fundcode)){
		// serverid and exchangeid are fixed at 1; excsvcbexid selects the lookup, and fundcode is
		// its only filter.
		prapam.put("serverid", 1);
		prapam.put("exchangeid", 1);
		prapam.put("fundcode",fundcode);
		prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		prapam.put("excsvcbexid", GET_COMPANY_BOUNDS_INFO_BDBR);
		IResult result=KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam);
		bondsList = (List<Map>)result.getResult();
		// With a fundcode, only the first row is published as a single Map; an empty result
		// publishes an empty one.
		Map map = bondsList != null && bondsList.size() > 0 ? bondsList.get(0) : new HashMap();
		putData("bondsList", map);
		}else{
			putData("bondsList", bondsList); 
		}

		this.setPageName("zaidanbaoChannel");
	}
	
	private List<Map> doBex(String bexname,HashMap param){
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
	
}
