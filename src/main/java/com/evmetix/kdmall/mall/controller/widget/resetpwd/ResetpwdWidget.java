/*
 * Prepares the reset-password page. It takes the type and mobile number from the request and the
 * username from the user session key "resetUsername". The type defaults to "find_pwd_user".
 */
package com.evmetix.kdmall.mall.controller.widget.resetpwd;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;

/**
 * 重置密码Widget
 *
 */
@Controller("resetpwd")
public final class ResetpwdWidget extends AbstractWidget {
	@Override
	protected void display(Map<String, String> params) {
		HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		String type = request.getParameter("type");
		// The username comes from the user session rather than the request, so the reset step
		// relies on an earlier step having stored it.
		String username =  UserServiceFactory.getUserService().getUserSession("resetUsername");
		String mobile = request.getParameter("mobile");
		putData("type", type == null ? "find_pwd_user" : type);
		putData("username",username);
		putData("mobile",mobile);
		this.setPageName("resetpwd");
	}

	@Override
	protected void config(Map<String, String> params) {
	}
}
