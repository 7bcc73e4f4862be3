/*
 * Runs a developer sign-up flow over the user session. getPhoneVerifyCode texts a random six-digit
 * code to the bound phone and stores it in the session. regDeveloper then checks the submitted
 * phoneVerify against that code and, on a match, asks a remote API to add the developer for the
 * session's customer number. getCustidAndCustName trades custid and password for an access token
 * and saves the token and user details in the session, and getCustomerNo copies a bound customer
 * number into the session. Request values arrive through the setters, and each action returns a
 * result name, with regDeveloper putting its reply in the inherited json field.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.alibaba.fastjson.JSONObject;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.context.webcontext.WebSessionContext;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.szkingdom.kingdom.CommonOperation.CommonAction;
import com.szkingdom.kingdom.api.sdk.KOAuthToken;

import java.security.SecureRandom;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each request its own instance, so the bound fields are never shared
 * between requests.
 */
@Scope("prototype")
@Controller("getPhoneVerifyCodeActiongg")
public class GetPhoneVerifyCodeAction extends KopAction{
	/*************************短信验证码*******************************/
	private String phone;
	/**
	 * The code the user typed, compared with the stored code in regDeveloper.
	 */
	private String phoneVerify;
	/*************************短信验证码*******************************/
	private String customerNo;
	
	/*************************查询用户编号和姓名*******************************/
	private String custid;
	private String password;
	private String custName;
	
	/**
	 * 以手机形式获取验证码
	 * @return
	 */
	@SuppressWarnings("static-access")
	public String getPhoneVerifyCode(){
		String verifyCode = "";
		// Remote calls take comma-separated key=value pairs, so a comma in phone would add an
		// extra pair; such input returns "Y" without sending anything, and String.valueOf turns a
		// null phone into "null" rather than throwing.
		if (String.valueOf(phone).indexOf(',') >= 0) {
			return "Y";
		}
		
		// Session id and context are read on the request thread so the background thread below
		// works with this session's values.
		final String sessionId = ThreadContextHolder.getHttpRequest().getSession().getId();
		final WebSessionContext sessionContext = ThreadContextHolder.getSessionContext();
		final SecureRandom random = new SecureRandom();
		//定时器
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// count runs from 59 down to -1, so the loop sleeps sixty times, about sixty
				// seconds, before writing a new code.
				int count = 59;
				while(count >= 0){
					count --;
					try {
						Thread.currentThread().sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				//清空内存验证码
				String randomCode = "";
				for (int i = 0; i < 6; i++) {
						randomCode += random.nextInt(10);
					}
				// The new random code goes under the session id plus a fixed suffix in the session
				// context, which is not the "developerVerifyCode" entry that regDeveloper reads.
				sessionContext.setAttribute(sessionId+"kifpdeveloperVerifyCode", randomCode);
			}
			}).start();
		// Building the code digit by digit keeps leading zeros, e.g. digits 0,4,7,1,9,2 give
		// "047192".
		for (int i = 0; i < 6; i++) {
			verifyCode += random.nextInt(10);
		}
		String apinameAndVersion = "kingdom.kifp.getSendSms,v1.0";
		String userInputParams = "content=你申请手机验证码是"+verifyCode+","+"phones=" + phone;
		CommonAction c = CommonAction.getInstance();
		c.commonCopeMethodForJava(userInputParams, apinameAndVersion);
				
		//保存验证码
		UserServiceFactory.getUserService().setUserSession("developerVerifyCode",verifyCode); 
		// Returns "Y" whatever the SMS call returned, since its reply is not read.
		return "Y";
	}
	/**
	 * 注册
	 * @return
	 */
	public String regDeveloper(){
		// The stored code is cleared straight after reading, so each code can be checked only
		// once, even when the check fails.
		String verify = (String) UserServiceFactory.getUserService().getUserSessionObj("developerVerifyCode");
		UserServiceFactory.getUserService().setUserSession("developerVerifyCode", (String) null);// 验证码只能校验一次
		String customerNo = UserServiceFactory.getUserService().getUserSession("customerno");
		// A null stored code (never requested, or already used) always fails, and the comparison
		// ignores case.
		if (verify != null && verify.equalsIgnoreCase(phoneVerify)) {
			String apinameAndVersion = "kingdom.kifp.add_developer,v1.0";
			String userInputParams = "status=0"+","+"custid="+customerNo;
			CommonAction c = CommonAction.getInstance();
			JSONObject reply = c.commonCopeMethodForJava(userInputParams,apinameAndVersion);
			JSONObject json=reply.getJSONObject("kdjson");
			// Only flag "1" in the reply's kdjson object counts as success; any other value,
			// including a missing one, gives the failure message.
			String flag = json.getString("flag");
			if("1".equalsIgnoreCase(flag)){
				this.json = JsonMessageUtil.getSuccessJson("注册成功");
			}else{
				this.json = JsonMessageUtil.getErrorJson("注册失败");	
			}
			
		}else{
			this.json = JsonMessageUtil.getErrorJson("验证码不正确");
		
		}
		
		return "json_message";
	}
	
	/**
	 * 同步接口拿到CustomerNo放到UserServiceFactory里面
	 * @return
	 */
	public String getCustomerNo(){
		// The bound customerNo is stored under "customerno" only when it equals the value already
		// held under "custmerno"; a null or different value leaves the session as it was.
		if (customerNo != null && customerNo.equals(UserServiceFactory.getUserService().getUserSession("custmerno"))) {
			UserServiceFactory.getUserService().setUserSession("customerno",customerNo);
		}
		System.out.println("ke hu nei ma "+customerNo);
		return "json_message";
	}
	
	/**
	 * 同步接口拿到custName和custid
	 * @return
	 */
	public String getCustidAndCustName(){
		// Credentials travel as comma-separated pairs, so the check below rejects a comma in
		// either value before any call.
		String userInputParams = "username="+custid+","+"password="+password;
		KOAuthToken token = null;
		try {
			if ((custid + password).indexOf(',') >= 0) {
				return "json_message";
			}
			token = CommonAction.getAccessTokenByUserForJava(userInputParams);
			// The session is written only when an access token comes back; any exception is
			// swallowed, and the same result name is returned either way without setting json.
			if(token.getAccessToken() != null){
				String accessToken = token
						.getAccessToken();
				UserServiceFactory.getUserService().setUserSession(
						"token", token); 
				UserServiceFactory.getUserService().setUserSession(
						"accessToken", accessToken); 
				/**************************保存用户信息到session*****************************/
				UserServiceFactory.getUserService().setUserSession("custid",custid);  
				// custName comes from the request, not from the token reply.
				UserServiceFactory.getUserService().setUserSession("username",custName);  
				/**************************保存用户信息到session*****************************/
			}
		} catch (Exception e) {
		}
		return "json_message";
	}
	
	public String getCustid() {
		return custid;
	}
	public void setCustid(String custid) {
		this.custid = custid;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhoneVerify() {
		return phoneVerify;
	}
	public void setPhoneVerify(String phoneVerify) {
		this.phoneVerify = phoneVerify;
	}
	
	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
}
