/*
 * Fetches a customer's investment intention records filtered by status. The arguments go to the
 * backend as "cust_id" and "prestatus", and the backend result is returned cast to a list of row
 * maps.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Scope("prototype")
@Service("preoder")
public class Preoder {
    /**
     * 查看投资意向
     * @param cust_id 用户ID
     * @param status 意向单状态
     * @return
     */
    public List<Map> getPreoder(String cust_id,String status){
        HashMap<String,Object> param=new HashMap<String, Object>();
        String bexId="f_get_kifp_project_preinvite";
        param.put("cust_id",cust_id);
        param.put("prestatus",status);
        IResult result= KesbBexTool.doBex(bexId,param);
        return (List)result.getResult();
    }
}
