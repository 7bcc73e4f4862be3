/*
 * Prepares the recharge page from the customer's first bank binding and account balance. The first
 * row from ChargeAction gets five fields added from a bank-config lookup and is published as a
 * one-element "myBanks" list. The balance "accountYe" defaults to "0" and is replaced by the
 * account row's "ky" value when present.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.action.ChargeAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeWidget extends AbstractWidget {

	@Override
	protected void config(Map<String, String> params) {
		
	}

	@Override
	protected void display(Map<String, String> params) {
		ChargeAction chargeAction = new ChargeAction();
		List banks =  chargeAction.quryCustmerBank();
		if(banks != null){
			// Only the first binding is shown, and getBankConfig reads the same first row.
			HashMap map = (HashMap) banks.get(0);
			Map mapconfig = getBankConfig(banks);
			// When the config lookup returns nothing, these keys are added with null values.
			map.put("banklogo", mapconfig.get("banklogo"));
			map.put("vacard", mapconfig.get("vacard"));
			map.put("vatradepwd", mapconfig.get("vatradepwd"));
			map.put("vacardpwd", mapconfig.get("vacardpwd"));
			map.put("vacardaccount", mapconfig.get("vacardaccount"));
			List bankList  = new ArrayList();
			bankList.add(map);
			putData("myBanks", bankList);
		}
		
		//钱多多商户充值余额
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno"); 
        List accountInfo = doBexById("f_get_accountinfo",customerno);
		putData("accountYe","0");
		if(null != accountInfo && accountInfo.size()>0){
			Map account = (Map) accountInfo.get(0);
			if(account.containsKey("ky")){
                String ye = (String) account.get("ky");
                putData("accountYe",ye);
			}
		}

		setPageName("charge");
	}
	
	/**
	 * Shared by every doBexById call on this widget instance.
	 */
	private QueryBean bexOneParamBean = new QueryBean(); 

	/**
	 * 执行单个参数的bex
	 * @param id
	 * @param customerno
	 * @return
	 */
	public List doBexById(String id, String customerno) {
		// The id names the backend function and customerno is its single argument; the result is
		// turned into a list by convertIResult.
		IResult result = bexOneParamBean.doSimpleBex(id, customerno);
		return bexOneParamBean.convertIResult(result);
	}
	
	
	private Map getBankConfig(List list){
		HashMap rsMap = new HashMap();
		//分理处代码和机构号做特殊处理
		//org$channelno$isfinalbranch$ncardaccount$vacardaccount$type$vacard$vatradepwd$channelname$channelcode$channelbankno$activestatus$wx_wg$companycode$capitalaccount$binding$vacardpwd
		
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		String channelno = (String) ((Map)list.get(0)).get("channelno");
		String capitalaccount = (String) ((Map)list.get(0)).get("capitalaccount");
		
		if(StringUtil.isEmpty(channelno)){
			return rsMap;
		}
		
		// Drops the last two characters of the channel number; for example, "ABC01" becomes bank
		// code "ABC".
		String bankcode  = channelno.substring(0, channelno.length()-2);
		HashMap param = new HashMap();
		param.put("bankcode", bankcode);
		param.put("capitalaccount", capitalaccount);
		param.put("customerno", customerno);
		param.put("businesscode", "12001");
	    
		IResult rs = KesbBexTool.doBex("f_get_bank_config", param);

		// A failed call and an empty first result set both return the empty map, so callers get an
		// empty map rather than null in those cases.
		if(rs.isSuccessful()){
			List bankList = rs.getResult(0);
			if(bankList.isEmpty()||bankList.size()==0){
				return rsMap;
			}
			rsMap = (HashMap) bankList.get(0);
			return rsMap;
		}else{
			return  rsMap;
		}
		
	}
}
