/*
 * Prepares the bond transfer page. It sends the borrow id, the claim id (onlyid) and the session
 * customer number to one lookup, then reads the rows by position: row 0 holds the summary fields,
 * and rows 1 and 2 hold the repayment plan and the claim. The due date is turned into yyyyMMdd
 * whether it arrives as a SQL date or as a string. Any exception, including the one thrown for an
 * empty result, is caught and printed; the page name is then never set.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutdeal;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.exception.WsException;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class BondtransferWidget extends AbstractWidget{
	/**
	 * This field is written in display and read straight after it is set, within the same call.
	 */
	private Object auctionendtime;  // 拍卖结束时间
	private static final  String api_query_transferinfo = "api_query_transferinfo";
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	@Override
	protected void display(Map<String, String> params) {
		// "repaylist" is set to null up front, and nothing later in display changes it.
		this.putData("repaylist", null);
		String borrowid = ThreadContextHolder.getHttpRequest().getParameter("id");
		String onlyid = ThreadContextHolder.getHttpRequest().getParameter("onlyid");
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		List<Map> bondinfo = new ArrayList<Map>();
		HashMap map = new HashMap();
		map.put("borrowid", borrowid);
		map.put("onlyid", onlyid);
		map.put("customerno", customerno);
		try {
			bondinfo = bexService.doKifpBex4ListMap(api_query_transferinfo, map);
			// An empty result throws here and jumps to the catch, so only the null "repaylist" has
			// been published.
			if(bondinfo.size()<1){
				 throw new WsException(" \u67e5\u8be2\u5931\u8d25!");
			}
			Map first = bondinfo.get(0);
			// Rows 1 and 2 are each wrapped in a one-element list, so the page receives lists
			// rather than single maps.
			Map paymentlistM = bondinfo.get(1);
			Map bondslistM = bondinfo.get(2);
			List<Map> paymentlist = new ArrayList<Map>();
			List<Map> bondslist = new ArrayList<Map>();
			paymentlist.add(paymentlistM);              // 还款计划
			bondslist.add(bondslistM);                  // 债权
			
			// toString on each field means a missing key throws a NullPointerException here,
			// before any putData below, and the catch prints it.
			String investamount = first.get("investamount").toString();  // 投资金额
			String hasdeadline= first.get("hasdeadline").toString(); // 是否有截止日期
			String deadline = first.get("deadline").toString();  // 转让截至日期
			String valid = first.get("valid").toString();  //转让有效期
			String limitPricepo = first.get("limitPricepo").toString();  //转让总价上限标准
			String limitPricemin = first.get("limitPricemin").toString(); // 转让总价下限
			auctionendtime = first.get("duedate"); // 拍卖结束时间
			String duedate = null;
			// A java.sql.Date is formatted directly and a string is parsed first; any other type,
			// or null, leaves "duedate" unset.
			if(auctionendtime instanceof Date){
				duedate = DateUtil.toString((Date)auctionendtime, "yyyyMMdd");
				this.putData("duedate", duedate); 
			}else if(auctionendtime instanceof String){
				java.util.Date date = DateUtil.toDate((String)auctionendtime);
				duedate = DateUtil.toString(date, "yyyyMMdd");
				this.putData("duedate", duedate);
			}
			this.putData("limitpricepo", limitPricepo);
			this.putData("limitpricemin", limitPricemin);
			this.putData("investamount", investamount);
			this.putData("valid", valid);
			// An empty hasdeadline or deadline is published as "0".
			this.putData("hasdeadline", StringUtil.isEmpty(hasdeadline)?"0":hasdeadline);
			this.putData("deadline", StringUtil.isEmpty(deadline)?"0":deadline);
			this.putData("bondslist", bondslist);
			this.putData("paymentlist", paymentlist);
		    this.setPageName("bondtransfer");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
