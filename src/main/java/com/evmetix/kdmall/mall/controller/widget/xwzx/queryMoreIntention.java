/*
 * Builds a paged listing page. When the session holds a customer id, it first checks login status.
 * It then queries the listing service with an optional code filter and a page number, and
 * publishes the rows and page totals under the page name queryMoreIntention. The private doBex
 * helper serves only the status check; the listing call goes through KesbBexTool directly.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName：queryMoreIntention
 * @Description：判断用户权限从数据库查询意向产品
 */

public class queryMoreIntention extends AbstractWidget{

	private static final String GET_INTENTION_FROM_OTCP ="f_excsvc_pif_jy_listing";//获取意向产品
	private static final String CHECK_USER__LOGIN_STATUS = "f_check_user_login_status";//查询用户登录状态
	
	@Override
	protected void config(Map<String, String> config) {
		
	}

	@Override
	protected void display(Map<String, String> config) {
		
		String custid = UserServiceFactory.getUserService().getUserSession("custid");
		HashMap<String, Object> parmar = new HashMap<String, Object>();
		//判断用户登录状态
		if(custid != null && !custid.equals("")){
			parmar.put("custid", custid);
			List<Map> user = doBex(CHECK_USER__LOGIN_STATUS,parmar);
			if(!user.isEmpty()&&user.size() > 0){
				// The returned custid column carries the status: "-1" maps to status "1", and any
				// other value maps to status "0" and is also published as custno. With no session
				// id, neither status nor custno is published.
				String userStatus = String.valueOf(user.get(0).get("custid"));
				String status ;
				if(!userStatus.equals("-1")){
					status = "0";
					//返回用户登录ID
					putData("custno", userStatus);
				}else{
					status = "1";
				}
				putData("status", status);
			}
		}
		
		HashMap<String, Object> bonds = new HashMap<String, Object>();
		//搜索关键字获取
		String fundcode = ThreadContextHolder.getHttpRequest().getParameter("key");
		// A null key or the prompt literal both send an empty fundcode, so the listing is not
		// filtered by code.
		if(!"请输入产品代码".equals(fundcode) && fundcode != null){
			bonds.put("fundcode", fundcode);
		}else{
			bonds.put("fundcode", "");
		}
		String pageNumber = ThreadContextHolder.getHttpRequest().getParameter("pageNumber");
		// pageNumber defaults to "1"; any other text is passed on unchecked as a string.
		if(pageNumber == null || pageNumber.equals("")){
			pageNumber = "1"; 
		}
		bonds.put("serverid",1);
		bonds.put("exchangeid", 1);
		bonds.put("pageNumber", pageNumber);
		bonds.put("pageSize", String.valueOf(this.pageSize));
		bonds.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		bonds.put("excsvcbexid",GET_INTENTION_FROM_OTCP);
		
		IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call",bonds);
		List<Map> intentionList = (List<Map>) result.getResult();
		Integer totalCount = 0;
		//如果有数据处理
		if(intentionList != null && !intentionList.isEmpty()){
			// ROWSCOUNT of the first row is the total across all pages.
			totalCount = Integer.valueOf(intentionList.get(0).get("ROWSCOUNT").toString());
		}
		putData("pageNumber",pageNumber);
		putData("totalCount", totalCount);
		// totalPage rounds up as a double. For example, 23 rows with pageSize 10 gives ceil(2.3) =
		// 3.0, and no rows gives 0.0.
		putData("totalPage", Math.ceil((totalCount*1.0)/pageSize));
		putData("intentionList", intentionList);
		
		this.setPageName("queryMoreIntention");
	}
	
	private List<Map> doBex(String bexname,HashMap param){
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
	
}
