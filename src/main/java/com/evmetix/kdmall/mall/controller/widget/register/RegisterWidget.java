/*
 * Fills the personal registration page. It records whether the session carries an openid and
 * optionally loads yywd data for the "sfcg" type. It applies defaults to the type, banktype, bind
 * and invitorid parameters and decodes the Base64 inviter name. It then loads the bank list and
 * the certificate type list through two bex calls.
 */
package com.evmetix.kdmall.mall.controller.widget.register;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;

/**
 * 注册widget
 *
 */
public class RegisterWidget extends AbstractWidget {
	
	/**
	 * Shared QueryBean used by prepareQuestionnaire to turn a bex IResult into a list.
	 */
	private QueryBean qryBexUtil = new QueryBean();
	
	@Override
	protected void config(Map<String, String> params) {
	}

	@Override
	protected void display(Map<String, String> params) {
		HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		// An openid set on the session under "currentOpenId" marks the visitor as arriving through
		// an openid login; the openid is passed to the page.
		String openid = (String) request.getSession().getAttribute("currentOpenId");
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
		// Missing parameters get defaults so the page always has a value: "regist", "1000", "N"
		// and "-1".
		putData("type", type == null ? "regist" : type);
		putData("banktype", banktype == null ? "1000" : banktype);
		putData("bind", bind == null ? "N" : bind);
		putData("invitorid", invitorid == null ? "-1" : invitorid);

		// 邀请人名称以Base64编码传入
		String invitorname =request.getParameter("u");
		// A missing u parameter is treated as empty before decoding.
		invitorname = invitorname == null ? "" : invitorname;
		String name = "";
		try {
			name = new String(Base64.decodeBase64(invitorname.getBytes()), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		putData("invitorname",name);

		this.setPageName("register");
		//获取银行列表
		List bankList = getBankList();
		putData("banklist", bankList);
		
		//获取证件类型
		List certTypeList = getCertificatetype("030024");
		putData("certTypeList", certTypeList);
	}
	
	/**
	 * 准备调查问卷
	 */
	public void prepareQuestionnaire() {
		HashMap param = new HashMap();
		param.put("category", "z001");
		IResult result = KesbBexTool.doBex("f_web_qry_questionnaire", param);
		List que = qryBexUtil.convertIResult(result);
		if (null != que && que.size() > 0) {
			this.putData("quesList", que);

		}
	}
	/**
	 * Uses its own QueryBean and only sets yywd when the bex reports success and returns a
	 * non-empty list.
	 */
	private void prepareSFCG(){
		QueryBean qb = new QueryBean();
		IResult result = qb.doSimpleBex(QueryBean.bex_qry_kifp_yywd_select,"0000");
		if(qb.isSuccessful(result)){
			List ls = qb.convertIResult(result);
			if(ls != null && ls.size() > 0){
				this.putData("yywd", ls);
			}
		}
	}
	
	
	/**
	 * 从配置中获取银行列表
	 * 			f_get_bank_config
	 */
	private List getBankList(){
		String bexid = "f_get_bank_config";
		HashMap queryMap = new HashMap();
		queryMap.put("bankcode","");
		queryMap.put("businesscode","10000");
		IResult rsBank = KesbBexTool.doBex(bexid, queryMap);
		// Returns the first result set of the bank config bex for business code 10000.
		return rsBank.getResult(0);
	}
	
	/**
	 * 从系统数据字典表中获取用户证件类型
	 * 			f_get_spm_dict
	 */
	private List getCertificatetype(String dictitem){
		String bexid = "f_get_spm_dict";
		HashMap queryMap = new HashMap();
		queryMap.put("dictitem",dictitem);
		IResult rsDict = KesbBexTool.doBex(bexid, queryMap);
		// Returns the first result set of the dictionary bex for the given dictionary item.
		return rsDict.getResult(0);
	}

}
