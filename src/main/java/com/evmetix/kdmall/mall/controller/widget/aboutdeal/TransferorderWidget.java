/*
 * Builds the data for a transfer-order page for one held product. The product id and onlyid come
 * from the request and the customer number comes from the session. BexById sends all three to
 * f_get_bondholdnew. Only when that call returns a row does the widget fill the page data and
 * select the "transferorder" page; the first row supplies the transfer terms. A second call,
 * f_get_transfer_price, supplies a transfer price and a due date, and the price limits are derived
 * from them using the first row's float rate.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutdeal;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转让委托界面
 * 产品详情信息
 */
public class TransferorderWidget extends AbstractWidget {

	/**
	 * Due date taken from the first price row. It is assigned and read within the same display
	 * call.
	 */
	private Object auctionendtime;

	@Override
	protected void display(Map<String, String> map) {
			// Resets repaylist to null at the start of every display call.
			putData("repaylist", null);
			// 1.获取参数数据
			String product_id = ThreadContextHolder.getHttpRequest().getParameter("id");
			String onlyid = ThreadContextHolder.getHttpRequest().getParameter("onlyid");
			// Session value that BexById sends under the key "customerno".
			String custmerno = UserServiceFactory.getUserService().getUserSession("custmerno");
			//是否可转让及单笔转让限额,每笔最小转让份额数
			List<Map> bondslist = this.BexById("f_get_bondholdnew", product_id,custmerno,onlyid);
			//资产信息
			String investamount="";
			String hasdeadline="";
			String deadline="";
			String valid="";
			String floatrate="";
			//价格上限
			String limitPricepo="";
			//价格下限
			String limitPricemin="";
			//每笔转让的最小份额
			String mintenderedsum="";
			//最小单位份额
			String smallestflowunit="";
			// A null or empty holding result puts nothing more and selects no page, so only the
			// null repaylist is set.
			if (bondslist != null  && bondslist.size() > 0) {
				Map first = bondslist.get(0);
				// Each of these keys must be present in the first row, because toString is called
				// on the value directly.
				mintenderedsum = first.get("mintenderedsum").toString();
				smallestflowunit = first.get("smallestflowunit").toString();
				investamount = first.get("investamount").toString();
				hasdeadline = first.get("hasdeadline").toString();
				deadline = first.get("deadline").toString();
				valid = first.get("valid").toString();
				floatrate = first.get("floatrate").toString();
				// The float rate is used as a fraction in the limit formula below.
				double floatRate=Double.valueOf(floatrate);
				//拍卖价格和拍卖时间
				List<Map> paymentlist = this.BexById("f_get_transfer_price", product_id,custmerno,onlyid);
				// Placeholder so duedate always has a value; it is overwritten only when a price
				// row has a due date of a handled type.
				putData("duedate", "yyyymmdd");
				//初始化[最高最低价格]=初始价格±初始价格*浮动利率
				if (paymentlist!=null&&paymentlist.size()>0) {
					Map paymentMap=paymentlist.get(0);
					auctionendtime = paymentMap.get("duedate");
					// zrjg must be a String holding a number, because it is cast and then parsed.
					// With price 100 and float rate 0.05, the upper limit is 105.0 and the lower
					// limit is 95.0, put as "105.0" and "95.0".
					String transfePrices=(String)paymentMap.get("zrjg");
					double transferPrice=Double.valueOf(transfePrices);
					//最高价格
					double limitPricedoublepositive=transferPrice+(transferPrice*floatRate);
				    //最低价格
					double limitPricedoubleminus=transferPrice-(transferPrice*floatRate);
					limitPricepo=  limitPricedoublepositive+"";
					limitPricemin= limitPricedoubleminus+"";
					//初始化[过期时间]
					if (auctionendtime instanceof Date) {
						//日期格式化为yyyyMMdd
						String duedate=DateUtil.toString((Date)auctionendtime, "yyyyMMdd");
						putData("duedate", duedate);
					}else if(auctionendtime instanceof String){
					    //字符串时间转为yyyyMMdd
						java.util.Date date=DateUtil.toDate((String) auctionendtime);
						String duedate=DateUtil.toString(date, "yyyyMMdd");
						putData("duedate", duedate);
					}
				}
				putData("mintenderedsum", mintenderedsum);
				putData("smallestflowunit", smallestflowunit);
				putData("limitpricepo", limitPricepo);
				putData("limitpricemin", limitPricemin);
				putData("investamount", investamount);
				//可转让期次,转让期次
				putData("valid", StringUtil.isEmpty(valid)?"0":valid);
				//是否设置转让期限
				putData("hasdeadline", StringUtil.isEmpty(hasdeadline)?"0":hasdeadline);
				//设置的期限
				putData("deadline", StringUtil.isEmpty(deadline)?"0":deadline);
				//最高浮动利率%
				putData("floatrate", StringUtil.isEmpty(floatrate)?"0":floatrate);
				// The raw row lists are published as well as the single values taken from their
				// first rows.
				putData("bondslist", bondslist);
				putData("paymentlist", paymentlist);
				this.setPageName("transferorder");
			}
	}
	
	@Override
	protected void config(Map<String, String> paramMap) {
		
	}
	
	/**
	 * 调用KESB公用方法
	 */
	private List<Map> BexById(String bexname,String product_id,String custmerno,String onlyid) {
		// Builds the parameter map shared by both service calls; the result is cast unchecked to a
		// list of maps.
		HashMap mapParam = new HashMap();
		mapParam.put("product_id", product_id);
		mapParam.put("customerno", custmerno);
		mapParam.put("onlyid", onlyid);
		IResult ire = KesbBexTool.doBex(bexname, mapParam);
		return (List<Map>) ire.getResult();
	}

}
