/*
 * Struts action that confirms an email address from an emailed link and checks verification codes
 * typed by users. activate looks up the stored validation record by the full link. It decrypts the
 * link's _$_ parameter with the record's code and email address. If the result is non-empty and
 * the link is under three hours old, it marks the email as validated and redirects to the success
 * page. isValidateCorrect compares a submitted code with the one held in the session.
 * genSixBitNumberCode builds six-digit codes whose digits are all different.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.base.GeneratorImpl;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.websuites.core.response.IResult;
import com.websuites.utils.DESEncrypt;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.struts2.ServletActionContext;
import org.springframework.stereotype.Controller;

/**
 * 验证与获取验证码
 * 
 */
@Controller("activateAction")
@SuppressWarnings("unchecked")
public class ActivateAction extends KopAction {

	private static final long serialVersionUID = -7365996330813370412L;
	
	private static final String bex_get_email = "get_kifp_email_validate_record_by_user_id";//查询邮件内容
	private static final String batis_save_email = "add_kifp_email_validate_record";//保存邮件内容
	private static final String batis_update_email_info4activate = "update_email_info4activate";//更新email信息
	private static final int validateDeadline = 1;

	// 参数绑定
	private String username;
	private String txt_validatecode;// 输入框中输入的验证码
	private String genedValidateCode;// 系统自动生成的6位随机数
	private String custid;
	private String _$_;// 加密信息
	private String password;// 密码
	private String mobiletel;// 手机号
	private String serverid;
	private String exchangeid;
	private String customerno;
	private String emailAddress;

