/*
 * Prepares the transfer confirmation page. For a logged-in customer it fetches transfer details
 * using the borrow id, the claim id and the application serial number from the request, then
 * publishes the row list plus three amounts taken from the first row. The lookup goes through
 * KesbBexTool.doBex directly, not an injected BexService, and no exception is caught here.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutdeal;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferconfirmWidget extends AbstractWidget {
	@Override
	protected void display(Map<String, String> params) {
		// The page name is set first, so it is already in place if a later step throws.
		this.setPageName("transferdeal");
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");  //购买人客户号
		String product_id = ThreadContextHolder.getHttpRequest().getParameter("borrowid");   // 借款编号
		String onlyid = ThreadContextHolder.getHttpRequest().getParameter("id");      // 债权编号
		String appsheetserialno = ThreadContextHolder.getHttpRequest().getParameter("appsheetserialno");  //   转让申请流水号
		List<Map> transferInfo = new ArrayList<Map>();
		
		// With no session customer number no lookup is made, and the page gets an empty list and
		// three empty strings.
		if(!StringUtil.isEmpty(customerno)){
			transferInfo =  getTransferInfo(product_id,onlyid,appsheetserialno);
		}    
		
		String mintenderedsum="";
		String smallestflowunit = "";
		String debtsum = "";
		// With a null or empty result the three amounts stay as empty strings.
		if(transferInfo != null && transferInfo.size()>0){
			Map first = transferInfo.get(0);
			// toString means a missing key in the first row throws a NullPointerException out of
			// display.
			mintenderedsum = first.get("mintenderedsum").toString();     // 最低转让金额
			smallestflowunit = first.get("smallestflowunit").toString(); // 最小递增金额
			debtsum = first.get("debtsum").toString();     // 债权价值
				
		}
		this.putData("bonddeal", transferInfo);
		this.putData("mintenderedsum", mintenderedsum);
		this.putData("smallestflowunit", smallestflowunit);
		this.putData("debtsum", debtsum);
		
		
	}
	
	/**
	 * Only the three request values are sent; the customer number is not part of the query. The
	 * payload is cast unchecked to a list of maps.
	 */
	public List<Map> getTransferInfo(String product_id,String onlyid,String appsheetserialno){
		HashMap<String, Object> param = new HashMap<String,Object>();
		String bexId="f_get_transferconfirm_info";
		param.put("onlyid", onlyid);  //债权编号
		param.put("product_id", product_id);  // 借款产品编号
		param.put("appsheetserialno", appsheetserialno);  // 申请流水号
		IResult result = KesbBexTool.doBex(bexId,param);
		return (List<Map>) result.getResult();
	}
	@Override
	protected void config(Map<String, String> params) {

	}

}
