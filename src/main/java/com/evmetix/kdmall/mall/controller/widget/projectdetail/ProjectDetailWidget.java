/*
 * Builds the project detail page for the project id taken from the URL. Through ZJKoauthService
 * and the OAuth token held in the session, it always queries the project's basic information. For
 * a logged-in user it also queries the public information and team lists, and with a customer
 * number it queries the project scoped to that customer. Comments fetched through BexService are
 * arranged into a tree of root comments, each carrying its descendants as a flat list. Any
 * exception in display is printed, and the data put before it stays on the page.
 */
package com.evmetix.kdmall.mall.controller.widget.projectdetail;

import com.evmetix.kdmall.mall.controller.widget.aboutindex.PifWidget;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ResultServiceImpl;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.szkingdom.kingdom.api.sdk.KOAuthToken;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目详情Widget
 *
 */
@Controller("projectdetail")
@Scope("prototype")
public class ProjectDetailWidget extends AbstractWidget {

    /**
     * bex名称（项目基本信息查询）
     */
    private static final String investbexname = "kingdom.kifp.get_stock,v1.0";
    /**
     * Bex identifiers kept as constants; investbexname serves both the customer-scoped query and
     * the basic information query in display.
     */
    private static String businessplanbexid = "f_get_pif_project_businessplan";// 商业计划书
    private static String statusbex = "f_get_invest_type";

    private static final String piftrendbexname = "f_pif_select_trends";// 融资动态

    private ResultServiceImpl iResultService;

    /**
     * Runs the comment query in getAllComments.
     */
    @Autowired
    @Qualifier("bexService")
    private BexService bexService;

    /**
     * Runs every token-authenticated query in display.
     */
    @Autowired
    @Qualifier("ZJKoauthService")
    private ZJKoauthService oauthService;

