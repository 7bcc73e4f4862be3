/*
 * Runs guest registration and account opening: SMS and image-code checks, uniqueness checks,
 * creating a customer, opening a capital account with a bank link, binding an existing capital
 * account, and changing or cancelling the bank link. Each backend step is a KesbBexTool.doBex call
 * that takes a HashMap of parameters and returns an IResult. The user session links the steps.
 * obtainValidateCodeByPhoneNumber stores the SMS code, its phone and its expiry, which
 * saveRegisterBasic then checks. saveRegisterBasic and loginAfterRegist store the custid that
 * openAccount, bindAccount and openAcct24Hours read back. Replies go either into the inherited
 * json field with the "json_message" result, or are rendered directly with a null return.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.service.IRegisterAction;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.CollectionUtil;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.LogUtil;
import com.evmetix.kop.framework.utils.OperateLogUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.szkingdom.aus.entity.AusAuthOneEntity;
import com.szkingdom.aus.entity.AusAuthmethodEntity;
import com.szkingdom.cif.entity.CifVisitorEntity;
import com.websuites.core.response.IResult;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 用户注册
 */
@Scope("prototype")
@Controller("registerAction")
public class RegisterAction extends KopAction implements IRegisterAction {

	private static final long serialVersionUID = -7365996330813370412L;

	/**
	 * Minutes an SMS code stays valid. obtainValidateCodeByPhoneNumber multiplies this by 60000,
	 * so the session expiry is set 300000 ms after the code is generated.
	 */
	private static final int defaultPhonevalidateTime = 5;
	/**
	 * Bex id that RegPhone and RegEmail query with a mobiletelno or an email key; any returned row
	 * means the value is already taken.
	 */
	public final static String bex_all_user = "f_select_all_user";
	/**
	 * Insert call that addBindingRecord uses to create the custid-to-customerno binding row.
	 */
	private final static String bex_insert_binding_cust = "f_kifp_insert_cust_binding";
	public static final String bex_qry_binding_cust = "f_kifp_get_cust_info_by_name";
	/**
	 * Passed as the kifpsvcbexid entry when addtradePwd calls bex_web_alter_trade_pwd, so the two
	 * ids go out together in one request.
	 */
	public static final String bex_alter_trade_pwd ="f_ua_updCapPassword";
	public static final String bex_web_alter_trade_pwd ="f_web_ua_updCapPassword";
	public static final String bex_web_get_custmerno_cap_id ="kifp_web_get_custmerno_by_idcard_capitalaccount";
	public static final String bex_get_custmerno_cap_id ="kifp_get_custmerno_by_idcard_capitalaccount";
	/**
	 * Sent as otcpsvcbexid through doCommonKifpSvcBex in closeAcctDeposit, and also named in that
	 * method's operation log.
	 */
	public final static String bex_close_acct_deposit = "f_ua_sendReqCloseAcctDeposit"; // 撤消银行存管

	/* 注册基本信息 */
	private String param; // 注册表单验证参数
	private String username;
	/**
	 * Filled from invitorname by saveRegisterBasic. addBindingRecord replaces a blank value with
	 * "-1" before storing it.
	 */
	private String invitorid; //推荐人
	private String txt_validatecode; //手机动态码
	/**
	 * Overwritten by isValidateCorrect with the code held in the session, so any value set through
	 * its setter is replaced before use.
	 */
	private String genedValidateCode; // 手机动态码
	private String custid; // id
	/**
	 * closeAcctDeposit only rebinds the bank when this value ends with "true". Any other value,
	 * including null, takes the full cancel-then-rebind path.
	 */
	private String flag4Alter ; // 是否是变更银行信息 , 默认为否， 其他为是

	/**
	 * Image-code input that checkValiCode compares, exactly and case-sensitively, with the session
	 * attribute "valid_codeadmin".
	 */
	private String validcode; // 验证码
	private String npassword; // 密码
	private String password; // 密码
	private String mobiletel; // 手机号
	private String custtype;// 注册用户类型
	
	private String serverid;// 服务器号
	private String exchangeid;// 交易所代码
	
	private String customerno;// 客户编码
	/**
	 * Raw form fields as string arrays. saveRegisterBasic flattens them into one map, then
	 * overwrites the identity, login and contact keys with server-chosen values.
	 */
	private Map<String, String[]> registerBasic; // 注册基本信息

	/**
	 * Collects investorname, customerno and custno while openAccount runs, so that each
	 * deleteBindingUpdateSattus rollback can name what was created.
	 */
	private Map<String, String> cancelCustMap = new HashMap<String, String>();
	String custno="";
	private String certificateName; 
	private String certificateNo; // 身份证号
	/**
	 * Used only for its deleteBindingUpdateSattus rollback in openAccount.
	 */
	private QueryBean bexOneParamBean = new QueryBean();

	/* 银行开户信息 */
	private String tradepassword; // 交易密码
	private String channelcode; // 银行代码
	private String bankaccount; // 银行卡号
	private String bankpwd; // 银行密码
	private String opassword;

	/* 恢复基本信息 */
	private String customernoCif; // 旧 客户编码
	/**
	 * Set from the customerno of the apply step in openAccount. It is then used to bind the bank
	 * and to roll back.
	 */
	private String customernoOld; // 旧 客户编码
	private String orgpwd; // 输入的旧密码
	
	
	/**
	 * Only the trimmed value "1" makes openAccount send this branchcode. Any other value sends
	 * flag "0" and branch "-1".
	 */
	private String branchcodeflag ;// 网点代码是否自选 0-否 1-是
	private String branchcode ; //  网点代码
	

	
	private String invitorname; // 推荐人登录名 

	/**
	 * openAccount makes its three opening calls in order: apply (this one), add investor, then
	 * bind bank. Each later call depends on data from the one before.
	 */
	private static final String bex_webapply = "f_web_account_webapply";
	private static final String bex_addinvestor = "f_web_account_addinvestor";
	private static final String bex_bindbank = "f_web_account_bindbank";

	// ******************************************页面事件************************************************//

