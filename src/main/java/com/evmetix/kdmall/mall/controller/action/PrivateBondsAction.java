/*
 * Places bond subscription and transfer-purchase orders and checks the trading password through
 * KesbBexTool.doBex, for the customer number read from session key "custmerno". Request parameters
 * reach the fields through the setters. buyBonds and buyTransferBonds build a parameter map, call
 * the common "f_kfipsvc_excsvc_call" bex with their own inner bex id, and on success take
 * appsheetserialno from the first row of result set 0. Replies go to the inherited json field as
 * comma-joined text "flag,appsheetserialno,message", or "flag,message" for the password check, and
 * each action returns "json_message".
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@SuppressWarnings("serial")
@Controller("privateBondsAction")
public class PrivateBondsAction extends KopAction {

	/**
	 * Outer bex id for the password check; the next two ids are passed inside its parameters as
	 * the kifp and otcp service ids.
	 */
	private static String dealpasswordbex = "f_dealpassword";

	private static String dealpasswordname = "f_kifp_ua_valipassword";

	private static String dealpasswordotcpname = "f_ua_valipassword";

	private static final String F_EXC_BUYBONDS_EXCSVC = "f_exc_buybonds";

	private String fundcode; // 基金代码

	private String custno; // 客户编号

	private String businesscode; // 业务代码

	private String qtycount; // 数量

	private String pubprice; // 转让价格

	private String rechargePwd; // 交易密码
	
	
	
	
	
	/**
	 * "-1" marks no order. In buyTransferBonds the bound value is the target order and is replaced
	 * by the new order's id on success.
	 */
	private String appsheetserialno; // 认申购转让ID
	
	
	
	public String buyBonds() {
		boolean flag = false;
		// Reset so that a failure reply never echoes an id left over from earlier binding.
		appsheetserialno = "-1";
		String message = "获取数据失败,请稍后再试！！！";
		custno=UserServiceFactory.getUserService().getUserSession("custmerno");
		if(fundcode!=null &&!fundcode.equals("")){
			// Parsed before the try block, so a null or non-numeric qtycount throws out of the
			// action instead of producing a reply.
			int applicationvol = Integer.valueOf(qtycount);
			HashMap record = new HashMap();
			record.put("serverid", "1");
			record.put("exchangeid", "1");
			record.put("businesscode", businesscode);
			record.put("customerno", custno);
			record.put("fundcode", fundcode);
			record.put("applicationvol", applicationvol);
			record.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
			record.put("excsvcbexid", F_EXC_BUYBONDS_EXCSVC);
			IResult results;
			try {
				// A successful call with no rows leaves flag false, the id "-1" and the default
				// message.
				results = KesbBexTool.doBex("f_kfipsvc_excsvc_call", record);
				if (results != null && results.isSuccessful()) {
					List rows = results.getResult(0);
					if(rows!=null&&rows.size()>0){
						Map map = (Map) rows.get(0);
						flag = true;
						appsheetserialno=(String) map.get("appsheetserialno");
						message="认购成功！！！";
					}
				}else{
					appsheetserialno="-1";
					message = results.getErrorMessage();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// The reply carries whatever flag, id and message were set before the failure.
				json = flag+","+appsheetserialno+","+message;
				return "json_message";
			}
			json = flag+","+appsheetserialno+","+message;
			return "json_message";
		}else{
			message="产品代码不能为空！！！";
			json = flag+","+appsheetserialno+","+message;
			return "json_message";
		}
	}
	
	
	public String validateTradePass() {
		String message="";
		boolean flag=false;
		HashMap valiparam = new HashMap();
		String tradePas = rechargePwd;
		String customerno=UserServiceFactory.getUserService().getUserSession("custmerno");
		valiparam.put("kifpsvcbexid", dealpasswordname);
		valiparam.put("otcpsvcbexid", dealpasswordotcpname);
		valiparam.put("customerno", customerno);
		valiparam.put("valipassword", tradePas);
		// The reply flag is the call's success state, and the message is the error message even
		// when the call succeeded.
		IResult result = KesbBexTool.doBex(dealpasswordbex, valiparam);
		if (result != null && result.isSuccessful()) {
			flag=result.isSuccessful();
			message=result.getErrorMessage();
			json=flag+","+message;
		}else{
			flag=result.isSuccessful();
			message=result.getErrorMessage();
			json=flag+","+message;
		}
		return "json_message";
	}
	
	/**
	 * Writes kifpsvcbexid into the caller's map, then returns the result list only when the error
	 * code is not "0", and null otherwise.
	 */
	public List<Map> getCustomerno(HashMap param) {
		final String BEXID = "f_web_apply_custid";
		param.put("kifpsvcbexid", "f_svc_apply_custid");
		IResult result = KesbBexTool.doBex(BEXID, param);
		if (result != null && !result.getErrorCode().equals("0")) {
			return (List) result.getResult();
		}
		return null;
	}
	
	public String buyTransferBonds() {
		boolean flag = false;
		String message = "获取数据失败,请稍后再试！！！";
		custno=UserServiceFactory.getUserService().getUserSession("custmerno");
		if(fundcode!=null &&!fundcode.equals("")){
			if(appsheetserialno!=null &&!appsheetserialno.equals("")){
				// Both values are parsed before the try block. qtycount is then sent twice, as the
				// double dealvol and as the raw string applicationvol.
				double dealprice = Double.valueOf(pubprice);
				double dealvol = Double.valueOf(qtycount);
				HashMap record = new HashMap();
				record.put("serverid", "1");
				record.put("exchangeid", "1");
				record.put("businesscode", businesscode);
				record.put("customerno", custno);
				record.put("fundcode", fundcode);
				record.put("dealprice", dealprice);
				record.put("dealvol", dealvol);
				record.put("applicationvol", qtycount);
				// The bound serial number identifies the order being bought, for the order-match
				// bex.
				record.put("targetappsheetserialno", appsheetserialno);
				record.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
				record.put("excsvcbexid", "f_excsvc_insert_order_match");
				IResult results;
				try {
					results = KesbBexTool.doBex("f_kfipsvc_excsvc_call", record);
					if (results != null && results.isSuccessful()) {
						List rows = results.getResult(0);
						if(rows!=null&&rows.size()>0){
							Map map = (Map) rows.get(0);
							flag = true;
							appsheetserialno = (String) map.get("appsheetserialno");
							message = "认购成功！！！";
						}
					}else{
						appsheetserialno="-1";
						message = results.getErrorMessage();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					json = flag+","+appsheetserialno+","+message;
					return "json_message";
				}
				json = flag+","+appsheetserialno+","+message;
				return "json_message";
			}else{
				// Set to "-1" so the reply shows no order was created.
				appsheetserialno="-1";
				message="转让订单编号不能为空！！！";
				json = flag+","+appsheetserialno+","+message;
				return "json_message";
			}
		}else{
			appsheetserialno="-1";
			message="产品代码不能为空！！！";
			json = flag+","+appsheetserialno+","+message;
			return "json_message";
		}
	}
	
	public String getBusinesscode() {
		return businesscode;
	}
	public void setBusinesscode(String businesscode) {
		this.businesscode = businesscode;
	}

	public String getQtycount() {
		return qtycount;
	}
	public void setQtycount(String qtycount) {
		this.qtycount = qtycount;
	}
	
	public String getPubprice() {
		return pubprice;
	}
	public void setPubprice(String pubprice) {
		this.pubprice = pubprice;
	}
	
	public String getFundcode() {
		return fundcode;
	}
	public void setFundcode(String fundcode) {
		this.fundcode = fundcode;
	}
	
	public String getCustno() {
		return custno;
	}
	public void setCustno(String custno) {
		this.custno = custno;
	}
	
	public String getRechargePwd() {
		return rechargePwd;
	}

	public void setRechargePwd(String rechargePwd) {
		this.rechargePwd = rechargePwd;
	}

	
	public String getAppsheetserialno() {
		return appsheetserialno;
	}
	
	public void setAppsheetserialno(String appsheetserialno) {
		this.appsheetserialno = appsheetserialno;
	}
}