    @Override
    protected void display(Map<String, String> params) {

        IUserService userService = UserServiceFactory.getUserService();
        try {
            // The id keeps an optional "p" prefix from the URL, e.g. "p42".
            String project_id = getProduct_Id();
            String custmerno = UserServiceFactory.getUserService().getUserSession("custmerno");
            String username = UserServiceFactory.getUserService().getUserSession("username");

            // 融资动态
            HashMap piftrendparam = new HashMap();
            piftrendparam.put("projectid", project_id);
            // This single session token is passed to every oauthService call in this method.
            KOAuthToken token = (KOAuthToken) userService.getUserSessionObj("token");

            // 判断是否是普通投资人
            boolean commonflag = false;
            // commonflag becomes true only when the query scoped to this customer number returns
            // at least one row.
            if (!StringUtil.isEmpty(custmerno)) {
                // 按客户号查询该项目信息
                HashMap comparam = new HashMap();
                comparam.put("project_id", project_id);
                comparam.put("custid", custmerno);
                List<Map> list = oauthService.dokoauthListMsg(investbexname, comparam, token);
                if (list != null && list.size() > 0) {
                    commonflag = true;
                }
            }

            // A missing status request parameter defaults to "1".
            String status = ThreadContextHolder.getHttpRequest().getParameter("status");
            if (StringUtil.isEmpty(status)) {
                status = "1";
            }
            List<Map> detaillist = new ArrayList<Map>();// 项目信息
            // Public information and team lists are fetched only when a username is in the
            // session, so anonymous visitors get neither key.
            if (!StringUtil.isEmpty(username)) {
                HashMap pubparam = new HashMap();
                pubparam.put("project_id", project_id);
                pubparam.put("isdetele", "01");// 公开信息查询
                detaillist = oauthService.dokoauthListMsg("kingdom.kifp.get_stock_publicinfo,v1.0", pubparam, token);
                putData("detaillist", detaillist);

                List<Map> teamlist = oauthService.dokoauthListMsg("kingdom.kifp.get_stock_team,v1.0", pubparam, token);
                putData("teamlist", teamlist);
            }
            HashMap projectparam = new HashMap();
            projectparam.put("project_id", project_id);
            // 基本信息查询
            System.out.print(oauthService);
            List<Map> sumarylist = oauthService.dokoauthListMsg(investbexname, projectparam, token);
            System.out.print(sumarylist);
            // The summary rows go through PifWidget.setErea before they are published.
            PifWidget.setErea(sumarylist);
            putData("sumarylist", sumarylist);
            putData("comments", getAllComments(project_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<Map> getComments(String projectId) {
        String bexId = "f_web_kifp_comment_select";
        HashMap param = new HashMap();
        param.put("objectid", projectId);
        param.put("objecttype", "1");
        param.put("isvalid", "Y");
        param.put("parentid", "1");
        List<Map> list = new ArrayList<Map>();
        return list;
    }

    /**
     * Fetches comments on the project with object type "1" and isvalid "Y", whatever their parent.
     * A failed query is printed and leaves the list empty, which yields an empty tree.
     */
    private List<Map> getAllComments(String projectId) {
        String bexId = "f_web_kifp_comment_select";
        HashMap param = new HashMap();
        param.put("objectid", projectId);
        param.put("objecttype", "1");
        param.put("isvalid", "Y");

        List<Map> list = new ArrayList<Map>();
        try {
            list = bexService.doKifpBex4ListMap(bexId, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return generateResult(list);

    }

    private List<Map> generateResult(List<Map> list) {
        if (list == null) {
            return new ArrayList<Map>();
        }

        String id = null;
        String pid = null;

        // 注意要使用LinkedHashMap，否则顺序会乱
        Map<String, Map> commentsById = new LinkedHashMap<String, Map>();
        // commentsById keeps row order by commentid, and a missing id becomes "". A duplicate id
        // replaces the earlier row but keeps its first position. parentIds holds only comments
        // with a non-empty parentid.
        Map<String, String> parentIds = new LinkedHashMap<String, String>();
        for (Map map : list) {
            pid = map.get("parentid") == null ? "" : (String) map.get("parentid");
            id = map.get("commentid") == null ? "" : (String) map.get("commentid");
            // 初始化children
            map.put("children", new ArrayList<Map>());// 自己的子集置空集合
            commentsById.put(id, map);
            if (!StringUtil.isEmpty(pid)) {
                parentIds.put(id, pid);
            }
        }
        Map comment = null;
        // Roots are comments whose parent is "1" or absent, and each root gets its whole subtree
        // flattened into its "children" list. Non-root rows appear only inside a root's list, and
        // their own "children" list stays empty.
        list = new ArrayList<Map>();
        for (String key : commentsById.keySet()) { // 遍历commentsById，取得所有父节点
            comment = commentsById.get(key);
            if ("1".equals(parentIds.get(key)) || StringUtil.isEmpty(parentIds.get(key))) { // 父节点的父节点为"1"，代表是一级树；或者没有父节点
                comment.put("children", generateChildren(key, commentsById, parentIds, new ArrayList<Map>(), 0));
                list.add(comment);
            }
        }
        return list;
    }

    /**
     * Returns every descendant of id in depth-first order, each tagged with "level" = depth * 30.
     * Example: A (parent "1"), B (parent A) and C (parent B) give A.children = [B with level 30, C
     * with level 60].
     */
    private List<Map> generateChildren(String id, Map<String, Map> commentsById, Map<String, String> parentIds,
            List<Map> childList, int level) {
        List<Map> list = new ArrayList<Map>();

        // When no comment names id as its parent, an empty list is returned, which ends the
        // recursion at leaves.
        if (!parentIds.values().contains(id)) {
            return new ArrayList<Map>();
        }
        // level rises once per call, so direct children of a root get 30 and grandchildren get 60.
        level++;
        Map comment = null;

        for (String key : commentsById.keySet()) {
            if (key.equals(id)) // 如果是自己，跳过
                continue;
            comment = commentsById.get(key);
            if (id.equals(parentIds.get(key))) { // 获取某个父节点的所有子节点，并递归调用其所有子节点方法
                comment.put("level", level * 30); // 设置缩进层级
                list.add(comment);
                // Each child's own descendants are inserted right after it, keeping the tree order
                // in the flat list.
                list.addAll(generateChildren(key, commentsById, parentIds, childList, level));
            }
        }
        return list;
    }

    @Override
    protected void config(Map<String, String> params) {
    }

    /**
     *
     * 项目状态为2时设置预热期流程，否则设置融资期流程
     */
    private void inProcess(String bexname, String project_id, String status, List<Map> detaillist, String token) {

        List<Map> list = new ArrayList<Map>();
        try {
            HashMap pram = new HashMap();
            pram.put("project_id", project_id);
            pram.put("status", status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (list != null && list.size() > 0) {
            HashMap hm = (HashMap) list.get(0);
            if (hm.get("status").equals("2")) {
                PifWidget.setYuReProcess(detaillist);
            } else {
                PifWidget.setProcess(detaillist);
            }
        }

    }

    private String getProduct_Id() {
        HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();
        String url = RequestUtil.getRequestUrl(httpRequest);
        return paseProduct_Id(url);
    }

    /**
     * Group 2 keeps an optional "p" before the digits: "/a/projectdetail_p42.html" yields "p42".
     * Null is returned when nothing matches, and display passes that null on to its queries.
     */
    private static String paseProduct_Id(String url) {
        String pattern = "/(.*)projectdetail_(p?\\d+)(.*)";
        String value = null;
        // CASE_INSENSITIVE 不区分大小写
        // DOTALL . 可匹配换行符
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher m = p.matcher(url);
        if (m.find()) {
            value = m.replaceAll("$2");
        }
        return value;
    }

    private Map getProjectBusinessPlan(String project_id, String custno) {
        Map retResult = new HashMap();
        HashMap param = new HashMap<String, Object>();
        String bexId = businessplanbexid;
        param.put("project_id", project_id);
        param.put("custid", custno);
        KesbBexTool.doBex(bexId, param);
        List<Map> list = new ArrayList<Map>();
        if (list != null && list.size() > 0) {
            retResult = list.get(0);
        }
        return retResult;
    }

    private List<Map> BexById(String bexname, String project_id) {
        HashMap mapParam = new HashMap();
        mapParam.put("project_id", project_id);
        List<Map> list = new ArrayList<Map>();
        return list;
    }

    private List<Map> BexById(String bexname, String project_id, String isdetele) {
        HashMap map = new HashMap();
        map.put("project_id", project_id);
        map.put("isdetele", "01");

        List<Map> list = new ArrayList<Map>();
        return list;
    }

    private List<Map> BexById(String bexname, HashMap pram) {
        KesbBexTool.doBex(bexname, pram);
        List<Map> list = new ArrayList<Map>();
        return list;
    }

    /**
     * 判断当前项目是否有领投人，并且根据是否登录判断当前登录人是否为领投人。
     *
     * @param project_id
     */
    private void Status(String project_id, String bexname, List<Map> sumarylist) {

        // 当前项目是否有领投人
        HashMap mapParam = new HashMap();
        // The project has a leader when the first result row has a non-empty investleader; no
        // rows, or an empty value, gives productleader false.
        mapParam.put("project_id", project_id);
        IResult result = KesbBexTool.doBex(bexname, mapParam);
        List<Map> list = (List<Map>) result.getResult();
        Map map = new HashMap();
        if (list == null || list.size() == 0) { // 当前项目没有领投人
        } else {
            map = list.get(0);
        }
        if (map.get("investleader") == null || "".equals(map.get("investleader"))) { // 还没有领投人
            putData("productleader", false);
        } else {
            putData("productleader", true);
        }

        // 当前登陆人是否为领投
        String investortype = UserServiceFactory.getUserService().getUserSession("custmerno");
        // The custmerno session value decides the role: "0" marks a leader who also invests, "1"
        // an investor only, and any other or missing value neither.
        if (investortype != null && !investortype.isEmpty()) { // 登录
            if (investortype.equalsIgnoreCase("0")) {// 领投人
                putData("isLeader", true);
                putData("isInvest", true);
            } else if (investortype.equalsIgnoreCase("1")) {// 跟投人
                putData("isLeader", false);
                putData("isInvest", true);
            } else {
                putData("isLeader", false);
                putData("isInvest", false);
            }
        } else { // 没有登录
            putData("isLeader", false);
            putData("isInvest", false);
        }

        // 判断登录
        String username = UserServiceFactory.getUserService().getUserSession("username");
        // The username is published only when logged in, so the template should check isLogin
        // first.
        if (username != null && !username.isEmpty()) {
            putData("isLogin", true);
            putData("username", username);
        } else {
            putData("isLogin", false);
        }
    }
}
