/*
 * Builds maps of the logged-in user's account and security details, using identifiers read from
 * the user session, single-parameter bex queries, the first row of ChargeAction's bank list and
 * dictionary lookups. prepareCustInfo and safeData each replace the shared data field with a fresh
 * map, fill it and return it. safeData also calls prepareSafeQuetions, which goes through obtainQA
 * and addKeyVal and writes into that same map, so those helpers only add to whatever map the last
 * reset created. Sources are read in a fixed order, so later ones overwrite earlier keys. Absent
 * or blank values are either left out or replaced by placeholders such as "-1" or asterisks.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.action.ChargeAction;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/**
 * 我的账户->安全设置
 */
public class SafeEtcBean {
    @Autowired
    @Qualifier("bexService")
    private BexService bexService;

    /**
     * Created directly rather than injected; it serves the no-cache lookups of dictionaries
     * "D00007" (risk levels) and "D00006" (security questions).
     */
    private ProjectDictService projectDictService = new ProjectDictService();

    /**
     * Helper for the one-parameter bex calls (doSimpleBex) and for turning an IResult into a row
     * list (convertIResult).
     */
    private QueryBean bexOneParamBean = new QueryBean();

    /**
     * Shared result map for every public method here; replacing it does not touch a map already
     * returned to an earlier caller.
     */
    private Map data = new HashMap();

    /**
     * @return data
     * @Description 获取用户基础信息
     */
    public Map prepareCustInfo() {
        // Reset first so keys from a previous call on this instance do not carry over.
        data = new HashMap();
        String custno = UserServiceFactory.getUserService().getUserSession("custno"); //获取登录用户的custno
        String customerno = UserServiceFactory.getUserService().getUserSession("custmerno"); //获取登录用户的customerno
        // A session customerno of "-1" means no customer; custno must also be non-blank and not
        // "-1" before any bank data is read.
        if (null != customerno && !customerno.trim().equalsIgnoreCase("-1")) {
            if (null != custno && (custno.trim().length() > 0) && !custno.trim().equalsIgnoreCase("-1")) {
                data.put("khhCustomerno", custno);
                //查询出该用户已经绑定的银行账号信息
                ChargeAction chargeAction = new ChargeAction();
                List banks = chargeAction.quryCustmerBank();
                // customerno is already known here not to be "-1", so only the null check on banks
                // decides; only the first bank row is read.
                if (!customerno.equalsIgnoreCase("-1") && banks != null) {
                    Map mp = (Map) banks.get(0);
                    if (mp.containsKey("capitalaccount")) {
                        String capitalaccount = (String) mp.get("capitalaccount");
                        // Values of one character or less after trimming are skipped, e.g. "7" is
                        // dropped while "12" is stored.
                        if (capitalaccount.trim().length() > 1) {
                            data.put("capitalaccount", capitalaccount);
                        }
                    }
                    if (mp.containsKey("channelno")) {
                        String channelno = (String) mp.get("channelno");
                        if (channelno.trim().length() > 1) {
                            data.put("channelno", channelno);
                        }
                    }
                }
            }
        }
        // Defaults guarantee both keys are always present, set to "-1" when unknown; channelno
        // gets no default and may be absent.
        if (!data.containsKey("capitalaccount")) {
            data.put("capitalaccount", "-1");
        }
        if (!data.containsKey("khhCustomerno")) {
            data.put("khhCustomerno", "-1");
        }
        return data;
    }


