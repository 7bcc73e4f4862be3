/*
 * Holds the bex id that CustBean uses to query a customer and the branch the customer belongs to.
 */
package com.evmetix.kdmall.mall.controller;

public interface KifpConst {
 //查询出客户，和他所属的营业部编号
	public final static String cust_investor="kifp_cust_investor";
}
