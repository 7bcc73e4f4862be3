/*
 * Handles a developer's OAuth app management: request parameters arrive through the setters, each
 * action reads customerno, username or token from the user session, calls a backend service, puts
 * the reply in the inherited json field and returns the result name "json_message". addApp and
 * resetAppSecret make raw HTTP GETs against a base URL read from ws.koauth2.properties; the other
 * calls go through CommonAction with a comma-joined key=value string and an "api,version" name.
 * resetAppSecret and deleteApp first pass isOwnApp, which limits them to apps listed under the
 * session's customer number; addApp creates an app and then files the same audit request that
 * checkApp sends.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.alibaba.fastjson.JSONObject;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.szkingdom.kingdom.CommonOperation.CommonAction;
import com.szkingdom.kingdom.api.sdk.KOAuthToken;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("developerActiongg")
public class DeveloperAction extends KopAction{
	private String phone;
	private String projectName;
	private String redirectUrl;
	/**
	 * appKey names the target app and is spliced into both the reset URL and the CommonAction
	 * parameter strings, which is why isOwnApp and getAppDetails screen it for commas.
	 */
	private String  appKey;
	private String phoneVerify;
	private String clientname;
	private String customerNo;
	public String getAppKey() {
		return appKey;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getRedirectUrl() {
		return redirectUrl;
	}
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	
	/**
	 * 应用密钥重置
	 * @return
	 */
	public String resetAppSecret(){
		try{
		// Ownership is checked before any HTTP call, so a key not listed for the session's
		// customer gets "重置失败" without reaching the reset service.
		if (!isOwnApp()) {
			this.json = JsonMessageUtil.getErrorJson("重置失败");
			return "json_message";
		}
		ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
		 InputStream in = classLoader.getResourceAsStream("ws.koauth2.properties");
	       Properties props = new Properties();
	       props.load(in);
	       // "appkey/reset.json?appkey=" is appended directly to the configured url, so that value
	       // must end where a path segment can follow.
	       String url =props.getProperty("url")+"appkey/reset.json?appkey="+appKey;
	       URL u = new URL(url);
	   	HttpURLConnection conn = (HttpURLConnection) u.openConnection();
	   	InputStream input = conn.getInputStream();
	   	byte[] b = new byte[1024];
	   	int len = 0;
	   	String result ="";
	   	while ((len = input.read(b)) != -1){
	   		result += new String(b,0, len);
	   	}
	   	// The expected reply is {"kdjson":{"appSecret":...}}; a missing appSecret gives the error
	   	// message, while unparseable JSON or a missing kdjson throws and is caught below, leaving
	   	// json as it was.
	   	JSONObject reply = JSONObject.parseObject(result.trim()); 
	   	JSONObject json = reply.getJSONObject("kdjson");
	   	String appSecret = json.getString("appSecret");
	   	if(appSecret!=null){
	   		this.json =JsonMessageUtil.getSuccessJson(appSecret);
	   	}else{
	   		this.json =JsonMessageUtil.getErrorJson("重置失败");
	   	}
		}catch(Exception e){
			
		}
		return "json_message";
	}
	
	
	/**
	 * Files an audit request of applytype 40 for appKey and clientname, tagged with the session's
	 * customer number and username and sent with the session's KOAuthToken; the service reply is
	 * returned verbatim.
	 */
	public String checkApp(){
		String customerno = UserServiceFactory.getUserService().getUserSession("customerno");
		String userName = UserServiceFactory.getUserService()
				.getUserSession("username");
		String apinameAndVersion = "kingdom.kifp.api_apply_koauth_audit,v1.0";
		String shortinfo = "koauth开发者提出创建应用审核申请";
		String userInputParams = "clientid=" + appKey + ",clientname="+clientname
				+ ",shortinfo=" + shortinfo + ",applytype=40,"
				+ "customerno=" + customerno + ",userName=" + userName;
		KOAuthToken token = (KOAuthToken) UserServiceFactory.getUserService()
				.getUserSessionObj("token");
		CommonAction c = CommonAction.getInstance();
		this.json=c.commonCopeMethodForJava(userInputParams, apinameAndVersion,
				token).toJSONString();
		return "json_message";
	}
	
	
	public String deleteApp(){
		String apinameAndVersion = "kingdom.kifp.delete_app,v1.0";
		String userInputParams = "appKey=" + appKey;
		KOAuthToken token = (KOAuthToken) UserServiceFactory.getUserService()
				.getUserSessionObj("token");
		CommonAction c = CommonAction.getInstance();
		// The delete call is sent only after isOwnApp passes; otherwise a hand-built reply with
		// flag "0" in the services' kdjson shape is returned.
		if (!isOwnApp()) {
			this.json = "{\"kdjson\":{\"flag\":\"0\",\"msg\":\"应用不存在\"}}";
			return "json_message";
		}
		this.json=c.commonCopeMethodForJava(userInputParams, apinameAndVersion,
				token).toJSONString();
		return "json_message";
	}
	
	/**
	 * appKey是否为session中开发者自己的应用
	 */
	private boolean isOwnApp(){
		String customerNo = UserServiceFactory.getUserService().getUserSession("customerno");
		JSONObject app = CommonAction.getInstance().commonCopeMethodForJava("custid=" + customerNo + ",appkey=" + appKey,
				"kingdom.kifp.getAppDetails,v1.0").getJSONObject("kdjson");
		// True only when appKey has no comma and getAppDetails, filtered by this customer's
		// custid, returns a non-empty items array; since parameters are one comma-joined key=value
		// string, a comma in appKey would add pairs of its own.
		return String.valueOf(appKey).indexOf(',') < 0 && app.getJSONArray("items") != null && !app.getJSONArray("items").isEmpty();
	}

	public String getAppDetails(){
		String customerNo = UserServiceFactory.getUserService().getUserSession("customerno");
		String apinameAndVersion = "kingdom.kifp.getAppDetails,v1.0";
		// Same lookup as isOwnApp, but the raw reply is returned; a comma in appKey blanks the
		// key, so "a,b" sends "custid=<no>,appkey=" and lists all of the customer's apps, and a
		// null appKey is sent as the text "null".
		String userInputParams = "custid=" + customerNo+",appkey="+(String.valueOf(appKey).indexOf(',') >= 0 ? "" : appKey);
		CommonAction c = CommonAction.getInstance();
		 this.json=c.commonCopeMethodForJava(userInputParams, apinameAndVersion).toString();
		return "json_message";
	}
	
	/**
	 * Registers the app over HTTP with the session customer as bindcustid, stores the returned
	 * appkey and appSecret in the session when flag is "1", then files the audit request.
	 */
	public String addApp(){
		HttpServletRequest request = ServletActionContext.getRequest();
		  try {
			request.setCharacterEncoding("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} 
		 String customerNo = UserServiceFactory.getUserService().getUserSession("customerno");
		 try{
			ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
			 InputStream in = classLoader.getResourceAsStream("ws.koauth2.properties");
		       Properties props = new Properties();
		       props.load(in);
		       // Base64 with '+' and '/' swapped for '.' and '_' keeps the name in one query
		       // value; "ab" becomes "YWI=" and is decoded back before the audit step.
		       projectName= toBase64(projectName).replace('+', '.').replace('/', '_');
		       String url =props.getProperty("url")+"appkey.json?"
		       		+ "bindcustid="+customerNo+"&web_server_redirect_uri="+URLEncoder.encode(String.valueOf(redirectUrl), "UTF-8")
		        +"&client_name="+projectName;
		       URL u = new URL(url);
		    	HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		    	InputStream input = conn.getInputStream();
		    	byte[] b = new byte[1024];
		    	int len = 0;
		    	String result ="";
		    	while ((len = input.read(b)) != -1){
		    		result += new String(b,0, len);
		    		
		    	}
		    	JSONObject reply = JSONObject.parseObject(result.trim()); 
		    	JSONObject json = reply.getJSONObject("kdjson");
		    	String flag = json.getString("flag");
		    	// appkey stays null when registration does not return flag "1", and the audit
		    	// request is still sent, with clientid=null.
		    	String appkey=null;
		    	if("1".equalsIgnoreCase(flag)){
		    		appkey =json.getString("appkey");
		    		String appSecret =json.getString("appSecret");
		    		UserServiceFactory.getUserService().setUserSession("appKey", appkey);
		    		UserServiceFactory.getUserService().setUserSession("appSecret", appSecret);
		    	}
		    	
		    	projectName = fromBase64(projectName);
		    	
			 //审核申请
				String customerno = UserServiceFactory.getUserService().getUserSession("customerno");
				String userName = UserServiceFactory.getUserService()
						.getUserSession("username");
				String apinameAndVersion = "kingdom.kifp.api_apply_koauth_audit,v1.0";
				String shortinfo = "koauth开发者提出创建应用审核申请";
				String userInputParams = "clientid=" + appkey + ",clientname="+projectName
						+ ",shortinfo=" + shortinfo + ",applytype=40,"
						+ "customerno=" + customerno + ",userName=" + userName;
				KOAuthToken token = (KOAuthToken) UserServiceFactory.getUserService()
						.getUserSessionObj("token");
				CommonAction c = CommonAction.getInstance();
				JSONObject auditReply = c.commonCopeMethodForJava(userInputParams, apinameAndVersion,
						token);
				//判断是否提交成功，如果失败重复提交一次
				JSONObject auditJson = auditReply.getJSONObject("kdjson");
				String auditFlag = auditJson.getString("flag");
				 // A flag of "0" triggers exactly one resend, whose reply is not checked.
				 if("0".equalsIgnoreCase(auditFlag)){
					 c.commonCopeMethodForJava(userInputParams, apinameAndVersion,
								token);
				 }
		   
				
				// The client receives the registration body, not the audit reply, so it sees
				// appkey and appSecret whatever the audit outcome.
				this.json=result;
		    	
		 }catch(Exception e){
			 e.printStackTrace();
		 }
		
		return "json_message";
	}
	
	
	
	 /**
	  * Inverse of toBase64: restores '+' and '/' before decoding and reads the bytes as UTF-8, so
	  * "YWI=" gives "ab".
	  */
	 public static  String fromBase64(String base64Str) 
			   throws UnsupportedEncodingException{    
			   return new String(     
			     Base64.decodeBase64(base64Str.replace(".","+").replace("_", "/")        
			     ),"UTF-8");     
			  }  
	

	public String regDeveloper(){
		String verify = (String) UserServiceFactory.getUserService().getUserSessionObj("developerVerifyCode");
		// The stored code is cleared before comparing, so each code allows one attempt, right or
		// wrong, and a repeat call finds null and fails.
		UserServiceFactory.getUserService().setUserSession("developerVerifyCode", (String) null);// 验证码只能校验一次
		String customerNo = UserServiceFactory.getUserService().getUserSession("customerno");
		// A match ignores case; a match then registers the session customer with status=1.
		if (verify != null && verify.equalsIgnoreCase(phoneVerify)) {
			String apinameAndVersion = "kingdom.kifp.add_developer,v1.0";
			String userInputParams = "status=1"+",custid="+customerNo;
			CommonAction c = CommonAction.getInstance();
			 JSONObject reply = c.commonCopeMethodForJava(userInputParams, apinameAndVersion) ;
				JSONObject json = reply.getJSONObject("kdjson");
				String flag = json.getString("flag");
				if("1".equalsIgnoreCase(flag)){
					this.json=JsonMessageUtil.getSuccessJson("注册成功");
				}else{
					this.json=JsonMessageUtil.getErrorJson("注册失败");
				}
		}else{
			this.json=JsonMessageUtil.getErrorJson("验证码不正确");
		}
		return "json_message";
	}
	 
	 public static  String toBase64(String srcStr) 
			 throws UnsupportedEncodingException{    
			     // Standard Base64 of the UTF-8 bytes; trim drops any trailing line break from the
			     // encoder.
			     return Base64.encodeBase64String(srcStr.getBytes("UTF-8")).trim();   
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
	public String getCustomerNo() {
		return customerNo;
	}
	public void setCustomerNo(String customerNo) {
		this.customerNo = customerNo;
	}


	public String getClientname() {
		return clientname;
	}


	public void setClientname(String clientname) {
		this.clientname = clientname;
	}
}
