/*
 * Prepares the order confirmation step for a bond purchase: it looks up the bond by the fundcode
 * request parameter and the buyer by the session custmerno through the dispatcher bex, then passes
 * the request's quantity and total amount on to the pripbondOrderStep template. The two lookups
 * are independent; one that fails only leaves its own keys unset.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class pripbondOrderStepWidget extends AbstractWidget{
    /** 获取信用债模块bex，根据定义的fundcode(产品代码)来获取信用债详细信息. */
    private static final String GET_BONDS_FROM_OTCP_FUNDCODE = "f_get_bonds_by_fundcode_excsvc";
    
    /** 获取信用债模块bex，根据传递的custmerno（客户号）来获取详细信. */
    private static final String GET_BONDS_FROM_OTCP_CUSTNO = "f_get_bonds_by_custno_excsvc";
    
    
    @Override
    protected void display(Map<String, String> params)
    {
        //获得信用债的fundcode
        String fundcode = ThreadContextHolder.getHttpRequest().getParameter("fundcode");
        //获得用户的custmerno（客户号）
        String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
        //获取用户申购的数量
        String qtycount = ThreadContextHolder.getHttpRequest().getParameter("qtycount");
        //获取用户需要支付的总金额
        String  buyTotalMoney= ThreadContextHolder.getHttpRequest().getParameter("buyTotalMoney");
        HashMap record1 = new HashMap();
        // serverid and exchangeid are the fixed strings "1"; the dispatcher runs the inner bex
        // named by excsvcbexid.
        record1.put("serverid", "1");
        record1.put("exchangeid", "1");
        record1.put("fundcode", fundcode);
        record1.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
        record1.put("excsvcbexid", GET_BONDS_FROM_OTCP_FUNDCODE);
        // 调用公共的bex方法
        IResult result1 = KesbBexTool.doBex("f_kfipsvc_excsvc_call", record1);
        if (result1 != null && result1.isSuccessful()) {
            List list = result1.getResult(0);
            // bondslistInfo is put only when exactly one row comes back; zero or several rows
            // leave it unset.
            if (list != null && list.size() == 1) {
                // 获取信用债信息列表
                putData("bondslistInfo", list);
            } 
        }
        //用客户号获取用户信息
        HashMap record2 = new HashMap();
        record2.put("serverid", "1");
        record2.put("exchangeid", "1");
        record2.put("customerno", customerno);
        record2.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
        record2.put("excsvcbexid", GET_BONDS_FROM_OTCP_CUSTNO);
        // 调用公共的bex方法
        IResult result2 = KesbBexTool.doBex("f_kfipsvc_excsvc_call", record2);
        if (result2 != null && result2.isSuccessful()) {
            List list = result2.getResult(0);
            if (list != null && list.size() == 1) {
                //获取资金账号和姓名，放到putData中，用来直接显示
                Map map = (Map)list.get(0);
                String  capitalaccount = String.valueOf(map.get("capitalaccount"));
                String  chinesename = String.valueOf(map.get("chinesename"));
                putData("capitalaccount", capitalaccount);
                putData("chinesename", chinesename);
            } 
        }
        // customerno is put whatever the lookups returned, so the template always has it.
        putData("customerno", customerno);
        putData("buyTotalMoney", buyTotalMoney);
        putData("qtycount", qtycount);
        setPageName("pripbondOrderStep");
    }

    @Override
    protected void config(Map<String, String> params)
    {
    }
}
