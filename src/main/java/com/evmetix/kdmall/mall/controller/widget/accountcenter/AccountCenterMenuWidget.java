/*
 * Prepares the account-centre menu data: the request URI as uritype, the advertisement list from
 * MyaccountInfoAdv, the safe status and the session username. The safe status is queried twice,
 * first through bex_web_qry_safe_status and then through the injected certification widget. The
 * second result always replaces the first under the same key.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.controller.widget.myproject.MyaccountInfoAdv;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("account_center_menu")
@Scope("prototype")
public class AccountCenterMenuWidget extends AbstractWidget {

	/**
	 * Created with each instance; here it only issues the single-parameter safe-status query keyed
	 * by custid.
	 */
	private QueryBean bexOneParamBean = new QueryBean();
	
	@Autowired
	private MyaccountInfoAdv myaccountinfoadv;
	@Autowired
	@Qualifier("account_certification_center")
	private AccountCeritficationCenterWidget accounCenter;

	@SuppressWarnings("unchecked")
	@Override
	protected void display(Map<String, String> params) {

		String uritype = ThreadContextHolder.getHttpRequest().getRequestURI();
		putData("uritype", uritype);
		String custid=UserServiceFactory.getUserService().getUserSession("custid");
		List<Map> acountadvlist=new ArrayList<Map>();
		acountadvlist=myaccountinfoadv.accountadv();
		putData("acountadvlist", acountadvlist);
		// Reads safe status from the bex first; the putData below always overwrites it with the
		// certification widget's result.
		IResult safeResult=bexOneParamBean.doSimpleBex(QueryBean.bex_web_qry_safe_status , "custid",custid);
		if(null!=safeResult&&safeResult.isSuccessful()&&safeResult.getResult()!=null&&safeResult.getResult(0).size()>0){
			List safeRows=safeResult.getResult(0);
			if(safeRows.size()>0){
				Map safeStatus=(Map)safeRows.get(0);
				 putData("safeStatus",safeStatus);
			}
		}
		Map safeMap=accounCenter.getSafeStatus(custid);
		// A null result from getSafeStatus is stored as an empty string, so safeStatus is always
		// set.
		putData("safeStatus", safeMap==null?"" : safeMap);
		String username=UserServiceFactory.getUserService().getUserSession("username");
		putData("username",username);
	}

	@Override
	protected void config(Map<String, String> params) {
		
	}


}
