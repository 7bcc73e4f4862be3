/*
 * Fills the adpng page with settings, login state, two ad lists for the current theme and an
 * invest total. When no type parameter is given, it also adds one item each from the "safe" and
 * "identification" news categories. Both ad lists come from one query sent directly through
 * KesbBexTool, run once per category id; the other queries go through bexService. The ad lists and
 * the total share one try block, so a failure there skips the rest of that block and the page
 * name. The news section runs regardless, with a try block for each query.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kdmall.mall.bpm.CmsService;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class ApngWidget2 extends AbstractWidget {
	
	@Autowired
	private CmsService cmsService;
	
	@Autowired
	private BexService bexService;
	
	@Override
	protected void display(Map<String, String> paramMap) {
		//2.设置资源文件属性
		this.putData("paramsetting", cmsService.getSysParamSetting());
		//3.设置业务接口参数
		//4.获取接口返回数据
		String type = ThreadContextHolder.getHttpRequest().getParameter("type");
		//判断是否登录
		String username=UserServiceFactory.getUserService().getUserSession("username");//拿到登录者的信息
		
		// Page number for the news queries, defaulting to "1" when absent or empty.
		String page=ThreadContextHolder.getHttpRequest().getParameter("page");			//请求参数信息
		if(StringUtil.isEmpty(page)){
			page="1";
		}
		
		// Fixed at "1", so each news query asks for a single item per page.
		String pageSize="1";		//每页显示的条数
		
		if(username != null && !"".equals(username)){
			this.putData("isLogin", true);
			this.putData("username", username);
		}else{
			this.putData("isLogin", false);
		}		
				
		try{
			//广告公告栏
			String bexid="f_get_cms_adv_adpng";
			String current_theme_id = cmsService.getCurrentThemeId();
			Map cms_map = cmsService.getSysParamSetting4Map("cms_setting");
			String acid = (String)cms_map.get("cms_adv_type_index_" + current_theme_id);	//首页广告,首页广告设置,设置类型
			// Publisher ad category for the same theme, read the same way as the index category.
			String publishAcid = (String)cms_map.get("cms_adv_type_publish_" + current_theme_id);	//发布广告,首页广告设置,设置类型
			HashMap param = new HashMap();	
			param.put("acid", acid);
			IResult result = KesbBexTool.doBex(bexid, param);
			List<Map> apnglist = (List<Map>) result.getResult();
			this.putData("apnglist", apnglist);
			

			//广告公告栏(发布者广告)
			param.put("acid", publishAcid);
			IResult publishResult = KesbBexTool.doBex(bexid, param);
			List<Map>publishList = (List<Map>)publishResult.getResult();
			this.putData("publishadvlist", publishList);
		
			//累计金额
			HashMap paramsMap = new HashMap();
			// The base_number key carries its own name as its value.
			paramsMap.put("base_number", "base_number");
			List<Map> counttotal =bexService.doKifpBex4ListMap("api_get_invest_total", paramsMap);
			this.putData("counttotal",counttotal);
			
			this.setPageName("adpng");
		}catch(Exception e){
			e.printStackTrace();
		}
		List<Map> safelist=new ArrayList();
		List<Map> identificationlist=new ArrayList();
		
		//查询网站使用指南
		HashMap guideParam=new HashMap();
		
		// Runs only when type is null or empty; a non-empty type puts neither news list.
		if(type==null||type.equals("")){
			type="safe";
			guideParam.put("cat_id", type);
			guideParam.put("page", page);
			guideParam.put("pageSize", pageSize);
			
			//查询返回List
			try {
				safelist = bexService.doKifpBex4ListMap("api_get_news_info", guideParam);
			} catch (Exception e) {
				e.printStackTrace();
			}
				// Published even after a failure, in which case the page gets the empty list
				// created above.
				this.putData("safelist", safelist);
		
			//查询网站使用指南
			guideParam.put("cat_id", type="identification");
			guideParam.put("page", page);
			guideParam.put("pageSize", pageSize);
				
			//查询返回List
			try {
					identificationlist = bexService.doKifpBex4ListMap("api_get_news_info", guideParam);
			} catch (Exception e) {
				e.printStackTrace();
			}
				this.putData("identificationlist", identificationlist);
		}
		
	}

	@Override
	protected void config(Map<String, String> paramMap) {
	}

}
