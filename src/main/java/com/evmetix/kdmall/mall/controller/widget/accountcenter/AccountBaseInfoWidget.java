/*
 * Collects the logged-in customer's account summary for display. display reads the customer and
 * user numbers from the session and fetches the account figures through bex api_get_accountinfo.
 * Two private helpers then fetch the sign status and the capital-account info, and the branch
 * fields come last. Each backend call catches its own exception and prints it, so one failing call
 * leaves its data at defaults while the rest of the page still fills.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("account_base_info")
@Scope("prototype")
public class AccountBaseInfoWidget extends AbstractWidget {

	@Autowired
	@Qualifier("bexService")
	private  BexService bexService;
	private static final String api_get_accountinfo = "api_get_accountinfo";

	@Override
	protected void config(Map<String, String> params) {

	}

	@Override
	protected void display(Map<String, String> params) {
		IUserService us = UserServiceFactory.getUserService();
		// customerno feeds all three customer queries; custno is used only for the capital-account
		// lookup and as khhCustomerno.
		String customerno = us.getUserSession("custmerno");
		String custno = us.getUserSession("custno");

		List<Map> accountInfo = new ArrayList<Map>();

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customerno", customerno);
		try {
			accountInfo = bexService.doKifpBex4ListMap(api_get_accountinfo, map);
			// Each figure defaults to "0" when no account row returns.
			String ky = "0";
			String zzc = "0";
			String yssy = "0";
			String yslx = "0";
			String ktx = "0";
			String tb = "0";
			// Only the first returned row is read. A row missing any of the six keys throws at
			// toString, which skips all six putData calls, while account below still receives the
			// fetched list.
			if (accountInfo != null && accountInfo.size() > 0) {
				Map first = accountInfo.get(0);
				ky = first.get("ky").toString();
				zzc = first.get("zzc").toString();
				yssy = first.get("yssy").toString();
				yslx = first.get("yslx").toString();
				tb = first.get("tb").toString();
				ktx = first.get("ktx").toString();
			}
			putData("ky", ky);
			putData("zzc", zzc);
			putData("yssy", yssy);
			putData("yslx", yslx);
			putData("ktx", ktx);
			putData("tb", tb);

		} catch (Exception e) {
			e.printStackTrace();
		}
		putData("account", accountInfo); //用户账户基本信息 （余额等）

		//风险测评与风险等级
		String signStatus = getCustCapDesp(customerno);
		putData("signstatus", signStatus);
		//签约
		Map capMap = getCapDespoitInfo(custno, customerno);
		putData(capMap);

		//机构信息是否完整
		String branchcode = us.getUserSession("branchcode");
		String branchname = us.getUserSession("branchname");
		// Branch data is exposed only when customerno is present and not "-1" and branchcode is
		// non-blank; otherwise both fields are "-1".
		if (null != customerno && !customerno.trim().equals("-1") && null != branchcode && branchcode.trim().length() > 0) {
			// 需检查机构信息是否完整
			putData("branchcode", branchcode);
			putData("branchname", branchname);
		} else {
			// 机构信息不完整
			putData("branchcode", "-1");
			putData("branchname", "-1");
		}
	}

	// 得到用户的签约状态
	private String getCustCapDesp(String customerno) {
		String signstatus = "";// 用户签约状态（已测评【非常保守型除外】，未测评与非常保守型属于未签约）
		HashMap paramsMap = new HashMap();
		paramsMap.put("customerno", customerno);
		try {
			Map rsMap = bexService.doKifpBex4Map("api_get_cust_inverstor_info", paramsMap);
			// If the bex throws, the initial empty string is returned as signstatus.
			signstatus = (String) rsMap.get("signstatus");
			return signstatus;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return signstatus;
	}

	// 得到用户签约
	private Map getCapDespoitInfo(String custno, String customerno) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("custno", custno);// 用户号
		paramsMap.put("customerno", customerno);// 客户号
		Map rsMap = new HashMap();
		// khhCustomerno starts as custno and capitalaccount comes from the first result row; a
		// thrown call or an empty result sets both to "-1" instead.
		rsMap.put("khhCustomerno", custno);
		List rsList = null;
		try {
			rsList = bexService.doKifpBex4ListMap("api_get_cust_capinfo", paramsMap);
		} catch (Exception e) {
			e.printStackTrace();
			rsMap.put("capitalaccount", "-1");
			rsMap.put("khhCustomerno", "-1");
			return rsMap;
		}
		if (rsList.isEmpty()) {
			rsMap.put("capitalaccount", "-1");
			rsMap.put("khhCustomerno", "-1");
			return rsMap;
		}
		Map rsListMap = (Map) rsList.get(0);
		rsMap.put("capitalaccount", rsListMap.get("capitalaccount"));
		return rsMap;
	}

}
