/*
 * Gathers a logged-in customer's account data from many backend BEX calls and publishes each
 * result with putData so the widget can render it. display reads session values (custmerno,
 * custid, branchcode, branchname, username) and request parameters (type, op, startdate, enddate,
 * page and trade filters). When a customer number is present, it runs several paginated queries.
 * Each paging helper also publishes a total count and page count under its own key suffix. The
 * request parameter type adds sections for safe, bondlist, friendlist, friendapply and equitylist.
 * The helpers publish the shared field page, so display must set it before calling them.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.action.CreditAction;
import com.evmetix.kdmall.mall.controller.action.ProjectDictAction;
import com.evmetix.kdmall.mall.controller.widget.myproject.MyprojectApply;
import com.evmetix.kdmall.mall.controller.widget.myproject.Preoder;
import com.evmetix.kdmall.mall.controller.widget.myproject.Project;
import com.evmetix.kdmall.mall.controller.widget.myproject.SafeEtcBean;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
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
 * The config hook is empty, so all loading happens in display, which is called once per render and
 * writes every value through putData.
 */
public class MyProjectOtcpWidget extends AbstractWidget {
    @Autowired
    private Preoder preoder;
    @Autowired
    private Project myproject_project;
    /**
     * Built with new rather than injected; display uses it only for the industry and province
     * dictionaries.
     */
    private ProjectDictService projectDictService = new ProjectDictService();

    @Autowired
    private MyprojectApply myprojectapply;

    private final static String bex_details_user = "f_select_user_details_by_id";
    public final static String bex_info_user = "f_web_sel_user_info_by_id";
    /**
     * Sent as the kifpsvcbexid entry on every otcpsvc call here (account info, capital info, bonds
     * info). The excsvc calls pass their own literal route name instead.
     */
    private static String kifpsvcbexid = "f_kifpsvc_bex_for_otcpsvc_common_call";

    /**
     * Filled only by setCreditAction. display calls getUserCreditRecord on it unconditionally, so
     * it has to be set before display runs.
     */
    private CreditAction creditAction;

    /**
     * Written by display from the page request parameter, defaulting to "1". The paging helpers
     * publish this field as the current page, not their pageNumber argument.
     */
    private String page;
    /**
     * Shared QueryBean for single-argument calls through doSimpleBex. doBexById and the safety
     * status lookup both go through it.
     */
    private QueryBean bexOneParamBean = new QueryBean();

    @Override
    protected void config(Map<String, String> params) {

    }

