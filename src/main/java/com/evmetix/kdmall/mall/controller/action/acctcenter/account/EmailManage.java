/*
 * Sends an email-verification link to the address bound in emailAddress. sendEmailValidateLink
 * makes a six-digit code and a unique ID, and encrypts a query string with the code and address
 * through DESEncrypt.strEnc. It appends that string to an activation URL built from the current
 * request and fills the notice template fetched from the back end. The mail is posted through
 * "api_send_email_http", and the outcome text is rendered directly while the method returns null
 * instead of a result name.
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.account;

import com.evmetix.kdmall.base.GeneratorImpl;
import com.evmetix.kdmall.mall.controller.action.acctcenter.mathutil.MathUtil;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;
import com.websuites.utils.DESEncrypt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@SuppressWarnings("all")
@Scope("prototype")
@Controller("emailManage")
public class EmailManage extends KopAction {

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	/**
	 * Fourteen-character timestamp pattern; sendEmail relies on this layout to cut the date and
	 * time parts at fixed positions.
	 */
	private static String timeTemplete = "yyyyMMddHHmmss";
	private String emailAddress;

	/**
	 * 发送邮件验证信息
	 * 
	 * @return
	 */
	public String sendEmailValidateLink() {
		IUserService us = UserServiceFactory.getUserService();
		String name = us.getUserSession("username");
		String userid = us.getUserSession("custid");

		// 验证url唯一ID
		String ID = getUniqID();
		String prefix = getLinkPrefix();
		/*
		 * 1.随机六位数 2.加密串
		 */
		String code = MathUtil.getRandomNum("", 6);
		String encypted = "code=" + code + "&email=" + emailAddress + "&ID"
				+ ID + "&URL=";
		encypted = DESEncrypt.strEnc(encypted, code, emailAddress, null);
		String content = prefix + "" + encypted + "";
		// Yields "" when the lookup throws or returns nothing, so the placeholder replacements
		// below act on an empty string and the mail text is empty.
		String emailTemplate = getEmailTemplate("e_send_email");

		// 用户名替换成客户姓名
		String finnalContent = emailTemplate.replaceAll("\\[@username\\]", name);
		// Dollar signs in the link are escaped because replaceAll treats "$" in a replacement
		// string as a group reference.
		finnalContent = finnalContent.replaceAll("\\[@url\\]",
				content.replace("$", "\\$"));

		// 将内容和addrs组装成HashMap
		HashMap emailMap = new HashMap();
		emailMap.put("text", finnalContent);
		if (emailAddress == null || emailAddress.trim().length() < 3) {
			render("email地址不能为空!!!", "text/plain;charset=UTF-8");
			return null;
		}
		// The address is stored under both "tomailaddr" and "EMAILADDRESS", and the link, code and
		// session custid travel with the mail text in the same back-end request.
		emailMap.put("tomailaddr", emailAddress);
		emailMap.put("EMAILADDRESS", emailAddress);
		emailMap.put("CONTENT", content);
		emailMap.put("VALIDATECODE", code);
		emailMap.put("USERID", userid);

		// 发送邮件
		this.renderText(sendEmail(emailMap));
		return null;
	}

	private String getCurrentTime(String timeTemplete) {
		SimpleDateFormat df = new SimpleDateFormat(timeTemplete);
		return df.format(new Date());
	}

	private String getLinkPrefix() {
		StringBuffer url = ThreadContextHolder.getHttpRequest()
				.getRequestURL();
		String urlFull = url.toString();
		// Removes this action's own path from the request URL so the activation path hangs off the
		// same base; a URL ending in "/emailManage!sendEmailValidateLink.do" ends in
		// "/activate!activate.do?_$_=" afterwards.
		urlFull = urlFull.replaceAll("/emailManage!sendEmailValidateLink.do",
				"/");
		return urlFull + "activate!activate.do?_$_=";
	}

	/**
	 * 生成验证链接的唯一ID
	 * 
	 * @return
	 */
	private String getUniqID() {
		String currentTime = this.getCurrentTime(timeTemplete);
		// The ID is "emva" followed by the generator's unique-time value and the current
		// yyyyMMddHHmmss timestamp.
		return "emva"
				+ GeneratorImpl.getInstance().getUniqTime()
				+ currentTime;
	}

	private String getEmailTemplate(String nid) {
		Map temMap = null;
		HashMap paramsMap = new HashMap();
		paramsMap.put("nid", nid);
		try {
			temMap = bexService.doKifpBex4Map("api_get_notice_template",
					paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		// A null or empty response gives ""; a present response with a blank TEMPLATE falls back
		// to built-in text containing both placeholders.
		if ((temMap == null) || temMap.isEmpty()) {
			return "";
		}
		String template = (String) temMap.get("TEMPLATE");
		if (StringUtil.isEmpty(template)) {
			template = "[@username]，您好! 请点击下面链接，完成邮箱认证，提升您云端理财账户的安全性。<br>" + "<a href=\"[@url]\">激活</a>" + "<br>"
					+ "如果您不能点击上面链接，还可以将以下链接复制到浏览器地址栏中访问：<br>" + " [@url]";
		}

		return template;
	}

	private String sendEmail(HashMap paramsMap) {
		IResult rs = null;
		String currentTime = this.getCurrentTime(timeTemplete);
		// Characters 0-7 of the stamp become SDATE (yyyyMMdd) and 8-13 become STIME (HHmmss).
		String SDATE = currentTime.substring(0, 8);
		String STIME = currentTime.substring(8, 14);
		paramsMap.put("SDATE", SDATE);
		paramsMap.put("STIME", STIME);
		paramsMap.put("ISACTIVATED", "false");
		try {
			rs = bexService.doKifpBex4Result("api_send_email_http",
					paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
			return "邮件服务器异常，请稍后重试！";
		}
		// An unsuccessful result returns the same server-error text as an exception.
		if (!rs.isSuccessful()) {
			return "邮件服务器异常，请稍后重试！";
		}
		return "发送成功";
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}
}
