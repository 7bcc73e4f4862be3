/*
 * Adds and removes comments on an object for the logged-in customer through the injected
 * BexService. insertComment writes either a new comment or a reply. It answers with a one-element
 * JSON array whose result is 1 or 0, and it redirects to the login page when the session has no
 * customer. deleteComment removes by customer, object id and object type, and never sets json.
 * Request fields are bound by setters, and insertComment rewrites content and parentid in place.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 评语
 */
@SuppressWarnings({"unchecked", "rawtypes"})
@Scope("prototype")
@Controller("custCommentAction")
public class CustCommentAction extends KopAction {
	
	private static final long serialVersionUID = -7422509827176144428L;
	
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	private String objectId;
	private String objectType;
	private String content;
	private String parentid;
	private String callbackcomment;
	
	private static final String insert_comment = "f_web_kifp_comment_insert";	//添加评论
	private static final String delete_comment = "f_web_kifp_comment_delete";	//删除评论
		
	/**
	 * 添加评论
	 */
	public String insertComment() {
		// This local map shadows the inherited json field, which later receives the serialised
		// form of this map.
		Map json = new HashMap();
		String custid = UserServiceFactory.getUserService().getUserSession("custid");
		
		if(StringUtil.isEmpty(custid)) {
			try {
				// The path is relative, so it resolves against the current request URL. NONE is
				// returned after the redirect instead of the json result.
				ThreadContextHolder.getHttpResponse().sendRedirect("../login.html");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return NONE;
		}
		
		try {
			// custid is already non-empty here. An empty objectId falls through to the failure
			// reply after the try block.
			if(!StringUtil.isEmpty(custid) && !StringUtil.isEmpty(objectId)) {
				HashMap param = new HashMap();
				param.put("custid", custid);
				param.put("objectid", objectId);
				param.put("objecttype", objectType);
				
				// A non-empty parentid makes this a reply, whose text comes from callbackcomment
				// instead of content. A comment without a parent is stored with parentid 1.
				if(!StringUtil.isEmpty(parentid) ) {
					this.content = this.callbackcomment;
				} else {
					this.parentid = "1";
				}
				
				param.put("isvalid", "Y");
				param.put("parentid", this.parentid);
				param.put("content", this.content);
				
				// The comment id is c, then the 14 time digits, then the random suffix from
				// StringUtil.getRandStr.
				String commentid = "c"+DateUtil.toString(new Date(), "yyyyMMddHHmmss")+StringUtil.getRandStr(4);
				param.put("commentid", commentid);
				
				// The service result is not inspected. Only an exception turns the reply into a
				// failure.
				bexService.doKifpBex4Result(insert_comment, param);
				
				json.put("result", "1");
				json.put("message", "保存成功");
				this.json = "[" + JSONObject.fromObject(json).toString()+ "]";
				
				return "json_message";
			}
		} catch(Exception e) {
			json.put("result", "0");
			json.put("message", "保存失败");
			this.json = "[" + JSONObject.fromObject(json).toString()+ "]";
			
			return "json_message";
		}
		
		// Reached only when objectId is empty.
		json.put("result", "0");
		json.put("message", "保存失败");
		this.json = "[" + JSONObject.fromObject(json).toString()+ "]";
		
		return "json_message";
	}

	/**
	 * 删除评论
	 */
	public String deleteComment() {
		String custid = UserServiceFactory.getUserService().getUserSession("custid");
		if(StringUtil.isEmpty(custid)) {
			return NONE;
		}
		
		// Every exit returns NONE without setting json, whether or not the delete runs.
		if(StringUtil.isEmpty(objectId)) {
			return NONE;
		}
		
		HashMap param = new HashMap();
		param.put("custid", custid);
		param.put("objectid", objectId);
		param.put("objecttype", objectType);
		
		try {
			// An exception is printed and otherwise ignored, and the return value stays the same.
			bexService.doKifpBex4ListMap(delete_comment, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return NONE;
	}
	
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCallbackcomment() {
		return callbackcomment;
	}

	public void setCallbackcomment(String callbackcomment) {
		this.callbackcomment = callbackcomment;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	
}
