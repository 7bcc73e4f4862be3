/*
 * Runs the bex call "f_get_all_invest" with the given customer id under the key "custid" and
 * returns its result cast to a list of maps. The bean is prototype-scoped, so each lookup from the
 * container gets a new instance.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service("myproject_project")
@Scope("prototype")
public class Project {
    private static String bexname = "f_get_all_invest";

    public List<Map> getProject(String custid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        String bexId = "f_get_all_invest";
        param.put("custid", custid);
        IResult result = KesbBexTool.doBex(bexId, param);
        // The cast to List is unchecked, so a non-list result fails here with ClassCastException,
        // while non-Map elements fail only when a caller reads them.
        return (List<Map>) result.getResult();
    }
}