	/**
	 * 保存客户端注册基本信息
	 * 
	 */
	public String saveRegisterBasic() {
		// This local map shadows the inherited json field. Each exit serializes the map into
		// this.json, and the error branch writes this.json directly.
		Map json = new HashMap();
		try {

			// 验证验证码是否正确
			String SESSION_VALID_CODE = "valid_code";
			String vtype = "admin";
			ThreadContextHolder.getSessionContext().setAttribute(
             		SESSION_VALID_CODE + vtype, "");	
			
			IUserService userService = UserServiceFactory.getUserService();
			String sessionValidCode = userService.getUserSession("real_validateCode");
			String sessionValiTime = userService.getUserSession("invalidateTime");
			String realPhoneNum = userService.getUserSession("phoneNum");
			long now = System.currentTimeMillis();
			
			// The SMS check only runs when KopSetting.isUsePhoneValidatCode is "1". It then fails
			// if input or stored code is empty, the codes differ, the stored expiry is earlier
			// than now, or the session phone differs (trimmed, case-insensitive) from mobiletel.
			if ((KopSetting.isUsePhoneValidatCode != null) && ("1".equals(KopSetting.isUsePhoneValidatCode.trim()))
				&&(StringUtil.isEmpty(txt_validatecode) || StringUtil.isEmpty(sessionValidCode)
					|| !txt_validatecode.equals(sessionValidCode) 
					|| Long.parseLong(sessionValiTime) < now
					|| !realPhoneNum.equalsIgnoreCase(mobiletel.trim())
					)) {
				// Clearing the stored code after a failure means the user has to request a new SMS
				// code before trying again.
				userService.setUserSession("real_validateCode", ""); // 验证码作废,须重新获取
				this.json = JsonMessageUtil.getErrorJson("手机验证码错误!");
				return "json_message";
			}
			
			// 验证唯一性   // 检查是否已经注册
			HashMap<String, String> checkMap = new HashMap<String, String>();
			checkMap.put("mobiletelno", mobiletel);
			checkMap.put("name", username);
			// An empty map means neither the username nor the phone is registered. Any entry
			// carries a recode and a remsg to send back.
			Map resMap = authExists(checkMap);

						
			if (!resMap.isEmpty() && resMap != null) {
				json.put("result", resMap.get("recode"));
				json.put("message", resMap.get("remsg"));

				this.json = JSONObject.fromObject(json).toString();
				return "json_message";
			}
			
			
			// 对推荐人的验证 非空
			if( !StringUtil.isEmpty(invitorname) ) {
				invitorid = getInvitoridByName(invitorname);
				if(StringUtil.isEmpty(invitorid)){
					json.put("result", "0");
					json.put("message", invitorname + "推荐人不存在");
					this.json = JSONObject.fromObject(json).toString();
					return "json_message";
				}
			}
			

			
			HashMap<String, Object> registBasic = (HashMap) CollectionUtil
					.mapStrStrsToMapStrStr(registerBasic);
			Object openid = ThreadContextHolder.getHttpRequest().getSession()
					.getAttribute("currentOpenId");
			
			// Later branches overwrite this result entry on every path that returns, so it only
			// sets a value in between.
			if(null != openid)
				json.put("result", "0");
				
			HashMap param = new HashMap();
			param.put("serverid", "1");
			param.put("exchangeid", "1");
			// serverid and exchangeid are both fixed at "1" here and in every later call of this
			// method that sets them. A null list means the id request failed.
			List<Map> rows = getCustomerno(param);
			if (rows == null) {
				json.put("result", "0");
				json.put("message", "获取客户id错误");
				this.json = JSONObject.fromObject(json).toString();
				return "json_message";
			}
			// Only the first row's "code" is used, as custid, customerno and the session custid.
			// An empty list throws, and the catch block turns that into the generic error reply.
			Map mpcust = rows.get(0);
			
			
			custid = (String) mpcust.get("code");

			userService = UserServiceFactory.getUserService();
			userService.setUserSession("custid", custid);

			registBasic.put("customerno", mpcust.get("code"));
			registBasic.put("custid", mpcust.get("code"));
			registBasic.put("serverid", "1");
			registBasic.put("exchangeid", "1");
			// These fixed values, together with a missing openid stored as "", override whatever
			// the form map held under the same keys.
			registBasic.put("logintype", "0506");
			registBasic.put("email", "");  // 表单中没有该字段 
			registBasic.put("mobiletel", mobiletel);
			registBasic.put("username", username);
			registBasic.put("password", password);
			registBasic.put("custtype", ""); 
			if(custtype != null){
				registBasic.put("custtype", custtype); 
			}
			if(null == openid)
				openid = "";
			registBasic.put("openid", openid); 
		  
			// Only this method builds these three entities, and none of them is passed on by the
			// calls that follow.
			CifVisitorEntity cifVisitorEntity = new CifVisitorEntity();
			cifVisitorEntity.setEmailaddress("");
			
			AusAuthOneEntity ausAuthoneEntity = new AusAuthOneEntity();
			ausAuthoneEntity.setCustid((String) mpcust.get("code"));
			ausAuthoneEntity.setMobiletelno(mobiletel);
			ausAuthoneEntity.setName(username);
			
			AusAuthmethodEntity ausAuthmethodEntity = new AusAuthmethodEntity();
			ausAuthmethodEntity.setCustid((String) mpcust.get("code"));
			ausAuthmethodEntity.setLoginname(username);
			
			if(!addRegisterBasic(registBasic)) {
				json.put("result", "0");
				json.put("message", "保存失败!");
				this.json = JSONObject.fromObject(json).toString();
				return "json_message";
			}
			// The SMS code is cleared after a successful save, so it cannot be used for a second
			// registration.
			userService.setUserSession("real_validateCode", ""); // 验证码已用过
			
	    	  // Binds the new custid to customerno "-1", meaning no capital account yet. With
	    	  // "-1", addBindingRecord skips the base-info insert. The returned flag is not
	    	  // checked.
	    	  addBindingRecord(custid, "-1",true);
			
			// Registration counts as successful (result "1") whether or not the automatic login
			// works. Only the message changes, telling the user to log in by hand.
			if(!loginAfterRegist()){
				json.put("result", "1");
				json.put("message", "保存成功 用户ID,请先登录!");
			} else {
				json.put("result", "1");
				json.put("message", "保存成功 用户ID");
			}
			String msg ="操作开通游客账户，保存基本信息信息成功！";
			msg=genLogPreMesg(msg);
			OperateLogUtil.writeLog("注册", "游客注册", 
					msg, "f_kifp_insert_cust_binding,f_kifp_insert_cust_cust_base_info,..."
					,"","");
		} catch (Exception ex) {
			ex.printStackTrace();
			
			json.put("result", "0");
			json.put("message", "注册过程中遇到问题，请联系管理员！");
		}
		this.json = JSONObject.fromObject(json).toString();
		return "json_message";
	}

    /**
     * Puts the inner service id into the map passed in, so the caller's map gains a kifpsvcbexid
     * entry. Returns true only for a non-null, successful result.
     */
    private boolean addRegisterBasic(HashMap param) {
    	
    	param.put("kifpsvcbexid", "f_svc_insertCustinfo");
		IResult result = KesbBexTool.doBex("f_web_insertCustinfo", param);
	    if(null != result && result.isSuccessful())
	    	return true;
    	return false;
	}

	/**
	 * Logs in with username sent as custId and the plain password. The first row is read before
	 * success is checked, so an empty or null result ends in the catch and returns false. On
	 * success, the session gets custid, username (from custname) and custmerno "-1".
	 */
	private boolean loginAfterRegist() {
    	try {
		    	HashMap lgparam = new HashMap();
		    	lgparam.put("serverid", "1");
		    	lgparam.put("exchangeid", "1");
		    	lgparam.put("openid", "null");
		    	lgparam.put("custId", username);
		    	lgparam.put("password", password);
		    	IResult result = KesbBexTool.doBex("f_kifp_aus_login", lgparam);
		    	List<Map> res = (List<Map>) result.getResult();
		    	Map rs = res.get(0);
				
		    	if(!result.isSuccessful()){
		    		return false;
		    	}
		    	Object cId = rs.get("custid");
		    	Object cName = rs.get("custname");
	            IUserService  userService = UserServiceFactory.getUserService();
				userService.setUserSession("custid", cId == null ? "" : cId.toString());
				userService.setUserSession("username", cName == null ? "" : cName.toString());
				userService.setUserSession("custmerno", "-1");
				return true;
	        }catch(Exception e){
	        	
	        	return false;
	        }
    }
    
