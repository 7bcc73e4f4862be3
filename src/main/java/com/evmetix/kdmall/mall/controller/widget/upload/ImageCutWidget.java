/*
 * Reads the crop settings from the current HTTP request and hands each one to the page as widget
 * data, substituting a fixed default when a parameter is missing or empty, so the template
 * receives all eight keys on every call.
 */
package com.evmetix.kdmall.mall.controller.widget.upload;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

/**
 *   
 * ClassName   : ImageCutWidget <br>    
 * Function    : 裁剪组件,传递裁剪尺寸参数，未指定时使用默认值<br>    
 */
public class ImageCutWidget extends AbstractWidget {

	@Override
	protected void display(Map<String, String> params) {
		// The values come straight from the request, not from params, so the widget's configured
		// parameters do not affect them.
		String type = ThreadContextHolder.getHttpRequest().getParameter("type");
		String nw = ThreadContextHolder.getHttpRequest().getParameter("nw");
		String nh = ThreadContextHolder.getHttpRequest().getParameter("nh");
		String xw = ThreadContextHolder.getHttpRequest().getParameter("xw");
		String xh = ThreadContextHolder.getHttpRequest().getParameter("xh");
		String tw = ThreadContextHolder.getHttpRequest().getParameter("tw");
		String th = ThreadContextHolder.getHttpRequest().getParameter("th");
		String prev = ThreadContextHolder.getHttpRequest().getParameter("prev");
		putData("type",StringUtil.isEmpty(type)?"project":type);
		// Example: a request with nw absent or empty yields nw "80", while nw=120 passes through
		// unchanged as the string "120".
		putData("nw",StringUtil.isEmpty(nw)?"80":nw);
		putData("nh",StringUtil.isEmpty(nh)?"80":nh);
		putData("xw",StringUtil.isEmpty(xw)?"250":xw);
		putData("xh",StringUtil.isEmpty(xh)?"137":xh);
		putData("tw",StringUtil.isEmpty(tw)?"675":tw);
		putData("th",StringUtil.isEmpty(th)?"370":th);
		putData("prev",StringUtil.isEmpty(prev)?"":prev);
	}

	@Override
	protected void config(Map<String, String> params) {
	}

}
