/*
 * Builds the data for a page with three project panels plus a bonds list and an article-category
 * list. display asks projectService for project rows of status "1", "2" and "3" under bex
 * f_get_all_invest, each with rownum "4". It enriches the rows in place with setProcess,
 * setYuReProcess and setErea. It then queries the bond rows and the article categories and hands
 * each list to putData under its own key. The static helpers change the passed maps directly and
 * do nothing for a null or empty list, and getDictValue supplies setErea's dictionary lookups.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kdmall.mall.bpm.ProjectService;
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

//说明：理财页中的，预热、众筹、展示三大盘块的组件
public class PifWidget extends AbstractWidget {
	/**
	 * Bex name for all three project lists; the panels differ only in the status parameter and the
	 * last argument passed to getCurrentList.
	 */
	private static String ProjectBexId="f_get_all_invest";
	private static String BondsBexId="f_get_show_bonds";
	private static final String GET_NEWS_LIST  = "f_get_cms_article"; // 获取资讯列表
	
	@Autowired 
	private ProjectService projectService;
	@Autowired private BexService bexService;
	
	@Override
	protected void config(Map<String, String> params) {
	}
	
	@Override
	protected void display(Map<String, String> params) {
		/************* 项目数据 **************/
		//众筹
		HashMap chouziParam = new HashMap();
		chouziParam.put("status", "1");
		chouziParam.put("rownum", "4");
		// Only this list gets setProcess, which fills fund_process from current_fund over
		// total_fund; the preheat list below fills the same key from view counts, so a template
		// can read fund_process for both.
		List<Map> chouzilist = projectService.getCurrentList(ProjectBexId, chouziParam, "1");
		setProcess(chouzilist);
		setErea(chouzilist);
		putData("chouzilist", chouzilist);
		
		//预热
		HashMap yureParam = new HashMap();
		yureParam.put("status", "2");
		yureParam.put("rownum", "4");
		List<Map> yurelist = projectService.getCurrentList(ProjectBexId, yureParam, "2");
		setErea(yurelist);
		setYuReProcess(yurelist);
		putData("yurelist", yurelist);
		
		//展示
		HashMap zhanshiParam = new HashMap();
		zhanshiParam.put("status", "3");
		zhanshiParam.put("rownum", "4");
		List<Map> zhanshilist = projectService.getCurrentList(ProjectBexId, zhanshiParam, "3");
		setErea(zhanshilist);
		putData("zhanshilist", zhanshilist);
		/************* 项目数据 **************/
		
		
		/************* 流转数据 **************/
		HashMap bondsParam = new HashMap();
		bondsParam.put("status", "1");
		bondsParam.put("rownum", "8");
		// Bond rows get no setProcess or setErea pass, so they keep their raw province, city and
		// industry values.
		List<Map> bondslist = projectService.getCurrentList(BondsBexId, bondsParam, "4");
		putData("bondslist", bondslist);
		/************* 流转数据 **************/
		
		//展示文章category
		String bexid="f_get_cms_article_cat";
		HashMap param=new HashMap();
		// Starts as an empty list so that if the category call throws, putData still receives an
		// empty list; the category query sends no parameters.
		List<Map> articlecatlist = new ArrayList<Map>();
		try {
			articlecatlist=bexService.doKifpBex4ListMap(bexid, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		putData("articlecatlist", articlecatlist);
		
		setPageName("pifwidget");
	}

  /**
   * Shortens titles for display: a title of 13 or more characters becomes its first 10 plus "...",
   * so 15 characters give 13, while titles of 10 to 12 characters stay whole. create_time keeps
   * only the text before its first space and is stored as short_create_time. A missing value
   * becomes the string "null" through String.valueOf.
   */
  private void updateContent(List<Map> list){
    for(int i =0;i<list.size();i++){
      Map item = list.get(i);
      String title = String.valueOf(item.get("title"));
      if(title.length()>=13){
        title = title.substring(0,10)+"...";
      }
      item.put("short_title", title);
      String create_time = String.valueOf(item.get("create_time"));
      create_time = create_time.split(" ")[0];
      item.put("short_create_time", create_time);
    }
  }
	
	/**
	 * Runs a bex through KesbBexTool and casts its result to a list of row maps; the cast checks
	 * only that the result is a List, not the element type.
	 */
	private List<Map> doBex(String bexname,HashMap param){
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
	
	/**
	 * Same as doBex but builds the status and rownum parameters itself.
	 */
	private List<Map> BexById(String bexname,String status,String rownum){
		HashMap mapParam = new HashMap();
		mapParam.put("status", status);
		mapParam.put("rownum", rownum);
		IResult result = KesbBexTool.doBex(bexname, mapParam);
		return (List<Map>) result.getResult();
	}
	
	/**
	 * Sets fund_process to current/total*100, capped at 100, e.g. 30 of 120 gives 25.0.
	 * Non-numeric or missing total or current_fund gives 0.
	 */
	public static void setProcess(List<Map> list){
		if(list!=null && list.size()>0){
			for (Map project : list) {
				String total_fund = (String)project.get("total_fund");
				String current_fund = (String)project.get("current_fund");
				String reg = "^([0-9]+)|((-?\\d+)(\\.\\d+)?)$";
				if(total_fund!=null && total_fund!="" && total_fund.matches(reg) && current_fund!=null && current_fund.matches(reg)){
					float total = Float.parseFloat(total_fund);
					float current = Float.parseFloat(current_fund);
					//除零操作
					if(total==0){
						// Stores Integer 0 here and in the else branch, while computed values are
						// stored as Float.
						project.put("fund_process", 0);
						continue;
					}
					// For example, current 150 of total 120 gives 125.0, which the cap below turns
					// into 100.
					float fund_process = current/total*100;
					if(fund_process>100){
						fund_process=100;
					}
					project.put("fund_process", fund_process);
				}else{
					project.put("fund_process", 0);
				}
			}
		}
	}
	
	/**
	 * Rewrites province, city and industry_type in each row. A non-empty value accepted by
	 * StringUtil.regNum is looked up in dictionary D00003, D00005 or D00002 respectively, and any
	 * other value is kept as is. A failed lookup or an empty value ends as "" for province and
	 * city and as "未知" for industry_type.
	 */
	public static void setErea(List<Map> list){
		String province = "";
		String city = "";
		String industry_type = "";
		if(list!=null && list.size()>0){
			for (Map project : list) {
				province = (String) project.get("province");
				city = (String) project.get("city");
				industry_type = (String) project.get("industry_type");
				//用户省
				String pro = "";
				if(!StringUtil.isEmpty(province) && StringUtil.regNum(province)){
					pro = getDictValue("D00003",province);
				}else{
					pro = province;
				}
				//用户城市
				String cit = "";
				if(!StringUtil.isEmpty(city) && StringUtil.regNum(city)){
					cit = getDictValue("D00005",city);
				}else{
					cit = city;
				}
				//用户行业
				String industry = "";
				if(!StringUtil.isEmpty(industry_type) && StringUtil.regNum(industry_type)){
					industry = getDictValue("D00002",industry_type);
				}else{
					industry = industry_type;
				}
				project.remove("industry_type");
				project.remove("province");
				project.remove("city");
				project.put("province", StringUtil.isEmpty(pro)?"":pro);
				project.put("city", StringUtil.isEmpty(cit)?"":cit);
				project.put("industry_type", StringUtil.isEmpty(industry)?"未知":industry);
			}
		}	
	}
	
	/**
	 * Fetches the whole dictionary through a new ProjectDictService on each call and returns the
	 * dict_value of the first entry whose dict_key matches ignoring case, or null when none
	 * matches; setErea calls it up to three times per row.
	 */
	private static String getDictValue(String dict_id,String dict_key){
		ProjectDictService projectDictService = new ProjectDictService();
		List<Map> diclist = projectDictService.getDictsByID(dict_id);
		if(diclist!=null && diclist.size()>0){
			for (Map map : diclist) {
				if(dict_key.equalsIgnoreCase(map.get("dict_key").toString())){
					return map.get("dict_value").toString();
				}
			}
		}
		return null;
	}
	
	/**
	 * Like setProcess but view_count/plan_view*100; a zero plan_view gives 0.
	 */
	public static void setYuReProcess(List<Map> list){
		if(list!=null && list.size()>0){
			for (Map project : list) {
				String plan_view = (String)project.get("plan_view");
				String view_count = (String)project.get("view_count");
				String reg = "^([0-9]+)|((-?\\d+)(\\.\\d+)?)$";
				if(plan_view!=null && plan_view!="" && plan_view.matches(reg) && view_count!=null && view_count.matches(reg)){
					float planViews = Float.parseFloat(plan_view);
					float views = Float.parseFloat(view_count);
					// A zero plan_view would divide by zero, so the row gets 0 directly; otherwise
					// 50 views of 200 planned gives 25.0.
					if(planViews==0){
						project.put("fund_process", 0);
						continue;
					}
					float fund_process = views/planViews*100;
					if(fund_process>100){
						fund_process=100;
					}
					project.put("fund_process", fund_process);
				}else{
					project.put("fund_process", 0);
				}
			}
		}
	}
}
