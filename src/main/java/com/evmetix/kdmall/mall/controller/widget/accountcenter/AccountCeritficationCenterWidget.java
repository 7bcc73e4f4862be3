/*
 * Builds the account certification center page from session values and a series of remote queries.
 * cachBaseInfo publishes branch, op and id values, then calls one helper per section; each helper
 * sends a parameter map through KesbBexTool or bexService and returns a list or map for putData.
 * Most helpers catch their own exceptions and return null or an empty or partial map, so a failed
 * section does not stop the rest. The session customer number and customer id are the keys for the
 * queries.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("account_certification_center")
@Scope("prototype")
public class AccountCeritficationCenterWidget extends AbstractWidget {

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	@Override
	protected void display(Map<String, String> params) {
		cachBaseInfo();
	}

	@Override
	protected void config(Map<String, String> params) {

	}

	private void cachBaseInfo() {
		IUserService us = UserServiceFactory.getUserService();
		String custid = us.getUserSession("custid");
		String customerno = us.getUserSession("custmerno");
		String branchcode = us.getUserSession("branchcode");
		String branchname = us.getUserSession("branchname");
		String invsertortype = us.getUserSession("invsertortype");
		String username = us.getUserSession("username");
		// A null or "-1" customer number, or a bound one with a blank branch code, publishes "-1"
		// for both branch keys; e.g. customerno "12345" with branchcode "  " still gives "-1".
		if (null != customerno && !customerno.trim().equals("-1")) {//如果已经绑定服务网点
			if (null != branchcode && branchcode.trim().length() > 0) {
				this.putData("branchcode", branchcode);
				this.putData("branchname", branchname);
			} else {
				this.putData("branchcode", "-1");//便于前台判断
				this.putData("branchname", "-1");//便于前台判断
			}
		} else {//如果尚未开户
			this.putData("branchcode", "-1");//便于前台判断
			this.putData("branchname", "-1");//便于前台判断
		}
		// op is read from the HTTP request, not from params, and is published as an empty string
		// when absent.
		String op = ThreadContextHolder.getHttpRequest().getParameter("op");
		this.putData("op", op == null ? "" : op);
		//得到用户登录信息
		this.putData("custid", custid);
		//得到银行列表
		List bankList = getBankList();
		this.putData("banklist", bankList);
		//得到证件类型
		List certTypeList = getCertificatetype("030024");
		this.putData("certTypeList", certTypeList);
		this.putData("invsertortype", invsertortype);
		//得到安全认证。
		Map safeMap = getSafeStatus(custid);
		// An empty string stands in for the map when getSafeStatus returns null.
		this.putData("safeStatus", (safeMap==null)?"":safeMap);
		this.putData("username", username);//登录账户名
		// 查询服务网点
		this.putBranchList();

		// 查询基本信息
		Map dataSelUser = this.getSelUserInfo(customerno);
		this.putData(dataSelUser);

		// 系统风险评估及得分
		Map reiskSelUser = this.getReiskInfo(customerno);
		this.putData(reiskSelUser);

		// 得到绑定资金帐号和通联支付签约信息
		Map capMap = this.getCapInfo(customerno);
		this.putData( capMap);

		// 安全问题
		Map securityQuestion = this.getSecurityQuestion(customerno);
		this.putData(securityQuestion);

		// 掉单存管

		Map dropDeposit = this.getDropDeposit(custid);
		this.putData(dropDeposit);

		// 查询登录授权
		Map authInfo = this.getAuthInfo(custid);
		this.putData(authInfo);
	}

	/**
	 * Queries bank configuration with an empty bank code and business code 10000, and returns the
	 * reply's first result set.
	 */
	private List getBankList() {
		String bexid = "f_get_bank_config";
		HashMap queryMap = new HashMap();
		queryMap.put("bankcode", "");
		queryMap.put("businesscode", "10000");
		IResult rsBank = KesbBexTool.doBex(bexid, queryMap);
		return rsBank.getResult(0);
	}

	private List getCertificatetype(String dictitem) {
		String bexid = "f_get_spm_dict";
		HashMap queryMap = new HashMap();
		queryMap.put("dictitem", dictitem);
		IResult rsDict = KesbBexTool.doBex(bexid, queryMap);
		return rsDict.getResult(0);
	}

	/**
	 * yywd is set only for a non-empty branch list; on failure or an empty reply the key stays
	 * unset.
	 */
	private void putBranchList() {
		HashMap reqMap = new HashMap();
		List branchList = null;
		try {
			branchList = bexService.doKifpBex4ListMap("api_get_branchcode", reqMap);
		}catch (Exception e) {
			e.printStackTrace();
		}
		if (branchList != null && !branchList.isEmpty()) {
			putData("yywd", branchList);
		}

	}

	/**
	 * Returns the first safety-status row, or null when the call throws or finds no rows.
	 */
	public Map getSafeStatus(String custid) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("custid", custid);
		List list = null;
		try{
			list = bexService.doKifpBex4ListMap("api_get_safe_status", paramsMap);
		}catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}
		if (list != null && !list.isEmpty()) {
			return (Map) list.get(0);
		}
		return null;
	}

	/**
	 * The masked mobiletel is added only after the call succeeds, so a failure returns an empty
	 * map while an empty reply returns just the mask. EMAIL needs more than three characters:
	 * "a@b" is dropped and "a@bc" is kept.
	 */
	private Map getSelUserInfo(String customerno) {

		Map data = new HashMap();
		HashMap paramsMap = new HashMap();
		paramsMap.put("customerno", customerno);
		Map rsMap = new HashMap();
		try {
			rsMap = bexService.doKifpBex4Map("api_get_sel_user_info", paramsMap);
		}catch (Exception e) {
			e.printStackTrace();
			return data ;
		}
		// 获取手机号码，如果没有号码显示 * 号
		data.put("mobiletel", "***********");
		if(rsMap.isEmpty() ){
			return data;
		}

		data.put("certificateno", valueOf(rsMap.get("certificateno")));

		String email = valueOf(rsMap.get("emailaddress"));

		if (email.length()>3) {
			data.put("EMAIL", email);
		}

		data.put("chineseName", valueOf(rsMap.get("chinesename")));
		String mobiletel = valueOf(rsMap.get("mobiletel"));
		if("".equals(mobiletel)){
			mobiletel = "***********";
		}
		data.put("mobiletel", mobiletel);
		return data;
	}

	/**
	 * Chains two lookups through one reused paramsMap: riskrate from the risk query becomes the
	 * dict_key for dictionary D00007, and that entry's dict_value is published as riskEstimate.
	 * Any failure or empty reply returns an empty map.
	 */
	private Map getReiskInfo(String customerno) {
		Map data = new HashMap();
		Map rsMap = new HashMap() ;
		HashMap paramsMap = new HashMap() ;
		paramsMap.put("customerno", customerno);
		try {
			rsMap = bexService.doKifpBex4Map("api_get_risk_info", paramsMap);
		}catch (Exception e) {
			e.printStackTrace();
			return data;
		}

		if (rsMap.isEmpty()) {
			return data;
		}
		String ranke = valueOf(rsMap.get("riskrate"));
		paramsMap.put("dict_id", "D00007");
		paramsMap.put("dict_key", ranke);

		Map rsNumMap = new HashMap();

		try {
			rsNumMap = bexService.doKifpBex4Map("api_get_dict", paramsMap);
		}catch (Exception e) {
			e.printStackTrace();
			return data ;
		}
		if (rsNumMap.isEmpty()) {
			return data;
		}
		if (!"-1".equals(customerno)) {
			data.put("riskEstimate", valueOf(rsNumMap.get("dict_value")));
		}
		return data;
	}

	/**
	 * The question list from D00006 is kept even if the answer query then fails. For a customer
	 * number other than "-1" that has answers, addKeyVal turns Q1 to Q3 of the first answer row
	 * into dictionary text, one remote call each, and the raw row goes out as usrQA.
	 */
	private Map getSecurityQuestion(String customerno) {

		Map data = new HashMap();

		HashMap paramsMap = new HashMap();
		paramsMap.put("customerno", customerno);
		paramsMap.put("dict_id", "D00006");
		List questions = null;
		try {
			questions = bexService.doKifpBex4ListMap("api_get_dict", paramsMap);
		}catch (Exception e) {
			e.printStackTrace();
			return data ;
		}
		// 密保问题
		data.put("questions", questions);
		paramsMap.put("customerno", customerno);
		List userQA = null;
		try {
			userQA = bexService.doKifpBex4ListMap("api_get_cust_qanda", paramsMap);
		}catch (Exception e) {
			e.printStackTrace();
			return data ;
		}
		// 用户选择过的密保问题答案
		if (!"-1".equals(customerno) && userQA != null && !userQA.isEmpty()) {
			data.put("safeQuestionSeted", "true");
			String key = "";
			String val = "";
			addKeyVal(data, val, key, "Q1", userQA);
			addKeyVal(data, val, key, "Q2", userQA);
			addKeyVal(data, val, key, "Q3", userQA);
			data.put("usrQA", (Map) userQA.get(0));
		}
		return data;
	}

	/**
	 * depositStatus is "1" for a non-empty reply and "0" for an empty one, and it is unset if the
	 * call throws.
	 */
	private Map getDropDeposit(String custid) {
		Map data = new HashMap() ;
		HashMap paramsMap = new HashMap() ;
		paramsMap.put("custid", custid);
		Map rsMap = new HashMap();
		try {
			rsMap = bexService.doKifpBex4Map("api_recode_drop_deposit", paramsMap);
		}catch (Exception e) {
			e.printStackTrace();
			return data ;
		}
		if (rsMap.isEmpty()) {
			data.put("depositStatus", "0");
		} else {
			data.put("depositStatus", "1");
		}
		return data;
	}

	/**
	 * Maps null to an empty string so callers can test with "".equals or length() directly; any
	 * other value is rendered with toString.
	 */
	private String valueOf(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof String) {
			return obj.toString();
		} else if (obj instanceof BigDecimal) {
			BigDecimal bigObj = (BigDecimal) obj;
			return bigObj.toString();
		}
		return obj.toString();
	}

	/**
	 * Reads questionKey from the first answer row, looks it up in dictionary D00006 and stores the
	 * dict_value under the same questionKey.
	 */
	public void addKeyVal(Map data, String val, String key, String questionKey, List usrQA) {
		Map qa = (Map) usrQA.get(0);
		key = (String) qa.get(questionKey);
		HashMap paramsMap = new HashMap();
		paramsMap.put("dict_id", "D00006");
		paramsMap.put("dict_key", key);
		Map dict = new HashMap();
		try {
			dict = bexService.doKifpBex4Map("api_get_dict", paramsMap);
		}catch (Exception e) {
		}
		// A failed lookup leaves dict empty, so the key is stored with a null value instead of
		// aborting.
		val =(String) dict.get("dict_value");
		data.put(questionKey, val);
	}

	/**
	 * Only the first row is used. bankCard and capitalaccount both start from depositaccount, and
	 * capitalaccount switches to the row's capitalaccount when signstatus is "1"; e.g. signstatus
	 * "0" with depositaccount "A100" gives both keys "A100". signstatus and bankCard are omitted
	 * when empty.
	 */
	private Map getCapInfo(String customerno) {
		Map data = new HashMap();
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("customerno", customerno);
		List rsList = null;
		try {
			rsList = bexService.doKifpBex4ListMap("api_get_cust_capinfo", paramsMap);
		}catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			return data;
		}
		if (rsList.isEmpty()) {
			return data;
		}
		HashMap listMap = (HashMap) rsList.get(0);
		String bankCard = valueOf(listMap.get("depositaccount"));
		String capitalaccount = valueOf(listMap.get("depositaccount"));
		String channelno = valueOf(listMap.get("channelno"));
		String channelname = valueOf(listMap.get("channelname"));
		String signstatus = valueOf(listMap.get("signstatus"));

		data.put("channelno", channelno);
		data.put("channelname", channelname);
		if (!"".equals(signstatus)) {
			data.put("signstatus", signstatus);
		}
		if ("1".equals(signstatus)) {
			//signstatus 为1 时取通联支付帐号
			capitalaccount = valueOf(listMap.get("capitalaccount"));
		}
		if (!"".equals(bankCard)) {
			data.put("bankCard", bankCard);
		}
		data.put("capitalaccount", capitalaccount);
		return data;
	}

	/**
	 * Publishes the reply's mobile field as mobiletel. This map reaches putData after
	 * getSelUserInfo's map, which also sets mobiletel.
	 */
	private Map getAuthInfo(String custid) {
		Map data = new HashMap();
		HashMap paramsMap = new HashMap();
		paramsMap.put("custid", custid);
		Map rsMap = new HashMap();
		try {
			rsMap = bexService.doKifpBex4Map("api_get_cust_username", paramsMap);
		}catch (Exception e) {
			e.printStackTrace();
			return data ;
		}
		if (!rsMap.isEmpty()) {
			data.put("mobiletel", (String) rsMap.get("mobile"));
		}
		return data;
	}

}
