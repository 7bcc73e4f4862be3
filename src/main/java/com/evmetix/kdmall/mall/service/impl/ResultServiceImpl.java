/*
 * Wraps KesbBexTool.doBex so callers get rows, a single row or the raw result. Any exception is
 * printed instead of thrown, and the caller then gets the default built before the call. Spring's
 * prototype scope gives each lookup a new instance.
 */
package com.evmetix.kdmall.mall.service.impl;

import com.evmetix.kdmall.mall.service.IResultService;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;
import com.websuites.core.response.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Scope("prototype")
@Service(value = "iResultService")
public class ResultServiceImpl implements IResultService{
	@Override
	public List<Map> doListResult(String bexname, HashMap param) {
		// Stays empty if doBex throws, but if the bex result itself is null, null is returned.
		List<Map> list=new ArrayList<Map>();
		try {
			IResult rs = KesbBexTool.doBex(bexname,param);
			list = (List<Map>)rs.getResult();
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return list;
	}
	@Override
	public Map doMapResult(String bexname, HashMap param) {
		Map map=new HashMap();
		try {
			IResult rs = KesbBexTool.doBex(bexname,param);
			List<Map> list = (List<Map>)rs.getResult();
			// Only the first row is returned, and with no rows or on failure the result is an
			// empty map.
			if(list!=null && list.size()>0){
				map= list.get(0);
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return map;
	}
	@Override
	public IResult doResult(String bexname, HashMap param) {
		IResult rs = new Result();
		try {
			rs = KesbBexTool.doBex(bexname,param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
