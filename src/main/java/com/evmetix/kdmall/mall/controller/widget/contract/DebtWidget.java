/*
 * Prepares the debt page for the product named by the id parameter. It fetches that product's bond
 * data by product id, the logged-in customer's name and certificate number, and today's date
 * parts, then renders the debt page.
 */
package com.evmetix.kdmall.mall.controller.widget.contract;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("debt")
public class DebtWidget extends AbstractWidget {

	@Override
	protected void display(Map<String, String> params) {
		
		Date date = new Date();
		
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		String product_id = this.getParameter("id");
		
		List<Map> bondslist = BexById("f_kifp_get_deal_bonds",product_id);
		// Only the first row returned by f_kifp_get_deal_bonds is exposed, as bonds.
		putData("bonds", bondslist.get(0));
		QueryBean bexOneParamBean = new QueryBean();
		IResult userInfo = bexOneParamBean.doSimpleBex("f_web_sel_user_info_by_id", customerno);
		if(userInfo!=null && userInfo.isSuccessful()){
			List<Map> list = (List<Map>) userInfo.getResult();
			if(list!=null && !list.isEmpty()){
				putData("loginname", (list.get(0).get("chinesename")));
				
				putData("certificateno", (list.get(0).get("certificateno")));
			}
		}
		
		// Year and month are offset because Date.getYear counts from 1900 and getMonth from 0.
		putData("year", date.getYear()+1900);
		putData("month", date.getMonth()+1);
		putData("day", date.getDate());
		
		setPageName("debt");
	}
	/**
	 * 产品标的历史
	 * @param bexname
	 * @param productid
	 * @return list
	 */
	private List<Map> BexById(String bexname,String productid){
		// Runs the named call through KesbBexTool with product_id as its only parameter and
		// returns the result object cast to a list of row maps.
		HashMap mapParam = new HashMap();
		mapParam.put("product_id", productid);
		IResult result = KesbBexTool.doBex(bexname, mapParam);
		return (List<Map>) result.getResult();
	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
