/*
 * Builds the data for the project investment list page. The method reads the filter, sort and page
 * parameters from the request and keeps only the numeric ones. It turns the sort codes into one of
 * eight allowed column/direction strings and runs one paged bex query through the injected
 * BexService. It then derives the paging totals from the returned rows. The industry and province
 * lists for the filter controls are loaded on every display.
 */
package com.evmetix.kdmall.mall.controller.widget.projectlist;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class ProjectInvestListWidget extends AbstractWidget{
	private String sort;
	private String status;
	private String industry;
	private String province;
	/**
	 * Name of the bex that returns one page of projects; passed to bexService together with the
	 * filter map.
	 */
	private static final String GET_PROJECT_LIST="f_select_kifp_project_list_info";
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	@Override
	protected void display(Map<String, String> params) {
		HashMap param=new HashMap();
		//获取项目类型
		putData("industryList",getIndustryList());
		//获取地区
		putData("provinceList",getProvinceList());
		String status=getParameter("status");
		String province=getParameter("province");
		String industry=getParameter("industry");
		String page=getParameter("page");
		if("1".equals(status)||"2".equals(status)||"3".equals(status)){
			
		}
		// A filter key is only added when its value is non-empty and passes StringUtil.regNum, so
		// the bex never receives a non-numeric filter.
		if(!StringUtil.isEmpty(status)&&StringUtil.regNum(status)){
			param.put("status", status);
		}
		if(!StringUtil.isEmpty(province)&&StringUtil.regNum(province)){
			param.put("province", province);
		}
		if(!StringUtil.isEmpty(industry)&&StringUtil.regNum(industry)){
			param.put("industry", industry);
		}
		String sort="";
		String sortid=getParameter("sortid");
		String sortinfo=getParameter("sortinfo");
		// The sort is built as "<column code> <direction code>", e.g. sortid=77 and sortinfo=0
		// give "77 0"; either part may be missing.
		if(!StringUtil.isEmpty(sortid)&&StringUtil.regNum(sortid)){
			sort=sort+sortid;
		}
		
		if(!StringUtil.isEmpty(sortinfo)&&StringUtil.regNum(sortinfo)){
			sort=sort+" "+sortinfo;
		}
		
		//初始进页面时默认按百分比降序排序
		if(StringUtil.isEmpty(sort)){
			sort="99 1";
		}
		//完成度 剩余天数 总额 最低投资额
		//降序desc:1
		//升序asc:0
		String sortstring=sort.replaceAll("99", "'percent'").replaceAll("1", "desc").replace("88", "'leftdays'").replace("77", "'total_fund'").replaceAll("66", "'current_fund'").replaceAll("0","asc");
		// Only these eight exact strings reach the bex as the sort; anything else falls back to
		// percent descending.
		if(!"'percent' desc".equals(sortstring)&&!"'percent' asc".equals(sortstring)&&!"'leftdays' desc".equals(sortstring)&&!"'leftdays' asc".equals(sortstring)&&!"'total_fund' desc".equals(sortstring)&&!"'total_fund' asc".equals(sortstring)&&!"'current_fund' desc".equals(sortstring)&&!"'current_fund' asc".equals(sortstring)){
			sortstring="'percent' desc";
		}
		if(StringUtil.isEmpty(page)){
			page="1";
		}
		//排序
		param.put("sort",sortstring);
		// page must be a decimal string here, since Integer.parseInt throws on anything else; a
		// missing page means 1.
		param.put("pageNumber",Integer.parseInt(page));
		//每页大小
		param.put("pageSize",pageSize);
		List<Map> list=new ArrayList<Map>();
		//传入参数，调用bex
		try {
			// If the bex throws, list keeps its empty initial value, so the page shows no projects
			// and a total of 0.
			list=bexService.doKifpBex4ListMap(GET_PROJECT_LIST, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		putData("projectList",list);
		putData("status",StringUtil.isEmpty(status)?"":status);
		putData("province", StringUtil.isEmpty(province)?"":province);
		putData("industry", StringUtil.isEmpty(industry)?"":industry);
		// The raw code string (e.g. "99 1") is passed back, not the translated one, so the page
		// can mark the current sort choice.
		putData("sort", sort);
		Integer totalCount = 0;
		if(list != null && !list.isEmpty()){
			Map map = list.get(0);
			// The total row count is read from the ROWSCOUNT column of the first returned row, not
			// from the list size, because the list holds only one page.
			totalCount = Integer.valueOf(map.get("ROWSCOUNT").toString());
		}
		putData("page", page);
		putData("totalCount", totalCount);
		// The page count is rounded up, e.g. 25 rows with a pageSize of 10 give 3.0; it is a
		// double.
		putData("totalPage", Math.ceil(totalCount * 1.0 / pageSize));
		this.setPageName("projectinvestlist");
	}
	/**
	 * Creates a new ProjectDictService on each call instead of using an injected one.
	 */
	private List<Map> getIndustryList(){
		ProjectDictService projectDictService=new ProjectDictService();
		return projectDictService.getAllIndustryType();
	}
	
	private List<Map> getProvinceList(){
		ProjectDictService projectDictService=new ProjectDictService();
		return projectDictService.getProvince();
	}
	
	/**
	 * 获取bex接口的list<map>,@param bexname bex的名字 @param param 调用bex的参数 @return list放bex返回的结果集
	 */
	private List<Map> doBex(String bexname,HashMap<String,String> param){
		IResult result=KesbBexTool.doBex(bexname,param);
		return (List<Map>)result.getResult();
	}
	
	@Override
	protected void config(Map<String, String> params) {
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIndustry() {
		return industry;
	}
	public void setIndustry(String industry) {
		this.industry = industry;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
}
