/*
 * Obtains a KOAuthToken from CommonAction using the client id, secret and redirect URL parsed from
 * clientIds. It caches the token in the session under "testToken", the key ApiOperationAction
 * reuses, and returns the access token string as success JSON. A badly formed clientIds gets a
 * plain text message, not JSON.
 */
package com.evmetix.kdmall.mall.controller.action.oauth;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.szkingdom.kingdom.CommonOperation.CommonAction;
import com.szkingdom.kingdom.api.sdk.KOAuthToken;

import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.springframework.stereotype.Controller;

@Controller("getTokenActiongg")
public class GetTokenAction extends KopAction {
	private String clientIds; // 前台传来的字符串，包含 client_id和client_secret 等字符串
	
	public String getToken() {
		String clientId = "";
		String redirectUrl = "";
		String clientSecret = "";
		try {
			// The string order is id, secret, redirect, while getKOAuthToken takes id, redirect,
			// secret.
			String[] parts = clientIds.split(",");
			 clientId = parts[0];
			 clientSecret = parts[1];
			 redirectUrl = parts[2];
		} catch (Exception e) {
			this.json = "clientIds 格式不对";
			return "json_message";
		}
		try {
			KOAuthToken token = CommonAction.getKOAuthToken(clientId,redirectUrl,clientSecret);
			// 把获取到的 token 放到session
			String accessToken = token.getAccessToken();
			// The session comes from the Struts ServletActionContext request.
			HttpSession session = ServletActionContext.getRequest().getSession();
			session.setAttribute("testToken",token);
			this.json = JsonMessageUtil.getSuccessJson(accessToken);
		} catch (Exception ee) {
			this.json = JsonMessageUtil.getErrorJson(ee.getMessage());
		}
		return "json_message";
	}
	public String getClientIds() {
		return clientIds;
	}
	public void setClientIds(String clientIds) {
		this.clientIds = clientIds;
	}
	
	
}
