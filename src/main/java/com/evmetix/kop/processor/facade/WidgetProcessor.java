/*
 * Turns the HTTP request parameters into a map, renders it with a LocalWidgetParser, and returns
 * the output as the content of a StringResponse.
 */
package com.evmetix.kop.processor.facade;

import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.processor.Processor;
import com.evmetix.kop.processor.core.Response;
import com.evmetix.kop.processor.core.StringResponse;
import com.evmetix.kop.processor.facade.support.LocalWidgetParser;
import com.evmetix.kop.processor.widget.IWidgetParser;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
* 本地页面Widget时调用的Facade接口类
*
*/
public class WidgetProcessor implements Processor {
	@Override
	public Response process(int flag,HttpServletResponse httpResponse,HttpServletRequest httpRequest) {		
		Map<String, String> widgetParams = RequestUtil.paramToMap(httpRequest);
		// A new parser is made for each call, so no parser state is carried from one request to
		// the next.
		IWidgetParser widgetParser = new LocalWidgetParser();
		Response response = new StringResponse();
		// Only the content is set here, so the status code and content type keep whatever
		// StringResponse starts with.
		response.setContent(widgetParser.parse(widgetParams));
		return response;
	}
	
}
