/*
 * Returns as JSON the cities of the province given in ref_key.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.stereotype.Controller;

@Controller("projectDictAction")
public class ProjectDictAction extends KopAction{

	private String ref_key;
	
	/**
	 * Sets json to result "1" and the city list, or shows an error JSON when ref_key is empty or
	 * the lookup throws; it returns "json_message" in every case.
	 */
	public String getCitiesByProvince(){
		if(!StringUtil.isEmpty(ref_key)){
			try{
				// Creates the service with new on each call instead of having it injected.
				ProjectDictService projectDictService = new ProjectDictService();
				List<Map> cities  = projectDictService.getCitiesByProvince(ref_key);
				Map rs = new HashMap();
				rs.put("result", "1");
				rs.put("items", cities);
				this.json = JSONObject.fromObject(rs).toString();
			}catch(Exception ex){
				this.showErrorJson(ex.getMessage());
			}
		}else{
			this.showErrorJson("can not get value of [ref_key]");
		}
		return "json_message";
	}

	public String getRef_key() {
		return ref_key;
	}

	public void setRef_key(String ref_key) {
		this.ref_key = ref_key;
	}
	
	
}
