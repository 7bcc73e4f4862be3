/*
 * Starts an approval workflow for the session customer through the injected BpmService and writes
 * the outcome straight to the response with render.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.bpm.BpmProcessType;
import com.evmetix.kdmall.mall.bpm.BpmService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.UserServiceFactory;

import org.springframework.stereotype.Controller;

@Controller("bpmAction")
public class BpmAction extends KopAction {
	
	private BpmService bpmService;
	

	private static final long serialVersionUID = -9081682860276823963L;
	
	
	public String beInvestor(){
		
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		try{
			// The application id is "10" followed by the customer number, so "123" gives "10123".
			bpmService.workFlowCreate(customerno, BpmProcessType.processAudit, BpmProcessType.processUser, "--", "--", "applyid", "10"+customerno);
			
			
		}catch(Exception ex){
			this.render("发起流程失败!!!", "text/plain;charset=UTF-8");
			return "json_message";
		}
		
		this.render("{msg:'发起流程成功!!!',success:'true'}", "text/x-json;charset=UTF-8");
		
		// json is cleared and returned, so success returns null as the view name while failure
		// returns "json_message".
		this.json = null;
		
		return json;
	}
	
	
	
	
	
	public void setBpmService(BpmService bpmService) {
		this.bpmService = bpmService;
	}
	
}
