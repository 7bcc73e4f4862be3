/*
 * Stores and checks a customer's security questions and answers, always keyed by the custmerno
 * held in the user session. updateMysafeQA sends the whole set form to the backend and writes its
 * reply directly with renderText, leaving json null. verifyQAs checks questions 1 to 3 and, only
 * when all three pass, records the session username as resetUsername. verifyQAOneByOne fetches the
 * stored questions and answers for each check and compares one pair; PhoneSend also uses it,
 * through injection.
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.account;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.IUserService;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 验证密保问题
 */
@Scope("prototype")
@Controller("securityQuestion")
public class SecurityQuestion extends KopAction {
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	/**
	 * Form values passed straight to the backend with customerno added. The cast in updateMysafeQA
	 * needs the bound map to be a HashMap.
	 */
	private Map<String, String> setQAForm;

	/**
	 * Form values read under the keys question1 to question3 and answer1 to answer3.
	 */
	private Map<String, String> verifyQAForm;

	/**
	 * 设置密保问题
	 */
	public String updateMysafeQA() {
		IUserService us = UserServiceFactory.getUserService();
		String customerno = us.getUserSession("custmerno");
		if (this.setQAForm == null) {
			this.json = null;
			this.renderText("[{success:false,result:'N'}]"); //返回修改密保错误
			return "json_message";
		}
		// Adding customerno changes the bound map itself, not a copy.
		this.setQAForm.put("customerno", customerno);
		IResult rs = null;
		try {
			rs = bexService.doKifpBex4Result("api_set_safe_qa", (HashMap)setQAForm);
		} catch (Exception e) {
			this.json = null;
			this.renderText("[{success:false,result:'N'}]"); //返回修改密保错误
			return "json_message";
		}
		if (rs != null && rs.isSuccessful()) {
			this.renderText("[{success:true,result:'Y'}]"); //返回修改密保成功
			this.json = null;
			return "json_message";
		} else {
			this.json = null;
			this.renderText("[{success:false,result:'N'}]");
			return "json_message";
		}
	}

	/**
	 * 验证密保问题
	 */
	public String verifyQAs() {
		boolean flag = false;
		if (this.verifyQAForm == null || this.verifyQAForm.isEmpty()) {
			this.json = "[{success:false,result:'N'}]";
			return "json_message";
		}

		// Each question is a separate backend call, and all three run even after a failure.
		// Example reply: [{flag1:true,flag2:false,flag3:true,success:true}]. success is always
		// true in this branch; the flags carry the result.
		int[] index = new int[] { 1, 2, 3 };
		String result = "[{";
		boolean all = true;
		for (int i : index) {
			flag = verifyQAOneByOne("Q" + i, this.verifyQAForm.get("question" + i), "ANS" + i, this.verifyQAForm.get("answer" + i),false);
			result += "flag" + i + ":" + flag + ",";
			all = all && flag;
		}
		// 三题全对,记下可重置密码的用户
		if (all) UserServiceFactory.getUserService().setUserSession("resetUsername", UserServiceFactory.getUserService().getUserSession("username"));
		result += "success:true}]";
		this.json = result;
		return "json_message";
	}

	/**
	 * @param isObmitQuestionserial (是否忽略问题编号) true:忽略表示不论问题编号是什么都判断 ;false:表示问题编号不同或者答案不同都为false
	 */
	public boolean verifyQAOneByOne( String quesNo, String quesKey, String ansNo, String ansKey,boolean isObmitQuestionserial) {
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		// A customer number of "-1" fails at once, without a backend call.
		if("-1".equals(customerno)){
			return false;	
		}
		HashMap paramsMap = new HashMap();
		 paramsMap.put("customerno", customerno);
		 Map rsMap = null; 
	        try {
	        	rsMap = bexService.doKifpBex4Map("api_get_cust_qanda", paramsMap);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
	
			String question = StringUtil.valueOf(rsMap.get(quesNo));
			String answer = StringUtil.valueOf(rsMap.get(ansNo));
		// 一旦有一条错就false
		if (!question.equals(quesKey) && !isObmitQuestionserial|| !answer.equals(ansKey)) {
			return false;
		} else {
			return true;
		}
	}

	// getters and setters
	public Map<String, String> getSetQAForm() {
		return setQAForm;
	}

	public void setSetQAForm(Map<String, String> setQAForm) {
		this.setQAForm = setQAForm;
	}

	public Map<String, String> getVerifyQAForm() {
		return verifyQAForm;
	}

	public void setVerifyQAForm(Map<String, String> verifyQAForm) {
		this.verifyQAForm = verifyQAForm;
	}
}
