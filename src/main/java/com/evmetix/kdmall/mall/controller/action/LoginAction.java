/*
 * Logs a customer in by login name and password or by openid, logs them out, and loads customer
 * details into the session after login. login checks a one-time captcha when
 * KopSetting.VALIDATACODE is "1". doLoginBex then looks up the customer and authenticates with the
 * stored password. After that, custid and username go into the session, and addMoreSessionInfo and
 * addBranch2Session add the customer numbers, sign status and branch. Results go to json as
 * "1,custid,custname" or "0,message", and every outcome is written to the operation log. Prototype
 * scope makes the container create a new instance on each lookup, so the bound custid, password,
 * openid and validcode fields are not shared between lookups.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.controller.CustBean;
import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.LogUtil;
import com.evmetix.kop.framework.utils.OperateLogUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("loginAction")
public class LoginAction extends KopAction {

	private static final long serialVersionUID = -8837998488300329126L;
	private String custid;
	private String password;
	private String openid;
	private String validcode;

	/**
	 * Prefix inserted into the info log lines written during login.
	 */
	private String logPre = "  [登陆]：";

	private static int count = 0;

	/**
	 * Comma-separated backend ids recorded with each operation-log entry; the literal passed in
	 * login's catch and success logs repeats the same text.
	 */
	private String bexs = "f_kifp_get_cust_qq,f_kifp_aus_login_new, f_remote_otcpsvc_kingdom_encrypt_password,f_kifp_get_cust_info_by_name";

	/**
	 * 登陆方法
	 * 
	 * @return
	 */
	public String login() {
		IUserService sessionServ = UserServiceFactory.getUserService();
		String ipAddress = getIpAddr(ThreadContextHolder.getHttpRequest());
		// The client IP is stored in the session first, so the log messages below and in
		// doLoginBex can read it back from there.
		sessionServ.setUserSession("realIpAddress", ipAddress);
		LogUtil.info("[ip地址为：]"
				+ sessionServ.getUserSession("realIpAddress") + logPre
				+ " [方法]：login() login name :" + custid + "   登陆开始 !");
		String mesg = "username：" + custid + " ,密码：" + "******"
				+ ", 登录，ip地址为：  "
				+ sessionServ.getUserSession("realIpAddress");
		mesg = genLogPreMesg(mesg + " 开始");
		OperateLogUtil.writeLog("登录", "登录", mesg, bexs, "", "");
		try {

			String vtype = "admin";
			String SESSION_VALID_CODE = "valid_code";
			// The session key is "valid_code" followed by "admin". It is blanked right after being
			// read, so each captcha works for one attempt only, even when validation is switched
			// off.
			String sessionValidCode = (String) ThreadContextHolder
					.getSessionContext().getAttribute(
							SESSION_VALID_CODE + vtype);
			ThreadContextHolder.getSessionContext().setAttribute(
					SESSION_VALID_CODE + vtype, "");
			if (KopSetting.VALIDATACODE.equals("1")) {
				// Both values are upper-cased before comparing, so "aB3d" typed against a stored
				// "AB3D" passes. An empty value on either side fails.
				if ((StringUtil.isEmpty(sessionValidCode))
						|| (StringUtil.isEmpty(validcode))
						|| (!sessionValidCode.toUpperCase().equals(
								validcode.toUpperCase()))) {
					json = "0,验证码错误!";
					mesg = genLogPreMesg(mesg + " 登录失败，验证码错误。");
					OperateLogUtil.writeLog("登录失败", "登录", mesg, bexs, "0",
							mesg);

					return "json_message";
				}
			}

			HashMap param = new HashMap();
			param.put("serverid", "1");
			param.put("exchangeid", "1");
			// Password login sends the string "null" as openid; qclogin does the opposite and
			// sends "null" for custId and password.
			param.put("openid", "null");
			param.put("custId", custid);
			param.put("password", password);
			param.put("name", custid);
			Map rs = doLoginBex(param);
			// This local custid hides the field. From here on it holds the id returned by the
			// backend, while the field keeps the name the user typed, which doLoginBex logs.
			String custid = rs.get("custid") == null ? "" : rs.get("custid")
					.toString();
			String custname = rs.get("custname") == null ? "" : rs.get(
					"custname").toString();
			UserServiceFactory.getUserService().setUserSession("custid",
					custid);
			UserServiceFactory.getUserService().setUserSession("username",
					custname);
			LogUtil.info("[ip地址为：]"
					+ sessionServ.getUserSession("realIpAddress") + logPre
					+ " [方法]：login() login name :" + custid + "   登陆成功 !");
			// This runs after "username" is stored, because addMoreSessionInfo("") falls back to
			// that session value for its lookup name.
			addMoreSessionInfo("");
			addBranch2Session();
			// The client splits this reply on commas: "1,custid,custname" on success, "0,message"
			// on any failure.
			json = "1," + custid + "," + custname;
		} catch (Exception ex) {
			OperateLogUtil
					.writeLog(
							"登录失败",
							"登录失败",
							ex.getMessage(),
							"f_kifp_get_cust_qq,f_kifp_aus_login_new, f_remote_otcpsvc_kingdom_encrypt_password,f_kifp_get_cust_info_by_name",
							"", "");
			// Catches the exceptions thrown by doLoginBex, so the message shown is either the
			// backend error or the wrong-credentials text.
			json = "0," + ex.getMessage();
			return "json_message";
		}
		mesg = genLogPreMesg(mesg + " 成功");
		OperateLogUtil
				.writeLog(
						"登录成功",
						"登录成功",
						mesg,
						"f_kifp_get_cust_qq,f_kifp_aus_login_new, f_remote_otcpsvc_kingdom_encrypt_password,f_kifp_get_cust_info_by_name",
						"", "");

		return "json_message";
	}

	/**
	 * 登陆成功获取其他的信息
	 * 
	 * @param name
	 */
	public boolean addMoreSessionInfo(String name) {
		// Stores the current IP and the httplogininfo map in the session before the lookup.
		prepareCommonParam();

		IUserService userService = UserServiceFactory.getUserService();
		// A null or blank argument falls back to the username stored by login or qclogin.
		if (name == null || name.trim().length() < 1)
			name = userService.getUserSession("username");
		HashMap record = new HashMap();
		record.put("name", name);
		IResult result = KesbBexTool
				.doBex("f_kifp_get_cust_info_by_name", record);
		if (result != null && result.isSuccessful()) {
			List list = result.getResult(0);
			String custno = "";
			String custmerno = "";

			if (list != null && list.size() > 0) {
				Map map = (Map) (list.get(0));
				custno = (String) map.get("custno");
				custmerno = (String) map.get("customerno");
				userService.setUserSession("custno", custno);
				userService.setUserSession("custmerno", custmerno);

				LogUtil.info("login session ： custid = " + custid
						+ ",custno = " + custno + ",cutomerno = " + custmerno);

				ChargeAction chargeAction = new ChargeAction();
				List banks = chargeAction.quryCustmerBank();
				// Only the first bank row is used, and a blank signstatus is not stored.
				if (banks != null) {
					Map mp = (Map) banks.get(0);
					if (mp.containsKey("signstatus")) {
						String signstatus = (String) mp.get("signstatus");
						if (signstatus.trim().length() > 0) {
							userService.setUserSession("signstatus",
									signstatus);
						}
					}
				}

				return true;
			} else {

				return false;
			}
		}
		return false;
	}

	/**
	 * Logs in by openid alone. If the backend message is "unregist" and an openid is present, the
	 * openid is kept in the HTTP session as "currentOpenId" and the reply carries result "2" so
	 * the client can start registration. Replies use JsonMessageUtil rather than login's comma
	 * format.
	 */
	public String qclogin() {
		try {
			HashMap param = new HashMap();
			param.put("openid", openid);
			param.put("serverid", "1");
			param.put("exchangeid", "1");
			param.put("custId", "null");
			param.put("password", "null");
			Map rs = doLoginBex(param);
			String custid = rs.get("custid") == null ? "" : rs.get("custid")
					.toString();
			String custname = rs.get("custname") == null ? "" : rs.get(
					"custname").toString();
			UserServiceFactory.getUserService().setUserSession("custid",
					custid);
			UserServiceFactory.getUserService().setUserSession("username", custname);
			addMoreSessionInfo("");
			addBranch2Session();
			json = JsonMessageUtil.getSuccessJson(custname);
		} catch (Exception ex) {
			if (ex.getMessage().equals("unregist") && openid != null) {
				ThreadContextHolder.getHttpRequest().getSession().setAttribute("currentOpenId", openid);

				Map jsondata = new HashMap();
				jsondata.put("result", "2");
				jsondata.put("message", "needregist");
				json = JsonMessageUtil.getOnlyObjectJson(jsondata);

			} else {
				json = JsonMessageUtil.getErrorJson(ex.getMessage());
			}

		}
		return "json_message";
	}

	public String logout() {
		
		UserServiceFactory.getUserService().removeUserSession();
		String mesg = "username：" + custid + " , " + ", 退出，ip地址为：  "
				+ UserServiceFactory.getUserService().getUserSession(
						"realIpAddress");
		mesg = genLogPreMesg(mesg + " 成功退出 !。");
		OperateLogUtil.writeLog("退出", "退出", mesg, "", "0", "");
		// This local map hides the json field, which is why the field is assigned through this.
		// The client receives {"result":"1"}.
		Map json = new HashMap();
		json.put("result", "1");
		this.json = JSONObject.fromObject(json).toString();
		return "json_message";
	}

	/**
	 * Runs in two steps. First bex_web_kifp_get_cust_qq finds the customer; with at least one row,
	 * the stored PASSWORD and CUSTID are added to the caller's map, which is then sent to
	 * f_kifp_aus_login_new. It returns the first row of that login result. It throws with the
	 * backend error when login fails, or with the wrong-credentials text when the lookup finds
	 * nothing, logging both cases first.
	 */
	public Map doLoginBex(HashMap param) throws Exception {

		IResult result = KesbBexTool.doBex(QueryBean.bex_web_kifp_get_cust_qq,
				param);
		if (null != result && result.isSuccessful()
				&& result.getResult() != null && result.getResult(0).size() > 0) {
			// 存在该用户，取出其密码与客户号
			Map map = (Map) (result.getResult(0).get(0));
			String persistPass = (String) map.get("PASSWORD");
			String custid = (String) map.get("CUSTID");
			param.put("persist_pass", persistPass);
			// The same CUSTID is written under keydata, customerno and custid, so the login
			// service can read it under any of these keys.
			param.put("keydata", custid);
			param.put("customerno", custid);
			param.put("custid", custid);
			// 使用加密密码登录
			String bexId = "f_kifp_aus_login_new";
			result = KesbBexTool.doBex(bexId, param);
			if (result.isSuccessful()) {
				List<Map> res = (List) result.getResult();
				return res.get(0);
			} else {
				LogUtil.info("[ip地址为：]"
						+ UserServiceFactory.getUserService().getUserSession(
								"realIpAddress") + logPre
						+ " [方法]：doLoginBex() login name :" + this.custid
						+ "   登陆失败 !" + "  " + result.getErrorMessage());
				String mesg = "username：" + this.custid + " ,密码：" + "******"
						+ ", 登录，ip地址为：  "
						+ UserServiceFactory.getUserService().getUserSession(
								"realIpAddress");
				mesg = genLogPreMesg(mesg + " 登录失败 !。" + result.getErrorMessage());
				OperateLogUtil.writeLog("登录失败", "登录", "", bexs, "0", mesg);
				throw new Exception(result.getErrorMessage());
			}
		}
		LogUtil.info("[ip地址为：]"
				+ UserServiceFactory.getUserService().getUserSession(
						"realIpAddress") + logPre
				+ " [方法]：doLoginBex() login name :" + this.custid
				+ "   登陆失败 !");
		String mesg = "username：" + this.custid + " ,密码：" + "******"
				+ ", 登录，ip地址为：  "
				+ UserServiceFactory.getUserService().getUserSession(
						"realIpAddress");
		mesg = genLogPreMesg(mesg + " 登录失败，用户名或密码错误!。");
		OperateLogUtil.writeLog("登录失败", "登录", "", bexs, "0", mesg);
		throw new Exception("用户名或密码错误!");
	}

	public void prepareCommonParam() {
		IUserService sessionServ = UserServiceFactory.getUserService();
		// The LinkedHashMap keeps ipAddress, operorigin and md5key in insertion order; it fits the
		// HashMap variable because it extends HashMap.
		HashMap myHttpLoginInfo = new LinkedHashMap();
		String ipAddress = getIpAddr(ThreadContextHolder.getHttpRequest());
		sessionServ.setUserSession("realIpAddress", ipAddress);
		myHttpLoginInfo.put("ipAddress", ipAddress);

		myHttpLoginInfo.put("operorigin", "9");

		myHttpLoginInfo.put("md5key", "");

		sessionServ.setUserSession("httplogininfo", myHttpLoginInfo);
	}

	/**
	 * 获取用户 支行信息
	 * 
	 * @return
	 */
	public boolean addBranch2Session() {
		// Returns false only when the query returns null. An empty list still returns true.
		// Upper-case keys BRANCHCODE and BRANCHNAME are read, and blank values are not stored.
		CustBean cb = new CustBean();
		List bc = cb.quryCustBranchCode();
		if (null == bc) {
			return false;
		}
		if (bc.size() > 0) {
			Map mp = (Map) bc.get(0);
			String branchcode = "BRANCHCODE";
			if (mp.containsKey(branchcode)) {
				String code = (String) mp.get(branchcode);
				if (code.trim().length() > 0) {
					UserServiceFactory.getUserService().setUserSession(
							"branchcode", code);
				}
			}
			String branchname = "BRANCHNAME";
			if (mp.containsKey(branchname)) {
				String name = (String) mp.get(branchname);
				if (name.trim().length() > 0) {
					UserServiceFactory.getUserService().setUserSession(
							"branchname", name);
				}
			}

		}
		return true;
	}

	/**
	 * Uses sysdate from the first row of the trade-date query when the call succeeds; otherwise it
	 * falls back to the local date formatted as eight digits, yyyyMMdd.
	 */
	private String getTradeDate() {
		HashMap tradeMap = new HashMap();
		tradeMap.put("kifpsvcbexid", "f_spm_trade_sysdate");
		IResult resultTrade = KesbBexTool.doBex("f_web_spm_trade_sysdate",
				tradeMap);
		String tradeDate = "";
		if (resultTrade.isSuccessful()) {
			tradeDate = ((Map) (resultTrade.getResult(0).get(0))).get(
					"sysdate").toString();
		} else {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
			tradeDate = df.format(new Date());
		}
		return tradeDate;
	}

	// 用户输入参数定义
	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getValidcode() {
		return validcode;
	}

	public void setValidcode(String validcode) {
		this.validcode = validcode;
	}

}
