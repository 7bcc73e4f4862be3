package com.evmetix.kdmall.mall.controller.widget.login;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.springframework.stereotype.Controller;

@Controller("login")
public final class LoginWidget extends AbstractWidget {

	@Override
	protected void display(Map<String, String> params) {
		setPageName("login");
		
		String forward = ThreadContextHolder.getHttpRequest().getParameter("forward");
		String anotherPlaceLogin = (String) ThreadContextHolder.getHttpRequest().getAttribute("anotherPlaceLogin");
		String anotherPlaceLoginIp = (String) ThreadContextHolder.getHttpRequest().getAttribute("anotherPlaceLoginIp");
		
		try {
			if(forward != null && forward != ""){
				forward = new String(Base64.decodeBase64(forward),"UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		if(!StringUtil.isEmpty(anotherPlaceLoginIp)){
			putData("anotherPlaceLoginIp", anotherPlaceLoginIp);
		}else{
			putData("anotherPlaceLoginIp", "0.0.0.0");
		}
		
		if(!StringUtil.isEmpty(anotherPlaceLogin)){
			putData("anotherPlaceLogin", anotherPlaceLogin);
		}else{
			putData("anotherPlaceLogin", "false");
		}
		
		// Only set when something remains after decoding, so the template must handle a missing
		// "forward".
		if(!StringUtil.isEmpty(forward)){
			putData("forward", forward);
		}
	}

	@Override
	protected void config(Map<String, String> params) {
		
	}
}
