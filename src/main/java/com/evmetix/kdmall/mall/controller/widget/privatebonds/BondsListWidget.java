/*
 * Builds one page of a filtered, sorted bond list. Numeric range parameters for deadline, annual
 * rate and minimum tendered sum become condition fragments. The sortid and sortinfo codes become
 * an order clause limited to six allowed values. These go with the page number and pageSize to the
 * bex "f_kifp_get_all_bonds". The ROWSCOUNT of the first returned row gives the total count, from
 * which the page count is derived. Some raw filter inputs are echoed back so the template can
 * refill its form.
 */
package com.evmetix.kdmall.mall.controller.widget.privatebonds;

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

public class BondsListWidget extends AbstractWidget {

    /**
     * Selected by bean name; it runs the list query.
     */
    @Autowired
    @Qualifier("bexService")
    private BexService bexService;
    @Override
    protected void config(Map<String, String> paramMap) {

    }

    @Override
    protected void display(Map<String, String> paramMap) {

        HashMap param = new HashMap();
        String deadline = "";
        String annualrate = "";
        String mintenderedsum = "";

        String maxdeadline = getParameter("maxdeadline");
        String mindeadline = getParameter("mindeadline");
        String maxannualrate = getParameter("maxannualrate");
        String minannualrate = getParameter("minannualrate");
        String maxmintenderedsum = getParameter("maxmintenderedsum");
        String minmintenderedsum = getParameter("minmintenderedsum");

        /*
         * 产品期限 deadline 产品年化 annualrate 起购金额 mintenderedsum
         */
        if (!StringUtil.isEmpty(maxdeadline) && StringUtil.regNum(maxdeadline) && !"0".equals(maxdeadline)) {
            // Each bound is used only if regNum accepts it, and a max of "0" is skipped as no
            // upper limit. The first fragment gets no leading "and"; for example, maxdeadline=12
            // and mindeadline=3 give "t.deadline <= 12 and t.deadline >= 3".
            deadline += ((StringUtil.isEmpty(deadline)) ? "" : " and") + "t.deadline <= " + maxdeadline;
        }
        if (!StringUtil.isEmpty(mindeadline) && StringUtil.regNum(mindeadline)) {
            deadline += ((StringUtil.isEmpty(deadline)) ? "" : " and") + " t.deadline >= " + mindeadline;
        }

        // Same scheme for the annual rate; a minimum of "0" is kept because only the max side
        // checks for zero.
        if (!StringUtil.isEmpty(maxannualrate) && StringUtil.regNum(maxannualrate) && !"0".equals(maxannualrate)) {
            annualrate += ((StringUtil.isEmpty(annualrate)) ? "" : " and") + " t.annualrate <= " + maxannualrate;
        }
        if (!StringUtil.isEmpty(minannualrate) && StringUtil.regNum(minannualrate)) {
            annualrate += ((StringUtil.isEmpty(annualrate)) ? "" : " and") + "  t.annualrate >= " + minannualrate;
        }

        // Same scheme for the minimum tendered sum; the extra spaces in " and " only widen the
        // fragment.
        if (!StringUtil.isEmpty(maxmintenderedsum) && StringUtil.regNum(maxmintenderedsum) && !"0".equals(maxmintenderedsum)) {
            mintenderedsum += ((StringUtil.isEmpty(mintenderedsum)) ? "" : " and ") + " t.mintenderedsum <= " + maxmintenderedsum;
        }
        if (!StringUtil.isEmpty(minmintenderedsum) && StringUtil.regNum(minmintenderedsum)) {
            mintenderedsum += ((StringUtil.isEmpty(mintenderedsum)) ? "" : " and ") + " t.mintenderedsum >= " + minmintenderedsum;
        }

        String page = getParameter("page");
        String sort = "";
        String sortid = getParameter("sortid");
        String sortinfo = getParameter("sortinfo");

        // sortid and sortinfo are kept only when numeric; for example, sortid=88 and sortinfo=0
        // give the code "88 0".
        if (!StringUtil.isEmpty(sortid) && StringUtil.regNum(sortid)) {
            sort += sortid;
        }
        if (!StringUtil.isEmpty(sortinfo) && StringUtil.regNum(sortinfo)) {
            sort += " " + sortinfo;
        }

        if (StringUtil.isEmpty(sort)) {
            // The default code "99 1" translates to "t.annualrate desc" below.
            sort = "99 1";
        }

        // The codes are replaced in order: 99, then 1, then 88, then 77, then 0. For example, "88
        // 0" becomes "t.deadline 0" and then "t.deadline asc", and "77 1" becomes "77 desc" and
        // then "t.mintenderedsum desc".
        String sortstring = sort.replaceAll("99", "t.annualrate").replaceAll("1", "desc").replace("88", "t.deadline").replace("77", "t.mintenderedsum").replaceAll("0", "asc");

        // Any other result, such as an unknown code or a partial one, falls back to annualrate
        // descending, so only these six strings are ever put as sort.
        if (!"t.annualrate desc".equals(sortstring)
                && !"t.annualrate asc".equals(sortstring)
                && !"t.deadline desc".equals(sortstring)
                && !"t.deadline asc".equals(sortstring)
                && !"t.mintenderedsum desc".equals(sortstring)
                && !"t.mintenderedsum asc".equals(sortstring)) {
            sortstring = "t.annualrate desc";
        }

        putData("maxdeadline", StringUtil.isEmpty(maxdeadline) ? "" : maxdeadline);
        putData("maxannualrate", (StringUtil.isEmpty(maxannualrate)) ? "" : maxannualrate);
        putData("minmintenderedsum", (StringUtil.isEmpty(minmintenderedsum)) ? "" : minmintenderedsum);
        // The template gets the numeric code, not the translated clause, so it can keep the chosen
        // sort selected.
        putData("sort", sort);

        putData("deadline", (StringUtil.isEmpty(deadline)) ? ("") : (deadline));
        putData("annualrate", (StringUtil.isEmpty(annualrate)) ? ("") : (annualrate));
        putData("mintenderedsum", (StringUtil.isEmpty(mintenderedsum)) ? ("") : (mintenderedsum));

        String creditstatus = getParameter("creditstatus");
        String project_type = getParameter("project_type");
        putData("creditstatus", StringUtil.isEmpty(creditstatus) ? "" : creditstatus);
        putData("project_type", StringUtil.isEmpty(project_type) ? "" : project_type);

        // Only non-empty filters are added, so an absent key means no condition of that kind.
        if (!StringUtil.isEmpty(deadline)) {
            param.put("deadline", deadline);
        }
        if (!StringUtil.isEmpty(annualrate)) {
            param.put("annualrate", annualrate);
        }
        if (!StringUtil.isEmpty(mintenderedsum)) {
            param.put("mintenderedsum", mintenderedsum);
        }
        if (!StringUtil.isEmpty(creditstatus)) {
            param.put("creditstatus", creditstatus);
        }
        if (!StringUtil.isEmpty(project_type)) {
            param.put("project_type", project_type);
        }

        // A missing or non-numeric page becomes "1" before parseInt.
        if (StringUtil.isEmpty(page) || !StringUtil.regNum(page)) {
            page = "1";
        }
        param.put("sort", sortstring);
        param.put("pageNumber", Integer.parseInt(page));
        // pageSize is inherited from AbstractWidget.
        param.put("pageSize", pageSize);
        List<Map> bondslist = new ArrayList();
        // An exception from the bex is printed, and the list stays empty, giving a zero total
        // below.
        try {
            bondslist = bexService.doKifpBex4ListMap("f_kifp_get_all_bonds",param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        putData("bondslist", bondslist);

        Integer totalCount = 0;

        if (bondslist != null && !bondslist.isEmpty()) {

            Map map = bondslist.get(0);

            // The total row count is read from the ROWSCOUNT column of the first row.
            totalCount = Integer.valueOf(map.get("ROWSCOUNT").toString());
        }
        putData("page", page);
        putData("totalCount", totalCount);

        // Ceiling division: with a pageSize of 10, 25 rows give 2 + 1 = 3 pages, 20 rows give 2,
        // and 0 rows give 0.
        if (totalCount % pageSize == 0) {
            putData("totalPage", (totalCount) / pageSize);
        } else {
            putData("totalPage", (totalCount) / pageSize + 1);
        }

        setPageName("privatebonslist");
    }

    /**
     * Runs the named bex through KesbBexTool and returns its result cast to a list of maps.
     */
    @SuppressWarnings("unchecked")
    private List<Map> doBex(String bexname, HashMap param) {
        IResult result = KesbBexTool.doBex(bexname, param);
        return (List) result.getResult();
    }

    /**
     * Turns an encoded filter into conditions on key. "!gte" and "!gt" become ">=", "!lte" and
     * "!lt" become "<=", the text is split on "-", and the parts are joined with "and". The longer
     * tokens are replaced first, so "!gte" is not half-consumed by "!gt". For example, key
     * "t.deadline" and "!gte3-!lte12" give "t.deadline>=3 and t.deadline<=12".
     */
    private String parseParam(String key, String param) {
        String result = "";

        if (!StringUtil.isEmpty(param)) {

            param = param.replaceAll("!gte", ">=");
            param = param.replaceAll("!gt", ">=");
            param = param.replaceAll("!lte", "<=");
            param = param.replaceAll("!lt", "<=");

            String[] conditions = param.split("-");
            for (int i = 0; i < conditions.length; i++) {
                if (!StringUtil.isEmpty(conditions[i])) {
                    result += ((StringUtil.isEmpty(result)) ? "" : " and ")
                            + key + conditions[i];
                }
            }
        }
        return result;
    }

}
