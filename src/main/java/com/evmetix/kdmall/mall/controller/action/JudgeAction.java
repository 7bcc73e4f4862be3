/*
 * Answers permission checks, trading-time queries and transfer cancellation for the logged-in
 * customer. Each check writes a JSON-like string into the inherited json field and returns the
 * view name "json_message". The customer-based checks read the session key "custmerno", treat "-1"
 * as having no permission, and run a backend query. They report result:true only when that query
 * returns at least one row. cancelTransfer forwards request parameters to bexService and reports
 * success unless the call throws.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;

@Controller("judgeAction")
public class JudgeAction extends KopAction {
	private static final long serialVersionUID = -8366289101391526779L;
	/**
	 * Overwritten by each of restart, checkSafe and checkIftransfer on every call, so it holds
	 * only the most recent session value.
	 */
	private String customerno;
	/**
	 * Backend service id that cancelTransfer passes to bexService.
	 */
	private static final String api_transfer_cancel="api_transfer_cancel";
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	/**
	 * Reports whether the customer may publish a project, based on whether f_get_investorinfo
	 * returns any investor row for the session customer number.
	 */
	public String restart(){
		customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		// The literal is the receiver, so a null session value does not throw here and goes on to
		// the query instead.
		if ("-1".equalsIgnoreCase(customerno)){
			json = "[{result:false,message:'您暂时还没有权限，请先成为发起人！'}]";
			return "json_message";
		}
		QueryBean queryBean = new QueryBean();
		IResult result = queryBean.doSimpleBex("f_get_investorinfo",customerno);
		// A null result, a failed call or a null payload all produce the generic failure reply,
		// whose result is the quoted string 'false' rather than a boolean.
		if(result != null && result.isSuccessful() && result.getResult()!=null){
			List<?> rows = (List<?>)result.getResult();
			if(rows.size() > 0){
				json = "[{result:true,message:'确定要发布项目吗？'}]";
				return "json_message";
			}else{
				json = "[{result:false,message:'您暂时还没有权限，请先成为发起人！'}]";
				return "json_message";
			}
		}else{
			json = "[{result:'false',message:'falire'}]";
			return "json_message";
		}
	}
		/**
		 * 交易时间判断
		 * 
		 * @return
		 */
		public String isDealTimeNow() {
			
			//查询系统日期
			boolean flagOn =false;
			
			// flagOn is true only when the setting is exactly "1", ignoring case. It is passed to
			// the client and does not affect the trading decision below.
			if(KopSetting.isDealTimeOn!=null&&KopSetting.isDealTimeOn.equalsIgnoreCase("1"))flagOn=true;
			
			HashMap param = new HashMap();
			param.put("kifpsvcbexid", "f_spm_trade_sysdate");
			IResult result = KesbBexTool.doBex("f_web_spm_trade_sysdate", param);
			if (result == null || !result.isSuccessful()
					|| result.getResult() == null) {
				json = "[{success: false ,msg:'查询失败'}]";
				return "json_message";
			}
			// Only the first row of the first result set is read; it must carry both sysdate and
			// tradestatus.
			List rows = result.getResult(0);
			if (rows.size() > 0) {
				Map m = (Map) rows.get(0);
				String sysdate = (String) m.get("sysdate");
				String tradestatus=(String)m.get("tradestatus");
				
				// A trimmed tradestatus of "0" means outside trading hours. Any other value, for
				// example "1", reports trading open with success:true.
				if (tradestatus.trim().equalsIgnoreCase("0") ) {
					boolean isTradeOpen=false;
		        	json="[{success:false,sysdate:'"+sysdate+"',flagOn:"+flagOn+",isTradeOpen:"+isTradeOpen+",msg:'"+"当前为非交易时间!"+"',isOpenAccountTime:"+QueryBean.isOpenAccountTime(null)+"}]";
			   }else{
		        	boolean isTradeOpen=true;
		        	json="[{success:true,sysdate:'"+sysdate+"',flagOn:"+flagOn+",isTradeOpen:"+isTradeOpen+",msg:'"+"当前为交易时间!"+"',isOpenAccountTime:"+QueryBean.isOpenAccountTime(null)+"}]";
		     }
				
			} else {
				// This reply for an empty result set leaves out flagOn and isOpenAccountTime, so
				// clients must tolerate their absence.
				json="[{success:false,sysdate:' ',isTradeOpen:false,msg:'"+"查询失败"+"'}]";
			}
			

			return "json_message";
		}
		/**
		 * Same query and replies as the action above but without flagOn. It returns the JSON text
		 * itself instead of the view name, so other code can use the reply directly; the argument
		 * is never read. The json field is still set as a side effect.
		 */
		public String isDealTimeNow(String unused) {
			HashMap param = new HashMap();
			param.put("kifpsvcbexid", "f_spm_trade_sysdate");
			IResult result = KesbBexTool.doBex("f_web_spm_trade_sysdate", param);
			if (result == null || !result.isSuccessful()
					|| result.getResult() == null) {
				json = "[{success: false ,msg:'查询失败'}]";
				return json;
			}
			List rows = result.getResult(0);
			if (rows.size() > 0) {
				Map m = (Map) rows.get(0);
				String sysdate = (String) m.get("sysdate");
				String tradestatus=(String)m.get("tradestatus");
				
				if (tradestatus.trim().equalsIgnoreCase("0") ){
					boolean isTradeOpen=false;
		        	json="[{success:false,sysdate:'"+sysdate+"',isTradeOpen:"+isTradeOpen+",msg:'"+"当前为非交易时间!"+"',isOpenAccountTime:"+QueryBean.isOpenAccountTime(null)+"}]";
			   }else{
		        	boolean isTradeOpen=true;
		        	json="[{success:true,sysdate:'"+sysdate+"',isTradeOpen:"+isTradeOpen+",msg:'"+"当前为交易时间!"+"',isOpenAccountTime:"+QueryBean.isOpenAccountTime(null)+"}]";
		     }
				
			} else {
				json="[{success:false,sysdate:' ',isTradeOpen:false,msg:'"+"查询失败"+"'}]";
			}
			

			return json;
		}
	/**
	 * Same flow as restart, using f_get_checksafe; a non-empty result lets the customer proceed to
	 * the profile page.
	 */
	public String checkSafe(){
		customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		if ("-1".equalsIgnoreCase(customerno)){
			json = "[{result:false,message:'您暂时还没有权限，请先实名认证！'}]";
			return "json_message";
		}
		QueryBean queryBean = new QueryBean();
		IResult result = queryBean.doSimpleBex("f_get_checksafe",customerno);
		if(result != null && result.isSuccessful() && result.getResult()!=null){
			List<?> rows = (List<?>)result.getResult();
			if(rows.size() > 0){
				json = "[{result:true,message:'您将进入资料完善页面！'}]";
				return "json_message";
			}else{
				json = "[{result:false,message:'您暂时还没有权限，请先实名认证！'}]";
				return "json_message";
			}
		}else{
			json = "[{result:'false',message:'falire'}]";
			return "json_message";
		}
	}
	public String checkIftransfer(){
		customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		// The loan id comes from the request parameter "id" here, whereas cancelTransfer reads it
		// from "borrowid".
		String borrowid = ThreadContextHolder.getHttpRequest().getParameter("id");
		String onlyid = ThreadContextHolder.getHttpRequest().getParameter("onlyid");
		if ("-1".equalsIgnoreCase(customerno)){
			json = "[{result:false,message:'您暂时还没有权限，请先实名认证！'}]";
			return "json_message";
		}
		HashMap param=new HashMap();
		param.put("customerno", customerno);
		param.put("borrowid", borrowid);
		param.put("onlyid", onlyid);
		IResult result = KesbBexTool.doBex(QueryBean.bex_if_transfer_onlyid,
				param);
		if(result != null && result.isSuccessful() && result.getResult()!=null){
			List<?> ifTransfer = (List<?>)result.getResult();
			// Rows present means the holding may be transferred. No rows means the interest
			// payment is close, so transfer is refused for now.
			if(ifTransfer.size() > 0){
				json = "[{result:true,message:'您将进入转让页面！'}]";
				return "json_message";
			}else{
				json = "[{result:false,message:'即将付息，暂不能转让！'}]";
				return "json_message";
			}
		}else{
			json = "[{result:'false',message:'falire'}]";
			return "json_message";
		}
	}
	/**
	 * Has no "-1" permission check and ignores the returned list. Any exception from the backend
	 * call becomes a failure reply whose msg is that exception's message.
	 */
	public String cancelTransfer(){
		HashMap map = new HashMap();
		String custmerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		String borrowid = ThreadContextHolder.getHttpRequest().getParameter("borrowid");
		String onlyid = ThreadContextHolder.getHttpRequest().getParameter("onlyid");
		map.put("customerno", custmerno);
		map.put("onlyid", onlyid);
		map.put("borrowid", borrowid);
		try{
			bexService.doKifpBex4ListMap(api_transfer_cancel,map);
			json = "[{success:true,msg:'撤单成功!'}]";
	        return "json_message";
		}catch(Exception ex){
			json = "[{success:false,msg:'" + ex.getMessage() + "'}]";
	        return "json_message";
		}
	}
}
