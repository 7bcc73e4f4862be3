/*
 * Wraps common bex calls made through KesbBexTool. String constants name the bex ids. Small
 * helpers build a one-key parameter map, or turn an IResult into a boolean or its first result
 * list. Two static methods decide whether a time of day lies inside the trading window. The
 * unbinding method chains two bex calls on one shared map and resets the session customer number
 * to "-1" only when both calls succeed.
 */
package com.evmetix.kdmall.mall.controller;

import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.LogUtil;
import com.websuites.core.response.IResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用来封装公共查询
 *
 */
public class QueryBean {
	

	
	/**
	 * Key under which a remote service bex id is passed; deleteBindingUpdateSattus writes the same
	 * key as a literal.
	 */
	public static final String bex_kifp_svc_call = "kifpsvcbexid";
	
	
	private static final String bex_qry_info_by_id = "f_web_sel_user_info_by_id";
	//查询问卷
	public static final String bex_qry_questionnaire = "f_web_qry_questionnaire";
	//查询用户风险等级
	public static final String bex_web_qry_risk_estimate = "kifp_web_get_risk_estimate_by_custmerno";
	//查询交易时间
	public static final String bex_web_spm_trade_sysdate = "f_web_spm_trade_sysdate";
	public static final String bex_spm_trade_sysdate = "f_spm_trade_sysdate";
	//验证用户结算信息是否存在
	public static final String bex_web_ua_isExistAcctcapital = "f_web_ua_isExistAcctcapital";
	public static final String bex_ua_isExistAcctcapital = "f_ua_isExistAcctcapital";
	//绑定
	public static final String bex_web_kifp_update_binding = "kifp_web_kifp_update_cust_binding";
	//解除绑定
	public static final String bex_web_kifp_delete_binding = "kifp_web_kifp_delete_cust_binding";
	// 风险测试问答bex：
	public static final String bex_web_qry_q_a = "kifp_web_kifp_get_qanda_by_no";
	public static final String bex_web_insert_q_a = "kifp_web_kifp_insert_qanda";
	public static final String bex_web_del_q_a = "kifp_web_kifp_delete_qanda";
	//销户 交易bex
	public static final String bex_web_cancel_cust = "f_web_cif_cancel_cust";
	//更新status
	public static String bex_wr_update_kifp_cust_binding = "kifp_wr_update_kifp_cust_binding";
	//根据custid 获取其qq号码信息
	public static String bex_web_kifp_get_cust_qq = "f_kifp_get_cust_qq";
	//根据手机号查询登陆信息
	public static String bex_web_kifp_get_loginname = "f_web_kifp_get_loginname";
	//根据loginname查询custmerno,ausauthone
	public static String bex_web_kifp_get_ausauthone = "f_web_kifp_get_ausauthone";
	//根据custmerno查询资金账号
	public static String bex_web_get_capitalaccount = "f_web_get_capitalaccount";
	//判断是否买了债券
	public static String bex_web_isdebt = "f_get_bondhold_isdebt";
	//查询用户安全等级
	public static String bex_web_qry_safe_status = "f_web_get_status_fors";
	//查询模板信息
	public static String bex_web_get_template_by_id = "kifp_web_get_template_by_id";
	public static String bex_if_transfer_onlyid=  "f_get_isdebt_transfer";//判断是否是可转让债券
	public static String bex_qry_drop_deposit_info_by_id="qry_drop_deposit_info_by_id";
	//查询营业网点
	public static String bex_qry_kifp_yywd_select="qry_kifp_yywd_select";
	//债券是否可以转让
	public static String bex_kifp_is_transfer="kifp_is_transfer";
	//提交材料
	public static String bex_kifp_web_materials_insert="kifp_web_materials_insert";
	public static String bex_get_cust_materials="qry_kifp_cust_materials";
	
	
	public IResult queryInfoById(String customerno) {
		return doSimpleBex(bex_qry_info_by_id, customerno);
	}
	
	/**
	 * Runs bexId with a map holding only customerno and returns the result unchanged, so callers
	 * must handle null or failure themselves.
	 */
	public IResult doSimpleBex(String bexId,String customerno){
		HashMap param = new HashMap();
		param.put("customerno", customerno);
		return KesbBexTool.doBex(bexId, param);
	}
	
	/**
	 * Same as above but with a caller-chosen single key, as qryTemplateByID does with nid.
	 */
	public IResult doSimpleBex(String bexId,String key,String value){
		HashMap param = new HashMap();
		param.put(key, value);
		return KesbBexTool.doBex(bexId, param);
	}
	
