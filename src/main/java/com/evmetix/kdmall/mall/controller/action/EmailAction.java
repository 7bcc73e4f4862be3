/*
 * Sends an email-verification link and checks entered codes. sendEmail reads the session username
 * and builds an activation link whose query value is a DES-encrypted string carrying a six-digit
 * code from genSixBitNumberCode. It fills a mail template, sends it through the f_kifp_sendMail
 * bex call and then stores the record via saveEmailcontent. isValidateCorrect compares a submitted
 * code with the session's real_validateCode. Both actions write their answer directly with render
 * or renderText and return null, so no result page follows.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.base.GeneratorImpl;
import com.evmetix.kdmall.mall.controller.QueryBean;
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

import org.springframework.stereotype.Controller;

/**
 * @Describe: 邮箱验证
 */
@Controller("emailAction")
public class EmailAction extends KopAction {
   
	private static final long serialVersionUID = -7365996330813370412L;

	private static final String bex_send_email = "f_kifp_sendMail";
	
	private static final String batis_save_email = "add_kifp_email_validate_record";
	
    private String username;

    private String password;

    private String mobiletel;

    private String serverid;

    private String exchangeid;

    private String customerno;
    
    private String emailAddress;
    
    private String txt_validatecode;
    
    private String genedValidateCode; //系统自动生成的验证码
    
    private String custid;
    
    private String npassword;
    
    private String uri4email;

	public String sendEmail(){
		
		String name = UserServiceFactory.getUserService().getUserSession("username");
		
		// One timestamp feeds the record ID ("emva" plus a unique time value plus the timestamp)
		// and its SDATE (yyyyMMdd) and STIME (HHmmss) fields.
		String nyrsfm = DateUtil.toString(new Date(), "yyyyMMddHHmmss");
		String SDATE = nyrsfm.substring(0, 8);
		String STIME = nyrsfm.substring(8, 14);
		String ID  = "emva" + GeneratorImpl.getInstance().getUniqTime()+nyrsfm;
		
		StringBuffer url = ThreadContextHolder.getHttpRequest().getRequestURL();
		String urlFull = url.toString();
		// The link targets the activate action beside this one: the request URL with
		// "/email!sendEmail.do" replaced by "/", then "activate!activate.do?_$_=".
		urlFull = urlFull.replaceAll("/email!sendEmail.do", "/");
		
		String prefix = urlFull + "activate!activate.do?_$_=";
		
		String code = genSixBitNumberCode();
		
		String encypted = "code="+code+"&email="+this.emailAddress+"&ID"+ID+"&URL=";
		// The payload with the code, address and ID is encrypted using the code and the address as
		// keys.
		encypted = DESEncrypt.strEnc(encypted, code, this.emailAddress, null);
		
		String content = prefix + "" + encypted + "";
        QueryBean qb = new QueryBean();
        String emailTemplate = qb.qryTemplateByID("e_send_email");
        // A blank or absent "e_send_email" template falls back to built-in HTML with [@username]
        // and [@url] placeholders.
        if (emailTemplate == null || emailTemplate.trim().length() == 0) {
            emailTemplate = "[@username]，您好! 请点击下面链接，完成邮箱认证，提升您示例平台账户的安全性。<br><a href=\"[@url]\">激活</a><br>如果您不能点击上面链接，还可以将以下链接复制到浏览器地址栏中访问：<br> [@url]";
        }
		
        String finnalContent = emailTemplate.replaceAll("\\[@username\\]", name);
        // replaceAll treats '$' in a replacement as a group reference, and the link always
        // contains "_$_", so each '$' is escaped first.
        finnalContent = finnalContent.replaceAll("\\[@url\\]", content.replace("$", "\\$"));
		
		HashMap emailMap = new HashMap();
		emailMap.put("text", finnalContent);
		// This check runs only after the link and text are built; a null address or one under
		// three non-blank characters stops before anything is sent.
		if(emailAddress==null||emailAddress.trim().length()<3){
			render("email地址不能为空!!!","text/plain;charset=UTF-8");
			return null;
		}
		
		emailMap.put("tomailaddr", emailAddress);
		IResult re = null;
		boolean sendEmail = true;
		if(sendEmail)re = KesbBexTool.doBex(bex_send_email, emailMap);
		
		// A null or unsuccessful bex result ends the request without saving a record.
		if(sendEmail && (null == re||!re.isSuccessful())){
			render("发送失败!","text/plain;charset=UTF-8");
			return null;
		}
		/**
		 * 持久化：
		 * ID
		   EMAILADDRESS
		   SDATE
		   STIME
		   CONTENT
		   VALIDATECODE
		   ISACTIVATED
		 */
		emailMap.put("ID", ID);
		// The record is saved through the same map, so text and tomailaddr travel with ID, USERID
		// (the session custid), the code and ISACTIVATED "false".
		String userid = UserServiceFactory.getUserService().getUserSession("custid");
		emailMap.put("USERID", userid);
		
		emailMap.put("EMAILADDRESS", this.emailAddress);
		emailMap.put("CONTENT", content);
		emailMap.put("VALIDATECODE", code);
		emailMap.put("ISACTIVATED", "false");
		emailMap.put("SDATE", SDATE);
		emailMap.put("STIME", STIME);
		
		re = saveEmailcontent(emailMap);
		
		// Success is answered with a JavaScript-style array literal rather than strict JSON; a
		// failed save gives a plain-text message.
		if(re != null && re.isSuccessful()){
			 StringBuffer json = new StringBuffer("");
			 json.append("[");
			 json.append("{success:true,msg:'发送成功!!!!'}");
			 json.append("]");
			 renderText(json.toString());
			return null;
		}
		render("持久化失败!!!","text/plain;charset=UTF-8");
		
		return null;
	}
	
	public IResult saveEmailcontent(HashMap map){
		return KesbBexTool.doBex(batis_save_email, map);
	}
	
    public String isValidateCorrect() {
        String res = "[{success:'false',msg:'验证码不正确!'}]";
        // Success needs both codes present and equal after trimming, ignoring case; the session
        // code is left in place, so it can be checked again.
        genedValidateCode = UserServiceFactory.getUserService().getUserSession("real_validateCode");
        if (txt_validatecode != null && genedValidateCode != null && txt_validatecode.trim().equalsIgnoreCase(genedValidateCode.trim())) {
            res = "[{success:'true',msg:'验证码正确!'}]";
        }
        renderText(res);
        return null;
    }

    /**
     * Shuffles the digits 0–9 with SecureRandom, so the first six taken are distinct.
     */
    public static String genSixBitNumberCode() {

        int[] array = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        SecureRandom rand = new SecureRandom();
        for (int i = 10; i > 1; i--) {
            int index = rand.nextInt(i);
            int tmp = array[index];
            array[index] = array[i - 1];
            array[i - 1] = tmp;
        }
        int result = 0;
        // A leading 0 loses a digit: 0,4,7,1,9,2 packs to 47192, so the method calls itself again,
        // and results never start with 0.
        for (int i = 0; i < 6; i++) {
            result = result * 10 + array[i];
        }

        String res = String.valueOf(result);
        if (res.length() < 6) {
            res = genSixBitNumberCode();
        }
        return res;
    }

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

    public String getNpassword() {
        return npassword;
    }

    public void setNpassword(String npassword) {
        this.npassword = npassword;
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

    public void setUri4email(String uri4email) {
        this.uri4email = uri4email;
    }
    
}
