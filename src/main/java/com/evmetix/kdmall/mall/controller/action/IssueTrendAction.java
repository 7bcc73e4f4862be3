/*
 * Saves project trend posts and their attachments through named remote procedures. addTrend checks
 * whether a trend with the bound pifid exists and updates it, or else inserts one for the
 * session's customer with status "0". addExtFile takes a JSON array of attachment records from the
 * request and deletes, adds or skips each one in turn. Both put their reply in the inherited json
 * field and return the same result name.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ResultServiceImpl;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 项目动态后台处理类
 * 
 */
@Scope("prototype")
@Service("issuetrendaction")
public class IssueTrendAction extends KopAction {
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    private String piftitle;
    private String pifcontent;
    private String pifid;
    private String piftype;
    private String projectid;

    private final static String addbexname = "f_pif_add_trends";// 项目动态增加存储过程

    private final static String updatebexname = "f_update_trends";// 项目动态更新存储过程

    private  final static String deletebexname = "";// 项目动态删除存储过程
    
    private  static String basicbexname = "f_pif_select_trends";//查询动态的basicid
    
    @Autowired
    @Qualifier("bexService")
    private BexService bexService;

    @Autowired
    private ResultServiceImpl iResultService;

    /**
     * Update and insert both report the same success message, so the caller cannot tell which path
     * ran.
     */
    public String addTrend() {
        Map json = new HashMap();
        String custmerno = UserServiceFactory.getUserService().getUserSession("custmerno");
        try {
            HashMap selectparam = new HashMap();
            selectparam.put("pifid", pifid);
            // The lookup by pifid alone decides between updating and inserting; projectid and
            // custid are sent only on insert.
            Map map = bexService.doKifpBex4Map(this.basicbexname,selectparam);
            if(map != null && map.size()>0){
        	HashMap updateparam = new HashMap();
                updateparam.put("pifid", pifid);
                updateparam.put("piftype", piftype);
                updateparam.put("piftitle", piftitle);
                updateparam.put("pifcontent", pifcontent);
                IResult rs = bexService.doKifpBex4Result(this.updatebexname, updateparam);
                // When the procedure reports failure, nothing is put in the map and the reply is
                // "{}", not an error.
                if (rs.isSuccessful()) {
                    json.put("result", "0");
                    json.put("message", "信息动态添加成功");
                }
            }else{
        	HashMap addparam = new HashMap();
                addparam.put("piftype", piftype);
                addparam.put("piftitle", piftitle);
                addparam.put("pifcontent", pifcontent);
                addparam.put("projectid", projectid);
                addparam.put("pifid", pifid); 
                addparam.put("status", "0"); 
                addparam.put("custid", custmerno); 
                IResult rs = bexService.doKifpBex4Result(this.addbexname, addparam);
                if (rs.isSuccessful()) {
                    json.put("result", "0");
                    json.put("message", "信息动态添加成功");
                }
            }
        } catch (Exception e) {
            json.put("result", "1");
            json.put("message", "信息动态添加失败");
            e.printStackTrace();
        }
        this.json = JSONObject.fromObject(json).toString();
        return "json_message";
    }

    /**
     * 为接口提供主体内容中附件上传接口
     * 
     * @return
     */
    public String addExtFile() {
	// Records are handled one at a time and a failed call throws and stops the loop, so records
	// already handled stay deleted or added.
	try {
	    String info = ThreadContextHolder.getHttpRequest().getParameter("fileinfo");
	    JSONObject file = null;
	    JSONArray files = JSONArray.fromObject(info);
	    HashMap<String,String> param = new HashMap<String,String>();
	    String id = null;
	    for (int i = 0; i < files.size(); i++) {
		file = JSONObject.fromObject(files.get(i));
		// id keeps the value from the latest record, which becomes the success payload, e.g. a new
		// record then one with id "abc" returns "abc", while an empty array returns a null id.
		id  = file.has("id") ? file.getString("id") : "";
		String isvalid  = file.has("isvalid") ? file.getString("isvalid") : "";
		// The one map is reused, so it is cleared to keep fields from an earlier record out of
		// this call.
		param.clear(); 
		// isvalid "N" deletes the attachment by id; other records with an id already set are left
		// alone.
		if ("N".equals(isvalid)) { 
		    param.put("id", file.has("id") ? file.getString("id") : "");
		    IResult rs = bexService.doKifpBex4Result("f_pif_delete_attachment", param);
		    if (!rs.isSuccessful()) throw new Exception(rs.getErrorMessage());
		} else {
		    if(StringUtil.isEmpty(id)){
			// New ids are a second-precision timestamp plus four random characters, so records
			// added in the same second rely on the random part to stay distinct.
			id = DateUtil.toString(new Date(), "yyyyMMddHHmmss")+ StringUtil.getRandStr(4);
			param.put("id",id);
			param.put("objectid", file.has("productid") ? file.getString("productid") : "");
			param.put("remark", "");
			param.put("objecttype", "2");
			param.put("sn", file.has("sn") ? file.getString("sn") : "");
			param.put("name", file.has("fname") ? file.getString("fname") : "");
			param.put("extend", file.has("fextend") ? file.getString("fextend").toLowerCase():"");
			param.put("size", file.has("fsize") ? file.getString("fsize") : "");
			param.put("addr", file.has("fpath") ? file.getString("fpath") : "");
			param.put("extendid", file.has("bid") ? file.getString("bid") : "");
			param.put("type", file.has("ftype") ? file.getString("ftype") : "");
			IResult rs = bexService.doKifpBex4Result("f_pif_add_attachment", param);
			if (!rs.isSuccessful()) throw new Exception(rs.getErrorMessage());
		    }
		}
	    }
	    json = JsonMessageUtil.getSuccessJson(id);
	} catch (Exception e) {
	    json = JsonMessageUtil.getErrorJson(e.getMessage());
	}
	return "json_message";
    }

    public String getPiftitle() {
	return piftitle;
    }

    public void setPiftitle(String piftitle) {
	this.piftitle = piftitle;
    }

    public String getPifcontent() {
	return pifcontent;
    }

    public void setPifcontent(String pifcontent) {
	this.pifcontent = pifcontent;
    }

    public String getPifid() {
	return pifid;
    }

    public void setPifid(String pifid) {
	this.pifid = pifid;
    }

    public String getPiftype() {
	return piftype;
    }

    public void setPiftype(String piftype) {
	this.piftype = piftype;
    }

    public String getProjectid() {
	return projectid;
    }

    public void setProjectid(String projectid) {
	this.projectid = projectid;
    }

}
