/*
 * Renders a paged transfer listing. It fetches the transfer adverts through TransferAdv, builds a
 * query from the page, province and industry parameters, and calls the newtransferlist API through
 * BexService. The total and page count come from the first row's ROWSCOUNT. The advert list is put
 * on the page before the query runs, so it is present even when the query fails.
 */
package com.evmetix.kdmall.mall.controller.widget.transfer;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TransferWidget extends AbstractWidget {

    @Autowired
    private TransferAdv transferAdv;

    // API接口名称
    private static final String api_get_kifp_transferlist = "api_get_kifp_transferlist";

    private static final String api_get_kifp_newtransferlist = "api_get_kifp_newtransferlist";
    /**
     * 注入BexService类
     */
    @Autowired
    @Qualifier("bexService")
    private BexService bexService;

    @Override
    protected void config(Map<String, String> config) {
    }

    @Override
    protected void display(Map<String, String> params) {
        //转让列表
        List<Map> transferList = new ArrayList<Map>();
        HashMap param = new HashMap();

        String page = this.getParameter("page");//页码
        String province = this.getParameter("province");//区域
        String industry = this.getParameter("industry");//行业
        // 默认值为1
        if (StringUtil.isEmpty(page)) {
            // page stays a string and defaults to 1 when empty.
            page = "1";
        }

        // 获取转让广告列表
        List<Map> transferadvlist = new ArrayList<Map>();
        transferadvlist = transferAdv.transadv();
        putData("transferadvlist", transferadvlist);


        // Empty filters are left out of the map entirely rather than sent as empty strings.
        if (!StringUtil.isEmpty(province))
            param.put("province", province);
        if (!StringUtil.isEmpty(industry))
            param.put("industry", industry);
        param.put("page", page);
        // The same pageSize sent here is parsed below to compute the page count.
        param.put("pageSize", pageSize);
        try {
            // 调用API获取数据
            transferList = bexService.doKifpBex4ListMap(api_get_kifp_newtransferlist, param);

            Integer totalCount = 0;
            if (transferList != null && transferList.size() > 0) {
                // 获取总数
                Map map = transferList.get(0);
                if (map.get("ROWSCOUNT") != null) {
                    // ROWSCOUNT is read as a numeric string; the first row carries the total for
                    // all pages.
                    totalCount = Integer.valueOf((String) map.get("ROWSCOUNT"));
                }
            }
            // 根据totalCount和pageSize获取totalPage
            Integer totalPage = 0;
            // Integer division rounded up: 25 rows with pageSize 10 gives 25 % 10 = 5, so 2 + 1 =
            // 3 pages; 20 rows gives exactly 2.
            if (totalCount % (Integer.valueOf(pageSize)) == 0) {
                totalPage = totalCount / (Integer.valueOf(pageSize));
            } else {
                totalPage = totalCount / (Integer.valueOf(pageSize)) + 1;
            }

            putData("transferList", transferList);
            putData("page", page);
            putData("province", StringUtil.isEmpty(province) ? "" : province);
            putData("industry", StringUtil.isEmpty(industry) ? "" : industry);
            putData("totalCount", totalCount);
            putData("totalPage", totalPage);
            setPageName("transfer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
