/*
 * Footer page with partner logos. It queries api_get_news_info for category partenlogo, first
 * page, ten items, with displaycontent "1". In each row it rewrites the file-server placeholder in
 * content and prefixes uploadfile with the file server address, then puts partenlogolist. Settings
 * and the page name are set before the query, so the footer still renders when the query fails.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kdmall.mall.bpm.CmsService;
import com.evmetix.kdmall.mall.controller.widget.myproject.KifpUtil;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class FooterWidget2 extends AbstractWidget {
	
	@Autowired
	private BexService bexService;
	
	@Autowired
	private CmsService cmsService;
	
	@Override
	protected void display(Map<String, String> paramMap) {
		//2.设置资源文件属性
		this.putData("paramsetting", cmsService.getSysParamSetting());
		
		this.setPageName("footer");
		
		//3.设置业务接口参数
		String type=new String();
		HashMap param=new HashMap();
		
		String page = "1";
		String pageSize = "10";
		
		type="partenlogo";
		param.put("cat_id", type);
		param.put("displaycontent", "1");
		// Page and pageSize are passed as Integer values, not strings.
		param.put("page", Integer.valueOf(page));
		param.put("pageSize", Integer.valueOf(pageSize));
		
		try {
			//合作伙伴
			List<Map> partenlogolist=new ArrayList();
			partenlogolist = bexService.doKifpBex4ListMap("api_get_news_info",param);
			
			// The list is published only when KifpUtil.assertList accepts it.
			if(KifpUtil.assertList(partenlogolist)){
				//文件滤器,将http-kifp-fileserver,改为真实的IP地址
				if(partenlogolist!=null&&partenlogolist.size()>0){
					for(int i=0;i<partenlogolist.size();i++){
						Map contentMap=partenlogolist.get(i);
						String content=(String) contentMap.get("content");
					
						if(!StringUtil.isEmpty(content)){
							// replaceAll treats the placeholder as a regular expression; every
							// occurrence in the content is replaced.
							content=content.replaceAll("http-kifp-fileserver", KopSetting.fileserverIPAdrress);
						}
						// Rows are changed in place inside the returned list.
						contentMap.put("content", content);
					
						//制定logo路径
						String uploadfile=(String) contentMap.get("uploadfile");
						if(!StringUtil.isEmpty(uploadfile)){
							// Plain concatenation adds no separator: "/logo/a.png" becomes the
							// configured address followed directly by "/logo/a.png".
							uploadfile=KopSetting.fileserverIPAdrress+uploadfile;
						}
						contentMap.put("uploadfile", uploadfile);
					}
				}
				this.putData("partenlogolist", partenlogolist);
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void config(Map<String, String> paramMap) {
		
	}

}
