/*
 * Looks up the logged-in customer's investor rows, with their branch code, by running the
 * cust_investor bex with the customer number held in the session. It returns null when the session
 * holds "-1", when the call fails, or when no rows come back.
 */
package com.evmetix.kdmall.mall.controller;

import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;

public class CustBean {
	public List quryCustBranchCode(){
		String customerno = UserServiceFactory.getUserService().getUserSession(
				"custmerno");
		HashMap param = new HashMap();
		if(customerno.equalsIgnoreCase("-1")){
			return null;
		}else{
			param.put("customerno", customerno);
			IResult result = KesbBexTool.doBex(KifpConst.cust_investor, param);
			if(result!=null&&result.isSuccessful()){
				List list=result.getResult(0);
				if(list!=null&&list.size()>0){
			     return list;
				}else{
					return null;
				}
			}else{
			  return null;
			}
		}
	
	}
}