    /**
     * @Description 加载用户安全中心基础信息
     */
    public Map safeData() {
        // Fresh map per call, so prepareSafeQuetions below writes into this call's result.
        data = new HashMap();
        String customerno = UserServiceFactory.getUserService().getUserSession("custmerno"); //获取用户customerno
        IResult userInfo = bexOneParamBean.doSimpleBex("f_web_sel_user_info_by_id", customerno);
        // Only the first row of the user-info query is used, and only when the call succeeded and
        // returned at least one row.
        if (userInfo != null && userInfo.isSuccessful() && userInfo.getResult() != null && userInfo.getResult(0).size() > 0) {
            if (null != userInfo.getResult(0).get(0)) {
                Map myInfo = (Map) userInfo.getResult(0).get(0);
                //获取证件号码
                String certificateno = this.getConvertMK(myInfo, "certificateno"); //证件号码
                if (certificateno != null) {
                    data.put("certificateno", certificateno);
                }
                //获取姓名
                String chineseName = this.getConvertMK(myInfo, "chinesename"); //姓名
                if (chineseName != null) {
                    data.put("chineseName", chineseName);
                }
                //获取邮箱
                String emailaddress = this.getConvertMK(myInfo, "emailaddress"); //获取邮箱
                if (emailaddress != null) {
                    data.put("EMAIL", emailaddress);
                }
                //获取手机号
                String mobiletel = this.getConvertMK(myInfo, "mobiletel"); //手机号
                if (mobiletel != null) {
                    data.put("mobiletel", mobiletel);
                } else {
                    // mobiletel is always present: masked with asterisks when the user record has
                    // none, though the auth query below may still replace it.
                    data.put("mobiletel", "***********"); //没有的话返回*号
                }
                //获取绑定的银行卡
                String bankCard = this.getConvertMK(myInfo, "depositaccount");
                if (bankCard != null) {
                    data.put("bankCard", bankCard);
                }
            }
        }

        HashMap param = new HashMap();
        String username = UserServiceFactory.getUserService().getUserSession("username");
        param.put("username", username);
        // This second source is keyed by username; its MOBILETELNO overwrites mobiletel even when
        // that value is null.
        IResult result = KesbBexTool.doBex(QueryBean.bex_web_kifp_get_ausauthone, param);
        if (result != null && result.isSuccessful() && result.getResult() != null && result.getResult(0).size() > 0) {
            List authRows = result.getResult(0);
            Map authRow = (Map) authRows.get(0);
            String mobiletel = (String) authRow.get("MOBILETELNO"); //如若能获取，则覆盖原有的值
            data.put("mobiletel", mobiletel);
            Object email = authRow.get("EMAIL");
            // EMAIL is replaced only when the auth value is longer than three characters after
            // trimming, e.g. "a@b" keeps the earlier address.
            if (email != null && ((String) email).trim().length() > 3) {
                data.put("EMAIL", email);
            }
        }

        //	查询出该用户已经绑定的银行账号信息
        ChargeAction chargeAction = new ChargeAction();
        List banks = chargeAction.quryCustmerBank();
        // The bank row is read after the user record, so its depositaccount overrides bankCard
        // whenever it is longer than one character.
        if (!customerno.equalsIgnoreCase("-1") && banks != null) {
            Map mp = (Map) banks.get(0);
            if (mp.containsKey("depositaccount")) {
                String depositaccount = (String) mp.get("depositaccount");
                if (depositaccount.trim().length() > 1) {
                    data.put("bankCard", depositaccount);
                }
            }
            if (mp.containsKey("channelname")) {
                String channelname = (String) mp.get("channelname");
                if (channelname.trim().length() > 1) {
                    data.put("channelname", channelname);
                }
            }
            if (mp.containsKey("capitalaccount")) {
                String capitalaccount = (String) mp.get("capitalaccount");
                if (capitalaccount.trim().length() > 1) {
                    data.put("capitalaccount", capitalaccount);
                }
            }
            if (mp.containsKey("signstatus")) {
                String signstatus = (String) mp.get("signstatus");
                // signstatus is stored only when it trims to exactly "1"; any other status leaves
                // the key absent.
                if (signstatus.trim().length() > 0 && signstatus.trim().equals("1")) {
                    data.put("signstatus", signstatus);
                }
            }
            if (mp.containsKey("channelno")) {
                String channelno = (String) mp.get("channelno");
                if (channelno.trim().length() > 1) {
                    data.put("channelno", channelno);
                }
            }
        }
        // The first risk row's riskrate is used as a key into dictionary "D00007", and the first
        // matching entry's dict_value becomes riskEstimate.
        IResult reiskEstimateInfo = bexOneParamBean.doSimpleBex("kifp_web_get_risk_estimate_by_custmerno", customerno);
        if (null != bexOneParamBean.convertIResult(reiskEstimateInfo)) {
            List riskResult = bexOneParamBean.convertIResult(reiskEstimateInfo);
            if (riskResult.size() > 0) {
                Map riskRow = (Map) riskResult.get(0);
                String ranke = (String) riskRow.get("riskrate");
                List<Map> riskDict = projectDictService.getNoCacheDictIdKey("D00007", ranke);
                if (!customerno.equalsIgnoreCase("-1") && !riskDict.isEmpty()) {
                    Map dic = riskDict.get(0);
                    String val = (String) dic.get("dict_value");
                    data.put("riskEstimate", val);
                }
            }
        }
        //反馈标注用户是否已经设置安全问题
        prepareSafeQuetions();


        //查询到记录则depositStatus为1,否则为0
        String custid = UserServiceFactory.getUserService().getUserSession("custid");
        IResult depositStatus = bexOneParamBean.doSimpleBex(QueryBean.bex_qry_drop_deposit_info_by_id, "custid", custid);
        if (depositStatus != null && depositStatus.isSuccessful() && depositStatus.getResult(0) != null && depositStatus.getResult(0).size() > 0) {
            data.put("depositStatus", "1");
        } else {
            data.put("depositStatus", "0");
        }

        return data;
    }