	/**
	 * 获取客户id
	 */
	public List<Map> getCustomerno(HashMap param) {
		param.put("kifpsvcbexid", "f_svc_apply_custid");
		IResult result = KesbBexTool.doBex("f_web_apply_custid", param);
		if (result != null && !result.getErrorCode().equals("0")) {
			return (List<Map>) result.getResult();
		}
		return null;
	}
	
	/**
	 * 通过用户名检测用户
	 */
	public String RegUsername()
	{

		String bexId = QueryBean.bex_web_kifp_get_loginname;
		HashMap checkMap = new HashMap();
		checkMap.put("username", param);
		IResult re = KesbBexTool.doBex(bexId, checkMap);
		List<Map> list = (List<Map>) re.getResult();
		if (list.isEmpty() || list.size() <= 0)
		{
			renderText("y");
			json=null;
			return json;
		} else {

			render("该账号已经被注册", "text/plain;charset=UTF-8");
			json=null;
			return "json_message";
		}

	}

	/**
	 * Besides rendering "y" or a message, this stores the session flag "exitsphone": false when
	 * the phone is taken, true when it is free. obtainValidateCode reads that flag.
	 */
	public String RegPhone()
	{
		String bexId = RegisterAction.bex_all_user;
		HashMap checkMap = new HashMap();
		checkMap.put("mobiletelno", param);
		IResult re = KesbBexTool.doBex(bexId, checkMap);
		List<Map> list = (List<Map>) re.getResult();
		if (!list.isEmpty() && list.size() > 0) {
			ThreadContextHolder.getSessionContext().setAttribute("exitsphone", false);
			render("该手机已经被注册", "text/plain;charset=UTF-8");
			json = null;
			return "json_message";
		}
		ThreadContextHolder.getSessionContext().setAttribute("exitsphone", true);
		renderText("y");
		json = null;
		return json;
	}
	
	/**
	 * Same check as RegPhone, but keyed on email and without any session flag.
	 */
	public String RegEmail(){
		String bexId = RegisterAction.bex_all_user;
		HashMap checkMap = new HashMap();
		checkMap.put("email", param);
		IResult re = KesbBexTool.doBex(bexId, checkMap);
		List<Map> list = (List<Map>) re.getResult();
		if (!list.isEmpty() && list.size() > 0)
		{

			render("该邮箱已经被注册", "text/plain;charset=UTF-8");
			json=null;
			return "json_message";
		}
		
		renderText("y");
		json=null;
		return json;
	}
	/**
	 * 验证码是否正确
	 * @return
	 */
	public String isValidateCorrect(){
		String res = "[{success:'false',msg:'验证码不正确!'}]";
		genedValidateCode = UserServiceFactory.getUserService().getUserSession("real_validateCode");
		if((txt_validatecode != null)&&(genedValidateCode != null)){
			if(txt_validatecode.trim().equalsIgnoreCase(genedValidateCode.trim()))
			res = "[{success:'true',msg:'验证码正确!'}]";
		}
		renderText(res);
		json=null;
		return json;
		
	}
    
    /**
     * 检查用户名与手机号是否匹配
     */
    private boolean checkPhoneAndName(String username) {
    	HashMap param = new HashMap();
    	param.put("username", username);//拟为姓名，为用户输入框
    	param.put("mobiletelno", mobiletel);
    	IResult result = KesbBexTool.doBex(
    			"f_get_aus_info_forget_pwd", param);
    	List list = result.getResult(0);
    	if(list.size() == 0 || list.isEmpty()){
    		return false;
    	}else {
    		return true;
    	}
    	
    }
          
    
    
    
	/**
	 * Reads and clears the stored image code before comparing, so every stored code is good for
	 * one check only. Both values must be non-empty and equal.
	 */
	private boolean checkValiCode() {
		  String SESSION_VALID_CODE = "valid_code";
	      String vtype = "admin";
	      String sessionValidCode = (String) ThreadContextHolder.getSessionContext().getAttribute(
	        		SESSION_VALID_CODE + vtype);
	      ThreadContextHolder.getSessionContext().setAttribute(
	             		SESSION_VALID_CODE + vtype, "");
	      
          if( (!StringUtil.isEmpty(sessionValidCode)) && (!StringUtil.isEmpty(validcode)) 
                  && (sessionValidCode.equals(validcode)) ){
        	  return true;
          }
          return false;
    	}

	/**
	 * 获取手机验证码
	 */
	public String obtainValidateCode() {
		String customerno= UserServiceFactory.getUserService().getUserSession("custmerno");
    	Object exitsphoneObj = ThreadContextHolder.getSessionContext().getAttribute("exitsphone");
    	boolean exitsphone = true;
    	if(exitsphoneObj != null){
    		exitsphone = (Boolean)exitsphoneObj;
    	}
    	if(!checkValiCode()){
    		return reErrorMsg("验证码错误！");
    	}
    	ThreadContextHolder.getSessionContext().setAttribute("exitsphone", true);
    	// Only callers without a session custmerno are checked further. With no username, a phone
    	// that RegPhone flagged as taken is refused. With a username, the phone must match that
    	// user. Logged-in callers skip both checks.
    	if(StringUtil.isEmpty(customerno)){    // 客户未登录
    		if(StringUtil.isEmpty(username ) ){
    			if(!exitsphone){
    				return reErrorMsg("该手机号已被注册");
    			}
    		}
    		else if(!checkPhoneAndName(username)){
    			return reErrorMsg("该手机号与用户名不匹配！");
    		}
    	}
		return obtainValidateCodeByPhoneNumber(mobiletel);
	}

	/**
	 * 发送错误信息，退出
	 * @param errormsg
	 * @return
	 */
	private String reErrorMsg(String errormsg) {
		String reply = "[{success:'false',msg:'" + errormsg
				+ "'}]";
		renderText(reply );
		json=null;
		return json;
	}

	/**
	 * 获取手机验证码
	 */
	public String obtainValidateCodeByPhoneNumber(String mobile) {
		HashMap sms = new HashMap();
		sms.put("phones", mobile);
		String validateCode = genSixBitNumberCode();
		IUserService  userService = UserServiceFactory.getUserService();
		userService.setUserSession("real_validateCode", validateCode);
		userService.setUserSession("phoneNum", mobile);
		long invalidateTime = System.currentTimeMillis();
		invalidateTime += defaultPhonevalidateTime*60000;
		userService.setUserSession("invalidateTime", String.valueOf(invalidateTime));
		String reply = "[{success:'true',msg:'success',validateCode:'validateCode'}]";
		QueryBean qb = new QueryBean();
		// When the "p_send_sms" template is non-blank, each literal [@validateCode] placeholder is
		// replaced by the code. Otherwise a built-in sentence is used.
		String contentTemplate = qb.qryTemplateByID("p_send_sms");
		if(contentTemplate != null && contentTemplate.trim().length()>0) {
			
			contentTemplate= contentTemplate.replaceAll("\\[@validateCode\\]", validateCode);
		} else
			contentTemplate ="您申请的手机动态验证码为"+ validateCode
				+ "，有效期60秒。";
		sms.put("content",contentTemplate);
		// The send result is ignored, and the success reply is rendered even if the SMS call
		// fails.
		obtainSMSbyPhone(sms);
		renderText(reply );
		json=null;
		return json;
	}

