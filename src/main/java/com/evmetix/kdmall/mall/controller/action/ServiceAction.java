/*
 * Base action supplying a trading-hours check and helpers for JSON replies. There are two reply
 * styles. errormsg and successmsg render text immediately. errorMsg, successMsg and errorlist
 * instead store JsonMessageUtil output in json and return the json_message result name for the
 * caller to return.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.service.IRegisterAction;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.utils.JsonMessageUtil;

import java.util.List;

public class ServiceAction extends KopAction implements IRegisterAction {

		/**
		 * 是否在交易时间
		 * 
		 * @return
		 */
		protected boolean isTradeTime() {
			// With isDealTimeOn anything but "1", including null, trading always counts as open.
			// Otherwise JudgeAction's reply text must contain both the success:true prefix and
			// isOpenAccountTime:true.
			if (!"1".equals(KopSetting.isDealTimeOn)) // 不限制交易时间
				return true;
			JudgeAction ja = new JudgeAction();
			String dealtime = ja.isDealTimeNow("");
			if (dealtime != null && dealtime.trim().length() > 0
					&& dealtime.contains("[{success:true")
					&& dealtime.contains("isOpenAccountTime:true}]"))
				return true;
			return false;
		}

		/**
		 * 错误信息
		 * 
		 * @param msg
		 */
		protected void errormsg(String msg) {
			render("[{success:false, msg:'" + msg + "'}]",
					"text/x-json;charset=UTF-8");
		}

		/**
		 * 成功信息
		 * 
		 * @param msg
		 */
		protected void successmsg(String msg) {
			render("[{success:true, msg:'" + msg + "'}]",
					"text/x-json;charset=UTF-8");
		}

		/**
		 * 错误信息列表
		 * 
		 */
		protected String errorlist(List list){
			json=JsonMessageUtil.getListJson(list);
			return "json_message";
		}
		/**
		 * 错误信息
		 * 
		 * @param msg
		 * @return
		 */
		protected String errorMsg(String msg) {
			json = JsonMessageUtil.getErrorJson(msg);
			return "json_message";
		}

		/**
		 * 成功信息
		 * 
		 * @param msg
		 * @return
		 */
		protected String successMsg(String msg) {
			json = JsonMessageUtil.getSuccessJson(msg);
			return "json_message";
		}

		/**
		 * 转换为字符串，null返回空串
		 * 
		 * @param obj
		 * @return
		 */
		public String valueOf(Object obj) {
			if(null==obj) return "";
			// Values are cast, not converted, so a non-String throws ClassCastException.
			return (String)obj;
		}
		/**
		 * 值是否为真
		 * 
		 * @param str
		 * @return
		 */
		@Override
		public boolean isTrue(String str) {
			// Only "1" is true; "0", null and any other text are false.
			if ("1".equals(str)) {
				return true;
			} else if ("0".equals(str)) {
				return false;
			}
			return false;
		}
}
