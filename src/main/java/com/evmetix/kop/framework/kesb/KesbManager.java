/*
 * Calls services over the KESB bus through the Spring-held kesbBex bean and collects the replies
 * as maps. Each method builds a bexproperty map describing the target, places it with its
 * arguments in a parameter map, and runs doKesbBex or doKesbJavaBex into a new KcbpResult. A
 * WsException is printed and swallowed, so whether any rows are read depends only on isSuccessful
 * of that result.
 */
package com.evmetix.kop.framework.kesb;

import com.evmetix.kop.framework.context.spring.SpringContextHolder;
import com.szkingdom.cif.entity.CifApplyEntity;
import com.websuites.core.exception.WsException;
import com.websuites.esb.plugins.kcbp.IKcbpResult;
import com.websuites.esb.plugins.kcbp.KcbpResult;
import com.websuites.esb.plugins.kesb.ConnectionFactory;
import com.websuites.esb.plugins.kesb.KesbBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 总线管理工具类
 */
public class KesbManager {
	
	private Logger logger = LoggerFactory.getLogger(KesbManager.class);

    /**
     * Runs function funcCode as a kesb-bex call and returns every row of every result set in one
     * list. When kesbWhere is non-empty, this sets the default node on the kesbFactory bean and
     * installs that factory on the kesbBex bean, changing those beans themselves.
     */
    @SuppressWarnings("unchecked")
	public List<Map> getKesbBexData(String kesbWhere, String funcCode) {
        
        IKcbpResult kesbRs = new KcbpResult();
        KesbBex kesb = SpringContextHolder.getBean("kesbBex");
        
        if (StringUtils.isNotEmpty(kesbWhere)) {
            ConnectionFactory connFactory = SpringContextHolder.getBean("kesbFactory");
            connFactory.setDefaultNode(kesbWhere);
            kesb.setFactory(connFactory);
        }

        List<Map> results = new ArrayList<Map>();
        Map property = new HashMap();

        //kesb-bex 参数
        property.put("bean", "kesbBex");
        property.put("lbm", funcCode);
        property.put("class", "com.websuites.esb.plugins.kesb.KesbBex");
        property.put("method", "doKesbBex");
        property.put("type", "kesb-bex");
        property.put("lparam", "true");

        HashMap paramMap = new HashMap();
        paramMap.put("bexproperty", property);

        try {
            kesb.doKesbBex(paramMap, kesbRs);
        }
        catch (WsException e) {
        	e.printStackTrace();
        }

        if (kesbRs.isSuccessful()) {
            logger.debug("=====KESB:"+kesbWhere+"\t\t"+"resultMsg:" + kesbRs.getErrorMessage());
            logger.debug("GetData:" + kesbRs.getResult().toString());
            // The result is a list of result sets, each a list of row maps: for example, [[r1,
            // r2], [r3]] becomes [r1, r2, r3]. Rows are added without the empty-row filter that
            // the other methods use.
            List<List<Map>> rs =  (List<List<Map>>) kesbRs.getResult();
            Iterator<List<Map>> iterator = rs.iterator();
            while(iterator.hasNext()) {
            	List<Map> records = iterator.next();
            	Iterator<Map> recordIterator = records.iterator();
            	 while(recordIterator.hasNext()) {
                 	Map record = recordIterator.next();
                 	results.add(record);
                 }
            }
        }

        return results;
    }
    
    /**
     * Fetches product details for fundcode through the kesb-java-bex
     * f_select_pif_product_info_detail. Returns the first non-empty row that has fundcode among
     * its values, or an empty HashMap when no row matches or the call is not successful.
     */
    @SuppressWarnings("unchecked")
    public Map getProductionDetail(String kesbWhere, String fundcode) {
        KesbBex kesb = SpringContextHolder.getBean("kesbBex");
        
        Map results = new HashMap();
        HashMap mapProp = new HashMap();
        // kesb-java-bex
        mapProp.put("id", "f_select_pif_product_info_detail");
        // The target node is named here in bexproperty under the key kesb, not through the factory
        // as in getKesbBexData.
        mapProp.put("kesb", kesbWhere);
		mapProp.put("type", "kesb-java-bex");
		mapProp.put("lbm", "pif");
		mapProp.put("target", "sysMybatisServiceBean");
		mapProp.put("service", "doCommonIbatis");
		mapProp.put("ibatis", "get_pif_tomall_imp");
		mapProp.put("lparam", "false");
		mapProp.put("operate", "select");
		mapProp.put("parameterType", "java.util.HashMap");
		
		HashMap mapParam = new HashMap();
		mapParam.put("bexproperty", mapProp);
		mapParam.put("fundcode", fundcode);
		IKcbpResult kesbRs = new KcbpResult();

        try {
			kesb.doKesbJavaBex(mapParam, kesbRs);
        }
        catch (WsException e) {
        	e.printStackTrace();
        }

        if (kesbRs.isSuccessful()) {
        	List<Map> rs = (List<Map>) kesbRs.getResult();
        	
            logger.debug("=====KESB:"+kesbWhere+"\t"+ "fundCode:" + fundcode +"\t"+"resultMsg:" + kesbRs.getErrorMessage());
       	 	Iterator<Map> iterator = rs.iterator();
       	 	while(iterator.hasNext()) {
       	 		Map record = iterator.next();
       	 		// containsValue checks every column, so a row matches if any of its fields equals
       	 		// fundcode, not only a fund-code column.
       	 		if(!record.isEmpty()&&record.containsValue(fundcode)){
       	 			return record;
       	 		}
            }
        }

        return results;
    }

