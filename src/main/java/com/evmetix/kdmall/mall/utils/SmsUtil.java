/*
 * Sends a templated SMS. sms2phone checks the phone entry and loads a template row using the
 * caller's params. It then replaces every params key found in the template text with its value and
 * sends the text through a second bex with phones and content. Both bex calls go through the core
 * IEntry bean taken from the Spring context and return the first result list.
 */
package com.evmetix.kdmall.mall.utils;

import com.szkingdom.pif.persistance.PifProductCenterPersistance;
import com.websuites.core.IEntry;
import com.websuites.core.context.SpringContextHelper;
import com.websuites.core.persistence.PersistenceBeanFactory;
import com.websuites.core.request.XMLBex;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service(value = "smsUtil")
public class SmsUtil {

    private static final String BEX_SENDSMS = "f_kifp_sendSms";
    private static final String IBATIS_SMSTEMPLATE = "kifp_web_get_template_by_id";
    private static final PifProductCenterPersistance pes = (PifProductCenterPersistance) PersistenceBeanFactory
            .getPersistenceBeanFactory().getBean(PifProductCenterPersistance.class);
    //替换模板内容
    private String repalceStr(String oldstr, Map map) {
        String rsmsg = oldstr;
        Iterator it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry et = (Map.Entry) it.next();
            String oldchar = et.getKey().toString();
            String newchar = et.getValue().toString();
            try {
                rsmsg = rsmsg.replace(oldchar, newchar);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("未找到替换字符["+oldchar+"]");
            }
        }
        return rsmsg;
    }


    private List<Map> send2Phone(HashMap param) {
        IEntry entry = (IEntry) SpringContextHelper.getBean("core");
        XMLBex xmlBex = new XMLBex();
        xmlBex.putBex(BEX_SENDSMS);
        xmlBex.addMap(param);
        IResult rs = entry.doBex(null, null, xmlBex);
        return rs.getResult(0);

    }


    private List<Map> queryTemplate(HashMap param) {
        IEntry entry = (IEntry) SpringContextHelper.getBean("core");
        XMLBex xmlBex = new XMLBex();
        xmlBex.putBex(IBATIS_SMSTEMPLATE);
        xmlBex.addMap(param);
        IResult rs = entry.doBex(null, null, xmlBex);
        return rs.getResult(0);
    }

    /**
     * Returns true for null or the empty string; whitespace-only input counts as non-empty.
     */
    public boolean isEmpty(String str) {
        if (null == str || "".equals(str) || "null".equals(null) || "" == str) {
            return true;
        } else
            return false;
    }


    private HashMap assembleMap(String phones, String msg) {
        HashMap map = new HashMap();
        map.put("phones", phones);
        map.put("content", msg);
        return map;
    }
    /**
     * 根据手机号发送短信到指定手机
     * @param params
     * @throws Exception
     */
    public boolean sms2phone(HashMap params) throws Exception {
        String msg = null;
        // A phone entry must exist, because toString runs on it before isEmpty is checked.
        String phones = params.get("phone").toString();
        if (isEmpty(phones))
            throw new Exception("手机号未传入!");
        List<Map> template = queryTemplate(params);
        if (template == null || template.size() == 0)
            throw new Exception("短信模版未找到!");
        // Only the TEMPLATE column of the first row is used; any further rows are ignored.
        msg = template.get(0).get("TEMPLATE").toString();
        if (isEmpty(msg))
            throw new Exception("短信模版内容为空!");
        // Every entry of params, phone included, is substituted into the template.
        msg = repalceStr(msg, params);
        List rsList = send2Phone(assembleMap(phones, msg));
        // Any non-null result list, even an empty one, counts as success.
        if (rsList == null)
            return false;
        else
            return true;
    }
}
