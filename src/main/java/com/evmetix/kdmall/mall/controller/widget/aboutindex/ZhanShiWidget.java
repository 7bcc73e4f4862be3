/*
 * Fetches status "3" projects through the core entry bean and exposes them as zhanshilist on the
 * zhanshi page. It requests page 1 with a page size of 10, where PifWidget uses rownum for the
 * same bex. No post-processing runs on the rows.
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

/**展示组件**/
public class ZhanShiWidget extends AbstractWidget {
  @Override
  protected void config(Map<String, String> params) {
  }

  @Override
  protected void display(Map<String, String> params) {
	  //展示列表数据
	  setPageName("zhanshi");
	  IEntry entry = (IEntry) SpringContextHelper.getBean("core");
	  XMLBex xmlBex = new XMLBex();
	  String bexname = "f_get_all_invest";
	  HashMap mapParam = new HashMap();
	  mapParam.put("status", "3");
	  mapParam.put("pageSize", "10");
	  mapParam.put("pageNumber", "1");
	  xmlBex.putBex(bexname);
	  xmlBex.addMap(mapParam);
	  IResult result = entry.doBex(null, null, xmlBex);
	  List<Map> zhanshilist = (List<Map>) result.getResult();
	  putData("zhanshilist", zhanshilist);
  }
}
