/*
 * Around advice that runs each serviceOperator call on the dispatcher and returns its result
 * unchanged; an exception from the call passes through. logFile lays out a map of call details as
 * one fixed-width log line, and the logDb flag gates logPersistent.
 */
package com.evmetix.kop.framework.utils;

import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;

/**
 * 运营商请求日志
 */
public class CallLogAspect {

	private static final String LOG_PREF = "【AOP】日志：";
	private boolean logDb  =false;
	
	private static final String USR_LOGINID="loginId";
	private static final String USR_USERID="userId";
	private static final String USR_ROLEID="roleId";
	private static final String USR_ORGID="orgId";
	
	private static final String LOG_COMMAND="cmdName";//执行的操作
	private static final String LOG_PARAMS="params";//传递的参数
	private static final String LOG_ERRMSG="errMsg";//错误信息
	private static final String LOG_ERRCODE="errCode";//错误信息码
	private static final String LOG_ROWLEN="rowCnt";//返回行数
	private static final String LOG_ELAPSE="costTime";//耗费时间
	private static final String LOG_DATE="runTime";//执行时间

    /**
	 * @return the logdb
	 */
	public boolean isLogDb() {
		return logDb;
	}

	/**
	 * @param logdb the logdb to set
	 */
	public void setLogDb(boolean logdb) {
		this.logDb = logdb;
	}
	/**
	 * 初始化
	 */
	public void init() {
		LogUtil.info(LOG_PREF+"记录开始...");
	}

	@Around("execution(* com.szkingdom.kjaf.engine.dispatcher.Dispatcher.serviceOperator(..))")
	public Object logDispatcher(ProceedingJoinPoint joinPoint) throws Throwable {
		
		long cTime = System.currentTimeMillis();
		// proceed runs the advised call with its original arguments, and the subtraction below
		// leaves cTime as the call's elapsed milliseconds.
		Object retVal = joinPoint.proceed();	
		cTime = System.currentTimeMillis()-cTime;
		
	    return retVal;
	}
	
	/**
	 * 将日志信息写入缓存/文件
	 * @param daoParam
	 */
	private   void logFile(Map daoParam){
		
		// Each row pairs a map key with a format suffix, and the minus left-justifies within the
		// width, so a userId of 7 under -4d becomes "7   ". Keys with a d suffix must map to
		// integral values or be absent, because %d rejects other types; a missing key prints
		// "null".
		String[][] logFormat={
				{USR_LOGINID,"-4d"},
				{USR_USERID,"-4d"},
				{USR_ROLEID,"-4d"},
				{USR_ORGID,"-4d"},
				{LOG_DATE,"-20s"},
				{LOG_COMMAND,"-20s"},
				{LOG_PARAMS,"-100s"},
				{LOG_ERRCODE,"-10d"},
				{LOG_ERRMSG,"-80s"},
				{LOG_ROWLEN,"-4d"},
				{LOG_ELAPSE,"-4d"}
				};
			int iInfoLen = logFormat.length;
			StringBuilder sbMsg = new StringBuilder(300);
			for(int i=0;i<iInfoLen;i++)
			{
				String[] itemFormat = logFormat[i];
				sbMsg.append(String.format("%1$"+itemFormat[1], daoParam.get(itemFormat[0]))).append(" ");
			}
			LogUtil.info(sbMsg.toString());
	}
	
	private void logPersistent(Map daoParam){
		
		// Returns at once unless setLogDb(true) was called.
		if(!isLogDb()) return;
		
		//2.记录到数据库
		
	}
	
}
