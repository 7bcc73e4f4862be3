/*
 * Gathers five result sets for one product page. When a fundcode parameter is present, it runs
 * five backend lookups that differ only in excsvcbexid; each sends the same serverid, exchangeid
 * and fundcode. The results are published as bondsList through bondsList4. The lookups run one
 * after another and none uses another's output, so their order does not matter. Without a fundcode
 * no call is made and all five lists are published empty; the page name is set in both cases.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: simuzhaiContent
 * @Description: 私募宅内容页
 */

public class simuzhaiContent extends AbstractWidget{

	/**
	 * The five service ids select the five lookups, and each suffix 0 to 4 matches the bondsList
	 * key its result is published under.
	 */
	private static final String GET_BONDS_FROM_PIF_0 = "f_get_pif_bounds_info_0";
	private static final String GET_BONDS_FROM_PIF_1 = "f_get_pif_bounds_info_1";
	private static final String GET_BONDS_FROM_PIF_2 = "f_get_pif_bounds_info_2";
	private static final String GET_BONDS_FROM_PIF_3 = "f_get_pif_bounds_info_3";
	private static final String GET_BONDS_FROM_PIF_4 = "f_get_pif_bounds_info_4";
	
	@Override
	protected void config(Map<String, String> config) {
		
	}

	@Override
	protected void display(Map<String, String> config) {
		
		String fundcode = ThreadContextHolder.getHttpRequest().getParameter("fundcode");
		// Each lookup gets its own parameter map, so the five requests share no entries.
		HashMap<String, Object> prapam = new HashMap<String, Object>();
		HashMap<String, Object> prapam1 = new HashMap<String, Object>();
		HashMap<String, Object> prapam2 = new HashMap<String, Object>();
		HashMap<String, Object> prapam3 = new HashMap<String, Object>();
		HashMap<String, Object> prapam4 = new HashMap<String, Object>();

		
		// Starting with empty lists means the page always receives all five keys, even when no
		// lookup runs.
		List<Map> bondsList = new ArrayList<Map>();
		List<Map> bondsList1 = new ArrayList<Map>();
		List<Map> bondsList2 = new ArrayList<Map>();
		List<Map> bondsList3 = new ArrayList<Map>();
		List<Map> bondsList4 = new ArrayList<Map>();
		if(null != fundcode && !fundcode.equals("")){
		// fundcode is published only when it is non-empty, so otherwise the page gets no fundcode
		// key.
		putData("fundcode",fundcode);
		prapam.put("serverid", 1);
		prapam.put("exchangeid", 1);
		prapam.put("fundcode",fundcode);
		prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		prapam.put("excsvcbexid", GET_BONDS_FROM_PIF_0);
		IResult result=KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam);
		// Inside this branch, each list becomes whatever getResult returns, replacing the empty
		// default.
		bondsList = (List<Map>)result.getResult();
					
		prapam1.put("serverid", 1);
		prapam1.put("exchangeid", 1);
		prapam1.put("fundcode", fundcode);
		prapam1.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		prapam1.put("excsvcbexid", GET_BONDS_FROM_PIF_1);
		IResult result1=KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam1);
		bondsList1 = (List<Map>)result1.getResult();
		
		prapam2.put("serverid", 1);
		prapam2.put("exchangeid", 1);
		prapam2.put("fundcode", fundcode);
		prapam2.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		prapam2.put("excsvcbexid", GET_BONDS_FROM_PIF_2);
		IResult result2=KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam2);
		bondsList2 = (List<Map>)result2.getResult();
		
		prapam3.put("serverid", 1);
		prapam3.put("exchangeid", 1);
		prapam3.put("fundcode", fundcode);
		prapam3.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		prapam3.put("excsvcbexid", GET_BONDS_FROM_PIF_3);
		IResult result3=KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam3);
		bondsList3 = (List<Map>)result3.getResult();
		
		prapam4.put("serverid", 1);
		prapam4.put("exchangeid", 1);
		prapam4.put("fundcode", fundcode);
		prapam4.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		prapam4.put("excsvcbexid", GET_BONDS_FROM_PIF_4);
		IResult result4 = KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam4);
		bondsList4 = (List<Map>)result4.getResult();
		
		}


		// Each list is published under its own key, whether a lookup filled it or it was left
		// empty.
		putData("bondsList", bondsList);
		putData("bondsList1", bondsList1);
		putData("bondsList2", bondsList2);
		putData("bondsList3", bondsList3);
		putData("bondsList4", bondsList4);

		this.setPageName("simuzhaiChannel");
	}
	
	private List<Map> doBex(String bexname,HashMap param){
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
	
}
