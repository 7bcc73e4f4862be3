/*
 * Publishes the customer's investor-type data by copying each entry of the map returned by
 * MyprojectApply.queryIdentity into the page data under the same key.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kdmall.mall.controller.widget.myproject.MyprojectApply;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 申请投资者类型
 */
@Controller("apply_usertype")
@Scope("prototype")
public class ApplyUserTypeWidget extends AbstractWidget{
	
	@Autowired
	private MyprojectApply myprojectapply; 

	@Override
	protected void display(Map<String, String> params) {
		
		// Read from the session on every display call, so the current user's number is used each
		// time.
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		
		Map typeMap = myprojectapply.queryIdentity(customerno);
		Set<String> keys = typeMap.keySet();
		for(String key:keys){
			this.putData(key,typeMap.get(key));
		}
	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
