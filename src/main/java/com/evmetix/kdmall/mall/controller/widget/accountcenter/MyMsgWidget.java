/*
 * Lists notification messages for the logged-in customer by calling the f_get_notice_msg_by_custid
 * service directly through KesbBexTool with the session's custid.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("my_msg")
@Scope("prototype")
public class MyMsgWidget extends AbstractWidget {

    @Override
    protected void display(Map<String, String> params_unused) {
        HashMap params = new HashMap();
        List<Map> msglist = new ArrayList<Map>();
        String custid = UserServiceFactory.getUserService().getUserSession("custid");
        params.put("custid", custid);
        String bexid = "f_get_notice_msg_by_custid";
        IResult result = KesbBexTool.doBex(bexid,params);
        msglist = (List<Map>)result.getResult();
        // msglist is always published: it holds the service rows when there are any and otherwise
        // a new empty list, so the page never receives null.
        if(msglist != null){
        	if(msglist != null && msglist.size() > 0){
        	putData("msglist", msglist);
        	}
        	else{
        		putData("msglist", new ArrayList());
        	}
        }
        else{
        	putData("msglist", new ArrayList());
        }
    }

    @Override
    protected void config(Map<String, String> params) {
    }

}
