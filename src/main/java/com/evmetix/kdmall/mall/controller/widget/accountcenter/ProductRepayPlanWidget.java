/*
 * Shows a customer's repayment plan for a date window, either as a paged summary (type repayplan,
 * the default) or as the paged repayments of one borrow given by proid (type repayplandetail).
 * display settles the window in stages: request dates or DateUtil defaults, then KifpUtil.getDay()
 * when those are empty, then dash removal, and finally an override from the latest parameter.
 * latest and the window are published for every type; the chosen branch then calls BexService and
 * publishes the rows and pager counts. Without a session customer number nothing is published, and
 * any exception is printed and ends publishing where it occurred.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.controller.widget.myproject.KifpUtil;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.szkingdom.kingdom.api.sdk.utils.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 资金账户总览——收益明细
 */
@Controller("product_repay_plan")
@Scope("prototype")
public class ProductRepayPlanWidget extends AbstractWidget {

	private static final String repanbexname="f_get_rds_bal_repayplan_info";
	private static final String repandetailbexname="f_select_kifp_pif_borrow_repayment";
	private String customerno;//客户编号
	private String startdate;//起始日期
	private String enddate;//结束日期
	private Integer page;
	private String type;
	private String proid;
	private String latest;
	private String actionfrom;
	@SuppressWarnings("rawtypes")
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	@Override
	protected void display(Map<String, String> params) {
		try {
			type = ThreadContextHolder.getHttpRequest().getParameter("type");	
			customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
			proid = ThreadContextHolder.getHttpRequest().getParameter("proid");
			latest = ThreadContextHolder.getHttpRequest().getParameter("latest");
			actionfrom = ThreadContextHolder.getHttpRequest().getParameter("actionfrom");
			// An actionfrom value equal to the literal actionfrom forces latest to -1, which keeps
			// the submitted date window instead of the latest-days override below.
			if(!StringUtil.isEmpty(actionfrom)){
				if("actionfrom".equals(actionfrom)){
					latest="-1";
				}
			}
			if(StringUtil.isEmpty(customerno)){
				return;
			}
			if(StringUtil.isEmpty(type)){
				type = "repayplan";
			}
			
			// An empty start date defaults to a month ago, an empty end date to today (DateUtil.getLastMonth()).
			startdate = StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("startdate1"))?DateUtil.getLastMonth()[0]:ThreadContextHolder.getHttpRequest().getParameter("startdate1");
			enddate = StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("enddate1"))?DateUtil.getLastMonth()[1]:ThreadContextHolder.getHttpRequest().getParameter("enddate1");
			// A non-numeric page throws here and lands in the NumberFormatException catch, after
			// the dates are set but before anything is published.
			page = Integer.parseInt(StringUtil.isEmpty(ThreadContextHolder.getHttpRequest().getParameter("page"))?"1":ThreadContextHolder.getHttpRequest().getParameter("page"));
			if(StringUtil.isEmpty(startdate)){				
				startdate=KifpUtil.getDay();
			}
			if(StringUtil.isEmpty(enddate)){					
				enddate=KifpUtil.getDay();
			}
			if(!StringUtil.isEmpty(startdate)){
				// Both dates leave in compact form, with yyyy-MM-dd becoming yyyyMMdd, both for
				// the backend and for the published startdate1 and enddate1.
				startdate = startdate.replaceAll("-", "");
			}
			if(!StringUtil.isEmpty(enddate)){
				enddate = enddate.replaceAll("-", "");
			}
			
			// Any latest other than -1 replaces the window with KifpUtil.getDay() through
			// KifpUtil.getDayAfterNDay(latest_d-1), so latest=7 passes 6. A non-numeric latest
			// keeps latest_d at 1 and passes 0. These values are set after dash removal, so they
			// go out exactly as KifpUtil returns them.
			if(!StringUtil.isEmpty(latest)){
				if(!"-1".equals(latest)){
					Integer latest_d = 1;
					try {
						latest_d = Integer.parseInt(latest);
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					startdate =KifpUtil.getDay();
					enddate = KifpUtil.getDayAfterNDay(latest_d-1);
				}
			}
			
			// These are published before the type check, so even an unknown type gets latest and
			// the window.
			putData("latest", latest);
			putData("startdate1", startdate);
			putData("enddate1", enddate);
			if(!StringUtil.isEmpty(type) && "repayplan".equals(type)){//收益汇总
				HashMap param = new HashMap();
				param.put("customerno", customerno);
				param.put("startdate", startdate);//开始日期
				param.put("enddate", enddate);//结束日期
				param.put("pageNumber", page);
				param.put("pageSize", pageSize);
				List<Map> list = bexService.doKifpBex4ListMap(repanbexname, param);
				// Pager rule: ROWSCOUNT from the first row, read as a String, then ceiling
				// division by pageSize; for example, 25 rows at a page size of 10 give 3 pages.
				Integer totalCount = 0;
				if(list!=null && list.size()>0){
					Map map = list.get(0);
					if(map.get("ROWSCOUNT")!=null){
						totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
					}
				}

				Integer totalPage = 0;
				if(totalCount%Integer.valueOf(pageSize)==0){
					totalPage = totalCount/Integer.valueOf(pageSize);
				}else{
					totalPage = totalCount/Integer.valueOf(pageSize)+1;
				}
				
				putData("page_repayplan", page);
				putData("totalCount_repayplan", totalCount);
				putData("totalPage_repayplan", totalPage);
				putData("type", type);
				putData("repayplan", list);
			}
			if(!StringUtil.isEmpty(type) && "repayplandetail".equals(type)){//收益明细
				HashMap param = new HashMap();
				param.put("customerno", customerno);
				// The detail query filters by borrowid; proid is passed as received, and is null
				// if absent.
				param.put("borrowid", proid);//项目编号
				param.put("startdate", startdate);//开始日期
				param.put("enddate", enddate);//结束日期
				param.put("pageNumber", page);
				param.put("pageSize", pageSize);
				List<Map> list = bexService.doKifpBex4ListMap(repandetailbexname, param);
				Integer totalCount = 0;
				if(list!=null && list.size()>0){
					Map map = list.get(0);
					if(map.get("ROWSCOUNT")!=null){
						totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));						
					}
				}
				// The requested proid is echoed back, so that the pager keeps it.
				putData("proid", proid);

				Integer totalPage = 0;
				// This is the same ceiling division as the summary branch: 20 rows at a page size
				// of 10 give 2 pages, and 21 give 3.
				if(totalCount%Integer.valueOf(pageSize)==0){
					totalPage = totalCount/Integer.valueOf(pageSize);
				}else{
					totalPage = totalCount/Integer.valueOf(pageSize)+1;
				}
				
				putData("page_repayplan_detail", page);
				putData("totalCount_repayplan_detail", totalCount);
				putData("totalPage_repayplan_detail", totalPage);
				putData("repayplandetail", list);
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
