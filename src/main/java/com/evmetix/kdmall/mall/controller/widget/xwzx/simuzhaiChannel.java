/*
 * Builds the channel listing page. When the session holds a custid it runs an optional login
 * check, then one paged listing call filtered by name, and publishes the rows and page totals
 * under the page name simuzhaiChannel. Unlike the intention listing, it also sends an empty
 * ispublish and echoes the raw search key back to the page.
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
 * @ClassName：simuzhaiChannel
 * @Description：桥接页-->私募宅频道
 */

public class simuzhaiChannel extends AbstractWidget{


	private static final String GET_BONDS_FROM_OTCP ="f_excsvc_pif_fx_listing";//获取物品列表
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
			// doBex returns the raw result list. Status "0" and custno are published when the
			// returned custid is not "-1"; otherwise status "1" is published.
			List<Map> user = doBex(CHECK_USER__LOGIN_STATUS,parmar);
			if(!user.isEmpty()&&user.size() > 0){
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
		
		//搜索关键字获取
		String fundname = ThreadContextHolder.getHttpRequest().getParameter("key");
		HashMap<String, Object> bonds = new HashMap<String, Object>();
		// Only a non-null key other than the prompt literal is used as the name filter; otherwise
		// an empty fundname is sent.
		if(!"请输入产品代码或项目名称".equals(fundname) && fundname != null){
			bonds.put("fundname", fundname);
		}else{
			bonds.put("fundname", "");
		}
		
		String pageNumber = ThreadContextHolder.getHttpRequest().getParameter("pageNumber");
		if(pageNumber == null || pageNumber.equals("")){
			pageNumber = "1"; 
		}
		bonds.put("serverid",1);
		bonds.put("exchangeid", 1);
		bonds.put("ispublish","");
		bonds.put("pageNumber", pageNumber);
		bonds.put("pageSize", String.valueOf(this.pageSize));
		bonds.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
		bonds.put("excsvcbexid",GET_BONDS_FROM_OTCP);
		
		IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call",bonds);
		
		List<Map> bondsList = (List<Map>) result.getResult();
		Integer totalCount = 0;
		//如果有数据处理
		if(bondsList != null && !bondsList.isEmpty()){
			Map map = bondsList.get(0);
			// ROWSCOUNT on the first row is read as the total across all pages; calling toString
			// on a null ROWSCOUNT would throw here.
			totalCount =  Integer.valueOf(map.get("ROWSCOUNT").toString());
		}
		// The key is echoed as received, so a null or prompt-literal key reaches the page even
		// though an empty filter was sent.
		putData("key", fundname);
		putData("pageNumber",pageNumber);
		putData("totalCount", totalCount);
		// For example, 41 rows with pageSize 20 gives ceil(2.05) = 3.0 pages.
		putData("totalPage", Math.ceil((totalCount*1.0)/pageSize));
		putData("bondsList", bondsList);
		
		this.setPageName("simuzhaiChannel");
	}
	
	private List<Map> doBex(String bexname,HashMap param){
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
}
