/*
 * Shows the result step for a bond purchase identified by the appsheetserialno request parameter.
 * It fetches the order row through the dispatcher bex, accepts it only if it belongs to the
 * session customer, derives the total amount from price and volume, then looks up the customer's
 * account details and selects the pripbondsOrderStep template. The flag key tells the template
 * whether order data was accepted.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class pripbondsOrderStepWidget extends AbstractWidget{
    /** 根据订单流水号获取购买信息的bex. */
    private static final String GET_BONDS_FROM_OTCP_APPSHEETSERIALNO = "f_excsvc_pif_buy_bonds";

    /** 获取信用债模块bex，根据传递的custmerno（客户号）来获取详细信. */
    private static final String GET_BONDS_FROM_OTCP_CUSTNO = "f_get_bonds_by_custno_excsvc";
    
    @Override
    protected void display(Map<String, String> params)
    {
        // flag starts false and message holds the generic failure text; each is put only on the
        // paths below that need it.
        boolean flag = false;
        String message = "获取数据失败请稍后再试！！！";
        //获得支付时的订单流水号
        String  appsheetserialno= ThreadContextHolder.getHttpRequest().getParameter("appsheetserialno");
         //获得用户的custmerno（客户号）
         String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
        //判断appsheetserialno是否为null
        if(appsheetserialno == null || appsheetserialno.equals("")){
            // A missing serial number is replaced by "-1" and flag, serial and message are put,
            // but execution continues into the lookups below with that value.
            appsheetserialno = "-1";
            message = "产品代码不能为空！！！";
            //将appsheetserialno的传递过去
            putData("flag", flag);
            putData("appsheetserialno", appsheetserialno);
            putData("message", message);
        }
        
        //判断customerno是否为null
        if(customerno == null || customerno.equals("")){
            // A missing customer also forces the "-1" serial, so the order query below runs with
            // it.
            appsheetserialno = "-1";
            message = "产品代码不能为空！！！";
            //将appsheetserialno的传递过去
            putData("flag", flag);
            putData("appsheetserialno", appsheetserialno);
            putData("message", message);
        }
        
        HashMap record1 = new HashMap();
        record1.put("serverid", "1");
        record1.put("exchangeid", "1");
        record1.put("appsheetserialno", appsheetserialno);
        record1.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
        record1.put("excsvcbexid", GET_BONDS_FROM_OTCP_APPSHEETSERIALNO);
        //调用公共的bex方法
        IResult result1 = KesbBexTool.doBex("f_kfipsvc_excsvc_call", record1);
        if (result1 != null && result1.isSuccessful()) {
            List list = result1.getResult(0);
            // The row is accepted only when exactly one comes back and its customerno, as text,
            // equals the session value; otherwise nothing is put here, and flag stays as set above
            // or unset.
            if (list != null && list.size() == 1 && String.valueOf(((Map)list.get(0)).get("customerno")).equals(customerno)) {
                Map map = (Map)list.get(0);
                // new BigDecimal throws NumberFormatException when either field is missing, since
                // String.valueOf then yields "null".
                BigDecimal  tradingprice = new BigDecimal(String.valueOf(map.get("tradingprice")));
                BigDecimal  applicationvol = new BigDecimal(String.valueOf(map.get("applicationvol")));
                // Example: price 100.50 times volume 20 gives 2010.00, which stripTrailingZeros
                // and toPlainString turn into "2010".
                String  buyTotalMoney = tradingprice.multiply(applicationvol).stripTrailingZeros().toPlainString();
                // 获取信用债信息列表
                putData("bondslistInfo", list);
                putData("buyTotalMoney", buyTotalMoney);
                putData("flag", true);
            } 
        }else{
            //获取失败时也将标记返回
            putData("flag", flag);
        }
        
        // 用客户号获取用户信息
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
                Map map = (Map)list.get(0);
                String  capitalaccount = String.valueOf(map.get("capitalaccount"));
                String  chinesename = String.valueOf(map.get("chinesename"));
                String  custno = String.valueOf(map.get("custno"));
                putData("capitalaccount", capitalaccount);
                putData("chinesename", chinesename);
                // customerno and custno are put only when this lookup returns exactly one row,
                // unlike the other order widgets, which always put customerno.
                putData("customerno", customerno);
                putData("custno", custno);
            } 
        }
        setPageName("pripbondsOrderStep");
    }

    @Override
    protected void config(Map<String, String> params)
    {
    }
}
