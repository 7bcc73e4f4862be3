/*
 * Base JSP tag offering print, which writes to the page output and rethrows IOException unchecked.
 */
package com.evmetix.kop.framework.taglib;

import java.io.IOException;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * 标签基类,提供向页面输出的方法
 *
 */
public abstract class BaseTaglibSupport extends TagSupport {

	protected void print(String html) {
		try {
			pageContext.getOut().print(html);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
