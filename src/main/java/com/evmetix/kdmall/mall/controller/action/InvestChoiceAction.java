/*
 * Lets the logged-in customer choose or cancel investors for a list of share serial numbers. For
 * each non-empty serial it reads the project's investor record, and while that record's status is
 * "0" it writes the bound investstatus back. The outcome becomes a JSON result/message pair in the
 * inherited json field.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ResultServiceImpl;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("investChoiceAction")
public class InvestChoiceAction extends KopAction{
    @Autowired
    @Qualifier("bexService")
    private BexService bexService;
    
	@Autowired
	private ResultServiceImpl iResultService;

    private final static String investbexname = "f_get_rds_bal_project_and_trd_order_by"; //获取项目对应的投资人信息
    private final static String updateinveststatusbexname = "f_update_rds_project_investstatus"; //更新对应的投资人信息
    private String investstatus;
     
    /**
     * capitallist is a comma-separated list of serial numbers; an empty list or the literal
     * "undefined" throws, giving result "1" with that message.
     */
    public String ChoiceInvest(){
	String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
	Map js = new HashMap(); 
	try {
	    String capitallist = ThreadContextHolder.getHttpRequest().getParameter("capitallist");
	    if(StringUtil.isEmpty(capitallist) || "undefined".equals(capitallist)){
		throw new Exception("份额列表为空");
	    }
	    String captal[] = capitallist.split(",");
	    String val;
	    String callback = "";
	    // The message depends only on the requested status, "1111" to choose and "0000" to cancel,
	    // so every update in one call shares it.
	    if("1111".equals(investstatus)){
		callback = "选择成功";
	    }else if("0000".equals(investstatus)){
		callback = "撤销成功";
	    }else{
		callback = "操作失败，请稍后重试！";
	    }
	    for(int i = 0,j = captal.length;i < j;i++){
		//判断是否已经被选择
		val = captal[i];
		if(!StringUtil.isEmpty(val)){
		    HashMap valparam = new HashMap();
		    valparam.put("appsheetserialno", val);
		    valparam.put("custid", customerno);
		    // A serial with no matching record adds nothing to the result, so a list in which
		    // nothing matches returns "{}".
		    Map valmap = bexService.doKifpBex4Map(this.investbexname,valparam);
		    if(valmap != null && valmap.size()>0){
			String status = (String) valmap.get("status");
			if("0".equals(status)){
			    HashMap investstatusparam = new HashMap();
			    investstatusparam.put("appsheetserialno", val);
			    investstatusparam.put("investstatus", investstatus);
			    IResult rs = bexService.doKifpBex4Result(this.updateinveststatusbexname, investstatusparam);
			    if(rs.isSuccessful()){
				// putIfAbsent keeps an earlier failure while later failures overwrite, so the
				// final result is "1" if any serial failed, e.g. success, failure, success gives
				// "1".
				js.putIfAbsent("result", "0");
				js.putIfAbsent("message", callback);
			    }else{
				js.put("result", "1");
				js.put("message", callback);
			    }
			}else{
			    js.put("result", "1");
			    js.put("message", "项目已经完成清算，无法选择投资人");
			}
		    }
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	    js.put("result", "1");
	    js.put("message", e.getMessage());
	}
	this.json = JSONObject.fromObject(js).toString(); 
	return "json_message";  
    }

    public String getInveststatus() {
	return investstatus;
    }
    public void setInveststatus(String investstatus) {
	this.investstatus = investstatus;
    }
}