    /**
     * JSXW客户信息，账户信息（资金信息、股东卡账户信息、委托信、成交信息、清算信息）
     */
    @Override
    protected void display(Map<String, String> params) {
        // Every section starts as an empty list (dataImprove as an empty map). When customerno is
        // empty the guarded queries are skipped and the template still receives these defaults.
        List<Map> bondInfo = new ArrayList<Map>();
        List<Map> capitalInfo = new ArrayList<Map>();
        List<Map> stocktrdInfo = new ArrayList<Map>();
        List<Map> bondtrdInfo = new ArrayList<Map>();
        List<Map> accountInfo = new ArrayList<Map>();
        List<Map> jsxw_capitalInfo = new ArrayList<Map>();//JSXW资金账户信息；
        List<Map> jsxw_bondsinfo = new ArrayList<Map>();//JSXW委托信息；
        List<Map> jsxw_querybondsinfo = new ArrayList<Map>();//JSXW成交信息；
        List<Map> preInfo = new ArrayList<Map>();//预订单状态
        List<Map> projectlist = new ArrayList<Map>();
        List<Map> startHold = new ArrayList<Map>();
        List<Map> stockHold = new ArrayList<Map>();
        Map dataImprove = new HashMap();

        String type = ThreadContextHolder.getHttpRequest().getParameter("type");
        String username = UserServiceFactory.getUserService().getUserSession("username");
        String op = ThreadContextHolder.getHttpRequest().getParameter("op");

        String customerno = UserServiceFactory.getUserService().getUserSession(
                "custmerno");

        String custid = UserServiceFactory.getUserService()
                .getUserSession("custid");

        String branchcode = UserServiceFactory.getUserService().getUserSession("branchcode");

        String branchname = UserServiceFactory.getUserService().getUserSession("branchname");
        // The branch is shown only when customerno is non-null and not "-1" after trimming, and
        // branchcode is non-blank. For example, customerno "-1" publishes "-1" for both branchcode
        // and branchname.
        if (null != customerno && !customerno.trim().equals("-1") && (null != branchcode && branchcode.trim().length() > 0)) {
            putData("branchcode", branchcode);
            putData("branchname", branchname);
        } else {
            putData("branchcode", "-1");
            putData("branchname", "-1");
        }

        //安全等级
        IResult safeResult = bexOneParamBean.doSimpleBex(QueryBean.bex_web_qry_safe_status,
                "custid", custid);
        // safeStatus is published only when the call succeeded and result set 0 has rows; just its
        // first row is kept.
        if (null != safeResult && safeResult.isSuccessful() && safeResult.getResult() != null && safeResult.getResult(0).size() > 0) {
            List safeRows = safeResult.getResult(0);
            if (safeRows.size() > 0) {
                Map safeStatus = (Map) safeRows.get(0);
                putData("safeStatus", safeStatus);
            }
        }
        SafeEtcBean seb = new SafeEtcBean();
        // The map returned by prepareCustInfo is merged into the widget data in one putData call.
        putData(seb.prepareCustInfo());

        // These two branches load extra data before the dates are read. A type of "bondlist" also
        // triggers getFocusBorrows further down.
        if ("safe".equals(type)) {
            preDealSafeVerify();
        } else if ("bondlist".equals(type)) {
            prepareBonds();
        }

        String startdate = "";
        // Only a missing parameter falls back to the first element of DateUtil.getLastMonth(); an
        // empty parameter stays empty. The yyyy-MM-dd form is published for the page, then the
        // dashes are removed so the queries receive yyyyMMdd.
        startdate = ThreadContextHolder.getHttpRequest().getParameter("startdate") == null ? DateUtil.getLastMonth()[0] : ThreadContextHolder.getHttpRequest().getParameter("startdate");
        putData("startdate", startdate);
        startdate = startdate.replaceAll("-", "");

        String enddate = "";
        // Defaults to today in yyyy-MM-dd and is stripped of dashes the same way as startdate.
        enddate = ThreadContextHolder.getHttpRequest().getParameter("enddate") == null ? DateUtil.toString(new Date(), "yyyy-MM-dd") : ThreadContextHolder.getHttpRequest().getParameter("enddate");
        putData("enddate", enddate);
        enddate = enddate.replaceAll("-", "");


        //行业字典
        List<Map> industryDict = projectDictService.getAllIndustryType();
        //省份字典
        List<Map> provinceDict = projectDictService.getProvince();

        putData("provinceDict", provinceDict);

        putData("industryDict", industryDict);

        //加载信用记录
        Map credit = creditAction.getUserCreditRecord();
        // Only the creditList entry of the credit record map reaches the page.
        putData("creditList", credit.get("creditList"));
        HashMap param = new HashMap();

        //获取分页
        page = getParameter("page");
        // The page string is later parsed with Integer.valueOf in some helpers, so a non-numeric
        // page makes them throw NumberFormatException.
        if (StringUtil.isEmpty(page)) {
            page = "1";
        }
        param.put("pageNumber", page);
        param.put("pageSize", pageSize);

        // The check is only for emptiness, so a customerno of "-1" still enters this block.
        if (!StringUtil.isEmpty(customerno)) {
            bondInfo = doBexById("f_get_bond", customerno);
            capitalInfo = getCapitalInfo(customerno, startdate, enddate, page, String.valueOf(pageSize));
            stocktrdInfo = getStocktrdInfo(customerno, startdate, enddate, page, String.valueOf(pageSize));
            bondtrdInfo = getBondtrdInfo(customerno, startdate, enddate, page, String.valueOf(pageSize));

            // The JSXW queries use custid when customerno is "-1", and customerno otherwise. For
            // example, customerno "-1" with custid "C1" queries "C1". bondInfo, capitalInfo,
            // stocktrdInfo and bondtrdInfo still receive customerno as is.
            String v_customerno = custid;
            if (!customerno.equals("-1")) {
                v_customerno = customerno;
            }
            jsxw_bondsinfo = get_jsxw_bondsinfo(v_customerno, page, String.valueOf(pageSize));


            //*******************JSXW成交信息******************//
            String fundcode = ThreadContextHolder.getHttpRequest().getParameter("fundcode");//资金账号码
            String appsheetserialno = ThreadContextHolder.getHttpRequest().getParameter("appsheetserialno");//申请订单编号
            String businesscode = ThreadContextHolder.getHttpRequest().getParameter("businesscode");//业务代码
            String cancelflag = ThreadContextHolder.getHttpRequest().getParameter("cancelflag");//撤单标志
            String matchstatus = ThreadContextHolder.getHttpRequest().getParameter("matchstatus");//成交状态
            // Missing filters become "" and are published back under the same names, so the form
            // can show the values that were used.
            if (StringUtil.isEmpty(fundcode)) fundcode = "";
            if (StringUtil.isEmpty(appsheetserialno)) appsheetserialno = "";
            if (StringUtil.isEmpty(businesscode)) businesscode = "";
            if (StringUtil.isEmpty(cancelflag)) cancelflag = "";
            if (StringUtil.isEmpty(matchstatus)) matchstatus = "";
            putData("fundcode", fundcode);
            putData("appsheetserialno", appsheetserialno);
            putData("businesscode", businesscode);
            putData("cancelflag", cancelflag);
            putData("matchstatus", matchstatus);
            jsxw_querybondsinfo = get_jsxw_querybondsinfo(v_customerno, fundcode, appsheetserialno, businesscode, cancelflag, matchstatus, startdate, enddate, page, String.valueOf(pageSize));

            //*******************资金账户信息******************//  
            HashMap<String, Object> getCustnoInfo = new HashMap<String, Object>();
            // serverid and exchangeid are the string "1" here, while getBondtrdInfo sends the
            // Integer 1.
            getCustnoInfo.put("serverid", "1");
            getCustnoInfo.put("exchangeid", "1");
            getCustnoInfo.put("customerno", v_customerno);
            getCustnoInfo.put("kifpsvcbexid", kifpsvcbexid);
            getCustnoInfo.put("otcpsvcbexid", "f_get_jsxw_accountinfo");
            //获取股东账户列表
            IResult custInfoResult = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call",
                    getCustnoInfo);
            accountInfo = (List<Map>) custInfoResult.getResult();
            //********************股东账户信息******************//  


            //*******************JSXW资金信息******************//  
            HashMap<String, Object> getCustnoParam = new HashMap<String, Object>();//jsxw_capitalInfo
            getCustnoParam.put("serverid", "1");
            getCustnoParam.put("exchangeid", "1");
            getCustnoParam.put("customerno", v_customerno);
            getCustnoParam.put("kifpsvcbexid", kifpsvcbexid);
            getCustnoParam.put("otcpsvcbexid", "f_get_jsxw_capital_info");
            IResult custnoResult = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call",
                    getCustnoParam);
            jsxw_capitalInfo = (List<Map>) custnoResult.getResult();
            //********************JSXW资金信息******************//  


