/*
 * Builds the view data for a customer's account page. display reads request parameters and session
 * values, queries backend services through QueryBean, KesbBexTool, ResultServiceImpl and injected
 * helpers, and hands every result to the template through putData. The request parameter "type"
 * chooses which extra sections are loaded. The paged helpers all read the shared page field, which
 * display sets first, and each publishes its own page, total-count and total-page keys. Most
 * sections depend on the session customer number and are skipped or left empty when it is blank.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.action.CreditAction;
import com.evmetix.kdmall.mall.controller.action.ProjectDictAction;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kdmall.mall.service.impl.ResultServiceImpl;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * display and config override AbstractWidget hooks, and every value reaches the page through the
 * inherited putData under the key the template reads.
 */
public class MyProjectWidget2 extends AbstractWidget{
	@Autowired private Preoder preoder;
	@Autowired private Project myproject_project;
	/**
	 * Created with new rather than injected, so Spring does not wire it; display uses it only for
	 * the industry and province dictionaries.
	 */
	private ProjectDictService projectDictService = new ProjectDictService();

	@Autowired 
	private ResultServiceImpl iResultService;
	/**
	 * Query id sent through iResultService. The manageproject section runs it as a list query, and
	 * the trendlist section runs it as a single-map query when producttype is "project".
	 */
	private static final  String stockbexname="f_get_all_invest";
	 private static final  String bondbexname="f_get_startbond";
	 private static final  String rdsprojectbexname="f_get_rds_bal_project_by_projectid";
	 private static final  String trendbexname="f_pif_select_trends";
	 private static final  String bonddetailbexname="f_kifp_get_deal_bonds_forupdate";
	 @Autowired private MyprojectApply myprojectapply;
     @Autowired private MyaccountInfoAdv myaccountinfoadv;
     private static final String bex_details_user = "f_select_user_details_by_id";
     public static final String bex_info_user = "f_web_sel_user_info_by_id";
	protected void config(Map<String, String> params) {
	
	}
	/**
	 * Assigned only by setCreditAction. display dereferences it without a null check, so the
	 * setter must run before display.
	 */
	private CreditAction creditAction;
	/**
	 * Current page number as a string, written by display before any paged helper runs. The
	 * helpers echo this field, not their pageNumber argument, into their page_* keys.
	 */
	private String page;
	/**
	 * One QueryBean shared by doBexById and the safe-status lookup for single-parameter queries.
	 */
	private QueryBean bexOneParamBean = new QueryBean();
	protected void display(Map<String, String> params) {
		
		// These lists start empty, so each view key still gets an empty list when customerno is
		// blank and the customer-specific queries are skipped.
		List<Map> bondInfo = new ArrayList<Map>();
		List<Map> capitalInfo = new ArrayList<Map>();
		List<Map> stocktrdInfo = new ArrayList<Map>();
		List<Map> bondtrdInfo = new ArrayList<Map>();
		List<Map> accountInfo = new ArrayList<Map>();
		List<Map> preInfo = new ArrayList<Map>();
		List<Map> projectlist = new ArrayList<Map>();
        List<Map> startHold=new ArrayList<Map>(); //起投
        List<Map> stockHold=new ArrayList<Map>(); //股权
        List<Map> repayplan = new ArrayList<Map>();
        List<Map> repayplandetail = new ArrayList<Map>();
        //数据完善程度信息
        Map dataImprove = new HashMap();
   
        //通用参数
		
        String latest = ThreadContextHolder.getHttpRequest().getParameter("latest");
		String type = ThreadContextHolder.getHttpRequest().getParameter("type");
		String proid = ThreadContextHolder.getHttpRequest().getParameter("proid");
		String username = UserServiceFactory.getUserService().getUserSession("username");
		String op = ThreadContextHolder.getHttpRequest().getParameter("op");
		String customerno = UserServiceFactory.getUserService()
				.getUserSession("custmerno");
		String custid = UserServiceFactory.getUserService()
				.getUserSession("custid");
		// 获取用户下面的营业部信息
		String branchcode = UserServiceFactory.getUserService().getUserSession("branchcode");
		String branchname = UserServiceFactory.getUserService().getUserSession("branchname");
		// A customer number of "-1" or a blank branch code puts "-1" under both branch keys, so
		// the template always receives them.
		if (null != customerno && !customerno.trim().equals("-1") && null != branchcode
				&& branchcode.trim().length() > 0)
		{
			putData("branchcode",branchcode);
			putData("branchname",branchname);
		}
		else
		{
			putData("branchcode","-1");
			putData("branchname","-1");
		}
		//获取用户安全状态相关
		IResult safeResult = bexOneParamBean.doSimpleBex(QueryBean.bex_web_qry_safe_status, "custid", custid);
		// safeStatus is published only for a successful result with a non-empty first result set,
		// and only that set's first row; otherwise the key is never set.
		if(null != safeResult && safeResult.isSuccessful() && null != safeResult.getResult() && safeResult.getResult(0).size() > 0)
		{
			List safeRows = safeResult.getResult(0);
			if(safeRows.size() > 0)
			{
				Map safeStatus = (Map)safeRows.get(0);
				putData("safeStatus",safeStatus);
			}
			
		}	
		
		//处理用户安全认证布局环境		
		SafeEtcBean seb = new SafeEtcBean();
		putData(seb.prepareCustInfo());			
		
			// "safe" and "bondlist" load extra data here. "bondlist" is matched again further down
			// for the focused-borrow list, so that type runs both prepareBonds and
			// getFocusBorrows.
			if("safe".equals(type))
			{
				this.preDealSafeVerify();
			}
			else if("bondlist".equals(type))
			{
				
				this.prepareBonds();
			}
		
		// 通用参数-结束
		String startdate = "";

		// Without a startdate parameter, the first element of DateUtil.getLastMonth() is used. The
		// hyphenated form is echoed to the page. The hyphen-free form (yyyy-MM-dd becomes
		// yyyyMMdd) goes to the capital, stock-trade and bond-trade queries.
		startdate = ThreadContextHolder.getHttpRequest().getParameter(
				"startdate") == null ? DateUtil.getLastMonth()[0]
				: ThreadContextHolder.getHttpRequest().getParameter("startdate");
		putData("startdate", startdate); //回填
		startdate = startdate.replaceAll("-", "");//转换
		String enddate = "";
		// enddate defaults to today, formatted yyyy-MM-dd, and is echoed and stripped in the same
		// way.
		enddate = ThreadContextHolder.getHttpRequest().getParameter(
				"enddate") == null ? DateUtil.toString(new java.util.Date(), "yyyy-MM-dd")
				: ThreadContextHolder.getHttpRequest().getParameter("enddate");
		putData("enddate", enddate); //回填
		enddate = enddate.replaceAll("-", "");//转换
		
		
		// Both dictionaries are loaded on every request, whatever the type or login state.
		List<Map> industryDict = this.projectDictService.getAllIndustryType();
		List<Map> provinceDict = this.projectDictService.getProvince();
		this.putData("provinceDict", provinceDict);
		this.putData("industryDict", industryDict);
		// 获取用户信用评价
		Map credit = creditAction.getUserCreditRecord();
		this.putData("creditList", credit.get("creditList"));
		
		HashMap param = new HashMap();
		// A missing or empty page parameter becomes "1". This value is then shared by every paged
		// query below.
		page=this.getParameter("page");
		if (StringUtil.isEmpty(page)) {
			page="1";
		}
		param.put("pageNumber", page);
		param.put("pageSize", pageSize);
		
		
		//记录数据操作前,前端参数页面提交不传递，使用查询条件中的参数(来自借款用户和债权用户还款计划)
		String startdate1 = ThreadContextHolder.getHttpRequest().getParameter(
				"startdate1");
		// startdate1 and enddate1 feed only the two repayment-plan queries, separately from
		// startdate and enddate.
		String actionfrom = ThreadContextHolder.getHttpRequest().getParameter(
				"actionfrom");//表示操作来源(借款人首页提交,需要传值,表头时间默认 本月首日-本月末日)
		String enddate1 = ThreadContextHolder.getHttpRequest().getParameter(
				"enddate1");
		//若请求方为借款用户则清空最近7天，12个月查询条件
		if(!StringUtil.isEmpty(actionfrom) && "actionfrom".equals(actionfrom)){
			latest = "-1";
		}
		// Empty bounds default to KifpUtil.getDay(), and hyphens are then stripped as for the
		// other dates.
		if(StringUtil.isEmpty(startdate1)){
			startdate1 = KifpUtil.getDay();
		}
		if(StringUtil.isEmpty(enddate1)){
			enddate1 = KifpUtil.getDay();
		}
		if(!StringUtil.isEmpty(startdate1)){
			//转换
			startdate1 = startdate1.replaceAll("-", "");
		}
		if(!StringUtil.isEmpty(enddate1)){
			//转换
			enddate1 = enddate1.replaceAll("-", "");
		}
		// A latest value of N replaces both bounds. The start becomes KifpUtil.getDay() and the
		// end getDayAfterNDay(N - 1), so "7" ends the range six days after the start. A
		// non-numeric value leaves latest_d at 1, giving getDayAfterNDay(0). These values skip the
		// hyphen removal above.
		if (!StringUtil.isEmpty(latest) && !"-1".equals(latest)) {
			Integer latest_d = 1;
			try {
				latest_d = Integer.parseInt(latest);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			startdate1 = KifpUtil.getDay();
			enddate1 = KifpUtil.getDayAfterNDay(latest_d - 1);
		}
		
		//转换后,重新回填提交的时间
		putData("latest", latest);
		putData("startdate1", startdate1);
		putData("enddate1", enddate1);

		// All customer-specific queries and the account and stock totals run only for a non-empty
		// customerno. Otherwise those total keys are never put.
		if (!StringUtil.isEmpty(customerno)) {
			//查询债权人信息
			bondInfo = this.doBexById("f_get_bond", customerno);
			//查询债权人资金明细
			capitalInfo = this.getCapitalInfo(customerno, startdate, enddate,
					page, String.valueOf(pageSize));
			//查询交易明细
			stocktrdInfo = this.getStocktrdInfo(customerno, startdate, enddate,
					page, String.valueOf(pageSize));
			//查询债权交易明细
			bondtrdInfo = this.getBondtrdInfo(customerno, startdate, enddate,
					page, String.valueOf(pageSize));
			
			// Both repayment queries use the possibly latest-adjusted startdate1 and enddate1. The
			// detail query also filters by the request proid.
			repayplan = this.getRepayplan(customerno, startdate1, enddate1,
					page, String.valueOf(pageSize));
			
			repayplandetail = this.getRepayplandetail(customerno, startdate1, enddate1,proid,
					page, String.valueOf(pageSize));
			//查询债权人账户构成
			accountInfo = doBexById("f_get_accountinfo", customerno);
			//初始化账户余额、总资产、应收收益、应收利息、可提现、投保金额默认值
			String ky = "0";
			String zzc = "0";
			String yssy = "0";
			String yslx = "0";
			String ktx = "0";	
			String tb = "0";	
			// Each of the six keys must be present in the first row, because toString on a missing
			// value throws. With no rows, all six stay "0".
			if(accountInfo != null && accountInfo.size() > 0){
				Map first = accountInfo.get(0);
				ky = (first.get("ky").toString());
				zzc = (first.get("zzc").toString());
				yssy = (first.get("yssy").toString());
				yslx = (first.get("yslx").toString());	
				tb = (first.get("tb").toString());	
				ktx = (first.get("ktx").toString());
			}
			//回填账户余额、总资产、应收收益、应收利息、可提现、投保金额
			this.putData("ky", ky);	
			this.putData("zzc", zzc);
			this.putData("yssy", yssy);	
			this.putData("yslx", yslx);	
			this.putData("ktx", ktx);
			this.putData("tb", tb);	
			
			//查询股权持有
			stockHold=doBexById("f_get_stockhold", customerno);
	        //初始化股权总资产默认值
			String stocktotal = "";
			if(stockHold != null && stockHold.size() > 0){
				Map first = stockHold.get(0);
				stocktotal = (first.get("stocktotal").toString());
			}
			//回填股权总资产
			this.putData("stocktotal", StringUtil.isEmpty(stocktotal)?"0":stocktotal);
			
			//查询预约信息
			preInfo = preoder.getPreoder(customerno,"1");
			//项目列表
			projectlist=this.myproject_project.getProject(customerno);
		}
		// A missing type is published as "accountinfo".
		this.putData("type", type==null?"accountinfo":type);
		this.putData("op", op==null?"":op);
		this.putData("username", username);
    	
		
		//查询起投持有
    	startHold=doBexById("f_get_starthold",customerno);
        //初始化起投总资产,起投已转债权总资产默认值
		String cztotal = "0";
		String ycztotal = "0";
		// Both keys must exist in the first row; no rows leaves both at "0".
		if(startHold != null && startHold.size() > 0){
			Map first = startHold.get(0);
			cztotal = (first.get("cztotal").toString());
			ycztotal = (first.get("ycztotal").toString());
		}
		//回填起投总资产、起投已转债权总资产
		this.putData("cztotal", StringUtil.isEmpty(cztotal)?"0":cztotal);//起投金额
	    this.putData("ycztotal", StringUtil.isEmpty(ycztotal)?"0":ycztotal);//可转债权资产
 
		
		// 回填信息
		this.putData("bond", bondInfo);
		this.putData("capital", capitalInfo);
		this.putData("stocktrd", stocktrdInfo);
		this.putData("bondtrd", bondtrdInfo);
		this.putData("account", accountInfo);
		//起投持有信息
		this.putData("start",startHold);
		//股权持有
		this.putData("stock", stockHold);
		this.putData("preInfo", preInfo);
		this.putData("projectlist", projectlist);
        //查询用户消息列表
		this.displayMsg();
		this.putData("repayplan", repayplan);
		this.putData("repayplandetail", repayplandetail);
		
		//取得数据完善程度
		if (!StringUtil.isEmpty(customerno)) {
			// The first row of the customer base info, or an empty map, is published under "m".
			dataImprove = getDataImprove(customerno);
		}
		
		this.putData("m", dataImprove);
		
		//获得好友列表
		if(type!=null&&"friendlist".equals(type)){
			// Every entry of the returned map is copied into the view data under its own key, so
			// the helper's key names become template variable names.
			Map typeMap=myprojectapply.queryIdentity(customerno);
			  Set<String> keys = typeMap.keySet();  
			for (String key : keys) {
				this.putData(key, typeMap.get(key));
			}	
		}
		
		if(type!=null&&"friendapply".equals(type)){
			Map transtype=myprojectapply.queryTranspriority(customerno);
			  Set<String> keys = transtype.keySet();  
			for (String key : keys) {
				this.putData(key, transtype.get(key));
			}	
		}
        //查询关注项目列表
		if (type!=null&& "equitylist".equals(type)) {
			this.getFocusProjects(customerno);
		}
		
		//查询关注债权列表
		if (type!=null&& "bondlist".equals(type)) {
			this.getFocusBorrows(customerno);
		}
		
		// The stock query sends customerno under the key custid, while the bond query uses the key
		// customerno. Both lists are published as returned.
		if(!StringUtil.isEmpty(type)&&"manageproject".equals(type)){
			
			List<Map> stocklist=new ArrayList<Map>();
			List<Map> bondlist=new ArrayList<Map>();
			HashMap stockparam=new HashMap();
			stockparam.put("custid",customerno);
			stocklist=iResultService.doListResult(
				stockbexname, stockparam);
			HashMap bondparam=new HashMap();
			bondparam.put("customerno", customerno);
			bondlist=iResultService.doListResult(bondbexname,  bondparam);
			this.putData("stocklist", stocklist);
			this.putData("bondlist", bondlist);
		}
		if(!StringUtil.isEmpty(type)&&"investdetail".equals(type)){
			String investprojectid=ThreadContextHolder.getHttpRequest().getParameter("productid");
			List<Map> investlist=new ArrayList<Map>();
			HashMap investparam=new HashMap();
			investparam.put("projectid", investprojectid);
			investparam.put("custid", customerno);
			investparam.put("pageNumber", page);//分页
			investparam.put("pageSize", pageSize);
			investlist=iResultService.doListResult(rdsprojectbexname,  investparam);
			// totalPage is a ceiling division of the first row's ROWSCOUNT. For example, 25 rows
			// with pageSize 10 gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages. 20 rows gives exactly
			// 2, and no rows gives 0. ROWSCOUNT must arrive as a String for the cast.
			int totalCount=0;  //总行数
			int totalPage=0;  //总页数
			if(investlist!=null&&investlist.size()>0){
				Map map=investlist.get(0);
				if(map.get("ROWSCOUNT")!=null){
					totalCount=Integer.valueOf((String)map.get("ROWSCOUNT"));
				}
			}
			if(totalCount%Integer.valueOf(pageSize)==0){
				totalPage=totalCount/Integer.valueOf(pageSize);
			}else {
				totalPage=totalCount/Integer.valueOf(pageSize)+1; 
			}
			this.putData("investlist", investlist);
			this.putData("prodcutid", investprojectid);
			this.putData("investpage", page);
			this.putData("totalCount_invest",totalCount); 
			this.putData("totalPage_invest", totalPage);
		}
		
		//债权编号
		if(!StringUtil.isEmpty(type)&&"trendlist".equals(type)){
			String investprojectid=ThreadContextHolder.getHttpRequest().getParameter("productid");
			String producttype=ThreadContextHolder.getHttpRequest().getParameter("producttype");
			Map productmap=new HashMap();
			HashMap productparam=new HashMap();
			productparam.put("project_id", investprojectid);
			productparam.put("custid", customerno);
			// Only "project" and "bond" go on. Any other producttype returns from display here, so
			// the trend list and everything after this block, including banklist, certTypeList and
			// invsertortype, is never put.
			if("project".equals(producttype)){
			    productmap=iResultService.doMapResult(stockbexname,  productparam);
			}else if("bond".equals(producttype)){
			    productmap=iResultService.doMapResult(bonddetailbexname,  productparam);
			}else{
				return;
			 }
			
			List<Map> trendlist=new ArrayList<Map>();
			HashMap trendparam=new HashMap();
			trendparam.put("projectid", investprojectid);
			trendparam.put("custid", customerno);
			trendparam.put("pageNumber", page);//分页
			trendparam.put("pageSize", pageSize);
			// Paged like investdetail, with the same ceiling division, published under the _trend
			// keys.
			trendlist=iResultService.doListResult(trendbexname, trendparam);
			int totalCount=0;  //总行数
			int totalPage=0;  //总页数
			if(trendlist!=null&&trendlist.size()>0){
				Map map=trendlist.get(0);
				if(map.get("ROWSCOUNT")!=null){
					totalCount=Integer.valueOf((String)map.get("ROWSCOUNT"));
				}
			}
			if(totalCount%Integer.valueOf(pageSize)==0){
				totalPage=totalCount/Integer.valueOf(pageSize);
			}else {
				totalPage=totalCount/Integer.valueOf(pageSize)+1; 
			}
			this.putData("productmap", productmap);
			this.putData("trendlist", trendlist);
			this.putData("prodcutid", investprojectid);
			this.putData("producttype", producttype);
			this.putData("trendpage", page);
			this.putData("totalCount_trend",totalCount); 
			this.putData("totalPage_trend", totalPage);
		}
		// 初始化banklist
		List bankList = this.getBankList();
		this.putData("banklist", bankList);
		
		// 初始化证件类型
		List certTypeList = this.getCertificatetype("030024");
		this.putData("certTypeList", certTypeList);		
		//投资人类型
		String invsertortype = UserServiceFactory.getUserService().getUserSession("invsertortype");
		this.putData("invsertortype",invsertortype);
	}
	
	//取得完善信息程度
	private Map getDataImprove(String customerno) {
		Map retResult = new HashMap();
		HashMap<String, Object> param = new HashMap<String, Object>();
		String bexId = "f_select_custbaseinfo";
		param.put("customerno", customerno);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map<String,Object>> list = (List<Map<String,Object>>) result.getResult();
		if(list != null && list.size()>0){
			retResult = list.get(0);
		}
		return retResult;
	}
	
	/**
	 * Sends the customer number as the single parameter of query id, then converts the IResult to
	 * a list through the shared bexOneParamBean. Callers null-check the list before reading its
	 * first row.
	 */
	public List doBexById(String id, String customerno) {
		IResult result = bexOneParamBean.doSimpleBex(id, customerno);
		return bexOneParamBean.convertIResult(result);
	}

	//查询投资过的债权信息
	public List<Map> getBondtrdInfo(String customerno, String startdate,
			String enddate, String pageNumber, String pageSize) {
		// Pages bond trade records. Unlike the other paged helpers, it reads the total from
		// row_count rather than ROWSCOUNT. It publishes page_bond, totalCount_bond and
		// totalPage_bond using the same ceiling division, so 0 rows gives 0 pages. pageSize must
		// be a numeric string, or Integer.valueOf throws.
		HashMap<String, Object> param = new HashMap<String, Object>();
		String bexId = "f_get_bond_trdinfo";
		param.put("customerno", customerno);
		param.put("startdate", startdate);
		param.put("enddate", enddate);
		param.put("pageNumber", pageNumber);
		param.put("pageSize", pageSize);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
		Integer totalCount = 0;
		if(list != null && list.size()>0){
			Map map = list.get(0);
			if(map.get("row_count")!=null){
				totalCount = Integer.valueOf((String)map.get("row_count")); 
			}
		}
		Integer totalPage = 0;
		if(totalCount % Integer.valueOf(pageSize) == 0){
			totalPage = totalCount / Integer.valueOf(pageSize);
		}
		else {
			totalPage = totalCount / Integer.valueOf(pageSize) + 1; 
		}
		this.putData("page_bond", page);
		this.putData("totalCount_bond", totalCount);
		this.putData("totalPage_bond", totalPage);
		return list;
	}

	//查询资金信息
	public List<Map> getCapitalInfo(String customerno, String startdate,
			String enddate, String pageNumber, String pageSize) {
		// Same paging pattern for capital records, published under the _capital keys. The page
		// echoed is the page field, so display must have set it first.
		HashMap<String, Object> param = new HashMap<String, Object>();
		String bexId = "f_get_capitalinfo";
		param.put("customerno", customerno);
		param.put("startdate", startdate);
		param.put("enddate", enddate);
		param.put("pageNumber", pageNumber);
		param.put("pageSize", pageSize);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
		Integer totalCount = 0;
		if(list != null && list.size()>0){
			Map map = list.get(0);
			if(map.get("ROWSCOUNT")!=null){
				totalCount = Integer.valueOf((String)map.get("ROWSCOUNT")); 
			}
		}
		Integer totalPage = 0;
		if(totalCount % Integer.valueOf(pageSize) == 0){
			totalPage = totalCount / Integer.valueOf(pageSize);
		}
		else {
			totalPage = totalCount / Integer.valueOf(pageSize) + 1; 
		}
		this.putData("page_capital", page);
		this.putData("totalCount_capital", totalCount );
		this.putData("totalPage_capital", totalPage);
		return list;
	}

	//查询股权交易信息
	public List<Map> getStocktrdInfo(String customerno, String startdate,
			String enddate, String pageNumber, String pageSize) {
		// Same paging pattern for stock trade records, published under the _stock keys.
		HashMap<String, Object> param = new HashMap<String, Object>();
		String bexId = "f_get_stock_trdinfo";
		param.put("customerno", customerno);
		param.put("startdate", startdate);
		param.put("enddate", enddate);
		param.put("pageNumber", pageNumber);
		param.put("pageSize", pageSize);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
		Integer totalCount = 0;
		if(list != null && list.size()>0){
			Map map = list.get(0);
			if(map.get("ROWSCOUNT")!=null){
			 totalCount = Integer.valueOf((String)map.get("ROWSCOUNT")); 
			}
		}
		Integer totalPage = 0;
		if(totalCount % Integer.valueOf(pageSize) == 0){
			totalPage = totalCount / Integer.valueOf(pageSize);
		}
		else {
			totalPage = totalCount / Integer.valueOf(pageSize) + 1; 
		}
		this.putData("page_stock", page);
		this.putData("totalCount_stock", totalCount);
		this.putData("totalPage_stock", totalPage);
		return list;
	}

	//记录数据操作前,取借款用户还款计划
	public List<Map> getRepayplan(String customerno, String startdate,
			String enddate, String pageNumber, String pageSize) {
		// Same paging pattern for the repayment plan, using startdate1 and enddate1 from display
		// and publishing under the _repayplan keys.
		HashMap param = new HashMap();
		String bexId = "f_get_rds_bal_repayplan_info";
		param.put("customerno", customerno);
		param.put("startdate", startdate);
		param.put("enddate", enddate);
		param.put("pageNumber", pageNumber);
		param.put("pageSize", pageSize);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
		Integer totalCount = 0;
		if(list != null && list.size()>0){
			Map map = list.get(0);
			if(map.get("ROWSCOUNT")!=null){
				totalCount = Integer.valueOf((String)map.get("ROWSCOUNT")); 
			}
		}
		Integer totalPage = 0;
		if(totalCount % Integer.valueOf(pageSize) == 0){
			totalPage = totalCount / Integer.valueOf(pageSize);
		}
		else {
			totalPage = totalCount / Integer.valueOf(pageSize) + 1; 
		}
		this.putData("page_repayplan", page);
		this.putData("totalCount_repayplan", totalCount);
		this.putData("totalPage_repayplan", totalPage);
		return list;
	}

	//记录数据操作前 ,取借款用户和债权用户还款计划详情
	public List<Map> getRepayplandetail(String customerno, String startdate,
			String enddate, String proid,String pageNumber, String pageSize) {
		// Besides paging, it echoes proid back to the page. When rows exist, the first row's
		// borrowid replaces the request value; otherwise the request proid, which may be null, is
		// put unchanged.
		HashMap param = new HashMap();
		String bexId = "f_select_kifp_pif_borrow_repayment";
		param.put("customerno", customerno);
		param.put("borrowid", proid);
		param.put("startdate", startdate);
		param.put("enddate", enddate);
		param.put("pageNumber", pageNumber);
		param.put("pageSize", pageSize);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
		Integer totalCount = 0;
		if(list != null && list.size()>0){
			Map map = list.get(0);
			String borrowid = (String)map.get("borrowid");
			if(map.get("ROWSCOUNT")!=null){
				totalCount = Integer.valueOf((String)map.get("ROWSCOUNT")); 
			}
			this.putData("proid", borrowid);
		}
		else {
			this.putData("proid", proid);
		}
		Integer totalPage = 0;
		if(totalCount % Integer.valueOf(pageSize) == 0){
			totalPage = totalCount / Integer.valueOf(pageSize);
		}
		else {
			totalPage = totalCount / Integer.valueOf(pageSize) + 1; 
		}
		this.putData("page_repayplan_detail", page);
		this.putData("totalCount_repayplan_detail", totalCount);
		this.putData("totalPage_repayplan_detail", totalPage);
		return list;
	}
	
	/**
	 * The only place creditAction is assigned; display needs it set beforehand.
	 */
	public void setCreditAction(CreditAction creditAction) {
		this.creditAction = creditAction;
	}

	public void setProjectDictAction(ProjectDictAction projectDictAction){
		
	}
	
     //查询用户消息（活动等）
	public void displayMsg(){
    	// msglist is always published: a null or empty result becomes a new empty list, so the
    	// template never sees the key missing.
    	HashMap params=new HashMap();
    	List<Map> msglist=new ArrayList<Map>();
    	String custid = UserServiceFactory.getUserService()
		.getUserSession("custid");
    	params.put("custid", custid);
    	String bexid = "f_get_notice_msg_by_custid";
    	IResult result = KesbBexTool.doBex(bexid, params);
		msglist = (List<Map>) result.getResult();
	    if(msglist!=null&&msglist.size()>0){
	    	this.putData("msglist",msglist);
		}else{
			this.putData("msglist",new ArrayList());
		}
    }
	
	
	/**
	 * Runs QueryBean.bex_qry_kifp_yywd_select with the fixed argument "0000". It publishes yywd
	 * only when the query succeeds and returns rows, then always adds the SafeEtcBean safe data.
	 */
	@SuppressWarnings("unchecked")
	public void preDealSafeVerify()
	{
		SafeEtcBean seb = new SafeEtcBean();
		
		QueryBean qb = new QueryBean();
		IResult result = qb.doSimpleBex(QueryBean.bex_qry_kifp_yywd_select, "0000");
		if(qb.isSuccessful(result))
		{
			List ls = qb.convertIResult(result);
			
			if(null != ls && ls.size() > 0)
			{
				putData("yywd", ls);				
			}				
		}	
		
		putData(seb.safeData());
		
	}
	/**
	 * Reads custmerno from the session itself and publishes start-bond totals, start-hold totals
	 * and bond holdings. The bond-hold query is skipped for a null or "-1" customer, which leaves
	 * an empty list and bondtotal "0".
	 */
	public void prepareBonds()
	{
		List<Map> startBold=new ArrayList<Map>();  //起投项目债权
		List<Map> bondhold=new ArrayList<Map>();  //项目债权持有
	    List<Map> startHold=new ArrayList<Map>(); //起投
	    
	    String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		// 查询起投债权信息
	    startBold = doBexById("f_get_startbond", customerno);
	    //初始化用户起投假发标总金额，已起投金额
		String mjtotal = "0";
		String ymjtotal = "0";
		if(startBold != null && startBold.size() > 0){
			Map first = startBold.get(0);
			// These use a String cast rather than the toString used elsewhere, so the values must
			// be strings or null. Null and empty both become "0" at the put.
			mjtotal = (String)first.get("mjtotal");
			ymjtotal = (String)first.get("ymjtotal");
		}
		
		//回填用户起投假发标总金额，已起投金额
		this.putData("mjtotal", StringUtil.isEmpty(mjtotal)?"0":mjtotal); //假发标金额
		this.putData("ymjtotal", StringUtil.isEmpty(ymjtotal)?"0":ymjtotal);//已成交假发标
		
		 //查询起投持有
    	startHold=doBexById("f_get_starthold",customerno);
        //初始化起投总资产,起投已转债权总资产默认值
		String cztotal = "0";
		String ycztotal = "0";
		if(startHold != null && startHold.size() > 0){
			Map first = startHold.get(0);
			cztotal = (first.get("cztotal").toString());
			ycztotal = (first.get("ycztotal").toString());
		}
		//回填起投总资产、起投已转债权总资产
		this.putData("cztotal", StringUtil.isEmpty(cztotal)?"0":cztotal);//起投金额
	    this.putData("ycztotal", StringUtil.isEmpty(ycztotal)?"0":ycztotal);//可转债权资产
		
		//查询债权持有
		if(null != customerno && !"-1".equalsIgnoreCase(customerno))
		{
			bondhold = doBexById("f_get_bondhold", customerno);
		}
		
		//初始化债权
		String bondtotal = "0";
		if(bondhold != null && bondhold.size() > 0){
			Map first = bondhold.get(0);
			bondtotal = (first.get("bondtotal").toString());
		}
		this.putData("bondtotal", StringUtil.isEmpty(bondtotal)?"0":bondtotal);//总债权资产
   
		// 回填信息
		this.putData("startBond",startBold);
		// Marks each holding before the list is published, so every row carries isTransfered.
		preDealBonds(bondhold);
		this.putData("bondhold",bondhold);
		this.putData("start", startHold);
	}
	
	/**
	 * Adds isTransfered to every row in place. It is "no" by default and "yes" only when the row
	 * has a non-blank onlyid and bex_web_isdebt returns a non-empty first result set. An empty
	 * list leaves nothing to do.
	 */
	public void preDealBonds(List<Map> bondhold)
	{
		//检查是否出让
		for(Map mp:bondhold)
		{
			mp.put("isTransfered", "no");
			if(mp.containsKey("onlyid") && mp.get("onlyid") != null)
			{
				
				String id = (String)mp.get("onlyid");
				HashMap para = new HashMap();
				if(id.trim().length() > 0)
				{
					para.put("onlyid", id);
					IResult result = KesbBexTool.doBex(QueryBean.bex_web_isdebt, para);
					if(null != result && result.isSuccessful() && null != result.getResult() && null != result.getResult(0)
							&& result.getResult(0).size() > 0)
					{
						mp.put("isTransfered", "yes");
					}
				}
			}			
		}
	}
	
	/**
	 * 查询关注的项目列表
	 * @param customerno
	 */
	private void getFocusProjects(String customerno){
		// Sends customerno under the key custid and publishes the raw result list, which may be
		// null, as focusProjectList.
		String bexId = "f_get_all_myfocus_project";		
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("custid", customerno);	
		
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
		this.putData("focusProjectList", list);
		
	}
	/**
	 * 查询关注的债权列表
	 * @param customerno
	 */
	private void getFocusBorrows(String customerno){
		// Mirrors getFocusProjects for focused borrows: customerno goes under custid, and the raw
		// list is published as focusBorrowList.
		String bexId = "f_get_all_myfocus_borrow";
		
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("custid", customerno);	
		
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
		this.putData("focusBorrowList", list);
	}
	
	/**
	 * Queries bank configuration with an empty bankcode and business code "10000", returning the
	 * first result set directly.
	 */
	private List getBankList() {
		String bexid = "f_get_bank_config";
		HashMap queryMap = new HashMap();
		queryMap.put("bankcode", "");
		queryMap.put("businesscode", "10000");
		IResult rsBank = KesbBexTool.doBex(bexid, queryMap);
		return rsBank.getResult(0);
	}
	/**
	 * Returns the first result set of f_get_spm_dict for the given dictitem. display uses it for
	 * the certificate-type list.
	 */
	private List getCertificatetype(String dictitem) {
		String bexid = "f_get_spm_dict";
		HashMap queryMap = new HashMap();
		queryMap.put("dictitem", dictitem);
		IResult rsDict = KesbBexTool.doBex(bexid, queryMap);
		return rsDict.getResult(0);
	}
	
}
