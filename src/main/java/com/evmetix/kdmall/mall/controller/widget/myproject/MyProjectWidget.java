/*
 * Builds the data model for a logged-in customer's account page. display reads request parameters
 * and session values, runs a series of named backend queries through QueryBean, KesbBexTool,
 * ResultServiceImpl and injected helpers, and hands each result to the page with putData. The
 * request parameter "type" decides which extra sections are filled, such as safety settings, bond
 * holdings, focused projects, investment details, project trends or promoter links. Paged queries
 * share the mutable field page, which display sets before calling the paged helpers, and each
 * helper publishes its own totals, with the page count found by ceiling division of a row count
 * read from the first returned row. Two flow-list methods call a remote API through CommonAction
 * and parse its "kdjson" replies.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.action.CreditAction;
import com.evmetix.kdmall.mall.controller.action.ProjectDictAction;
import com.evmetix.kdmall.mall.controller.action.RegisterAction;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kdmall.mall.service.impl.ResultServiceImpl;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.szkingdom.kingdom.CommonOperation.CommonAction;
import com.websuites.core.response.IResult;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Widget whose display method fills the page model; the injected collaborators and the bex id
 * constants below serve display and the helpers it calls.
 */
public class MyProjectWidget extends AbstractWidget {
	/**
	 * Supplies the pre-order rows published as preInfo, fetched with the customer number and the
	 * fixed second argument "1".
	 */
	@Autowired
	private Preoder preoder;
	/**
	 * Supplies projectlist for the customer; display queries it only inside the block that
	 * requires a non-empty customer number.
	 */
	@Autowired
	private Project myproject_project;	//项目聚焦	
	/**
	 * Created directly instead of injected; display reads the industry and province dictionaries
	 * from it on every request.
	 */
	private ProjectDictService projectDictService = new ProjectDictService();	
	/**
	 * Runs the list and single-map queries for the manageproject, investdetail and trendlist
	 * sections through doListResult and doMapResult.
	 */
	@Autowired
	private ResultServiceImpl iResultService;
	
	/**
	 * Bex id used for the stock focus list in manageproject and, through doMapResult, for the
	 * single project row in trendlist when producttype is project.
	 */
	private static final String stockbexname="f_get_all_invest";
	/**
	 * Bex id for the bond focus list in manageproject; prepareBonds queries the same id through
	 * doBexById.
	 */
	private static final String bondbexname="f_get_startbond";
	/**
	 * Paged query of investment rows for one project and customer, used by the investdetail
	 * section.
	 */
	private static final String rdsprojectbexname="f_get_rds_bal_project_by_projectid";
	/**
	 * Paged query of progress entries for one project, used by the trendlist section.
	 */
	private static final String trendbexname = "f_pif_select_trends";
	/**
	 * Single-row bond detail used by trendlist when producttype is bond.
	 */
	private static final String bonddetailbexname="f_kifp_get_deal_bonds_forupdate";
	/**
	 * Answers queryIdentity for the friendlist type and queryTranspriority for friendapply; each
	 * entry of the returned map is copied into the page data.
	 */
	@Autowired
    private MyprojectApply myprojectapply;
	/**
	 * Provides the list published as acountadvlist; display calls it on every request, with or
	 * without a customer number.
	 */
	@Autowired
	private MyaccountInfoAdv myaccountinfoadv;
	private static final String bex_details_user = "f_select_user_details_by_id";
	public static final String bex_info_user = "f_web_sel_user_info_by_id";
	
	/**
	 * Set through setCreditAction; display calls getUserCreditRecord on it with no null check, so
	 * it must be set before display runs.
	 */
	private CreditAction creditAction;
	
	/**
	 * Current page number as a string, set in display from the page parameter with "1" as default;
	 * the paged helpers and getPromoternote publish this field as their page value, so it must be
	 * set before they run.
	 */
	private String page;
	
	/**
	 * Shared query helper for single-parameter bex calls, used by doBexById and by the safe-status
	 * lookup in display.
	 */
	private QueryBean bexOneParamBean = new QueryBean();
	
    /**
     * No configuration is read here; all inputs come from the request and the session in display.
     */
    @Override
    protected void config(Map<String, String> params) {

    }

