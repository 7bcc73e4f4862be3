/*
 * Handles account-center password requests: resetting the login password, setting or resetting the
 * trade password, and checking a user name and mobile number before a reset. Request values arrive
 * as fields through the setters, and each public action writes its JSON reply into the inherited
 * json field and returns "json_message". For a user who is not logged in, verfyUserAndPhone must
 * succeed first, because it stores the resetUsername session value that resetLoginPwd reads to
 * find the customer number.
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.account;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("setCustPassword")
public class SetCustPassword extends KopAction{
	
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	@Autowired
	@Qualifier("phoneSend")
	private PhoneSend phoneSend;
	
	private String npassword;//修改密码时的新密码(交易密码)
	private String newPassword;//新密码(登录密码)
	
	private String username;//登录用户名
	private String mobile;//手机号
	private String txt_validatecode;//验证码
	
	/**
	 * Chooses the account by whether a user name was posted. With one, the customer number comes
	 * from the session's resetUsername rather than the posted name. Without one, the logged-in
	 * session's username and custid are used. The same number is sent as both customerno and
	 * custid, with newPassword as npassword.
	 */
	public String resetLoginPwd(){//密码重置（登录）
		 String customerno = "";
		 if (!StringUtil.isEmpty(username)) {//未登录用户
			 String resetUsername = UserServiceFactory.getUserService().getUserSession("resetUsername");
			 // Without resetUsername, the name and phone check has not passed in this session, so
			 // the reset stops here.
			 if (StringUtil.isEmpty(resetUsername)) {
				 this.json = JsonMessageUtil.getErrorJson("用户名错误");
				 return "json_message";
			}
			 customerno = getCustomerno(resetUsername);
		} else {//已登录用户
			 IUserService us = UserServiceFactory.getUserService();
	         username = us.getUserSession("username");
	         customerno = us.getUserSession("custid");
		}
        HashMap param = new HashMap();
        param.put("customerno",customerno);
        param.put("custid",customerno);
        param.put("npassword",StringUtil.valueOf(newPassword));
        json = reSetPassword(param);
        return "json_message";
	}
	
	/**
	 * Reads the customer number from the session key custmerno and sends npassword to
	 * api_set_trade_password. A thrown call, a null result and an unsuccessful result all give the
	 * same failure message.
	 */
	public String resetTradePwd(){//密码重置(交易)
		IUserService us = UserServiceFactory.getUserService();
        String customerno = us.getUserSession("custmerno");
        HashMap param = new HashMap();
        param.put("customerno",customerno);
        param.put("custid",customerno);
        param.put("npassword",StringUtil.valueOf(npassword));
		IResult rs=null;
		try {
			rs = bexService.doKifpBex4Result("api_set_trade_password", param);
		} catch (Exception e) {
			this.json = JsonMessageUtil.getErrorJson("修改密码失败,请重试!");
            return "json_message";
		}
		if(rs!=null&&rs.isSuccessful()){
			this.json = JsonMessageUtil.getSuccessJson("修改密码成功");
		    return "json_message";
		}
		this.json = JsonMessageUtil.getErrorJson("修改密码失败,请重试!");
		return "json_message"; 
	}
	
	/**
	 * Returns the customerno1 entry of the lookup reply. Any exception is printed and becomes an
	 * empty string, so resetLoginPwd goes on with a blank customer number.
	 */
	private String getCustomerno(String username){
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("name", username);
		try {
			Map<String, String> custMap = bexService.doKifpBex4Map("api_get_cust_info_by_name", paramsMap);
			return custMap.get("customerno1");
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return "";
		}
	}
	
	/**
	 * Returns the JSON text instead of setting json, so the caller must assign it. A thrown call
	 * gives a fixed message, while an unsuccessful result passes the backend's own error message
	 * through.
	 */
	private String reSetPassword(HashMap<String, String> reqMap){
		IResult rs =null;
		try {
			rs = bexService.doKifpBexResult("api_bex_modify_aus_pwd", reqMap);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return JsonMessageUtil.getErrorJson("密码修改失败，请重试");
		}
		if(!rs.isSuccessful())return JsonMessageUtil.getErrorJson(rs.getErrorMessage());
		return JsonMessageUtil.getSuccessJson("密码修改成功");
	}
	
	/**
	 * Uses the same api and session key as resetTradePwd but sends only customerno and npassword,
	 * without custid.
	 */
	public String addTradePwd(){
		IUserService us = UserServiceFactory.getUserService();
		String customerno = us.getUserSession("custmerno");
		IResult rs = null;
	    HashMap paramsMap = new HashMap();
	    paramsMap.put("customerno",customerno);
	    paramsMap.put("npassword",StringUtil.valueOf(npassword));
	    try {
			rs = this.bexService.doKifpBex4Result("api_set_trade_password", paramsMap);
		} catch (Exception e1) {
			e1.printStackTrace();
			this.json = JsonMessageUtil.getErrorJson("交易密码设置失败！");
            return "json_message";
		}
	    if (rs!=null&&rs.isSuccessful()){
	    	this.json = JsonMessageUtil.getSuccessJson("交易密码设置成功！");
            return "json_message";
	    }
	    this.json = JsonMessageUtil.getErrorJson("交易密码设置失败！");
        return "json_message";
	}
	
	/**
	 * The phone code is checked first, so a wrong code never reaches the backend lookup.
	 * api_get_name_phone must then return at least one row for the posted pair, and only then are
	 * resetUsername and resetMobiletel stored in the session. Replies here are hand-built JSON
	 * strings, not JsonMessageUtil output.
	 */
	public String verfyUserAndPhone(){
		// verifyPhoneCode takes no argument, so the posted code must be copied into phoneSend
		// first.
		this.phoneSend.setTxt_validatecode(this.txt_validatecode);
	    if (!this.phoneSend.verifyPhoneCode()) {
	    	this.json ="[{success:false,msg:'手机验证码不对!'}]"; 
			return "json_message";
		}
	    HashMap param = new HashMap();
	    param.put("username", username);
	    param.put("mobiletelno", mobile);
	    List rsList = null;
	    try {
	      rsList = this.bexService.doKifpBex4ListMap("api_get_name_phone", param);
	    } catch (Exception e) {
	      e.printStackTrace();
	      this.json ="[{success:false,msg:'用户名或手机号不匹配!'}]"; 
		  return "json_message";
	    }
	    if (rsList.isEmpty()) {
	    	this.json ="[{success:false,msg:'用户名或手机号不匹配!'}]"; 
			return "json_message";
		}
		UserServiceFactory.getUserService().setUserSession("resetUsername", username);
		UserServiceFactory.getUserService().setUserSession("resetMobiletel", mobile);
		this.json ="[{success:true,msg:'yes!'}]"; 
		return "json_message";
	}

	public String getNpassword() {
		return npassword;
	}

	public void setNpassword(String npassword) {
		this.npassword = npassword;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getTxt_validatecode() {
		return txt_validatecode;
	}

	public void setTxt_validatecode(String txt_validatecode) {
		this.txt_validatecode = txt_validatecode;
	}
}
