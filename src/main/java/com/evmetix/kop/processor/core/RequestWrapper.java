/*
 * Passes every Request call unchanged to the wrapped request, so a subclass can override only the
 * calls it needs to change.
 */
package com.evmetix.kop.processor.core;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * RequestWrapper 实现类.
 * 
 */
public class RequestWrapper implements Request{
	
	/**
	 * Because the logger uses getClass, it is named after the runtime subclass.
	 */
	protected Log logger = LogFactory.getLog(this.getClass());
	
	protected Request request;
	
	/**
	 * 构造函数
	 * @param request 传入的request 
	 */
	public RequestWrapper (Request request){
		// The wrapped request is not checked, so a null one fails with NullPointerException on the
		// first delegated call.
		this.request = request;
	}
	
	@Override
	public Response execute(String id , HttpServletResponse httpResponse,HttpServletRequest httpRequest){
		return request.execute(id,httpResponse,httpRequest);
	 }
	
	@Override
	public Response execute(String id ){
		return request.execute(id);
	}
	
	public Request getRequest (){
		return this.request;
	}
	
	@Override
	public void setExecuteParams(Map<String,String> pageParams){
		request.setExecuteParams(pageParams);
	}
}
