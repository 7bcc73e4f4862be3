/*
 * Submits and tracks an institution's remote account-opening application, and serves the lookups
 * its forms need. Each public action reads the customer number from the user session under the key
 * custid and takes other inputs from this class's fields. It builds a HashMap and sends it with
 * KesbBexTool.doBex to a proxy service, which forwards it to the target service named in the map
 * under otcpsvcbexid or excsvcbexid. Each action writes its reply to the inherited json field and
 * returns the result name json_message. hasApplied returns any existing application id,
 * openAccount submits a new application, and queryWebApplyStatus reads the status and calls
 * updateBindingRecord when that status is 01.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.OperateLogUtil;
import com.websuites.core.response.IResult;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring create a new instance on each lookup, so the request values held in
 * the fields below belong to one action call and are not shared.
 */
@Controller("remoteAccountAction")
@Scope("prototype")
public class RemoteAccountAction extends ServiceAction{

	
	// 参数相关
	private String customerno;//用户主键
	/**
	 * Set from the same session key as customerno in openAccount and queryWebApplyStatus, so the
	 * two hold the same value there.
	 */
	private String custid;//会员号字符
	private String individualorinstitution;// 个人机构标志
	private String investorname;// 机构名称
	private String accountabbr;// 账户简称
	private String organizationcode;// 机构的组织类型代码编码
	private String registeredcptl;// 机构的注册资本
	private String instreprname;// 机构的法人代表名称
	private String instreprcertificatetype;// 机构的法人代表证件类型
	private String instreprcertificateno;// 机构的法人代表证件编号
	private String contactofficetelno;// 联系办公电话
	private String contactaddress;// 联系地址
	private String certificatetype;// 证件类型
	private String certificateno;// 证件编号
	private String certvaliddate;// 证件有效日期
	private String licencedepartment;// 登记单位
	private String certificateaddress;// 证件地址
	private String branchcode;// 营业部代码
	/**
	 * Only a trimmed value of 1 makes getAccountParam send branchcode; any other value, including
	 * null, sends flag 0 and branch code -1.
	 */
	private String branchcodeflag;// 营业部代码标志0-无营业部1-有营业部
	private String marketcode;// 上海、深圳市场代码
	private String webtrade;// 网上交易标志
	private String wsyzzz;// 是否资质特许
	private String currencytype;// 币种
	private String ratetype;// 费率类型
	/**
	 * Passed as given into the apply map by getAccountParam; no transformation is applied here.
	 */
	private String tradepassword;// 机构账户加密后的交易密码
	/**
	 * Held only for its getter and setter; getAccountParam always sends 0.00 for this fee instead
	 * of this field.
	 */
	private String capitalaccountfee;// 资金账户开户费
	private String taaccountfee;// TA账户开户费
	private String transactorname;// 经办人名称
	private String transactormobiletel;// 经办人手机
	private String transactortelno;// 经办人电话
	private String transactorcerttype;// 经办人证件类型
	private String transactorcertno;// 经办人证件号
	private String ispasswordsync;// 是否一码通
	/**
	 * Filled by openAccount from the first result row and read back by DepositApply when that
	 * action runs with this value set.
	 */
	private String appsheetserialno;//申请单号
	private String channelno;
	/**
	 * Forwarded unchanged by DepositApply; the shown code does not pick a behaviour from its
	 * value.
	 */
	private String businesscode;//查银行卡    查客户姓名
	private String bankaccount;//银行帐号
	private String bankpwd;//银行密码
	


	// 处理JSON字段

	private String processUUID;
	/**
	 * This field and the ones after it are passed through unchanged by openAccountFlow,
	 * getAudtiEmployee and queryWebApplyStatus.
	 */
	private String pk_name;
	/**
	 * Overwritten by hasApplied with the id returned from the service; the value -1 means no
	 * application exists.
	 */
	private String applyid;
	private String end_bex;
	private String user;
	private String view_url;
	private String busi_name;
	private String dictitem;