	/**
	 * 解除绑定
	 * @param customerno 一般是平台用户
	 * @param custid 一般是券商用户
	 * @param param
	 * @return
	 */
	public boolean deleteBindingUpdateSattus (String customerno,String custid,HashMap param) {
		
	    // The caller's map is changed in place and reused for both calls below, so these entries
	    // also reach the cancel bex.
	    param.put("kifpsvcbexid", "f_remote_cif_cancel_cust");
		// First step writes customerno -1 into the binding row for custid before the account is
		// cancelled.
		param.put("customerno", "-1");
		param.put("custid", custid);
		param.put("serverid", "1");
		param.put("exchangeid", "1");
		//更新绑定表的custmerno为-1
		LogUtil.info("line 93  销户前，更新custid为："+custid+"custmno为：-1");
		IResult result = KesbBexTool.doBex(bex_wr_update_kifp_cust_binding, param);
		LogUtil.info("line 95  销户前，更新custid为："+custid+"custmno为：-1 "+result.toString());
		// The cancel runs only after the binding update succeeds, and the session is reset only
		// after both succeed; every other path returns false.
		if (isSuccessful(result)) {
			// Puts back the real customer number for the cancel call, overwriting the -1 set for
			// the first step.
			param.put("customerno", customerno);
			//销户
			LogUtil.info("line 98  销户前，更新customerno为："+customerno);
			result = KesbBexTool.doBex(bex_web_cancel_cust, param);
			if (isSuccessful(result)) {
				//更新session
				LogUtil.info("line 100  销户后，更新session的customerno为：-1");
				// -1 is the session value that CustBean treats as having no bound customer.
				UserServiceFactory.getUserService().setUserSession("custmerno", "-1");
				return true;
			}else{
				LogUtil.error("line 105 deleteBindingUpdateSattus failed,未销户，未发请求 ");
			}
		}
		LogUtil.error("line 107 deleteBindingUpdateSattus failed,未销户，已发请求 ");
		return false;
	}
	
	public String qryTemplateByID(String nid){
		IResult result = doSimpleBex(bex_web_get_template_by_id, "nid", nid);
		// Yields the TEMPLATE column of the first row, or an empty string when the call fails or
		// finds no rows.
		if (result != null && result.isSuccessful() && result.getResult() != null) {
			List templates = result.getResult(0);
			if(templates.size()>0){
				Map template = (Map)templates.get(0);
				return (String)template.get("TEMPLATE");
			}
		}
		return "";
	}
	
	/**
	 * Reports only whether the call succeeded; any returned data is dropped.
	 */
	public boolean doBex (String bexId, HashMap param) {
		IResult result = KesbBexTool.doBex(bexId, param);
		if (result != null && result.isSuccessful()) {
			return true;
		}
		return false;
	}
	
	public List convertIResult(IResult result) {
		if (null != result && result.isSuccessful()) {
			return result.getResult(0);
		}
		return null;
	}
	
	public Boolean isSuccessful(IResult result) {
		if (null != result && result.isSuccessful()) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断当前时间是否在交易时间内
	 * @param time
	 * @return
	 */
	public static boolean isOpenAccountTime(String time){
		// A null or blank time means now, formatted as HH:mm:ss.
		if(time == null || time.trim().length() < 1){
			SimpleDateFormat df   = new SimpleDateFormat( "HH:mm:ss" );
			time = df.format( new Date() );
		}
		//默认交易开始时间
		String start = "09:00:00";
		//默认交易结束时间
		String end = "15:30:00";
		
		// A configured bound replaces its default only when its trimmed length is 8, the length of
		// HH:mm:ss.
		if(KopSetting.tradeStartTime != null &&  KopSetting.tradeStartTime.trim().length() == 8){
			start = KopSetting.tradeStartTime.trim();
		}
		if(KopSetting.tradeEndTime != null &&  KopSetting.tradeEndTime.trim().length() == 8){
			end = KopSetting.tradeEndTime.trim();
		}
		return isTimeIn(start,end,time);
	}
	
	/**
	 * @param start  交易开始时间
	 * @param end	交易结束时间
	 * @param tobeDefined	待判定时间。
	 * @return
	 */
	public static boolean isTimeIn(String start,String end,String tobeDefined){
		// Each time is prefixed with the same fixed date, so only the time of day is compared.
		Date sta = DateUtil.toDate("20100101" + start, "yyyyMMddHH:mm:ss");
		Date en = DateUtil.toDate("20100101" + end, "yyyyMMddHH:mm:ss");
		Date toBe = DateUtil.toDate("20100101" + tobeDefined, "yyyyMMddHH:mm:ss");
		// Both bounds are exclusive. With 09:00:00 to 15:30:00, 10:15:00 gives true, while
		// 09:00:00 and 15:30:00 give false.
		if(sta.getTime() - toBe.getTime() < 0 && toBe.getTime() - en.getTime() < 0){
			return true;
		}
		return false;
	}
}
