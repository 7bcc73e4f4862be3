package com.evmetix.kop.framework.utils;

import com.evmetix.kop.framework.kesb.KesbBexTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 日志辅助类
 */
public class OperateLogUtil{
	public static final String bex_write_log = "web_kifp_write_log";//写日志bex
	/**
	 * 日志记录
	 * @param title 操作名
	 * @param msg 操作描述
	 */
	public static void writeLog(String type,String title,String msg,String bexId,String eCode,String eMsg){
		writelog(type,title,msg,bexId,eCode,eMsg);
	}

	/**
	 * 成功日志
	 * @param title 操作编号
	 * @param msg 操作描述
	 */
	public static void writeSuccessLog(String title,String msg,String bexId){
		writeSuccessLog(null,title,msg,bexId);
	}

	/**
	 * 成功日志
	 * @param title 操作编号
	 * @param msg 操作描述
	 */
	public static void writeSuccessLog(String type,String title,String msg,String bexId){
		// A null or blank type defaults to "1" for success; error code is always "1" with empty
		// error message.
		if(type==null || type.trim().length()==0)
		type = "1";
		writelog(type,title,msg,bexId,"1","");
	}

	/**
	 * 失败日志
	 * @param title 操作编号
	 * @param eCode 错误代码
	 * @param eMsg 错误描述
	 */
	public static void writeFaileLog(String title,String bexId,String eCode,String eMsg){
		writeFaileLog(title,bexId,eCode,eMsg,null);
	}

	/**
	 * 失败日志
	 * @param title 操作编号
	 * @param eCode 错误代码
	 * @param eMsg 错误描述
	 */
	public static void writeFaileLog(String title,String bexId,String eCode,String eMsg,String type){
		// A null or blank type defaults to "0" for failure; msg is always empty.
		if(type==null || type.trim().length()==0)
		type = "0";
		writelog(type,title,"",bexId,eCode,eMsg);
	}

	
	/**
	 * 写日志操作
	 */
	private static void writelog(String type,String title,String msg,String bexId,String eCode,String eMsg){
		// A new SimpleDateFormat per call, because the class is not thread-safe and these static
		// methods may run concurrently.
		SimpleDateFormat sf=new SimpleDateFormat("yyyyMMddHH:mm:ss");
		String dateTime=sf.format(new Date(System.currentTimeMillis()));//当前时间
		HashMap paramMap=new HashMap();
		paramMap.put("CMD",title);
		paramMap.put("MSG",msg);
		paramMap.put("ERR_CODE",eCode);
		paramMap.put("ERR_MSG",eMsg);
		paramMap.put("BEX_ID",bexId);
		// Format "yyyyMMddHH:mm:ss" gives e.g. "2024010514:03:07"; substring(8) is "14:03:07" and
		// substring(0,8) is "20240105", so the pattern's first eight characters must stay the
		// date.
		paramMap.put("RUN_TIME",dateTime.substring(8));
		paramMap.put("RUN_DATE",dateTime.substring(0,8));
		paramMap.put("TYPE",type);
		// Every log entry goes through this one bex call.
		KesbBexTool.doBex(bex_write_log, paramMap);
	}
}