	/**
	 * Builds the parameter map for openAccountApply from the form fields. Several keys take fixed
	 * values whatever the fields hold: marketcode M0, both fees 0.00, individualorinstitution 1
	 * and ispasswordsync 0. It also stores invsertortype=1 in the user session as a side effect.
	 */
	private HashMap getAccountParam(String customerno) {
		HashMap map = new HashMap();
		// serverid and exchangeid are both set to 1 at the start of every request map in this
		// class.
		map.put("serverid", "1");// 服务ID
		map.put("exchangeid", "1");// 操作员分级和客户群

		map.put("customerno", customerno);// 客户流水号
		map.put("tradepassword", tradepassword);

		map.put("investorname", investorname);// 机构名称
		map.put("accountabbr", accountabbr);// 账户简称
		map.put("organizationcode", organizationcode);// 机构代码
		map.put("registeredcptl", registeredcptl);// 机构注册资本
		map.put("instreprname", instreprname);// 法人代表姓名
		map.put("instreprcertificatetype", instreprcertificatetype);// 法人代表证件类型
		map.put("instreprcertificateno", instreprcertificateno);// 法人代表证件号
		map.put("contactofficetelno", contactofficetelno);// 联系人办公电话号码
		
		// The date key starts empty and keeps that value unless the date input is longer than 10
		// characters.
		map.put("certvaliddate", "");//证件日期YYYYMMDD格式
		// A value in the form yyyy-MM-dd HH:mm:ss (19 characters) loses its dashes and keeps its
		// first 8 characters, yyyyMMdd. A plain yyyy-MM-dd value is exactly 10 characters, fails
		// the test, and is sent as an empty string. A null field throws here.
		if(certvaliddate.length()>10){
			// This also overwrites the certvaliddate field, so later reads through the getter see
			// the shortened form.
			certvaliddate=certvaliddate.replaceAll("-", "").substring(0, 8);//证件日期YYYYMMDD格式
			map.put("certvaliddate", certvaliddate);//证件日期YYYYMMDD格式
		}
		
		map.put("certificateno", certificateno);//证件编号
		map.put("certificatetype", certificatetype);//证件类型
		map.put("contactaddress", contactaddress);// 联系人地址
		map.put("licencedepartment", licencedepartment);// 登记单位
		map.put("certificateaddress", certificateaddress);// 证件地址

		map.put("marketcode", "M0");// 交易市场代码
		map.put("webtrade", webtrade);// 网上交易标志0-不网上交易1-网上交易
		map.put("wsyzzz", wsyzzz);// 是否资质特许
		map.put("currencytype", currencytype);// 币种
		map.put("ratetype", ratetype);//佣金类型
		map.put("capitalaccountfee", "0.00");// 资金账户费0.00
		map.put("taaccountfee", "0.00");// 账户开户费
		map.put("transactorname", transactorname);// 经办人姓名
		map.put("transactormobiletel", transactormobiletel);// 经办人手机号码
		map.put("transactortelno", transactortelno);// 经办人办公电话号码
		map.put("transactorcerttype", transactorcerttype);// 经办人证件类型
		map.put("transactorcertno", transactorcertno);// 经办人证件号码
		map.put("individualorinstitution", "1");// 是否机构
		map.put("ispasswordsync", "0"); // 是否交易与开户密码一致

		UserServiceFactory.getUserService().setUserSession("invsertortype", "1");
		// 可选参数
		map.put("branchcodeflag", "0");
		map.put("branchcode", "-1");// 营业部代码
		
		if (branchcodeflag != null && "1".equals(branchcodeflag.trim())) {
			map.put("branchcodeflag", "1");
			map.put("branchcode", branchcode);// 营业部代码
		}
		return map;
	}

	// 通调
	private IResult openAccountApply(HashMap applyMap) throws Exception {

		// The outer call f_kfipsvc_otcpsvc_call gets the proxy service id in kifpsvcbexid and the
		// target service id in otcpsvcbexid. Every otcpsvc call in this class uses this two-key
		// pattern.
		applyMap.put("kifpsvcbexid", "f_kifpsvc_bex_for_otcpsvc_common_call"); // 代理BEX
		applyMap.put("otcpsvcbexid", "f_remote_kifp_account_for_organ"); // 被代理BEX

		IResult result = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", applyMap);

		// A failed result is returned unchanged and no operation log is written. Only successful
		// submissions leave a log entry.
		if (!result.isSuccessful()) {
			return result;
		}
		
		//显示留痕
		String msg = "机构预开户，发起申请单成功！！";
		// genLogPreMesg is inherited; its result is the message text passed to
		// OperateLogUtil.writeLog.
		msg = genLogPreMesg(msg);
		OperateLogUtil.writeLog("预开户", "提交机构预开户申请表单", msg, "f_remote_kifp_account_for_organ", "", "");
		
		return result;
	}

