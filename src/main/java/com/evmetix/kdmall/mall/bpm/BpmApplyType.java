package com.evmetix.kdmall.mall.bpm;

/**
 * <p>
 * Title: BpmApplyType
 * </p>
 * <p>
 * Description: 工作流申请方式
 * </p>
 * 
 */
public class BpmApplyType {
	/**
	 * 股权交易申请
	 */
	public static String applyTypeEqutiy="00";
	/**
	 * 债券交易申请
	 */
	public static String applyTypeBond="01";
	/**
	 * 合格个人投资者申请
	 */
	public static String applyTypeInvestor="10";
	/**
	 * 领投人申请
	 */
	public static String applyTypeLeader="11";
	/**
	 * 股权推荐人申请
	 */
	public static String applyTypeRecommand="12";
	/**
	 * 跟投人认购申请-有限合伙
	 */
	public static String applyTypeLimitedCrowFunding="20";
	/**
	 * 跟投人认购申请-无限合伙
	 */
	public static String applyTypeUnlimitedCrowFunding="21";
	/**
	 * 份额转让申请
	 */
	public static String applyTypeTransfer="30";
}
