/*
 * JSP tag base. When the tag opens it prints the subclass's postStart text and includes the body,
 * and after the body it prints postEnd; startAppend and endAppend build up the two text buffers.
 */
package com.evmetix.kop.framework.taglib;

import javax.servlet.jsp.JspException;

/**基于Html标签基类
 * 实现开始标签和结束标签的HTML输出,内容由{@link HtmlTaglib#postStart()}和{@link HtmlTaglib#postEnd()}提供.
 *
 */
public abstract class HtmlTaglib extends BaseTaglibSupport {
	/** 开始截段输出HTML */
	protected String startHtml = "";
	/** 结束截段输出HTML */
	protected String endHtml = "";

	protected void startAppend(String html) {
		startHtml += html;
	}

	protected void endAppend(String html) {
		endHtml += html;
	}

	@Override
	public int doStartTag() throws JspException {
		// Clears text left by an earlier use of a reused tag instance before postStart runs.
		startHtml = "";
		print(postStart());
		return EVAL_BODY_INCLUDE;
	}

	@Override
	public int doAfterBody() {
		print(postEnd());
		return EVAL_PAGE;
	}

	protected abstract String postStart();

	protected abstract String postEnd();

}
