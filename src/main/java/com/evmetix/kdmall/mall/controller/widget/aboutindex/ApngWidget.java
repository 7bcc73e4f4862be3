/*
 * Puts the system parameter settings and the login state, then loads the ad list for the current
 * theme and selects the adpng page. Login counts only when the session username is non-null and
 * non-empty. The ad category id is read from cms_setting under cms_adv_type_index_ plus the theme
 * id, so theme "2" gives the key "cms_adv_type_index_2".
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kdmall.mall.bpm.CmsService;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class ApngWidget extends AbstractWidget {
	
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
		//判断是否登录
		String username=UserServiceFactory.getUserService().getUserSession("username");//拿到登录者的信息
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
			// A missing key leaves acid null, and it is passed on as null.
			String acid = (String)cms_map.get("cms_adv_type_index_" + current_theme_id);	//首页广告,首页广告设置,设置类型
			HashMap param = new HashMap();	
			param.put("acid", acid);
			List<Map> apnglist = bexService.doKifpBex4ListMap(bexid, param);
			this.putData("apnglist", apnglist);
		
			// Reached only when the ad query succeeds; on an exception the adpng page is not
			// selected.
			this.setPageName("adpng");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void config(Map<String, String> paramMap) {
	}

}
