/*
 * Prepares the account information completion page: the customer's base information record, two
 * dictionary lists and the credit record list for the logged-in user. display reads the customer
 * number from the session and then calls helpers. Each helper sends one query through bexService
 * and swallows exceptions, returning null or an empty-string placeholder instead of throwing.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.controller.action.CreditAction;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("account_info_complete")
@Scope("prototype")
public class AccountInfoCompleteWidget extends AbstractWidget {

	private ProjectDictService projectDictService = new ProjectDictService();
	@Autowired
	@Qualifier("creditAction")
	private CreditAction creditAction;
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	@Override
	protected void display(Map<String, String> params) {
		IUserService us = UserServiceFactory.getUserService();
		String customerno = us.getUserSession("custmerno");
		Map custBaseMap = this.getCustBaseInfo(customerno);
		// m is the first base-info row, or null when the query fails or returns no rows.
		this.putData("m", custBaseMap);

		List<Map> industryDict = getDictList("D00002");
		List<Map> provinceDict = getDictList("D00003");

		this.putData("provinceDict", provinceDict);
		this.putData("industryDict", industryDict);
		Map creditMap = this.getUserCreditRecord();
		// creditList is either the list of credit records or an empty string, never null.
		this.putData("creditList", creditMap.get("creditList"));
	}

	@Override
	protected void config(Map<String, String> params) {

	}

	private Map getCustBaseInfo(String customerno) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		List custBaseList = null;
		paramsMap.put("customerno", customerno);
		try{
			custBaseList = bexService.doKifpBex4ListMap("api_qry_cust_baseinfo", paramsMap);
		}catch(Exception e){
			e.printStackTrace();
			return null ;
		}
		if (custBaseList != null && !custBaseList.isEmpty()) {
			return (Map) custBaseList.get(0);
		}
		return null;
	}

	/**
	 * Returns the rows of the given dictionary, or null both on failure and when the dictionary
	 * has no entries, so callers cannot tell the two cases apart.
	 */
	public List<Map> getDictList(String dictitem) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		List dictList = null;
		paramsMap.put("dict_id", dictitem);
		try{
			dictList = bexService.doKifpBex4ListMap("api_get_dict", paramsMap);
		}catch(Exception e){
			e.printStackTrace();
			return null ;
		}
		if (dictList != null && !dictList.isEmpty()) {
			return dictList;
		}
		return null;
	}

	private Map getUserCreditRecord() {
		String usr_id = UserServiceFactory.getUserService().getUserSession("username");
		Map rsMap = new HashMap();
		// Without a login name in the user session no remote call is made.
		if(StringUtil.isEmpty(usr_id)){
			rsMap.put("creditList", "");
			return rsMap;
		}
		// The same map serves as the request parameters, carrying USR_ID, and as the returned
		// holder for creditList, so the result also contains USR_ID.
		rsMap.put("USR_ID",usr_id);
		List<Map> list = null;
		try{
			list = bexService.doKifpBex4ListMap("api_get_credit_record", (HashMap)rsMap);
		}catch(Exception e) {
			e.printStackTrace();
			rsMap.put("creditList", "");
			return rsMap;
		}
		if (list != null && !list.isEmpty()) {
			rsMap.put("creditList", list);
			return rsMap;
		}
		rsMap.put("creditList", "");
		return rsMap ;
	}

}
