/*
 * Builds the news listing page through the injected service. The news category list and the top
 * five investors are loaded on every request. With a type parameter, one page of that category is
 * loaded along with paging totals, its name and a second copy of the rows whose content and
 * attachment paths are rewritten to the file server address. Without a type, separate lists are
 * loaded for five fixed categories. Each backend call sits in a try block that only prints the
 * stack trace, so a failing call leaves its data missing or empty while the rest of the page is
 * still filled.
 */
package com.evmetix.kdmall.mall.controller.widget.getmore;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

public class GetmoreWidget2 extends AbstractWidget {
	@Override
	protected void config(Map<String, String> params) {

	}

	private String page;
	/**
	 * Runs every named backend call made by display.
	 */
	@Autowired
	private BexService bexService;

	@Override
	protected void display(Map<String, String> params) {
		HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		String type = request.getParameter("type");
		String page = request.getParameter("page");

		HashMap<String,Object> param = new HashMap<String,Object>();
		// A missing or empty page falls back to "1".
		if(StringUtil.isEmpty(page)){
			page = "1";
		}
		// The page size is fixed at ten rows for every query in this method.
		String pageSize="10";
		HashMap<String,Object> catParam = new HashMap<String,Object>();
		List<Map> catnamelist = null;
		// A failure here only prints the stack trace and leaves catnamelist out of the page data.
		try {
			catnamelist = bexService.doKifpBex4ListMap("api_get_news_cat", catParam);
			putData("catnamelist",catnamelist);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// With a type, one paged category is shown; without one, the else branch loads the fixed
		// lists instead.
		if(type != null && !type.equals("")){
			if(!StringUtil.isEmpty(type)){
				param.put("cat_id", type);
				// In this branch page and pageSize go to the service as integers, while the
				// no-type branch passes them as strings.
				param.put("page", Integer.valueOf(page));
				param.put("pageSize", Integer.valueOf(pageSize));
				param.put("article_id", "");

				List<Map> newlist = new ArrayList<Map>();
				try {
					newlist = bexService.doKifpBex4ListMap("api_get_news_info", param);
					
					// The total comes from the ROWSCOUNT column of the first row and stays 0 when
					// nothing is returned. For example, 25 rows over pages of 10 give 3 pages, and
					// 20 rows give 2.
					Integer totalCount=0;
					if(newlist != null && newlist.size() > 0){
						//查询到list的第一个map中获取总记录数(ROWSCOUNT),总记录数
						Map<String,String> map = newlist.get(0);
						if(map.get("ROWSCOUNT") != null){
							totalCount = Integer.valueOf(map.get("ROWSCOUNT"));
						}
					}
					Integer totalPage = 0;
					//如果总记录数能被页大小除尽则获取整除结果,否则结果+1
					if(totalCount % Integer.valueOf(pageSize) == 0){
						totalPage = totalCount / Integer.valueOf(pageSize);
					}else{
						totalPage = totalCount /Integer.valueOf(pageSize) + 1;
					}
					putData("page_article", page);
					putData("totalCount_article", totalCount);
					putData("totalPage_article", totalPage);
					// The category name shown on the page is read from the first article row.
					if(newlist != null && newlist.size() > 0){
						HashMap map = (HashMap)newlist.get(0);
						String articlename = (String) map.get("name");
						putData("articlename",articlename);
					}
					// The same page is queried a second time with displaycontent set to "1", and
					// only this result is rewritten and published as contentlist.
					HashMap pms = new HashMap();
					pms.put("displaycontent", "1");
					pms.put("cat_id", type);
					pms.put("page", Integer.valueOf(page));
					pms.put("pageSize", Integer.valueOf(pageSize));
					List<Map> contentlist = bexService.doKifpBex4ListMap("api_get_news_info", pms);
					if (contentlist != null && contentlist.size() > 0) {
						for (int i = 0; i < contentlist.size(); i++) {
							Map contentMap = contentlist.get(i);
							String content = (String) contentMap.get("content");
							// The placeholder text http-kifp-fileserver inside the content is
							// replaced with the configured file server address, and non-empty
							// uploadfile paths are prefixed with it.
							if(!StringUtil.isEmpty(content)){
								content = content.replaceAll("http-kifp-fileserver",KopSetting.fileserverIPAdrress);
							}
							
							// Rows are updated in place, so the list published as contentlist
							// carries the rewritten values.
							contentMap.put("content",content);
							String uploadfile = (String) contentMap.get("uploadfile");
							if(!StringUtil.isEmpty(uploadfile)){
								uploadfile = KopSetting.fileserverIPAdrress + uploadfile;
							}
							contentMap.put("uploadfile",uploadfile);
						}
					}
					putData("contentlist",contentlist);
				} catch (Exception e) {
					e.printStackTrace();
				}

				putData("type", type == null ? "about" : type);
				// If the first call failed, newlist is still the empty list it started as.
				putData("newlist", newlist);
			}
			
		}else{
			// The same param map is reused for each fixed category. Every block overwrites cat_id,
			// page and pageSize, and the empty article_id set earlier stays in place for the
			// notice and partenlogo calls, which do not set it themselves.
			type = "news";
			//No Type
			param.put("cat_id", type);
			param.put("page", page);
			param.put("pageSize", pageSize);
			param.put("article_id", "");
			// Each list starts empty, so a failed call publishes an empty list rather than null.
			List<Map> articlecatlist = new ArrayList<Map>();
			try {
				articlecatlist = bexService.doKifpBex4ListMap("api_get_news_info", param);
			} catch (Exception e) {

				e.printStackTrace();
			}
			putData("articlecatlist", articlecatlist);
			type = "rule";
			//查询大众管理规则
			param.put("cat_id", type);
			param.put("page", page);
			param.put("pageSize", pageSize);
			param.put("article_id", "");
			List<Map> rulelist = new ArrayList<Map>();
			try {
				rulelist = bexService.doKifpBex4ListMap("api_get_news_info", param);
			} catch (Exception e) {

				e.printStackTrace();
			}
			putData("rulelist", rulelist);
			
			//帮助中心
			type = "help";
			param.put("cat_id", type);
			param.put("page", page);
			param.put("pageSize", pageSize);
			param.put("article_id", "");
			List<Map> helplist = new ArrayList<Map>();
			try {
				helplist = bexService.doKifpBex4ListMap("api_get_news_info", param);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			putData("helplist", helplist);
			
			//公告
			type = "notice";
			param.put("cat_id", type);
			param.put("page", page);
			param.put("pageSize", pageSize);
			List<Map> noticelist = new ArrayList<Map>();
			try {
				noticelist = bexService.doKifpBex4ListMap("api_get_news_info", param);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			putData("noticelist", noticelist);
			
			type = "partenlogo";
			param.put("cat_id", type);
			param.put("page", page);
			param.put("pageSize", pageSize);
			List<Map> partenlogolist = new ArrayList<Map>();
			try {
				partenlogolist = bexService.doKifpBex4ListMap("api_get_news_info", param);
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			putData("partenlogolist", partenlogolist);
		}
		
		// rownum limits the investor ranking to five rows.
		HashMap topParam = new HashMap();
		topParam.put("rownum", "5");
		List<Map> investlist =new ArrayList<Map>();
		try {
			investlist = bexService.doKifpBex4ListMap("api_get_invest_top", topParam);
			
			String name2 = new String(); 
			if (investlist != null && investlist.size() > 0) {
				for (int i = 0; i < investlist.size(); i++) {
					Map nameMap = investlist.get(i);
					// Names are masked in place. A non-empty name2 such as Zhang becomes Z**, and
					// a null or empty one becomes five asterisks.
					if(nameMap.get("name2") != null && !"".equals(nameMap.get("name2"))){
						name2 = (String) nameMap.get("name2");
						// Masks all but the first character of the name.
						name2 = name2.substring(0, 1) + "*" + "*";
					}else{
						name2 = "*" + "*" +"*" +"*"+"*";
					}
					nameMap.put("name2", name2);
				}
			}
			putData("investlist", investlist);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