	/**
	 * Submits the application and returns json_message with the new application sheet number, or
	 * an error message. A missing session sends a redirect to the login page and returns null
	 * instead of a result name.
	 */
	public String openAccount() {

		try {

			customerno = UserServiceFactory.getUserService().getUserSession(
					"custid");
			custid = UserServiceFactory.getUserService().getUserSession(
					"custid");
			if (customerno == null || customerno.trim().length() == 0) {
				// 正常情况不会走到此地,如果走到此表明session出错或用户已过期
				ThreadContextHolder.getHttpResponse().sendRedirect(
						"/login.html");
				return null;
			}

			// Outside trading hours, as judged by the inherited isTradeTime, the method stops
			// before any service call is made.
			if (!isTradeTime()) {
				return errorMsg("非交易时间");
			}

			// 设置参数
			HashMap applyMap = getAccountParam(customerno);
			
			IResult rsApply = openAccountApply(applyMap);

			// An error code of 0 or an empty result list both produce an error JSON carrying the
			// result's error message. Otherwise the list is read as rows of maps.
			if ("0".equals(rsApply.getErrorCode()) || ((List) rsApply.getResult()).isEmpty()) {
				json=JsonMessageUtil.getErrorJson(rsApply.getErrorMessage());
				return "json_message";
			}
			//应用层使用的返回参数
			List<Map> list = (List<Map>) rsApply.getResult();
			Map map = list.get(0);
			// The sheet number is kept in the field as well as being placed in the success
			// message.
			appsheetserialno = (String) map.get("appsheetserialno");

			json=JsonMessageUtil.getSuccessJson("提交申请单号为,"+appsheetserialno);
			return "json_message";
			
		} catch (Exception e) {
			// Any exception, including a failed login redirect or a bad cast of the result, ends
			// up at the generic system-error reply below.
			e.printStackTrace();
		}

		return errorMsg("系统异常，请联系管理员");
	}
	

	/**
	 * Starts a workflow by calling f_workFlowCreate_tzzkskh_cif through the excsvc proxy. The
	 * workflow fields are copied from the request, and custno, task_name and investortypename use
	 * fixed literals. The full service result is returned as JSON without a success check.
	 */
	public String openAccountFlow() {

			customerno = UserServiceFactory.getUserService().getUserSession("custid");
			HashMap prapam = new HashMap();
			prapam.put("serverid", "1");
			prapam.put("exchangeid", "1");
			prapam.put("wsuser", customerno);
			prapam.put("custno", "客户名称");
			prapam.put("SYS_creatorname", "");
			// flow_business_bex names the service the workflow uses for its business insert;
			// end_bex comes from the request.
			prapam.put("flow_business_bex", "f_flow_business_ins");
			prapam.put("end_bex", end_bex);
			prapam.put("investortypename", "organ");
			prapam.put("pk_name", pk_name);
			prapam.put("applyid", applyid);
			prapam.put("view_url", view_url);
			prapam.put("user", user);
			prapam.put("processUUID", processUUID);
			prapam.put("task_name", "name");
			prapam.put("busi_name", busi_name);

			prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
			prapam.put("excsvcbexid", "f_workFlowCreate_tzzkskh_cif");
			IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam);
			json = result.toJson().toString();

