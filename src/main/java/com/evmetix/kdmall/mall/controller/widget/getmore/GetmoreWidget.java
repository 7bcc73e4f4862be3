/*
 * Lists one article category a page at a time. display reads the type and page parameters, fetches
 * that page of articles through the f_get_cms_article call, then looks up the category name
 * through f_get_cms_article_cat and hands all of it to the getmore page. getNews also derives and
 * publishes the paging totals. It reads the page field that display assigns just before calling
 * it, so it has to run after that assignment.
 */
package com.evmetix.kdmall.mall.controller.widget.getmore;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class GetmoreWidget extends AbstractWidget {
	@Override
	protected void config(Map<String, String> params) {
		
	}
	/**
	 * Current page number as text, written by display on each request and read back by getNews
	 * when it publishes page_article.
	 */
	private String page;
	@SuppressWarnings("unchecked")
	@Override
	protected void display(Map<String, String> params) {
		 HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		 String type =request.getParameter("type");
		 String catBexid 							= "f_get_cms_article_cat";
		 page=getParameter("page");
		 // A missing or empty page defaults to "1", and a missing or empty type defaults to
		 // "about".
		 if(StringUtil.isEmpty(page)){
			 page="1";
			 
		 }
		 if(StringUtil.isEmpty(type)){
			 type="about";
			
		 }
		 List<Map> articlelist 		= getNews(type, page, String.valueOf(pageSize));
		 String articlename="";
		 putData("articlelist", articlelist);
		 HashMap catParam 							= new HashMap();
		 catParam.put("cat_id", type);
		 IResult catResult 						= KesbBexTool.doBex(catBexid, catParam);
		 List<Map> articlecatlist 				= (List<Map>) catResult.getResult();
		 // The category name is taken from the first row returned for the category id.
		 articlename  							= (String) articlecatlist.get(0).get("name");
		 putData("articlename", articlename);
		 putData("type", type);
	     setPageName("getmore");

	}

	/**
	 * Fetches one page of articles for cat_id and publishes the page, total count and total page
	 * count. The total is read from the ROWSCOUNT column of the first row and stays 0 when the
	 * list is null or empty, or when that column is absent.
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getNews(String cat_id,String pageNumber,String pageSize){
		HashMap<String,Object> param =new HashMap<String,Object>();
		String bexid 						= "f_get_cms_article";
		param.put("cat_id", cat_id);
		param.put("pageNumber", pageNumber);
		param.put("pageSize", pageSize);
		IResult result 						= KesbBexTool.doBex(bexid, param);
		List<Map> list		= (List<Map>) result.getResult();
		Integer totalCount=0;
		if(list != null && list.size() > 0){
			//查询到list的第一个map中获取总记录数(ROWSCOUNT),总记录数
			Map map = list.get(0);
			if(map.get("ROWSCOUNT") != null){
				totalCount = Integer.valueOf((String) map.get("ROWSCOUNT"));
			}
		}
		// Total pages round up: 25 rows with a page size of 10 give 25 / 10 + 1 = 3, 20 rows give
		// exactly 2, and 0 rows give 0.
		Integer totalPage = 0;
		//如果总记录数能被页大小除尽则获取整除结果,否则结果+1
		if(totalCount % Integer.valueOf(pageSize) == 0){
			totalPage = totalCount / Integer.valueOf(pageSize);
		}else{
			totalPage = totalCount /Integer.valueOf(pageSize) + 1;
		}
		// page_article comes from the field set by display, not from the pageNumber argument.
		putData("page_article", page);
		putData("totalCount_article", totalCount);
		putData("totalPage_article", totalPage);
		return list;
	}
}
