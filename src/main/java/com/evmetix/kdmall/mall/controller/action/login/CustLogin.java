/*
 * Handles a customer login request: it records the client IP in the user session, checks a
 * one-time verification code, then sends the submitted credentials to the BEX call
 * "api_cust_login". On success it stores custid and username, then runs further BEX lookups that
 * each read values the previous step left in the session: customer numbers and sign status first,
 * then the branch. Order matters, because addBranch2Session reads the "custmerno" value written by
 * addMoreSessionInfo. Every outcome is reported through the inherited json field and the
 * "json_message" result.
 */
package com.evmetix.kdmall.mall.controller.action.login;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 客户登录
 * */
@Scope("prototype")
@Controller("custLogin")
public class CustLogin extends KopAction{
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	/**
	 * The session key read and cleared by checkValidCode is this constant joined with vtype.
	 */
	private static final String SESSION_VALID_CODE = "valid_code";
	private static final String vtype = "admin";
	
	/**
	 * Submitted verification code; checkValidCode compares it with the session copy.
	 */
	private String validcode;
	private String txt_validatecode;
	private String custid;
	private String password;
	
	/**
	 * The IP is saved before the code check, so it is recorded even for attempts that fail.
	 */
	@SuppressWarnings("unchecked")
	public String custLogin() {
		IUserService us = UserServiceFactory.getUserService();
		
		String ipAddress = getIpAddr(ThreadContextHolder.getHttpRequest());
		us.setUserSession("realIpAddress", ipAddress);
		// On failure checkValidCode has already set json, so the action only returns.
		if (!checkValidCode())
			return "json_message";
		
		HashMap<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("name", custid);
		reqMap.put("password", password);
		reqMap.put("ip", ipAddress);
		IResult rs = null;
		try {
			// Any exception from the BEX call is replaced by a generic retry message.
			rs = bexService.doKifpBexResult("api_cust_login", reqMap);
		} catch(Exception e) {
			System.out.println(e.getMessage());
			json = JsonMessageUtil.getErrorJson("登录失败，请重试！");
			return "json_message";
		}
		// Success needs both the success flag and a non-empty first result set; otherwise the
		// service's own error message is shown.
		if(rs.isSuccessful() && (!rs.getResult(0).isEmpty())) {
			Map<String,String> rsLoginMap = (Map<String,String>)rs.getResult(0).get(0);
			us.setUserSession("custid", rsLoginMap.get("custid"));
			us.setUserSession("username", rsLoginMap.get("name"));
			//客户信息存Session
			addMoreSessionInfo("");
			//获取的分支机构存Session
			addBranch2Session();
			json = JsonMessageUtil.getSuccessJson("登录成功");
			return "json_message";
		}else{
			json = JsonMessageUtil.getErrorJson(rs.getErrorMessage());
			return "json_message";
		}
	}
	
