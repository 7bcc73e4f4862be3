/*
 * Saves a logged-in customer's investment profile. The request's multi-valued parameters are
 * flattened into single strings, the session's customer number is added, and the map is sent to
 * the back-end call "api_upd_cust_capinfo". Success and failure both go into the inherited json
 * field under the "json_message" result.
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.account;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.CollectionUtil;
import com.evmetix.kop.framework.utils.JsonMessageUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("custManage")
@SuppressWarnings("all")
public class CustManage extends KopAction {

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	/**
	 * Multi-valued request parameters bound through the setter; when it is null, only the customer
	 * number is forwarded.
	 */
	private Map<String,String[]> paramCust;

	/**
	 * 添加客户投资资料
	 * 
	 * @return
	 */
	public String addCustBaseInfo() {
		IUserService us = UserServiceFactory.getUserService();

		String customerno = us.getUserSession("custmerno");
		Map<String, String> param = new HashMap<String, String>();
		String msg=null;
		if(paramCust!=null){
			param = CollectionUtil.mapStrStrsToMapStrStr(paramCust);
		}
		// Put after the copy, so a "customerno" request parameter is overwritten by the session
		// value.
		param.put("customerno", customerno);
		try{
			msg = bexService.doKifpBex4Msg("api_upd_cust_capinfo", (HashMap)param);		}
		catch(Exception e){
			e.printStackTrace();
			json = JsonMessageUtil.getErrorJson("客户资料完善出现问题，请重试!");
			return "json_message";
		}
		json = JsonMessageUtil.getSuccessJson(msg);
		return "json_message";
	}

	public Map<String, String[]> getParamCust() {
		return paramCust;
	}

	public void setParamCust(Map<String, String[]> paramCust) {
		this.paramCust = paramCust;
	}

}
