/*
 * Reads system parameter settings and the current theme id through named backend calls inherited
 * from KopService, and caches the results. Each query sets bexId and parameters, then a single
 * doBex call runs and clears them, so calls on one instance must not interleave. The index and
 * workflow settings are flattened into param_key to param_value maps and kept in the index cache.
 * The theme id is kept in a separate string cache.
 */
package com.evmetix.kdmall.mall.bpm;

import com.evmetix.kop.framework.cache.CacheFactory;
import com.evmetix.kop.framework.cache.ICache;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * <p>
 * Title: CMS Service
 * </p>
 * <p>
 * Description: CMS系统基础信息获取
 * </p>
 * 
 */

@Service("cmsService")
@Scope("prototype")
public class CmsService extends KopService {
    protected ICache<String> cacheTheme;

    private String cacheName = "cache-cms-theme";

    protected ICache<Map> cacheIndex;

    private String cacheNameIndex = "cache-cms-index";

    /**
     * The two caches are fetched by name once, here; the settings methods read and write the index
     * cache, and getCurrentThemeId uses the theme cache.
     */
    public CmsService() {
        super();
        cacheTheme = CacheFactory.getCache(cacheName);
        cacheIndex = CacheFactory.getCache(cacheNameIndex);
    }

    /**
     * 参数设置查询
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public List<Map> getSysParamSetting(HashMap params) throws Exception {
        bexId = "f_get_sys_param_setting";
        // putMap makes the caller's map the request parameters, so the clear that follows the call
        // empties that same map.
        putMap(params);
        return doBex4ListMap();
    }

    /**
     * 按类型查询参数设置
     * 
     * @param type
     * @return
     * @throws Exception
     */
    public List<Map> getSysParamSetting(String type) throws Exception {
        bexId = "f_get_sys_param_setting";
        // A blank type is sent as "-1" rather than left out, so the query always gets a type
        // value.
        if (StringUtil.isEmpty(type)) {
            type = "-1";
        }
        put("type", type);
        return doBex4ListMap();
    }

    /**
     * @param type
     * @return
     * @throws Exception
     */
    public Map getSysParamSetting4Map(String type) throws Exception {
        HashMap ret = new HashMap();
        bexId = "f_get_sys_param_setting";
        if (StringUtil.isEmpty(type)) {
            type = "-1";
        }
        put("type", type);
        List<Map> lists = doBex4ListMap();
        if (lists != null && lists.size() > 0) {
            // Each row becomes a param_key to param_value entry; when two rows share a key the
            // later row wins, and no rows gives an empty map.
            for (Map m : lists) {
                String param_key = (String) m.get("param_key");
                String param_value = (String) m.get("param_value");
                ret.put(param_key, param_value);
            }
        }
        return ret;
    }

    /**
     * 获取当前模板ID
     * 
     * @param params
     * @return
     * @throws Exception
     */
    public List<Map> getCurrentThemeId(HashMap params) throws Exception {
        bexId = "f_get_theme_manager";
        putMap(params);
        return doBex4ListMap();
    }

    /**
     * 获取首页所有的系统参数设置，结果保存在缓存中
     * 
     */
    public Map getSysParamSetting() {
        Map ret = new HashMap();
        // A cached map is returned as is; only a non-empty query result is stored, so an empty
        // settings table is queried again on every call.
        Map cacheMap = cacheIndex.get("current_sys_param_setting_index");
        if (cacheMap == null) {
            try {
                List<Map> paramSettings = this.getSysParamSetting("index");
                if (paramSettings != null && paramSettings.size() > 0) {
                    for (Map m : paramSettings) {
                        String param_key = (String) m.get("param_key");
                        String param_value = (String) m.get("param_value");
                        ret.put(param_key, param_value);
                    }
                    cacheIndex.put("current_sys_param_setting_index", ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ret = cacheMap;
        }
        return ret;
    }

    /**
     * 获取工作流所有的系统参数设置，结果保存在缓存中
     * 
     */
    public Map getSysParamSettingWorkflow() {
        Map ret = new HashMap();
        // Same pattern as the index settings, but with its own cache key and the "workflow" type;
        // BpmService reads its process id and first-step auditors from this map.
        Map cacheMap = cacheIndex.get("current_sys_param_setting_workflow");
        if (cacheMap == null) {
            try {
                List<Map> paramSettings = this.getSysParamSetting("workflow");
                if (paramSettings != null && paramSettings.size() > 0) {
                    for (Map m : paramSettings) {
                        String param_key = (String) m.get("param_key");
                        String param_value = (String) m.get("param_value");
                        ret.put(param_key, param_value);
                    }
                    cacheIndex.put("current_sys_param_setting_workflow", ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ret = cacheMap;
        }
        return ret;
    }

    public String getCurrentThemeId() {
        String theme_id = "";
        // Lookup order is the cached id, then KopSetting.THEME_ID, then the theme rows marked
        // is_using = 1; only an id found by the query is cached, and the setting is read fresh on
        // each call.
        String current_theme_id = cacheTheme.get("current_theme_id");
        if (StringUtil.isEmpty(current_theme_id)) {
            if (!StringUtil.isEmpty(KopSetting.THEME_ID)) {
                theme_id = KopSetting.THEME_ID;
            } else {
                HashMap params = new HashMap();
                params.put("is_using", "1");
                try {
                    List<Map> themes = getCurrentThemeId(params);
                    // An id is taken only when exactly one theme is in use; zero or several leave
                    // the result as "" and cache nothing.
                    if (themes != null && themes.size() == 1) {
                        theme_id = (String) themes.get(0).get("theme_id");
                        cacheTheme.put("current_theme_id", theme_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            theme_id = current_theme_id;
        }
        return theme_id;
    }
}
