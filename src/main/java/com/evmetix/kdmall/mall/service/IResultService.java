/*
 * Runs a named bex call with a parameter map, returning a list of maps, one map, or an IResult.
 */
package com.evmetix.kdmall.mall.service;

import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * bex调用结果服务
 */
public interface IResultService {
	public List<Map> doListResult(String bexname, HashMap param);

	public Map doMapResult(String bexname, HashMap param);

	public IResult doResult(String bexname, HashMap param);
}