	/**
	 * Returns the send rows on success and null on a null or failed result.
	 */
	public List<Map> obtainSMSbyPhone(HashMap param) {
		String bexId = "f_kifp_sendSms";
		IResult result = KesbBexTool.doBex(bexId, param);
		if (result != null && result.isSuccessful()) {
			return (List<Map>) result.getResult();
		}
		return null;
		
	}
	
	public IResult SMS2Phone(HashMap param) {
		String bexId = "f_kifp_sendSms";
		return KesbBexTool.doBex(bexId, param);
		
	}
    
	/**
	 * Shuffles the ten digits with a Fisher-Yates pass using SecureRandom, then builds a number
	 * from the first six, so the six digits are all different. If the first digit is 0, for
	 * example 0,4,7,1,9,2, the int becomes 47192 (five digits), and the method calls itself again
	 * until it gets six.
	 */
	public static String genSixBitNumberCode(){
		int[] array = {0,1,2,3,4,5,6,7,8,9};
		Random rand = new SecureRandom();
		for (int i = 10; i > 1; i--) {
			int index = rand.nextInt(i);
			int tmp = array[index];
			array[index] = array[i - 1];
			array[i - 1] = tmp;
		}
		int result = 0;
		for(int i = 0; i < 6; i++)
		result = result * 10 + array[i];
		String res = String.valueOf(result);
		if(res.length()<6)
			res = genSixBitNumberCode();
		return res;
	}
	
