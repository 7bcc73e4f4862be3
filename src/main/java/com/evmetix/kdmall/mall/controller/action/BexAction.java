/*
 * Lets a client run a backend function by id, with its parameters given as a JSON text. Each
 * method parses bexparams and turns every value into a string. It packs them into an XMLBex and
 * checks the target against the ALLOWED_BEX list. It then calls the "core" IEntry bean and
 * serializes the result into json in a finally block. testBex calls the target id directly, while
 * kifpBex and kifpIbatis wrap it in a fixed common-call function and pass the target as a
 * parameter. @Scope("prototype") makes the container create a new instance on each lookup, so the
 * request fields are not shared between lookups.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.websuites.core.IEntry;
import com.websuites.core.context.SpringContextHelper;
import com.websuites.core.request.XMLBex;
import com.websuites.core.response.IResult;
import com.websuites.core.response.Result;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("bexAction")
public class BexAction extends KopAction {

	/**
	 * Fixed outer functions. The caller's id does not replace them; it travels inside the
	 * parameter map.
	 */
	private String bex_native_common_call_kifp = "f_kifp_common_call";
	private String bex_native_common_call_kifp_ibatis = "f_kifp_ibatis_common_call";
	//允许直接调用的业务功能(只读)
	private static final List<String> ALLOWED_BEX = Arrays.asList("f_get_sys_param_setting");
	
	/**
	 * Target function id; it is refused unless listed in ALLOWED_BEX.
	 */
	private String bexid;
	private String bexparams;
	
	/**
	 * kifpIbatis checks ibatis against the same allow-list and requires operate to equal "0".
	 */
	private String ibatis;
	private String operate;

	public String testBex() {
 
		// 转换参数为JSON
		Map<String, Object> jsonParams = JSONObject.fromObject(bexparams);
 
		//### 参数定义 ###//
		IResult ret = new Result();
		// Starting result with error code "0" and an empty message. A successful doBex call
		// replaces it, and the catch block overwrites its message on error.
		ret.setErrorCode("0");
		ret.setErrorMessage("");
 
		IEntry entry = (IEntry) SpringContextHelper.getBean("core");
 
		XMLBex xmlBex = new XMLBex();
		xmlBex.putBex(bexid);

		HashMap paramsMap = new HashMap();
 
		Set<String> keys = jsonParams.keySet();
		for(String key : keys){
			// String.valueOf sends every value as text, so a number 5 becomes "5" and a nested
			// object or array becomes its JSON text.
			String value = String.valueOf(jsonParams.get(key));
			
			paramsMap.put(key, value);
		}
 
		xmlBex.addMap(paramsMap);
 
		//### 调用服务 ###//
		try {
			// The check sits inside the try, so a refused id lands in the catch and produces the
			// message "bex function [id] is not allowed" without calling the service.
			if (!ALLOWED_BEX.contains(bexid)) throw new Exception("bex function [" + bexid + "] is not allowed");
			ret = entry.doBex(null, null, xmlBex);
		} catch (Exception e) {
			ret.setErrorCode("0");
			ret.setErrorMessage(e.getMessage());
 
			// The finally block still runs after this return, so json always holds ret serialized,
			// whether ret came from doBex or from the catch block.
			return "json_message";
		} finally {
			json = ret.toJson().toString();
		}
		return "json_message";
	}
	
	public String kifpBex() {
		 
		// 转换参数为JSON
		Map<String, Object> jsonParams = JSONObject.fromObject(bexparams);

		//### 参数定义 ###//
		IResult ret = new Result();
		ret.setErrorCode("0");
		ret.setErrorMessage("");

		IEntry entry = (IEntry) SpringContextHelper.getBean("core");

		XMLBex xmlBex = new XMLBex();
		xmlBex.putBex(bex_native_common_call_kifp);

		HashMap paramsMap = new HashMap();

		Set<String> keys = jsonParams.keySet();
		for(String key : keys){
			String value = String.valueOf(jsonParams.get(key));
			
			paramsMap.put(key, value);
		}
		
		// This is put after the loop, so a "kifpbexid" key in bexparams is overwritten by the
		// checked bexid.
		paramsMap.put("kifpbexid", bexid);

		xmlBex.addMap(paramsMap);

		//### 调用服务 ###//
		try {
			if (!ALLOWED_BEX.contains(bexid)) throw new Exception("bex function [" + bexid + "] is not allowed");
			// Only an id already checked against ALLOWED_BEX reaches the common-call function.
			ret = entry.doBex(null, null, xmlBex);
		} catch (Exception e) {
			ret.setErrorCode("0");
			ret.setErrorMessage(e.getMessage());
 
			return "json_message";
		} finally {
			json = ret.toJson().toString();
		}
		return "json_message";
	}
	
	public String kifpIbatis() {
		 
		// 转换参数为JSON
		Map<String, Object> jsonParams = JSONObject.fromObject(bexparams);

		//### 参数定义 ###//
		IResult ret = new Result();
		ret.setErrorCode("0");
		ret.setErrorMessage("");

		IEntry entry = (IEntry) SpringContextHelper.getBean("core");

		XMLBex xmlBex = new XMLBex();
		xmlBex.putBex(bex_native_common_call_kifp_ibatis);

		HashMap paramsMap = new HashMap();

		Set<String> keys = jsonParams.keySet();
		for(String key : keys){
			String value = String.valueOf(jsonParams.get(key));
			
			paramsMap.put(key, value);
		}
		
		// These are put after the loop, so same-named keys in bexparams cannot override the values
		// that were checked.
		paramsMap.put("ibatis", this.ibatis);
		paramsMap.put("operate", this.operate);

		xmlBex.addMap(paramsMap);

		//### 调用服务 ###//
		try {
			// Both conditions must hold. An allowed ibatis with operate "1", or a null operate, is
			// refused.
			if (!ALLOWED_BEX.contains(ibatis) || !"0".equals(operate)) throw new Exception("bex function [" + ibatis + "] is not allowed");
			ret = entry.doBex(null, null, xmlBex);
		} catch (Exception e) {
			ret.setErrorCode("0");
			ret.setErrorMessage(e.getMessage());
 
			return "json_message";
		} finally {
			json = ret.toJson().toString();
		}
		return "json_message";
	}

	public String getBexid() {
		return bexid;
	}

	public void setBexid(String bexid) {
		this.bexid = bexid;
	}

	public String getBexparams() {
		return bexparams;
	}

	public void setBexparams(String bexparams) {
		this.bexparams = bexparams;
	}

	public String getIbatis() {
		return ibatis;
	}

	public void setIbatis(String ibatis) {
		this.ibatis = ibatis;
	}

	public String getOperate() {
		return operate;
	}

	public void setOperate(String operate) {
		this.operate = operate;
	}
	
}
