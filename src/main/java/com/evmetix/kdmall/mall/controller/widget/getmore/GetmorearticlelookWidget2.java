/*
 * Shows a single article through the injected service. With an article_id, it queries
 * api_get_news_info for that article within the type category, with displaycontent set so the
 * content is returned. It then publishes the content with file server links rewritten, the
 * attachment path with the server address prefixed, and the rows. An exception from the service is
 * printed, and the article data is then not published.
 */
package com.evmetix.kdmall.mall.controller.widget.getmore;

import com.evmetix.kdmall.mall.controller.widget.myproject.KifpUtil;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetmorearticlelookWidget2 extends AbstractWidget {
	@Autowired
	private BexService bexService;
	@Override
	protected void display(Map<String, String> params) {
		String article_id = ThreadContextHolder.getHttpRequest().getParameter("article_id"); 
		String type=ThreadContextHolder.getHttpRequest().getParameter("type");
		// Paging is fixed at page "1" of size "10", both passed as strings.
		HashMap paramsMap = new HashMap();
		paramsMap.put("cat_id", type);
		paramsMap.put("article_id", article_id);
		paramsMap.put("displaycontent", "1");
		paramsMap.put("page", "1");
		paramsMap.put("pageSize", "10");
		
		// Both values start empty, so when KifpUtil.assertList rejects the result, empty strings
		// are still published.
		String content = new String();
		String uploadfile = new String();
		if(!StringUtil.isEmpty(article_id)){
			try{
				List<Map> article = bexService.doKifpBex4ListMap("api_get_news_info", paramsMap);
				if(KifpUtil.assertList(article)){
					content = (String) article.get(0).get("content");
					
					if(!StringUtil.isEmpty(content)){
						content=content.replaceAll("http-kifp-fileserver", KopSetting.fileserverIPAdrress);
					}
					uploadfile=(String) article.get(0).get("uploadfile");
					if(!StringUtil.isEmpty(uploadfile)){

					 // The whole uploadfile value gets the prefix, including any comma-separated
					 // list of paths.
					 uploadfile=KopSetting.fileserverIPAdrress+uploadfile;
			        
					}
				}
				putData("uploadfile", uploadfile);
				putData("content", content);
				putData("article", article);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		  // type is published whether or not an article was loaded.
		  putData("type", type);
		  setPageName("getmorearticlelook");
		
	}

	@Override
	protected void config(Map<String, String> params) {
		
	}

}
