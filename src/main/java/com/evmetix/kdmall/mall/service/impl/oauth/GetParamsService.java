/*
 * Runs one of several bex functions chosen by server name and returns a readable trace of the
 * request and its result. toShowMsg turns the param string into XML-style tags and stores param
 * and bexIdCall in the caller's map. It then installs that map as the inherited params and calls
 * the chosen bex.
 */
package com.evmetix.kdmall.mall.service.impl.oauth;

import com.evmetix.kdmall.mall.bpm.KopService;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.HashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 按服务名调用对应的bex并拼接展示信息
 */
@Service("getParamsService")
@Scope("prototype")
public class GetParamsService extends KopService {

    public String toShowMsg(HashMap map, String bexIdCall, String param, String serverNames) throws Exception {
        String result = "";
        // Each comma-separated item is split on colons and only its first two parts are used;
        // items without a colon add no tag, so "a:1,b" yields "<a>1</a>".
        String[] pairs = param.split(",");
        String[] pair;
        String paramTags = "";
        for (int i = 0; i < pairs.length; i++){
            pair = pairs[i].split(":");
            if (pair.length > 1) {
                paramTags = paramTags + "<"+ pair[0] + ">" + pair[1] + "</" + pair[0] + ">";
            }
        }
        //根据服务名选择调用相关的服条
        map.put("param", param);
        map.put("bexIdCall", bexIdCall);
        // The name is matched ignoring case; if no name matches, bexId keeps whatever value the
        // instance already held.
        if ("kifp".equalsIgnoreCase(serverNames)) {
            bexId = "f_kifp_bexId";
        }else if("kifpsvc".equalsIgnoreCase(serverNames)) {
            bexId = "f_kifpsvc_bexId";
        }else if("bpmsvc".equalsIgnoreCase(serverNames)) {
            bexId = "f_bpm_bexId";
        }else if ("otcpsvc".equalsIgnoreCase(serverNames)){
            bexId = "f_otcpsvc_bexId";
        }
        // putMap makes the caller's map the inherited params, which then carry param and
        // bexIdCall as well.
        putMap(map);
        try {
            IResult r = KesbBexTool.doBex(bexId, params);
            result = result + "dobex:["+bexId+"]"+", request: <listbex><bex func='" + bexId +"'>" + paramTags + "<params>" + param + "</params></bex></listbex>," +
                    "result:" +"{" + "flag:"+r.getErrorCode()+",提示消息:"+r.getErrorMessage()+",code:"+r.getReturnCode()+",length:"+ r.getListLen()+",data:"+r.getListJson();
        }catch (Exception e){
            result = result + e.getMessage();
        }
        // Strips every double quote from the trace, including those inside the JSON data.
        return result.replaceAll("\"","");
    }

}
