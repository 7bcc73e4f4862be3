/*
 * Opens a trading account for an already logged-in visitor through a chain of remote service calls
 * via KesbBexTool.doBex. The chain runs in this order: submit an application, create the investor
 * record from that application's serial, read the chosen bank's configuration, bind the bank card,
 * write the customer binding record, then refresh session data. Request values reach the action
 * through the setters and are read from fields by getAccountParam, getBankConfig and openSFCG.
 * Once the investor exists, openAccount fills cancelCustMap so that every later failure or
 * exception can call accountCancellation to undo the customer and void the binding. The steps must
 * keep this order, because openSFCG reads the customerno that openAccountAll produced.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.OperateLogUtil;
import com.websuites.core.response.IResult;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives a new instance on each lookup, so the fields can hold per-request state
 * between the setters and openAccount.
 */
@Scope("prototype")
@Controller("newRegisterAction")
public class NewRegisterAction extends ServiceAction {

	private String param;
	private String username;
	private String invitorid;
	private String txt_validatecode;
	private String genedValidateCode;
	private String custid;
	private String flag4Alter;
	private String validcode;
	private String npassword;
	private String password;
	private String mobiletel;
	private String serverid;
	private String exchangeid;
	private String customerno;
	private Map<String, String[]> registerBasic;
	/**
	 * openAccount fills this after the investor is created and passes it to accountCancellation
	 * for rollback. That method adds serverid and exchangeid and later overwrites customerno with
	 * "-1".
	 */
	private HashMap cancelCustMap = new HashMap();
	private String custno = "";
	
	private String certificateName;
	private String certificateNo;
	private String certificatetype;
	private String tradepassword;
	private String channelcode;
	private String bankaccount;
	private String bankpwd;
	private String opassword;
	private String customernoCif;
	private String customernoOld;
	private String orgpwd;
	
	private String branchcodeflag;
	private String branchcode;
	
	/**
	 * Set by getBankConfig from the bank row and sent by openSFCG as isSpecify. It stays "" if
	 * getBankConfig returns before reaching that step.
	 */
	private String isspecify="";
	
	/** 用户开户  
	 * 获取开户参数
	 */
	private HashMap getAccountParam(){
		// serverid and exchangeid are fixed at "1", and ipaddress, password, address, mobile and
		// email are sent empty, so only the trade password, name, certificate and branch come from
		// the request.
		HashMap map = new HashMap();
		map.put("serverid", "1");
		map.put("exchangeid", "1");
		map.put("ipaddress", "");
		map.put("password", "");
		
		//交易密码由用户设置
		map.put("tradepassword", tradepassword);
		map.put("investorname", certificateName);
		
		// The default is certificate type "0" with individualorinstitution "0" and session
		// invsertortype "0". Any non-null, non-empty certificatetype other than "0" switches all
		// three. For example, certificatetype "2" yields individualorinstitution "1",
		// certificatetype "2" and session "1".
		map.put("certificatetype", "0");
		map.put("individualorinstitution", "0");
		UserServiceFactory.getUserService().setUserSession("invsertortype", "0");
		if(certificatetype != null && !"".equals(certificatetype) && !"0".equals(certificatetype)){
			map.put("individualorinstitution", "1");
			map.put("certificatetype", certificatetype);
			UserServiceFactory.getUserService().setUserSession("invsertortype", "1");
		}
		
		map.put("certificateno", certificateNo);
		map.put("address", "");
		map.put("mobiletel", "");
		map.put("emailaddress", "");
		
		// The branch defaults to flag "0" and code "-1". The supplied branchcode is passed only
		// when branchcodeflag trims to exactly "1", and it is passed as is, even if null.
		map.put("branchcodeflag", "0");
		map.put("branchcode", "-1");
		if(branchcodeflag!=null && "1".equals(branchcodeflag.trim()) ){
			map.put("branchcodeflag", "1");
			map.put("branchcode", branchcode);
		}
		
		
		return map;
	}
	
	/** 
	 * 账号开户
	 * 审核 
	 * 申请 
	 * @throws Exception 
	 */
	private IResult openAccountApply(HashMap applyMap) throws Exception {
		// The map carries an inner service id under kifpsvcbexid, alongside the outer bex id given
		// to doBex.
		applyMap.put("kifpsvcbexid", "f_kifpsvc_account_webapply");
		IResult result = KesbBexTool.doBex("f_web_account_webapply", applyMap);
		// A failed result is returned without logging, and the caller decides from its error code.
		// The operation log is written only on success.
		if(!result.isSuccessful())
			return result;
		
		String msg = "游客账户开户，发起申请单成功！！";
		msg = genLogPreMesg(msg);
		OperateLogUtil.writeLog("开户", "游客开户", msg, "f_kifpsvc_account_webapply", "", "");
		return result;
	}
	
