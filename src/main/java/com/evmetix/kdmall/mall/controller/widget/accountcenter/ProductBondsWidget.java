/*
 * Shows the customer's bond side of the account: held debt, debt in its earning phase and followed
 * borrow items. display builds one parameter map with customerno, page size 10 and the requested
 * page, and sends it to three bexService queries in turn. It publishes each list plus totals read
 * from the first row. A single try covers all three calls, so an exception skips every later query
 * and putData.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("product_bonds")
@Scope("prototype")
public class ProductBondsWidget extends AbstractWidget{

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	//债务持有服务
    private static final String api_get_bondhold_new="api_get_bondhold_new";
    //收益中股权债权服务
    private static final String api_get_startbond="api_get_startbond";
    //债务关注
    private static final String api_kifp_get_all_myfocus_borrow="api_kifp_get_all_myfocus_borrow";
	@Override
	protected void display(Map<String, String> params) {
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		HashMap<String,String> map= new HashMap<String,String>();

		try {
			map.put("customerno", customerno);
			String page = this.getParameter("page");
			// A missing or empty page parameter means page 1.
			if(StringUtil.isEmpty(page)){
				page="1";
			}
			map.put("pageSize", "10");
			map.put("page", page);
			List<Map> bondhold=bexService.doKifpBex5ListMap(api_get_bondhold_new, map);
			// bondtotal comes from the first row only; e.g. a first row with bondtotal 37
			// publishes "37", and an empty reply keeps "0".
			String bondtotal = "0";
			if (bondhold != null && bondhold.size() > 0) {
				Map first = bondhold.get(0);
				bondtotal = first.get("bondtotal").toString();
			}

			putData("bondtotal",StringUtil.isEmpty(bondtotal)?"0":bondtotal);

			putData("bondhold", bondhold);

			map.put("customerno", customerno);
			map.put("pageSize", "10");
			map.put("page", page);
			List<Map> startBold =bexService.doKifpBex5ListMap(api_get_startbond, map);
			String mjtotal = "0";
			String ymjtotal = "0";
			if (startBold != null && startBold.size() > 0) {
				Map first = startBold.get(0);
				// A null mjtotal or ymjtotal in the first row is published as "0" through the
				// isEmpty checks below.
				mjtotal = (String)first.get("mjtotal");
				ymjtotal = (String)first.get("ymjtotal");
			}
			putData("mjtotal",StringUtil.isEmpty(mjtotal)?"0":mjtotal);
			putData("ymjtotal",StringUtil.isEmpty(ymjtotal)?"0":ymjtotal);
			putData("startBond", startBold);

			map.put("customerno", customerno);
			map.put("pageSize", "10");
			map.put("page", page);
			List<Map> focusBorrowList = bexService.doKifpBex5ListMap(api_kifp_get_all_myfocus_borrow, map);
			putData("focusBorrowList", focusBorrowList);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
