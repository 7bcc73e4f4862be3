/*
 * Prepares each request by installing a fresh FreeMarker parser and binding session, request and
 * response to thread-local holders. It fills shared static KopSetting paths from the context path
 * unless they are configured, and sets a default site context. Static-resource paths stop after
 * the request attributes are set, before the site context and fileserver data.
 */
package com.evmetix.kop.framework.context;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.persistence.model.EopSite;
import com.evmetix.kop.processor.core.freemarker.FreeMarkerParser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 功能:Kop初始化.Context
 * 
 */
public class KopContextIniter {

	public static void init(HttpServletRequest httpRequest,
			HttpServletResponse httpResponse) {
		// 初始化freemarker解析驱动
		FreeMarkerParser.set(new FreeMarkerParser());
		FreeMarkerParser fmp = FreeMarkerParser.getInstance();
		HttpSession session = httpRequest.getSession();

		// 设置session到threadlocal里面去
		ThreadContextHolder.getSessionContext().setSession(session);
		KopContext.setHttpRequest(httpRequest);
		ThreadContextHolder.setHttpRequest(httpRequest);
		ThreadContextHolder.setHttpResponse(httpResponse);
		String reqUrl = httpRequest.getRequestURL().toString();
		// 截取请求URL到最后一个"/"（含）作为基础路径
		int pos = reqUrl.lastIndexOf("/");
		String requestBaseUrl = "";
		if (pos > 0) {
			requestBaseUrl = reqUrl.substring(0, pos + 1);
		}
		// the shared settings take the context path, the same for every request, not this request's url
		String ctxPath = httpRequest.getContextPath() + "/";
		String baseRealPath = httpRequest.getSession().getServletContext().getRealPath("/");

		// KopSetting fields are static, so without resource config every request rewrites them
		// with the same context-path values.
		if (!KopSetting.hasResCfg) {
			KopSetting.IMG_SERVER_DOMAIN = ctxPath + "statics";

			KopSetting.IMG_SERVER_PATH = new java.io.File(baseRealPath, "statics").getPath();
		}

		if (!KopSetting.hasCtxCfg) {
			KopSetting.KOP_PATH = baseRealPath;
		}
		if (!KopSetting.hasCtxCfg) {
			KopSetting.kifpctx = ctxPath;
		}

		if (!KopSetting.hasResCfg) {
			KopSetting.kifpres = ctxPath + "statics";
		} else {
			KopSetting.kifpres = KopSetting.IMG_SERVER_DOMAIN;
		}

		// Unlike kifpres, staticserver follows this request's own URL directory when no resource
		// config exists.
		httpRequest.setAttribute("staticserver", KopSetting.hasResCfg ? KopSetting.IMG_SERVER_DOMAIN : requestBaseUrl + "statics");

		httpRequest.setAttribute("ext", KopSetting.EXTENSION);

		String servletPath = httpRequest.getServletPath();

		// 静态路径不做处理
		if (servletPath.startsWith("/statics")) {
			return;
		}
		// 如果是安装状态
		if (servletPath.startsWith("/install")) {
			// Install requests and normal requests get the same default site: id, owner and theme
			// are all 1.
			EopSite site = new EopSite();
			site.setUserid(1);// 默认管理员最小的ID
			site.setId(1);
			site.setThemeid(1);
			KopContext context = new KopContext();
			context.setCurrentSite(site);
			KopContext.setContext(context);
		} else {
			// 设置默认站点
			KopContext context = new KopContext();
			EopSite site = new EopSite();
			site.setUserid(1);// 默认管理员最小的ID
			site.setId(1);
			site.setThemeid(1);
			context.setCurrentSite(site);
			KopContext.setContext(context);
		}
		fmp.putData("fileserver", KopSetting.fileserverIPAdrress);

	}

}
