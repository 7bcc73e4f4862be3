/*
 * Builds the data for the bond purchase page. It reads the product id from the request and the
 * customer number from the session, runs several named lookups through the injected BexService,
 * and publishes each result with putData before setting the page name to "bonddeal". Each private
 * helper wraps one lookup, prints any exception and returns null or an empty list instead of
 * throwing, so display carries on with whatever it got. Every branch of display sets "ky", "tb"
 * and "crowfundingtype", falling back to "0", "0" and "99".
 */
package com.evmetix.kdmall.mall.controller.widget.aboutdeal;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class BonddealWidget extends AbstractWidget{
	/**
	 * Spring injects the bean named "bexService"; every lookup in this widget goes through it.
	 */
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	@Override
	protected void display(Map<String, String> params) {
		// The "id" request parameter feeds both the deal-bonds lookup and searchExtInfo.
		String product_id = ThreadContextHolder.getHttpRequest().getParameter("id");
		// This may be null when no one is logged in; the user and account lookups still run with
		// it, and only the verification lookup is guarded by a check.
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno"); //用户ID
		List<Map> custinfo = getUserDetails(customerno); // 用户信息
		List<Map>  accountinfo = getAccountInfo(customerno); // 账户信息
		List<Map> project_info = BexById("f_kifp_get_deal_bonds",product_id); // 项目信息
		// Only the first account row is read; a null or empty list, which the helper also returns
		// when the lookup throws, shows both balances as "0".
		if(accountinfo != null && accountinfo.size()>0){
			if(accountinfo.get(0).get("ky") !=null && accountinfo.get(0).get("ky") !=""){
				this.putData("ky", accountinfo.get(0).get("ky"));  // 可用余额
			}else{
				this.putData("ky", "0");  // 可用余额
			}
			if( accountinfo.get(0).get("tb")!=null && accountinfo.get(0).get("tb")!=""){
				this.putData("tb", accountinfo.get(0).get("tb"));  // 可筹余额
			}else{
				this.putData("tb", "0");  // 可筹余额
			}
			
		}else{
			this.putData("ky", "0");  // 可用余额
			this.putData("tb", "0");  // 可筹余额
		}
		// With no customer number no verification lookup is made, and the page gets "99".
		if(customerno!=null && customerno !=""){
			// Status and check status are both sent as "1"; the returned string is the product
			// built in get_CrowFundingType.
			String crowfundingtype = get_CrowFundingType(customerno,"1","1");  // 身份认证值
			if(crowfundingtype!=null&&crowfundingtype!=""){
				this.putData("crowfundingtype", crowfundingtype);
			}else{
				this.putData("crowfundingtype", "99");
			}
		}else{
			this.putData("crowfundingtype", "99");
		}	
		this.putData("custinfo", custinfo);
		this.putData("project_info", project_info);
		// "extinfo" may be null when its lookup throws, or an empty list when the id is blank.
		this.putData("extinfo", searchExtInfo(product_id));
		this.setPageName("bonddeal");

	}
	@Override
	protected void config(Map<String, String> params) {

	}
	/*
	 * 查询产品其他信息
	 */
	private Object searchExtInfo(String id){
		// A blank id skips the lookup and returns an empty list; a failing lookup returns null,
		// because the exception is only printed.
		if(!StringUtil.isEmpty(id)){
          String bexId = "f_pif_bond_select_borrow_other";
          Map<String,String> param = new HashMap<String,String>();
          param.put("id", id);
          List<Map> list =null;
		try {
			list = bexService.doKifpBex4ListMap(bexId,(HashMap)param);
		} catch (Exception e) {
			e.printStackTrace();
		}
          return list;
		}

		return new ArrayList<Map>();
	}
	/*
	 * 身份认证值
	 */
	private String get_CrowFundingType(String customerno,String status,String checkstatus ) {
		  // The customer is keyed as "custid" here, along with the status filters passed in by the
		  // caller.
		  String bexId="f_get_cif_crowfunding_by_custid";
		  HashMap param = new HashMap<String,Object>();
		  param.put("custid", customerno);
		  param.put("status", status);
		  param.put("checkstatus", checkstatus);
		  IResult result = null;
		try {
			// If the call throws, result stays null, and the code below maps that to "99".
			result = bexService.doKifpBex4Result(bexId,param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		  // The result is the product of every row's crowfundingtype. Rows "2" and "3" give "6";
		  // an empty row multiplies by 99; a non-numeric row resets the running product to 99, and
		  // later rows keep multiplying it. A failed lookup gives "99", as an unverified customer.
		  int crowfundingtype = 1;
		  if(result != null && result.getResult()!= null){
                List<Map> list = (List<Map>) result.getResult();
				String cft="";
                // A result with no rows gives 1 × 99 = 99, the same value as a failed lookup.
                if(list!=null && list.size()>0){
                	for(Map map :list){
                		cft = (String)map.get("crowfundingtype");
                				
                		if(StringUtil.isEmpty(cft)){
                			crowfundingtype *=99;
                		}else{
                			try{
                				crowfundingtype *=Integer.valueOf(cft);
                			  }catch(Exception e){
                				  crowfundingtype=99;
                			  }
                		}

                	}
                }else{
                	crowfundingtype *=99;
                }

		  }else{
			  crowfundingtype = 99;
		  }
		 return String.valueOf(crowfundingtype);
	}
	/*
	 * 用户信息
	 */
	private List<Map> getUserDetails(String customerno){
		// User details are keyed by "custid"; the method returns null if the lookup throws.
		HashMap param = new HashMap<String,Object>();
		param.put("custid", customerno);
		List<Map> list =null;
		try {
			list=bexService.doKifpBex4ListMap("f_select_user_details_by_id", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/*
	 *  产品详情指定ID查询
	 */
	private List<Map> BexById(String bexname,String product_id) {
		// Runs whichever lookup bexname names, with the id under "product_id"; display uses it for
		// the deal-bonds query. It returns null on failure.
		HashMap mapParam = new HashMap<String,Object>();
		mapParam.put("product_id", product_id);
		List<Map> list =null;
		try {
			list = bexService.doKifpBex4ListMap(bexname,mapParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * The account lookup is keyed by "customerno", not the "custid" used by the user and
	 * verification lookups; it returns null on failure.
	 */
	private List<Map> getAccountInfo(String customerno) {
		HashMap<String,Object> param = new HashMap<String,Object>();
		String bexId="f_get_accountinfo";
		param.put("customerno", customerno);
		List<Map> list =null;
		try {
			list = bexService.doKifpBex4ListMap(bexId,param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}


}