	// ******************************************界面事件结束************************************************//
	
	
	public String openAccount(){
		long startTime = System.currentTimeMillis();
		long applyStartTime;
		long applyEndTime;
		long investorStartTime;
		long investorEndTime;
		long bankStartTime;
		long bankEndTime;
		try{
			JudgeAction ja =new JudgeAction();
			String dealtime =  ja.isDealTimeNow("");
			// 交易时间判断
			boolean isServAbliable = false;
			// The service counts as open only when the reply text contains both the success marker
			// and the open-account-time marker.
			if ((dealtime != null) && (dealtime.trim().length() > 0)&&(dealtime.contains("[{success:true"))
			&&(dealtime.contains("isOpenAccountTime:true}]"))) {
				isServAbliable = true;
			} else {
				isServAbliable = false;
			}
		
			// Being outside opening hours only blocks the request when KopSetting.isDealTimeOn is
			// "1".
			if ((isServAbliable == false)&&(KopSetting.isDealTimeOn.equalsIgnoreCase("1"))) {
				render("[{success:false, msg:7}]",
						"text/x-json;charset=UTF-8");
				return null;
			}
	
			
			HashMap<String,Object> apply = new HashMap<String,Object>();
			// customerno and custid both start from the session custid. customerno is replaced
			// later by the value returned by the apply step.
			customerno=UserServiceFactory.getUserService().getUserSession("custid");
			custid =  UserServiceFactory.getUserService().getUserSession("custid");
			if(customerno == null || customerno.trim().length() == 0){
				ThreadContextHolder.getHttpResponse().sendRedirect("/login.html");
				return null;
			}
		
			apply.put("serverid", "1");
			apply.put("exchangeid", "1");
			apply.put("ipaddress", "");
			apply.put("individualorinstitution", "0");// （个人）
			apply.put("password", "");
		    
			// 交易密码由用户设置
			apply.put("tradepassword", tradepassword);
			apply.put("investorname", certificateName);
			apply.put("certificatetype", "0");
			apply.put("certificateno", certificateNo);
			apply.put("address", "");
			apply.put("mobiletel", "");
			apply.put("emailaddress", "");
			apply.put("branchcodeflag", "0");
			apply.put("branchcode", "-1");
			if(branchcodeflag!= null  && branchcodeflag.trim().equals("1"))
			{
				apply.put("branchcodeflag", "1"); // 自选
			    apply.put("branchcode", branchcode);  // 自选网点号码
			}
			apply.put("kifpsvcbexid", "f_kifpsvc_account_webapply");
			
	
			// checkcustbinding sets error code "0" when the custid already has a capital account
			// or when the lookup fails, and both cases stop the opening here.
			IResult res = checkcustbinding(custid);
			if ("0".equals(res.getErrorCode())) {
				render("[{success: false, msg: '"+res.getErrorMessage()
						+"'}]", "text/x-json;charset=UTF-8");
				return null;
			}
			applyStartTime = System.currentTimeMillis();
			IResult result = KesbBexTool.doBex(bex_webapply, apply);

			applyEndTime = System.currentTimeMillis();
			if (result == null) {
				render("[{success: false, msg: 0}]",
						"text/x-json;charset=UTF-8");
				return null;
			}
			
			if (result.getResult() == null) {
				render("[{success: false, msg: 0}]",
						"text/x-json;charset=UTF-8");
				return null;
			}
			
			List rows = (List) result.getResult();

			if (rows.isEmpty()) {
				render("[{success: false, msg: 1}]",
						"text/x-json;charset=UTF-8");
				return null;
			}
			Map map = (HashMap) rows.get(0);
			// The apply serial number links the apply step to the investor step. Without it, the
			// investor call is skipped, and the check below tests the apply result instead.
			String appsheetserialno = (String) map.get("appsheetserialno");

			customerno = (String) map.get("customerno");
			/*****新开户流水第一步，保存日志********/
			String msg ="游客账户开户，发起申请单成功！！";
			msg=genLogPreMesg(msg);
			OperateLogUtil.writeLog("开户", "游客开户", 
					msg, "f_kifpsvc_account_webapply"
					, "", "");
			
			investorStartTime = System.currentTimeMillis();
			// openinvestor	
		    if (appsheetserialno != null&&appsheetserialno.length()>0) {
		      HashMap<String,Object> account = new HashMap<String,Object>();
		      account.put("serverid", "1");
		      account.put("exchangeid", "1");
		      account.put("customerno", customerno);
		      account.put("investorname", certificateName);
		      account.put("ipaddress", "");
		      account.put("applyid", appsheetserialno);
		      account.put("individualorinstitution", "0");
		      account.put("kifpsvcbexid", "f_kifpsvc_account_addinvestor");
		      cancelCustMap.put("investorname", certificateName);
		      cancelCustMap.put("customerno", customerno);
		      cancelCustMap.put("custno", custno);
		      result = KesbBexTool.doBex(bex_addinvestor, account);
		    }
			investorEndTime = System.currentTimeMillis();
		    if ((result != null) && result.isSuccessful()&&result.getResult()!=null) {
		    	msg ="游客账户开户，成功！！";
		    	msg=genLogPreMesg(msg);
				OperateLogUtil.writeLog("开户", "游客开户", 
						msg, "f_kifpsvc_account_addinvestor"
						, "", "");
		    	// custno ends as the row's custno value, and it is copied into cancelCustMap so
		    	// any later rollback has it. An empty custno is logged but does not stop the flow.
		    	List investorRows = result.getResult(0);
		    	if (investorRows.size()>0){
		    		Map row = (Map) investorRows.get(0);
		    		if(row.containsKey("客户代码")){
		    			custno = (String)row.get("客户代码");
		    		}
		    		if (row.containsKey("custno") && row.get("custno") != null){
		    			custno = (String)row.get("custno");
		    		}
		    		if(custno == null || custno.trim().length() == 0){
		    			LogUtil.error("[error]    -- 获取不到客户代码");
		    		}
		    		
		    		custno = (String)row.get("custno");
	    			
	    			customernoOld = customerno;
	    			customernoCif = customerno;
		    		cancelCustMap.put("custno", custno);
		    		
		    	}
			    // From here on, each failure calls deleteBindingUpdateSattus with the customer
			    // number from the apply step and the rollback map before rendering its error.
			    boolean bind = updateBindingRecord(custid, customernoCif, true);
			    if (!bind) {
			    	bexOneParamBean.deleteBindingUpdateSattus(customernoOld, custid,(HashMap<String, String>)cancelCustMap);
			    	render("[{success:false, msg: 3}]", "text/x-json;charset=UTF-8");
			    	return null;
			    } 
			    	if (!addMoreSessionInfo("")) {
			    		bexOneParamBean.deleteBindingUpdateSattus(customernoOld, custid,(HashMap<String, String>)cancelCustMap);
			        
			    		render("[{success: false, msg: 4}]", "text/x-json;charset=UTF-8");
			    		return null;
			    	}   
			      	  HashMap<String,Object> account = new HashMap<String,Object>();
					  
					  account.put("customerno", customernoOld);
					  account.put("channelcode", channelcode);
					  account.put("isSpecify", "1"); //是否指定开户
					  // For channel codes 1003, 1004 and 3502, isSpecify is "0" and the entered
					  // card number and password are sent. For any other code, both are blanked
					  // and isSpecify stays "1".
					  if ("1003".equalsIgnoreCase(channelcode.trim()))	{
						  account.put("isSpecify", "0");
					  }else if ("1004".equalsIgnoreCase(channelcode.trim()))	{
						  account.put("isSpecify", "0");
					  }else if("3502".equalsIgnoreCase(channelcode.trim()))	{
						  account.put("isSpecify", "0");
					  }
					  else {
						  bankpwd="";
						  bankaccount="";
					  }
					  account.put("bankaccount", bankaccount);
					  account.put("bankpwd", bankpwd);
				      account.put("kifpsvcbexid", "f_kifpsvc_account_bindbank");
				      
				      bankStartTime = System.currentTimeMillis();
				      result = KesbBexTool.doBex(bex_bindbank, account);
				      LogUtil.info("line 571 return from bank ::::"+result.toString());
				      
				      bankEndTime = System.currentTimeMillis();
				      if ((result != null) && result.isSuccessful()){ 
				    	  msg ="游客账户开户，开通三方存管成功！！";
				    	  msg=genLogPreMesg(msg);
				    	  OperateLogUtil.writeLog("开户", "开通三方存管", 
				    			  msg, "f_kifpsvc_account_bindbank"
				    			  , "", "");
				    	  // 更新资金账户
				    	  ChargeAction chargeAction = new ChargeAction();
				    	  // Stores the signstatus of the first returned bank card in the session,
				    	  // only when it is non-blank. A null list leaves the session unchanged.
				    	  List banks = chargeAction.quryCustmerBank();
					      if (banks != null) { // 返回多个银行卡信息
					    	  Map mp = (Map) banks.get(0);// 把第一个作为有效银行卡
					    	  if (mp.containsKey("signstatus")) {
					    		  String signstatus = (String) mp.get("signstatus");

					    		  if (signstatus.trim().length() > 0) {
					    			  IUserService  userService = UserServiceFactory.getUserService();
					    			  userService.setUserSession("signstatus", signstatus);
					    		  }
					    	  }
					      }
					      long endTime = System.currentTimeMillis();
					      long timeSpend = endTime - startTime;
					      long applyTimeSpend = applyEndTime - applyStartTime;
					      long investorTimeSpend = investorEndTime - investorStartTime;
					      long bankTimeSpend = bankEndTime - bankStartTime;
					      LogUtil.info("开户从开始到结束用时：" + timeSpend + "  apply: " + applyTimeSpend
					              + " openUserAcconut: " + investorTimeSpend + " openbankAccount： " + bankTimeSpend);
					      render("[{success: true, msg: 6}]", "text/x-json;charset=UTF-8");
					      return null;
				      }else{
						  LogUtil.info("line 603 return from bank ::::customernoOld=" + customernoOld
								  + "  custid=" + custid
						  ); 
						  bexOneParamBean.deleteBindingUpdateSattus(customernoOld, custid,(HashMap<String, String>)cancelCustMap);
				    	  
				    	  String msgs ="5";
				    	  // A failed result shows its error message in place of code 5. A null
				    	  // result keeps 5.
				    	  if (( result != null)&&(!result.isSuccessful()))
				    		  msgs = ""+result.getErrorMessage() + "  ";
				          render("[{success: false, msg: '" + msgs
				            + "'}]", "text/x-json;charset=UTF-8"); 
				          
				          return null;
				      }
		    }
			render("[{success: false, msg: 2}]", "text/x-json;charset=UTF-8");

			return null;
		}catch (Exception e) {
			e.printStackTrace();
			bexOneParamBean.deleteBindingUpdateSattus(customernoOld, custid,(HashMap<String, String>)cancelCustMap);
		}
		bexOneParamBean.deleteBindingUpdateSattus(customernoOld, custid,(HashMap<String, String>)cancelCustMap);
		
		return "";
	}
	
