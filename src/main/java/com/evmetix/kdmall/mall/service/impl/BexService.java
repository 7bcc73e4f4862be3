package com.evmetix.kdmall.mall.service.impl;

import com.evmetix.kdmall.mall.bpm.KopService;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Every call mutates the inherited bexId and parameter state, so one instance must not serve
 * concurrent calls: each bean that asks for one gets its own (the widgets of a page run at once).
 */
@Service("bexService")
@Scope("prototype")
@SuppressWarnings("all")
public class BexService extends KopService {
	//kifp自定义通用服务
	private String bex_native_common_call_kifp = "f_kifp_common_call";
	//kifp ibatis通用服务
	private String bex_native_common_call_kifp_ibatis = "f_kifp_ibatis_common_call";
	
	/**
	 * 执行业务功能，返回结果集列表
	 * @param bexid 业务功能ID
	 * @param paramsMap 传入参数
	 * @return 结果集列表
	 * @throws Exception
	 */
	public List<Map> doBex4ListMap(String bexid, HashMap paramsMap) throws Exception{
		// bexId must be set before putMap, because the no-argument doBex call reads both from the
		// inherited state.
		bexId = bexid;
		putMap(paramsMap);
		return doBex4ListMap();
	}
	
	/**
	 * 执行业务功能，返回结果Map
	 * @param bexid 业务功能ID
	 * @param paramsMap 传入参数
	 * @return 结果Map
	 * @throws Exception
	 */
	public Map doBex4Map(String bexid, HashMap paramsMap) throws Exception {
		bexId = bexid;
		putMap(paramsMap);
		return doBex4Map();
	}
	
	/**
	 * 执行业务功能，返回消息串
	 * @param bexid 业务功能ID
	 * @param paramsMap 传入参数
	 * @return 消息串
	 * @throws Exception
	 */
	public String doBex4Msg(String bexid, HashMap paramsMap) throws Exception {
		bexId = bexid;
		putMap(paramsMap);
		return doBex4Msg();
	}
	
	/**
	 * 执行自定义业务功能，返回结果集列表
	 * @param kifpbexid 自定义业务功能id
	 * @param paramsMap 传入参数
	 * @return 结果集列表
	 * @throws Exception
	 */
	public List<Map> doKifpBex4ListMap(String kifpbexid, HashMap paramsMap) throws Exception{
		// All custom calls go through one shared function, and the real target travels in the
		// kifpbexid parameter.
		bexId = this.bex_native_common_call_kifp;
		// This writes into the caller's map, so the caller sees an added kifpbexid key afterwards
		// and a null map throws.
		paramsMap.put("kifpbexid", kifpbexid);
		putMap(paramsMap);
		return doBex4ListMap();
	}
	
	/**
	 * 执行自定义业务功能，返回结果Map
	 * @param kifpbexid 自定义业务功能id
	 * @param paramsMap 传入参数
	 * @return 结果Map
	 * @throws Exception
	 */
	public Map doKifpBex4Map(String kifpbexid, HashMap paramsMap) throws Exception {
		bexId = this.bex_native_common_call_kifp;
		paramsMap.put("kifpbexid", kifpbexid);
		putMap(paramsMap);
		return doBex4Map();
	}
	
	/**
	 * 执行自定义业务功能，返回消息串
	 * @param kifpbexid 自定义业务功能id
	 * @param paramsMap 传入参数
	 * @return 消息串
	 * @throws Exception
	 */
	public String doKifpBex4Msg(String kifpbexid, HashMap paramsMap) throws Exception {
		bexId = this.bex_native_common_call_kifp;
		paramsMap.put("kifpbexid", kifpbexid);
		putMap(paramsMap);
		return doBex4Msg();
	}
	
	/**
	 * 执行自定义业务功能，返回原始结果
	 * @param kifpbexid 自定义业务功能id
	 * @param paramsMap 传入参数
	 * @return 原始结果
	 * @throws Exception
	 */
	public IResult doKifpBex4Result(String kifpbexid, HashMap paramsMap) throws Exception {
		bexId = this.bex_native_common_call_kifp;
		paramsMap.put("kifpbexid", kifpbexid);
		putMap(paramsMap);
		return doBex4Result();
	}
	
	/**
	 * 执行ibatis接口功能，返回结果集列表
	 * @param ibatisid ibatis执行功能id
	 * @param ibatisoperate ibatis操作类型，0：查询；1：插入；2:更新；3：删除；
	 * @param paramsMap 传入参数
	 * @return 结果集列表
	 * @throws Exception
	 */
	public List<Map> doKifpIbatis4ListMap(String ibatisid, String ibatisoperate, HashMap paramsMap) throws Exception{
		// All ibatis calls share one entry point; the statement id and operation code travel as
		// the ibatis and operate parameters.
		bexId = this.bex_native_common_call_kifp_ibatis;
		paramsMap.put("ibatis", ibatisid);
		// The operation code is passed through unchecked; the documented values are 0 for query, 1
		// for insert, 2 for update and 3 for delete.
		paramsMap.put("operate", ibatisoperate);
		putMap(paramsMap);
		return doBex4ListMap();
	}
	
	/**
	 * 执行ibatis接口功能，返回结果Map
	 * @param ibatisid ibatis执行功能id
	 * @param ibatisoperate ibatis操作类型，0：查询；1：插入；2:更新；3：删除；
	 * @param paramsMap 传入参数
	 * @return 结果Map
	 * @throws Exception
	 */
	public Map doKifpIbatis4Map(String ibatisid, String ibatisoperate, HashMap paramsMap) throws Exception {
		bexId = this.bex_native_common_call_kifp_ibatis;
		paramsMap.put("ibatis", ibatisid);
		paramsMap.put("operate", ibatisoperate);
		putMap(paramsMap);
		return doBex4Map();
	}
	
	/**
	 * 执行ibatis接口功能，返回消息串
	 * @param ibatisid ibatis执行功能id
	 * @param ibatisoperate ibatis操作类型，0：查询；1：插入；2:更新；3：删除；
	 * @param paramsMap 传入参数
	 * @return 消息串
	 * @throws Exception
	 */
	public String doKifpIbatis4Msg(String ibatisid, String ibatisoperate, HashMap paramsMap) throws Exception {
		bexId = this.bex_native_common_call_kifp_ibatis;
		paramsMap.put("ibatis", ibatisid);
		paramsMap.put("operate", ibatisoperate);
		putMap(paramsMap);
		return doBex4Msg();
	}
	
	/**
	 * 执行自定义含csv的业务功能，返回结果集列表
	 * @param kifpbexid 自定义业务功能id
	 * @param paramsMap 传入参数
	 * @return 结果集列表
	 * @throws Exception
	 */
	public List<Map> doKifpBex5ListMap(String kifpbexid, HashMap paramsMap) throws Exception{
		bexId = this.bex_native_common_call_kifp;
		paramsMap.put("kifpbexid", kifpbexid);
		putMap(paramsMap);
		return doBex5ListMap();
	}
	
	/**
	 * 执行自定义业务功能，参数直接传给doBex，返回原始结果
	 * @param kifpbexid 自定义业务功能id
	 * @param paramsMap 传入参数
	 * @return 原始结果
	 * @throws Exception
	 */
	public IResult doKifpBexResult(String kifpbexid, HashMap paramsMap) throws Exception{
		// Unlike the other custom calls, this skips putMap and passes the map straight to doBex,
		// so earlier state from put calls is not included.
		bexId = this.bex_native_common_call_kifp;
		paramsMap.put("kifpbexid", kifpbexid);
		return doBex(bexId, paramsMap);
	}
}
