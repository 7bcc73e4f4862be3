/*
 * Submits a customer's five risk-questionnaire answers, together with the session customer number,
 * to the backend's risk-estimate service in a single request. A failed call or an empty reply
 * gives an error message. Otherwise the success message shows the score the backend returned under
 * "point".
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.account;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("riskEstimateSec")
public class RiskEstimate extends KopAction{
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	/**
	 * Answers bound from the request and sent unchanged; an answer that was not submitted goes
	 * into the map as a null value.
	 */
	private String questionnaire0;
	private String questionnaire1;
	private String questionnaire2;
	private String questionnaire3;
	private String questionnaire4;
	
	public String riskEstimate(){
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		HashMap<String, String> reqMap = new HashMap<String, String>();
		reqMap.put("customerno", customerno);
		reqMap.put("questionnaire0", questionnaire0);
		reqMap.put("questionnaire1", questionnaire1);
		reqMap.put("questionnaire2", questionnaire2);
		reqMap.put("questionnaire3", questionnaire3);
		reqMap.put("questionnaire4", questionnaire4);
		
		Map rsMap = null;
		try{
			rsMap = bexService.doKifpBex4Map("api_maker_risk_estimate", reqMap);
		}catch (Exception e) {
			System.out.println(e.getMessage());
			json = JsonMessageUtil.getErrorJson("提交测评过程出现问题,请重试!");
			return "json_message";
		}
		// An empty reply map counts as a failed submission, even though the call did not throw.
		if(rsMap.isEmpty()){
			json = JsonMessageUtil.getErrorJson("提交测评失败,请重试");
			return "json_message";
		}
		// If the reply has no point entry, Java string concatenation puts the text "null" into the
		// message.
		String point = (String)rsMap.get("point");
		json = JsonMessageUtil.getSuccessJson("测评成功! 测评结果得分:"+point);
		
		return "json_message";
	}

	public String getQuestionnaire0() {
		return questionnaire0;
	}
	public void setQuestionnaire0(String questionnaire0) {
		this.questionnaire0 = questionnaire0;
	}
	public String getQuestionnaire1() {
		return questionnaire1;
	}
	public void setQuestionnaire1(String questionnaire1) {
		this.questionnaire1 = questionnaire1;
	}
	public String getQuestionnaire2() {
		return questionnaire2;
	}
	public void setQuestionnaire2(String questionnaire2) {
		this.questionnaire2 = questionnaire2;
	}
	public String getQuestionnaire3() {
		return questionnaire3;
	}
	public void setQuestionnaire3(String questionnaire3) {
		this.questionnaire3 = questionnaire3;
	}
	public String getQuestionnaire4() {
		return questionnaire4;
	}
	public void setQuestionnaire4(String questionnaire4) {
		this.questionnaire4 = questionnaire4;
	}
}
