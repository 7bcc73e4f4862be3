/*
 * Moves money between a customer's bank card and securities fund account. amountTransfer maps
 * businesscode to a transfer direction and trims the bank channel number to at most four
 * characters. It packs that number, the amount and the passwords with the session customer number
 * into an "api_bex_amount_trasnfer" request. The result is reported as JSON under "json_message".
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
@Controller("fundTransfer")
public class FundTransfer extends KopAction{

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	//--相关参数
	private String bankpwd;
	/**
	 * Bound from the request as text and forwarded as "occurbalance" without being parsed here.
	 */
	private String money;
	private String businesscode;
	private String channelcode;
	private String capitalaccount;
	private String channelno;
	private String capitalpwd;
	

	/**
	 * 银证转账  TRANSFERTYPE(转账方向)，
	 * 0表示从银行卡内转帐至证券资金账户中，1表示从证券资金账户中转帐至银行卡内。
	 * 
	 * @return
	 */

	public String amountTransfer() {
		String customerno = UserServiceFactory.getUserService()
				.getUserSession("custmerno");

		// "charge_in" gives "0" (bank card to fund account) and "charge_out" gives "1". Any other
		// code, including null, leaves transfertype empty, and the request is still sent.
		String transfertype = "";
		if("charge_in".equals(businesscode)){
			//银行卡内转帐至证券资金账户中
			transfertype = "0";
		}else if("charge_out".equals(businesscode)){
			//证券资金账户中转帐至银行卡内。
			transfertype = "1";
		}
		// The code sent comes from channelno rather than the channelcode field, which this local
		// shadows. For example, "12345678" is cut to "1234", while "12" is kept whole.
		String channelcode = StringUtil.valueOf(channelno);
		if (channelcode.length() > 4) {
			channelcode = channelcode.substring(0, 4);
		}
		HashMap<String,String> reqMap = new HashMap<String,String>();
		reqMap.put("transfertype", transfertype);
		reqMap.put("customerno", StringUtil.valueOf(customerno));
		reqMap.put("channelcode", channelcode);
		reqMap.put("occurbalance", StringUtil.valueOf(money));
		// The currency type is fixed at "0" for each transfer.
		reqMap.put("currencytype", "0");
		reqMap.put("capitalaccount", StringUtil.valueOf(capitalaccount));
		reqMap.put("capitalpwd", StringUtil.valueOf(capitalpwd));
		reqMap.put("bankpwd", StringUtil.valueOf(bankpwd));
		IResult rs = null;
		try {
			rs = bexService.doKifpBexResult("api_bex_amount_trasnfer",reqMap);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			json = JsonMessageUtil.getErrorJson("银证转账失败");
			return "json_message";
		}
		// A thrown exception gets a fixed failure text, while an unsuccessful result passes the
		// back end's own message to the client.
		if (!rs.isSuccessful()) {
			json = JsonMessageUtil.getErrorJson(rs.getErrorMessage());
			return "json_message";
		}
		json = JsonMessageUtil.getSuccessJson("银证转账成功");
		return "json_message";
	}

	public String getBankpwd() {
		return bankpwd;
	}

	public void setBankpwd(String bankpwd) {
		this.bankpwd = bankpwd;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getBusinesscode() {
		return businesscode;
	}

	public void setBusinesscode(String businesscode) {
		this.businesscode = businesscode;
	}

	public String getChannelcode() {
		return channelcode;
	}

	public void setChannelcode(String channelcode) {
		this.channelcode = channelcode;
	}

	public String getCapitalaccount() {
		return capitalaccount;
	}

	public void setCapitalaccount(String capitalaccount) {
		this.capitalaccount = capitalaccount;
	}

	public String getChannelno() {
		return channelno;
	}

	public void setChannelno(String channelno) {
		this.channelno = channelno;
	}

	public String getCapitalpwd() {
		return capitalpwd;
	}

	public void setCapitalpwd(String capitalpwd) {
		this.capitalpwd = capitalpwd;
	}
}
