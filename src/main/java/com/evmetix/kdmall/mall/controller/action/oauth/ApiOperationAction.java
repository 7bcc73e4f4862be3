/*
 * Calls an API function chosen by dict_id through CommonAction. It reuses a KOAuthToken cached in
 * the HTTP session under "testToken" or fetches and caches a new one. clientIds supplies the
 * client id, secret and redirect URL as one comma-separated string. userInputParams gets ",flag=1"
 * appended before it is forwarded. test() returns the authorize URL instead. Each path reports
 * through json and "json_message".
 */
package com.evmetix.kdmall.mall.controller.action.oauth;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.szkingdom.kingdom.CommonOperation.CommonAction;
import com.szkingdom.kingdom.api.sdk.KOAuth2Client;
import com.szkingdom.kingdom.api.sdk.KOAuthToken;

import javax.servlet.http.HttpSession;

import org.springframework.stereotype.Controller;

@Controller("apiOperationActiongg")
public class ApiOperationAction extends KopAction  {
	private String dict_id; // 功能ID
	private String apiIds;
	private String userInputParams;
	private String access_token;
	private String clientIds; // 前台传来的字符串，包含 client_id和client_secret 等字符串
							   //以逗号分隔
	

	public String getClientIds() {
		return clientIds;
	}
	public void setClientIds(String clientIds) {
		this.clientIds = clientIds;
	}
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	public String getUserInputParams() {
		return userInputParams;
	}
	
	public String test() {
		KOAuth2Client kc = new KOAuth2Client();
		this.json = kc.getAuthorizeUrl();
		return "json_message";
	}


	public void setUserInputParams(String userInputParams) {
		this.userInputParams = userInputParams;
	}
	public String getDict_id() {
		return dict_id;
	}
	public void setDict_id(String dict_id) {
		this.dict_id = dict_id;
	}
	public String getApiIds() {
		return apiIds;
	}
	public void setApiIds(String apiIds) {
		this.apiIds = apiIds;
	}
	
	// 调用 Kothen 的方法
	public String getResultWithKothen() {
			try {
				HttpSession session = ThreadContextHolder.getHttpRequest().getSession();
				// 先判断当前 session 中是否存在Token ，若存在，就直接使用该 session 中已有的 toeken进行调用
				// 若不存在，则重新为 session 设置 token 值
				Object tokenObj = session.getAttribute("testToken");
				KOAuthToken token = null;
			
				// A new token is stored twice: its string under "accessToken" and the object under
				// "testToken". On the cached path the access_token field is not set.
				if( tokenObj == null ){
					token = CommonAction.getKOAuthToken();
					// 因为要把调用成功后的返回的token存入session
					access_token = token.getAccessToken();
					session.setAttribute("accessToken", access_token);
					session.setAttribute("testToken",token);
				}else{
					token = (KOAuthToken)tokenObj;
				}
				
				String clientId ="";
				String redirectUrl = "";
				String clientSecret = "";
				try {
					// The order is id, secret, redirect: "id1,sec1,cb" gives clientId "id1",
					// clientSecret "sec1", redirectUrl "cb". Fewer than three parts, or a null
					// clientIds, throws and yields the format message.
					String[] parts = clientIds.split(",");
					 clientId = parts[0];
					 clientSecret = parts[1];
					 redirectUrl = parts[2];
				} catch (Exception e) {
					this.json = "clientIds 格式不对";
					return "json_message";
				}
				/**
				 * 添加标记，判断是哪个Action 调用 
				 */
				this.userInputParams += ",flag=1";
				CommonAction c = CommonAction.getInstance();
				this.json = c.commonCopeMethodForGetRequestCodeAndResult(this.userInputParams, this.dict_id,
						clientId, redirectUrl, clientSecret);
			} catch (Exception e) {
				// Any other failure, including token retrieval, is returned as error JSON with the
				// exception message.
				this.json = JsonMessageUtil.getErrorJson(e.getMessage());
			}
			return "json_message";
		}
}
