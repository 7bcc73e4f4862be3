/*
 * Prepares the investment page for a project. It reads project_id and investtype from the request
 * and the customer number from the session, runs the user, project and account lookups through
 * BexService, and publishes the balances, a verification value, the lookup results and a
 * normalised investtype. The private helpers mirror those of the bond purchase widget, except that
 * BexById keys its id as "project_id": each prints exceptions and returns null rather than
 * throwing. Missing balances or verification fall back to "0" and "99".
 */
package com.evmetix.kdmall.mall.controller.widget.aboutdeal;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DealWidget extends AbstractWidget{
	/**
	 * Spring injects the bean named "bexService"; all lookups here use it.
	 */
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	@Override
	protected void display(Map<String, String> params) {
		// The project id feeds the "f_get_all_invest" lookup through BexById.
		String project_id = ThreadContextHolder.getHttpRequest().getParameter("project_id");
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno"); //用户ID
		String investtype = ThreadContextHolder.getHttpRequest().getParameter("investtype");
		List<Map> custinfo = getUserDetails(customerno); // 用户信息
		List<Map> project_info = BexById("f_get_all_invest",project_id); // 项目信息
		List<Map>  accountinfo = getAccountInfo(customerno); // 账户信息

		// Only the first account row is read; a null or empty list shows both balances as "0".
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
		// With no customer number the verification lookup is skipped, and the page gets "99".
		if(customerno!=null && customerno !=""){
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
		
		
		// Only "1" or "2" match this anchored pattern; null or anything else, such as "12" or "3",
		// becomes "3".
		String reg="^[1-2]$";
		if(investtype == null || !investtype.matches(reg)){
			investtype = "3";
		}
		this.putData("investtype", investtype);

	}
	@Override
	protected void config(Map<String, String> params) {

	}
	/*
	 * 身份认证值
	 */
	private String get_CrowFundingType(String customerno,String status,String checkstatus ) {
		  // The lookup takes the customer as "custid" plus the status and check-status filters
		  // from the caller.
		  String bexId="f_get_cif_crowfunding_by_custid";
		  HashMap param = new HashMap<String,Object>();
		  param.put("custid", customerno);
		  param.put("status", status);
		  param.put("checkstatus", checkstatus);
		  IResult result = null;
		try {
			// On failure result stays null, which the branch below maps to "99".
			result = bexService.doKifpBex4Result(bexId,param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		  // Product of all rows' crowfundingtype values, e.g. "2" and "3" give "6"; an empty value
		  // multiplies by 99, a non-numeric one resets the product to 99, and a failed lookup
		  // gives "99".
		  int crowfundingtype = 1;
		  if(result != null && result.getResult()!= null){
                List<Map> list = (List<Map>) result.getResult();
				String cft="";
                // A result with no rows gives 1 × 99 = 99.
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
		// User details are keyed by "custid"; the method returns null when the lookup throws.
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
	private List<Map> BexById(String bexname,String project_id) {
		// The id goes under "project_id" for whichever lookup bexname names; the method returns
		// null on failure.
		HashMap mapParam = new HashMap<String,Object>();
		mapParam.put("project_id", project_id);
		List<Map> list =null;
		try {
			list = bexService.doKifpBex4ListMap(bexname,mapParam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * The account lookup uses the key "customerno"; it returns null on failure.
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
