/*
 * Renders the "investordetail" page with one investor record, looked up by the customer id in
 * request parameter "c". A backend call is made only when that id is non-empty. Whatever happens,
 * the template receives an "investorInfo" map, which stays empty when no row comes back.
 */
package com.evmetix.kdmall.mall.controller.widget.investordetail;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("investordetail")
public class InvestorDetailWidget extends AbstractWidget {
    @Override
    protected void display(Map<String, String> params) {
        setPageName("investordetail");
        String custId = ThreadContextHolder.getHttpRequest().getParameter("c");
        Map investorInfo = new HashMap();
        if (StringUtil.isEmpty(custId)) {
            // custId 为空,返回空的map
        } else {
            String bexId = "f_kifp_aus_single_investor";
            HashMap param = new HashMap();
            // Asks for the first page of up to four rows, though only the first row is kept below.
            param.put("pageNumber", 1);
            param.put("pageSize", 4);
            param.put("custid", custId);
            IResult result = KesbBexTool.doBex(bexId, param);
            if (result.isSuccessful()) {
                List<Map> res = (List)result.getResult();
                if (res.size() > 0) {
                    investorInfo = res.get(0);
                }
            }
        }
        // Put on every path, so the template can rely on the key existing.
        putData("investorInfo", investorInfo);
    }

    @Override
    protected void config(Map<String, String> params) {
    }
}
