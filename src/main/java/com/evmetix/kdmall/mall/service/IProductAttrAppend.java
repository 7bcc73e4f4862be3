/*
 * Declares the read operations a product attribute store offers: plain, SQL-driven and paged
 * listings, plus per-class group counts and lists.
 */
package com.evmetix.kdmall.mall.service;

import com.evmetix.kop.framework.database.Page;

import java.util.List;
import java.util.Map;

/**
 * 产品附加属性服务
 */
public interface IProductAttrAppend {
	public List list();

	public List listbysql(String sql);

	public Page search(int page, int pageSize, Map<String, String> params);

	public List<Map> searchForList(Map<String, String> params);

	public List listbycarid(String class_id, String product_id);

	public int countGroup(String class_id);

	public List<Map> listGroup(String class_id);
}
