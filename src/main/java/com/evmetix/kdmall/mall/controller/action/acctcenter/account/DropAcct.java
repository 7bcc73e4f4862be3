/*
 * Closes a customer's bank-custody link. Each bound form field goes through StringUtil.valueOf and
 * is combined with the session customer number into an "api_close_bank_acct" request. The back-end
 * result decides between an error JSON carrying its message and a success JSON, both under the
 * "json_message" result. An exception during the call yields a fixed error text instead.
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.account;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@SuppressWarnings("all")
@Scope("prototype")
@Controller("dropAcct")
public class DropAcct extends KopAction{

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	/**
	 * Form fields are filled through the setters before dropAcct runs and forwarded under keys of
	 * the same names.
	 */
	private String password;
	private String bankpwd;
	private String orgpwd;
	private String channelcode;
	private String bankaccount;

	/**
	 * 客户撤销销户（三方存管)
	 * 
	 * @return
	 */
	public String dropAcct() {
		String customerno = UserServiceFactory.getUserService()
				.getUserSession("custmerno");
		HashMap paramsMap = new HashMap();
		paramsMap.put("customerno", customerno);
		paramsMap.put("password", StringUtil.valueOf(password));
		paramsMap.put("bankpwd", StringUtil.valueOf(bankpwd));
		paramsMap.put("orgpwd", StringUtil.valueOf(orgpwd));
		paramsMap.put("channelcode", StringUtil.valueOf(channelcode));
		paramsMap.put("bankaccount", StringUtil.valueOf(bankaccount));
		IResult rs = null;
		try {
			rs = bexService.doKifpBex4Result("api_close_bank_acct", paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
			json = JsonMessageUtil.getErrorJson("撤销三方存管过程出现异常,请稍后再试!");
			return "json_message";
		}
		// An unsuccessful result stops here and passes the back end's own error message to the
		// client.
		if (rs != null && !rs.isSuccessful()) {
			json = JsonMessageUtil.getErrorJson(rs.getErrorMessage());
			return "json_message";
		}
		// The success JSON also carries rs.getErrorMessage(), so the message text the back end
		// attaches to a successful close is what the client sees.
		json = JsonMessageUtil.getSuccessJson(rs.getErrorMessage());
		return "json_message";
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getBankpwd() {
		return bankpwd;
	}

	public void setBankpwd(String bankpwd) {
		this.bankpwd = bankpwd;
	}

	public String getOrgpwd() {
		return orgpwd;
	}

	public void setOrgpwd(String orgpwd) {
		this.orgpwd = orgpwd;
	}

	public String getChannelcode() {
		return channelcode;
	}

	public void setChannelcode(String channelcode) {
		this.channelcode = channelcode;
	}

	public String getBankaccount() {
		return bankaccount;
	}

	public void setBankaccount(String bankaccount) {
		this.bankaccount = bankaccount;
	}
}
