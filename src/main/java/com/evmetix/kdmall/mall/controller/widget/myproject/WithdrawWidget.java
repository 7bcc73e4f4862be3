/*
 * Prepares the withdraw page. display takes the first bound bank row from ChargeAction, adds a
 * logo fetched by getBankLogo, and publishes the row as a one-element list under "myBanks". It
 * then publishes the available balance under "accountYe", defaulting to "0.00", and selects the
 * page "withdraw". The customer number for the lookups comes from the user session.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.action.ChargeAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithdrawWidget extends AbstractWidget {
    private QueryBean bexOneParamBean = new QueryBean();
    @Override
    protected void display(Map<String, String> params) {

        //查询出该用户已经绑定的银行账号信息
        ChargeAction chargeAction = new ChargeAction();
        List banks = chargeAction.quryCustmerBank();
        if (banks != null){
            HashMap map = (HashMap)banks.get(0);
            // The first bank row is changed in place; when getBankLogo returns an empty map,
            // "banklogo" is stored as null.
            map.put("banklogo",getBankLogo(banks).get("banklogo"));
            List bankList = new ArrayList();
            bankList.add(map);
            this.putData("myBanks", bankList);
        }

        String customerno = UserServiceFactory.getUserService().getUserSession("custmerno"); //获取用户customerno
        List accountInfo = doBexById("f_get_accountinfo", customerno);
        // Set before the lookup so the page always has a balance; it is replaced by the first
        // account row's "ky" value when present.
        this.putData("accountYe","0.00");
        if(null != accountInfo && accountInfo.size()>0){
            Map account = (Map)accountInfo.get(0);
            if(account.containsKey("ky") ){
                String ye = (String) account.get("ky");
                this.putData("accountYe",ye);
            }
        }

        this.setPageName("withdraw");
    }

    /**
     * Runs a one-parameter bex call and converts its result to a row list, which may be null;
     * display checks for that.
     */
    public List doBexById(String id,String customerno){
        IResult result =  bexOneParamBean.doSimpleBex(id,customerno);
        return bexOneParamBean.convertIResult(result);
    }

    @Override
    protected void config(final Map<String, String> params) {
    }
    private Map getBankLogo(List list){
        HashMap rsMap = new HashMap();
        String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
        String channelno = (String)((Map)list.get(0)).get("channelno");
        String capitalaccount = (String) ((Map) list.get(0)).get("capitalaccount");
        // With no channelno, the logo query is skipped and an empty map is returned.
        if(StringUtil.isEmpty(channelno)){
            return rsMap;
        }
        // Drops the last two characters of channelno, e.g. "ABC01" gives bank code "ABC", so
        // channelno needs at least two characters.
        String bankcode = channelno.substring(0, channelno.length() - 2);
        HashMap param = new HashMap();
        param.put("bankcode", bankcode);
        param.put("capitalaccount", capitalaccount);
        param.put("customerno", customerno);

        IResult rs = KesbBexTool.doBex("api_get_acct_deposit",param);
        // A failed call yields an empty map; on success, the first result row's banklogo is taken.
        if (!rs.isSuccessful()){
            return rsMap;
        }
        String banklogo = (String)((Map)rs.getResult(0).get(0)).get("banklogo");
        rsMap.put("banklogo",banklogo);
        return rsMap;
    }

}
