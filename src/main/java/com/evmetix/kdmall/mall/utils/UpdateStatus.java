/*
 * Static helpers that push a project's check status into PIF tables. Each updating method builds a
 * map of project_id and checkstatus and runs a named bex through KesbBexTool; updatecust has an
 * empty body.
 */
package com.evmetix.kdmall.mall.utils;

import com.evmetix.kop.framework.kesb.KesbBexTool;

import java.util.HashMap;

public class UpdateStatus {

    /**
     * 当前不做任何处理
     * @param custid 客户编号
     */
    public static void updatecust(String custid){
    }
    
    /**
     * 修改 PIF项目概要表 审核状态
     * @param project_id  项目ID
     * @param checkstatus 审核状态
     */
    public static void updateprjsummary(String project_id,String checkstatus){
    	HashMap summaryMap = new HashMap();
    	String bexId = "f_update_pif_project_summary_by_projectid";
    	summaryMap.put("project_id",project_id);
    	summaryMap.put("checkstatus",checkstatus);
    	// The returned result is discarded, so nothing is reported back to the caller.
    	KesbBexTool.doBex(bexId, summaryMap);
    }
    
    /**
     * 修改项目借款表状态
     * @param project_id  项目ID
     * @param checkstatus 审核状态
     */
    public static void updateprjborrow(String project_id,String checkstatus){
    	String bexId = "f_update_pif_borrow_by_projectid";
    	HashMap borrowMap = new HashMap();
    	borrowMap.put("project_id",project_id);
    	borrowMap.put("checkstatus",checkstatus);
    	KesbBexTool.doBex(bexId, borrowMap);
    }
}
