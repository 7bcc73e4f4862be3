/*
 * Follows or unfollows an object for the session customer by calling backend focus insert and
 * delete services. focusOn deletes any existing record before inserting, so a repeated follow
 * first clears the earlier one. focusOn reports refusals as JSON error messages, while focusOff
 * only deletes.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;

import java.util.HashMap;

import org.springframework.stereotype.Controller;

@SuppressWarnings("unchecked")
@Controller("custFocusAction")
public class CustFocusAction extends KopAction {

	private static final long serialVersionUID = -7422509827176144428L;

	private String objectId;
	private String objectType;

	private final static String bex_focuson = "f_web_kifp_focus_insert";		//关注行为
	private final static String bex_focusoff = "f_web_kifp_focus_delete";	//取消关注行为

	//关注：先删除已有记录再添加
	public String focusOn() {
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		// A customer number of -1 is checked before the empty check and gets its own message.
		if("-1".equals(customerno)){
			this.json=JsonMessageUtil.getErrorJson("用户未开户不能关注");
			return "json_message";
		}
		if(StringUtil.isEmpty(customerno)
				|| StringUtil.isEmpty(objectId)) {
			json = JsonMessageUtil.getErrorJson("关注失败");
			return "json_message";
		}

		HashMap param = new HashMap();
		param.put("custid", customerno);
		param.put("objectid", objectId);
		param.put("objecttype", objectType);
		
		//优化： 删除是在没有的情况相当于啥事也没干，故不检测直接删除
		KesbBexTool.doBex(bex_focusoff, param);
		// Neither the delete nor the insert result is checked, so success is reported whenever no
		// exception is thrown.
		KesbBexTool.doBex(bex_focuson, param);
		json = JsonMessageUtil.getSuccessJson("关注成功");

		return "json_message";
	}

	//取消当前用户关注
	public String focusOff() {
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		if(StringUtil.isEmpty(customerno)
				|| StringUtil.isEmpty(objectId)) {
			// Unlike focusOn, missing input here returns NONE without setting json, and a customer
			// number of -1 is not refused.
			return NONE;
		}

		HashMap param = new HashMap();
		param.put("custid", customerno);
		param.put("objectid", objectId);
		param.put("objecttype", objectType);

		KesbBexTool.doBex(bex_focusoff, param);
		json = JsonMessageUtil.getSuccessJson("取消关注成功");

		return "json_message";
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

}