	/** 
	 * 账号开户
	 * 产生客户号  
	 * @throws Exception 
	 */
	private IResult openAccountAll(HashMap rsApplyMap) throws Exception {
		// The same map from the apply step is reused, so it still carries the certificate fields
		// and the applyid added by openAccount. customerno here is whatever openAccount left in
		// the field.
		rsApplyMap.put("serverid","1");
	 	rsApplyMap.put("exchangeid", "1");
		rsApplyMap.put("customerno", customerno);
		rsApplyMap.put("investorname", certificateName);
		rsApplyMap.put("ipaddress", "");
		rsApplyMap.put("kifpsvcbexid", "f_kifpsvc_account_addinvestor");
		IResult result = KesbBexTool.doBex("f_web_account_addinvestor", rsApplyMap);
		
		if(!result.isSuccessful())
			return result;
		
		String msg = "游客账户开户，成功！！";
		msg = genLogPreMesg(msg);
		OperateLogUtil.writeLog("开户", "游客开户", msg, "f_kifpsvc_account_addinvestor", "", "");
		return result;
	}
	/** 
	 * 撤销开户资质资格
	 * @throws Exception 
	 */
	private IResult accountCancellation(HashMap cancelCustMap) throws Exception {
		// The parameter shadows the field of the same name; openAccount always passes the field.
		cancelCustMap.put("serverid", "1");
		cancelCustMap.put("exchangeid", "1");
		cancelCustMap.put("kifpsvcbexid", "f_remote_cif_cancel_cust");
		IResult resultCif = KesbBexTool.doBex("f_web_cif_cancel_cust", cancelCustMap);
		// If the CIF cancel fails, the binding table and the session are left untouched.
		if(!resultCif.isSuccessful()){
			return resultCif;
		}
		
		//更新绑定表为无效
		cancelCustMap.put("customerno", "-1");
		cancelCustMap.put("custid", custid);
		IResult result = KesbBexTool.doBex("kifp_wr_update_kifp_cust_binding", cancelCustMap);
		UserServiceFactory.getUserService().setUserSession("custmerno", "-1");
		
		return result;
	}
	/** 用户开户 ,只有CIF开户成功才能开启本地绑定表*/
	public String openAccount(){
		try {
			// Both values come from session key "custid". customerno is replaced later by the
			// number that openAccountAll returns.
			customerno = UserServiceFactory
					.getUserService().getUserSession("custid");
			custid = UserServiceFactory
					.getUserService().getUserSession("custid");
			
			// An empty session means the visitor is not logged in. The method redirects and
			// returns null, so no view is rendered.
			if( customerno== null || customerno.trim().length()==0){
				ThreadContextHolder.getHttpResponse().sendRedirect("/login.html");
				return null;
			}
			if(!isTradeTime()){
				return errorMsg("非交易时间");
			}
			HashMap applyMap = getAccountParam();
			IResult rsApply = openAccountApply(applyMap);
			//开户申请单发送失败
			if("0".equals(rsApply.getErrorCode())){
				return errorMsg(rsApply.getErrorMessage());
			}
			// The application serial is read from the first row of the first result set and
			// carried into the investor call as applyid.
			String applyid = (String) ((Map) rsApply.getResult(0).get(0)).get("appsheetserialno");
			applyMap.put("applyid", applyid);
			
			/**正式开户*/
			IResult rsOpenAll = openAccountAll(applyMap);
			if("0".equals(rsOpenAll.getErrorCode())){
				return errorMsg(rsOpenAll.getErrorMessage());
			}
			// The new numbers go into the fields, where openSFCG reads customerno, and into
			// cancelCustMap so that rollback targets this customer.
			custno = (String) ((Map) rsOpenAll.getResult(0).get(0)).get("custno");
			customerno = (String) ((Map) rsOpenAll.getResult(0).get(0)).get("customerno");
			cancelCustMap.put("custno", custno);
			cancelCustMap.put("customerno", customerno);
			cancelCustMap.put("investorname", certificateName);
			
			
			/** 开通三方存管 */
			String errormsg = getBankConfig();
			// From here on a customer exists, so each failure path cancels it before returning the
			// error. The cancel result is ignored.
			if(!"".equals(errormsg)){
				accountCancellation(cancelCustMap);
				return errorMsg(errormsg);
			}
			
			//开户并绑卡接口
			HashMap rsOpenSFCG = openSFCG();
			// openSFCG puts an errorcode key only into its failure map; its success map is the raw
			// result row.
			if("0".equals(rsOpenSFCG.get("errorcode"))){
				accountCancellation(cancelCustMap);
				return errorMsg((String)rsOpenSFCG.get("msg"));
			}
			
			//默认绑定当前自己的渠道
			boolean bind4cust = updateBindingRecord(custid, customerno , true);
			
			if(!bind4cust){
				accountCancellation(cancelCustMap);
				return errorMsg("账户绑定异常，请重新开户");
			}
			
			if(!addMoreSessionInfo("")){
				accountCancellation(cancelCustMap);
				return errorMsg("系统异常，请联系管理员");
			}
			
			return successMsg("开户成功");
		} catch (Exception e) {
			e.printStackTrace();
			try {
				accountCancellation(cancelCustMap);
			} catch (Exception e1) {
				e1.printStackTrace();
				return errorMsg("系统异常，请联系管理员");
			}
			return errorMsg("系统异常，请联系管理员");
		}
	}
	

