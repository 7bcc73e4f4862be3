package com.evmetix.kdmall.mall.bpm;

import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * <p>
 * Title: BpmService
 * </p>
 * <p>
 * Description: 工作流接口
 * </p>
 * 
 */
@Service("bpmService")
@Scope("prototype")
public class BpmService extends KopService {
    @Autowired
    private CmsService cmsService;

    /**
     * 获取cms系统配置的 processuuid
     * 
     * @return
     * @throws Exception
     */
    public String getKifpCommonOneStepWorkflow() throws Exception {
        // Workflow settings come from the cache. An empty map is returned if the lookup failed,
        // and that leads to the exception below.
        Map workflowParams = cmsService.getSysParamSettingWorkflow();
        String kifp_workflow_common = (String) workflowParams.get("kifp-workflow-common");
        if (StringUtil.isEmpty(kifp_workflow_common)) {
            throw new Exception("未查询到processuuid");
        }
        return kifp_workflow_common;
    }

    /**
     * 获取工作流的第一步流程审核人
     * 
     * @return
     * @throws Exception
     */
    public String getWorkflowFirstStepAuditors() throws Exception {
        // Same source as above; the key is "workflow-first-step-auditors".
        Map workflowParams = cmsService.getSysParamSettingWorkflow();
        String workflow_first_step_auditors = (String) workflowParams.get("workflow-first-step-auditors");
        if (StringUtil.isEmpty(workflow_first_step_auditors)) {
            throw new Exception("未查询到开始流程的审核人设置");
        }
        return workflow_first_step_auditors;
    }

    /**
     * 检查当前用户的custmerno，如不存在返回错误提示
     * 
     * @throws Exception
     */
    public void checkCustomerNo() throws Exception {
        String custmerno = UserServiceFactory.getUserService().getUserSession("custmerno");
        // A custmerno of "-1" is treated the same as an absent one.
        if (StringUtil.isEmpty(custmerno) || "-1".equals(custmerno)) {
            throw new Exception("无法获取到当前用户的custmerno");
        }
    }

    /**
     * 检查当前登录用户的签约状态
     * 
     * @throws Exception
     */
    public void checkSignStatus() throws Exception {
        String signstatus = UserServiceFactory.getUserService().getUserSession("signstatus");
        // Only a signstatus of exactly "2" passes; any other value, or an empty one, raises
        // "err_goto_myproject_safe".
        if (StringUtil.isEmpty(signstatus) || (!"2".equals(signstatus))) {
            throw new Exception("err_goto_myproject_safe");
        }
    }

    /**
     * 检查众筹周期，预热周期和筹集周期不能为空
     * 
     * @throws Exception
     */
    public void checkPreheatCtyclrRaisCycle(String project_id) throws Exception {
        // Each call first sets bexId and then fills the shared params map; doBex* clears the map
        // afterwards, so these steps must stay in this order within one call.
        bexId = "f_select_kifp_pif_project_basic_info_cycle";
        put("project_id", project_id);
        List<Map> ret = doBex4ListMap();
        // An empty or missing row means the project has no basic info yet, and it raises the same
        // error key as missing cycles.
        if (ret == null || ret.size() == 0) {
            throw new Exception("err_goto_project_basic");
        }
        Map m = ret.get(0);
        String preheat_cycle = (String) m.get("preheat_cycle");
        String raise_cycle = (String) m.get("raise_cycle");
        // Both cycles must be non-empty; one missing is enough to reject.
        if (StringUtil.isEmpty(preheat_cycle) || StringUtil.isEmpty(raise_cycle)) {
            throw new Exception("err_goto_project_basic");
        }
    }

    /**
     * 流程步骤
     * 
     * @param processUUID
     * @return
     * @throws Exception
     */
    public List<Map> getProcessStepList(String processUUID) throws Exception {
        bexId = "f_bpm_processStepList";
        put("processUUID", processUUID);
        return doBex4ListMap();
    }

    /**
     * 流程步骤审核
     * 
     * @param instanceUUID
     * @param step_id
     * @return
     * @throws Exception
     */
    public List<Map> getTaskAudit(String instanceUUID, String step_id) throws Exception {
        bexId = "f_bpm_get_task_audit";
        put("instanceUUID", instanceUUID);
        put("step_id", step_id);
        return doBex4ListMap();
    }

