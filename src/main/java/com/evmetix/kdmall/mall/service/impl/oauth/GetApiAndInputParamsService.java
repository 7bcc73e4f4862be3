/*
 * Looks up service catalog entries and their parameters for a dictionary value by calling named
 * bex functions. Four methods set the inherited bexId, add one value to the inherited params with
 * put and run doBex4ListMap. getParams instead builds its own map and calls KesbBexTool.doBex
 * directly. Every method prints the stack trace and returns null on any exception, so callers must
 * check for null.
 */
package com.evmetix.kdmall.mall.service.impl.oauth;

import com.evmetix.kdmall.mall.bpm.KopService;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 服条信息查询
 */
@Service("getApiAndInputParamsService")
@Scope("prototype")
public class GetApiAndInputParamsService extends KopService {

    /**
     *
     * @param dict_id 字典值
     * @return 服条库中对应字典值所有的api信息(id---- data)
     */
    public List<Map> queryApiDividing(String dict_id) {
        bexId = "f_get_apis";
        put("dict_id", dict_id);
        try {
            return this.doBex4ListMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *
     * @param dict_id 字典值
     * @param apiIds 选择的服条构成的字符串
     */
    public IResult getParams(String dict_id, String apiIds) {
        // This local bexId shadows the inherited field, so this call leaves the instance's bexId
        // and params untouched.
        String bexId = "f_get_params";
        HashMap map = new HashMap();
        map.put("dict_id",dict_id);
        map.put("apiIds",apiIds);
        try {
            return KesbBexTool.doBex(bexId, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据字典值获取
     * @param dict_id
     */
    public List<Map> getApiBexId(String dict_id) {
        bexId = "f_get_apiBexId";
        put("dict_id", dict_id);
        try {
            return this.doBex4ListMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the other lookups that use inherited state, this one is keyed by the apiIds string
     * rather than by dict_id.
     */
    public List<Map> getReq(String apiIds) {
        bexId = "f_get_reqMode";
        put("apiIds", apiIds);
        try {
            return this.doBex4ListMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public List<Map> getApiInfos(String dict_id){
        bexId = "f_get_api_info";
        put("dict_id", dict_id);
        try {
            return this.doBex4ListMap();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