	/** 默认绑定当前自己的渠道 [换绑接口接口]*/
	private boolean updateBindingRecord(String custid, String customerno , boolean b){
		HashMap record = new HashMap();
		//时间日期
		String nyrsfm = DateUtil.toString(new Date(), "yyyyMMddHHmmss");
		String SDATE = nyrsfm.substring(0, 8);
		String STIME = nyrsfm.substring(8, 14);
		
		record.put("customerno", customerno);
		record.put("custid", custid);
		record.put("date", SDATE);
		record.put("time", STIME);
		
		IResult result = KesbBexTool.doBex("kifp_wr_update_kifp_cust_binding", record);
		// The method returns true whenever the binding write succeeds. The base-info insert runs
		// only for a customer number other than "-1", and its outcome does not change the return
		// value.
		if(result!=null && result.isSuccessful()){
			if(!customerno.trim().equals("-1")){
				//维护客服及客户资料表5tab.cust_base_info_t
				result = KesbBexTool.doBex("f_kifp_insert_cust_cust_base_info", record);
				if(result!=null && result.isSuccessful()){
					
				}
			}
			return true;
		}
		return false;
	}
	
	/** 开通三方存管 */
	private String getBankConfig(){
		String bexid = "f_get_bank_config";
		HashMap queryMap = new HashMap();
		// The bank is looked up by channelcode together with business code "10000".
		queryMap.put("bankcode",channelcode);
		queryMap.put("businesscode", "10000");
		
		// An empty bank choice is rejected before any remote call.
		if(channelcode ==null || "".equals(channelcode)){
			return "请选择银行";
		}
		IResult rsBank = KesbBexTool.doBex(bexid, queryMap);
		if(rsBank==null || rsBank.isSuccessful()==false){
			return "系统异常，查询银行信息失败";
		}
		List bankList = rsBank.getResult(0);
		if(rsBank==null || bankList.size()==0){
			return "无此银行配置信息,请联系管理员";
		}
		
		Map m = (Map)bankList.get(0);
		// The bank row decides whether a card password and a card number are needed. When isTrue
		// rejects either flag, the matching field is blanked, so openSFCG sends "" for it.
		String cardpwd = (String)m.get("vacardpwd");//卡密码
		
		String card =(String)m.get("vacard") ;//银行卡号
		
		if(!isTrue(cardpwd)){
			bankpwd = "";
		}
		if (!isTrue(card)) {
			bankaccount = "";
		}
		
		isspecify = valueOf(m.get("isspecify"));
		
		// The empty string means success; openAccount treats any other value as the error message
		// to show.
		return "";
	}
	
	//开通三方接口开户卡
	private HashMap openSFCG(){
		HashMap rsMap = new HashMap();
		HashMap sfMap = new HashMap();
		// customerno here is the value returned by openAccountAll.
		sfMap.put("customerno", customerno);
		sfMap.put("channelcode", channelcode);
		sfMap.put("isSpecify", isspecify);
		sfMap.put("bankaccount", bankaccount);
		sfMap.put("bankpwd", bankpwd);
		sfMap.put("kifpsvcbexid", "f_kifpsvc_account_bindbank");
		IResult result = KesbBexTool.doBex("f_web_account_bindbank", sfMap);
		// A null result is not treated as failure here, so the method continues.
		if(result != null && !result.isSuccessful()){
			rsMap.put("errorcode", result.getErrorCode());
			rsMap.put("msg", result.getErrorMessage());
			return rsMap;
		}
		String msg = "游客账户开户，开通三方存管成功！！";
		msg = genLogPreMesg(msg);
		OperateLogUtil.writeLog("开户", "开通三方存管", msg, "f_kifpsvc_account_bindbank", "", "");
		
		//插入session 是否有资金帐户
		ChargeAction chargeAction = new ChargeAction();
		List banks = chargeAction.quryCustmerBank();
		if(banks!=null && !banks.isEmpty()){
			Map mp = (Map)banks.get(0);
			if(mp.containsKey("signstatus")){
				String signstatus = (String)mp.get("signstatus");
				if(signstatus.trim().length()>0){
					IUserService userService = UserServiceFactory.getUserService();
					userService.setUserSession("signstatus", signstatus);
				}
			}
		}
	
		// On success the first result row itself is returned, cast to HashMap.
		rsMap = (HashMap) result.getResult(0).get(0);
		return rsMap;
	}