			return "json_message";
	}

	/**
	 * Looks up the process UUID tied to the workflow service f_workFlowCreate_tzzkskh_cif and
	 * returns it as success JSON. Only the first row is read; an empty list makes get(0) throw
	 * IndexOutOfBoundsException, which this method does not catch.
	 */
	public String selectAccountFlow() {

		
			HashMap prapam = new HashMap();
			prapam.put("serverid", "1");
			prapam.put("exchangeid", "1");
			prapam.put("BEXNO_VAL", "f_workFlowCreate_tzzkskh_cif");

			prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
			prapam.put("excsvcbexid", "f_if_fqlc_select");
			IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam);
			List<Map> list = (List<Map>) result.getResult();
			Map map = list.get(0);
			String processuuid = (String) map.get("processuuid");
			
			json=JsonMessageUtil.getSuccessJson(processuuid);
			return "json_message";
	}
	
	/**
	 * 功能描述: 获取待审核人信息
	 * 
	 * @return JSON数据对象
	 */
	public String getAudtiEmployee() {
		// Assigned on failure but never sent; both exit paths build json from employeeIds instead.
		String message = "获取数据失败,请稍后再试！！！";
		String employeeIds = "";
		String buff = "";
		// 获取流程相关的参数
		HashMap prapam = new HashMap();
		prapam.put("serverid", "1");
		prapam.put("exchangeid", "1");
		// Asks for the first page, at most five rows, of auditors for the given processUUID.
		prapam.put("pageSize", "5");
		prapam.put("pageNumber", "1");
		prapam.put("processUUID", processUUID);

		// 操作总线对象
		prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		prapam.put("excsvcbexid", "f_get_first_audtiEmployee");

		try {
			IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam);

			if (result != null && result.isSuccessful()) {
				// 返回成功的结果集
				List<Map> list = (List<Map>) result.getResult();

				// Joins the CUSTOMERNO of each row with commas and no trailing comma, so rows A, B
				// and C give A,B,C. An empty list gives an empty string.
				for (int i = 0; i < list.size(); i++) {
					if (i == list.size() - 1) {
						Map map = list.get(i);
						buff = (String) map.get("CUSTOMERNO");
						employeeIds += buff;
					} else {
						Map map = list.get(i);
						buff = (String) map.get("CUSTOMERNO");
						buff += ",";
						employeeIds += buff;
					}
				}

			} else {
				employeeIds = "";
				// 返回失败的结果
				message = result.getErrorMessage();
			}
			
		} catch (Exception e) {
			// On an exception, json receives the plain id string gathered so far, not wrapped by
			// JsonMessageUtil, unlike the normal path.
			e.printStackTrace();
			json = employeeIds;
			return "json_message";
		}
		
		json=JsonMessageUtil.getSuccessJson(employeeIds);
		return "json_message";
	}
	
	/*
	 * 查询是否申请过，如果有则直接返回。
	 */
	public String hasApplied() {
		// Returns the applyid from the first result row as success JSON and stores it in the
		// field. A value other than -1 means an application already exists.
		customerno = UserServiceFactory.getUserService().getUserSession("custid");
		
		HashMap prapam = new HashMap();
		prapam.put("serverid", "1");
		prapam.put("exchangeid", "1");
		prapam.put("customerno", customerno);

		// 代理BEX
		prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_otcpsvc_common_call");
		// 被代理BEX
		prapam.put("otcpsvcbexid", "f_remote_kifp_has_web_apply_by_customerno");

		IResult result = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", prapam);
		// Reads row 0 without a size check, so an empty result list throws here.
		List<Map> list = (List<Map>) result.getResult();
		Map map = list.get(0);
		applyid = (String) map.get("applyid");// 不为-1，则表示申请过
		
		json=JsonMessageUtil.getSuccessJson(applyid);
		return "json_message";

	}
	/**
	 * 预开户&增资申请
	 * @return
	 */
	public String DepositApply(){
		// Sends the deposit step for an existing application sheet through
		// f_remote_kifp_deposit_apply, together with the bank account and its password from the
		// request. The service result is returned whole as JSON.
		customerno = UserServiceFactory.getUserService().getUserSession("custid");
		
		HashMap prapam = new HashMap();
		prapam.put("serverid", "1");
		prapam.put("exchangeid", "1");
		
		prapam.put("customerno", customerno);
		// Always marks the request as an institution and sends the transactor mobile number empty,
		// whatever the form held.
		prapam.put("individualorinstitution", "1");
		prapam.put("appsheetserialno", appsheetserialno);
		prapam.put("channelno", channelno);
		prapam.put("businesscode", businesscode);
		prapam.put("bankaccount", bankaccount);
		prapam.put("bankpwd", bankpwd);
		prapam.put("transactorname", transactorname);
		prapam.put("transactorcerttype", transactorcerttype);
		prapam.put("transactorcertno", transactorcertno);
		prapam.put("transactortelno", transactortelno);
		prapam.put("transactormobiletel", "");


		// 代理BEX
		prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_otcpsvc_common_call");
		// 被代理BEX
		prapam.put("otcpsvcbexid", "f_remote_kifp_deposit_apply");

		IResult result = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", prapam);

		//应用层使用的返回参数
		json = result.toJson().toString();
		return "json_message";
	}
	/**
	 * 查询开户&增资状态
	 * @return
	 */
	public String queryWebApplyStatus(){
		
		// Both ids come from the same session key, custid, and are passed to updateBindingRecord
		// as its two arguments.
		customerno = UserServiceFactory.getUserService().getUserSession("custid");
		custid = UserServiceFactory.getUserService().getUserSession("custid");

		// 定义字段
		String investorname= "机构名称返回错误！";// 投资人名称
		String certificatetypename= "证件类型返回错误！";// 证件类型名称
		String certificateno= "证件号码返货错误！";// 证件号码
		String individualorinstitutionname= "账户类型返回错误！";// 个人机构标志名称（个人、机构、集体）
		String statusname= "处理状态返回错误！";// 处理状态名称
		String depositapplyid= "-1";// 增资申请单编号，如果“申请单编号”为-1或处理状态为完成或拒绝，则“预约工单编号”直接返回-1
		String applystatus= "-1";// 申请单状态
		
		HashMap prapam = new HashMap();
		//业务参数
		prapam.put("serverid", "1");
		prapam.put("exchangeid", "1");
		prapam.put("applyid",applyid);
		prapam.put("customerno",customerno);
		// 代理BEX
		prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_otcpsvc_common_call");
		// 被代理BEX
		prapam.put("otcpsvcbexid", "f_remote_kifp_query_web_apply_status");

		IResult result = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", prapam);
		
		//应用层使用的返回参数
		List<Map> list = (List<Map>) result.getResult();
		// Only the first row is used. Its fields replace the defaults before the reply is built.
		if(list.size()>0){
			Map map = list.get(0);
			investorname=(String) map.get("investorname");//名字
			certificatetypename=(String) map.get("certificatetypename");//证件类型名称
			certificateno=(String) map.get("certificateno");//证件号码
			individualorinstitutionname=(String) map.get("individualorinstitutionname");//账户类型名称
			statusname=(String) map.get("statusname");//状态名称
			depositapplyid=(String) map.get("depositapplyid");//云邮柜工单编号(预约工单号)
			applystatus=(String) map.get("applystatus");//申请单状态
				
			// 开户完成时更新绑定表
			if(applystatus.equals("01")){
				updateBindingRecord(customerno,custid);
			}	
		}
		// The reply is the seven values joined by commas in a fixed order, so the page must split
		// on commas by position. A comma inside a name would shift the fields that follow it.
		json=JsonMessageUtil.getSuccessJson(investorname+","+certificatetypename+","+certificateno+","+individualorinstitutionname+","+statusname+","+depositapplyid+","+applystatus);
		return "json_message";
	}
	
	
	
	/**
	 * 更新绑定记录，成功返回true，失败返回false
	 */
	public boolean updateBindingRecord(String customerno, String custid){
		HashMap record = new HashMap();
		// One timestamp such as yyyyMMddHHmmss (14 characters) is split into an 8-character date
		// and a 6-character time, so both come from the same moment.
		String nyrsfm = DateUtil.toString(new Date(), "yyyyMMddHHmmss");
		String SDATE = nyrsfm.substring(0, 8);
		String STIME = nyrsfm.substring(8, 14);
		record.put("customerno", customerno);
		record.put("custid", custid);// 会员号
		record.put("date", SDATE);
		record.put("time", STIME);
		IResult result =KesbBexTool.doBex(QueryBean.bex_wr_update_kifp_cust_binding, record);
		// A null or unsuccessful binding result returns false at once and skips the base-info
		// insert.
		if(result ==null || !result.isSuccessful()){
		    return false;	
		}else{
			// 写入客户基本信息
	         if(!customerno.trim().equals("-1")){
	        	 result =KesbBexTool.doBex("f_kifp_insert_cust_cust_base_info", record);
	 	         if(result ==null || !result.isSuccessful()){
	 	        	
	 	         }
	         } 
		}

		return true;
	}
	
	/**
	 * 查询字典信息
	 * @return
	 */
	public String queryType() {
		// 获取流程相关的参数
		HashMap prapam = new HashMap();
		// The dictionary item code is sent under the upper-case key DICTITEM, unlike the
		// lower-case keys used elsewhere in this class.
		prapam.put("DICTITEM", dictitem);
		// 代理BEX与被代理BEX
		prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_otcpsvc_common_call");
		prapam.put("otcpsvcbexid", "f_get_dict_public");

		// No serverid or exchangeid is added here, unlike the other calls. The whole result,
		// success or not, goes to the page as JSON.
		IResult result = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", prapam);

		//应用层使用的返回参数
		json = result.toJson().toString();
		return "json_message";
	}
	
	/**
	 * 查询开户所需费用
	 * @return
	 */
	public String queryCustFee() {
		// 获取流程相关的参数
		HashMap prapam = new HashMap();
		
		// Asks for the first page of six fee rows; the full result is returned as JSON without a
		// success check.
		prapam.put("pageSize", "6");
		prapam.put("pageNumber", "1");
		
		// 代理BEX与被代理BEX
		prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_otcpsvc_common_call");
		prapam.put("otcpsvcbexid", "f_cif_get_custfee");

		IResult result = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", prapam);

		//应用层使用的返回参数
		json = result.toJson().toString();
		return "json_message";
	}
	
	
	public String getCustomerno() {
		return customerno;
	}

	public void setCustomerno(String customerno) {
		this.customerno = customerno;
	}
	

	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getIndividualorinstitution() {
		return individualorinstitution;
	}

	public void setIndividualorinstitution(String individualorinstitution) {
		this.individualorinstitution = individualorinstitution;
	}

	public String getInvestorname() {
		return investorname;
	}

	public void setInvestorname(String investorname) {
		this.investorname = investorname;
	}

	public String getAccountabbr() {
		return accountabbr;
	}

	public void setAccountabbr(String accountabbr) {
		this.accountabbr = accountabbr;
	}

	public String getOrganizationcode() {
		return organizationcode;
	}

	public void setOrganizationcode(String organizationcode) {
		this.organizationcode = organizationcode;
	}

	public String getRegisteredcptl() {
		return registeredcptl;
	}

	public void setRegisteredcptl(String registeredcptl) {
		this.registeredcptl = registeredcptl;
	}

	public String getInstreprname() {
		return instreprname;
	}

	public void setInstreprname(String instreprname) {
		this.instreprname = instreprname;
	}

	public String getInstreprcertificatetype() {
		return instreprcertificatetype;
	}

	public void setInstreprcertificatetype(String instreprcertificatetype) {
		this.instreprcertificatetype = instreprcertificatetype;
	}

	public String getInstreprcertificateno() {
		return instreprcertificateno;
	}

	public void setInstreprcertificateno(String instreprcertificateno) {
		this.instreprcertificateno = instreprcertificateno;
	}

	public String getContactofficetelno() {
		return contactofficetelno;
	}

	public void setContactofficetelno(String contactofficetelno) {
		this.contactofficetelno = contactofficetelno;
	}

	public String getContactaddress() {
		return contactaddress;
	}

	public void setContactaddress(String contactaddress) {
		this.contactaddress = contactaddress;
	}

	public String getCertificatetype() {
		return certificatetype;
	}

	public void setCertificatetype(String certificatetype) {
		this.certificatetype = certificatetype;
	}

	public String getCertificateno() {
		return certificateno;
	}

	public void setCertificateno(String certificateno) {
		this.certificateno = certificateno;
	}

	public String getCertvaliddate() {
		return certvaliddate;
	}

	/**
	 * The value set here is reformatted in place when getAccountParam runs, as described above.
	 */
	public void setCertvaliddate(String certvaliddate) {
		this.certvaliddate = certvaliddate;
	}

	public String getLicencedepartment() {
		return licencedepartment;
	}

	public void setLicencedepartment(String licencedepartment) {
		this.licencedepartment = licencedepartment;
	}

	public String getCertificateaddress() {
		return certificateaddress;
	}

	public void setCertificateaddress(String certificateaddress) {
		this.certificateaddress = certificateaddress;
	}

	public String getBranchcode() {
		return branchcode;
	}

	public void setBranchcode(String branchcode) {
		this.branchcode = branchcode;
	}

	public String getBranchcodeflag() {
		return branchcodeflag;
	}

	/**
	 * Compared after trim, so surrounding spaces around 1 still select the given branch code.
	 */
	public void setBranchcodeflag(String branchcodeflag) {
		this.branchcodeflag = branchcodeflag;
	}

	public String getMarketcode() {
		return marketcode;
	}

	public void setMarketcode(String marketcode) {
		this.marketcode = marketcode;
	}

	public String getWebtrade() {
		return webtrade;
	}

	public void setWebtrade(String webtrade) {
		this.webtrade = webtrade;
	}

	public String getWsyzzz() {
		return wsyzzz;
	}

	public void setWsyzzz(String wsyzzz) {
		this.wsyzzz = wsyzzz;
	}

	public String getCurrencytype() {
		return currencytype;
	}

	public void setCurrencytype(String currencytype) {
		this.currencytype = currencytype;
	}

	public String getRatetype() {
		return ratetype;
	}

	public void setRatetype(String ratetype) {
		this.ratetype = ratetype;
	}

	public String getTradepassword() {
		return tradepassword;
	}

	public void setTradepassword(String tradepassword) {
		this.tradepassword = tradepassword;
	}

	public String getCapitalaccountfee() {
		return capitalaccountfee;
	}

	public void setCapitalaccountfee(String capitalaccountfee) {
		this.capitalaccountfee = capitalaccountfee;
	}

	public String getTaaccountfee() {
		return taaccountfee;
	}

	public void setTaaccountfee(String taaccountfee) {
		this.taaccountfee = taaccountfee;
	}

	public String getTransactorname() {
		return transactorname;
	}

	public void setTransactorname(String transactorname) {
		this.transactorname = transactorname;
	}

	public String getTransactormobiletel() {
		return transactormobiletel;
	}

	public void setTransactormobiletel(String transactormobiletel) {
		this.transactormobiletel = transactormobiletel;
	}

	public String getTransactortelno() {
		return transactortelno;
	}

	public void setTransactortelno(String transactortelno) {
		this.transactortelno = transactortelno;
	}

	public String getTransactorcerttype() {
		return transactorcerttype;
	}

	public void setTransactorcerttype(String transactorcerttype) {
		this.transactorcerttype = transactorcerttype;
	}

	public String getTransactorcertno() {
		return transactorcertno;
	}

	public void setTransactorcertno(String transactorcertno) {
		this.transactorcertno = transactorcertno;
	}

	public String getIspasswordsync() {
		return ispasswordsync;
	}

	public void setIspasswordsync(String ispasswordsync) {
		this.ispasswordsync = ispasswordsync;
	}

	// --------------------------------
	// JSON字段
	// --------------------------------
	public String getProcessUUID() {
		// These workflow getters and setters carry request values for openAccountFlow,
		// getAudtiEmployee and queryWebApplyStatus.
		return processUUID;
	}

	public void setProcessUUID(String processUUID) {
		this.processUUID = processUUID;
	}

	public String getPk_name() {
		return pk_name;
	}

	public void setPk_name(String pk_name) {
		this.pk_name = pk_name;
	}

	public String getApplyid() {
		return applyid;
	}

	/**
	 * Also written by hasApplied, so a later read in the same instance returns the id found by the
	 * service.
	 */
	public void setApplyid(String applyid) {
		this.applyid = applyid;
	}

	public String getEnd_bex() {
		return end_bex;
	}

	public void setEnd_bex(String end_bex) {
		this.end_bex = end_bex;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getView_url() {
		return view_url;
	}

	public void setView_url(String view_url) {
		this.view_url = view_url;
	}

	public String getBusi_name() {
		return busi_name;
	}

	public void setBusi_name(String busi_name) {
		this.busi_name = busi_name;
	}
	
	public String getDictitem() {
		return dictitem;
	}

	/**
	 * Read only by queryType, where it becomes the DICTITEM parameter.
	 */
	public void setDictitem(String dictitem) {
		this.dictitem = dictitem;
	}
	public String getAppsheetserialno() {
		return appsheetserialno;
	}

	public void setAppsheetserialno(String appsheetserialno) {
		this.appsheetserialno = appsheetserialno;
	}
	
	

	public String getChannelno() {
		return channelno;
	}

	public void setChannelno(String channelno) {
		this.channelno = channelno;
	}

	public String getBusinesscode() {
		return businesscode;
	}

	public void setBusinesscode(String businesscode) {
		this.businesscode = businesscode;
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

	/**
	 * Read only by DepositApply, which sends it as bankpwd.
	 */
	public void setBankpwd(String bankpwd) {
		this.bankpwd = bankpwd;
	}
	
	

	
}
