/*
 * Sends a cancel request for an earlier order through a generic exchange call, using the fields
 * filled by the setters. It reports success only when the first result row yields a serial number.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("cancelbondsAction")
public class CancelbondsAction extends KopAction {
	
	private String tano;
	private String taaccountid;
	private String transactiondate;
	private String transactiontime;
	
	private String businesscode;
	private String fundcode;
	private String acceptmethod;
	private String targetappsheetserialno;

	public String sendCancel(){
		// appsheetserialno starts at "-1" and keeps that value when no row comes back or an
		// exception is thrown; the final line treats "-1" as failure.
		HashMap record=new HashMap();
		String message="撤单失败！";
		String appsheetserialno = "-1";
		try{
			record.put("serverid", "1");
			record.put("exchangeid", "1");
			
			record.put("tano", this.tano);
			record.put("taaccountid", this.taaccountid);
			record.put("transactiondate", this.transactiondate);
			record.put("transactiontime", this.transactiontime);
			record.put("businesscode", this.businesscode);
			record.put("fundcode", this.fundcode);
			record.put("acceptmethod", this.acceptmethod);
			record.put("targetappsheetserialno", this.targetappsheetserialno);
			
			// The outer service id is a generic exchange call. kifpsvcbexid and excsvcbexid inside
			// the map select the cancel operation it forwards to.
			record.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
			record.put("excsvcbexid", "f_cancel_order"); // 撤单
			
			IResult results =  KesbBexTool.doBex("f_kfipsvc_excsvc_call", record);
			// A failed call returns at once with the service's own error message instead of the
			// default text.
			if(results==null||!results.isSuccessful()){
				message = results.getErrorMessage();
				this.json=JsonMessageUtil.getErrorJson(message);
				return "json_message";
			}
			List<?> list = (List<?>) results.getResult();
			// Only the first row is read. Its serial both marks success and is prefixed to the
			// message, so "A01" gives "A01撤单成功！".
			if(null != list&&list.size()>0){
				Map map = (Map) list.get(0);
				appsheetserialno = (String)map.get("appsheetserialno");
				message = appsheetserialno + "撤单成功！";
			}
		}catch (Exception ex){
			// After an exception the code falls through to the final check, which reports the
			// default or last message as an error.
			ex.printStackTrace();
		}
		this.json="-1".equals(appsheetserialno)?JsonMessageUtil.getErrorJson(message):JsonMessageUtil.getSuccessJson(message);//未取得撤单编号即为失败
		return "json_message";
	}

	public String getTano() {
		return tano;
	}

	public void setTano(String tano) {
		this.tano = tano;
	}

	public String getTaaccountid() {
		return taaccountid;
	}

	public void setTaaccountid(String taaccountid) {
		this.taaccountid = taaccountid;
	}

	public String getTransactiondate() {
		return transactiondate;
	}

	public void setTransactiondate(String transactiondate) {
		this.transactiondate = transactiondate;
	}

	public String getTransactiontime() {
		return transactiontime;
	}

	public void setTransactiontime(String transactiontime) {
		this.transactiontime = transactiontime;
	}

	public String getBusinesscode() {
		return businesscode;
	}

	public void setBusinesscode(String businesscode) {
		this.businesscode = businesscode;
	}

	public String getFundcode() {
		return fundcode;
	}

	public void setFundcode(String fundcode) {
		this.fundcode = fundcode;
	}

	public String getAcceptmethod() {
		return acceptmethod;
	}

	public void setAcceptmethod(String acceptmethod) {
		this.acceptmethod = acceptmethod;
	}

	public String getTargetappsheetserialno() {
		return targetappsheetserialno;
	}

	public void setTargetappsheetserialno(String targetappsheetserialno) {
		this.targetappsheetserialno = targetappsheetserialno;
	}

}
