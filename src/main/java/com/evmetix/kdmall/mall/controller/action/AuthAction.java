/*
 * Runs two account operations for the customer held in the session. Each builds a parameter map
 * from the fields set through the setters and sends it through KesbBexTool.doBex. Each writes a
 * "code,message" string to the inherited json field and returns the "json_message" view.
 * openAccount makes two calls in sequence: a web-apply call whose first result row must supply
 * appsheetserialno, then an add-investor call that passes that serial on as applyid.
 * bindBankAccount makes a single call with the bank channel, account and password.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("authAction")
public class AuthAction extends KopAction {

	private static final long serialVersionUID = -7422509827176144428L;
	
	/**
	 * Identity fields used only by openAccount; password is sent as the trade password.
	 */
	private String name;
	private String certificateNo;
	private String address;
	
	private String password;
	
	/**
	 * Bank fields used only by bindBankAccount.
	 */
	private String channelcode;
	private String bankaccount;
	private String bankpwd;
	
	
	/**
	 * Service ids given to doBex as the call to run; each request map also carries its own
	 * kifpsvcbexid entry.
	 */
	private static String bex_webapply = "f_web_account_webapply";
	private static String bex_addinvestor = "f_web_account_addinvestor";
	private static String bex_bindbankaccount = "f_web_account_bindbankaccount";

	public String openAccount() {
		try {
			String appsheetserialno = null;
			HashMap<String, Object> apply = new HashMap<String, Object>();
			// The session value under "custid" is sent as customerno in both calls, so both
			// records refer to the same customer.
			String investorId = UserServiceFactory.getUserService().getUserSession("custid");
			apply.put("serverid", "1");
			apply.put("exchangeid", "1");

			apply.put("customerno", investorId);
			apply.put("ipaddress", "");
			apply.put("individualorinstitution", "0");
			// The plain password entry is sent empty; only tradepassword carries the user's input.
			apply.put("password", "");
			apply.put("tradepassword", this.password);
			apply.put("investorname", this.name);

			apply.put("certificatetype", "0");
			apply.put("certificateno", this.certificateNo);
			apply.put("address", this.address);

			apply.put("kifpsvcbexid", "f_kifpsvc_account_webapply");
			
			IResult result = KesbBexTool.doBex(bex_webapply, apply);

			// Only the first row is read. If the result is null or the list is empty,
			// appsheetserialno stays null and the else branch reports the first call's error
			// message.
			if (result.getResult() != null) {
				List rows = (List) result.getResult();
				if (!rows.isEmpty()) {
					Map map = (HashMap) rows.get(0);
					appsheetserialno = (String) map.get("appsheetserialno");
				}
			} 
			// The add-investor call runs only with a non-empty serial, because it links the
			// investor to that application through applyid.
			if (appsheetserialno != null && appsheetserialno.length() > 0){
				HashMap<String, Object> account = new HashMap<String, Object>();
				account.put("serverid", "1");
				account.put("exchangeid", "1");
				account.put("investorname", this.name);

				account.put("customerno", investorId);
				account.put("ipaddress", "");
				account.put("applyid", appsheetserialno);

				account.put("individualorinstitution", "0");

				account.put("kifpsvcbexid", "f_kifpsvc_account_addinvestor");
				
				result = KesbBexTool.doBex(bex_addinvestor, account);
				// A "1," prefix marks success with a fixed text, and a "0," prefix marks failure
				// followed by the service's message.
				this.json = result.isSuccessful() ? "1,实名认证成功" : "0," + result.getErrorMessage();
			} else {
				this.json = "0," + result.getErrorMessage();
			}
			
			
		} catch (Exception e) {
			// Any exception, including a failed cast of the row data, is reported as "0," plus the
			// exception message.
			e.printStackTrace();
			this.json = "0," + e.getMessage();
		}
		return "json_message";
	}
	
	public String bindBankAccount(){
		
		try{
			
			String customerno = UserServiceFactory.getUserService().getUserSession("custid");
			
			HashMap<String, Object> account = new HashMap<String, Object>();
			
			account.put("customerno", customerno);
			account.put("channelcode", this.channelcode);
			account.put("bankaccount", this.bankaccount);
			account.put("bankpwd", this.bankpwd);
			account.put("kifpsvcbexid", "f_kifpsvc_account_bindbankaccount");
			
			IResult result = KesbBexTool.doBex(bex_bindbankaccount, account);
			// Only a failed call writes json here; a successful call leaves json as it was before
			// this method ran.
			if (!result.isSuccessful()) {
				this.json = "0," + result.getErrorMessage();
			}
			
			
			System.out.println();
			
		}catch(Exception e){
			// An exception is reported in the same "0,message" form as a failed call.
			e.printStackTrace();
			this.json = "0," + e.getMessage();
		}
		
		return "json_message";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCertificateNo() {
		return certificateNo;
	}

	public void setCertificateNo(String certificateNo) {
		this.certificateNo = certificateNo;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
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

	public String getBankpwd() {
		return bankpwd;
	}

	public void setBankpwd(String bankpwd) {
		this.bankpwd = bankpwd;
	}
	
}
