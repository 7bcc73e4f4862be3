/*
 * Publishes the customer's transaction-rights data by copying every entry of the map returned by
 * MyprojectApply.queryTranspriority into the page data under its own key.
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
 * 申请交易权限
 */
@Controller("apply_transaction_rights")
@Scope("prototype")
public class ApplyTransactionRightsWidget extends AbstractWidget{
	
	/**
	 * Read once when the widget instance is created, not on each display call; prototype scope
	 * gives each bean request its own instance.
	 */
	String customerno =  UserServiceFactory.getUserService().getUserSession("custmerno");
	
	@Autowired
	private MyprojectApply myprojectapply; 

	@Override
	protected void display(Map<String, String> params) {
		
		Map transtype = myprojectapply.queryTranspriority(customerno);
		
		Set<String> keys = transtype.keySet();
		for(String key : keys){
			this.putData(key, transtype.get(key));
		}
	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
