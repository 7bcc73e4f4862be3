/*
 * Shows one page of CMS articles for a category. The cat_id and page number from the request, plus
 * the inherited pageSize, go into the article query. The returned rows, paging totals and the
 * request values are put into the infomationcenter page data.
 */
package com.evmetix.kdmall.mall.controller.widget.infomation;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯中心列表
 */
public class InfomationWidget extends AbstractWidget{
	
	private static final String GET_NEWS_LIST = "f_get_cms_article";
	@Override
	protected void config(Map<String, String> params) {

	}

	@Override
	protected void display(Map<String, String> params) {

		String cat_id = ThreadContextHolder.getHttpRequest().getParameter("cat_id");
		
		this.putData("cat_id", cat_id);

        String type = ThreadContextHolder.getHttpRequest().getParameter("type");
        
        // type defaults to "news" and is only passed to the page, never to the query.
        if(type==null || type.equals("")) type = "news";

        this.putData("type", type);
        
		String pageNumber=ThreadContextHolder.getHttpRequest().getParameter("pageNumber");
		if(pageNumber==null||pageNumber.equals("")) pageNumber="1";
		this.putData("pageNumber", pageNumber);
		
		HashMap param = new HashMap();
		param.put("pageNumber", pageNumber);
		param.put("pageSize", String.valueOf(this.pageSize));
		// cat_id is sent as read, so a missing parameter reaches the query as null.
		param.put("cat_id", cat_id);
		List<Map> list = this.doBex(GET_NEWS_LIST, param);
		this.putData("infomationList", list);
		
		Integer totalCount = 0;
		if(list!=null && !list.isEmpty()){
			Map map = list.get(0);
			// The total comes from ROWSCOUNT on the first row; for example 23 rows with pageSize
			// 10 give a totalPage of ceil(2.3) = 3.0.
			totalCount = Integer.valueOf(map.get("ROWSCOUNT").toString());
		}
		this.putData("totalCount", totalCount);
		this.putData("totalPage", Math.ceil(totalCount*1.0/this.pageSize));
		
		this.setPageName("infomationcenter");
	}

	private List<Map> doBex(String bexname,HashMap<String,String> param){
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>)result.getResult();
	}
}
