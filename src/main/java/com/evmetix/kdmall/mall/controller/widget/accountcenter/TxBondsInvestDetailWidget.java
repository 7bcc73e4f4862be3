/*
 * Pages through a customer's bond trades between two dates. display builds one request map with
 * customerno, pageSize, page and the dates. It calls the api_get_bond_trdinfo backend function
 * through BexService only when the session holds a customer number, then publishes the rows with
 * the total count, the page and the page count. The dates are published before the try, so they
 * appear even when the call fails.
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
 * 资金账户总览--天星债券-交易明细
 */
@Controller("tx_bonds_invest_detail")
@Scope("prototype")
public class TxBondsInvestDetailWidget extends AbstractWidget {
	@SuppressWarnings("rawtypes")
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	private static final String api_get_bond_trdinfo="api_get_bond_trdinfo";

	@SuppressWarnings({"rawtypes", "unchecked" })
	@Override
	protected void display(Map<String, String> params) {
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		
		List<Map> bondtrd = new ArrayList<Map>();
		String  page = this.getParameter("page");
		if(StringUtil.isEmpty(page)){
			page = "1";
		}
		HashMap map=new HashMap();
		map.put("customerno", customerno);
		map.put("pageSize", String.valueOf(pageSize));
		// This function takes the page number under page, not under pageNumber as in the other
		// widgets.
		map.put("page", page);
		
		String  startdate = "";
		// Only a missing parameter gets a default: DateUtil.getLastMonth()[0] for the start and
		// today for the end. An empty parameter stays empty and is sent that way.
		startdate = ThreadContextHolder.getHttpRequest().getParameter("startdate")==null?DateUtil.getLastMonth()[0]:ThreadContextHolder.getHttpRequest().getParameter("startdate");
		// Dashes are stripped, so a yyyy-MM-dd date reaches both the backend and the view as
		// yyyyMMdd.
		startdate = startdate.replaceAll("-", "");
		String  enddate = "";
		enddate = ThreadContextHolder.getHttpRequest().getParameter("enddate")==null?DateUtil.toString(new Date(), "yyyy-MM-dd"):ThreadContextHolder.getHttpRequest().getParameter("enddate");
		enddate = enddate.replaceAll("-", "");
		map.put("enddate", enddate);
		map.put("startdate", startdate);
		putData("enddate", enddate);
		putData("startdate", startdate);
		try {
		    // Without a customer number the call is skipped, so bondtrd stays empty and the pager
		    // shows 0 rows and 0 pages.
		    if(!StringUtil.isEmpty(customerno)){
		    	bondtrd = bexService.doKifpBex4ListMap(api_get_bond_trdinfo, map);//获取债券交易信息
		    }
		    Integer totalCount = 0;
			if(bondtrd!=null && bondtrd.size()>0){
				Map bondtrdMap = bondtrd.get(0);
				if(bondtrdMap.get("ROWSCOUNT")!=null){
					Object rowsCount = bondtrdMap.get("ROWSCOUNT");
					// ROWSCOUNT is accepted either as a BigDecimal or as any value whose toString
					// parses as an integer; a non-numeric value throws and is caught below.
					if(rowsCount instanceof BigDecimal){
						totalCount = ((BigDecimal) rowsCount).intValue();
					}else{
						totalCount = Integer.valueOf(rowsCount.toString());
					}
				}
			}

			Integer totalPage = 0;
			// Ceiling division: at a page size of 10, 25 rows give 3 pages and 30 rows also give
			// 3.
			if(totalCount%Integer.valueOf(pageSize)==0){
				totalPage = totalCount/Integer.valueOf(pageSize);
			}else{
				totalPage = totalCount/Integer.valueOf(pageSize)+1;
			}
			
			putData("totalCount_bond", totalCount);
			putData("page_bond", page);
			putData("totalPage_bond", totalPage);
			putData("bondtrd", bondtrd);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
