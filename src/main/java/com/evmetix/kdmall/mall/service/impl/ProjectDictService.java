/*
 * Serves dictionary lists that come from the bex call f_kifp_get_all_project_dict and keeps them
 * in a named cache. Each cached getter builds a key from project_dict_ plus a suffix and reads the
 * cache. Only when the entry is null or empty does it call the bex with its filter parameters and
 * store whatever comes back under that key. The getNoCache methods call the bex every time. The
 * cache field must be set before any getter runs, and init sets it.
 */
package com.evmetix.kdmall.mall.service.impl;

import com.evmetix.kop.framework.cache.AbstractCacheProxy;
import com.evmetix.kop.framework.cache.CacheFactory;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ProjectDictService extends AbstractCacheProxy<List<Map>>{
	private static final String bex_get_all_dict="f_kifp_get_all_project_dict";
	
	private final Logger logger= Logger.getLogger(getClass());
	
	
	private static final String cacheName="project_dict";
	
	/**
	 * Passes a caller-chosen cache name to the superclass, but init still looks up the cache named
	 * project_dict.
	 */
	public ProjectDictService(String cacheName){
		super(cacheName);
	}
	public ProjectDictService(){
		super(cacheName);
	}
	/**
	 * Replaces the cache with the one CacheFactory returns for project_dict, whichever constructor
	 * built this instance.
	 */
	public void init(){
		cache=CacheFactory.getCache(cacheName);
	}
	
	private String getKey(){
		return "project_dict"+"_currrent";
	}
	/**
	 * All getters share one key namespace, so getAllIncomeType, getDictsByID("income") and
	 * getDict("income", ...) all read and write the entry project_dict_income.
	 */
	private String getKey(String name){
		return "project_dict"+"_"+ name;
	}
	public List<Map> getAllProjectDict(){
		List<Map> allProjectDict= cache.get(getKey());
		// An empty list counts as a miss, so a dictionary with no rows is fetched again on every
		// call.
		if(allProjectDict==null ||allProjectDict.size()==0){
			HashMap param=new HashMap<String, Object>();			
			IResult result=KesbBexTool.doBex(bex_get_all_dict, param);
			allProjectDict= (List<Map>) result.getResult();
			cache.put(getKey(), allProjectDict);
		}
		return allProjectDict;
	}
	public List<Map> getAllIncomeType(){
		List<Map> allDict= cache.get(getKey("income"));
		if(allDict==null ||allDict.size()==0){
			HashMap param=new HashMap<String, Object>();
			param.put("dict_id", "D00001");
			IResult result=KesbBexTool.doBex(bex_get_all_dict, param);
			allDict= (List<Map>) result.getResult();
			cache.put(getKey("income"), allDict);
		}
		return allDict;
	}
	
	public List<Map> getAllIndustryType(){
		String key="industry";
		List<Map> allDict= cache.get(getKey(key));
		if(allDict==null ||allDict.size()==0){
			HashMap param=new HashMap<String, Object>();
			param.put("dict_id", "D00002");
			IResult result=KesbBexTool.doBex(bex_get_all_dict, param);
			allDict= (List<Map>) result.getResult();
			cache.put(getKey(key), allDict);
		}
		return allDict;
	}
	
	public List<Map> getDictsByID(String dictId){
		List<Map> allProjectDict= cache.get(getKey(dictId));
		if(allProjectDict==null ||allProjectDict.size()==0){
			HashMap param=new HashMap<String, Object>();
			param.put("dict_id", dictId);			
			IResult result=KesbBexTool.doBex(bex_get_all_dict, param);
			allProjectDict= (List<Map>) result.getResult();
			cache.put(getKey(dictId), allProjectDict);
		}
		return allProjectDict;
	}
	/**
	 * Calls the bex with only dict_id on every call and returns its rows without storing them in
	 * the cache.
	 */
	public List<Map> getNoCacheDictByID(String dictId){
		List<Map> allProjectDict= cache.get(getKey());		
		HashMap param=new HashMap<String, Object>();
		param.put("dict_id", dictId);			
		IResult result=KesbBexTool.doBex(bex_get_all_dict, param);
		allProjectDict= (List<Map>) result.getResult();
	
		return allProjectDict;
	}
	public List<Map> getNoCacheDictIdKey(String dictId,String key){		
		HashMap param=new HashMap<String, Object>();
		param.put("dict_id", dictId);		
		param.put("dict_key", key);
		IResult result=KesbBexTool.doBex(bex_get_all_dict, param);
		return (List<Map>) result.getResult();
	}
	
	/**
	 * Caches under the key suffix but filters the bex by dict_id, so two calls with the same key
	 * and different dict_id both return whichever list was stored first.
	 */
	public List<Map> getDict(String key,String dict_id){
		List<Map> allDict= cache.get(getKey(key));
		if(allDict==null ||allDict.size()==0){
			HashMap param=new HashMap<String, Object>();
			param.put("dict_id", dict_id);
			IResult result=KesbBexTool.doBex(bex_get_all_dict, param);
			allDict = (List<Map>) result.getResult();
			cache.put(getKey(key), allDict);
		}
		return allDict;
	}
	
	public List<Map> getProvince(){
		return getDict("province", "D00003");
	}
	
	public List<Map> getCitiesByProvince(String ref_key){
		// Each province gets its own entry: ref_key 11 gives project_dict_city11, and null gives
		// project_dict_city while the bex still receives a null ref_key.
		String key="city"+(ref_key==null?"":ref_key);
		List<Map> allDict= cache.get(getKey(key));
		if(allDict==null ||allDict.size()==0){
			HashMap param=new HashMap<String, Object>();
			param.put("ref_id", "D00003");
			param.put("ref_key", ref_key);
			IResult result=KesbBexTool.doBex(bex_get_all_dict, param);
			allDict = (List<Map>) result.getResult();
			cache.put(getKey(key), allDict);
		}
		return allDict;
	}
}