            stockHold = doBexById("f_get_stockhold", customerno);

            // stocktotal comes from the first row only. A row whose stocktotal is null makes
            // toString throw NullPointerException. With no rows the published value is "0".
            String stocktotal = "";
            if (stockHold != null && stockHold.size() > 0) {
                Map first = stockHold.get(0);
                stocktotal = first.get("stocktotal").toString();
            }
            putData("stocktotal", StringUtil.isEmpty(stocktotal) ? "0" : stocktotal);
            // Pre-order state and the project list are both loaded with the raw customerno, not
            // v_customerno.
            preInfo = preoder.getPreoder(customerno, "1");
            projectlist = myproject_project.getProject(customerno);
        }


        // Without a type parameter the template receives "accountinfo"; a missing op becomes "".
        putData("type", type == null ? "accountinfo" : type);
        putData("op", op == null ? "" : op);
        putData("username", username);

        // This runs outside the customerno guard, so it also runs when customerno is null. cztotal
        // and ycztotal stay "0" when there are no rows. It overwrites any start, cztotal and
        // ycztotal values that prepareBonds published earlier.
        startHold = doBexById("f_get_starthold", customerno);
        String cztotal = "0";
        String ycztotal = "0";
        if (startHold != null && startHold.size() > 0) {
            Map first = startHold.get(0);
            cztotal = first.get("cztotal").toString();
            ycztotal = first.get("ycztotal").toString();
        }
        putData("cztotal", StringUtil.isEmpty(cztotal) ? "0" : cztotal);
        putData("ycztotal", StringUtil.isEmpty(ycztotal) ? "0" : ycztotal);


        putData("bond", bondInfo);
        putData("capital", capitalInfo);
        putData("stocktrd", stocktrdInfo);
        putData("bondtrd", bondtrdInfo);
        putData("account", accountInfo);
        putData("jsxw_bondsinfo", jsxw_bondsinfo);
        putData("jsxw_querybondsinfo", jsxw_querybondsinfo);
        putData("jsxw_capitalInfo", jsxw_capitalInfo);


        putData("start", startHold);
        putData("stock", stockHold);
        putData("preInfo", preInfo);
        putData("projectlist", projectlist);
        //公告消息
        displayMsg();
        if (!StringUtil.isEmpty(customerno)) {
            // Without a customer number, "m" stays an empty map.
            dataImprove = getDataImprove(customerno);
        }
        putData("m", dataImprove);

        //获取用户身份类型
        if (type != null && "friendlist".equals(type)) {
            // Every key of the identity map is copied into the widget data as its own entry. Any
            // key that matches an earlier putData name replaces that value.
            Map typeMap = myprojectapply.queryIdentity(customerno);
            Set<String> keys = typeMap.keySet();
            for (String key : keys) {
                putData(key, typeMap.get(key));
            }
        }
        //获取用户交易权限
        if (type != null && "friendapply".equals(type)) {
            // The trade priority map is spread into the widget data the same way, one entry per
            // key.
            Map transtype = myprojectapply.queryTranspriority(customerno);
            Set<String> keys = transtype.keySet();
            for (String key : keys) {
                putData(key, transtype.get(key));
            }
        }


        if (type != null && "equitylist".equals(type)) {
            getFocusProjects(customerno);//查询所有项目
        }

        if (type != null && "bondlist".equals(type)) {
            getFocusBorrows(customerno);//查询所有金资
        }


        // The bank list and certificate type dictionary load on every request, whatever the type.
        List bankList = getBankList();
        putData("banklist", bankList);

        List certTypeList = getCertificatetype("030024");//证件类型
        putData("certTypeList", certTypeList);
        String invsertortype = UserServiceFactory.getUserService().getUserSession("invsertortype");
        putData("invsertortype", invsertortype);

    }


    /**
     * Returns the first row of f_select_custbaseinfo for the customer, or an empty map when the
     * call yields null or no rows.
     */
    private Map getDataImprove(String customerno) {
        Map retResult = new HashMap();
        HashMap<String, Object> param = new HashMap<String, Object>();
        String bexId = "f_select_custbaseinfo";
        param.put("customerno", customerno);
        IResult result = KesbBexTool.doBex(bexId, param);
        List<Map<String, Object>> list = (List<Map<String, Object>>) result.getResult();
        if (list != null && list.size() > 0) {
            retResult = list.get(0);
        }
        return retResult;
    }

    /**
     * Sends customerno as the single argument of the given BEX id through the shared QueryBean.
     * The raw result is turned into a list with convertIResult.
     */
    public List doBexById(String id, String customerno) {
        IResult result = bexOneParamBean.doSimpleBex(id, customerno);
        return bexOneParamBean.convertIResult(result);
    }

    /**
     * 债券交易查询
     *
     * @param customerno 客户编号
     * @param startdate  开始日期
     * @param enddate    结束日期
     */
    public List<Map> getBondtrdInfo(String customerno, String startdate, String enddate, String pageNumber, String pageSize) {
        // The total comes from the ROWSCOUNT string in the first row, and the page count is its
        // ceiling over pageSize. For example, ROWSCOUNT "25" with pageSize 10 leaves remainder 5,
        // giving 2 + 1 = 3 pages; "20" gives 2. Both pageNumber and pageSize are parsed, and a
        // pageSize of "0" makes the modulo throw ArithmeticException.
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("serverid", 1);//客户服务ID
        param.put("exchangeid", 1);//柜台ID          
        param.put("customerno", customerno);//用户编码        
        param.put("startdate", startdate);//起始日期     
        param.put("enddate", enddate);//截止日期   
        param.put("pageNumber", Integer.valueOf(pageNumber));//起始页
        param.put("pageSize", Integer.valueOf(pageSize));//每页条数
        // The call goes through f_kfipsvc_excsvc_call, with excsvcbexid naming the inner
        // subscription query.
        param.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");//透传BEX名称     
        param.put("excsvcbexid", "f_excsvc_qry_trd_subscription");
        IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call", param);
        List<Map> list = (List<Map>) result.getResult();
        Integer totalCount = 0;
        if (list != null && list.size() > 0) {
            Map map = list.get(0);
            if (map.get("ROWSCOUNT") != null) {
                totalCount = Integer.valueOf((String) map.get("ROWSCOUNT"));
            }
        }
        Integer totalPage = 0;
        if (totalCount % Integer.valueOf(pageSize) == 0) {
            totalPage = totalCount / Integer.valueOf(pageSize);
        } else {
            totalPage = totalCount / Integer.valueOf(pageSize) + 1;
        }

        // The count and page values are published under the _bond suffix so they do not collide
        // with the other paged lists.
        putData("page_bond", page);
        putData("totalCount_bond", totalCount);
        putData("totalPage_bond", totalPage);
        return list;
    }


    /**
     * Pages the JSXW bonds info through the otcpsvc route. Unlike the query below, this one sends
     * pageNumber and pageSize as Integers. It publishes page, count and page total under the
     * _bonds suffix using the same ceiling rule.
     */
    private List<Map> get_jsxw_bondsinfo(String customerno, String pageNumber, String pageSize) {
        Integer pagesize = Integer.valueOf(pageSize);
        Integer pagenumber = Integer.valueOf(pageNumber);
        HashMap<String, Object> getCustnoParam = new HashMap<String, Object>();
        getCustnoParam.put("serverid", "1");
        getCustnoParam.put("exchangeid", "1");
        getCustnoParam.put("customerno", customerno);
        getCustnoParam.put("pageNumber", pagenumber);
        getCustnoParam.put("pageSize", pagesize);
        getCustnoParam.put("kifpsvcbexid", kifpsvcbexid);
        getCustnoParam.put("otcpsvcbexid", "f_get_jsxw_bondsinfo");
        IResult custnoResult = KesbBexTool.doBex("f_kfipsvc_otcpsvc_call",
                getCustnoParam);
        List<Map> list = (List<Map>) custnoResult.getResult();
        Integer totalCount = 0;
        if (list != null && list.size() > 0) {
            Map map = list.get(0);
            if (map.get("ROWSCOUNT") != null) {
                totalCount = Integer.valueOf((String) map.get("ROWSCOUNT"));
            }
        }
        Integer totalPage = 0;
        if (totalCount % Integer.valueOf(pageSize) == 0) {
            totalPage = totalCount / Integer.valueOf(pageSize);
        } else {
            totalPage = totalCount / Integer.valueOf(pageSize) + 1;
        }

        putData("page_bonds", page);
        putData("totalCount_bonds", totalCount);
        putData("totalPage_bonds", totalPage);
        return list;
    }

    private List<Map> get_jsxw_querybondsinfo(String customerno, String fundcode, String appsheetserialno, String businesscode, String cancelflag, String matchstatus, String startdate, String enddate, String pageNumber, String pageSize) {
        // This query sends the filters, the yyyyMMdd dates and the paging values as strings
        // through the excsvc route to f_query_order_mall. Its count and page total use the
        // ROWSCOUNT ceiling rule under the _querybonds suffix.
        HashMap<String, Object> getCustnoParam = new HashMap<String, Object>();//成交查询入参MAP    
        getCustnoParam.put("serverid", "1");//客户服务ID
        getCustnoParam.put("exchangeid", "1");//柜台ID
        getCustnoParam.put("customerno", customerno);//客户号
        getCustnoParam.put("startdate", startdate);//起始日期
        getCustnoParam.put("enddate", enddate);//截止日期
        getCustnoParam.put("fundcode", fundcode);//资金账号
        getCustnoParam.put("appsheetserialno", appsheetserialno);//订单编号
        getCustnoParam.put("businesscode", businesscode);//业务代码
        getCustnoParam.put("cancelflag", cancelflag);//撤单标志
        getCustnoParam.put("matchstatus", matchstatus);
        getCustnoParam.put("pageSize", pageSize);
        getCustnoParam.put("pageNumber", pageNumber);
        getCustnoParam.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
        getCustnoParam.put("excsvcbexid", "f_query_order_mall");
        IResult custnoResult = KesbBexTool.doBex("f_kfipsvc_excsvc_call",
                getCustnoParam);
        List<Map> list = (List<Map>) custnoResult.getResult();
        Integer totalCount = 0;
        if (list != null && list.size() > 0) {
            Map map = list.get(0);
            if (map.get("ROWSCOUNT") != null) {
                totalCount = Integer.valueOf((String) map.get("ROWSCOUNT"));
            }
        }
        Integer totalPage = 0;
        if (totalCount % Integer.valueOf(pageSize) == 0) {
            totalPage = totalCount / Integer.valueOf(pageSize);
        } else {
            totalPage = totalCount / Integer.valueOf(pageSize) + 1;
        }
        putData("page_querybonds", page);
        putData("totalPage_querybonds", totalPage);
        putData("totalCount_querybonds", totalCount);
        return list;
    }

    /**
     * 日清信息
     *
     * @param customerno 客户编号
     * @param startdate  开始日期
     * @param enddate    结束日期
     */
    public List<Map> getCapitalInfo(String customerno, String startdate, String enddate, String pageNumber, String pageSize) {
        // Calls f_get_capitalinfo directly with string paging values. The ROWSCOUNT ceiling rule
        // fills the _capital keys, and a null result leaves the count and page total at 0.
        HashMap<String, Object> param = new HashMap<String, Object>();
        String bexId = "f_get_capitalinfo";
        param.put("customerno", customerno);//客户编号
        param.put("startdate", startdate);//开始日期
        param.put("enddate", enddate);//结束日期
        param.put("pageNumber", pageNumber);//起始页
        param.put("pageSize", pageSize);
        IResult result = KesbBexTool.doBex(bexId, param);
        List<Map> list = (List<Map>) result.getResult();
        Integer totalCount = 0;
        if (list != null && list.size() > 0) {
            Map map = list.get(0);
            if (map.get("ROWSCOUNT") != null) {
                totalCount = Integer.valueOf((String) map.get("ROWSCOUNT"));
            }
        }
        Integer totalPage = 0;
        if (totalCount % Integer.valueOf(pageSize) == 0) {
            totalPage = totalCount / Integer.valueOf(pageSize);
        } else {
            totalPage = totalCount / Integer.valueOf(pageSize) + 1;
        }

        putData("page_capital", page);
        putData("totalCount_capital", totalCount);
        putData("totalPage_capital", totalPage);
        return list;
    }

    /**
     * 股票交易信息
     */
    public List<Map> getStocktrdInfo(String customerno, String startdate, String enddate, String pageNumber, String pageSize) {
        // Same pattern as getCapitalInfo but for f_get_stock_trdinfo, publishing its totals under
        // the _stock keys.
        HashMap<String, Object> param = new HashMap<String, Object>();
        String bexId = "f_get_stock_trdinfo";
        param.put("customerno", customerno);
        param.put("startdate", startdate);
        param.put("enddate", enddate);
        param.put("pageNumber", pageNumber);//起始页
        param.put("pageSize", pageSize);
        IResult result = KesbBexTool.doBex(bexId, param);
        List<Map> list = (List<Map>) result.getResult();
        Integer totalCount = 0;
        if (list != null && list.size() > 0) {
            Map map = list.get(0);
            if (map.get("ROWSCOUNT") != null) {
                totalCount = Integer.valueOf((String) map.get("ROWSCOUNT"));
            }
        }
        Integer totalPage = 0;
        if (totalCount % Integer.valueOf(pageSize) == 0) {
            totalPage = totalCount / Integer.valueOf(pageSize);
        } else {
            totalPage = totalCount / Integer.valueOf(pageSize) + 1;
        }

        putData("page_stock", page);
        putData("totalCount_stock", totalCount);
        putData("totalPage_stock", totalPage);
        return list;
    }


    public void setCreditAction(CreditAction creditAction) {
        this.creditAction = creditAction;
    }


    /**
     * The argument is not kept; the dictionaries come from projectDictService.
     */
    public void setProjectDictAction(ProjectDictAction projectDictAction) {
    }


    /**
     * Notices are looked up by the session custid, not customerno. A null or empty result is
     * published as a new empty list, so msglist is never null.
     */
    public void displayMsg() {
        HashMap params = new HashMap();
        List<Map> msglist = new ArrayList();
        String custid = UserServiceFactory.getUserService().getUserSession("custid");
        params.put("custid", custid);
        String bexid = "f_get_notice_msg_by_custid";//查询公告消息列表	
        IResult result = KesbBexTool.doBex(bexid, params);
        msglist = (List<Map>) result.getResult();
        if (msglist != null && msglist.size() > 0) {
            putData("msglist", msglist);
        } else {
            putData("msglist", new ArrayList<Map>());
        }
    }

    /**
     * Queries bex_qry_kifp_yywd_select with the argument "0000" and publishes yywd only on success
     * with rows. The data from SafeEtcBean.safeData is then merged in.
     */
    public void preDealSafeVerify() {
        SafeEtcBean seb = new SafeEtcBean();
        QueryBean qb = new QueryBean();
        IResult result = qb.doSimpleBex(QueryBean.bex_qry_kifp_yywd_select, "0000");
        if (qb.isSuccessful(result)) {
            List ls = qb.convertIResult(result);
            if (ls != null && ls.size() > 0) {
                putData("yywd", ls);
            }
        }
        putData(seb.safeData());

    }

    /**
     * Reads custmerno from the session itself rather than taking it from display. The mjtotal and
     * ymjtotal values are cast to String, so a non-string value throws ClassCastException. An
     * empty or null value publishes "0".
     */
    public void prepareBonds() {
        List<Map> startBold = new ArrayList<Map>();
        List<Map> bondhold = new ArrayList<Map>();
        List<Map> startHold = new ArrayList<Map>();

        String customerno = UserServiceFactory.getUserService().getUserSession(
                "custmerno");

        startBold = doBexById("f_get_startbond", customerno);

        String mjtotal = "0";
        String ymjtotal = "0";
        if (startBold != null && startBold.size() > 0) {
            Map first = startBold.get(0);
            mjtotal = (String) first.get("mjtotal");
            ymjtotal = (String) first.get("ymjtotal");

        }
        putData("mjtotal", StringUtil.isEmpty(mjtotal) ? "0" : mjtotal);
        putData("ymjtotal", StringUtil.isEmpty(ymjtotal) ? "0" : ymjtotal);

        // This start-hold lookup is repeated later in display, and display's values are the ones
        // that remain.
        startHold = doBexById("f_get_starthold", customerno);
        String cztotal = "0";
        String ycztotal = "0";
        if (startHold != null && startHold.size() > 0) {
            Map first = startHold.get(0);
            cztotal = first.get("cztotal").toString();
            ycztotal = first.get("ycztotal").toString();
        }
        putData("cztotal", StringUtil.isEmpty(cztotal) ? "0" : cztotal);
        putData("ycztotal", StringUtil.isEmpty(ycztotal) ? "0" : ycztotal);
        // 我借出的资金  我的出借资金
        if (null != customerno && !"-1".equalsIgnoreCase(customerno))
            bondhold = doBexById("f_get_bondhold", customerno);


        String bondtotal = "0";
        if (bondhold != null && bondhold.size() > 0) {
            Map first = bondhold.get(0);
            bondtotal = first.get("bondtotal").toString();
        }
        putData("bondtotal", StringUtil.isEmpty(bondtotal) ? "0" : bondtotal);

        putData("startBond", startBold);
        // The rows are tagged in place before they are published, so the template sees the
        // isTransfered flag.
        preDealBonds(bondhold);
        putData("bondhold", bondhold);
        putData("start", startHold);
    }

    /**
     * Marks every row isTransfered "no" first. A row switches to "yes" only when its onlyid is a
     * non-blank string and bex_web_isdebt returns a non-empty first result set. This makes one
     * backend call per qualifying row; an empty list makes no calls.
     */
    public void preDealBonds(List<Map> list) {
        for (Map mp : list) {
            mp.put("isTransfered", "no");
            if (mp.containsKey("onlyid") && null != mp.get("onlyid")) {
                String id = (String) mp.get("onlyid");
                HashMap para = new HashMap();
                if (id.trim().length() > 0) {
                    para.put("onlyid", id);
                    IResult result = KesbBexTool.doBex(QueryBean.bex_web_isdebt, para);
                    if (result != null && result.isSuccessful() && result.getResult() != null
                            && result.getResult(0) != null && result.getResult(0).size() > 0) {
                        mp.put("isTransfered", "yes");
                    }
                }
            }

        }
    }

    /**
     * 获取所有的关注项目
     *
     * @param customerno
     */
    private void getFocusProjects(String customerno) {
        // The parameter is named custid but receives customerno. The raw result, which may be
        // null, is published as focusProjectList.
        String bexId = "f_get_all_myfocus_project";
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("custid", customerno);
        IResult result = KesbBexTool.doBex(bexId, param);
        List<Map> list = (List<Map>) result.getResult();
        putData("focusProjectList", list);
    }

    /**
     * 获取所有的关注借款
     *
     * @param customerno
     */
    private void getFocusBorrows(String customerno) {
        // Mirrors getFocusProjects for borrows, publishing focusBorrowList from
        // f_get_all_myfocus_borrow.
        String bexId = "f_get_all_myfocus_borrow";
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("custid", customerno);
        IResult result = KesbBexTool.doBex(bexId, param);
        List<Map> list = (List<Map>) result.getResult();
        putData("focusBorrowList", list);
    }


    /**
     * Passes an empty bankcode and the fixed businesscode "10000", and returns result set 0
     * without checking success.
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
     * Looks up one dictionary item in f_get_spm_dict and returns result set 0; display asks for
     * item "030024" for certificate types.
     */
    private List getCertificatetype(String dictitem) {
        String bexid = "f_get_spm_dict";
        HashMap queryMap = new HashMap();
        queryMap.put("dictitem", dictitem);

        IResult rsDict = KesbBexTool.doBex(bexid, queryMap);
        return rsDict.getResult(0);
    }


}
