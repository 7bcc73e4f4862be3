/*
 * Fills the investor profile page with one investor record looked up by the id and type request
 * parameters. The record's comma-separated province and industry codes are replaced by names from
 * the dictionary service. The page also gets the viewer's follow state, the follow query's list
 * and whether a user name is in the session.
 */
package com.evmetix.kdmall.mall.controller.widget.investor;

import com.evmetix.kdmall.mall.controller.widget.util.UserCommonUtil;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("userDetail")
public class InvestorDetailWidget extends AbstractWidget{

	@Override
	protected void display(Map<String, String> params) {
		Map investor = new HashMap();
		HashMap param = new HashMap();
		List<Map> list = new ArrayList<Map>();
		// The current thread's request is stored in the inherited request field before the
		// getParameter calls below.
		request = ThreadContextHolder.getHttpRequest();
		String id = this.getParameter("id");
		String type = this.getParameter("type");
		param.put("type",type);
		// pageSize 1 asks for a single record; custid is added only when id is non-empty.
		param.put("pageSize",1);
		param.put("pageNumber",1);
		if(!StringUtil.isEmpty(id)){
			param.put("custid", id);
		}
		
		
		
		IResult result = KesbBexTool.doBex("f_kifp_aus_investor_list", param);
		if(result.isSuccessful()){
			list = (List<Map>) result.getResult();
			investor = list.get(0);
		}
		
	//根据id取省份名
		List<Map> provList = getProvinceList();
		// Turns the dictionary rows into a dict_key to dict_value map, so each code is resolved
		// with one get.
		Map<String,String> provMap = new HashMap<String, String>();
		for(Map map : provList){
			provMap.put((String) map.get("dict_key"), (String) map.get("dict_value"));
		}

		
		List<Map> idusList = getIndustryList();
		Map<String,String> idusMap = new HashMap<String, String>();
		for(Map map : idusList){
			idusMap.put((String) map.get("dict_key"), (String) map.get("dict_value"));
		}
		String provInfo = "",idusInfo = "";
		String prov = investor.get("province").toString();
		String idus = investor.get("industry").toString();
		if(!StringUtil.isEmpty(prov)){
			String[] codes = prov.split(",");
			if(codes.length>=0){
				// Codes missing from the dictionary are skipped and the rest are comma-joined, so
				// "11,99,31" with only 11 and 31 known gives two names; if none match, provInfo
				// stays empty and the fixed placeholder is stored.
				for(String s:codes){
					if(!StringUtil.isEmpty(provMap.get(s))){
						provInfo += ((StringUtil.isEmpty(provInfo))?"":",")+provMap.get(s);
					}
				}
			}
			prov = provInfo;
		}
		investor.put("province", (StringUtil.isEmpty(provInfo))?"未知":provInfo);
		
		if(!StringUtil.isEmpty(idus)){
			String[] codes = idus.split(",");
			if(codes.length>=0){
				for(String s:codes){
						// Every code is appended here, without the dictionary check used for
						// provinces, and names are separated by a bold bullet in HTML markup, so
						// the stored value carries markup.
						idusInfo += ( (StringUtil.isEmpty(idusInfo))?"":("<strong>&nbsp;&bull;&nbsp;</strong>") )+ idusMap.get(s);
				}
			}
			idus = idusInfo;
		}
		investor.put("industry", (StringUtil.isEmpty(idusInfo))?"暂无记录":idusInfo);
		String custmerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		this.putData("custid", id);
		this.putData("investor", investor);
		this.putData("type", (StringUtil.isEmpty(type))?"0":type);
		// A true result from isFocusOn is put as "Off", a false one as "On".
		this.putData("isFocusOn", (UserCommonUtil.isFocusOn(custmerno,id,"0"))?"Off":"On");
		
		
		
		//获取关注列表
		getFocusCust(id);
		String username = UserServiceFactory.getUserService().
					getUserSession("username");
				 
				
		if(username != null && !username.isEmpty()){
			this.putData("isLogin",true);
		}else{
			this.putData("isLogin",false);
		}
		
		this.setPageName("userDetail");
	}
	
	private List<Map> getIndustryList(){
		ProjectDictService projectDictService = new ProjectDictService();
		return projectDictService.getAllIndustryType();
	} 
	
	private List<Map> getProvinceList(){
		ProjectDictService projectDictService = new ProjectDictService();
		return projectDictService.getProvince();
	}
	
	@Override
	protected void config(Map<String, String> params) {

	}

	
	/**
	 * Queries by the viewed investor's id, not the session customer, and puts the result list as
	 * focusCustList.
	 */
	private void getFocusCust(String customerno){
		String bexId = "f_web_kifp_focus_cust_select";
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("custid", customerno);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
		this.putData("focusCustList",list);
	}
}
