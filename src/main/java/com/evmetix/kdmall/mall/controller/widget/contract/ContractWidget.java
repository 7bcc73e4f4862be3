/*
 * Prepares the contract page. It looks up the logged-in customer's profile through QueryBean and
 * publishes name and certificate number, along with today's year, month and day for the template.
 */
package com.evmetix.kdmall.mall.controller.widget.contract;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("contract")
public class ContractWidget extends AbstractWidget {

	@Override
	protected void display(Map<String, String> params) {
		
		Date date = new Date();
		
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		
		QueryBean bexOneParamBean = new QueryBean();
		// Name and certificate number are put only when the lookup succeeds and returns at least
		// one row; the first row is used.
		IResult userInfo = bexOneParamBean.doSimpleBex("f_web_sel_user_info_by_id", customerno);
		if(userInfo!=null && userInfo.isSuccessful()){
			List<Map> list = (List<Map>) userInfo.getResult();
			if(list!=null && !list.isEmpty()){
				putData("loginname", (list.get(0).get("chinesename")));
				
				putData("certificateno", (list.get(0).get("certificateno")));
			}
		}
		
		// java.util.Date counts years from 1900 and months from 0, so both are shifted; for
		// example, month index 0 becomes 1.
		putData("year", date.getYear()+1900);
		putData("month", date.getMonth()+1);
		putData("day", date.getDate());
		
		setPageName("contract");
	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