    /**
     * @Description 设置和反馈 用户安全问题
     */
    public void prepareSafeQuetions() {
        Map qa = this.obtainQA();
        if (qa != null) { //判定是否已经设置安全问题了
            data.put("usrQA", qa);
        }
    }

    /**
     * @Description obtain security QA details by customerno.
     */
    @SuppressWarnings("rawtypes")
    public Map obtainQA() {
        String dict_id_ques = "D00006";
        List<Map> questions = projectDictService.getNoCacheDictByID(dict_id_ques); //获取安全问题
        data.put("questions", questions);
        String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
        IResult result = bexOneParamBean.doSimpleBex("kifp_web_kifp_get_qanda_by_no", customerno);
        List usrQA = bexOneParamBean.convertIResult(result);
        if (!customerno.equalsIgnoreCase("-1") && null != usrQA && usrQA.size() > 0) {
            String safeQuestionSeted = "true";//判定该用户是否 有安全问题数据{即:设置安全问题(创建)时,或者反馈安全问题时,为正常状态}
            data.put("safeQuestionSeted", safeQuestionSeted);
            // Java passes these by value, so addKeyVal's reassignments never reach these locals;
            // the empty strings only fill the parameter slots.
            String key = "";
            String val = "";
            addKeyVal(data, val, key, "Q1", usrQA);
            addKeyVal(data, val, key, "Q2", usrQA);
            addKeyVal(data, val, key, "Q3", usrQA);
            return (Map) usrQA.get(0); //反馈已经设置好的安全问题
        } else {
            return null;
        }
    }

    /**
     * @Description 添加用户安全问题数据,至Q1,Q2,Q3中
     */
    @SuppressWarnings("rawtypes")
    public void addKeyVal(Map dataMap, String val, String key, String questionKey, List usrQA) {
        Map qa = (Map) usrQA.get(0);
        key = (String) qa.get(questionKey);
        Map dict = projectDictService.getNoCacheDictIdKey("D00006", key).get(0);
        val = (String) dict.get("dict_value");
        dataMap.put(questionKey, val);
    }

    /**
     * @Description 查询成功, 则封装一下数据
     */
    public String getConvertMK(Map map, String key) {
        if (map.containsKey(key)) {
            Object result = map.get(key);
            if (result != null && ((String) result).trim().length() > 0) {
                return (String) result;
            }
        }
        return null;
    }

}