	/**
	 * 绑定已有资金账户
	 * 
	 */
	public String bindAccount() {
		IUserService  userService = UserServiceFactory.getUserService();

		HashMap record = new HashMap();
		custid = UserServiceFactory.getUserService().getUserSession("custid");
		record.put("certificateno", certificateNo); //身份证号码
		record.put("capitalaccount", bankaccount); //输入的资金帐号
		record.put("opassword", opassword);  // 输入的资金密码
	    
        IResult result = KesbBexTool.doBex(QueryBean.bex_web_get_capitalaccount, record);
		  
		// 判断资金账号存在且适合该用户 
       if (result == null || (!result.isSuccessful())||(result.getResult()==null)) {
        	renderText("[{success:false,msg:'绑定失败,系统查询异常!?!'}]");
			json=null;
			return "json_message";
        }else if ( result.getResult(0).size()>0){
        	renderText("[{success:false,msg:'绑定失败,此资金账户已绑定信息!!'}]");
			json=null;
			return "json_message";
		}else {
		  record.put("kifpsvcbexid", "f_ua_isExistAcctcapital");
		  result = KesbBexTool.doBex("f_web_ua_isExistAcctcapital", record);
		  
		// 判断资金账号存在且适合该用户 
		  if(result != null && result.isSuccessful()){
			  List re = result.getResult(0);
			  if(null == re || re.size() <= 0){ // 查询身份证绑定的资金账号不存在
				  renderText("[{success: false, msg: '绑定失败!'}]");
				  json=null;
				  return "json_message";
			  }
			  Map m = (Map) re.get(0);
			  customerno = (String)m.get("customerno");
			  // If updating the binding fails, the flow drops to the final "account not found"
			  // failure message below.
			  if(updateBindingRecord(custid, customerno, false)){
				  
				  userService.setUserSession("custmerno", customerno);
				  // 更新资金账户
				  ChargeAction chargeAction = new ChargeAction();
				  List banks = chargeAction.quryCustmerBank();
				  if (banks != null) { // 返回多个银行卡信息
					  Map mp = (Map) banks.get(0);// 把第一个作为有效银行卡
					  if (mp.containsKey("signstatus")) {
						  String signstatus = (String) mp.get("signstatus");
						  if (signstatus.trim().length() > 0) {
							  userService.setUserSession("signstatus", signstatus);
						  }
					  }
				  }
				  String msg ="游客账户开户，开通三方存管成功！！";
					msg=genLogPreMesg(msg);
					OperateLogUtil.writeLog("绑定资金账户", "绑定资金账户成功", 
							msg, "f_ua_isExistAcctcapital,f_web_ua_isExistAcctcapital， "
							, "", "");
				  renderText("[{success: true, msg: '绑定成功!'}]");
				  json=null;
				  return "json_message";
			  }
		  }else if((result != null && !result.isSuccessful())){
			  renderText("[{success:false,msg:'绑定失败,"+result.getErrorMessage()+"!!'}]");
			json=null;
			return "json_message";
		  }
          renderText("[{success:false,msg:'绑定失败,未找到该身份证下的账户信息!!'}]");
          json=null;
          return "json_message";
       }
		  
	}
	
	/**
	 * Splits the 14-character yyyyMMddHHmmss stamp into its first 8 characters (date) and last 6
	 * (time). It updates the binding and, unless customerno is "-1", also inserts base info. The
	 * return value depends only on the first call; the boolean parameter is not read.
	 */
	private boolean updateBindingRecord(String custid, String customerno,boolean b) {
		HashMap record = new HashMap();
		String nyrsfm = DateUtil.toString(new Date(), "yyyyMMddHHmmss");
		String SDATE = nyrsfm.substring(0, 8);
		String STIME = nyrsfm.substring(8, 14);

		 record.put("customerno", customerno);
		 record.put("custid", custid);
		 record.put("date", SDATE);
		 record.put("time", STIME);
		 
		 IResult result = KesbBexTool.doBex(QueryBean.bex_wr_update_kifp_cust_binding, record);
		 if(result != null && result.isSuccessful()){
			 if(!customerno.trim().equals("-1")){
				  result = KesbBexTool.doBex("f_kifp_insert_cust_cust_base_info", record);
				  if(result != null && result.isSuccessful()){
				 
				  } 
			 }
			  return true;
		}
		 return false;
	}

	/**
	 * Same as updateBindingRecord, but inserts the binding row and also stores the referrer id,
	 * defaulting to "-1". The base-info result has no effect on the return value.
	 */
	public boolean addBindingRecord(String custid, String custmerno, boolean isFirstRegister) {
		HashMap record = new HashMap();
		String nyrsfm = DateUtil.toString(new Date(), "yyyyMMddHHmmss");
		String SDATE = nyrsfm.substring(0, 8);
		String STIME = nyrsfm.substring(8, 14);

		 record.put("customerno", custmerno);
		 record.put("custid", custid);
		 record.put("date", SDATE);
		 record.put("time", STIME);
		 if(this.invitorid  == null || this.invitorid.trim().length()<1)
			 this.invitorid = "-1";   // 表示无推荐人信息
		 
		 record.put("invitorid", invitorid);
		 IResult result = KesbBexTool.doBex(bex_insert_binding_cust, record);
		 if(result != null && result.isSuccessful()){
			 if(!custmerno.trim().equals("-1")){
					  result = KesbBexTool.doBex("f_kifp_insert_cust_cust_base_info", record);
					  if(result != null && result.isSuccessful()){
					 
					  }   
			 }
			  return true;
		}
		 return false;
	}

