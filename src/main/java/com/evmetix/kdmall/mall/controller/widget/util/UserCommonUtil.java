/*
 * Answers whether a customer has a focus record for a given object id and object type, using a
 * single named bex call.
 */
package com.evmetix.kdmall.mall.controller.widget.util;

import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
* ClassName: UserCommonUtil <br/> 
* Function: 项目或产品公用方法. <br/> 
*
 */
public class UserCommonUtil {

	/** 是否关注了自定义id，和自定义类型. */
	private static final String bex_focusselect = "f_web_kifp_focus_select";
	
	public static boolean isFocusOn(String custId, String objectId, String objectType){
		HashMap param = new HashMap();
		param.put("custid", custId);
		param.put("objectid", objectId);
		param.put("objecttype", objectType);
		IResult isFocusOnResult = KesbBexTool.doBex(bex_focusselect, param);
		// Only error code "1" counts as success; any other code, or an empty result list, returns
		// false.
		if ("1".equals(isFocusOnResult.getErrorCode())) {
			List<Map> list = (List<Map>) isFocusOnResult.getResult();
			if (list.size() > 0)
				return true;
		}
		
		return false;
	}
    
}
