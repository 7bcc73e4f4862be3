/*
 * Service registered as "myproject_friend_apply_list_service" whose dispaly method reads the
 * "type" parameter of the current thread's HTTP request and compares it with "friendlist" and
 * "friendapply". Its private helpers each return null.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kdmall.mall.bpm.KopService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service("myproject_friend_apply_list_service")
public class myproject_friend_apply_list extends KopService {
   public void dispaly(){
     // getParameter returns null when the request has no "type" parameter, which the first check
     // allows for.
     String type = ThreadContextHolder.getHttpRequest().getParameter("type");
       if (type!=null){
         if (!"friendlist".equals(type)){
           if ("friendapply".equals(type)){

           }
         }
       }
       ThreadContextHolder.getHttpRequest().getParameter("type");
   }

    private String getCustNo(){
        return null;
    }
    //=================friendlist=====================
    private List<Map> getInvestor(){
        return null;
    }
    //===================forwardcrowfunding===============
    private List<Map> getCrowfunding(){
        return null;
    }
}
