/*
 * Calls api_get_interesttools through bexService with six request parameters, but only when at
 * least one of them is non-empty; otherwise the widget puts nothing. No page name is set here. Any
 * exception is printed and swallowed, so a failed call leaves the page without transferList.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class AdWidget extends AbstractWidget {
	
	
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	private final static String api_get_interesttools = "api_get_interesttools";
	
	@Override
	protected void display(Map<String, String> paramMap) {
		
		 // Empty list that is replaced by the service result when the query runs.
		 List<Map> transferList =new ArrayList();
		 HashMap<String, String> map= new HashMap<String,String>();
		try {
				//2.设置业务接口参数
				if(!StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("investamount"))
					|| !StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("paymentmode"))
					|| !StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("deadline"))
					|| !StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("deadlineunit"))
					|| !StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("annualrate"))
					|| !StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("startdate"))	){
					// All six values are copied into the map, even the ones that are null or
					// empty.
					String investamount = ThreadContextHolder.getHttpRequest().getParameter("investamount");
					String paymentmode = ThreadContextHolder.getHttpRequest().getParameter("paymentmode");
					String deadline = ThreadContextHolder.getHttpRequest().getParameter("deadline");
					String deadlineunit = ThreadContextHolder.getHttpRequest().getParameter("deadlineunit");
					String annualrate = ThreadContextHolder.getHttpRequest().getParameter("annualrate");
					String startdate = ThreadContextHolder.getHttpRequest().getParameter("startdate");
			
					map.put("deadline", deadline);
					map.put("paymentmode", paymentmode);
					map.put("investamount", investamount);
					map.put("deadlineunit", deadlineunit);
					map.put("annualrate", annualrate);
					map.put("startdate", startdate);
			
					transferList = bexService.doKifpBex4ListMap(api_get_interesttools, map);
						// Only a result with more than one row is published; a single row is
						// dropped. A null result throws here and is caught below.
						if (transferList.size()> 1) {
							this.putData("transferList", transferList);
						}
						
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void config(Map<String, String> paramMap) {
	}

}
