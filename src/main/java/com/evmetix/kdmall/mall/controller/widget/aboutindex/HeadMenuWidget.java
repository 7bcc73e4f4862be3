/*
 * Puts the system parameter settings and a login flag, and adds the username only when the session
 * holds a non-empty one. No page name is set.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kdmall.mall.bpm.CmsService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class HeadMenuWidget extends AbstractWidget {
	
	@Autowired
	private CmsService cmsService;
	
	@Override
	protected void display(Map<String, String> paramMap) {
		//2.设置资源文件属性
		this.putData("paramsetting", cmsService.getSysParamSetting());
		
		//4.获取接口返回数据	
		//判断是否登录
		String username=UserServiceFactory.getUserService().getUserSession("username");//拿到登录者的信息
		
		if(username != null && !"".equals(username)){
			this.putData("isLogin", true);
			this.putData("username", username);
		}else{
			this.putData("isLogin", false);
		}
	}

	@Override
	protected void config(Map<String, String> paramMap) {
	}

}
