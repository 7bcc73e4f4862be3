/*
 * Registers a new customer, then tries to log them in. addCustRegister runs four checks in order
 * (phone code, mobile not taken, name not taken, invitor) and stops at the first failure, whose
 * helper has already written the error JSON. It then calls the register api, clears the session
 * phone code, and logs in with the posted name and password, which fills custid, username and
 * custmerno in the session. Request values arrive as fields through the setters.
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.register;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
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
@Controller("custRegister")
public class CustRegister extends KopAction{
	
	@Autowired
	  @Qualifier("bexService")
	  private BexService bexService;
	  
	  private static final String SESSION_VALID_CODE = "valid_code";
	  private static final String vtype = "admin";
	  private String validcode;
	  private String txt_validatecode;
	  private String mobiletel;//手机号码
	  private String username;//用户名
	  private String invitorid;//推荐人ID
	  private String invitorname;//推荐人
	  private String custid;
	  private String npassword;
	  private String password;//密码
	  private String custtype;
	  
	  public String addCustRegister(){
		  if (!checkPhoneCode()) {
			  return "json_message";
		  }
		  if (!checkPhoneFree()) {//验证手机号是否存在
			  return "json_message";
		  }
		  if (!checkNameFree()) {//验证用户名是否存在
			  return "json_message";
		  }
		  if (!checkInvitor()) {//验证推荐人是否存在
			  return "json_message";
		  }
		  // invitorid is either the posted value or, when invitorname was given, the id that
		  // checkInvitor looked up.
		  HashMap<String, String> reqMap = new HashMap<String, String>();
		  reqMap.put("mobiletelno", mobiletel);
		  reqMap.put("name", username);
		  reqMap.put("password", password);
		  reqMap.put("invitorid", invitorid);
		  List registList = null;
		  try {
			  registList = this.bexService.doKifpBex4ListMap("api_bex_cust_register",reqMap);
		  } catch (Exception e) {
			  System.out.println(e.getMessage());
			  this.json = JsonMessageUtil.getErrorJson("注册过程中遇到问题，请联系管理员！");
			  return "json_message";
		  }
		  if (registList.isEmpty()) {
			  this.json = JsonMessageUtil.getErrorJson("注册失败！");
			  return "json_message";
		  }
		  // Clearing real_validateCode makes a resubmit with the same code fail checkPhoneCode
		  // while phone checking is on.
		  UserServiceFactory.getUserService().setUserSession("real_validateCode", "");// 验证码已用过
		  // A failed auto-login still counts as a successful registration; the reply only asks the
		  // user to log in.
		  if(!loginAfterRegist()){
			  this.json = JsonMessageUtil.getSuccessJson("注册成功,请先登录!");
			  return "json_message";
		  }
		  this.json = JsonMessageUtil.getSuccessJson("注册成功！");
		  return "json_message";
	  }	  
	  
	  /**
	   * Clears valid_codeadmin and resets the codepass flag to false before reading the setting,
	   * so the flag is used up even when VALIDATACODE is "0" and the check passes. When the flag
	   * was false, it sets the error JSON and writes an operation log entry with the name, mobile
	   * and phone code. A failure to log is printed and ignored, and false is still returned.
	   */
	  private boolean checkValidCode() {
	    ThreadContextHolder.getSessionContext().setAttribute("valid_codeadmin", "");
	    boolean codepass = ((Boolean)ThreadContextHolder.getSessionContext().getAttribute("codepass")).booleanValue();
	    ThreadContextHolder.getSessionContext().setAttribute("codepass",Boolean.FALSE);
	    if ("0".equals(KopSetting.VALIDATACODE)) return true;
	    if (!codepass) {
	    	this.json = JsonMessageUtil.getErrorJson("注册失败！");
	    	String msg = "异常注册，username : " + this.username + ", mobiletel : " + this.mobiletel + ",mobliecode : " + this.txt_validatecode;
	    	HashMap reqMap = new HashMap();
	        reqMap.put("title", "游客注册");
	        reqMap.put("msg", msg);
	        reqMap.put("ecode", "");
	        reqMap.put("emsg", "");
	        reqMap.put("bex_id", "api_bex_cust_register");
	        reqMap.put("type", "异常注册");
	        try {
	        	this.bexService.doKifpBex4ListMap("api_add_oprate_log", reqMap);
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	        return false;
	   }
	    return true;
	  }
	  
	  /**
	   * Reads the session code, its expiry time in milliseconds and the phone it was sent to. When
	   * isUsePhoneValidatCode is not "1", every code passes. Otherwise the posted code must match,
	   * the expiry must not be earlier than now, and the stored phone must equal the trimmed
	   * mobiletel ignoring case; an expiry 1000 ms before now fails. Any failure clears the
	   * session code, so a new one must be requested.
	   */
	  private boolean checkPhoneCode() {
	   
	    IUserService userService=UserServiceFactory.getUserService();
	    String sessionValidCode=userService.getUserSession("real_validateCode");   
	    String sessionValiTime=userService.getUserSession("invalidateTime");
	    String realPhoneNum=userService.getUserSession("phoneNum");
	    
	    long now =System.currentTimeMillis();
	    
	    if (!"1".equals(KopSetting.isUsePhoneValidatCode.trim())) return true;//手机验证   0为不需验证，1为需验证
	    if (StringUtil.isEmpty(txt_validatecode)||StringUtil.isEmpty(sessionValidCode)||!txt_validatecode.equals(sessionValidCode)||Long.parseLong(sessionValiTime)<now||!realPhoneNum.equalsIgnoreCase(mobiletel.trim())){
	    	userService.setUserSession("real_validateCode", "");// 验证码作废,须重新获取
	    	this.json = JsonMessageUtil.getErrorJson("手机验证码错误!");
	    	return false;
	    }
	   return true;
	  }
	  
	  /**
	   * Sends api_check_aus_exists the mobile with a blank name. A successful result lets
	   * registration go on; otherwise the backend error message or the exception text becomes the
	   * reply.
	   */
	  private boolean checkPhoneFree(){
		    HashMap<String, String> checkMap = new HashMap<String, String>();
		    checkMap.put("mobiletelno", mobiletel);
		    checkMap.put("name", "");
		    IResult checkRs = null;
		    try {
		      checkRs = bexService.doKifpBex4Result("api_check_aus_exists", checkMap);
		    } catch (Exception e) {
		    	System.out.println(e.getMessage());
		    	this.json = JsonMessageUtil.getErrorJson(e.getMessage());
		    	return false;
		    }
		    if (!checkRs.isSuccessful()) {
		    	this.json = JsonMessageUtil.getErrorJson(checkRs.getErrorMessage());
		    	return false;
		    }
		    return true;
	  }
	  
	  /**
	   * Runs the same check as checkPhoneFree with the roles swapped: the name is filled and the
	   * mobile is blank.
	   */
	  private boolean checkNameFree(){
		    HashMap<String, String> checkMap = new HashMap<String, String>();
		    checkMap.put("mobiletelno", "");
		    checkMap.put("name", username);
		    IResult checkRs = null;
		    try {
		      checkRs = this.bexService.doKifpBex4Result("api_check_aus_exists", checkMap);
		    } catch (Exception e) {
		      System.out.println(e.getMessage());
		      this.json = JsonMessageUtil.getErrorJson(e.getMessage());
		      return false;
		    }
		    if (!checkRs.isSuccessful()){
		    	this.json = JsonMessageUtil.getErrorJson(checkRs.getErrorMessage());
		    	return false;
		    }
		    return true;
	  }
	  
	  /**
	   * An empty invitorname skips the check and keeps any posted invitorid. Otherwise invitorid
	   * is overwritten with the looked-up id, and a name with no match fails.
	   */
	  private boolean checkInvitor(){
		   if (StringUtil.isEmpty(invitorname))return true;
		   invitorid = getInvitoridByName(invitorname);
		   if (StringUtil.isEmpty(invitorid)) {
			  this.json = JsonMessageUtil.getErrorJson("推荐人不存在!");
			  return false;
		   }
		   return true;
	  }
	  
	  /**
	   * Returns the custid of the first row from api_qry_invitor_exists, so duplicate names
	   * resolve to that row. Returns null when the call throws or returns no rows.
	   */
	  public String getInvitoridByName(String invitorname){
		    HashMap param=new HashMap();
		    param.put("name", invitorname);
		    List rsInvitor = null;
		    try {
		      rsInvitor = bexService.doKifpBex4ListMap("api_qry_invitor_exists", param);
		    } catch (Exception e) {
		      System.err.println(e.getMessage());
		      return null;
		    }
		    if ((rsInvitor != null) && (!rsInvitor.isEmpty())) {
		      return (String)((Map)rsInvitor.get(0)).get("custid");
		    }
		    return null;
	  }
	  
	  /**
	   * Logs in through KesbBexTool instead of BexService, sending the user name as custId with
	   * the posted password. On success it stores the returned custid and custname in the session,
	   * using empty strings for missing values, and sets custmerno to "-1", the key the
	   * trade-password actions read. Any exception yields false.
	   */
	  private boolean loginAfterRegist(){
			  try {
				  HashMap lgparam = new HashMap();
				  lgparam.put("serverid", "1");
				  lgparam.put("exchangeid", "1");
				  lgparam.put("openid", "null");
				  lgparam.put("custId", username);
				  lgparam.put("password", password);
				  IResult result = KesbBexTool.doBex("f_kifp_aus_login", lgparam);
				  List<Map>res = (List)result.getResult();
				  Map rs=res.get(0);
				  if(!result.isSuccessful())return false;
				  Object cId = (String)rs.get("custid");
				  Object cName = (String)rs.get("custname");
				  IUserService userService=UserServiceFactory.getUserService();
				  userService.setUserSession("custid",cId==null?"":cId.toString());
				  userService.setUserSession("username",cName==null?"":cName.toString());
				  userService.setUserSession("custmerno","-1");
			  } catch (Exception e) {
				  return false;
			  }
			  
			  return true;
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

	public String getMobiletel() {
		return mobiletel;
	}

	public void setMobiletel(String mobiletel) {
		this.mobiletel = mobiletel;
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

	public String getInvitorname() {
		return invitorname;
	}

	public void setInvitorname(String invitorname) {
		this.invitorname = invitorname;
	}

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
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

	public String getCusttype() {
		return custtype;
	}

	public void setCusttype(String custtype) {
		this.custtype = custtype;
	}	
}