	//使用BEX获取一般的客户信息，客户号-客户名称
	public boolean addMoreSessionInfo(String name) {
		// httplogininfo is refreshed first; an empty name falls back to the username stored at
		// login, which is why custLogin passes "".
		prepareCommonParam();
		IUserService us = UserServiceFactory.getUserService();
		if(StringUtil.isEmpty(name)){
			name = us.getUserSession("username");
		}
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("name", name);
		List rsList = null;
		try {
			rsList = bexService.doKifpBex4ListMap("api_get_cust_info_by_name", paramsMap);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
		// An empty lookup returns false before custno or custmerno are written.
		if(rsList.isEmpty())
			return false;
		HashMap<String,String> map = (HashMap<String,String>)rsList.get(0);
		String custno = map.get("custno");
		String custmerno = map.get("customerno");
		us.setUserSession("custno", custno);
		us.setUserSession("custmerno", custmerno);
		//获取签约状态
		List rsCapDespoit = null;
		try {
			// The whole first row, including custno and customerno, is passed as the parameters of
			// the investor lookup.
			rsCapDespoit = bexService.doKifpBex4ListMap("api_get_cust_inverstor_info", map);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
		String signstatus=null;
		if(!rsCapDespoit.isEmpty()){
			HashMap<String,String> capMap = (HashMap<String,String>)rsCapDespoit.get(0);
			signstatus = capMap.get("signstatus");
		}
		// signstatus is stored only when present, so a missing row leaves any earlier session
		// value in place, and the method still returns true.
		if(!StringUtil.isEmpty(signstatus))
			us.setUserSession("signstatus",signstatus);
		return true;
	}
	
	//添加公共访问登录安全信息
	public void prepareCommonParam(){
		IUserService sessionServ = UserServiceFactory.getUserService();
		// LinkedHashMap keeps the keys in insertion order: ipAddress, operorigin, md5key.
		HashMap myHttpLoginInfo = new LinkedHashMap();
		String ipAddress = getIpAddr(ThreadContextHolder.getHttpRequest());
		sessionServ.setUserSession("realIpAddress", ipAddress);
		myHttpLoginInfo.put("ipAddress", ipAddress);
		myHttpLoginInfo.put("operorigin", "9");// 操作来源
		myHttpLoginInfo.put("md5key","");		
		sessionServ.setUserSession("httplogininfo", myHttpLoginInfo);
	}
	
	/**
	 * A customer number of "-1" skips the lookup; if addMoreSessionInfo failed before writing it,
	 * the value read here may be null.
	 */
	@SuppressWarnings("unchecked")
	public boolean addBranch2Session(){
		IUserService us = UserServiceFactory.getUserService();
		String customerno = us.getUserSession("custmerno");
		if("-1".equals(customerno))
			return false;
		HashMap<String,String> paramsMap = new HashMap<String,String>();
		paramsMap.put("customerno", customerno);
		List branchList = null;
		try {
			branchList = bexService.doKifpBex4ListMap("api_get_cust_branchcode", paramsMap);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return false;
		}
		if(branchList.isEmpty())
			return false;
		Map<String,String> m = (Map<String,String>)branchList.get(0);
		// This result uses upper-case column keys, unlike the lower-case keys of the other
		// lookups.
		String branchcode =  m.get("BRANCHCODE");
		String branchname =  m.get("BRANCHNAME");
		//分支机构编码
		if(!StringUtil.isEmpty(branchcode))
			us.setUserSession("branchcode", branchcode);
		if(!StringUtil.isEmpty(branchname))
			us.setUserSession("branchname", branchname);
		return true;
	}
	
	/**
	 * 验证码校验
	 */
	private boolean checkValidCode() {
		// The session code is cleared before the VALIDATACODE switch is checked, so it is consumed
		// even when checking is off.
		String sessionValidCode = (String)ThreadContextHolder.getSessionContext().getAttribute(SESSION_VALID_CODE+vtype);
		//先将session中的验证码清除防止重复使用
		ThreadContextHolder.getSessionContext().setAttribute(SESSION_VALID_CODE+vtype,"");
		
		// A setting of "0" disables the check entirely.
		if(KopSetting.VALIDATACODE.equals("0")) return true;
		
		if(StringUtil.isEmpty(sessionValidCode)) return error4validatacode();
		
		if(StringUtil.isEmpty(this.validcode)) return error4validatacode();
		
		// The comparison is exact and case-sensitive: a session code "aB3x" with input "ab3x"
		// fails, and every failure gives the same message.
		if(!sessionValidCode.equals(this.validcode)) return error4validatacode();
		
		return true;
	}
	
	/**
	 * Sets json and returns false, so callers can return its result directly.
	 */
	private boolean error4validatacode() {
		this.json  = JsonMessageUtil.getErrorJson("验证码错误!");
		return false;
	}

	public String getValidcode() {
		return validcode;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}

	public String getTxt_validatecode() {
		return txt_validatecode;
	}

	public void setTxt_validatecode(String txt_validatecode) {
		this.txt_validatecode = txt_validatecode;
	}

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
