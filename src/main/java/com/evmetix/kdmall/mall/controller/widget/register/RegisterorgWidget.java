/*
 * Fills the registration page for the organisation flow. It uses the same openid check, "sfcg"
 * yywd loading and parameter defaults as the personal registration widget. It loads no inviter
 * name, bank list or certificate types. It renders the same "register" page name.
 */
package com.evmetix.kdmall.mall.controller.widget.register;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 注册widget
 *
 */
public class RegisterorgWidget extends AbstractWidget {

	
	private QueryBean qryBexUtil = new QueryBean();

	@Override
	protected void config(Map<String, String> params) {

	}

	@Override
	protected void display(Map<String, String> params) {
		HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		String openid = (String) request.getSession().getAttribute("currentOpenId");
		// The visitor counts as an openid login only when the session attribute "currentOpenId" is
		// set and non-empty.
		if (openid != null && !openid.isEmpty()){
			this.putData("isopenidLogin", true);
			this.putData("openid", openid);
		}
		else{
			this.putData("isopenidLogin", false);
		}
		
		String type = request.getParameter("type");
		if (null != type
				&& type.trim().equalsIgnoreCase("sfcg")) {
			prepareSFCG();
		}

		String bind = request.getParameter("bind");
		String invitorid = request.getParameter("invitorid");
		String banktype = request.getParameter("banktype");
		// Defaults keep every key present for the page even when the parameter is absent.
		putData("type", type == null ? "regist" : type);
		putData("banktype", banktype == null ? "1000" : banktype);
		putData("bind", bind == null ? "N" : bind);
		putData("invitorid", invitorid == null ? "-1" : invitorid);

		// Uses the same "register" page name as the personal registration widget.
		this.setPageName("register");
	}
	
	/**
	 * 准备调查问卷
	 */
	public void prepareQuestionnaire() {
		// Queries the questionnaire bex for category z001 and exposes quesList only when rows come
		// back.
		HashMap param = new HashMap();
		param.put("category", "z001");
		IResult result = KesbBexTool.doBex("f_web_qry_questionnaire", param);
		List que = qryBexUtil.convertIResult(result);
		if (null != que && que.size() > 0) {
			this.putData("quesList", que);

		}
	}
	private void prepareSFCG(){
		QueryBean qb = new QueryBean();
		// yywd is set only when the call succeeds and at least one row is returned; otherwise the
		// key is absent.
		IResult result = qb.doSimpleBex(QueryBean.bex_qry_kifp_yywd_select,"0000");
		if(qb.isSuccessful(result)){
			List ls = qb.convertIResult(result);
			if(ls != null && ls.size() > 0){
				this.putData("yywd", ls);
			}
		}
	}

}
