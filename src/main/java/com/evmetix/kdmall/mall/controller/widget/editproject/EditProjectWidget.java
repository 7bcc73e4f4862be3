/*
 * Drives the project editing page. display loads income, industry and province dictionaries. When
 * an id is given, it fetches the project's summary, basics, team, promotional material and
 * business plan through private helpers that wrap bexService calls and print failures instead of
 * throwing. It redirects away when the project status is not "99", or when a user starting a new
 * project fails the investor check; otherwise it generates a new id. Money fields are scaled, a
 * completion percentage is derived, and all results are published under short view keys. custid is
 * set first and passed into the lookups.
 */
package com.evmetix.kdmall.mall.controller.widget.editproject;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * @Description: 项目编辑
 *
 */
public class EditProjectWidget extends AbstractWidget{
	/**
	 * Session customer number, overwritten at the start of each display call and read when
	 * building lookup parameters.
	 */
	private String custid;//用户id
	/**
	 * Call id used by getProjectBusinessPlan.
	 */
	private static String businessplanbexid="f_get_pif_project_businessplan";//商业计划书
	/**
	 * Call id for the credential check in display. A row for this customer with investortype,
	 * status and checkstatus all "1" lets the user create a project.
	 */
	private static String competencebexid="f_get_invest_type";//融资能力专用bexid
	/**
	 * Injected by the "bexService" qualifier; every helper except getProjectTeamCount queries
	 * through it.
	 */
	@Autowired
	@Qualifier("bexService")
	private BexService bexService ;
	
	@Override
	protected void config(Map<String, String> params) {
		
	}

