/*
 * Before any method named doBex runs, logs the caller's IP and the request payload taken from the
 * call's arguments.
 */
package com.evmetix.kop.framework.aop;

import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.LogUtil;
import com.websuites.core.request.WsHttpServletRequest;
import com.websuites.core.request.XMLBex;
import com.websuites.core.response.WsHttpServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * WSHTTP请求的日志.
 * 
 */
@Aspect
public class KesbAopLog {
	// 定义切点Pointcut：doBex方法执行前记录日志
	@Before("execution(* *.doBex(..))")
	public void preLog(JoinPoint joinPoint) {
		// Arguments are read by position: request, then response, then XMLBex.
		Object[] args = joinPoint.getArgs();
		XMLBex xmlbex;
		if (null != args[0]) {
			@SuppressWarnings("unused")
			WsHttpServletRequest request = (WsHttpServletRequest) args[0];
		}
		if (null != args[1]) {
			@SuppressWarnings("unused")
			WsHttpServletResponse response = (WsHttpServletResponse) args[1];
		}
		// Only the third argument is logged, as XML, after the realIpAddress value read from the
		// current user session.
		if (null != args[2]) {
			xmlbex = (XMLBex) args[2];
			LogUtil.info(
					"[ip地址为：]"
							+ ((UserServiceFactory.getUserService()
									.getUserSession("realIpAddress") + "  ") + "[请求bex的入参]： "
									+ xmlbex.toXML()));
		}
	}
}
