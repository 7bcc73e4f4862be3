/*
 * Prepares the data for a page showing one trend record of a project. It reads productid, type and
 * pifid from the request and the customer number from the session, and loads a dictionary list for
 * id "D00010". When pifid is given, it fetches the stored record and its attachment list through
 * two bex calls. Otherwise it generates a fresh pifid, so the template always receives one. Every
 * result goes to the template through putData.
 */
package com.evmetix.kdmall.mall.controller.widget.piftrends;

import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kdmall.mall.service.impl.ResultServiceImpl;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class PifTrendsWidget extends AbstractWidget {

    private static String typebexname = "";
    /**
     * Names of the bex calls used for the attachment list and for the basic trend record.
     */
    private static String filebexname = "f_pif_select_attachment";
    private static String basicbexname = "f_pif_select_trends";

    @Autowired
    private ResultServiceImpl iResultService;

    @Override
    protected void config(Map<String, String> paramMap) {

    }

    @Override
    protected void display(Map<String, String> paramMap) {

        String productid = ThreadContextHolder.getHttpRequest()
                .getParameter("productid");
        String type = ThreadContextHolder.getHttpRequest().getParameter("type");
        String pifid = ThreadContextHolder.getHttpRequest().getParameter(
                "pifid");

        String custmerno = UserServiceFactory.getUserService().getUserSession(
                "custmerno");

        // Without a productid the response is redirected to the project list; an IOException from
        // the redirect is only printed.
        if (StringUtil.isEmpty(productid)) {
            try {
                ThreadContextHolder
                        .getHttpResponse()
                        .sendRedirect(
                                "myproject.html?type=manageproject");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An absent type falls back to "basic" so the template always has a selected tab.
        if (StringUtil.isEmpty(type)) {
            type = "basic";
        }

        List<Map> typelist = new ArrayList();
        ProjectDictService projectDictService = new ProjectDictService();
        // The empty list created above is replaced by the dictionary entries for this id.
        typelist = projectDictService.getDictsByID("D00010");

        List<Map> filelist = new ArrayList();
        Map basicmap = new HashMap();
        // A non-empty pifid means an existing record, so its basic map is looked up by pifid,
        // project and customer.
        if (!StringUtil.isEmpty(pifid)) {
            HashMap basicparam = new HashMap();
            basicparam.put("pifid", StringUtil.isEmpty(pifid) ? "" : pifid);
            basicparam.put("projectid", productid);
            basicparam.put("custid", custmerno);
            basicmap = iResultService.doMapResult(basicbexname, basicparam);
            
            HashMap fileparam = new HashMap();
            fileparam.put("extendid", StringUtil.isEmpty(pifid) ? "" : pifid);
            fileparam.put("objectid", productid);
            // Attachments are matched by extendid = pifid and objectid = productid, with
            // objecttype "2".
            fileparam.put("objecttype", "2");
            IResult fileResult = KesbBexTool.doBex(filebexname, fileparam);
            // If the bex call fails, filelist stays the empty list and basicmap is still put.
            if (fileResult.isSuccessful()) {
                filelist = (List) fileResult.getResult();
            }
        } else {
            // The new id is a 14-digit yyyyMMddHHmmss timestamp followed by
            // StringUtil.getRandStr(4); basicmap and filelist stay empty.
            pifid = DateUtil.toString(new Date(), "yyyyMMddHHmmss")
                    + StringUtil.getRandStr(4);
        }
        putData("typelist", typelist);
        putData("filelist", filelist);
        putData("type", type);
        putData("productid", productid);
        putData("basicmap", basicmap);
        putData("pifid", pifid);
    }

}
