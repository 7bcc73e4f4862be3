/*
 * Reports which member roles and crowdfunding kinds the logged-in customer holds, each as a flat
 * map of type, status and check-status strings. Both methods query the backend by the session
 * customer number and start every key at "". For each row they overwrite the three keys of the
 * group its type code selects, and rows with other codes are ignored. Being prototype-scoped, each
 * injection gets its own instance, though the methods keep no state between calls.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Scope("prototype")
@Service("myprojectapply")
public class MyprojectApply {

    /**
     * 从会员投资人中获取是否有会员领投，投资人和推荐人信息，
     * @param customerno
     * @return
     */
    public Map queryIdentity(String customerno){
        //根据custid匹配成功的有哪些身份------存在多个身份

        //绑定当前用户的用户名，这时自己平台的用户名，通过中间件调用cif 来验证，
        customerno= UserServiceFactory.getUserService().getUserSession("custmerno");

        HashMap params=new HashMap();
        List<Map> hasidentity=new ArrayList<Map>();
        params.put("custid",customerno);

        //bexid
        String bexid="f_get_cif_investors_by_custid";

        IResult result=KesbBexTool.doBex(bexid,params);
        hasidentity=(List)result.getResult();//list<map>
        Map identityMap=new HashMap();
        Map typeMap=new HashMap();
        String investortype="";
        String invtype="";
        String leadertype="";
        String refereetype="";
        String status="";
        String checkstatus="";

        // Starting every key at "" lets the caller read all nine keys even when no row matches.
        typeMap.put("invtype",invtype);
        typeMap.put("invstatus",status);
        typeMap.put("invcheckstatus",checkstatus);

        typeMap.put("leadertype",leadertype);
        typeMap.put("leaderstatus",status);
        typeMap.put("leadercheckstatus",checkstatus);

        typeMap.put("refereetype",refereetype);
        typeMap.put("refereestatus",status);
        typeMap.put("refereecheckstatus",checkstatus);

        // Example: rows with investortype "1" and "3" fill the inv* and referee* keys, while the
        // leader* keys stay "".
        if(hasidentity!=null&&hasidentity.size()>0){
            for(int i=0;i<hasidentity.size();i++){
                identityMap=hasidentity.get(i);
                // Each row must carry investortype, status and checkstatus, because toString is
                // called on each value.
                investortype=identityMap.get("investortype").toString();//多个身份
                status=identityMap.get("status").toString();
                checkstatus=identityMap.get("checkstatus").toString();

                // If several rows share a type, the last one wins, since each match overwrites the
                // same keys.
                if(investortype.equals("1")){
                     invtype="1";
                    typeMap.put("invtype",invtype);
                    typeMap.put("invstatus",status);
                    typeMap.put("invcheckstatus",checkstatus);
                }
                if(investortype.equals("0")){
                     leadertype="0";
                    typeMap.put("leadertype",leadertype);
                    typeMap.put("leaderstatus",status);
                    typeMap.put("leadercheckstatus",checkstatus);
                }
                if(investortype.equals("3")){
                     refereetype="3";
                    typeMap.put("refereetype",refereetype);
                    typeMap.put("refereestatus",status);
                    typeMap.put("refereecheckstatus",checkstatus);
                }
                //取值后清空
                status="";
                checkstatus="";
            }
        }

        return typeMap;

    }

    /**
     * 判断金潜力和优选是否是会员
     * @param customerno
     * @return
     */
    public Map queryTranspriority(String customerno){

        // As in queryIdentity, the parameter is overwritten by the session customer number.
        customerno= UserServiceFactory.getUserService().getUserSession("custmerno");
        HashMap params=new HashMap();
        List<Map> hastranspriority=new ArrayList<Map>();
        params.put("custid",customerno);

        //bexid
        String bexid="f_get_cif_crowfunding_by_custid";
        IResult result=KesbBexTool.doBex(bexid,params);
        hastranspriority=(List)result.getResult();//list<map>
        Map transpriorityMap=new HashMap();
        Map transtypeMap=new HashMap();
        String transprioritytype="";
        String limitedtype="";
        String limitlesstype="";
        String status="";
        String checkstatus="";

        //初始化
        transtypeMap.put("limitlesstype",limitlesstype);
        transtypeMap.put("limitlessstatus",status);
        transtypeMap.put("limitlesscheckstatus",checkstatus);

        transtypeMap.put("limitedtype",limitedtype);
        transtypeMap.put("limitedstatus",status);
        transtypeMap.put("limitedcheckstatus",checkstatus);


        if(hastranspriority!=null&&hastranspriority.size()>0){
            for(int i=0;i<hastranspriority.size();i++){
                //不为空
                transpriorityMap=hastranspriority.get(i);
                // Each row must carry crowfundingtype, status and checkstatus, because toString is
                // called on each.
                transprioritytype=transpriorityMap.get("crowfundingtype").toString();//多个身份
                status=transpriorityMap.get("status").toString();
                checkstatus=transpriorityMap.get("checkstatus").toString();

                // Code "0" fills the limitless* keys and "1" the limited* keys; a later row with
                // the same code overwrites an earlier one.
                if(transprioritytype.equals("0")){
                    limitlesstype="0";
                    transtypeMap.put("limitlesstype",limitlesstype);
                    transtypeMap.put("limitlessstatus",status);
                    transtypeMap.put("limitlesscheckstatus",checkstatus);
                }
                if(transprioritytype.equals("1")){
                     limitedtype="1";
                    transtypeMap.put("limitedtype",limitedtype);
                    transtypeMap.put("limitedstatus",status);
                    transtypeMap.put("limitedcheckstatus",checkstatus);
                }

                //清空本次循环中累加的值
                status="";
                checkstatus="";

            }
        }

        return transtypeMap;
    }
}
