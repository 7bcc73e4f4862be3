/*
 * Stateless static helpers that reshape a map of string arrays.
 */
package com.evmetix.kop.framework.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合处理工具类
 */
public final class CollectionUtil {

	/**
	 * 转化Map<String,String[]> 为Map<String,String>
	 * 键值用,拼接
	 * @return
	 */
	public static Map<String, String> mapStrStrsToMapStrStr(Map<String, String[]> input) {
		// Null or empty input yields an empty map. Null and empty entries are skipped, and the
		// other values are joined with commas, so {"k": ["a","b","c"]} becomes {"k": "a,b,c"}.
		Map<String, String> output = new HashMap<String, String>();
		if(input == null || input.size() == 0)
			return output;
		for (String k : input.keySet()) {
			String valueList="";
			String [] values=input.get(k);
			int count=values.length;
			int index=1;
			for(String v:values){
				if(v!=null&&!v.isEmpty()){
					if(count==index){
						valueList+=v;
					}else{
						valueList+=v+",";
						index++;
					}
				}
			}
			output.put(k, valueList.trim());
		}
		return output;
	}

	/**
	 * 遍历输入的Map[String,String[]],返回空的List(Map[String,String])
	 * @param input
	 * @return List<Map<String, String>>
	 */
	public static List<Map<String, String>> mapStrStrsToListMapStrStr(Map<String, String[]> input) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		// Unlike the method above, this one has no null check, so input must be non-null; the
		// loops read every value, but the list comes back empty.
		for (String key : input.keySet()) {
			String[] values = input.get(key);
			for (String value : values) {
			}
		}

		return result;
	}

}
