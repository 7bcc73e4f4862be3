/*
 * Selects the chouzi page and fetches the f_get_all_invest list with status "1". It builds an
 * XMLBex request and sends it to the "core" bean, then puts the result as chouzilist. There is no
 * exception handling, so a failed call propagates out of display.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.IEntry;
import com.websuites.core.context.SpringContextHelper;
import com.websuites.core.request.XMLBex;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChouZiWidget extends AbstractWidget {
	@Override
	protected void display(Map<String, String> paramMap) {
		//2.设置资源文件属性
		this.setPageName("chouzi");
		//3.设置业务接口参数
		IEntry entry = (IEntry) SpringContextHelper.getBean("core");// 创建通信实体对象
		XMLBex xmlBex = new XMLBex();// Bex请求实体对象
		String bexname = "f_get_all_invest";
		HashMap mapParam = new HashMap();//BEX参数数据
		mapParam.put("status","1"); 
		xmlBex.putBex(bexname);// 放置BEX调用名
		xmlBex.addMap(mapParam);

		// 4.获取接口返回数据
		IResult result = entry.doBex(null, null, xmlBex);
		// Unchecked cast of the raw result to a list of maps.
		List<Map> chouzilist=(List<Map>) result.getResult();
		this.putData("chouzilist", chouzilist);
		
	}

	@Override
	protected void config(Map<String, String> paramMap) {
	}

}
