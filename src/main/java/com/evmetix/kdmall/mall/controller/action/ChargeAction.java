/*
 * Handles bank-securities transfers for the logged-in customer through backend service calls. One
 * path checks whether the session customer has linked bank cards; the other sends a transfer-in or
 * transfer-out request. Both take the customer number from the user session rather than from
 * request fields. Both call KesbBexTool.doBex with a parameter map that also names an inner
 * service in kifpsvcbexid. Setters fill the transfer fields before chargeInOut runs. chargeInOut
 * then rewrites businesscode, bankpwd, capitalpwd and channelcode in place, and the prototype
 * scope gives a fresh instance per bean lookup.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.OperateLogUtil;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@SuppressWarnings({ "unchecked", "unused" })
@Scope("prototype")
@Controller("chargeAction")
public class ChargeAction extends KopAction {

	private static final long serialVersionUID = 3386186839993867153L;
	/**
	 * 查询会员所关联的银行卡
	 */
	private static final String bex_qry_bal_cap = "f_qry_bal_capital";
	/**
	 * 通过客户编号查询关联银行卡信息
	 */
	private static final String bex_web_qry_bal_cap = "f_web_qry_bal_capital";
	/**
	 * 向银行发送转账请求
	 */
	private static final String bex_sendReqBankTo = "f_fms_sendReqBankToZz";
	// Business codes sent to the backend. chargeInOut maps the request words charge_in and
	// charge_out onto these, and its later checks compare against the codes, not the words.
	private static final String charge_in = "12001";
	private static final String charge_out = "12002";
	private String bankpwd;
	private String money;
	private String businesscode;
	private String channelcode;
	private String capitalaccount;
	private String channelno;
	private String capitalpwd;

	/**
	 * 判断客户是否有关联银行卡，输出 y 或 n
	 */
	public String qryCustBankInof() {
		// quryCustmerBank returns null both when the call fails and when the list is empty, so n
		// covers either case.
		List result = quryCustmerBank();
		if (null != result) {
			this.renderText("y");
		} else {
			this.renderText("n");
		}
		// The reply is already written by renderText, so null is returned instead of a result
		// name.
		json = null;
		return json;
	}

	/**
	 * 查询会员所关联的银行卡信息
	 * 
	 * @return 银行卡列表，无记录时为 null
	 */
	public List quryCustmerBank() {
		// Customer identity comes only from the session, never from request input.
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		String name = UserServiceFactory.getUserService().getUserSession("username");
		HashMap param = new HashMap();
		param.put("serverid", "1");
		param.put("exchangeid", "1");
		param.put("customerno", customerno);
		param.put("name", name);
		// The outer call goes to bex_web_qry_bal_cap, while kifpsvcbexid carries bex_qry_bal_cap
		// as the inner service id.
		param.put("kifpsvcbexid", bex_qry_bal_cap);
		IResult result = KesbBexTool.doBex(bex_web_qry_bal_cap, param);
		if (null != result && result.isSuccessful()) {
			// Only the first result set is read. An empty list is reported as null, the same as a
			// failed call.
			List list = result.getResult(0);
			if (list != null && list.size() > 0) {
				return list;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * 银行转账与证券转账
	 */
	public String chargeInOut() {
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");

		// Matching on the words charge_in and charge_out ignores case. Any other value, including
		// one already given as 12001 or 12002, passes through unchanged.
		if (null != businesscode && businesscode.equalsIgnoreCase("charge_in")) {
			businesscode = charge_in;
		} else if (null != businesscode
				&& businesscode.equalsIgnoreCase("charge_out")) {
			businesscode = charge_out;
		}

		HashMap param = new HashMap();
		param.put("serverid", "1");
		param.put("exchangeid", "1");
		param.put("customerno", customerno);
		param.put("businesscode", businesscode);
		// The entered bank password is kept here so that the 100406 channel rule below can restore
		// it after the transfer-out rule has blanked it.
		String _bankpwd = bankpwd;
		// 转出时不传银行密码
		if (charge_out.equals(businesscode)) {
			bankpwd = "";
		}
		// Channel rules run after the direction rule and override it. A channelno ending in 100206
		// always sends an empty bank password; one ending in 100406 sends the entered password,
		// even on transfer-out.
		if (channelno.endsWith("100206"))
			bankpwd = ""; // 该渠道不传银行密码
		if (channelno.endsWith("100406"))
			bankpwd = _bankpwd; // 该渠道始终传银行密码

		// 转入时不传资金密码
		if (charge_in.equals(businesscode)) {
			capitalpwd = "";
		}
		// Both passwords are put only after every blanking rule has run, so the map holds the
		// final choice.
		param.put("bankpwd", bankpwd);
		param.put("capitalpwd",capitalpwd );
		// 渠道代码取渠道编号的前四位
		if (channelno != null && channelno.trim().length() != 4)
			channelcode = channelno;
		// channelcode ends up as four characters. A channelno whose trimmed length is not 4 first
		// overwrites channelcode, and any channelcode that is not four long is then cut to the
		// first four characters of channelno. For example, channelno 100206 gives 1002, while
		// channelno 1002 keeps a supplied four-character channelcode.
		if (channelcode == null || channelcode.trim().length() != 4)
			channelcode = channelno.substring(0, 4);
		param.put("channelcode", channelcode);
		param.put("occurbalance", money);
		param.put("currencytype", "0");
		param.put("capitalaccount", capitalaccount);
		param.put("kifpsvcbexid", bex_sendReqBankTo);

		System.out.println("----calling f_fms_sendReqBankToZz");

		// 记录操作日志
		String mesg = "\t银证转账！交易金额： " + money + "！";
		// genLogPreMesg is applied before the call, so the same text is logged on success and on
		// failure.
		mesg = genLogPreMesg(mesg);

		// The outer call goes to f_bex_mony_in_out, and the transfer request id travels in
		// kifpsvcbexid.
		IResult result = KesbBexTool.doBex("f_bex_mony_in_out", param);

		if (null != result && result.isSuccessful()) {
			// On success the backend text is still read through getErrorMessage and echoed to the
			// client.
			String msg = result.getErrorMessage();
			this.render("[{success:true,msg:'" + msg + "'}]",
					"text/json;charset=UTF-8");
			json = null;
			OperateLogUtil.writeLog("银证转账成功", "银证转账成功", mesg,
					bex_sendReqBankTo, "", "");
			return json;

		} else {
			// A null result gives an empty message. The failure log entry adds the 0 flag and this
			// message.
			String msg = "";
			if (null != result) {
				msg = result.getErrorMessage();
			}
			this.render("[{success:false,msg:'" + msg + "'}]",
					"text/json;charset=UTF-8");
			json = null;
			OperateLogUtil.writeLog("银证转账失败", "银证转账失败", mesg,
					bex_sendReqBankTo, "0", msg);
			return json;
		}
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

	public String getBankpwd() {
		return bankpwd;
	}

	public void setBankpwd(String bankpwd) {
		this.bankpwd = bankpwd;
	}

}
