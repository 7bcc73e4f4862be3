/*
 * Calls a platform API through CommonAction and turns the items of its kdjson reply into a list of
 * maps. A reply whose flag is not "1" yields an empty list.
 */
package com.evmetix.kdmall.mall.controller.widget.projectdetail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.szkingdom.kingdom.CommonOperation.CommonAction;
import com.szkingdom.kingdom.api.sdk.KOAuthToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * 通过开放平台接口(koauth)查询数据
 */
@Service("ZJKoauthService")
public class ZJKoauthService {

	/**
	 * 调用接口并返回结果列表,调用失败时返回空列表
	 * @param apinameAndVersion 接口名与版本,如 kingdom.kifp.get_stock,v1.0
	 * @param param 接口参数
	 * @param token 当前用户的token
	 */
	@SuppressWarnings("unchecked")
	public List<Map> dokoauthListMsg(String apinameAndVersion, HashMap param, KOAuthToken token) {
		// Parameters are joined as comma-separated key=value pairs in the map's iteration order,
		// e.g. {a=1, b=2} gives "a=1,b=2".
		StringBuilder userInputParams = new StringBuilder();
		for (Object key : param.keySet()) {
			if (userInputParams.length() > 0) {
				userInputParams.append(',');
			}
			userInputParams.append(key).append('=').append(param.get(key));
		}
		JSONObject kdjson = CommonAction.getInstance()
				.commonCopeMethodForJava(userInputParams.toString(), apinameAndVersion, token).getJSONObject("kdjson");
		List<Map> list = new ArrayList<Map>();
		if ("1".equals(kdjson.getString("flag"))) {
			JSONArray items = kdjson.getJSONArray("items");
			for (int i = 0; i < items.size(); i++) {
				// Each item is a fastjson JSONObject, which itself implements Map, so it is added
				// unconverted.
				list.add(items.getJSONObject(i));
			}
		}
		return list;
	}
}
