/*
 * Shows a logged-in customer's investments in one of three views, chosen by the type request
 * parameter. The views are manageproject (the default), which lists equity and bond holdings;
 * investdetail, which pages through the records of one project; and trendlist, which pages through
 * the changes of one project or bond. display first reads the session customer number and the page
 * parameter into instance fields. The branch that matches type then calls BexService with the
 * backend function names held in the constants and publishes the rows and pager counts through
 * putData. Without a session customer number nothing is published, and any exception is printed
 * and stops publishing where it occurred.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ResultServiceImpl;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目投资管理
 */
@Controller("product_project_invest_management")
@Scope("prototype")
public class ProductProjectInvestManagementWidget extends AbstractWidget {

	/**
	 * type, customerno and page hold per-call state: display overwrites them on each call, and the
	 * prototype scope gives each retrieval from the Spring container its own instance.
	 */
	private String type; // type=投资项目列表（manageproject）；投资明细列表（investdetail）；交易变更列表（trendlist）
	private String customerno;// 客户编号
	/**投资项目列表*/
	private static final String  stockbexname="f_get_all_invest";
	private static final String  bondbexname="f_get_startbond";
	/**投资明细列表*/
	private static final String rdsprojectbexname="f_get_rds_bal_project_by_projectid";
	/**交易变更列表*/
	private static final String trendbexname="f_pif_select_trends";
	private static final String bonddetailbexname="f_kifp_get_deal_bonds_forupdate"; //trendlist时候判断是项目还是债券
	
	private Integer page;
	
	@Autowired
	private ResultServiceImpl iResultService;
	
	@SuppressWarnings("rawtypes")
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	@Override
	protected void display(Map<String, String> params) {
		try {
			type = ThreadContextHolder.getHttpRequest().getParameter("type");		
			// The session key is spelled custmerno, as in the other widgets; an empty value ends
			// display with nothing published.
			customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
			if(StringUtil.isEmpty(customerno)){
				return;
			}
			if(StringUtil.isEmpty(type)){
				type = "manageproject";
			}
			// A missing or empty page means page 1. A non-numeric page throws
			// NumberFormatException here, before any branch runs, so no view data is set.
			page = Integer.parseInt(StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("page"))?"1":ThreadContextHolder.getHttpRequest().getParameter("page"));
			
			if(!StringUtil.isEmpty(type) && "manageproject".equals(type)){
				List<Map> stocklist = new ArrayList<Map>();
				List<Map> bondlist = new ArrayList<Map>();
				HashMap stockparam = new HashMap();//股权
				stockparam.put("custid", customerno);
				// The equity call is keyed by custid while the bond call below takes customerno,
				// though both carry the same session value.
				stocklist = bexService.doKifpBex4ListMap(stockbexname, stockparam);
				HashMap bondparam = new HashMap();//债券
				bondparam.put("customerno", customerno);
				bondlist = bexService.doKifpBex4ListMap(bondbexname, bondparam);
				putData("stocklist", stocklist);
				putData("bondlist", bondlist);
				putData("type", type);
			}
			if(!StringUtil.isEmpty(type) && "investdetail".equals(type)){//投资明细
				String investprojectid = ThreadContextHolder.getHttpRequest().getParameter("productid");
				List<Map> investlist = new ArrayList<Map>();
				HashMap investparam = new HashMap();
				// The detail query takes the project as projectid, the productid request value,
				// which is null if the request omits it.
				investparam.put("projectid", investprojectid);
				investparam.put("custid", customerno);
				investparam.put("pageNumber", page);
				investparam.put("pageSize", pageSize);
				investlist = bexService.doKifpBex4ListMap(rdsprojectbexname, investparam);
				
				int totalCount = 0;//总数据条数
				int totalPage = 0;//总页数
				// The total row count comes from the ROWSCOUNT column of the first row. An empty
				// or null result leaves it at 0, and a value that is not a String fails the cast
				// and falls to the catch below.
				if(investlist!=null && investlist.size()>0){
					Map map = investlist.get(0);
					if(map.get("ROWSCOUNT")!=null){
						totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
					}
				}
				// Ceiling division: with a page size of 10, 25 rows give 25/10+1 = 3 pages, 20
				// rows give 2, and 0 rows give 0.
				if(totalCount%Integer.valueOf(pageSize) ==0){
					totalPage = totalCount/Integer.valueOf(pageSize);
				}else{
					totalPage = (totalCount/Integer.valueOf(pageSize))+1;
				}
				
				putData("investlist", investlist);
				// The key is spelled prodcutid and carries the productid request value back
				// unchanged.
				putData("prodcutid", investprojectid);
				putData("investpage", page);
				putData("totalCount_invest", totalCount);
				putData("totalPage_invest", totalPage);
				putData("type", type);
			}
			if(!StringUtil.isEmpty(type) && "trendlist".equals(type)){//交易变更
				String investprojectid = ThreadContextHolder.getHttpRequest().getParameter("productid");
				String producttype = ThreadContextHolder.getHttpRequest().getParameter("producttype");

				Map productmap = new HashMap();
				HashMap productparam = new HashMap();
				// The summary lookup takes the id as project_id, while the trend query below takes
				// it as projectid.
				productparam.put("project_id", investprojectid);
				productparam.put("custid", customerno);
				
				// producttype picks the summary query: project reuses the investment-list function
				// and bond uses the bond-detail function. Any other value, null included, returns
				// before the trend list is read, so this branch publishes nothing.
				if("project".equals(producttype)){
					productmap = bexService.doKifpBex4Map(stockbexname, productparam);
				}else{
					if("bond".equals(producttype)){
						productmap = bexService.doKifpBex4Map(bonddetailbexname, productparam);
					}else{
						return;
					}
				}

				List<Map> trendlist = new ArrayList<Map>();
				HashMap trendparam = new HashMap();
				trendparam.put("projectid", investprojectid);
				trendparam.put("custid", customerno);
				trendparam.put("pageNumber", page);
				trendparam.put("pageSize", pageSize);
				trendlist = bexService.doKifpBex4ListMap(trendbexname, trendparam);
				
				int totalCount = 0;//总数据条数
				int totalPage = 0;//总页数
				if(trendlist!=null && trendlist.size()>0){
					Map map = trendlist.get(0);
					if(map.get("ROWSCOUNT")!=null){
						totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
					}
				}
				// The same pager rule as the detail branch applies: ROWSCOUNT from the first row,
				// then ceiling division by pageSize.
				if(totalCount%Integer.valueOf(pageSize) ==0){
					totalPage = totalCount/Integer.valueOf(pageSize);
				}else{
					totalPage = (totalCount/Integer.valueOf(pageSize))+1;
				}
				
				putData("productmap", productmap);
				putData("trendlist", trendlist);
				putData("prodcutid", investprojectid);
				putData("producttype", producttype);
				putData("trendpage", page);
				putData("totalCount_trend", totalCount);
				putData("totalPage_trend", totalPage);
				putData("type", type);
			}
		
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void config(Map<String, String> params) {

	}

}
