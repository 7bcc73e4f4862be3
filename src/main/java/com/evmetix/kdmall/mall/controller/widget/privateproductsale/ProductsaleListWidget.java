/*
 * Builds the paged list for the private product sale page. Request parameters for term, annual
 * rate and minimum tender amount become SQL condition fragments, and a numeric sort code pair
 * becomes an ORDER BY fragment that must match one of six allowed values. Both go, with paging
 * values, to the "f_kifp_get_no_bonds" query through BexService. The rows, a total count read from
 * the first row, the page count and the echoed filters are put into the page data, and the page is
 * rendered with the "privateproductsalelist" template.
 */
package com.evmetix.kdmall.mall.controller.widget.privateproductsale;

import com.evmetix.kdmall.mall.service.impl.BexService;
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

/**
 * 私募产品列表Widget
 */
public class ProductsaleListWidget extends AbstractWidget {
    /**
     * Bean injected by the name "bexService"; display runs the list query through it.
     */
    @Autowired
    @Qualifier("bexService")
    private BexService bexService;

    @Override
    protected void config(Map<String, String> params) {

    }

    @Override
    protected void display(Map<String, String> params) {
        HashMap param = new HashMap();
        // An absent page is replaced by "1" just before the query parameters are filled.
        String page = getParameter("page");
        // 产品查询条件参数
        String deadline = "";
        String annualrate = "";
        String mintenderedsum = "";
        String project_type = "";
        String creditstatus = "";
        // Each bound is added only when it is numeric according to StringUtil.regNum. A maximum of
        // "0" counts as no upper bound, while a minimum of "0" still applies. Example:
        // maxdeadline=12 and mindeadline=3 give "t.deadline <= 12 and t.deadline >= 3", and
        // mindeadline=3 alone gives " t.deadline >= 3".
        String maxdeadline = getParameter("maxdeadline");
        String mindeadline = getParameter("mindeadline");
        String maxannualrate = getParameter("maxannualrate");
        String minannualrate = getParameter("minannualrate");
        String maxmintenderedsum = getParameter("maxmintenderedsum");
        String minmintenderedsum = getParameter("minmintenderedsum");
        // 截止日期 最大
        if (!StringUtil.isEmpty(maxdeadline) && StringUtil.regNum(maxdeadline) && !"0".equals(maxdeadline))
            deadline += (StringUtil.isEmpty(deadline) ? "" : " and") + "t.deadline <= " + maxdeadline;
        // 截止日期 最小
        if (!StringUtil.isEmpty(mindeadline) && StringUtil.regNum(mindeadline))
            deadline += (StringUtil.isEmpty(deadline) ? "" : " and") + " t.deadline >= " + mindeadline;
        // 年化收益率 最大
        if (!StringUtil.isEmpty(maxannualrate) && StringUtil.regNum(maxannualrate) && !"0".equals(maxannualrate))
            annualrate += (StringUtil.isEmpty(annualrate) ? "" : " and") + " t.annualrate <= " + maxannualrate;
        // 年化收益率 最小
        if (!StringUtil.isEmpty(minannualrate) && StringUtil.regNum(minannualrate))
            annualrate += (StringUtil.isEmpty(annualrate) ? "" : " and") + "  t.annualrate >= " + minannualrate;
        // 最低投标额 最大
        if (!StringUtil.isEmpty(maxmintenderedsum) && StringUtil.regNum(maxmintenderedsum) && !"0".equals(maxmintenderedsum))
            mintenderedsum += (StringUtil.isEmpty(mintenderedsum) ? "" : " and ") + " t.mintenderedsum <= "
                    + maxmintenderedsum;
        // 最低投标额 最小
        if (!StringUtil.isEmpty(minmintenderedsum) && StringUtil.regNum(minmintenderedsum))
            mintenderedsum += (StringUtil.isEmpty(mintenderedsum) ? "" : " and ") + " t.mintenderedsum >= "
                    + minmintenderedsum;

        // 排序字段(99-投资收益率  88-投资期限的简写；77-最低投标额)；
        // 99 0升序/1降序
        String sort = "";
        String sortid = getParameter("sortid");
        String sortinfo = getParameter("sortinfo");
        // sortid and sortinfo are kept only when numeric; when neither is kept, the pair defaults
        // to "99 1", annual rate descending.
        if (!StringUtil.isEmpty(sortid) && StringUtil.regNum(sortid))
            sort += sortid;
        if (!StringUtil.isEmpty(sortinfo) && StringUtil.regNum(sortinfo))
            sort += " " + sortinfo;
        sort = StringUtil.isEmpty(sort) ? "99 1" : sort;
        // 拼接排序SQL
        String sortstring = sort.replaceAll("99", "t.annualrate").replaceAll("1", "desc").replace("88", "t.deadline")
                .replace("77", "t.mintenderedsum").replaceAll("0", "asc");
        // The replace chain maps the codes as plain text, so only a result equal to one of these
        // six column and direction pairs passes. Example: "88 0" becomes "t.deadline asc", while
        // sortid 88 with sortinfo 5 gives "t.deadline 5" and falls back to "t.annualrate desc".
        if (!("t.annualrate desc".equals(sortstring) || "t.annualrate asc".equals(sortstring)
                || "t.deadline desc".equals(sortstring) || "t.deadline asc".equals(sortstring)
                || "t.mintenderedsum desc".equals(sortstring) || "t.mintenderedsum asc".equals(sortstring))) {
            sortstring = "t.annualrate desc";
        }
        // The condition strings and some of the raw bounds are echoed so the template can refill
        // the filter form; "sort" holds the raw code pair, not the SQL fragment.
        putData("deadline", StringUtil.isEmpty(deadline) ? "" : deadline);
        putData("annualrate", StringUtil.isEmpty(annualrate) ? "" : annualrate);
        putData("mintenderedsum", StringUtil.isEmpty(mintenderedsum) ? "" : mintenderedsum);
        putData("maxdeadline", StringUtil.isEmpty(maxdeadline) ? "" : maxdeadline);
        putData("maxannualrate", StringUtil.isEmpty(maxannualrate) ? "" : maxannualrate);
        putData("minmintenderedsum", StringUtil.isEmpty(minmintenderedsum) ? "" : minmintenderedsum);
        putData("sort", sort);
        creditstatus = getParameter("creditstatus");
        // 产品类型查询条件
        project_type = getParameter("project_type");
        putData("creditstatus", StringUtil.isEmpty(creditstatus) ? "" : creditstatus);
        putData("project_type", StringUtil.isEmpty(project_type) ? "" : project_type);

        // 列表查询参数

        if (!StringUtil.isEmpty(deadline))
            param.put("deadline", deadline);
        if (!StringUtil.isEmpty(annualrate))
            param.put("annualrate", annualrate);
        if (!StringUtil.isEmpty(mintenderedsum))
            param.put("mintenderedsum", mintenderedsum);
        if (!StringUtil.isEmpty(creditstatus))
            param.put("creditstatus", creditstatus);
        if (!StringUtil.isEmpty(project_type))
            param.put("project_type", project_type);
        if (StringUtil.isEmpty(page))
            page = "1";
        param.put("sort", sortstring);
        // page is parsed as an int, so a non-numeric value throws NumberFormatException here,
        // outside the try block below.
        param.put("pageNumber", Integer.parseInt(page));
        // pageSize is inherited from AbstractWidget.
        param.put("pageSize", pageSize);
        // 根据请求参数，查询数据
        List<Map> bondslist = new ArrayList<Map>();
        // If the query throws, the stack trace is printed and bondslist stays an empty list, so
        // the page shows no rows and a total of 0.
        try {
            bondslist = bexService.doKifpBex4ListMap("f_kifp_get_no_bonds", param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        putData("bondslist", bondslist);
        Integer totalCount = 0;
        // The overall count is read from the ROWSCOUNT column of the first row. An empty or null
        // result leaves totalCount at 0.
        if (bondslist != null && !bondslist.isEmpty()) {
            Map map = bondslist.get(0);
            totalCount = Integer.valueOf(map.get("ROWSCOUNT").toString());
        }
        putData("page", page);
        putData("totalCount", totalCount);
        // totalPage is the ceiling of totalCount / pageSize: 25 rows with pageSize 10 give 2 with
        // remainder 5, so 3 pages, while 20 rows give exactly 2.
        if (totalCount % pageSize == 0)
            putData("totalPage", totalCount / pageSize);
        else
            putData("totalPage", totalCount / pageSize + 1);
        this.setPageName("privateproductsalelist");
    }

    /**
     * 调用业务BEX
     *
     * @param bexname
     *            (BEX名称)
     * @param param
     *            （设置参数）
     * @return
     */
    private List<Map> doBex(String bexname, HashMap param) {
        // Runs the named bex directly through KesbBexTool and casts its result to a list of row
        // maps.
        IResult result = KesbBexTool.doBex(bexname, param);
        return (List<Map>) result.getResult();
    }

    /**
     * 解析查询条件参数
     *
     * @param param
     *            (参数字符串)
     * @return
     */
    private String parseParam(String key, String param) {
        String result = "";
        if (!StringUtil.isEmpty(param)) {
            // "!gte" and "!lte" are replaced before "!gt" and "!lt" so the shorter tokens cannot
            // leave a stray "e" behind. Strict and non-strict tokens both end up as >= or <=.
            param = param.replaceAll("!gte", ">=");
            param = param.replaceAll("!gt", ">=");
            param = param.replaceAll("!lte", "<=");
            param = param.replaceAll("!lt", "<=");
            // Parts separated by "-" are each prefixed with key and joined with " and". Example:
            // key "t.deadline" with "!gte3-!lte12" gives "t.deadline>=3 and t.deadline<=12". An
            // empty param returns "".
            String[] conditions = param.split("-");
            for (int i = 0; i < conditions.length; i++) {
                if (!StringUtil.isEmpty(conditions[i])) {
                    result += (StringUtil.isEmpty(result) ? "" : " and ") + key + conditions[i];
                }
            }
        }
        return result;
    }
}
