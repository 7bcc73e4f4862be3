/*
 * Selects the head page and puts the login state; the username is added only when the session
 * holds a non-empty one. The logout flag is put as true only when the logout request parameter is
 * non-empty; otherwise it is absent, not false.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

public class IndexLoginWidget extends AbstractWidget {
	
	@Override
	protected void display(Map<String, String> paramMap) {
		//4.获取接口返回数据	
		//判断是否登录
		String username=UserServiceFactory.getUserService().getUserSession("username");//拿到登录者的信息
		
		if(username != null && !"".equals(username)){
			this.putData("isLogin", true);
			this.putData("username", username);
		}else{
			this.putData("isLogin", false);
		}
		
		this.setPageName("head");
		/*logout登出处理*/
		String logout = ThreadContextHolder.getHttpRequest().getParameter("logout");
		if(!StringUtil.isEmpty(logout)){
			this.putData("logout", true);
		}
	}

	@Override
	protected void config(Map<String, String> paramMap) {
		
	}
	}
