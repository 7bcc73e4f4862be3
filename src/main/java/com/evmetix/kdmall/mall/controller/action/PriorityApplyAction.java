/*
 * Handles investor qualification and permission applications for the customer number held in the
 * user session under "custmerno". Each action reads that number and rejects an empty value or
 * "-1". The first two actions also load the risk rate, and the total capital, through
 * InvestorCrowfundingService. Qualification requests map the submitted type code with
 * getInvestorType, run BpmService checks, start a workflow and insert an application record.
 * Permission requests map the code with getCrowfundingType and insert a crowdfunding record. Every
 * action writes its outcome to the inherited json field and returns "json_message", and a thrown
 * exception's message becomes the error JSON.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.bpm.BpmService;
import com.evmetix.kdmall.mall.service.impl.InvestorCrowfundingService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * Registered under this bean name so the framework routes request actions and binds request
 * parameters through the setters below.
 */
@Controller("priorityapplyAction")
public class PriorityApplyAction extends KopAction {
	
	@Autowired
	private BpmService bpmService;
	
	@Autowired
	private InvestorCrowfundingService investorCrowfundingService;
		
	/**
	 * Only "10", "11" and "12" are mapped by getInvestorType, and only "20" and "21" by
	 * getCrowfundingType; any other non-null code maps to an empty string.
	 */
	private String type;	//资质申请(领投人)10，个人投票资格申请11，机构投票资格申请12，权限申请20，权限解除21
	private String customerno; //电子账号
	private String real_name;	//真实姓名
	private String tel;			//手机号码
	private String fav_field;	//关注领域
	private String invested_project;	//已投项目
	private String quit_project;		//退出方式及项目
	private String plan_invest_project; //计划投资项目（领投人）
	
	/**
	 * 提交投资者申请
	 * 
	 * @return
	 */
	public String identityapplyWorkFlow (){
		try {
			String custid = UserServiceFactory.getUserService().getUserSession ("custmerno");
			if (StringUtil.isEmpty(custid) || "-1".equals (custid))
				throw new Exception ("未获取到当前用户的customerno(请确保操作前已正确绑定银行卡)");
			Map map = investorCrowfundingService.getTotalCapitalAndRiskrate (custid);
			String tempriskrate = (String) map.get ("riskRate");
			if (StringUtil.isEmpty (tempriskrate))
				throw new Exception ("未能获取到当前用户的风险测评结果");

			// "10" maps to "0" (leader), which needs risk rate "02" or "03" plus the
			// customer-number and sign-status checks. "11" maps to "1" and runs both checks, and
			// "12" maps to "3" and runs only the customer-number check. An unmatched code gives ""
			// and skips every check but still reaches the workflow step.
			String investorType = getInvestorType (type);
			if ("0".equals (investorType)) {
				if (!"03".equals (tempriskrate) && !"02".equals (tempriskrate))
					throw new Exception ("根据您的风险测评结果您不能申请成为领投人");
				bpmService.checkCustomerNo ();
				bpmService.checkSignStatus ();
			} else if ("1".equals (investorType)) {
				bpmService.checkCustomerNo ();
				bpmService.checkSignStatus ();
			} else if ("3".equals (investorType)) {
				bpmService.checkCustomerNo ();
			}
			// The workflow key joins the type code and customer number, for example "11" and
			// "C001" give "11C001".
			String retbpm = bpmService.workFlowCreate (null, type + custid);
			//记录投资者申请记录表
			investorCrowfundingService.insertInvestor(custid,getInvestorType(type), "0", "0");
			if (retbpm != null)
				json = JsonMessageUtil.getSuccessJson ("提交申请成功");
			else
				json = JsonMessageUtil.getErrorJson ("提交申请失败");
		} catch (Exception e) {
			// Failed checks throw, so their message, or the message of any other exception,
			// becomes the error text.
			json = JsonMessageUtil.getErrorJson (e.getMessage ());
		}
		return "json_message";
	}
	
