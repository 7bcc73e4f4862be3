/*
 * Produces one page of equity-income trade records for the logged-in customer. display assembles a
 * query map of customer number, page size, page and a yyyyMMdd date range. It runs
 * api_get_stock_trdinfo through bexService and works out total rows and total pages from the
 * result. These are published under *_stock keys. Start and end dates are put before the lookup,
 * so they reach the view even when it fails.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 	股权收益
 *
 */
@Controller("tx_equity_invest_detail")
@Scope("prototype")
public class TxEquityInvestDetailWidget extends AbstractWidget {

	private static final String api_get_stock_trdinfo = "api_get_stock_trdinfo";
	
	@Autowired
	@Qualifier("bexService")
	private BexService bexService ;
	
	@Override
	protected void display(Map<String, String> params) {
		
		/* 获取当前登陆人信息 */
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		
		String page = this.getParameter("page");
		// Falls back to page 1 when the parameter is absent or empty.
		if(StringUtil.isEmpty(page)){
			page = "1";
		}
		List<Map> stocktrd = new ArrayList<Map>();
		
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("customerno", customerno);
		map.put("pageSize", String.valueOf(this.pageSize));
		map.put("page", page);
		
		String startdate = "";
		// A null startdate falls back to the first element of DateUtil.getLastMonth(), and a null
		// enddate to today as yyyy-MM-dd. Hyphens are removed afterwards, giving yyyyMMdd.
		startdate = ThreadContextHolder.getHttpRequest().getParameter("startdate")==null?DateUtil.getLastMonth()[0]:ThreadContextHolder.getHttpRequest().getParameter("startdate");
		startdate = startdate.replaceAll("-", "");
		
		String enddate = "";
		enddate = ThreadContextHolder.getHttpRequest().getParameter("enddate")==null?DateUtil.toString(new Date(), "yyyy-MM-dd"):ThreadContextHolder.getHttpRequest().getParameter("enddate");
		enddate = enddate.replaceAll("-", "");
		
		map.put("enddate", enddate);
		map.put("startdate", startdate);
		
		this.putData("enddate", enddate);
		this.putData("startdate", startdate);
		
		try {
			
			// An empty customer number skips the call, leaving stocktrd empty, so both totals come
			// out as 0.
			if(!StringUtil.isEmpty(customerno)){
				stocktrd = bexService.doKifpBex4ListMap(api_get_stock_trdinfo, map);
			}
			
			Integer totalCount = 0;
			
			if(stocktrd != null && stocktrd.size() > 0){				
				Map stocktrdMap = stocktrd.get(0);
				// The total count comes from the first row's ROWSCOUNT column only. A BigDecimal
				// is converted with intValue; any other type is parsed from toString, and a
				// non-numeric value throws into the catch below.
				if(stocktrdMap.get("ROWSCOUNT") != null){
					Object rowsCount = stocktrdMap.get("ROWSCOUNT");
					if(rowsCount instanceof BigDecimal){
						totalCount = ((BigDecimal)rowsCount).intValue();
					}else{
						totalCount = Integer.valueOf(rowsCount.toString());
					}
				}
			}
			
			Integer totalPage = 0;
			// Rounds up: 31 rows at page size 10 give 3 full pages plus 1 for the remainder, so 4
			// pages.
			if((totalCount)%(Integer.valueOf(this.pageSize)) == 0){
				totalPage = (totalCount)/(Integer.valueOf(this.pageSize));
				
			}else{
				totalPage = (totalCount)/(Integer.valueOf(this.pageSize))+1;
			}
			
			this.putData("totalCount_stock", totalCount);
			this.putData("page_stock", page);
			this.putData("totalPage_stock", totalPage);
			
			this.putData("stocktrd", stocktrd);
			
		} catch (Exception e) {
			// Exceptions are printed and swallowed; the paging keys and stocktrd are then not put.
			e.printStackTrace();
		}
	}

	@Override
	protected void config(Map<String, String> params) {
		
	}

}
