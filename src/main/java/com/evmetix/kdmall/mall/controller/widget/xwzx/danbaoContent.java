/*
 * Shows guarantor details for the product named by the fundcode request parameter and selects the
 * danbaoChannel template. With a fundcode it calls the dispatcher bex with the guarantor bex as
 * the inner call; without one it makes no call at all.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * ClassName: danbaoContent <br/>
 * Function: 具体的担保人信息.
 */
public class danbaoContent extends AbstractWidget {

    /** 根据担保人公司名称或ID或产品ID获取 担保公司基本信息和相应的担保信息. */
    private static final String GET_COMPANY_BOUNDS_INFO_DBR = "f_get_company_bounds_info_DBR_excsvc";

    /**
     * display:页面布局初始化. <br/>
     */
    @Override
    protected void display(Map<String, String> params) {
        String fundcode = ThreadContextHolder.getHttpRequest().getParameter("fundcode");
        //根据产品代码获取担保信息
        HashMap prapam = new HashMap();
        List<Map> bondsList = new ArrayList<Map>();
        if (!StringUtil.isEmpty(fundcode)) {
        	prapam.put("serverid", 1);
        	prapam.put("exchangeid", 1);
        	prapam.put("fundcode", fundcode);
        	prapam.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
        	prapam.put("excsvcbexid", GET_COMPANY_BOUNDS_INFO_DBR);

            IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call", prapam);
            bondsList = (List<Map>) result.getResult();
            // Only the first row is kept; a null or empty result gives an empty map, so bondsList
            // holds a map on this path but an empty list when fundcode is empty.
            Map map = bondsList != null && bondsList.size() > 0 ? bondsList.get(0) : new HashMap();
            putData("bondsList", map);
		}else{
			putData("bondsList", bondsList);
		}
        

        
        setPageName("danbaoChannel");
    }

    @Override
    protected void config(Map<String, String> params) {
    }

    /**
     * 调用bex并返回结果列表.<br/>
     */
    private List<Map> doBex(String bexname, HashMap param) {
        // Same cast-and-return helper as in the listing widget; display calls KesbBexTool directly
        // instead of using it.
        IResult result = KesbBexTool.doBex(bexname, param);
        return (List<Map>) result.getResult();
    }

}
