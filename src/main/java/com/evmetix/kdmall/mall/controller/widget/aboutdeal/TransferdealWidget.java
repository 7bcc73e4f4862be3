/*
 * Prepares the transfer request page. It sends the claim id, the borrow id and the session
 * customer number to one lookup, then publishes the row list and the first row's transfer limit.
 * The page name is set before the lookup, so it is set even when the lookup fails. Failures,
 * including an empty result, are caught and printed, and they leave "bonddeal" and "transferlimit"
 * unset.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutdeal;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.exception.WsException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class TransferdealWidget extends AbstractWidget{
	/**
	 * This is the name of the lookup that returns the claim rows for this page.
	 */
	private static final  String api_query_transferdeal = "api_query_transferdeal";
	
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	@Override
	protected void display(Map<String, String> params) {
		this.setPageName("transferdeal");
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");  //转让人客户号
		String product_id = ThreadContextHolder.getHttpRequest().getParameter("borrowid");   // 借款编号
		String onlyid = ThreadContextHolder.getHttpRequest().getParameter("id");      // 债权编号
		List<Map> transferInfo = new ArrayList<Map>();
		HashMap map = new HashMap();
		map.put("onlyid", onlyid);
		map.put("customerno", customerno);
		map.put("product_id", product_id);
		
		try {
			transferInfo = bexService.doKifpBex4ListMap(api_query_transferdeal, map); // 债权信息
			// An empty result throws here and jumps straight to the catch.
			if(transferInfo.size()<1){
				 throw new WsException(" \u67e5\u8be2\u5931\u8d25!");
			}
			Map first = transferInfo.get(0);
			// A missing transferlimit key throws before either putData runs, so neither value is
			// published.
			String transferlimit = first.get("transferlimit").toString();  // 转让上限
			this.putData("bonddeal", transferInfo);
			this.putData("transferlimit", transferlimit);
			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	@Override
	protected void config(Map<String, String> params) {
		
	}

}
