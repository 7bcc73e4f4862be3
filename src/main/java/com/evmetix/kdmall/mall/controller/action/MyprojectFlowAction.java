/*
 * Submits a crowdfunding project for approval by starting a BPM workflow and then setting the
 * project's check status to "0". stockrightWorkFlow serves equity projects and bondrightWorkFlow
 * debt projects. Both read the request fields project_id, type, title and status, and run
 * bpmService checks first. Any exception's message becomes the error JSON reply. The bean is
 * prototype-scoped, so each instance holds its own field values.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.bpm.BpmService;
import com.evmetix.kdmall.mall.service.impl.InvestorCrowfundingService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

//股权  	债权
@Scope("prototype")
@Controller("myprojectflowAction")
public class MyprojectFlowAction extends KopAction {
	@Autowired
	private BpmService bpmService;
	@Autowired
	private InvestorCrowfundingService investorCrowfundingService;
	/**
	 * Prefix joined to project_id to form the workflow key, e.g. type "A" and id "42" give "A42";
	 * a null type yields "null42".
	 */
	private String type;
	private String project_id; // 项目id
	private String title; // 申请节点
	private String status; // 当前状态
	
	public String stockrightWorkFlow() {
		// 1 验证项目工作流信息
		// 2 创建工作流
		
		try {
			if(!StringUtil.isEmpty(project_id)) {
				bpmService.checkCustomerNo();
				bpmService.checkSignStatus();
				// Only the equity flow also checks the project's preheat and raising cycle before
				// creating the workflow.
				bpmService.checkPreheatCtyclrRaisCycle(project_id);
				// Business name is title and status joined by a dash: "T" and "S" give "T-S",
				// status alone gives "-S", and neither gives "".
				String busi_name = "";
				if(!StringUtil.isEmpty(title)) {
					busi_name += title;
				}
				if(!StringUtil.isEmpty(status)) {
					busi_name += "-"+status;
				}
				bpmService.workFlowCreate(busi_name,type+project_id);
				// 更新项目状态
				investorCrowfundingService.update_kifp_pif_project_summary_checkstatus(project_id,"0");
				json = JsonMessageUtil.getSuccessJson("提交申请成功");
			} else {
				json = JsonMessageUtil.getErrorJson("没有该项目");
			}
		} catch (Exception e) {
			// A failing check or service call ends here, and its exception message becomes the
			// error reply.
			json = JsonMessageUtil.getErrorJson(e.getMessage());
		}
		return "json_message";
		
	}
	
	public String bondrightWorkFlow() {
		// 1 验证项目工作流信息
		// 2 创建工作流
		
		try {
			if(!StringUtil.isEmpty(project_id)) {
				bpmService.checkCustomerNo();
				bpmService.checkSignStatus();
				String busi_name = "";
				if(!StringUtil.isEmpty(title)) {
					busi_name += title;
				}
				if(!StringUtil.isEmpty(status)) {
					busi_name += "-"+status;
				}
				bpmService.workFlowCreate(busi_name,type+project_id);
				// 更新项目状态
				investorCrowfundingService.update_kifp_pif_borrow_checkstatus(project_id,"0");
				json = JsonMessageUtil.getSuccessJson("提交申请成功");
			} else {
				json = JsonMessageUtil.getErrorJson("没有该项目");
			}
		} catch (Exception e) {
			json = JsonMessageUtil.getErrorJson(e.getMessage());
		}
		return "json_message";
		
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}	
	

}
