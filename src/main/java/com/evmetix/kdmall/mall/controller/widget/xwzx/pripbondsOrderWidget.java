/*
 * Loads the data for an order page: it reads the order serial number from the request and the
 * customer number from the user session, runs two backend lookups through KesbBexTool, publishes
 * the results with putData, and names the page pripbondOrder. The first lookup fetches the item
 * for the serial number and sets flag. The second fetches the customer's capital account and
 * Chinese name. Both lookups run on every request, whatever the input checks found.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: pripbondsOrderWidget
 * @Description: 一键购买物品、客户信息获取
 */

public class pripbondsOrderWidget extends AbstractWidget{
	
	private static final String GET_BONDS_FROM_OTCP_APPSHEETSERIALNO ="f_excsvc_pif_buy_bonds";//根据订单流水号获取物品
	private static final String GET_BONDS_FROM_OTCP_CUSTNO = "f_get_bonds_by_custno_excsvc";//根据客户编号获取客户信息
	
	@Override
	protected void config(Map<String, String> config) {
		
	}

	@Override
	protected void display(Map<String, String> config) {
		// flag starts false and is published as true only when the item lookup below returns
		// exactly one row.
		boolean flag = false;//数据获取标识符,获取成功返回true，失败返回false;
		String message = "获取数据失败请稍后再试！！！";
		//获取用户的物品代码
		String  appsheetserialno = ThreadContextHolder.getHttpRequest().getParameter("appsheetserialno");
		//获取客户信息
		String  customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		
		// A missing or empty serial number is replaced by "-1" and reported to the page with flag
		// false. display does not return here, so the item lookup below still runs with "-1".
		if(appsheetserialno == null || appsheetserialno.equals("")){
			appsheetserialno = "-1";
			message = "产品代码不能为空！！！";
			putData("flag",flag);
			putData("appsheetserialno",appsheetserialno);
			putData("message",message);
		}
		if(customerno == null || customerno.equals("")){
			appsheetserialno = "-1";
			message = "产品代码不能为空！！！";
			putData("flag",flag);
			putData("appsheetserialno",appsheetserialno);
			putData("message",message);
		}
		
		// serverid and exchangeid are fixed at "1", and the outer call id is the same as in the
		// customer lookup; only excsvcbexid differs, selecting the item-by-serial-number service.
		HashMap<String, Object> record1 = new HashMap<String, Object>();
		record1.put("serverid", "1");
		record1.put("exchangeid", "1");
		record1.put("appsheetserialno", appsheetserialno);
		record1.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		record1.put("excsvcbexid", GET_BONDS_FROM_OTCP_APPSHEETSERIALNO);
		IResult result1 = KesbBexTool.doBex("f_kfipsvc_excsvc_call", record1);
		// A null or failed result publishes flag false. A successful result with zero rows or
		// several rows publishes nothing from this block.
		if(result1 != null && result1.isSuccessful()){
			List<Map> products = result1.getResult(0);
			if(products != null && products.size() == 1){
				putData("bondslistInfo", products);
				putData("flag",true); 
			}
		}else{
			putData("flag",flag); 
		}
		
		HashMap<String, Object> record2 = new HashMap<String, Object>();
		record2.put("serverid", "1");
		record2.put("exchangeid", "1");
		record2.put("customerno", customerno);
		record2.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		record2.put("excsvcbexid", GET_BONDS_FROM_OTCP_CUSTNO);
		IResult result2 = KesbBexTool.doBex("f_kfipsvc_excsvc_call", record2);
		if(result2 != null && result2.isSuccessful()){
			List<Map> custom = result2.getResult(0);
			if(custom != null && custom.size() == 1){
				Map userbond = custom.get(0);
				// String.valueOf turns a missing column into the text "null", so the page would
				// show "null" rather than an empty value.
				String capitalaccount = String.valueOf(userbond.get("capitalaccount"));
				String chinesename = String.valueOf(userbond.get("chinesename"));
				putData("capitalaccount", capitalaccount);
				putData("chinesename",chinesename);
				putData("customerno", customerno);
			}
		}
		this.setPageName("pripbondOrder");
	}

}
