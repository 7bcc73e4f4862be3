/*
 * Reads, adds and deletes customer credit records by calling backend services through
 * KesbBexTool.doBex. Public entry points wrap private helpers. Request fields are bound through
 * setters. addCreditRecord and delCreditRecordById store the helper's map in json as a
 * single-object JSON string and return json_message. The two query methods return maps directly.
 * Every helper reduces the backend result to a map, holding either a creditList entry or the first
 * row, and falls back to an empty map when no rows come back.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@SuppressWarnings({"unused","unchecked"})
@Controller("creditAction")
public class CreditAction extends KopAction {
	private String usr_id;
	private Integer credit;
	private String type;
	private String details;
	private String id;
	
	public Map getUserCreditRecord() {
		// The public query ignores the usr_id field and uses the session username. A missing or
		// blank name gives creditList as an empty string rather than a list.
		String usr_id = UserServiceFactory.getUserService().getUserSession("username");
		if(usr_id == null || usr_id.trim().length() < 1) {
			Map retResult = new HashMap();
			retResult.put("creditList", "");
			return retResult;
		}
		
		return getUserCreditRecord(usr_id);
	}
	
	public String addCreditRecord() {
		// The add path passes the bound usr_id field, unlike the query, which reads the session.
		json = JsonMessageUtil.getOnlyObjectJson(addCreditRecord(credit, type, details, usr_id));
		return "json_message";
	}
	
	public String delCreditRecordById() {
		json = JsonMessageUtil.getOnlyObjectJson(delCreditRecordById(id));
		return "json_message";
	}
	
	/**
	 * 获取客户的积分记录
	 * 
	 * @param usr_id
	 * @return
	 */
	private Map getUserCreditRecord(String usr_id) {
		Map retResult = new HashMap();
		HashMap param = new HashMap();
		String bexId = "f_get_kifp_credit_record_by_user_id";
		param.put("USR_ID", usr_id);
		IResult result = KesbBexTool.doBex(bexId, param);
		// The result is read without a success check. An absent or empty list leaves creditList
		// unset, so the caller gets an empty map.
		List<Map<String, Object>> list = (List) result.getResult();
		
		if (list != null && list.size() > 0) {
			retResult.put("creditList", list);
		}
		return retResult;
	}
	
	public Map getAllCreditRecord() {
		Map retResult = new HashMap();
		HashMap param = new HashMap();
		String bexId = "get_kifp_all_credit_record";
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map<String, Object>> list = (List) result.getResult();
		
		if (list != null && list.size() > 0) {
			// Only the first row is returned, replacing the empty map.
			retResult = list.get(0);
		}
		return retResult;
	}
	
	/**
	 * 添加积分记录
	 * 
	 * @param credit
	 * @param type
	 * @param details
	 * @param usr_id
	 * @return
	 */
	private Map addCreditRecord(Integer credit, String type, String details, String usr_id) {
		Map retResult = new HashMap();
		HashMap param = new HashMap();
		String bexId = "f_add_kifp_credit_record";
		param.put("CREDIT", credit);
		param.put("TYPE", type);
		param.put("DETAILS", details);
		param.put("USR_ID", usr_id);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map<String, Object>> list = (List) result.getResult();
		
		if (list != null && list.size() > 0) {
			// The first returned row, if any, becomes the reply. Otherwise an empty map is
			// serialised.
			retResult = list.get(0);
		}
		return retResult;
	}
	
	/**
	 * 根据ID删除积分记录
	 * 
	 * @param id
	 * @return
	 */
	private Map delCreditRecordById(String id) {
		Map retResult = new HashMap();
		HashMap param = new HashMap();
		String bexId = "f_delete_kifp_credit_record_id";
		// The key here is lower-case id, unlike the upper-case keys sent to the other credit
		// services.
		param.put("id", id);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map<String, Object>> list = (List) result.getResult();

		if (list != null && list.size() > 0) {
			retResult = list.get(0);
		}
		return retResult;
	}
	
	public String getUsr_id() {
		return usr_id;
	}

	public void setUsr_id(String usr_id) {
		this.usr_id = usr_id;
	}

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
