package com.evmetix.kdmall.mall.bpm;

/**
 * <p>
 * Title: BpmProcessType
 * </p>
 * <p>
 * Description: 工作流流程
 * </p>
 * 
 */
public class BpmProcessType {
	/**
	 * 用户投融资信息审核
	 */
	public static String processUserAudit="processUserAuditUUID";
	/**
	 * 项目信息审核
	 */
	public static String processProjectAudit="myProcess:3:519";
	/**
	 * Holds the same value as processProjectAudit.
	 */
	public static String processAudit="myProcess:3:519";
	public static String processUser = "99520001";	
}
