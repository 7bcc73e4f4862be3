/*
 * Shows one transfer record: the request parameter c is used as borrowid and the single-transfer
 * service is queried. The first returned row is put as transferInfo, or an empty map when c is
 * empty, the call fails or no rows come back.
 */
package com.evmetix.kdmall.mall.controller.widget.transfer;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferinfoWidget extends AbstractWidget {

    @Override
    protected void config(Map<String, String> config) {
    }

    @Override
    protected void display(Map<String, String> params) {
        String borrowid = ThreadContextHolder.getHttpRequest().getParameter("c");

        Map transferInfo = new HashMap();

        if (!StringUtil.isEmpty(borrowid)) {

            //BEX ID
            String bexId = "f_kifp_aus_single_transfer";
            //页码

            HashMap param = new HashMap();
            // Paging values are sent as Integer objects here, not strings, and only the first of
            // up to four rows is used.
            param.put("pageNumber", 1);
            param.put("pageSize", 4);
            param.put("borrowid", borrowid);
            IResult result = KesbBexTool.doBex(bexId, param);

            if (result.isSuccessful()) {
                List<Map> res = (List<Map>) result.getResult();
                if (res.size() > 0) {
                    transferInfo = res.get(0);
                }
            }
        }

        putData("transferInfo", transferInfo);
        setPageName("transferinfo");
    }
}
