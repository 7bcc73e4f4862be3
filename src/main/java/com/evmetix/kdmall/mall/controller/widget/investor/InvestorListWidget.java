/*
 * Fills the investor list page with one page of investors, filtered by the optional type, province
 * and industry request parameters. Each row's province and industry code lists are rewritten in
 * place to dictionary names. The paging figures, the full dictionaries and the chosen filters are
 * passed to the page as well.
 */
package com.evmetix.kdmall.mall.controller.widget.investor;

import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("investorlist")
public class InvestorListWidget extends AbstractWidget{

	@Override
	protected void display(Map<String, String> params) {
		request = ThreadContextHolder.getHttpRequest();
		List<Map> list = new ArrayList<Map>();
		String type = this.getParameter("type");
		String page = this.getParameter("page");
		String province = this.getParameter("province");
		String industry = this.getParameter("industry");
		
		
		// A missing page parameter means the first page; the value is sent as a string.
		if(StringUtil.isEmpty(page))
			page = "1";
		
		HashMap param = new HashMap();
		param.put("pageNumber", page);
		param.put("pageSize", pageSize);
		// Filters are added only when given, so empty parameters leave their keys out of the query
		// map.
		if(!StringUtil.isEmpty(province)){
			param.put("province", province);
		}
		if(!StringUtil.isEmpty(industry)){
			param.put("industry", industry);
		}
		if(!StringUtil.isEmpty(type)){
			param.put("type", type);
		}
		IResult result = KesbBexTool.doBex("f_kifp_aus_investor_list", param);
		if(result.isSuccessful()){
			list = (List<Map>) result.getResult();
		}
		Integer totalCount = 0;
		if(list.size()>0){
			// The total is read from the ROWSCOUNT column of the first row; an empty page keeps 0.
			totalCount = Integer.valueOf(list.get(0).get("ROWSCOUNT").toString());
		}
		List<Map> provList = getProvinceList();
		Map<String,String> provMap = new HashMap<String, String>();
		for(Map map : provList){
			provMap.put((String) map.get("dict_key"), (String) map.get("dict_value"));
		}

		
		List<Map> idusList = getIndustryList();
		Map<String,String> idusMap = new HashMap<String, String>();
		for(Map map : idusList){
			idusMap.put((String) map.get("dict_key"), (String) map.get("dict_value"));
		}
		String prov = "",idus = "";
		// Both lookups skip codes that are not in the dictionary and comma-join the rest; "1,2"
		// with both known becomes two names, and no known code gives the placeholder.
		for(Map map : list){
			prov = map.get("province").toString();
			idus = map.get("industry").toString();
			String provInfo = "",idusInfo = "";
			if(!StringUtil.isEmpty(prov)){
				String[] codes = prov.split(",");
				if(codes.length>=0){
					for(String s:codes){
						if(!StringUtil.isEmpty(provMap.get(s))){
							provInfo += ((StringUtil.isEmpty(provInfo))?"":",")+provMap.get(s);
						}
					}
				}
				prov = provInfo;
			}
			// Rows are changed in place, so investorList holds names instead of codes.
			map.put("province", (StringUtil.isEmpty(provInfo))?"未知":provInfo);
			if(!StringUtil.isEmpty(idus)){
				String[] codes = idus.split(",");
				if(codes.length>=0){
					for(String s:codes){
						if(!StringUtil.isEmpty(idusMap.get(s))){
							idusInfo += ((StringUtil.isEmpty(idusInfo))?"":",")+idusMap.get(s);
						}
					}
				}
				idus = idusInfo;
			}
			map.put("industry", (StringUtil.isEmpty(idusInfo))?"未知":idusInfo);
		}
		
		this.putData("page", page);
		this.putData("type", type);
		this.putData("totalCount",totalCount);
		// Integer division plus one: with pageSize 10, 25 rows give 3 pages and 0 rows give 1.
		this.putData("totalPage", totalCount/pageSize+1);
		this.putData("investorList", list);
		// The full dictionary lists are passed unchanged alongside the rewritten rows.
		this.putData("industryList",idusList);
		this.putData("provinceList",provList);
		// Absent filters are echoed back as empty strings, while type is put exactly as read.
		this.putData("province", (StringUtil.isEmpty(province))?"":province);
		this.putData("industry", (StringUtil.isEmpty(industry))?"":industry);
		
		
		this.setPageName("investorlist");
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

}
