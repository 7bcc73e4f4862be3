/*
 * Handles two account-linking requests for the logged-in customer: openAcct opens a bank-custody
 * account and bindCapBank binds an existing fund account. Each builds a request map from bound
 * form fields and the session custid and calls the back end. On success it calls
 * addMoreSessionInfo, so the injected CustLogin refreshes the session before a success JSON is
 * built. A thrown exception, an unsuccessful result and a failed session refresh each yield their
 * own error JSON under "json_message".
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.account;

import com.evmetix.kdmall.mall.controller.action.login.CustLogin;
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
@Controller("openAcct")
public class OpenAcct extends KopAction {

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	/**
	 * Used in this class only to reload customer and branch details into the session after a
	 * successful back-end call.
	 */
	@Autowired
	@Qualifier("custLogin")
	private CustLogin custLogin;

	// --相关参数
	private String certificateName;
	private String certificateNo;
	private String certificatetype;
	private String npassword;
	private String password;
	private String tradepassword;
	private String channelcode;
	private String bankaccount;
	private String branchcode;
	private String bankpwd;
	
	/**
	 * Sent only by bindCapBank, under the key "opassword".
	 */
	private String opassword;

	
	
	/**
	 * 客户三方存管（即客户开银行账户的动作） 参数： 证件类型 证件号 姓名 交易密码 银行卡号 银行编码
	 * 分支机构编码 银行卡密码
	 * 
	 * @return
	 */
	public String openAcct() {
		/*
		 * custid 客户投资id certificatetype 证件类型(默认0)
		 * certificateno 证件号码 certificatename 客户姓名
		 * capitalpwd 资金账号交易密码 branchcode 证券营业部代码
		 * channelcode 银行代码 bankaccount 银行卡号 bankpwd 银行卡密码
		 */
		HashMap<String, String> reqMap = new HashMap<String, String>();
		String custid = UserServiceFactory.getUserService()
				.getUserSession("custid");
		reqMap.put("custid", custid);
		// A certificate type that StringUtil.isEmpty reports empty defaults to "0", and the field
		// itself is overwritten, so later reads also see "0".
		if (StringUtil.isEmpty(certificatetype)) {
			certificatetype = "0";
		}
		reqMap.put("certificatetype", certificatetype);
		reqMap.put("certificateno", certificateNo);
		reqMap.put("certificatename", certificateName);
		reqMap.put("branchcode", branchcode);
		reqMap.put("channelcode", channelcode);
		reqMap.put("bankaccount", bankaccount);
		// When StringUtil.isEmpty reports tradepassword empty, it is set to "" before being sent
		// as "capitalpwd". bankpwd and the other fields are forwarded unchanged.
		if (StringUtil.isEmpty(tradepassword)) {
			tradepassword = "";
		}
		reqMap.put("capitalpwd", tradepassword);
		reqMap.put("bankpwd", bankpwd);
		IResult rs = null;
		try {
			rs = bexService.doKifpBexResult("api_bex_cust_openaccount", reqMap);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			json = JsonMessageUtil.getErrorJson("开户过程出现问题,请联系管理员!");
			return "json_message";
		}
		// An unsuccessful result skips the session refresh and passes the back end's error message
		// straight to the client.
		if (!rs.isSuccessful()) {
			json = JsonMessageUtil.getErrorJson(rs.getErrorMessage());
			return "json_message";
		}
		// Runs only after the account has been opened, so a false here reports a session problem
		// even though the back-end step already succeeded.
		if (!this.addMoreSessionInfo("")) {
			json = JsonMessageUtil.getErrorJson("页面跳转失败,请重新登录!");
			return "json_message";
		}
		json = JsonMessageUtil.getSuccessJson("开户成功");
		return "json_message";
	}

	/**
	 * Returns the flag from CustLogin.addMoreSessionInfo; addBranch2Session runs afterwards
	 * whatever that flag is.
	 */
	public boolean addMoreSessionInfo(String name) {
		// 添加更多客户信息到Session
		boolean flag = custLogin.addMoreSessionInfo(name);
		// 添加branchcode信息到Session
		custLogin.addBranch2Session();
		return flag;
	}

	// 绑定资金账号
	public String bindCapBank() {
		String custid = UserServiceFactory.getUserService()
				.getUserSession("custid");
		HashMap<String, String> reqMap = new HashMap<String, String>();
		// bindCapBank sends the bankaccount form field as "capitalaccount", so the client must
		// submit the fund account number under bankaccount.
		reqMap.put("capitalaccount", bankaccount);
		reqMap.put("certificateno", certificateNo);
		reqMap.put("opassword", opassword);
		reqMap.put("custid", custid);
		IResult rs = null;
		try {
			rs = bexService.doKifpBexResult("api_bex_bind_capbank", reqMap);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			json = JsonMessageUtil.getErrorJson("绑定资金账号过程出现异常,请联系管理员!");
			return "json_message";
		}
		if (!rs.isSuccessful()) {
			json = JsonMessageUtil.getErrorJson(rs.getErrorMessage());
			return "json_message";
		}

		// Same session refresh as in openAcct, but a failure asks the user to retry instead of
		// logging in again.
		if (!this.addMoreSessionInfo("")) {
			json = JsonMessageUtil.getErrorJson("页面跳转失败,请重试!");
			return "json_message";
		}
		json = JsonMessageUtil.getSuccessJson("绑定成功");
		return "json_message";
	}

	/**
	 * This accessor pair lets the back-end service be set outside autowiring.
	 */
	public BexService getBexService() {
		return bexService;
	}

	public void setBexService(BexService bexService) {
		this.bexService = bexService;
	}

	public String getCertificateName() {
		return certificateName;
	}

	public void setCertificateName(String certificateName) {
		this.certificateName = certificateName;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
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

	public String getTradepassword() {
		return tradepassword;
	}

	public void setTradepassword(String tradepassword) {
		this.tradepassword = tradepassword;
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

	public String getBranchcode() {
		return branchcode;
	}

	public void setBranchcode(String branchcode) {
		this.branchcode = branchcode;
	}

	public String getBankpwd() {
		return bankpwd;
	}

	public void setBankpwd(String bankpwd) {
		this.bankpwd = bankpwd;
	}

	public String getOpassword() {
		return opassword;
	}

	public void setOpassword(String opassword) {
		this.opassword = opassword;
	}

	public String getCertificatetype() {
		return certificatetype;
	}

	public void setCertificatetype(String certificatetype) {
		this.certificatetype = certificatetype;
	}
}
