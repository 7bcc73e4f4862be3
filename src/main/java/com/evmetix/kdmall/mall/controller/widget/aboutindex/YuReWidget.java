/*
 * Fetches the investment projects with status "2" through the core entry bean and exposes them as
 * yurelist on the yure page. No rownum is sent, and no fund_process or dictionary pass runs on the
 * rows here.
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

public class YuReWidget extends AbstractWidget {
  @Override
  protected void config(Map<String, String> params) {
  }

  @Override
  protected void display(Map<String, String> params) {
	  //交易预热列表数据
	  setPageName("yure");
	  IEntry entry = (IEntry) SpringContextHelper.getBean("core");
	  XMLBex xmlBex = new XMLBex();
	  String bexname = "f_get_all_invest";
	  HashMap mapParam = new HashMap();
	  mapParam.put("status", "2");
	  xmlBex.putBex(bexname);
	  xmlBex.addMap(mapParam);
	  // The two null arguments are passed as they stand; the result list goes to the template
	  // unchanged.
	  IResult result = entry.doBex(null, null, xmlBex);
	  List<Map> yurelist = (List<Map>) result.getResult();
	  putData("yurelist", yurelist);
  }
}
