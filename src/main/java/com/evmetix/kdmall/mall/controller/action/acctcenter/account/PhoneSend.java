/*
 * Runs the steps for changing a signed-in user's mobile number, with state passed between requests
 * through the user session. permPhoneValidateCode asks the backend to send a code and stores the
 * code, its phone number and its expiry time. validate4ChangeMobile checks the login password, the
 * ID card number and one security answer, then sets the alterPhoneChecked flag. updatePhone
 * requires that flag and a matching code from verifyPhoneCode, checks that the new number is not
 * already registered, then saves it. Each action binds request values through the setters, puts
 * its reply in the inherited json field and returns "json_message".
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.account;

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
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("phoneSend")
public class PhoneSend extends KopAction {

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	@Autowired
	@Qualifier("securityQuestion")
	private SecurityQuestion securityQuestion;

	/**
	 * Lifetime of a sent code, in minutes.
	 */
	private static final int defaultPhonevalidateTime = 5; // 默认手机验证码有效时间 5分钟

	/**
	 * New number to save in updatePhone; verifyPhoneCode also reads it.
	 */
	private String mobiletel;

	private String txt_validatecode; // 校验码

	/**
	 * Number the code is requested for; verifyPhoneCode also compares it with the stored number.
	 */
	private String mobile;

	/**
	 * Form values read by the identity checks under the keys loginPasswd, idcard, question and
	 * answer. It must be bound before validate4ChangeMobile runs, because those checks read it
	 * with no null guard.
	 */
	private Map<String, String> alterPhone;

	/**
	 * 获取手机验证码
	 */
	public String permPhoneValidateCode() {
		IUserService userService = UserServiceFactory.getUserService();
		String custid = userService.getUserSession("custid");
		String username = userService.getUserSession("username");
		HashMap<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("custid", custid);
		reqMap.put("name", username);
		// A null mobile is sent as an empty string, so the request map never carries a null
		// number.
		if (this.mobile == null) {
			this.mobile = "";
		}
		reqMap.put("mobile", this.mobile);
		IResult rs = null;
		try {
			rs = bexService.doKifpBex4Result("api_qry_phone_code", reqMap);
		} catch (Exception e) {
			json = JsonMessageUtil.getErrorJson("获取验证码失败！");
			return "json_message";
		}
		if (!rs.isSuccessful()) {
			json = JsonMessageUtil.getErrorJson("获取验证码失败！");
			return "json_message";
		}
		// The expiry is stored as an absolute time: now plus 5 * 60 * 1000 = 300000 ms.
		long invalidateTime = System.currentTimeMillis();
		invalidateTime = invalidateTime + (defaultPhonevalidateTime * 60 * 1000); // 手机校验码失效时间
		@SuppressWarnings("unchecked")
		Map<String, String> sent = (Map<String, String>) rs.getResult(0).get(0);
		userService.setUserSession("invalidateTime", String.valueOf(invalidateTime));// 验证码和手机号都要保存
		userService.setUserSession("phoneNum", sent.get("phoneNum"));
		userService.setUserSession("real_validateCode", sent.get("validataCode"));
		json = JsonMessageUtil.getSuccessJson("验证码发送成功");
		return "json_message";
	}

	public String validate4ChangeMobile() {
		// The checks run in order, and the first failure returns its own code (1 for password, 2
		// for ID card, 3 for security answer). Later checks, and their backend calls, are skipped.
		if (!validatePwd()) {
			this.json = "[{success:false,code:1,msg:'登录密码不对!'}]"; // 密码验证不通过
			return "json_message";
		}
		if (!validateIDcard()) {
			this.json = "[{success:false,code:2,msg:'身份证不对!'}]"; // 身份证验证不通过
			return "json_message";
		}
		if (!checkSafeQuestion()) {
			this.json = "[{success:false,code:3,msg:'安全问题答案不对!'}]"; // 安全问题验证不通过
			return "json_message";
		}
		// updatePhone reads this flag; a successful update clears it.
		UserServiceFactory.getUserService().setUserSession("alterPhoneChecked", "true"); // 记下已通过验证
		this.json = "[{success:true,code:0,msg:'通过验证!'}]"; // 验证通过
		return "json_message";
	}

	/**
	 * 密码验证
	 */
	private boolean validatePwd() {
		// Checks the password by sending a login request for the session username, with that
		// username also used as custId and name. The password passes only when the reply has a
		// non-empty custid and name. A failed call counts as a mismatch.
		IUserService us = UserServiceFactory.getUserService();
		String username = us.getUserSession("username");
		String password = StringUtil.valueOf(this.alterPhone.get("loginPasswd"));
		HashMap paramsMap = new HashMap();
		paramsMap.put("username", username);
		paramsMap.put("serverid", "1");
		paramsMap.put("exchangeid", "1");
		paramsMap.put("openid", "null");
		paramsMap.put("custId", username);
		paramsMap.put("password", password);
		paramsMap.put("name", username);
		String ipAddress = getIpAddr(ThreadContextHolder.getHttpRequest());
		paramsMap.put("ip", ipAddress);

		Map rsMap = null;
		try {
			rsMap = bexService.doKifpBex4Map("api_cust_login", paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String custid = StringUtil.valueOf(rsMap.get("custid"));
		String name = StringUtil.valueOf(rsMap.get("name"));
		if (StringUtil.isEmpty(custid) || StringUtil.isEmpty(name)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 身份证验证
	 */
	@SuppressWarnings("unchecked")
	private boolean validateIDcard() {
		// Compares the ID number typed in with the certificateno the backend returns for the
		// session customer number. The match must be exact.
		String idcard = StringUtil.valueOf(this.alterPhone.get("idcard"));
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		HashMap paramsMap = new HashMap();
		paramsMap.put("customerno", customerno);

		Map rsMap = null;
		try {
			rsMap = bexService.doKifpBex4Map("api_get_sel_user_info", paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		String certificateno = StringUtil.valueOf(rsMap.get("certificateno"));
		if (idcard.equals(certificateno)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 密保安全问题答案验证
	 */
	public boolean checkSafeQuestion() {
		// For question "2" this builds Q2, 02 and ANS2. Because the last argument is true, only
		// the stored answer under ANS2 has to equal the answer typed in.
		String serial = this.alterPhone.get("question");
		String quesNo="Q"+serial;
		String quesKey="0"+serial;
		String ansNo="ANS"+serial;
		String ansKey=this.alterPhone.get("answer");
		return securityQuestion.verifyQAOneByOne(quesNo, quesKey, ansNo, ansKey, true);
	}

	/**
	 * 验证手机验证码是否匹配
	 */
	public String isValidatCodeMatch() {
		// Records the result in alterPassServAbliable. verifyPhoneCode clears the stored code
		// whether or not it matches, so each code is good for only one check.
		if (!verifyPhoneCode()) {
			UserServiceFactory.getUserService().setUserSession("alterPassServAbliable", "false"); // 清除标记位
			this.json = "[{success:false,msg:'手机验证码不对!'}]"; // 返回验证码错误
			return "json_message";
		}
		UserServiceFactory.getUserService().setUserSession("alterPassServAbliable", "true"); // 标记
		this.json = "[{success:true,msg:'yes!'}]"; // 返回验证码正确
		return "json_message";
	}

	/**
	 * 修改手机号码
	 */
	public String updatePhone() {
		// Only a user who has passed validate4ChangeMobile in this session can get past this
		// point.
		if (!"true".equals(UserServiceFactory.getUserService().getUserSession("alterPhoneChecked"))) { // 未通过密码、身份证、安全问题验证
			this.json = "[{success:false,code:0,msg:'请先通过验证!'}]";
			return "json_message";
		}
		if (!verifyPhoneCode()) { // 验证码验证不通过
			this.json = "[{success:false,code:0,msg:'验证码错误!'}]";
			return "json_message";
		}
		// 验证此手机号是否已经被注册
		HashMap paramsMap = new HashMap();
		paramsMap.put("mobiletelno", this.mobiletel);
		Map rsMap = null;
		try {
			// Any non-empty reply means the number already belongs to a user. A failed call is
			// answered with the same message.
			rsMap = bexService.doKifpBex4Map("api_get_all_cif_user", paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
			this.json = "[{success:false,code:0,msg:'该手机号已被注册!'}]";
			return "json_message";
		}
		if (!rsMap.isEmpty()) { // 已经存在，不能被注册
			this.json = "[{success:false,code:0,msg:'该手机号已被注册!'}]";
			return "json_message";
		}
		// 保存手机号码
		String custid = UserServiceFactory.getUserService().getUserSession("custid");
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		IResult rs = null;
		try {
			// 如果从session中没有取到客户编号，重新通过接口去查询一边，如果还是未查到则提示用户先登录
			if (StringUtil.isEmpty(customerno)) {
				Map customerMap = bexService.doKifpBex4Map("get_user_customerno", paramsMap);
				customerno = (String) customerMap.get("customerno");
				if (StringUtil.isEmpty(customerno)) {
					this.json = "[{success:false,code:0,msg:'修改手机号码失败!'}]";
					return "json_message";
				} else if ("-1".equals(customerno)) { // 返回-1时，提示用户重新登录
					this.json = "[{success:false,code:0,msg:'修改手机号码失败，请重新登录后重试!'}]";
					return "json_message";
				}
			}

			// The same map is extended for the update call, so mobiletelno is sent along with
			// these keys.
			paramsMap.put("custid", custid);
			paramsMap.put("customerno", customerno);
			paramsMap.put("mobiletel", this.mobiletel);
			paramsMap.put("serverid", "1");
			paramsMap.put("exchangeid", "1");
			rs = bexService.doKifpBex4Result("api_upd_aus_phone", paramsMap);
		} catch (Exception e) {
			this.json = "[{success:false,code:0,msg:'修改手机号码失败!'}]";
			return "json_message";
		}
		if (rs != null && rs.isSuccessful()) {
			// Clears the verification flag, so a further change must pass validate4ChangeMobile
			// again.
			UserServiceFactory.getUserService().setUserSession("alterPhoneChecked", "");
			this.json = "[{success:true,code:0,msg:'修改成功!'}]";
			return "json_message";
		} else {
			this.json = "[{success:false,code:0,msg:'修改手机号码失败!'}]";
			return "json_message";
		}
	}

	/**
	 * 验证手机验证码
	 */
	public boolean verifyPhoneCode() {
		// Starts as passed and is set to false only by the check below. When isUsePhoneValidatCode
		// is null or not "1", every call returns true.
		boolean isSuccess = true;
		IUserService userService = UserServiceFactory.getUserService();
		String sessionValidCode = userService.getUserSession("real_validateCode"); // 得到session
		String sessionValiTime = userService.getUserSession("invalidateTime"); // 手机校验码失效时间
		String realPhoneNum = userService.getUserSession("phoneNum");

		// The stored number and code are cleared before they are compared, so a second call with
		// the same code fails.
		userService.setUserSession("phoneNum", "");
		userService.setUserSession("real_validateCode", "");

		long now = System.currentTimeMillis();
		String enteredMobile = null;
		if (this.mobile != null && this.mobile.trim().length() == 11) {
			enteredMobile = this.mobile;
		}

		// When both fields hold 11 characters, mobiletel takes precedence over mobile. When
		// neither does, enteredMobile stays null and the stored number is compared with itself, so
		// the number check passes.
		if (this.mobiletel != null && this.mobiletel.length() == 11) {
			enteredMobile = this.mobiletel;
		}

		// The code fails if it is empty, if no code is stored, if the two codes differ, if the
		// expiry time has passed or if the numbers differ, with case ignored. Because the
		// conditions short-circuit, the expiry is parsed only once the codes have matched.
		if (null != KopSetting.isUsePhoneValidatCode              //配置文件是否启用手机短信验证码   
				&& KopSetting.isUsePhoneValidatCode.trim().equals("1")
				&& (StringUtil.isEmpty(this.txt_validatecode)        //页面输入的校验码为空
				|| (StringUtil.isEmpty(sessionValidCode)      //session中得到的校验码为空
				|| !this.txt_validatecode.equals(sessionValidCode)  //页面输入的校验码和session中得到的校验码不同
				|| Long.parseLong(sessionValiTime) < now         //校验码失效时间与当前时间比较
				|| !realPhoneNum
				.equalsIgnoreCase(enteredMobile == null ? realPhoneNum : enteredMobile)))) {  //session中手机号码和用户输入的手机号码比较
			isSuccess = false;
		}

		return isSuccess;
	}

	// getters and setters
	public String getMobiletel() {
		return mobiletel;
	}

	public void setMobiletel(String mobiletel) {
		this.mobiletel = mobiletel;
	}

	public String getTxt_validatecode() {
		return txt_validatecode;
	}

	public void setTxt_validatecode(String txt_validatecode) {
		this.txt_validatecode = txt_validatecode;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Map<String, String> getAlterPhone() {
		return alterPhone;
	}

	public void setAlterPhone(Map<String, String> alterPhone) {
		this.alterPhone = alterPhone;
	}
}