    /**
     * @param wsuser
     *            kesb uuid 登陆userid
     * @param processUUID
     *            流程id，必填
     * @param user
     *            用户id
     * @param busi_name
     *            业务名称：用“;”分隔 z_section_myproject_info_1 非必填
     * @param flow_business_bex
     *            业务逻辑：用“;”分隔 非必填
     * @param pk_name
     *            业务主键列：用“;”分隔 非必填
     * @param applyid
     *            业务主键值：用“;”分隔(如果有多组请用;分隔) 非必填
     * @return
     * @throws Exception
     */
    public String workFlowCreate(String wsuser, String processUUID, String user, String busi_name, String flow_business_bex,
        String pk_name, String applyid) throws Exception {
        bexId = "f_bpm_workFlowCreate";
        put("wsuser", wsuser);
        put("processUUID", processUUID);
        put("user", user);
        put("busi_name", busi_name);
        put("flow_business_bex", flow_business_bex);
        put("pk_name", pk_name);
        put("applyid", applyid);
        return doBex4Msg();
    }

    // ---------以下传入值已设置为固定值-----------//
    /**
     * wsuser 为当前登录用户的 custmerno(username)，processUUID 与 user 取自系统工作流参数设置
     * 
     * @param busi_name
     *            业务名称，为空时使用默认值
     * @param applyid
     *            业务主键值：用“;”分隔(如果有多组请用;分隔) 必填
     * @return
     * @throws Exception
     */
    public String workFlowCreate(String busi_name, String applyid) throws Exception {
        // If custmerno is null, the string concatenation below yields "null(...)". A missing
        // username becomes a single space, so for example "1001( )".
        String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
        String custname = UserServiceFactory.getUserService().getUserSession("username");
        custname = custname == null ? " " : custname;
        String wsuser = customerno + "(" + custname + ")";
        bexId = "f_bpm_workFlowCreate";
        put("wsuser", wsuser);
        // These two lookups run their own bex calls only through the cached workflow settings.
        // They throw if the settings are empty, before doBex4Msg runs.
        put("processUUID", getKifpCommonOneStepWorkflow());
        put("user", getWorkflowFirstStepAuditors());
        // An empty busi_name falls back to "表单". flow_business_bex is always sent as "", and
        // pk_name is always "applyid".
        put("busi_name", (StringUtil.isEmpty(busi_name) ? "表单" : busi_name));
        put("flow_business_bex", "");
        put("pk_name", "applyid");
        put("applyid", applyid);
        return doBex4Msg();
    }

    /**
     * 我的待办事项（审核）
     * @param pageSize 	分页
	 * @param pageNumber	   分页
	 * @param processUUID	流程id
	 * @param wsuser	登陆userid
     * @return
     * @throws Exception
     */
    public List<Map> getMyReadyTaskList(Integer pageSize, Integer pageNumber,
            String processUUID,String wsuser) throws Exception {
        bexId = "f_bpm_getMyReadyTaskList";
        
        // pageNumber and processUUID are required. pageSize defaults to 10, and wsuser may be
        // null.
        isNull(pageNumber, "pageNumber");
        isNull(processUUID, "processUUID");
        put("pageSize", pageSize == null ? 10 : pageSize);
        put("pageNumber", pageNumber);
        put("processUUID", processUUID);
        put("wsuser", wsuser);
        return doBex4ListMap();
    }

    /**
     * 我的待办任务审核操作
     * @param user	用户id
     * @param wsuser	登陆id
     * @param processUUID	流程id
     * @param instanceUUID	实例id
     * @param taskUUID	任务id
     * @param step_id	步骤id
     * @param approve	审核操作
     * @param auditInfo	审核操作
     * @return
     * @throws Exception
     */
    public String getReadyTaskDo(String user, String wsuser, String processUUID, String instanceUUID,
            String taskUUID,String step_id,String approve,String auditInfo) throws Exception {
        bexId = "f_bpm_getReadyTaskDo";
        put("user", user);
        put("wsuser", wsuser);
        put("processUUID", processUUID);
        put("instanceUUID", instanceUUID);
        put("taskUUID", taskUUID);
        // The approve and auditInfo keys are prefixed with the step id. For example, step_id "s1"
        // sends "s1_approve" and "s1_auditInfo".
        put(step_id + "_approve", approve);
        put(step_id + "_auditInfo", auditInfo);
        return doBex4Msg();
    }

    /**
     * 下一流程步骤
     * @param instanceUUID
     * @return
     * @throws Exception
     */
    public List<Map> getNextProcessStep(String instanceUUID) throws Exception {
        bexId = "f_bpm_getNextProcessStep";
        put("instanceUUID", instanceUUID);
        return doBex4ListMap();
    }

    /**
     * 流程步骤审核人
     * @param processUUID
     * @param step_id
     * @param audit_type
     * @return
     * @throws Exception
     */
    public List<Map> getProcessTaskAuditor(String processUUID, String step_id, String audit_type) throws Exception {
        bexId = "f_bpm_get_process_task_audit";
        put("processUUID", processUUID);
        put("step_id", step_id);
        put("audit_type", audit_type);
        return doBex4ListMap();
    }
}