	/**
	 * 撤消银行存管
	 */
	public String closeAcctDeposit() {
		customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		if(flag4Alter != null && flag4Alter.trim().endsWith("true"))
		{	
			String msg = reBindBank();
			render(msg, "text/x-json;charset=UTF-8");
			return null;
		}
		
		String errormsg = checkCapAcct(customerno);
		if(!StringUtil.isEmpty(errormsg)){
			render("[{success: false, msg: '"+ errormsg
					+"'}]", "text/x-json;charset=UTF-8");
			return null;
		}
		ChargeAction chargeAction = new ChargeAction();
		// 获取银行卡信息
		List banks = chargeAction.quryCustmerBank();
		HashMap map = new HashMap();
		String businesscode = "-1";
		if (banks == null || banks.size() < 1) {
			render("[{success: false, msg:'未登录或未查到要修改的银行卡信息'}]",
					"text/x-json;charset=UTF-8");
			return null;
		}
		Map mp = (Map) banks.get(0);// 把第一个作为有效银行卡
		if (orgpwd == null)
			orgpwd = "";
		// Sign status "1" cancels with business code 11014 and an empty bank account. Status "2"
		// uses 11004 with the card's deposit account. Any other status is refused. If the key is
		// missing, the code stays "-1" and no passwords are put into the map.
		if (mp.containsKey("signstatus")) {
			String signstatus = (String) mp.get("signstatus");
			if ("1".equalsIgnoreCase(signstatus.trim())) {
				businesscode = "11014";
				
				map.put("password", orgpwd);
				map.put("bankpwd", orgpwd);
				map.put("bankaccount", "");
				
			} else if("2".equalsIgnoreCase(signstatus.trim())) {
				businesscode = "11004";
				String depositaccount = (String) mp.get("depositaccount"); 

				map.put("password", orgpwd);
				map.put("bankpwd", orgpwd);
				map.put("bankaccount", depositaccount);
			}else {
				render("[{success: false, msg:'银行状态是未签约或已销户'}]",
						"text/x-json;charset=UTF-8");
				return null;
			}
		}
		String oldChannelcode = (String) mp.get("channelno");
		// Drops the last two characters of the stored channel number. For example, "100301"
		// becomes "1003".
		oldChannelcode = oldChannelcode.substring(0,oldChannelcode.length()-2);
		
		map.put("businesscode", businesscode);
		map.put("customerno", customerno);
		map.put("channelcode", oldChannelcode);
		map.put("otcpsvcbexid",bex_close_acct_deposit);
		IResult result = KesbBexTool.doCommonKifpSvcBex(map);
        
		
		if (result != null && result.isSuccessful()) {
			String msg = "\t撤销三方存管成功！！";
			msg = genLogPreMesg(msg);
			OperateLogUtil.writeLog("撤销三方存管", "撤销三方存管", 
					msg, bex_close_acct_deposit, "", "");
        	HashMap<String,Object> account = new HashMap<String,Object>();
  	  
			  account.put("customerno", customerno);
			  account.put("channelcode", channelcode);
			  account.put("isSpecify", "1"); //是否指定开户
			  // This list of channels that get isSpecify "0" also includes 1028 and 1009, unlike
			  // the list in openAccount.
			  if ("1003".equalsIgnoreCase(channelcode.trim()))	{
				  account.put("isSpecify", "0");
			  }else if ("1004".equalsIgnoreCase(channelcode.trim()))	{
				  account.put("isSpecify", "0");
			  }else if("1028".equalsIgnoreCase(channelcode.trim()))	{
				  account.put("isSpecify", "0");
			  }else if("3502".equalsIgnoreCase(channelcode.trim()))	{
				  account.put("isSpecify", "0");
			  }else if("1009".equalsIgnoreCase(channelcode.trim()))	{
				  account.put("isSpecify", "0");
			  }
			  else {
				  bankpwd="";
				  bankaccount="";
			  }
			  account.put("bankaccount", bankaccount);
			  account.put("bankpwd", bankpwd);
		      account.put("kifpsvcbexid", "f_kifpsvc_account_bindbank");
		      account.put("serverid", "1");
		      account.put("exchangeid", "1");
		      
		      result = KesbBexTool.doBex(bex_bindbank, account);
		      // If the rebind fails after a successful cancellation, the flow falls through to the
		      // generic "change failed" reply.
		      if((null !=result)&&(result.isSuccessful())) {
		    	  render("[{success: true, " 
						+ "msg: '修改绑定银行卡成功！'}]",
				"text/x-json;charset=UTF-8");
			      msg = "\t重新开通三方存管成功！！";
					msg = genLogPreMesg(msg);
					OperateLogUtil.writeLog("开通三方存管", "开通三方存管", 
							msg,  bex_bindbank, "", "");
			return null;
		      }
		} else if (null != result) {
			String msg = result.getErrorMessage();  
			// A backend message is shown only when its length is from 1 to 63 characters.
			// Otherwise the generic failure is rendered.
			if( ( 0 < msg.length() ) && ( msg.length() < 64) )	{
				render("[{success: false, msg:'" + msg + "'}]",
						"text/x-json;charset=UTF-8");
				return null;
			}
		}
		
		render("[{success: false, msg:'修改银行失败！'}]",
				"text/x-json;charset=UTF-8");
		
		return null;

	}
	
	/**
	 * Binds the request's channelcode for the session customer number. Channels 1003, 1004, 3502
	 * and 1009 send the card details; any other channel blanks them. Returns the JSON text for the
	 * caller to render.
	 */
	private String reBindBank() {
    	HashMap<String,Object> account = new HashMap<String,Object>();
	  
		  account.put("customerno", customerno);
		  account.put("channelcode", channelcode);
		  account.put("isSpecify", "1"); //是否指定开户
		  if ("1003".equalsIgnoreCase(channelcode.trim()))	{
			  account.put("isSpecify", "0");
		  }else if ("1004".equalsIgnoreCase(channelcode.trim()))	{
			  account.put("isSpecify", "0");
		  }else if("3502".equalsIgnoreCase(channelcode.trim()))	{
			  account.put("isSpecify", "0");
		  }else if("1009".equalsIgnoreCase(channelcode.trim()))	{
			  account.put("isSpecify", "0");
		  }
		  else {
			  bankpwd="";
			  bankaccount="";
		  }
		  account.put("bankaccount", bankaccount);
		  account.put("bankpwd", bankpwd);
	      account.put("kifpsvcbexid", "f_kifpsvc_account_bindbank");
	      
	      IResult result = KesbBexTool.doBex(bex_bindbank, account);
	      if((null !=result)&&(result.isSuccessful())) {
		      String msg = "\t重新开通三方存管成功！！";
				msg = genLogPreMesg(msg);
				OperateLogUtil.writeLog("开通三方存管", "开通三方存管", 
						msg,  bex_bindbank, "", "");
				return "[{success: true, msg: '绑定银行卡成功！'}]";
	      } else if(( null != result)&&(!result.isSuccessful())){
	    		  return "[{success: false, msg: '"+ result.getErrorMessage()
				+ "！'}]";
	      }
		return "[{success: false, msg: '" + "绑定银行卡失败！" + "'}]";
	}

	/**
	 * Delegates to a fresh LoginAction to reload session data, then adds the branch code. Only the
	 * first call's result is returned.
	 */
	public boolean addMoreSessionInfo(String name) {
		LoginAction la = new LoginAction();
		boolean flag = la.addMoreSessionInfo(name);
		la.addBranch2Session();  // 添加 部门代码到 session
		return flag;
	}

	
	/**
	 * 修改交易密码
	 * @return
	 */
	public String addtradePwd(){
		customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		HashMap altParam = new HashMap();
		altParam.put("npassword", npassword);
		altParam.put("customerno", customerno);
		altParam.put("kifpsvcbexid", bex_alter_trade_pwd);
        IResult result = KesbBexTool.doBex(bex_web_alter_trade_pwd, altParam);
        
		if (result != null && result.isSuccessful()) {
			render("[{success:true,msg:'修改交易密码成功'}]",
					"text/json;charset=UTF-8");
			return json=null;
		}else{
			render("[{success:false,msg:'修改交易密码失败'}]",
					"text/json;charset=UTF-8");
			return json=null;
		}

	}
	
	/**
	 * Returns "" when the account can be cancelled. Otherwise it returns the reason: null result,
	 * backend error, no rows, empty singstatus on the first row, or a status other than "0".
	 */
	private String checkCapAcct(String customerno) {
		String msg="";
		HashMap<String,String> account=new HashMap<String,String>();
		account.put("customerno", customerno);
		account.put("serverid", "1");
		account.put("exchangeid", "1");
		IResult checkStatus = KesbBexTool.doBex("f_get_capitalaccout_status", account);
		if(checkStatus==null){
			msg="查询资金帐户状态异常！"	;
			return msg;
		}
		else if(!checkStatus.isSuccessful()){
			msg=checkStatus.getErrorMessage();	
			return msg;
			}
		else if(checkStatus.getResult(0).isEmpty()){
			msg="无银行签约信息，不能撤销";
			return msg;
			}
		else{
			String singstatus=(String) ((Map)checkStatus.getResult(0).get(0)).get("singstatus");
			if(StringUtil.isEmpty(singstatus)){
				    	msg="无银行签约信息，不能撤销";
				    	return msg;
				     }
			String status=(String) ((Map)checkStatus.getResult(0).get(0)).get("status");
			if(!"0".equals(status)){
				msg="资金账户状态不正常";
				return msg;
			}
				
		}
		return msg;
	}

	public Map<String, String[]> getRegisterBasic() {
		return registerBasic;
	}

