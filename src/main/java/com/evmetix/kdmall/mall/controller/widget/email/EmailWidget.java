/*
 * Renders the email page, passing the request's type parameter through and using "success" when
 * the parameter is absent.
 */
package com.evmetix.kdmall.mall.controller.widget.email;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;

@Controller("email")
public class EmailWidget extends AbstractWidget {
	@Override
	protected void display(Map<String, String> params) {
		 HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		 String type=request.getParameter("type"); 
		 // Only a missing parameter gets the default; an empty type string is passed through
		 // unchanged.
		 putData("type", type==null ? "success" :type);
		 setPageName("email");
	}
	@Override
	protected void config(Map<String, String> params) {
		
	}

}
