/*
 * Shows a single article. When an article_id is given, the widget first updates the article's view
 * count through f_modify_cms_article_view_count. It then reads the article through
 * f_get_cms_article and publishes its content, its first attachment path and the returned rows.
 * The type parameter reaches the page in every case.
 */
package com.evmetix.kdmall.mall.controller.widget.getmore;

import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetmorearticlelookWidget extends AbstractWidget {
	@Override
	protected void display(Map<String, String> params) {
		String article_id = ThreadContextHolder.getHttpRequest().getParameter("article_id"); 
		String type=ThreadContextHolder.getHttpRequest().getParameter("type");
		String bexid = "f_modify_cms_article_view_count";
		String articleBexid="f_get_cms_article";
		// Without an article_id no backend call is made, and only type is published.
		if(!StringUtil.isEmpty(article_id)){
			HashMap articleParam=new HashMap();
			HashMap param=new HashMap();
			articleParam.put("article_id", article_id);
			param.put("article_id", article_id);
			
			// The view count is updated before the article is read, and the result of that call is
			// not used.
			KesbBexTool.doBex(bexid, param);
			
			IResult articleResult = KesbBexTool.doBex(articleBexid, articleParam);
			List<Map> article = (List<Map>) articleResult.getResult();
			// An unknown article_id reads an empty row, so the page shows no content.
			Map first = article != null && article.size() > 0 ? article.get(0) : new HashMap();
			String content =(String) first.get("content");
			// The placeholder text http-kifp-fileserver in the content is replaced with the
			// configured file server address.
			if(!StringUtil.isEmpty(content)){
				content=content.replaceAll("http-kifp-fileserver", KopSetting.fileserverIPAdrress);
			}
			String uploadfile=(String) first.get("uploadfile");
			if(!StringUtil.isEmpty(uploadfile)){
				 uploadfile=KopSetting.fileserverIPAdrress+uploadfile;
				 // Only the first comma-separated path is kept, and only that one carries the
				 // prefix. For example, a value of a.jpg,b.jpg with server S becomes Sa.jpg.
				 if(uploadfile.indexOf(",")>0){
					 String[] uploadfileString= uploadfile.split(",");
					 uploadfile=uploadfileString[0];
				 }
				
			}
			putData("uploadfile", uploadfile);
			putData("content", content);
			
			putData("article", article);
			
		}
		  putData("type", type);
		  setPageName("getmorearticlelook");
		
	}

	@Override
	protected void config(Map<String, String> params) {
		
	}

}
