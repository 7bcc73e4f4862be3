/*
 * Shows the customer's equity side of the account: held stock, equity in its earning phase and
 * followed projects. display sends customerno with page size 10 to three bexService queries; no
 * page number is sent. It publishes the lists along with totals read from their first rows. All
 * three calls share one try, so a failure skips the remaining queries and totals.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller("product_equity")
@Scope("prototype")
public class ProductEquityWidget extends AbstractWidget {
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	//者权益持有服务
    private static final String api_get_stockhold="api_get_stockhold";
    //股权权益中股权债权服务
    private static final String api_get_starthold="api_get_starthold";
    //项目关注
    private static final String api_kifp_get_all_myfocus_project = "api_kifp_get_all_myfocus_project";
	@Override
	protected void display(Map<String, String> params) {
		String customerno=UserServiceFactory.getUserService().getUserSession("custmerno");
		// The lists start empty so that stock and start, which are published after the try, are
		// still set when a query throws before assigning them.
		List<Map> stockHold=new ArrayList<Map>();
		List<Map> startHold =new ArrayList<Map>();
		List<Map> focusProjectList = new ArrayList<Map>();
		HashMap<String,String> map= new HashMap<String,String>();
		try{
			map.put("pageSize", "10");
			map.put("customerno", customerno);
			stockHold=bexService.doKifpBex5ListMap(api_get_stockhold, map);
			map.put("pageSize", "10");
			map.put("customerno", customerno);
			startHold =bexService.doKifpBex5ListMap(api_get_starthold, map);
			map.put("pageSize", "10");
			map.put("customerno", customerno);
			focusProjectList=bexService.doKifpBex5ListMap(api_kifp_get_all_myfocus_project, map);
			// stocktotal starts empty rather than "0"; the isEmpty check below publishes "0"
			// either way when there is no first row.
			String stocktotal="";
			if(stockHold!=null && stockHold.size()>0){
				Map first = stockHold.get(0);
				stocktotal=first.get("stocktotal").toString();
			}
			String cztotal = "0";
			String ycztotal = "0";
			if(startHold != null && startHold.size()>0){
				Map first = startHold.get(0);
				// cztotal and ycztotal come from the first starthold row; an empty reply keeps
				// "0".
				cztotal = first.get("cztotal").toString();
				ycztotal = first.get("ycztotal").toString();
			}
			putData("cztotal",StringUtil.isEmpty(cztotal)?"0":cztotal);
			putData("ycztotal",StringUtil.isEmpty(ycztotal)?"0":ycztotal);
			putData("focusProjectList",focusProjectList);
			putData("stocktotal",StringUtil.isEmpty(stocktotal)?"0":stocktotal);
		}catch(Exception e){
			e.printStackTrace();
		}
		this.putData("stock", stockHold);
		this.putData("start", startHold);

	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
