/*
 * Gives a signed investor a personal registration link. display asks getSignStatus whether the
 * session customer is signed, and only then encodes the session username into the u parameter of a
 * register.html URL and publishes it as invitorurl. The URL is derived from the current request
 * URL.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 资金账户总览——我的推荐
 */
@Controller("recommend_users")
@Scope("prototype")
public class RecommendUserWidget extends AbstractWidget {

	@Override
	protected void display(Map<String, String> params) {

		String username = UserServiceFactory.getUserService().getUserSession("username");
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		// getSignStatus runs outside the try, so any exception it throws leaves display.
		if(this.getSignStatus(customerno)){
			try {
				// The username's UTF-8 bytes are Base64-encoded, any line breaks in the output
				// become spaces, and trim drops those at either end. A null username throws here
				// and is caught below.
				String invitorname = Base64.encodeBase64String(username.getBytes("UTF-8")).replace('\r', ' ').replace('\n', ' ').trim();
				String url = ThreadContextHolder.getHttpRequest().getRequestURL().toString();
				// Base64 text may contain +, / and =, which URLEncoder percent-encodes; this
				// one-argument form uses the platform default charset.
				String urlInvitorname = URLEncoder.encode(invitorname);
				// replaceAll treats its first argument as a regex. A URL without
				// /recommend_users.html is left unchanged, and the encoded name is appended to it
				// as is.
				url = url.replaceAll("/recommend_users.html","/register.html?u=");
				String invitorurl = url+urlInvitorname;
				
				putData("invitorurl", invitorurl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void config(Map<String, String> params) {

	}
	/**
	 * Returns false when the call fails, finds no investor or signstatus is 0, * or empty; any other
	 * value counts as signed.
	 */
	@SuppressWarnings({ "rawtypes" })
	private boolean getSignStatus(String customerno ){
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("serverid", "1");
		params.put("exchangeid", "1");
		params.put("customerno", customerno);
		// The backend function is named in the otcpsvcbexid entry, and serverid and exchangeid are
		// both fixed at 1.
		params.put("otcpsvcbexid", "f_remote_kifp_get_investorinfo");
		IResult result= KesbBexTool.doCommonKifpSvcBex(params);
	    if(!result.isSuccessful()){
	    	return false;
	    }
	    
	    List inverstorInfoList = result.getResult(0);
	    // No investor row counts as unsigned.
	    if(inverstorInfoList == null || inverstorInfoList.isEmpty()){
	    	return false;
	    }
	    Map inverstorInfoMap = (Map) inverstorInfoList.get(0);
	    String signstatus= (String) inverstorInfoMap.get("signstatus");
	    if("0".equals(signstatus)){
	    	return false;
	    }else if("*".equals(signstatus)){
	    	return false;
	    }else if(StringUtil.isEmpty(signstatus)){
	    	return false;
	    }
	    return true;
	}
}