	/**
	 * e邮件加密验证激活
	 */
	public String activate() {
		try {
			Date today = new Date();
			String nyrsfm = DateUtil.toString(today, "yyyyMMddHHmmss");
			String ID = "emva"+ GeneratorImpl.getInstance().getUniqTime() + nyrsfm;//生成ID
			// The record is looked up by the exact link text, the request URL plus ?_$_= and the
			// raw parameter, so this text must match the content stored when the mail was sent.
			StringBuffer url = ThreadContextHolder.getHttpRequest().getRequestURL();
			_$_ = ThreadContextHolder.getHttpRequest().getParameter("_$_");
			String linkParam = _$_;
			String content =  url+ "?_$_=" + _$_+ "";
			HashMap map = new HashMap();//查询条件
			map.put("CONTENT", content);
			
			String code = "";//验证码
			String realSendDate = "";
			String realSendtime = "";
			IResult mailResult = getEmailcontent(map);//邮件内容
			// Only the first matching row is used; it supplies the code, address, user id and send
			// date and time.
			if(null!=mailResult && mailResult.isSuccessful() && mailResult.getResult()!= null && mailResult.getResult(0).size()>0){
				List rows = mailResult.getResult(0);
				if(rows.size()<1){
					renderText("[{success:false,msg:' 非法的请求!!!!'}]");
					return null;
				}
				Map mail = (Map) rows.get(0);//邮件的内容
				 code = (String) mail.get("VALIDATECODE");//验证码
				 emailAddress =  (String) mail.get("EMAILADDRESS");//邮箱地址 
				 custid =  (String) mail.get("USERID");
				 realSendDate =  (String) mail.get("SDATE");
				 realSendtime =  (String) mail.get("STIME");
			}
			
			// The stored validation code and email address act as the DES keys; a decryption that
			// yields nothing is treated as a failed check.
			linkParam = DESEncrypt.strDec(linkParam, code, emailAddress, null);
			Date sendDate = DateUtil.toDate(realSendDate + realSendtime, "yyyyMMddHHmmss");
			// Age of the link in milliseconds, counted from the stored send date and time to now.
			long duration = today.getTime() - sendDate.getTime();//毫秒
			
			// A non-empty decryption counts as valid. The link then expires once its age passes
			// 10,800,000 ms (1000*60*60*3), so a link sent 2 h 59 min ago still activates.
			if(null!=linkParam&& linkParam.trim().length()>0){
				// 超过3小时视为过期
				if(duration > 1000*60*60*3){
					//渲染结果
					renderText("[{success:false,msg:'验证已过期,请重新验证!!!'}]");
					return null;
				}
				//验证ok，更新该邮箱账号状态
				IResult result = update4activate(custid,emailAddress);
				// A failed update jumps to the catch block, which shows the failure page.
				if(result == null || !result.isSuccessful()){
					throw new Exception("邮箱激活失败");
				}
				String homeStr = url.toString();
				// The success and failure pages are reached by replacing the action path in the
				// request URL.
				homeStr = homeStr.replaceAll("/mall/activate!activate.do", "/email.html?type=success");
				ServletActionContext.getResponse().sendRedirect(homeStr);
				renderText("[{success:true,msg:'验证成功!!!!'}]"+"<a href='"+  homeStr+"'>现在回首页</a>");
			}else{
				String homeStr = url.toString();
				homeStr = homeStr.replaceAll("/mall/activate!activate.do", "/email.html?type=fail");
				ServletActionContext.getResponse().sendRedirect(homeStr);
				renderText("[{success:false,msg:'验证异常!!!!'}]");
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			String html = 
			"<script type=\"text/javascript\" src=\"http://ajax.googleapis.com/ajax/libs/jquery/1.7.2/jquery.min.js\"></script>\n" +
			"<script type=\"text/javascript\">\n" +
			" !window.jQuery && document.write('<script src=http://lib.sinaapp.com/js/jquery/1.7.2/jquery.min.js></script>'); \n" +
			" </script> "+
			"<div style=\" text-align: center;"+
			"\theight:150px;margin-top:100px\">"+
			"<h2>sorry,邮箱 验证失败!!</h2>"+
			"\t<div class=\"  form-style\" "+
	        "\tstyle=\"text-align: center;"+
	        "\t\t padding-top: 50px;\">"+
	        "\t\t  系统将会在<span id=\"successPHO\">&nbsp;5&nbsp;</span>秒后自动跳回"+
	        "\t</div>"+
			"</div> "+
			"<script>$(function(){\n"+
			"\t  timeOutRelocate(5, 'index.html?type=safe','successPHO');\n"+
			" })\t\n"+
			" function timeOutRelocate(time, url,id){\t\t\n"+
			" var n = time, temp = setInterval(function() {\t\n"+
			"\t\tif(n == 0) {\t\t\t\t\n"+
			"clearInterval(temp);\t\t\t\n"+
			"\twindow.location.href = url;\t\t\n"+
			"\t}\t\t\t\n"+
			" $(\"#\"+id).text(n--);\t\n"+
			"\t}, 1000);\t\n"+
			" } \n"+
			" </script>\n ";
			render(html, "text/html;charset=UTF-8");
			return null ;
		}
	}
	
	/**
	 * 更新邮箱信息
	 * @param custid
	 * @param emailAddress
	 * @return
	 */
	private IResult update4activate(String custid,String emailAddress){
		// Sends custid and the address as CUSTID and EMAIL to the email-info update bex.
		HashMap param = new HashMap();
		param.put("CUSTID", custid);
		param.put("EMAIL", emailAddress);
		return KesbBexTool.doBex(batis_update_email_info4activate, param);
	}
	
	/**
	 * 查询邮件验证信息
	 * @param map
	 * @return
	 */
	public IResult getEmailcontent(HashMap map){
		// activate passes a map holding CONTENT, the full activation link.
		return KesbBexTool.doBex(bex_get_email, map);
	}

	/**
	 * 校验验证码是否正确
	 */
	public String isValidateCorrect() {
		// The default answer is failure. It becomes success only when both codes are present and
		// match, ignoring case and surrounding spaces.
		String res = "[{success:'false',msg:'验证码不正确!'}]";
		// The expected code comes from the session key real_validateCode, not from the request.
		genedValidateCode = UserServiceFactory.getUserService().getUserSession("real_validateCode");
		if (txt_validatecode != null && genedValidateCode != null
				&& txt_validatecode.trim().equalsIgnoreCase(genedValidateCode.trim())) {
			res = "[{success:'true',msg:'验证码正确!'}]";
		}
		renderText(res);
		return null;
	}

	/**
	 * 生成六位不重复的数字代码
	 * 
	 * @return
	 */
	public static String genSixBitNumberCode() {
		// Fisher-Yates shuffle of the ten digits using SecureRandom, so the first six digits are
		// all different.
		int[] array = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
		Random rand = new SecureRandom();
		for (int i = 10; i > 1; i--) {
			int index = rand.nextInt(i);
			int tmp = array[index];
			array[index] = array[i - 1];
			array[i - 1] = tmp;
		}
		// Folds the first six digits into an int; for example, 4,0,7,1,9,2 becomes 407192.
		int result = 0;
		for (int i = 0; i < 6; i++)
			result = result * 10 + array[i];
		String res = String.valueOf(result);
		// A leading 0 leaves only five digits, e.g. 0,3,7,1,9,2 gives 37192. The method then calls
		// itself again until the first digit is non-zero.
		if (res.length() < 6)
			res = genSixBitNumberCode();
		return res;
	}

	// get-set方法
	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getCustomerno() {
		return customerno;
	}

	public void setCustomerno(String customerno) {
		this.customerno = customerno;
	}

	public String getTxt_validatecode() {
		return txt_validatecode;
	}

	public void setTxt_validatecode(String txt_validatecode) {
		this.txt_validatecode = txt_validatecode;
	}

	public void setGenedValidateCode(String genedValidateCode) {
		this.genedValidateCode = genedValidateCode;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getGenedValidateCode() {
		return genedValidateCode;
	}

	public String get_$_() {
		return _$_;
	}

	public void set_$_(String _$_) {
		this._$_ = _$_;
	}

}
