/*
 * Saves profile data for the session customer through backend service calls: the metadata of an
 * uploaded material, base information, and the head icon. Request values arrive through setters.
 * paramCust maps names to string arrays and is flattened to single strings before use. Every entry
 * point returns json_message. json is set to a short status string when the service call
 * completes.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.CollectionUtil;
import com.evmetix.kop.framework.utils.DateUtil;
import com.websuites.core.response.IResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Controller;

@SuppressWarnings({"unused","unchecked"})
@Controller("custAction")
public class CustAction extends KopAction{
	
	private static final long serialVersionUID = -4381098004645660412L;
	// Bound form map with array values. CollectionUtil flattens it before it is sent.
	private Map<String, String[]> paramCust;
	
	private String customerno;
	/*--upload form material--*/
	private Map <String ,String> material;
	private String size;
	private String name;
	private String type;
	private String type_name;
	private String message;
	private String result;
	/*--end upload--*/
	
	public String recordCustMaterial(){
		// A fresh map is built on every call, so anything bound through setMaterial is discarded.
		material = new HashMap<String,String>();
		customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		String custid = UserServiceFactory.getUserService().getUserSession("custid");
		// The record id is custid followed by the 14-digit yyyyMMddHHmmss time.
		String id = custid+DateUtil.toString(new Date(), "yyyyMMddHHmmss");
		// The stored path is taken from the message field.
		material.put("path", message);
		material.put("size",size);
		// this.result is the bound field; the local result below is the service reply.
		material.put("result", this.result);
		material.put("name", name);
		material.put("type", type);
		material.put("type_name", type_name);
		material.put("id", id);
		material.put("custid", custid);
		material.put("customerno", customerno);
		// A new material record is always stored with flag 0.
		material.put("flag", "0");
		IResult result = KesbBexTool.doBex(QueryBean.bex_kifp_web_materials_insert, (HashMap)material);
		if(null != result && result.isSuccessful()){
			this.json = "[{success:'true',flag:'1',msg:'成功'}]";
			return "json_message";
		}else{
			String msg = "失败";
			if(null != result){
				msg = result.getErrorMessage();
			}
			// The message defaults to 失败 and is replaced by the backend text when a result exists.
			this.json = "[{success:'false',flag:'0',msg:'"+msg+"'}]";
			return "json_message";
		}
	}

	
	/**
	 * 客户用户更新
	 * @return
	 */
	public String addCust(){
		
		try{
			if(paramCust != null){
		        Map<String,String> param = CollectionUtil.mapStrStrsToMapStrStr(paramCust);
		        
		        customerno = UserServiceFactory.getUserService().getUserSession("custmerno");//查找开户的用户
		        // The session customer number is put after flattening, so it replaces any
		        // customerno sent in the form.
		        param.put("customerno", customerno);
		        IResult result = addCustService((HashMap)param);
		        // json holds the error code and message joined by a comma as plain text, not JSON.
		        json = result.getErrorCode()+","+result.getErrorMessage();
			}
		}catch(Exception ex){
			
			// An exception leaves json unchanged, and json_message is still returned.
			System.out.println("error msg : "+ ex.getMessage());			
		}
		
		return "json_message";
	}
	
	//修改头像
	public String updateIcon(){
		try{
			HashMap param = (HashMap) CollectionUtil.mapStrStrsToMapStrStr(paramCust);
			customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
			// The session customer number is sent under the custid key for this service.
			param.put("custid", customerno);
			IResult result = KesbBexTool.doBex("f_web_kifp_update_cust_headicon", param);
			json=result.getErrorCode()+ ","+ result.getErrorMessage();
		}catch(Exception e){
			
		}
		return "json_message";
	}
	
	/**
	 * 更新客户基本信息
	 * @param param
	 * @return
	 */
	
	private IResult addCustService(HashMap param){
		
		 String bexId = "f_update_custbaseinfo";
		 
		return KesbBexTool.doBex(bexId, param);
		
	}

	public Map getParamCust() {
		return paramCust;
	}

	public void setParamCust(Map paramCust) {
		this.paramCust = paramCust;
	}

	public void setMaterial(Map<String, String> material) {
		this.material = material;
	}

	public void setCustomerno(String customerno) {
		this.customerno = customerno;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setResult(String result) {
		this.result = result;
	}


	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	
}
