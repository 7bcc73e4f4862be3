/*
 * Relays a mall registrant's requests to the otc side through the KESB bus. register sends custid
 * and password, puts the returned tokenid into the HTTP session under malltokenid and replies with
 * a code-prefixed message. logout and updateTokenOwner read that session token back, so they only
 * reach otc after a register in the same session. Each method builds a parameter map that names
 * the shared relay transaction and its own otcpsvc transaction, then calls KesbBexTool.doBex. Each
 * returns the json_message result name, and exceptions are printed and not rethrown.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Controller;

/*****************************************************************************
 * 用于商城中注册户通过kesb上送otc请求
 * 包含注册、注销、修改令牌持有人等功能
 ****************************************************************************/

@Controller("mallRegisterAction")
public class MallRegisterAction extends KopAction{

	private static final long serialVersionUID = 1L;
	//1. 外系统调用otc的交易
	private static String kifpsvcbexid="f_kifpsvc_bex_for_otcpsvc_common_call";
	
	//2.1 请求报文参数
	private String custid;//注册户核心客户编号
	private String password;//注册户口令
	
	/****************************************************************************************************
	 * 注册户登入方法，1.验证用户信息是否合法（与otc交互，获取核心相关的信息），2.产生令牌，更新用户与令牌的关系
	 ****************************************************************************************************/
	public String register(){
		try{
			//1.验证注册参数信息，与otc交互，并获取otc返回的信息
			System.out.println("custid:"+custid);
			
			//请求otc交易的参数设置
			HashMap<String,Object> loginParam=new HashMap<String,Object>();
			loginParam.put("serverid","1");
			loginParam.put("exchangeid","1");
			loginParam.put("custid", custid);
			loginParam.put("password", password);
			loginParam.put("kifpsvcbexid", kifpsvcbexid);
			loginParam.put("otcpsvcbexid", "f_mall_register");//外系统通过kifpsvc调用otcpsvc,设置otcpsvc 交易的编号
			
			System.out.println("f_mall_register running !");
			
			//准备调用otc，发送请求报文
			IResult result=KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", loginParam);//调用方法：otcpsvc交易名称和请求参数
			
			System.out.println("result:"+result);
			String msg=null;
			// An error code of "0" makes the reply the code followed by the error message, e.g.
			// code "0" with message "X" gives "0,X".
			if("0".equals(result.getErrorCode())){
				msg=result.getErrorCode()+","+result.getErrorMessage();
			}else if(((List<HashMap<String, Object>>)result.getResult()).size()==0){
				msg="0,otcp未查询到客户";
			}else{
				// Takes tokenid from the first row only; further rows are ignored.
				String malltokenid = String.valueOf(((List<HashMap<String, Object>>)result.getResult()).get(0).get("tokenid"));
				
				System.out.println("*****************************************");
				System.out.println("set malltokenid into session:"+malltokenid);
				System.out.println("*****************************************");
				// Kept in the session so that logout and updateTokenOwner can find the token in
				// later requests.
				ThreadContextHolder.getHttpRequest().getSession().setAttribute("malltokenid", malltokenid);
				
				msg=result.getErrorCode()+","+malltokenid;
			}
			// If anything above throws, this assignment is skipped and json is not set by this
			// method.
			json=msg;
		}catch(Exception e){
			e.printStackTrace();
		}
		return "json_message";
	}
	
	/************************************************************************
	 * 注销方法，送otc注销失效
	 ***********************************************************************/
	public String logout(){
		System.out.println("running logout!");
		try{
			Object tokenidObject=ThreadContextHolder.getHttpRequest().getSession().getAttribute("malltokenid");
			
			// With no token in the session (never registered, or already logged out), nothing is
			// sent to otc and json is not set.
			if(tokenidObject==null||String.valueOf(tokenidObject).equals("")){
				return "json_message";
			}
			
			//session中必须要销毁
			ThreadContextHolder.getHttpRequest().getSession().removeAttribute("malltokenid");
			
			//送otc，注销
			HashMap<String,Object> logoutParam=new HashMap<String,Object>();
			// The token has already been removed from the session at this point, so a second
			// logout returns early even if this otc call fails.
			logoutParam.put("serverid","1");
			logoutParam.put("exchangeid","1");
			logoutParam.put("tokenid", String.valueOf(tokenidObject));
			logoutParam.put("kifpsvcbexid", kifpsvcbexid);
			logoutParam.put("otcpsvcbexid", "f_mall_logout");//外系统通过kifpsvc调用otcpsvc,设置otcpsvc 交易的编号
			
			System.out.println("f_mall_register running !");
			
			//准备调用otc，发送请求报文
			IResult result=KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", logoutParam);//调用方法：otcpsvc交易名称和请求参数
		
			// json is set only when the error code is not "0"; a "0" code leaves json untouched.
			if(!result.getErrorCode().equals("0")){
				json="1,otcp注销成功！";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "json_message";
	}
	
	
	/************************************************************************
	 * 修改token的持有人，使得当前token的持有人是传递过来的customerno
	 ***********************************************************************/
	public String updateTokenOwner(){
		try{
			
			System.out.println("custid:"+custid);
			
			//session中获取customerno
			String customerno=UserServiceFactory.getUserService().getUserSession("custmerno");
			System.out.println("customerno:"+customerno);
			//获取tokenid
			String tokenid=String.valueOf(ThreadContextHolder.getHttpRequest().getSession().getAttribute("malltokenid"));
			
			System.out.println("*****************************************");
			System.out.println("tokenid:"+tokenid);
			System.out.println("*****************************************");
			
			// Returns without calling otc or setting json when either the owner or the token is
			// missing.
			if(customerno==null||customerno.equals("-1")||tokenid==null||tokenid.equals("")){//获取owner或tokenid失败
				return "json_message";
			}
			
			//组装数据，发送otc进行令牌持有人的更新
			HashMap<String,Object> updateTokenOwnerParam=new HashMap<String,Object>();
			updateTokenOwnerParam.put("tokenid", tokenid);
			updateTokenOwnerParam.put("customerno", customerno);
			updateTokenOwnerParam.put("kifpsvcbexid", kifpsvcbexid);
			updateTokenOwnerParam.put("otcpsvcbexid", "f_update_owner_of_token");//外系统通过kifpsvc调用otcpsvc,设置otcpsvc 交易的编号
			
			//准备调用otc，发送请求报文
			IResult updateTokenOwnerResult=KesbBexTool.doBex("f_kfipsvc_otcpsvc_call", updateTokenOwnerParam);//调用方法：otcpsvc交易名称和请求参数
		
			// Only this log line depends on the result; json is not assigned anywhere in this
			// method.
			if(updateTokenOwnerResult.getErrorCode().equals("0")){
				System.out.println("更新令牌的持有人失败！tokenid:"+tokenid+", new owner:"+customerno);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return "json_message";
	}
	
	
	public String getCustid() {
		return custid;
	}

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

   
	
}