    /**
     * Fills the whole page in a fixed order: branch and safety data, type-specific preparation,
     * date ranges, dictionaries, credit record, customer figures, messages, then the remaining
     * type-specific sections. Every list starts empty, so a missing customer number still leaves
     * empty lists in the model rather than absent keys.
     */
    @Override
    protected void display(Map<String, String> params) {		
    	List<Map> bondInfo = new ArrayList<Map>(); //融资余额
    	List<Map> capitalInfo = new ArrayList<Map>();//资金流水
    	List<Map> stocktrdInfo = new ArrayList<Map>();//委托记录
    	List<Map> bondtrdInfo = new ArrayList<Map>();//交易记录（债券）
    	List<Map> accountInfo = new ArrayList<Map>();	//  帐户信息
    	List<Map> preInfo = new ArrayList<Map>();
    	List<Map> projectlist = new ArrayList<Map>();
    	List<Map> startHold = new ArrayList<Map>();
    	List<Map> stockHold = new ArrayList<Map>();
    	List<Map> repayplan = new ArrayList<Map>();
    	List<Map> repayplandetail = new ArrayList<Map>();    	
    	Map dataImprove = new HashMap();
    	
        
        // latest is a day count for the repayment window; it may be forced to "-1" below when
        // actionfrom is present.
        String latest = ThreadContextHolder.getHttpRequest().getParameter("latest");
        String type = ThreadContextHolder.getHttpRequest().getParameter("type");
        String proid = ThreadContextHolder.getHttpRequest().getParameter("proid");
        String username = UserServiceFactory.getUserService().getUserSession("username");
        String op  = ThreadContextHolder.getHttpRequest().getParameter("op");
        // The session keys are read exactly as written; customerno gates the customer-figure block
        // and is passed to most per-customer queries below.
        String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
        String custid =  UserServiceFactory.getUserService().getUserSession("custid");
        
        //用户所属营业部
        final String branchcode = UserServiceFactory.getUserService().getUserSession("branchcode");
        final String branchname = UserServiceFactory.getUserService().getUserSession("branchname");
        // Branch data is exposed only for a customer number other than "-1" with a non-blank
        // branch code; otherwise both keys are set to "-1", so the page always finds them.
        if(null!= customerno&& !customerno.trim().equals("-1")&&null!= branchcode&&branchcode.trim().length()>0){
        	putData("branchcode",branchcode);
        	putData("branchname",branchname);
        }else{
        	putData("branchcode","-1");
            putData("branchname","-1");
        }
        
    	// The safe-status lookup is keyed by custid, not customerno; only the first returned row
    	// is published, as safeStatus.
    	IResult safeResult = bexOneParamBean.doSimpleBex(QueryBean.bex_web_qry_safe_status, "custid", custid);
		if(null != safeResult && safeResult.isSuccessful() && safeResult!=null && safeResult.getResult()!=null && safeResult.getResult(0).size()>0){
			List safeRows = safeResult.getResult(0);
			if(safeRows.size()>0){
				Map safeStatus = (Map) safeRows.get(0);
				putData("safeStatus",safeStatus); //用户绑定信息
			}
		}
		
		// Customer info from SafeEtcBean is merged into the page data on every request, before any
		// type check.
		SafeEtcBean seb = new SafeEtcBean();
		this.putData(seb.prepareCustInfo());
        // The safe and bondlist types get their extra data here, ahead of the date handling;
        // bondlist gets its focus list again further down.
        if("safe".equals(type))
        {
        	this.preDealSafeVerify();
            this.putData("custid", custid);
        }
        else if("bondlist".equals(type)){
        	prepareBonds();
        }
        // startdate defaults to the first element of DateUtil.getLastMonth(); the model receives
        // it as given, and the query copy is stripped of dashes, so yyyy-MM-dd becomes yyyyMMdd.
        String startdate = "" ;
        startdate = (ThreadContextHolder.getHttpRequest().getParameter("startdate") == null)
                ? DateUtil.getLastMonth()[0]
                : ThreadContextHolder.getHttpRequest().getParameter("startdate");
        this.putData("startdate", startdate);
        // The dash-free form is what the capital, stock and bond history queries receive; only the
        // dashed form is published.
        startdate = startdate.replaceAll("-", "");
        String enddate = "" ;
        // enddate defaults to today formatted as yyyy-MM-dd, then gets the same dash stripping for
        // the queries.
        enddate = (ThreadContextHolder.getHttpRequest().getParameter("enddate") == null)
                ? DateUtil.toString(new Date(), "yyyy-MM-dd")
                : ThreadContextHolder.getHttpRequest().getParameter("enddate");
        this.putData("enddate", enddate);
        enddate = enddate.replaceAll("-", "");

        //行业字典项
        List<Map> industryDict = projectDictService.getAllIndustryType();
        List<Map> provinceDict = projectDictService.getProvince();//获取数据字典接口
        this.putData("provinceDict", provinceDict);
        this.putData("industryDict",industryDict);

        //获取用户信用认证记录
        Map credit = creditAction.getUserCreditRecord();
        this.putData("creditList",credit.get("creditList"));

        HashMap param = new HashMap();
        // Sets the shared page field; an empty or missing page parameter becomes "1", and every
        // paged query in this request uses this value.
        page = getParameter("page"); 
        if (StringUtil.isEmpty(page)) {
            page = "1";
        }
        param.put("pageNumber", page);
        param.put("pageSize", pageSize);

        //还款查询日期区间，未选择时默认当天
        String startdate1 = ThreadContextHolder.getHttpRequest().getParameter("startdate1");
        String actionfrom = ThreadContextHolder.getHttpRequest().getParameter("actionfrom");
        String enddate1 = ThreadContextHolder.getHttpRequest().getParameter("enddate1");
        
        // actionfrom equal to the literal "actionfrom" forces latest to "-1", which disables the
        // latest-days override below so the explicit startdate1 and enddate1 are used.
        if (!StringUtil.isEmpty(actionfrom) && "actionfrom".equals(actionfrom))
        {
        	latest="-1";
        }
        if (StringUtil.isEmpty(startdate1))
        {
        	startdate1=KifpUtil.getDay();
        }
        if (StringUtil.isEmpty(enddate1))
        {
        	enddate1=KifpUtil.getDay();
        }
        if (!StringUtil.isEmpty(startdate1))
        {
        	startdate1=startdate1.replaceAll("-", "");
        }
        if (!StringUtil.isEmpty(enddate1))
        {
        	enddate1=enddate1.replaceAll("-", "");
        }
        // Any latest other than "-1" replaces the window with today through today plus latest-1
        // days; latest=7 gives getDay() and getDayAfterNDay(6). A value that does not parse leaves
        // latest_d at 1, so the end becomes getDayAfterNDay(0).
        if (!StringUtil.isEmpty(latest) && !"-1".equals(latest))
        {
        	Integer latest_d=1;
        	
				try {
					
					latest_d= Integer.parseInt(latest);
				} catch (Exception ee) {
					
					ee.printStackTrace();
				}
        	startdate1 = KifpUtil.getDay();
        	enddate1 = KifpUtil.getDayAfterNDay(latest_d-1);
        }
        
        // latest is published after the override, so the page sees "-1" whenever actionfrom was
        // set.
        this.putData("latest",latest);
        this.putData("startdate1",startdate1);
        this.putData("enddate1",enddate1);
        
        
        // The customer block runs only with a non-empty customer number; the three history lists
        // share startdate, enddate and the page field, and each helper also publishes its own page
        // totals.
        if(!StringUtil.isEmpty(customerno) )
        {
        	bondInfo = doBexById("f_get_bond", customerno);
            capitalInfo    = getCapitalInfo(customerno , startdate , enddate , this.page , String.valueOf(pageSize));
            stocktrdInfo    = getStocktrdInfo(customerno , startdate , enddate , this.page , String.valueOf(pageSize));
            bondtrdInfo    = getBondtrdInfo(customerno , startdate , enddate , this.page , String.valueOf(pageSize));
            //获取还款计划
            repayplan = getRepayplan(customerno, startdate1, enddate1 , this.page, String.valueOf(pageSize));           
            //获取还款提醒
            repayplandetail = getRepayplandetail(customerno, startdate1, enddate1 ,proid, this.page, String.valueOf(pageSize));
            accountInfo = doBexById("f_get_accountinfo", customerno);
            // Every figure defaults to "0" when there is no account row.
            String ky = "0"; String zzc = "0"; String yssy = "0";
            String yslx = "0"; String ktx = "0"; String tb = "0";
            // A first account row must carry all six keys, since each value is read with toString;
            // without any row every figure stays "0".
            if(accountInfo != null && accountInfo.size()>0){
                Map first = accountInfo.get(0);
                ky = first.get("ky").toString();
                zzc = first.get("zzc").toString();
                yssy = first.get("yssy").toString();
                yslx = first.get("yslx").toString();
                tb = first.get("tb").toString();
                ktx = first.get("ktx").toString();
            }
            putData("ky", ky);
            putData("zzc",zzc);
            putData("yssy",yssy);
            putData("yslx",yslx);
            putData("ktx",ktx);
    		putData("tb", tb);
    		
    		// stocktotal stays empty when there is no holding row and is then published as "0".
    		stockHold = doBexById("f_get_stockhold", customerno);
    		String stocktotal= "";	
    		if(stockHold != null && stockHold.size()>0){
    			Map first = stockHold.get(0);
    			stocktotal = first.get("stocktotal").toString();
    		}
    		putData("stocktotal", StringUtil.isEmpty(stocktotal)?"0":stocktotal);
    		
    		preInfo = preoder.getPreoder(customerno , "1");
    		projectlist =  myproject_project.getProject(customerno);
        }
        // type defaults to accountinfo only in the model; the type-specific branches below test
        // the raw parameter, so a missing type runs none of them.
        this.putData("type", (type == null) ? "accountinfo" : type);
        this.putData("op", (op == null) ? "" : op);
        this.putData("username",  username);
        
        // Unlike the customer block above, this query runs on every request with the session
        // customer number as it is.
        startHold = doBexById("f_get_starthold", customerno);
        List<Map> acountadvlist = new ArrayList<Map>();
		acountadvlist = myaccountinfoadv.accountadv();//贷款的是否原始业过逾期		
		this.putData("acountadvlist",acountadvlist);
		
		String cztotal= "0";
		String ycztotal= "0";
		
		// Both totals come from the first row via toString and fall back to "0" when empty; with
		// bondlist these keys were already put by prepareBonds and are put again here.
		if(startHold != null && startHold.size()>0){
			Map first = startHold.get(0);
			cztotal= first.get("cztotal").toString();
			ycztotal= first.get("ycztotal").toString();
		}
		
		putData("cztotal",StringUtil.isEmpty(cztotal)?"0":cztotal );
		putData("ycztotal",StringUtil.isEmpty(ycztotal)?"0":ycztotal);
        putData("bond", bondInfo);
        putData("capital", capitalInfo);
        putData("stocktrd", stocktrdInfo);
        putData("bondtrd", bondtrdInfo);
        putData("account", accountInfo);
        putData("start", startHold);
        putData("stock", stockHold);
        
        putData("preInfo",preInfo);
		putData("projectlist",projectlist);
		
    
		// displayMsg always publishes msglist, as an empty list when the notice query returns
		// nothing.
		displayMsg();
		/** 增加repayplan 和repayplandetail */
		putData("repayplan", repayplan);
        putData("repayplandetail", repayplandetail);
        // The base-info map is published as m; without a customer number it stays an empty map.
        if(!StringUtil.isEmpty(customerno) )
        {
        	dataImprove = getDataImprove(customerno);
        }
        putData("m", dataImprove);
        
        // Each key of the identity map becomes its own top-level page entry rather than being
        // nested under one name.
        if(type !=null && "friendlist".equals(type)){
        	Map typeMap =  myprojectapply.queryIdentity(customerno);
        	Set<String> keys = typeMap.keySet();
			for (String key : keys) {				
				putData(key,typeMap.get(key));
			}
        }
        if(type !=null && "friendapply".equals(type)){
        	Map transtype =  myprojectapply.queryTranspriority(customerno);
        	Set<String> keys = transtype.keySet();
			for (String key : keys) {				
				putData(key,transtype.get(key));
			}
        }
        // Focus lists are fetched only for their own type, passing the customer number under the
        // key custid.
        if(type !=null && "equitylist".equals(type)){ //潜在投资者（股权类）
        	getFocusProjects(customerno);
        }
        if(type !=null && "bondlist".equals(type)){ //债券关注
        	getFocusBorrows(customerno);
        }
        
        //管理私募项目
         if(!StringUtil.isEmpty(type) && "manageproject".equals(type) ){
        	List<Map> stocklist = new ArrayList<Map>();
    		List<Map> bondlist = new ArrayList<Map>();
    		/**股权关注BEGIN**/
    		HashMap stockparam = new HashMap();
    		stockparam.put("custid",customerno);
    		stocklist = iResultService.doListResult(stockbexname,stockparam);
    		/**股权关注END**/
    		
    		/**债券关注BEGIN**/
    		HashMap bondparam = new HashMap();
    		bondparam.put("customerno",customerno);
    		bondlist = iResultService.doListResult(bondbexname,bondparam);
    		/**债券关注END**/
    		
    		this.putData("stocklist",stocklist);
    		this.putData("bondlist",bondlist);
        }
    	//出借管理
    	//投资明细--相关购买项目
    	if(!StringUtil.isEmpty(type) && "investdetail".equals(type))
        {   
    		// productid from the request is sent as projectid and echoed back under the key
    		// prodcutid together with the page number and totals.
    		String investprojectid = ThreadContextHolder.getHttpRequest().getParameter("productid");
    		List<Map> investlist = new ArrayList<Map>();
    		HashMap investparam = new HashMap();
    		investparam.put("projectid",investprojectid);
    		investparam.put("custid",customerno);
    		investparam.put("pageNumber",page);
    		investparam.put("pageSize",pageSize);
    		investlist = iResultService.doListResult(rdsprojectbexname, investparam);
    		
    	    // Total pages is the ceiling of ROWSCOUNT over pageSize: 25 rows with size 10 give 3
    	    // pages, 20 rows give 2, and no rows give 0. ROWSCOUNT must be a String holding an
    	    // integer, since it is cast and parsed.
    	    int totalCount = 0 ;
    	    int totalPage = 0;
            if (investlist != null && investlist.size() > 0)
            {              
                Map  map = investlist.get(0);
                if(map.get("ROWSCOUNT") != null)
                {
                    totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));                        
                }
            }
            if (totalCount % Integer.valueOf(pageSize) == 0)
            {
                totalPage = totalCount / Integer.valueOf(pageSize);
            }
            else
            {
                totalPage = totalCount / Integer.valueOf(pageSize) + 1;    
            }
    		this.putData("investlist",investlist);
    		this.putData("prodcutid", investprojectid);
    		this.putData("investpage", page);
    		this.putData("totalCount_invest", totalCount);
    		this.putData("totalPage_invest", totalPage);
    		
        	
        }
    	//项目进展
    	if(!StringUtil.isEmpty(type) && "trendlist".equals(type))
        {
        	String investprojectid = ThreadContextHolder.getHttpRequest().getParameter("productid");
    		String producttype = ThreadContextHolder.getHttpRequest().getParameter("producttype");
    		Map productmap = new HashMap();
    		HashMap productparam = new HashMap();
    		productparam.put("project_id",investprojectid);
    		productparam.put("custid",customerno);
    		// Only the project and bond producttypes are served; any other value returns from
    		// display at once, so the bank list, certificate types, investor type and promoter
    		// sections below are skipped for that request.
    		if("project".equals(producttype)){
    			productmap = iResultService.doMapResult(stockbexname, productparam);
    		}else if("bond".equals(producttype)){
    			productmap = iResultService.doMapResult(bonddetailbexname, productparam);
    		}else{return;}
    		List<Map> trendlist = new ArrayList<Map>();
    		HashMap trendparam = new HashMap();
    		trendparam.put("projectid",investprojectid);
    		trendparam.put("custid",customerno);
    		trendparam.put("pageNumber",page);
    		trendparam.put("pageSize",pageSize);
    		trendlist = iResultService.doListResult(trendbexname, trendparam);
    		
    	    // Same ceiling division as in investdetail, here over the trend rows, published with
    	    // the _trend suffix.
    	    int totalCount = 0 ;
    	    int totalPage = 0;
            if (trendlist != null && trendlist.size() > 0)
            {              
                Map  map = trendlist.get(0);
                if(map.get("ROWSCOUNT") != null)
                {
                    totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));                        
                }
            }
            if (totalCount % Integer.valueOf(pageSize) == 0)
            {
                totalPage = totalCount / Integer.valueOf(pageSize);
            }
            else
            {
                totalPage = totalCount / Integer.valueOf(pageSize) + 1;    
            }
    		this.putData("productmap",productmap);
        	this.putData("trendlist",trendlist);
        	this.putData("prodcutid", investprojectid);
        	this.putData("producttype", producttype);
        	this.putData("trendpage", page);
    		this.putData("totalCount_trend", totalCount);
    		this.putData("totalPage_trend", totalPage);
        }
    	
    	//银行列表以及证件类型
	 	List bankList = getBankList();
	 	putData("banklist", bankList);
	 	
	 	// The certificate list is the first result set of the dictionary query for item 030024,
	 	// published as is.
	 	List certTypeList = getCertificatetype("030024");
	 	putData("certTypeList", certTypeList);
	 	
        //增加子账户判断类型
         String invsertortype=UserServiceFactory.getUserService().getUserSession("invsertortype");
         this.putData("invsertortype",invsertortype );
         
         
         // The invite link is built from the current request URL by replacing /myproject.html with
         // /register.html?u= and appending the username, Base64-encoded from UTF-8 and then
         // URL-encoded; line breaks the encoder may emit become spaces and are trimmed first. If
         // the URL lacks that path, the username is appended to it unchanged.
         if(!StringUtil.isEmpty(type) && "mypromoter".equals(type)){
        	 RegisterAction regist=new RegisterAction();
        	 String invitorid = regist.getInvitoridByName(username);
        	 // The link is produced only when the username maps to a non-empty invitor id; any
        	 // encoding failure is printed and leaves invitorurl unset.
        	 if(!StringUtil.isEmpty(invitorid)){
        		 try {
        			String invitorname = Base64.encodeBase64String(username.getBytes("UTF-8")).replace('\r', ' ').replace('\n',' ').trim();
        			String url = ThreadContextHolder.getHttpRequest().getRequestURL().toString();
        			String  urlInvitorname = URLEncoder.encode(invitorname) ;
        			
        			url =url.replaceAll("/myproject.html", "/register.html?u=");
        			
					String invitorurl = url+ urlInvitorname;
					this.putData("invitorurl", invitorurl);
				} catch (Exception e) {
									e.printStackTrace();
				}
        	 }
     			        
         }
        
         if(!StringUtil.isEmpty(type) && "promoternote".equals(type)){
        	RegisterAction regist=new RegisterAction();
        	// An invitorid request parameter takes precedence over the one looked up by username;
        	// the invitor list itself is queried by the session custid, not by this id.
        	String invitorid =ThreadContextHolder.getHttpRequest().getParameter("invitorid");
        	if(StringUtil.isEmpty(invitorid)){
        		invitorid = regist.getInvitoridByName(username);
        	}
        	if(!StringUtil.isEmpty(invitorid)){
        		List invitorlist = getPromoternote(custid);
            	putData("invitorlist",invitorlist);
            	putData("invitorid",invitorid);
        	}
        	
         }
    }
    
    /**
     * Builds request strings of comma-separated key=value pairs for CommonAction: the app list
     * first, then, only when apps exist, the API dividing list and the flow summary. Optional
     * filters come from request parameters, and a value of "-1" means no filter for clientIds,
     * ApiDividing and Api.
     */
    private void flowListGeneralOperation(String customerno)
    {
    	CommonAction commonAction = CommonAction.getInstance();
    	String userInputparams = "bindcustid="+customerno;
    	String apiNameAndVersion = "kingdom.kifp.get_general_flow_list,v1.0";
    	//page and size
        String apiName = ThreadContextHolder.getHttpRequest().getParameter("apinames");
        String apiChineseServer = ThreadContextHolder.getHttpRequest().getParameter("api_chineseserver");
        String api_clientip = ThreadContextHolder.getHttpRequest().getParameter("api_clientip");
        String appKeyParam = ThreadContextHolder.getHttpRequest().getParameter("clientIds");
        String apiDividing = ThreadContextHolder.getHttpRequest().getParameter("ApiDividing");
        String api = ThreadContextHolder.getHttpRequest().getParameter("Api");
        if(apiName!=null)
        {
        	userInputparams+=",apiName="+apiName;
        }
        if (apiChineseServer!=null)
        {
        	userInputparams+=",apiChineseName="+apiChineseServer;
        }
        if(api_clientip!=null)
        {
        	userInputparams+=",clientIp="+api_clientip;
        }
        if(appKeyParam!=null&&!"-1".equalsIgnoreCase(appKeyParam))
        {
        	userInputparams+=",appKeyParam="+appKeyParam;
        	putData("clientIds", appKeyParam);
        }
        if(apiDividing!=null&&!"-1".equalsIgnoreCase(apiDividing))
        {
        	userInputparams+=",apiType="+apiDividing;
        	putData("apiDividing", apiDividing);
        }
        // Api is split on commas and its second part on dots, and the third dotted segment becomes
        // appName; "x,a.b.c" gives appName c. Fewer parts throw ArrayIndexOutOfBoundsException.
        if(api!=null&&!"-1".equalsIgnoreCase(api))
        {
        	String[] apiParts = api.split(",");
        	String apiFullName = apiParts[1];
        	String[] apiNameParts = apiFullName.split("\\.");
        	String appName = apiNameParts[2];
        	userInputparams+=",appName="+appName;
        	putData("api", api);
        }
        // The page number comes from parameter n with "1" as default, and the page size is fixed
        // at 10 here, independent of the widget's page field.
        String pageNumber = ThreadContextHolder.getHttpRequest().getParameter("n");
        String pageSize = "10";
        String rowsCount = "";
        if(pageNumber==null)
        {
        	pageNumber="1";
        }
        
        //gain apps
        String appsApiNameAndVersion = "kingdom.kifp.get_app_appkey,v1.0";
    	String appsInputParams = "bindcustid="+customerno;
        // Each reply is read from its kdjson object: flag "1" with a positive len marks data, and
        // items holds the rows.
        JSONObject appsObj = commonAction.commonCopeMethodForJava(appsInputParams, appsApiNameAndVersion);
        JSONObject appsJson = appsObj.getJSONObject("kdjson");
        String appsFlag = appsJson.getString("flag");
        int appsLen = appsJson.getIntValue("len");
        // Without apps nothing else is queried and only zero totals are published.
        if("1".equalsIgnoreCase(appsFlag)&&appsLen>0)
        {
            List<Map<String,String>> list = new ArrayList<Map<String,String>>();
            JSONArray items = appsJson.getJSONArray("items");
            for(int i = 0;i<items.size();i++){
            	JSONObject item = items.getJSONObject(i);
            	Map<String,String> map = new HashMap<String,String>();
            	map.put("clientId", item.getString("client_id"));
            	map.put("clientName", item.getString("client_name"));
            	list.add(map);
            }
            this.putData("appList", list);
        	//add division code
            String dividingsApiNameAndVersion = "kingdom.kifp.get_api_dividings,v1.0";
            String dividingsInputParams = "bindcustid="+customerno;
            JSONObject dividingsObj = commonAction.commonCopeMethodForJava(dividingsInputParams, dividingsApiNameAndVersion);
            JSONObject dividingsJson = dividingsObj.getJSONObject("kdjson");
            String dividingsFlag = dividingsJson.getString("flag");
            int dividingsLen = dividingsJson.getIntValue("len");
            if("1".equalsIgnoreCase(dividingsFlag)&&dividingsLen>0)
            {
            	List<Map<String,String>> dividingList = new ArrayList<Map<String,String>>();
                JSONArray dividingItems = dividingsJson.getJSONArray("items");
                for(int i = 0;i<dividingItems.size();i++){
                	JSONObject item = dividingItems.getJSONObject(i);
                	Map<String,String> map = new HashMap<String,String>();
                	map.put("dict_name", item.getString("dict_name"));
                	map.put("dict_id", item.getString("dict_id"));
                	dividingList.add(map);
                }
                this.putData("listApidividing", dividingList);
            }
            
            //flow list
        	userInputparams+=",pageNumber="+pageNumber+",pageSize="+pageSize;
            JSONObject flowObj = commonAction.commonCopeMethodForJava(userInputparams, apiNameAndVersion);
            JSONObject flowJson = flowObj.getJSONObject("kdjson");
            String flag = flowJson.getString("flag");
            int len = flowJson.getIntValue("len");
            if("1".equalsIgnoreCase(flag)&&len>0){
                List<Map<String,String>> flowList = new ArrayList<Map<String,String>>();
                JSONArray flowItems = flowJson.getJSONArray("items");
                for(int i = 0;i<flowItems.size();i++){
                	JSONObject item = flowItems.getJSONObject(i);
                	Map<String,String> map = new HashMap<String,String>();
                	map.put("apiChineseName", item.getString("apichinesename"));
                	map.put("countSucess", item.getString("countsucess"));
                	map.put("countFails", item.getString("countfails"));
                	map.put("apiName", item.getString("apiname"));
                	try {
                		int countSuccess = Integer.parseInt(item.getString("countsucess"));
                		int countFails = Integer.parseInt(item.getString("countfails"));
                		int totalCount = countSuccess+countFails;
                		// Percentages are rounded to two places, half up.
                		// For example, 3 successes and 1 failure give "75.0%" and "25.0%". With a
                		// zero total the float is NaN, BigDecimal throws, and the catch leaves
                		// this row without success/fails keys.
                		BigDecimal  successPercent   =   new   BigDecimal((float)countSuccess/totalCount*100);
                		successPercent   =   successPercent.setScale(2,BigDecimal.ROUND_HALF_UP);
                		String success = successPercent.floatValue()+"%";
                		BigDecimal  failsPercent   =   new   BigDecimal((float)countFails/totalCount*100);
                		failsPercent   =   failsPercent.setScale(2,BigDecimal.ROUND_HALF_UP);
                		String fails = failsPercent.floatValue()+"%";
                		map.put("success", success+"");
                		map.put("fails", fails+"");
					} catch (Exception e) {
						//do nothing;
					}
                	// rowscount is read from every row, so the value of the last row becomes the
                	// published total.
                	rowsCount = item.getString("rowscount");
                	flowList.add(map);
                }
                this.putData("flowGeneralList", flowList);
                this.putData("flow_list_general", "type");
                this.putData("page", pageNumber);
                this.putData("totalCount", rowsCount);
                try {
                    // Ceiling division of rowscount by the page size of 10: 23 gives 3, 20 gives
                    // 2. An empty or non-numeric rowscount falls back to "0".
                    this.putData("totalPage", Integer.valueOf(Integer.parseInt(rowsCount)%Integer.parseInt(pageSize)==0?Integer.parseInt(rowsCount)/Integer.parseInt(pageSize):Integer.parseInt(rowsCount)/Integer.parseInt(pageSize)+1));
                } catch (Exception e) {
                	this.putData("totalPage", "0");
                }
            }
        }else{
            this.putData("totalCount", "0");
        	this.putData("page", "0");
        	this.putData("totalCount", "0");
        }
    	
    }
    
	/**
	 * Same request format as the general flow list, but for single flow records; the dividing list
	 * is fetched after the flow list, and still only when apps exist.
	 */
	private void flowListOperation(String customerno) {
		System.out.println("custid");
		CommonAction commonAction = CommonAction.getInstance();
		String userInputparams = "bindcustid=" + customerno;
		String apiNameAndVersion = "kingdom.kifp.get_service_flowrecord,v1.0";
		// page and size
		String apiName = ThreadContextHolder.getHttpRequest().getParameter(
				"apinames");
		String appKeyParam = ThreadContextHolder.getHttpRequest().getParameter(
				"clientIds");
		String apiDividing = ThreadContextHolder.getHttpRequest().getParameter(
				"apiDividing");
		// Here apinames is sent as appName, whereas the general version sends it as apiName.
		if (apiName != null) {
			userInputparams += ",appName=" + apiName;
		}
		if (appKeyParam != null && !"-1".equalsIgnoreCase(appKeyParam)) {
			userInputparams += ",appKeyParam=" + appKeyParam;
		}
		if (apiDividing != null && !"-1".equalsIgnoreCase(apiDividing)) {
			userInputparams += ",apiType=" + apiDividing;
		}
		String pageNumber = ThreadContextHolder.getHttpRequest().getParameter(
				"n");
		String pageSize = "10";
		String rowsCount = "";
		if (pageNumber == null) {
			pageNumber = "1";
		}

		// gain apps
		String appsApiNameAndVersion = "kingdom.kifp.get_app_appkey,v1.0";
		String appsInputParams = "bindcustid=" + customerno;
		JSONObject appsObj = commonAction.commonCopeMethodForJava(appsInputParams,
				appsApiNameAndVersion);
		JSONObject appsJson = appsObj.getJSONObject("kdjson");
		String appsFlag = appsJson.getString("flag");
		int appsLen = appsJson.getIntValue("len");
		if ("1".equalsIgnoreCase(appsFlag) && appsLen > 0) {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			JSONArray items = appsJson.getJSONArray("items");
			for (int i = 0; i < items.size(); i++) {
				JSONObject item = items.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("clientId", item.getString("client_id"));
				map.put("clientName", item.getString("client_name"));
				list.add(map);
			}
			this.putData("appList", list);
			// flow list
			userInputparams += ",pageNumber=" + pageNumber + ",pageSize="
					+ pageSize;
			JSONObject flowObj = commonAction.commonCopeMethodForJava(userInputparams,
					apiNameAndVersion);
			JSONObject flowJson = flowObj.getJSONObject("kdjson");
			String flag = flowJson.getString("flag");
			int len = flowJson.getIntValue("len");
			if ("1".equalsIgnoreCase(flag) && len > 0) {
				List<Map<String, String>> flowList = new ArrayList<Map<String, String>>();
				JSONArray flowItems = flowJson.getJSONArray("items");
				for (int i = 0; i < flowItems.size(); i++) {
					JSONObject item = flowItems.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", item.getString("id"));
					// Each record's flag becomes the success label when it equals "1", ignoring
					// case, and the failure label otherwise.
					map.put("flag", "1".equalsIgnoreCase(item.getString("flag")) ? "成功"
							: "失败");
					map.put("apiChineseName", item.getString("apichinesename"));
					map.put("ip", item.getString("ip"));
					map.put("time", item.getString("time"));
					map.put("apiName", item.getString("apiname"));
					rowsCount = item.getString("rowscount");
					flowList.add(map);
				}
				this.putData("flowList", flowList);
				this.putData("flowlist", "type");
				this.putData("page", pageNumber);
				this.putData("totalCount", rowsCount);
				// Ceiling division of the last row's rowscount by 10, with "0" when it does not
				// parse.
				try {
					this.putData(
							"totalPage",
							Integer.valueOf(Integer.parseInt(rowsCount)
									% Integer.parseInt(pageSize) == 0 ? Integer
									.parseInt(rowsCount)
									/ Integer.parseInt(pageSize) : Integer
									.parseInt(rowsCount)
									/ Integer.parseInt(pageSize) + 1));
				} catch (Exception e) {
					this.putData("totalPage", "0");
				}
			}
			String dividingsApiNameAndVersion = "kingdom.kifp.get_api_dividings,v1.0";
			String dividingsInputParams = "bindcustid=" + customerno;
			JSONObject dividingsObj = commonAction.commonCopeMethodForJava(dividingsInputParams,
					dividingsApiNameAndVersion);
			JSONObject dividingsJson = dividingsObj.getJSONObject("kdjson");
			String dividingsFlag = dividingsJson.getString("flag");
			int dividingsLen = dividingsJson.getIntValue("len");
			if ("1".equalsIgnoreCase(dividingsFlag) && dividingsLen > 0) {
				List<Map<String, String>> dividingList = new ArrayList<Map<String, String>>();
				JSONArray dividingItems = dividingsJson.getJSONArray("items");
				for (int i = 0; i < dividingItems.size(); i++) {
					JSONObject item = dividingItems.getJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("dict_name", item.getString("dict_name"));
					map.put("dict_id", item.getString("dict_id"));
					dividingList.add(map);
				}
				this.putData("listApidividing", dividingList);
			}
		} else {
			this.putData("totalCount", "0");
			this.putData("page", "0");
			this.putData("totalCount", "0");
		}
	}

    /**
     * 获取数据完善信息
     */
    private Map getDataImprove(String customerno) {
    	// Returns the first base-info row for the customer, or an empty map when there is none, so
    	// display can always publish it as m.
    	Map retResult = new HashMap();
    	String bexId = "f_select_custbaseinfo";
    	HashMap<String, Object> param = new HashMap<String, Object>();
    	param.put("customerno", customerno);
    	IResult result = KesbBexTool.doBex(bexId, param);
    	List<Map<String,Object>> list = (List<Map<String,Object>>) result.getResult();
    	if(list != null && list.size() > 0) {
    		retResult =  list.get(0);
    	}
    	return retResult;
    }
    
    /**
     * Runs the single-argument query id with the customer number and converts the result to a list
     * through QueryBean; the per-customer summaries in display and prepareBonds go through here.
     */
    public List doBexById(String id, String customerno){
    	IResult result = bexOneParamBean.doSimpleBex(id, customerno);
    	return bexOneParamBean.convertIResult(result);
    }

    //获取债券交易记录
    public List<Map> getBondtrdInfo(String customerno , String startdate , String enddate , String pageNumber , String pageSize) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        String bexId = "f_get_bond_trdinfo";
        param.put("customerno", customerno);
        param.put("startdate", startdate);
        param.put("enddate", enddate);
        param.put("pageNumber", pageNumber);
        param.put("pageSize", pageSize);
        IResult result = KesbBexTool.doBex(bexId, param);
        List<Map> list = (List<Map>) result.getResult();
        
        Integer totalCount= 0;
        // A null or empty result leaves the total at 0, which gives 0 pages.
        if(list != null && list.size()>0)
        {
            Map map = list.get(0);
            if(map.get("row_count")!=null)
            {
                totalCount = Integer.valueOf((String)map.get("row_count"));
            }
        }
        Integer totalPage = 0;
        if(totalCount%Integer.valueOf(pageSize) == 0)
        {
            totalPage = totalCount/Integer.valueOf(pageSize);
        }
        else
        {
            totalPage = totalCount/Integer.valueOf(pageSize) + 1;
        }
        this.putData("page_bond", this.page);
        this.putData("totalCount_bond", totalCount);
        this.putData("totalPage_bond",totalPage);
        
        return list;
    }
    

    //获取资金流水
    public List<Map> getCapitalInfo(String customerno , String startdate , String enddate , String pageNumber , String pageSize) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        String bexId = "f_get_capitalinfo";
        param.put("customerno", customerno);
        param.put("startdate", startdate);
        param.put("enddate", enddate);
        param.put("pageNumber", pageNumber);
        param.put("pageSize", pageSize);
        IResult result = KesbBexTool.doBex(bexId, param);
        List<Map> list = (List<Map>) result.getResult();
        
        Integer totalCount= 0;
        if(list != null && list.size()>0)
        {
            Map map = list.get(0);
            if(map.get("ROWSCOUNT")!=null)
            {
                totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
            }
        }
        Integer totalPage = 0;
        if(totalCount%Integer.valueOf(pageSize) == 0)
        {
            totalPage = totalCount/Integer.valueOf(pageSize);
        }
        else
        {
            totalPage = totalCount/Integer.valueOf(pageSize) + 1;
        }
        
        this.putData("page_capital", this.page);
        this.putData("totalCount_capital", totalCount);
        this.putData("totalPage_capital",totalPage);
        
        return list;
    }
    
    //委托记录
    public List<Map> getStocktrdInfo(String customerno , String startdate , String enddate , String pageNumber , String pageSize) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        String bexId = "f_get_stock_trdinfo";
        param.put("customerno", customerno);
        param.put("startdate", startdate);
        param.put("enddate", enddate);
        param.put("pageNumber", pageNumber);
        param.put("pageSize", pageSize);
        IResult result = KesbBexTool.doBex(bexId, param);
        List<Map> list = (List<Map>) result.getResult();
        
        Integer totalCount= 0;
        if(list != null && list.size()>0)
        {
            Map map = list.get(0);
            if(map.get("ROWSCOUNT")!=null)
            {
                totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
            }
        }
        Integer totalPage = 0;
        if(totalCount%Integer.valueOf(pageSize) == 0)
        {
            totalPage = totalCount/Integer.valueOf(pageSize);
        }
        else
        {
            totalPage = totalCount/Integer.valueOf(pageSize) + 1;
        }
        this.putData("page_stock", this.page);
        this.putData("totalCount_stock", totalCount);
        this.putData("totalPage_stock",totalPage);
        
        return list;
    }
    /**
     * 根据customerno 查询还款计划
     * 
     * */
	public List<Map> getRepayplan(String customerno, String startdate,
			String enddate, String pageNumber, String pageSize) {
		HashMap param = new HashMap();
		String bexId = "f_get_rds_bal_repayplan_info";
		param.put("customerno", customerno);
		param.put("startdate", startdate);
		param.put("enddate", enddate);
		param.put("pageNumber", pageNumber);
		param.put("pageSize", pageSize);
		IResult result = KesbBexTool.doBex(bexId, param);
		List<Map> list = (List<Map>) result.getResult();
        
        Integer totalCount= 0;
        if(list != null && list.size()>0)
        {
            Map map = list.get(0);
            if(map.get("ROWSCOUNT")!=null)
            {
                totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
            }
        }
        Integer totalPage = 0;
        if(totalCount%Integer.valueOf(pageSize) == 0)
        {
            totalPage = totalCount/Integer.valueOf(pageSize);
        }
        else
        {
            totalPage = totalCount/Integer.valueOf(pageSize) + 1;
        }
		this.putData("page_repayplan", this.page);
		this.putData("totalCount_repayplan", totalCount);
		this.putData("totalPage_repayplan", totalPage);
		return list;
	}

	/**
	 * 
	 * 根据customerno 还款提醒
	 * 
	 * */
	public List<Map> getRepayplandetail(String customerno, String startdate,
			String enddate, String proid, String pageNumber, String pageSize) {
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
        
        Integer totalCount= 0;
        if(list != null && list.size()>0)
        {
            Map map = list.get(0);
            if(map.get("ROWSCOUNT")!=null)
            {
                totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
            }
        }
        // The requested proid is echoed back, so that the pager keeps it.
        this.putData("proid", proid);
        Integer totalPage = 0;
        if(totalCount%Integer.valueOf(pageSize) == 0)
        {
            totalPage = totalCount/Integer.valueOf(pageSize);
        }
        else
        {
            totalPage = totalCount/Integer.valueOf(pageSize) + 1;
        }
		this.putData("page_repayplan_detail", this.page);
		this.putData("totalCount_repayplan_detail", totalCount);
		this.putData("totalPage_repayplan_detail", totalPage);
		return list;
	}

    /**
     * 设置CreditAction
     * @param creditAction
     */
    public void setCreditAction(CreditAction creditAction){
        this.creditAction = creditAction;
    }
    /**
     * 设置 ProjectDictAction（注入的对象不保存）
     * @param projectDictAction
     */
    public void setProjectDictAction(ProjectDictAction projectDictAction){
    }
    
    /**
     * Queries notices by the session custid rather than the customer number.
     */
    public void displayMsg(){
    	
    	HashMap params = new HashMap();
    	List<Map> msglist = new ArrayList<Map>();
    	String custid= UserServiceFactory.getUserService().getUserSession("custid");
    	params.put("custid", custid);
    	String bexid = "f_get_notice_msg_by_custid";
    	IResult result = KesbBexTool.doBex(bexid, params);
    	msglist = (List<Map>) result.getResult();
    	if(msglist!=null&&msglist.size()>0){
			    putData("msglist", msglist);
    	}
    	else{
			    putData("msglist", new ArrayList());
    	}
    	
    }
    
    /**
	 * 查询网点配置并加载安全设置数据
	 */
	public void preDealSafeVerify() {
		SafeEtcBean seb = new SafeEtcBean();	
		QueryBean qb = new QueryBean();
		IResult result = qb.doSimpleBex(QueryBean.bex_qry_kifp_yywd_select, "0000");
		if(qb.isSuccessful(result))
		{
			List ls = qb.convertIResult(result);
			if(null != ls &&ls.size()>0)
				{
					putData("yywd",ls);
				}
		}
		seb.safeData();
		putData(seb.safeData());
	}
	
	/**
	 * Reads the customer number from the session itself, so it does not depend on display's local
	 * values; it publishes the bond totals, the starting holdings and the bond holding list, the
	 * latter marked by preDealBonds.
	 */
	public void prepareBonds(){
		List<Map> startBold = new ArrayList<Map>();//委托金额(债券类)
    	List<Map> bondhold = new ArrayList<Map>();//委托金额(债券类)
    	List<Map> startHold = new ArrayList<Map>();
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		startBold = doBexById("f_get_startbond", customerno);
		String mjtotal= "0";
		String ymjtotal= "0";
		if(startBold != null && startBold.size()>0){//债券
    		Map first = startBold.get(0);
    		// These values are cast to String, so a non-string value throws ClassCastException; a
    		// missing key leaves null, which is published as "0".
    		mjtotal =(String) first.get("mjtotal");
    		ymjtotal = (String)first.get("ymjtotal");
    	}
		putData("mjtotal",StringUtil.isEmpty(mjtotal)?"0":mjtotal );
		putData("ymjtotal",StringUtil.isEmpty(ymjtotal)?"0":ymjtotal);
		startHold = doBexById("f_get_starthold", customerno);
		String cztotal= "0";
		String ycztotal= "0";
		if(startHold != null && startHold.size()>0){//理财账户
			Map first = startHold.get(0);
			cztotal= first.get("cztotal").toString();
			ycztotal= first.get("ycztotal").toString();
		}
		
		putData("cztotal",StringUtil.isEmpty(cztotal)?"0":cztotal );
		putData("ycztotal",StringUtil.isEmpty(ycztotal)?"0":ycztotal);
		
		// Bond holdings are queried only for a customer number other than "-1"; otherwise the list
		// stays empty and bondtotal is "0".
		if((null!= customerno && !"-1".equalsIgnoreCase(customerno))){
			bondhold = doBexById("f_get_bondhold", customerno);//债券
        }
    	String bondtotal= "0";	
		if(bondhold != null && bondhold.size()>0){
			Map first = bondhold.get(0);
			bondtotal = first.get("bondtotal").toString();
		}
		putData("bondtotal",StringUtil.isEmpty(bondtotal)?"0":bondtotal);
		putData("startBond", startBold);
		this.preDealBonds(bondhold);
		putData("bondhold", bondhold);
		putData("start", startHold);
	}
	
	
	/**
	 * Marks every map with isTransfered "no", and "yes" when a non-blank onlyid returns at least
	 * one row from the bex_web_isdebt query. One query runs per row with an id, and the maps are
	 * changed in place before prepareBonds publishes the list.
	 */
	public void preDealBonds(List<Map> list){
		/**
		 * 检查bond是否转让
		 * 
		 * */
		 /*查看债权是否是转让债权*/
			for(Map mp:list){
				mp.put("isTransfered", "no");
				if(mp.containsKey("onlyid") && mp.get("onlyid")!=null){
					// onlyid is cast to String, so a non-string value throws ClassCastException.
					String id = (String)mp.get("onlyid");
					HashMap para = new HashMap();
					if(id.trim().length()>0){
						para.put("onlyid", id);
						IResult result = KesbBexTool.doBex(QueryBean.bex_web_isdebt, para);
						if(result!=null && result.isSuccessful() && result.getResult()!=null && result.getResult(0)!=null && result.getResult(0).size()>0){
							mp.put("isTransfered", "yes");
						}
					}
				}
			}
	}
	
	/**
	 * Publishes the raw result list as focusProjectList, even when it is null.
	 */
	private void getFocusProjects(String customerno){
		//获取当前用户关注的项目信息
		String bexId = "f_get_all_myfocus_project";
    	HashMap<String, Object> param = new HashMap<String, Object>();
    	param.put("custid", customerno);
    	IResult result = KesbBexTool.doBex(bexId, param);
    	List<Map> list = (List<Map>) result.getResult();
		putData("focusProjectList", list);
	}
	
	/**
	 * Same pattern as getFocusProjects, for the borrow focus list under focusBorrowList.
	 */
	private void getFocusBorrows(String customerno){
		//获取当前用户关注的借款信息
		String bexId = "f_get_all_myfocus_borrow";
    	HashMap<String, Object> param = new HashMap<String, Object>();
    	param.put("custid", customerno);
    	IResult result = KesbBexTool.doBex(bexId, param);
    	List<Map> list = (List<Map>) result.getResult();
		putData("focusBorrowList", list);
	}
	
	/**
	 * Queries bank configuration for business code 10000 with an empty bank code and returns its
	 * first result set.
	 */
	private List getBankList(){
		String bexid = "f_get_bank_config";
		HashMap queryMap = new HashMap();
		queryMap.put("bankcode", "");
		queryMap.put("businesscode", "10000");
		IResult rsBank = KesbBexTool.doBex(bexid, queryMap);
		return rsBank.getResult(0);
	}
	
	private List getCertificatetype(String dictitem){
		String bexid = "f_get_spm_dict";
		HashMap queryMap = new HashMap();
		queryMap.put("dictitem", dictitem);
		IResult rsDict = KesbBexTool.doBex(bexid, queryMap);
		return rsDict.getResult(0);
	}
	
	/**
	 * Pages the promoter records by the page field and pageSize, and publishes page_invitor, the
	 * totals and the filter name; invitorname defaults to empty. Any exception is printed, and the
	 * list gathered so far, possibly empty, is returned.
	 */
	private List getPromoternote(String custid){
		List invitorlist=new ArrayList();
		Integer totalCount = 0;
		String invitorname=ThreadContextHolder.getHttpRequest().getParameter("invitorname");
		if(invitorname==null||invitorname.equals("")){
			invitorname="";
			
		}
		try {
			HashMap reqInvitor=new HashMap();
			reqInvitor.put("invitorcustid", custid);
			reqInvitor.put("invitorname", invitorname);
			reqInvitor.put("pageNumber", page);
			reqInvitor.put("pageSize",String.valueOf(pageSize));
			IResult rs=KesbBexTool.doBex("f_get_my_promoternote", reqInvitor);
			// On an unsuccessful result invitorlist stays the empty list, so the totals become 0.
			if(rs.isSuccessful()){
				invitorlist=rs.getResult(0);
			}
			//组装返回的结果集
			if(invitorlist!=null && invitorlist.size()>0){
				Map map = (Map) invitorlist.get(0);
				if(map.get("ROWSCOUNT") != null){
					totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
				}
			}
			Integer totalPage = 0;
			if(totalCount % Integer.valueOf(pageSize) == 0) {
				totalPage = totalCount/Integer.valueOf(pageSize);
			}
			else{
				totalPage = totalCount/Integer.valueOf(pageSize) + 1;
			}
			this.putData("page_invitor", this.page);
			this.putData("totalCount_invitor", totalCount);
			this.putData("totalPage_invitor",totalPage);
			this.putData("invitorname", invitorname);
			
		} catch (Exception e) {
					e.printStackTrace();
		}
		return invitorlist;
	}
	
	/**
	 * 获取用户签约状态
	 * @return
	 */
	private boolean getSignStatus(String customerno){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("serverid", "1");
		params.put("exchangeid", "1" );
		params.put("customerno", customerno );
		params.put("otcpsvcbexid", "f_remote_kifp_get_investorinfo");
		IResult result = KesbBexTool.doCommonKifpSvcBex(params);
		if(!result.isSuccessful()){
			return false;
		}
		List inverstorInfoList = result.getResult(0);
		Map inverstorInfoMap = (Map) inverstorInfoList.get(0);
		String signstatus = (String)inverstorInfoMap.get("signstatus");
		if("0".equals(signstatus)){
			return false;
		}
		if("*".equals(signstatus)){ //已撤户
			return false;
		}
		if(StringUtil.isEmpty(signstatus)){
			return false;
		}
		return true;
	}
	
}