	/**
	 * Reads dictionary entries for dictItem, sent under the key DICTITEM, through the
	 * remote_get_dict_public mapping, and returns the non-empty rows in their reply order.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> f_get_dict_public(String kesbWhere, String dictItem){
		
		KesbBex kesb = SpringContextHolder.getBean("kesbBex");
        List<Map> results = new ArrayList<Map>();
        
        HashMap mapProp = new HashMap();
        // kesb-java-bex
		mapProp.put("kesb", kesbWhere);
        mapProp.put("id", "f_get_dict_public");
		mapProp.put("type", "kesb-java-bex");
		mapProp.put("lbm", "cif");
		mapProp.put("target", "sysMybatisServiceBean");
		mapProp.put("service", "doCommonIbatis");
		mapProp.put("ibatis", "remote_get_dict_public");
		mapProp.put("operate", "select");
		mapProp.put("lparam", "false");
		mapProp.put("parameterType", "java.util.HashMap");
        
		HashMap mapParam = new HashMap();
		mapParam.put("bexproperty", mapProp);
        //参数
        mapParam.put("DICTITEM", dictItem);
        IKcbpResult kesbRs = new KcbpResult();

        try {
			 kesb.doKesbJavaBex(mapParam, kesbRs);

        }
        catch (WsException e) {
        	e.printStackTrace();
        }

        if (kesbRs.isSuccessful()) {
        	List<Map> rs = (List<Map>) kesbRs.getResult();
            logger.debug("=====KESB:"+kesbWhere+"\t"+"resultMsg:" + kesbRs.getErrorMessage());
	       	Iterator<Map> iterator = rs.iterator();
	       	 while(iterator.hasNext()) {
	       	 	Map record = iterator.next();
	       	 	if(!record.isEmpty()) {
	       	 		results.add(record);
	       	 	}
	        }
        }

        return results;
	}

	/**
	 * Sends a personal investor application to applyPersonInvestorInAll on tCifApplyService at
	 * node kesbWhere, passing the entity object and the photoes string as given, and returns the
	 * non-empty rows of the reply.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> f_cif_person_investor_apply(String kesbWhere, String serverid, String exchangeid, String wsuser, 
		 CifApplyEntity cifApplyEntity, String photoes) {
		
		KesbBex kesb = SpringContextHolder.getBean("kesbBex");
        List<Map> results = new ArrayList<Map>();
        
        HashMap mapProp = new HashMap();
		mapProp.put("kesb", kesbWhere);
        mapProp.put("id", "f_cif_person_investor_apply");
		mapProp.put("type", "kesb-java-bex");
		mapProp.put("lbm", "cif");
		mapProp.put("target", "tCifApplyService");
		mapProp.put("service", "applyPersonInvestorInAll");
		mapProp.put("lparam", "false");
		mapProp.put("parameterType", "java.util.HashMap");
        
		HashMap mapParam = new HashMap();
		mapParam.put("bexproperty", mapProp);
        //参数
		mapParam.put("serverid", serverid);
		mapParam.put("exchangeid", exchangeid);
		mapParam.put("wsuser", wsuser);
		mapParam.put("cifApplyEntity", cifApplyEntity);
		mapParam.put("photoes", photoes);
        IKcbpResult kesbRs = new KcbpResult();

        try {
			 kesb.doKesbJavaBex(mapParam, kesbRs);
        }
        catch (WsException e) {
        	e.printStackTrace();
        }

        if (kesbRs.isSuccessful()) {
        	List<Map> rs = (List<Map>) kesbRs.getResult();
            logger.debug("=====KESB:"+kesbWhere+"\t"+"resultMsg:" + kesbRs.getErrorMessage());
       	 	Iterator<Map> iterator = rs.iterator();
       	 	while(iterator.hasNext()) {
       	 		Map record = iterator.next();
       	 		if(!record.isEmpty()){
       	 			results.add(record);
       	 		}
           }
        }

        return results;
	}
    
}
