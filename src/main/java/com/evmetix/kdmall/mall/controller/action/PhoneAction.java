/*
 * Lets a logged-in user change their mobile number in two requests. check4AlterPhone checks the
 * login password, the ID card number and a security answer, taken from the alterPhone map in that
 * order, and on success sets session flag alterPhoneChecked to "true". updatePhone refuses to run
 * without that flag, verifies the SMS code through SafeAlterPwd, rejects a number that already has
 * users, writes the new number and clears the flag. Replies are JSON-like strings put in this.json
 * with result "json_message"; permPhoneValidateCode instead renders directly or delegates to
 * RegisterAction.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.widget.myproject.SafeEtcBean;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("phoneAction")
public class PhoneAction extends KopAction {
	private static final long serialVersionUID = -2154869594581252777L;
	
	private static final String bex_update_phone="f_web_updateAuthOne";
	
	private Map<String,String> alterPhone;
	
	/**
	 * Used by checkIdcard to run a one-parameter bex.
	 */
	private QueryBean bexOneParamBean = new QueryBean();
	
	private String txt_validatecode;
	
	private String mobiletel;
	
	public String permPhoneValidateCode(){
		String phone = qryMyPhone();
		// Only a number that is exactly 11 characters after trimming gets a code. Otherwise a
		// failure reply is rendered and null is returned, so no view follows.
		if(null!=phone&&phone.trim().length()==11){
			RegisterAction ra = new RegisterAction();
			return ra.obtainValidateCodeByPhoneNumber(phone);
		}else{
			this.render("[{success:false,msg:'获取失败!'}]", "text/x-json;charset=UTF-8");
			return null;
		}	
	}
	
	/**
	 * 查询手机号
	 * @return
	 */
	public String qryMyPhone(){
		HashMap param = new HashMap();
		
		String username = UserServiceFactory.getUserService().getUserSession("username");
		param.put("username", username);
		// The method returns MOBILETELNO from the first row, or null when the call fails or
		// returns no rows.
		IResult result = KesbBexTool.doBex(QueryBean.bex_web_kifp_get_ausauthone, param);
		
		if(result != null && result.isSuccessful()
				&& result.getResult()!=null 
					&& result.getResult(0).size()>0){
			List rows = result.getResult(0);
			Map row = (Map)rows.get(0);
			return (String) row.get("MOBILETELNO");
		}
		return null;
	}
	
	/**
	 * 保存
	 * @return
	 */
	public String updatePhone(){
		// Only check4AlterPhone sets this flag. Any value other than the exact string "true"
		// blocks the update.
		if(!"true".equals(UserServiceFactory.getUserService().getUserSession("alterPhoneChecked"))) {//未通过密码、身份证、安全问题验证
			this.json = "[{success:false,code:0,msg:'请先通过验证!'}]";
			return "json_message" ;
		}
		SafeAlterPwd sap = new SafeAlterPwd ();
		sap.setTxt_validatecode(txt_validatecode);
		sap.setMobiletel(mobiletel);
		if(!sap.verifyPhoneCode()) {
			this.json = "[{success:false,code:0,msg:'验证码错误!'}]";
			return "json_message" ;
		}
		
		//新手机号是否被注册
		HashMap param = new HashMap();
		param.put("serverid", "1");
		param.put("exchangeid", "1");
		param.put("mobiletelno", mobiletel);
	
		param.put("mobiletelno", mobiletel);
		// Any row returned for the number means it is taken. The same param map, with custid
		// added, then drives the update.
		IResult re = KesbBexTool.doBex("f_select_all_user", param);
		List<Map> list =(List<Map>) re.getResult();
		if(!list.isEmpty()&&list.size()>0){//手机号已被注册
			this.json = "[{success:false,code:0,msg:'该手机号已被注册!'}]";
			return "json_message" ;	
		}
		
		//更新为新手机号
		String custid = UserServiceFactory.getUserService().getUserSession("custid");
		param.put("custid", custid);
		IResult result = KesbBexTool.doBex(bex_update_phone, param);
		
		if(null!=result&&result.isSuccessful()){
			// The flag is cleared only after a successful update, so the next change needs a new
			// verification. A failed update keeps it set.
			UserServiceFactory.getUserService().setUserSession("alterPhoneChecked", "");
			this.json = "[{success:true,code:0,msg:'修改成功!'}]";
			return "json_message" ;
		}
		this.json = "[{success:false,code:0,msg:'修改手机号码失败!'}]";
		return "json_message" ;
		
		
	}
	
	
	//更换手机之前的验密
	public String check4AlterPhone() {
		// The checks run in order and stop at the first failure. Codes 1, 2 and 3 tell the client
		// which check failed.
		if(!checkPasswd()){
			this.json = "[{success:false,code:1,msg:'登录密码不对!'}]";
			return "json_message" ;
		}
		if(!checkIdcard()){
			this.json = "[{success:false,code:2,msg:'身份证不对!'}]";
			return "json_message" ;
		}
		if(!checkSafeQuestion()){
			this.json = "[{success:false,code:3,msg:'安全问题答案不对!'}]";
			return "json_message" ;
		}
		
		UserServiceFactory.getUserService().setUserSession("alterPhoneChecked", "true");
		this.json = "[{success:true,code:0,msg:'通过验证!'}]";
		return "json_message" ;
	}
	
	public boolean checkIdcard(){
		
		// The ID number is compared, trimmed and case-insensitively, with certificateno from the
		// user row found by session key "custmerno", read through SafeEtcBean.getConvertMK. Any
		// missing row or value returns false.
		String idcard = alterPhone.get("idcard");
		String customerno = UserServiceFactory
				.getUserService().getUserSession("custmerno");
		
		IResult result = bexOneParamBean.doSimpleBex("f_web_sel_user_info_by_id", customerno);
		if(result!=null&&(result.isSuccessful())
				&& result.getResult()!=null 
					&& result.getResult(0).size()>0) {
			Map myInfo =(Map) result.getResult(0).get(0);
			if(null==result.getResult(0).get(0)){
				return false;
			}
			SafeEtcBean seb = new SafeEtcBean ();
			String certificateno = seb.getConvertMK(myInfo,"certificateno");
			if(certificateno!=null){
				if(certificateno.trim().equalsIgnoreCase(idcard.trim())){
					return true;
				}else{
					return false;
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
	
	public boolean checkPasswd(){
		HashMap param= new HashMap();
	
		String username = UserServiceFactory.getUserService().getUserSession("username");
		String password = alterPhone.get("loginPasswd");
		
		param.put("username", username);
		param.put("serverid", "1");
		param.put("exchangeid", "1");
		param.put("openid", "null");
		param.put("custId", username);
		param.put("password", password);
		param.put("name", username);
		
		LoginAction la = new LoginAction ();
		try {
			// The password is checked by running the login bex. It counts as valid only when the
			// returned map holds both custid and custname, and any exception counts as invalid.
			Map mp =  la.doLoginBex(param);
			if(mp != null &&( mp.containsKey("custid") == true && mp.containsKey("custname") == true )){
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false ;
		}
	}
	
	public boolean checkSafeQuestion() {
		SafeAlterPwd sap = new SafeAlterPwd ();
		// The question serial builds the keys passed to SafeAlterPwd. For example, serial "3"
		// gives quesNo "Q3", quesKey "03" and ansNo "ANS3", with the typed answer as ansKey.
		String serial = alterPhone.get("question");
		String quesNo = "Q"+serial;
		String quesKey = "0" + serial;
		String ansNo = "ANS" + serial;
		String ansKey = alterPhone.get("answer");
		
		return sap.verifyQAOne(quesNo, quesKey, ansNo, ansKey,true);
	}
	
	
	public Map<String, String> getAlterPhone() {
		return alterPhone;
	}

	public void setAlterPhone(Map<String, String> alterPhone) {
		this.alterPhone = alterPhone;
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
	
	
}