	/**
	 * 提交权限申请
	 * 
	 * @return
	 */
	public String transpriorityapplyWorkFlow (){
		try {
			String custid = UserServiceFactory.getUserService().getUserSession ("custmerno");
			if (StringUtil.isEmpty(custid) || "-1".equals (custid))
				throw new Exception ("获取当前用户的customerno为空 请确保已绑定银行卡");

			Map map = investorCrowfundingService.getTotalCapitalAndRiskrate (custid);
			String totalcapital = (String)map.get("totalCapital");
			String tempriskrate = (String) map.get ("riskRate");
			double tempcapital = 0.0;
			// parseDouble throws on a null or non-numeric totalCapital, and the catch turns that
			// into error JSON before the risk check runs.
			tempcapital = Double.parseDouble(totalcapital);
			if(StringUtil.isEmpty(tempriskrate))
				throw new Exception ("未能获取到当前用户的风险测评结果");

			// "20" (grant) maps to "1" and "21" (revoke) maps to "0". Both require risk rate "02"
			// or "03" and insert with the same two "1" flags. Any other code inserts nothing but
			// still reports success.
			String crowfundingType = getCrowfundingType (type);
			if("1".equals(crowfundingType)){
				if (!"03".equals (tempriskrate) && !"02".equals (tempriskrate))
					throw new Exception ("根据您的风险测评结果您不能申请乙类合格个人投资者权限");
				investorCrowfundingService.insertCrowfunding (custid, crowfundingType , "1", "1");
			}else if ("0".equals (crowfundingType)){
				if (!"03".equals (tempriskrate) && !"02".equals (tempriskrate))
					throw new Exception ("根据您的风险测评结果您不能申请甲类合格个人投资者权限");
				investorCrowfundingService.insertCrowfunding (custid,crowfundingType, "1","1");
			}
			json = JsonMessageUtil.getSuccessJson ("提交成功");
		} catch (Exception e) {
			json = JsonMessageUtil.getErrorJson (e.getMessage ());
		}
		return "json_message";
	}
	
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Throws only on a null code; an unknown code returns "".
	 */
	private String getInvestorType(String type) throws Exception {
		String ret = "";
		if (type != null) {
			if("12".equals (type))
				ret = "3";//机构
			else if("11".equals (type))
				ret = "1";//个人
			else if("10".equals (type))
				ret = "0";//领投人
		}else {
			throw new Exception ("资质申请 无法获取到申请类型");
		}
		return ret;
	}
	
	/**
	 * Same contract as getInvestorType: a null code throws and an unknown code returns "".
	 */
	private String getCrowfundingType(String type) throws Exception{
		String ret = "";
		if (type != null) {
			if("20".equals (type))
				ret = "1";//有投资权限
			else if("21".equals (type))
				ret = "0";//解除投资权限
		}else {
			throw new Exception ("权限申请 无法获取到申请类型");
		}
		return ret;
	}
	
	/**
	 * 领投人申请材料--添加领投人申请材料
	 * @return
	 */
	public String saveLeaderApplyInfo(){
		try{
			// Overwrites the customerno field, so any value bound through setCustomerno is
			// replaced by the session value.
			customerno = UserServiceFactory.getUserService().getUserSession ("custmerno");
			if (StringUtil.isEmpty(customerno) || "-1".equals (customerno))
				throw new Exception ("获取当前用户的customerno为空 请确保已绑定银行卡");
			
			// The string returned by the service is passed back as the success message.
			String ret = investorCrowfundingService.insertKifpCifLeaderApplyinfo(customerno, real_name, tel, fav_field, invested_project, quit_project, plan_invest_project);
			json = JsonMessageUtil.getSuccessJson (ret);
			
		} catch (Exception e) {
			json = JsonMessageUtil.getErrorJson (e.getMessage ());
		}
		return "json_message";
	}
	
	public InvestorCrowfundingService getInvestorCrowfundingService() {
		return investorCrowfundingService;
	}
	
	public void setInvestorCrowfundingService(
			InvestorCrowfundingService investorCrowfundingService) {
		this.investorCrowfundingService = investorCrowfundingService;
	}

	public String getCustomerno() {
		return customerno;
	}

	public void setCustomerno(String customerno) {
		this.customerno = customerno;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFav_field() {
		return fav_field;
	}

	public void setFav_field(String fav_field) {
		this.fav_field = fav_field;
	}

	public String getInvested_project() {
		return invested_project;
	}

	public void setInvested_project(String invested_project) {
		this.invested_project = invested_project;
	}

	public String getQuit_project() {
		return quit_project;
	}

	public void setQuit_project(String quit_project) {
		this.quit_project = quit_project;
	}

	public String getPlan_invest_project() {
		return plan_invest_project;
	}

	public void setPlan_invest_project(String plan_invest_project) {
		this.plan_invest_project = plan_invest_project;
	}
}