	/**
	 * 小小美化，将登入与注册相关的属性设置到session中
	 */
	public boolean addMoreSessionInfo(String name){
		// The work is delegated to a fresh LoginAction, and its flag is returned.
		// addBranch2Session runs whatever the flag is.
		LoginAction la = new LoginAction();
		boolean flag = la.addMoreSessionInfo(name);
		la.addBranch2Session();
		return flag;
	}
	
	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}


	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}


	public String getInvitorid() {
		return invitorid;
	}

	public void setInvitorid(String invitorid) {
		this.invitorid = invitorid;
	}
	public String getTxt_validatecode() {
		return txt_validatecode;
	}
	public void setTxt_validatecode(String txtValidatecode) {
		txt_validatecode = txtValidatecode;
	}
	public String getGenedValidateCode() {
		return genedValidateCode;
	}
	public void setGenedValidateCode(String genedValidateCode) {
		this.genedValidateCode = genedValidateCode;
	}
	public String getCustid() {
		return custid;
	}
	public void setCustid(String custid) {
		this.custid = custid;
	}
	public String getFlag4Alter() {
		return flag4Alter;
	}
	public void setFlag4Alter(String flag4Alter) {
		this.flag4Alter = flag4Alter;
	}
	public String getValidcode() {
		return validcode;
	}
	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}
	public String getNpassword() {
		return npassword;
	}
	public void setNpassword(String npassword) {
		this.npassword = npassword;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getMobiletel() {
		return mobiletel;
	}
	public void setMobiletel(String mobiletel) {
		this.mobiletel = mobiletel;
	}
	public String getServerid() {
		return serverid;
	}
	public void setServerid(String serverid) {
		this.serverid = serverid;
	}
	public String getExchangeid() {
		return exchangeid;
	}
	public void setExchangeid(String exchangeid) {
		this.exchangeid = exchangeid;
	}
	public String getCustomerno() {
		return customerno;
	}
	public void setCustomerno(String customerno) {
		this.customerno = customerno;
	}
	public Map<String, String[]> getRegisterBasic() {
		return registerBasic;
	}
	public void setRegisterBasic(Map<String, String[]> registerBasic) {
		this.registerBasic = registerBasic;
	}

	public Map<String,String> getCancelCustMap() {
		return cancelCustMap;
	}

	public void setCancelCustMap(HashMap cancelCustMap) {
		this.cancelCustMap = cancelCustMap;
	}

	public String getCustno() {
		return custno;
	}

	public void setCustno(String custno) {
		this.custno = custno;
	}

	public String getCertificateName() {
		return certificateName;
	}

	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getTradepassword() {
		return tradepassword;
	}

	public void setTradepassword(String tradepassword) {
		this.tradepassword = tradepassword;
	}

	public String getChannelcode() {
		return channelcode;
	}

	public void setChannelcode(String channelcode) {
		this.channelcode = channelcode;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public String getBankpwd() {
		return bankpwd;
	}

	public void setBankpwd(String bankpwd) {
		this.bankpwd = bankpwd;
	}

	public String getOpassword() {
		return opassword;
	}

	public void setOpassword(String opassword) {
		this.opassword = opassword;
	}

	public String getCustomernoCif() {
		return customernoCif;
	}

	public void setCustomernoCif(String customernoCif) {
		this.customernoCif = customernoCif;
	}

	public String getCustomernoOld() {
		return customernoOld;
	}

	public void setCustomernoOld(String customernoOld) {
		this.customernoOld = customernoOld;
	}

	public String getOrgpwd() {
		return orgpwd;
	}

	public void setOrgpwd(String orgpwd) {
		this.orgpwd = orgpwd;
	}

	public String getBranchcodeflag() {
		return branchcodeflag;
	}

	public void setBranchcodeflag(String branchcodeflag) {
		this.branchcodeflag = branchcodeflag;
	}

	public String getBranchcode() {
		return branchcode;
	}

	public void setBranchcode(String branchcode) {
		this.branchcode = branchcode;
	}

	public String getCertificatetype() {
		return certificatetype;
	}

	public void setCertificatetype(String certificatetype) {
		this.certificatetype = certificatetype;
	}

}