	public void setRegisterBasic(Map<String, String[]> registerBasic) {
		this.registerBasic = registerBasic;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setMobiletel(String mobiletel) {
		this.mobiletel = mobiletel;
	}

	public void setCusttype(String custtype) {
		this.custtype = custtype;
	}

	public String getServerid() {
		return serverid;
	}

	public void setServerid(String serverid) {
		this.serverid = serverid;
	}

	public void setExchangeid(String exchangeid) {
		this.exchangeid = exchangeid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public void setCustomerno(String customerno) {
		this.customerno = customerno;
	}

	public void setTxt_validatecode(String txt_validatecode) {
		this.txt_validatecode = txt_validatecode;
	}

	public void setGenedValidateCode(String genedValidateCode) {
		this.genedValidateCode = genedValidateCode;
	}

	public void setNpassword(String npassword) {
		this.npassword = npassword;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}

	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public void setTradepassword(String tradepassword) {
		this.tradepassword = tradepassword;
	}

	public void setChannelcode(String channelcode) {
		this.channelcode = channelcode;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}

	public void setBankpwd(String bankpwd) {
		this.bankpwd = bankpwd;
	}

	public void setOpassword(String opassword) {
		this.opassword = opassword;
	}

	public void setOrgpwd(String orgpwd) {
		this.orgpwd = orgpwd;
	}


	public void setInvitorid(String invitorid) {
		this.invitorid = invitorid;
	}

	public void setFlag4Alter(String flag4Alter) {
		this.flag4Alter = flag4Alter;
	}

	public void setBranchcodeflag(String branchcodeflag) {
		this.branchcodeflag = branchcodeflag;
	}

	public void setBranchcode(String branchcode) {
		this.branchcode = branchcode;
	}

	public String getInvitorname() {
		return invitorname;
	}

	public void setInvitorname(String invitorname) {
		this.invitorname = invitorname;
	}

	
	/**
	 * Maps null to "" and casts anything else to String.
	 */
	private String valueOf(Object obj){
		if(obj == null)
			return "";
		else 
			return (String)obj;
	}
	
	@Override
	public boolean isTrue(String str){
		if("1".equals(str)){
			return true;
		}else if("0".equals(str)){
			return false;
		}
		return false;
	}
	
	/**
	 * Only the first returned row is compared. A name match is reported before a phone match. A
	 * null or failed call also fills the map, so saveRegisterBasic treats it as a refusal.
	 */
	private Map authExists(HashMap<String, String>  map) throws Exception{
		IResult rs = KesbBexTool.doBex("f_aus_authone_exists", map);
		
		String username = valueOf(map.get("name"));
		String mobiletel = valueOf(map.get("mobiletelno"));

		String resUserMsg = "用户名已被注册！";
		String resMobMsg = "该手机已被注册！";

		Map<String, String> rsMap = new HashMap<String, String>();

		if (rs == null) {
			rsMap.put("recode", "0");
			rsMap.put("remsg", "f_aus_authone_exists 调用失败");
			return rsMap;
		}
		if(!rs.isSuccessful()) {
			rsMap.put("recode",rs.getErrorCode());
			rsMap.put("remsg", rs.getErrorMessage());
			return rsMap;
		}
		
		List rsList = rs.getResult(0);
		
		if (rsList.size() == 0 && rsList.isEmpty()) {
			return rsMap;
		}

		Map resMap = (Map) rsList.get(0);

		String re_username = valueOf(resMap.get("name"));
		String re_mobiletel = valueOf(resMap.get("mobiletel"));

		if (re_username.equals(username)) {
			rsMap.put("recode","0");
			rsMap.put("remsg", resUserMsg);
			return rsMap;
		}

		if (re_mobiletel.equals(mobiletel)) {
			rsMap.put("recode", "0");
			rsMap.put("remsg", resMobMsg);
			return rsMap;
		}
		return rsMap;

	}
	
	/**
	 * Error code "0" means either already bound or failure, and "1" means no binding row. The
	 * result comes back unchanged when the row's custid is "-1" or empty, so it is not seen as
	 * bound.
	 */
	private IResult checkcustbinding(String custid){
		HashMap params = new HashMap();
		params.put("custid", custid);
		IResult rs = KesbBexTool.doBex("f_get_cif_custbinding", params);
		if(rs != null && rs.isSuccessful()){
			List rsList = rs.getResult(0);
			if(rsList.size() != 0 && !rsList.isEmpty()){
				Map rsMap = (Map) rsList.get(0);
				String customerno = (String) rsMap.get("custid");
				if("-1".equals(customerno) || StringUtil.isEmpty(customerno))
					return rs;
				else{
					rs.setErrorCode("0");
					rs.setErrorMessage("已绑定资金账户");
				}
			}
			else{
				rs.setErrorCode("1");
			}
		}
		else{
			rs.setErrorCode("0");
			rs.setErrorMessage("系统异常");
		}
 		return rs;
	}
	
	/**
	 * Returns the custid of the first matching row, or null when the name is not found or the call
	 * fails.
	 */
	public String getInvitoridByName(String invitorname) {
		String invitorid = null;
		HashMap param = new HashMap();
		param.put("name", invitorname);
		IResult rs = KesbBexTool.doBex("f_qry_invitor_exists", param);
		if(rs != null && rs.isSuccessful()){
			if(rs.getResult(0).size() == 0 || rs.getResult(0).isEmpty())
				return invitorid;
			else
				invitorid = (String) ((Map)rs.getResult(0).get(0)).get("custid");
		}
		return invitorid;
	}
	
	/**
	 * A blank referrer is accepted with "y" because the field is optional. A name is accepted only
	 * if getInvitoridByName finds it.
	 */
	public String checkInvitorName(){
		if(StringUtil.isEmpty(param)){ // 推荐人为空
			renderText("y");
			json=null;
			return json;
		}
		String invitorid= getInvitoridByName(param);
		if(StringUtil.isEmpty(invitorid)){
			render("推荐人不存在", "text/plain;charset=UTF-8");
			json=null;
			return "json_message";
		}else{
			renderText("y");
			json=null;
			return json;
		}
	}
	
	// 24小时开户
		public String openAcct24Hours() {
			// Sends channelcode as both channelcode and channelno. It returns "json_message" in
			// both cases; on failure json holds the error message, and on success json keeps its
			// previous value.
			custid = UserServiceFactory.getUserService().getUserSession("custid");

			HashMap params = new HashMap();

			params.put("custid", custid);
			params.put("certificatetype", "0"); // 目前暂时只开通身份证的
			params.put("certificateno", certificateNo);
			params.put("certificatename", certificateName);
			params.put("branchcode", branchcode);// 网点代码
			params.put("channelcode", channelcode);// 机构代码
			params.put("channelno", channelcode);// 机构代码
			params.put("bankaccount", bankaccount);// 银行卡号
			params.put("bankpwd", bankpwd);//银行密码
			
			IResult rs = KesbBexTool.doBex("api_bex_cust_openacct_24hours", params);
			if(!rs.isSuccessful()) {
				json=rs.getErrorMessage();
				return "json_message";
			}
			return "json_message";
		}

}