	@Override
	protected void display(Map<String, String> params) {
		custid=UserServiceFactory.getUserService().getUserSession("custmerno");

		String type = ThreadContextHolder.getHttpRequest().getParameter("type");
		String op = ThreadContextHolder.getHttpRequest().getParameter("op");
		String id = ThreadContextHolder.getHttpRequest().getParameter("id");
		
		// The dictionaries load on every request, whether or not an id is given.
		ProjectDictService projectDictService = new ProjectDictService();
		
		List<Map> incomeDict = projectDictService.getAllIncomeType();
		putData("incomeDict", incomeDict);
		
		List<Map> industryDict = projectDictService.getAllIndustryType();
		putData("industryDict", industryDict);
		
		List<Map> provinceDict = projectDictService.getProvince();
		putData("provinceDict", provinceDict);
		
		
		Map projectSummary = new HashMap();//项目基本信息
		Map projectBasic = new HashMap();//项目概要
		List<Map> projectTeam = new ArrayList<Map>();//项目团队
		List<Map> publicinfo = new ArrayList<Map>();//宣传资料
		Map businessplan = new HashMap();//商业计划书
		
		// Published as count; it is a fixed value, not derived from any query.
		Integer count=10;//知识产权默认显示个数
		
		
		
		
		// Without an id, all project data stays empty and flow goes straight to the new-project
		// branch below.
		if(!StringUtil.isEmpty(id)){
			
			projectSummary = getProjectSummary(id,custid);
			if(null!=projectSummary&&projectSummary.size()>0){
				// Only a summary whose status equals the string "99" stays editable. Any other
				// status redirects to the project detail page with that status and ends display.
				// If the redirect throws IOException, it is printed and editing continues.
				if(!"99".equals(projectSummary.get("status"))){
					try {
						ThreadContextHolder.getHttpResponse().sendRedirect("projectdetail_"+id+".html?status="+projectSummary.get("status")+"");
						return;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			projectBasic = getProjectBasic(id,custid);
			projectTeam = getProjectTeam(id,custid);
	
			/**
			 * 根据用户所传参数搜索 宣传资料 信息，若无记录则显示默认宣传资料
			 *						03,01
			 */
			publicinfo = getPublicInfo(id,custid,"01");
			// A second query without the isdetele filter decides whether the project has any
			// promotional material at all.
			List<Map> allpublicinfo = new ArrayList<Map>();
			String bexId ="f_get_pif_project_public_info_by_id";
			HashMap publicinfoParam=new HashMap();
			publicinfoParam.put("project_id", id);
			publicinfoParam.put("custid", custid);
			allpublicinfo=getPublicinfo(bexId,publicinfoParam);//根据项目id与custid判断是否有宣传资料
			// Any row marks the promotional section as complete, with pl set to 100.
			if(allpublicinfo.size()>0){
				putData("pl", "100");
			}
			// With no rows, pp is replaced by shared default rows queried by isdefault "03" alone,
			// with no project or customer.
			if(allpublicinfo.size()==0){//若无宣传资料 知识产权获取默认宣传资料知识产权
				HashMap defaultinfo=new HashMap();
				defaultinfo.put("isdefault", "03");;
				publicinfo=getPublicinfo(bexId,defaultinfo);//默认宣传资料 知识产权
			}
			
			
			
			businessplan=getProjectBusinessPlan(id,custid);//商业计划书
		}
		
		// Runs both for a missing id and for an id whose summary has no project_id.
		if(projectSummary.get("project_id")==null){//普通用户新建项目
			HashMap competenceparam=new HashMap();
			competenceparam.put("custid", custid);
			competenceparam.put("investortype", "1");
			competenceparam.put("status", "1");
			competenceparam.put("checkstatus", "1");
			Map map = getMap(competencebexid,competenceparam);//查询用户是否通过普通用户认证
			// With no qualifying credential row, the user is sent to the friend list page and
			// display stops. If that redirect fails, it is printed and a new id is still
			// generated.
			if(map==null||map.size()==0){
			try {
				ThreadContextHolder.getHttpResponse().sendRedirect("myproject.html?type=friendlist&id=137");
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
			}
			// The new id is "p", then the current time as yyyyMMddHHmmss, then
			// StringUtil.getRandStr(4).
			projectSummary.put("project_id", "p"+DateUtil.toString(new Date(), "yyyyMMddHHmmss")+StringUtil.getRandStr(4));
		}
		

		// type defaults to "info" when absent; op is passed through unchanged and may be null.
		putData("type",  type==null?"info":type);
		putData("op", op);
		putData("ps", projectSummary);
	
		if(null!=projectBasic&&projectBasic.size()>0){
			// Amounts are divided by 10000 and rounded to a whole-number string: 1234567 becomes
			// 123.4567, stored as "123". Null or empty values are left untouched.
			if(projectBasic.get("total_amount")!=null&&!"".equals(projectBasic.get("total_amount"))){
				double amount=Double.parseDouble(projectBasic.get("total_amount")+"")/10000;
				projectBasic.put("total_amount", Math.round(amount)+"");
			}
			if(projectBasic.get("start_money")!=null&&!"".equals(projectBasic.get("start_money"))){
				double amount=Double.parseDouble(projectBasic.get("start_money")+"")/10000;
				projectBasic.put("start_money", Math.round(amount)+"");
			}
			if(projectBasic.get("moretotal_amount")!=null&&!"".equals(projectBasic.get("moretotal_amount"))){
				double amount=Double.parseDouble(projectBasic.get("moretotal_amount")+"")/10000;
				projectBasic.put("moretotal_amount", Math.round(amount)+"");
			}
		}
		if(null!=projectBasic&&projectBasic.size()>0){
			// Seven keys are left out of the denominator; with seven or fewer keys, progress is 0.
			int countbasic=projectBasic.size()-7;
			if(countbasic<=0){
				putData("bprocess", 0);
			}else{
				int filled=0;
				Set<String> keys = projectBasic.keySet();
				for(String k:keys){
					// Counts every key whose value is not the empty string, so null values count
					// as filled.
					if(!"".equals(projectBasic.get(k))){
						filled++;
					}
				}
				double filledCount=filled;
				double basicCount=countbasic;
				// Example: 20 keys give a denominator of 13, and 10 non-empty values give
				// 10/13*100 = 76.92, published as "77".
				double percent=(filledCount/basicCount)*100;
				
				putData("bprocess", format(percent));
			}
		}else{
			putData("bprocess", 0);
		}
		putData("pb", projectBasic);
		putData("pt", projectTeam);
		// tprocess is put as 100 only when team rows exist; otherwise the key is not set.
		if(projectTeam.size()>0){//查询到有项目团队数据
			putData("tprocess", "100");
		}
		putData("pp", publicinfo);
		putData("bp", businessplan);
		putData("count", count);
		
	}
	
	/**
	 * Rounds half up to zero decimals and returns plain digits: 76.92 gives "77", and 12.5 gives
	 * "13".
	 */
	public static String format(double value) {    
	    BigDecimal bd = new BigDecimal(value);    
	    bd = bd.setScale(0, RoundingMode.HALF_UP);    
	    return bd.toString();    
	    }    
	
	/**
	 * 项目概要
	 * @param project_id
	 * @param custno
	 * @return map
	 */
	@SuppressWarnings("rawtypes")
	private Map getProjectSummary(String project_id, String custno) {
		// Queries f_get_all_invest by project and customer. Returns the first row, or an empty map
		// when the call fails or finds nothing.
		Map retResult = new HashMap();
		
		HashMap<String,Object> param = new HashMap<String, Object>();
		String bexId = "f_get_all_invest";
		param.put("project_id", project_id);
		param.put("custid", custno);
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (list != null && list.size()>0) {
			retResult = list.get(0);
		}
		return retResult;
	}
	/**
	 * 项目基本信息
	 * @param project_id
	 * @param custno
	 * @return map
	 */
	@SuppressWarnings("rawtypes")
	private Map getProjectBasic(String project_id, String custno) {
		// Same first-row-or-empty-map pattern as getProjectSummary, applied to the project basic
		// call.
		Map retResult = new HashMap();
				
		HashMap<String,Object> param = new HashMap<String, Object>();
		String bexId = "f_get_pif_project_basic_by_project_id";
		param.put("project_id", project_id);
		param.put("custid", custno);
		List<Map> list=null;
		
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (list != null && list.size()>0) {
			retResult = list.get(0);
		}
		return retResult;
	}
	/**
	 * 项目团队
	 * @param project_id
	 * @param custno
	 * @return list
	 */
	@SuppressWarnings("rawtypes")
	private List<Map> getProjectTeam(String project_id, String custno) {
		// Returns the team rows as received, or null when the call throws.
		HashMap<String,Object> param = new HashMap<String, Object>();
		String bexId = "f_get_pif_project_team_member_by_id";
		param.put("project_id", project_id);
		param.put("custid", custno);
		
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 项目团队数量
	 * @param project_id
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	private Integer getProjectTeamCount(String project_id) {
		// Counts team members by project id alone through KesbBexTool, casting the result to
		// Integer.
		HashMap<String,Object> param = new HashMap<String, Object>();
		String bexId = "f_count_pif_project_team_member_by_id";
		param.put("project_id", project_id);
		IResult result = KesbBexTool.doBex(bexId, param);
		return (Integer)result.getResult();
	}
	
	/**
	 * 宣传资料
	 * @param project_id,custno
	 * @return list
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	private List<Map> getPublicInfo(String project_id, String custno, String isdetele) {
		
		// Filters by project, customer and the isdetele value (display passes "01"); returns null
		// when the call throws.
		HashMap<String, Object> param = new HashMap<String, Object>();
		
		String bexId = "f_get_pif_project_public_info_by_id";
		
		param.put("project_id", project_id);
		param.put("custid",custno);
		param.put("isdetele", isdetele);
		
		
		
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	@SuppressWarnings({  "rawtypes" })
	private List<Map> getPublicinfo(String bexId,HashMap param){
		// Runs any call id with parameters built by the caller; returns null if the call throws.
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 商业计划书
	 * @param project_id
	 * @param custno
	 * @return map
	 */
	@SuppressWarnings("rawtypes")
	private Map getProjectBusinessPlan(String project_id, String custno) {
		// Returns the first row of the business plan call for this project and customer, or an
		// empty map.
		Map retResult = new HashMap();
		
		HashMap<String,Object> param = new HashMap<String, Object>();
		String bexId = businessplanbexid;
		param.put("project_id", project_id);
		param.put("custid", custno);
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexId, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (list != null && list.size()>0) {
			retResult = list.get(0);
		}
		return retResult;
	}
	@SuppressWarnings({"rawtypes" })
	private Map getMap(String bexname,HashMap param) {
		// Generic first-row lookup: returns the first row of the named call, or an empty map on
		// failure or when no rows come back.
		Map retResult = new HashMap();
		List<Map> list=null;
		try {
			list = bexService.doKifpBex4ListMap(bexname, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (list != null && list.size()>0) {
			retResult = list.get(0);
		}
		return retResult;
		
	}
	
}
