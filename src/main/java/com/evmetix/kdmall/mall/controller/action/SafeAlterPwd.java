/*
 * Handles account-security requests: resetting the login password, replacing security questions,
 * checking SMS codes, verifying identity for a forgotten password, changing the trade password,
 * adding a borrow payment and running listed bex calls. Identity checks and the reset are linked
 * through the user session. verfyUserAndPhone stores resetUsername after an SMS code and a
 * username/mobile match, and verifyQAs stores it after three correct answers. drop then resets
 * only for a posted username equal to it. verifyPhoneCode reads the code, expiry and phone from
 * the session and blanks the code on every call. Prototype scope gives each lookup a fresh
 * instance, so bound form fields are not shared.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.widget.myproject.SafeEtcBean;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.OperateLogUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("safeAlterPwd")
public class SafeAlterPwd extends KopAction {
	
	private static final long serialVersionUID = -3250187560715591783L;
	
	/**
	 * Web bex invoked for password changes; its service-side counterpart svcUpdatePasswdBex is
	 * passed inside the parameters as kifpsvcbexid.
	 */
	private static final String updatePasswdBex="f_web_updatePass";
	
	private static final String svcUpdatePasswdBex="f_remote_kifp_update_password";
	
	/**
	 * New login password from the reset form; drop sends it as both npassword and password.
	 */
	private String newPassword;
	
	/**
	 * Runs the single-argument delete of a customer's security questions in updateMysafeQA.
	 */
	private QueryBean bexOneParamBean=new QueryBean();
	/**
	 * Supplies the customer's stored questions and answers, keyed Q1..Q3 and ANS1..ANS3, to
	 * verifyQAOne.
	 */
	private SafeEtcBean safebean=new SafeEtcBean();
	
	private String username;
	/**
	 * Phone numbers from the forms; verifyPhoneCode uses them only when exactly 11 characters
	 * long.
	 */
	private String mobile;
	/**
	 * Security question form for updateMysafeQA; the customer number is added to it before it is
	 * sent as the insert parameters.
	 */
	private Map<String,String> setQAForm;
	//交易密码，新密码
	private String npassword;
	private String mobiletel;
	private String txt_validatecode;
	//客户的三个问答题
	private Map<String,String> verifyQAForm;
	//借款编号
	private String borrowid;
	//公用bex的变量
	private HashMap<String, String>  commonParam;
	//公用bex可执行的bex编号(页面用到时在此登记)
	private static final List<String> commonBexIds=Arrays.asList(new String[] {});
	
	//重置密码。
		public String drop(){
			
			HashMap param=new HashMap();
			
			// The logged message carries asterisks rather than the password.
			String mesg="\t重置 密码： ******！";
			mesg=genLogPreMesg(mesg);
			try{
				//obtain customerno
				String customerno="";
				// With no posted username, the session username and custid are used. A posted
				// username must equal the resetUsername stored by a successful verification step,
				// and its customer number is then looked up by name. Any other username fails with
				// an exception.
				if(this.username==null)
					{
					this.username=UserServiceFactory.getUserService().getUserSession("username");
					
					
					String custid=UserServiceFactory.getUserService().getUserSession("custid");
					System.out.println("custid:"+custid);

					// Only custid becomes the customer number; the session customerno value is
					// just printed.
					String sessionCustomerno=UserServiceFactory.getUserService().getUserSession("customerno");
					System.out.println("customerno:"+sessionCustomerno);
					customerno=custid;
				}else if(this.username.equals(UserServiceFactory.getUserService().getUserSession("resetUsername"))){
					// obtainCustmerno returns null when no customer matches, and that null is
					// still sent to the bex.
					customerno=this.obtainCustmerno(this.username);
				}else{
					throw new Exception("用户名错误");
				}
				
				param.put("customerno", customerno);
				param.put("serverid", "1");
				param.put("exchangeid", "1");
				
				param.put("npassword",this.newPassword);
				param.put("password",this.newPassword);
				
				//执行密码修改bex
				this.doUpdatePasswdBex(param);
 
				json=null;
			}catch(Exception ex){
				// The exception message, including any bex error text, goes both to the client
				// reply and to the failure log with status 0.
				json="[{success:false,msg:'"+ex.getMessage()+"'}]";
				//操作日志 fail
				OperateLogUtil.writeLog("重置密码失败", "重置密码失败", mesg,updatePasswdBex, "0", ex.getMessage());
				return "json_message";
			}
	
			// On success the reply is rendered directly and json stays null, while failures return
			// through json.
			this.renderText("[{success:true,result:'Y'}]");
			
			//操作日志success
			OperateLogUtil.writeLog("重置密码成功", "重置密码成功",mesg ,updatePasswdBex, "", "");
			
			return "json_message";
		}
		
		
		//执行参数中要求的密码修改bex。
		public Map doUpdatePasswdBex(HashMap param)throws Exception{
			 // Returns null on success and signals failure by throwing with the bex error message,
			 // which drop catches and reports.
			 param.put("kifpsvcbexid",svcUpdatePasswdBex);
			IResult result=KesbBexTool.doBex(updatePasswdBex, param);
			if(null!=result && result.isSuccessful()){
				return null;
			}else{
				throw new Exception(result.getErrorMessage());
			}
		}

	
		public String updateMysafeQA(){
			String customerno=UserServiceFactory.getUserService().getUserSession("custmerno");
			// Without a submitted form nothing is changed and failure is rendered.
			if(this.setQAForm!=null){
				this.setQAForm.put("customerno", customerno);
				
				//删除用户原来的问答内容
				IResult result=bexOneParamBean.doSimpleBex("kifp_web_kifp_delete_qanda", customerno);
				// The delete must succeed before the insert runs. Because they are separate calls,
				// an insert failure is reported after the old entries are already removed.
				if(result ==null || (!result.isSuccessful())){
					json=null;
					renderText("[{success:false,result:'N'}]");
					return "json_message";
				}
				
				//插入用户新的问答内容
				HashMap param=(HashMap)setQAForm;
				// The cast requires the bound setQAForm to be a HashMap.
				result=KesbBexTool.doBex("kifp_web_kifp_insert_qanda", param);
				if(result ==null || (!result.isSuccessful())){
					json=null;
					renderText("[{success:false,result:'N'}]");
					return "json_message";
				}else{
					this.renderText("[{success:true,result:'Y'}]");
					json=null;
					return "json_message";
				}

			}
			json=null;
			renderText("[{success:false,result:'N'}]");
			return "json_message";
		}
		
		
		
		/**
		 * 系统忘记密码第一步
		 * @return
		 */
		public String verfyUserAndPhone(){
			// The SMS code is checked and consumed before the username and mobile lookup.
			if(!this.verifyPhoneCode()){
				json="[{success:false,msg:'手机验证码不对!'}]";
				return "json_message";
			}
			 
			HashMap param=new HashMap();
			param.put("username",this.username);
			param.put("mobiletelno", this.mobiletel);
			try{
				IResult result = KesbBexTool.doBex("f_get_aus_info_forget_pwd", param);//校验用户名和手机号
				// An empty first result set means no account has this username and mobile; a null
				// result or any other exception gives the same reply.
				List list = result.getResult(0);
				if(list.size() == 0 || list.isEmpty()){
					json="[{success:false,msg:'用户名或手机号不匹配'}]";
					return "json_message";
				}
				// These session values allow a later drop for this username.
				UserServiceFactory.getUserService().setUserSession("resetUsername", username);
				UserServiceFactory.getUserService().setUserSession("resetMobiletel", mobiletel);
			}catch(Exception e){
				e.printStackTrace();
				json="[{success:false,msg:'用户名或手机号不匹配'}]";
				return "json_message";
			}
			json="[{success:true,msg:'yes!'}]";
			return "json_message";
		}
		
		
		/**
		 * 使用手机号登陆而忘记密码时
		 * @return
		 */
		public String verifyPhone4tpd(){
			// Only the SMS code is checked here; no session state is set.
			if(!this.verifyPhoneCode()){
				json="[{success:false,msg:'手机验证码不对!'}]";
				return "json_message";
			}
			
			json="[{success:true,msg:'yes!'}]";
			return "json_message";
		}
		/**
		 * 判断页面输入的验证码与发给手机用户的验证码是否匹配一致
		 * @return
		 */
		public boolean verifyPhoneCode(){
			IUserService userService = UserServiceFactory.getUserService();
			String sessionValidCode = userService.getUserSession("real_validateCode");
			String sessionValiTime = userService.getUserSession("invalidateTime");
			// The stored code is blanked before comparing, so every call, passing or not, uses it
			// up.
			userService.setUserSession("real_validateCode", ""); // 验证码只能校验一次
			long now = System.currentTimeMillis();
			String enteredMobile = null;
			if(mobile != null && mobile.trim().length() == 11) enteredMobile = mobile;
			// When both numbers are 11 characters, mobiletel wins. When neither is, enteredMobile
			// stays null, the session phone is compared with itself, and only the code and expiry
			// decide.
			if(mobiletel != null && mobiletel.length() == 11) enteredMobile = mobiletel;
			String realPhoneNum = userService.getUserSession("phoneNum");
			//判断是否启用手机短信验证码服务
			if(null != KopSetting.isUsePhoneValidatCode && KopSetting.isUsePhoneValidatCode.trim().equals("1")){
				// Fails on a blank entered or stored code, a mismatch, an expiry time in
				// milliseconds already past, or a different phone compared ignoring case.
				// Short-circuiting means invalidateTime is parsed only after the codes match, and
				// it must then be numeric or parseLong throws.
				if(StringUtil.isEmpty(txt_validatecode) || StringUtil.isEmpty(sessionValidCode) || !txt_validatecode.equals(sessionValidCode) ||  Long.parseLong(sessionValiTime)< now  || !realPhoneNum.equalsIgnoreCase(enteredMobile == null ? realPhoneNum : enteredMobile))
					return false;
			}
			return true;			
		}
		
		/**
		 * 校验手机验证码，并在session中记录修改密码服务是否可用
		 * @return
		 */
		public String isValidatCodeMatch(){
			if(!this.verifyPhoneCode()){
				// Records the outcome in alterPassServAbliable as "true" or "false" for other
				// actions to read.
				UserServiceFactory.getUserService().setUserSession("alterPassServAbliable", "false");
				json="[{success:false,msg:'手机验证码不对!'}]";
				return "json_message";
			}
			UserServiceFactory.getUserService().setUserSession("alterPassServAbliable", "true");
			json="[{success:true,msg:'yes!'}]";
			return "json_message";
		}
		
		
		/**
		 * 忘记密码时对三个问答题校验
		 * @return
		 */
		public String verifyQAs(){
			
			// A missing or empty form answers N without checking anything.
			if(null == verifyQAForm || verifyQAForm.size()<=0){
				json="[{success:false,result:'N'}]";
				return "json_message";
			}
			
			// Checks questions 1 to 3, pairing stored Q1/ANS1 with posted question1/answer1 and so
			// on. The reply lists each flag, e.g.
			// [{flag1:true,flag2:false,flag3:true,success:true}], where success is true even when
			// answers are wrong. resetUsername is set to the session username only when all three
			// match.
			int [] index={1,2,3};
			String result="[{";
			boolean all=true;
			for (int i : index) {
				boolean flag=this.verifyQAOne("Q"+i,verifyQAForm.get("question"+i), "ANS"+i,verifyQAForm.get("answer"+i),false);
				result=result+"flag"+i+":"+flag+",";
				all=all&&flag;
			}
			//三题全对,记下可重置密码的用户
			if(all) UserServiceFactory.getUserService().setUserSession("resetUsername", UserServiceFactory.getUserService().getUserSession("username"));
			result=result+"success:true}]";
			json=result;
			return "json_message";
		}
		
		public boolean verifyQAOne(String quesNo,String quesKey,String ansNo,String ansKey, boolean isObmitQuestionserial){
			// Reloads the stored answers on every call, three times per verifyQAs. The stored
			// question and answer must be present, since equals is called on them. With
			// isObmitQuestionserial true, only the answer is compared.
			Map myQA=safebean.obtainQA();
			String question=(String)myQA.get(quesNo);
			String answer=(String)myQA.get(ansNo);
			if((question.equals(quesKey)||isObmitQuestionserial) && answer.equals(ansKey)) return true;
			return false;
		}
		 
	
		public String addtradePwd(){//添加修改交易密码
			// The new trade password and customer number go to the web bex, which receives
			// f_ua_updCapPassword as its service-side id.
			String customerno=UserServiceFactory.getUserService().getUserSession("custmerno");
			HashMap altParam=new HashMap();
			altParam.put("npassword", this.npassword);
			altParam.put("customerno", customerno);
			altParam.put("kifpsvcbexid", "f_ua_updCapPassword");
			// The logged message masks the password and records the client IP taken from the
			// session.
			String mesg=" 交易密码：******, 修改交易密码，ip地址为：  "+
			UserServiceFactory.getUserService().getUserSession("realIpAddress");
			mesg=genLogPreMesg(mesg+"  ");
			IResult result=KesbBexTool.doBex("f_web_ua_updCapPassword", altParam);
			// Both outcomes render directly and return null.
			if(result!=null && result.isSuccessful()){
				OperateLogUtil.writeLog("修改交易密码成功", "修改交易密码成功", mesg, "","","");
				this.render("[{success:true,msg:'修改交易密码成功'}]", "text/json;charset=UTF-8");
				json=null;
			   return json;
			}
			this.render("[{success:false,msg:'修改交易密码失败'}]", "text/json;charset=UTF-8");
			json=null;
			
			String errmsg="";
			// Error text is taken only when a result came back; a null result logs an empty
			// message.
			if(null!=result){
				errmsg=result.getErrorMessage();
			}
			OperateLogUtil.writeLog("修改交易密码失败", "修改交易密码失败", mesg, "", "0",errmsg);
			return json;
		}
		
		/**
		 * 根据页面传入的借款编号添加还款
		 * @return
		 */
		public String addBorrowPayment(){
			// Sends only the posted borrowid; success or failure is rendered directly and null
			// returned.
			HashMap altParam=new HashMap();
			altParam.put("borrowid", this.borrowid);
			IResult result=KesbBexTool.doBex("f_add_borrowpayment", altParam);
			if(result!=null && result.isSuccessful()){
				this.render("[{success:true,msg:'AddBorrowPayment成功'}]", "text/json;charset=UTF-8");
				json=null;
			   return json;
			}
			this.render("[{success:false,msg:'AddBorrowPayment失败'}]", "text/json;charset=UTF-8");
			json=null;
			return json;
		}
		
		/*
		 * 公用bex，bex编号由参数bexId指定,须为commonBexIds中的编号
		 */
		public String doCommonBex(){
			// The bexId entry stays in commonParam and is sent with the other entries. An id not
			// in commonBexIds is not run and is reported as failure, and since that list is
			// declared empty, every call currently renders failure.
			String bex_id = commonParam.get("bexId");
			IResult result=commonBexIds.contains(bex_id)?KesbBexTool.doBex(bex_id, commonParam):null;
			if(result!=null && result.isSuccessful()){
				this.render("[{success:true,msg:' 成功'}]", "text/json;charset=UTF-8");
				json=null;
			   return json;
			}
			this.render("[{success:false,msg:' 失败'}]", "text/json;charset=UTF-8");
			json=null;
			return json;
		}
		
		//根据手机号获取激活码 
		public List<Map> obtainSMSbyPhone(HashMap param){
			// Returns getResult() cast to List on success, or null on failure or a null result.
			String bexId="f_kifp_sendSms";
			IResult result=KesbBexTool.doBex(bexId, param);
			if(result!=null && result.isSuccessful()){
				return (List)result.getResult();
			}else{
			return null;
			}
		}
		
		//根据用户姓名获取客户编号。
		public String obtainCustmerno(String name){
		    // Returns customerno1 from the first row of the first result set, or null when the
		    // call fails or finds no rows.
		    HashMap record=new HashMap();
		    record.put("name",name);
			IResult result=KesbBexTool.doBex("f_kifp_get_cust_info_by_name",record);
			if(result !=null && result.isSuccessful()){
				List<Map> list=(List<Map>)result.getResult(0);
				if(list!=null &&list.size()>0){
					Map map=list.get(0);
				    return (String)map.get("customerno1");
				}
			}
			return null;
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


		public Map<String, String> getSetQAForm() {
			return setQAForm;
		}


		public void setSetQAForm(Map<String, String> setQAForm) {
			this.setQAForm = setQAForm;
		}


		public String getNpassword() {
			return npassword;
		}


		public void setNpassword(String npassword) {
			this.npassword = npassword;
		}


		public String getMobiletel() {
			return mobiletel;
		}


		public void setMobiletel(String mobiletel) {
			this.mobiletel = mobiletel;
		}


		public Map<String, String> getVerifyQAForm() {
			return verifyQAForm;
		}


		public void setVerifyQAForm(Map<String, String> verifyQAForm) {
			this.verifyQAForm = verifyQAForm;
		}


		public String getTxt_validatecode() {
			return txt_validatecode;
		}


		public void setTxt_validatecode(String txt_validatecode) {
			this.txt_validatecode = txt_validatecode;
		}


		public String getBorrowid() {
			return borrowid;
		}


		public void setBorrowid(String borrowid) {
			this.borrowid = borrowid;
		}


		public HashMap<String, String> getCommonParam() {
			return commonParam;
		}


		public void setCommonParam(HashMap<String, String> commonParam) {
			this.commonParam = commonParam;
		}
		
}
