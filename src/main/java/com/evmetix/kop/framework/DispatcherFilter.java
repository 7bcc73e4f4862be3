/*
 * Servlet filter that renders theme pages and single widgets itself and passes everything else
 * down the chain. init must run first so FreeMarkerParser has the servlet context. Each request
 * then gets UTF-8 decoding and a filled Kop thread context. The context path is exposed to
 * templates as ctx before a branch is chosen.
 */
package com.evmetix.kop.framework;

import com.evmetix.kop.framework.context.KopContextIniter;
import com.evmetix.kop.processor.PageWrapper;
import com.evmetix.kop.processor.core.freemarker.FreeMarkerParser;
import com.evmetix.kop.processor.facade.PageParser;
import com.evmetix.kop.processor.facade.WidgetProcessor;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 前台分发:每个请求先初始化Kop上下文;*.html 为主题页面,/widget 为单个widget
 * (参数 widgetid 指明widget),其余请求交给后面的过滤器
 */
public class DispatcherFilter implements Filter {
	/** 单个widget的请求路径 */
	public static final String WIDGET_PATH = "/widget";

	@Override
	public void init(FilterConfig config) {
		FreeMarkerParser.init(config.getServletContext());
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		// Must come before any parameter is read, since the servlet API ignores the encoding once
		// parameters are parsed.
		request.setCharacterEncoding("UTF-8");
		KopContextIniter.init(request, response);
		FreeMarkerParser.getInstance().putData("ctx", request.getContextPath());
		// A bare root path is served as /index.html.
		String uri = "/".equals(request.getServletPath()) ? "/index.html" : request.getServletPath();
		if (uri.endsWith(".html")) {
			String html = new PageWrapper(new PageParser()).parse(uri);
			if (html == null) {
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			} else {
				write(response, html);
			}
		} else if (uri.equals(WIDGET_PATH)) {
			write(response, new WidgetProcessor().process(0, response, request).getContent());
		} else {
			chain.doFilter(req, res);
		}
	}

	/**
	 * The content type is set before getWriter so the writer encodes in UTF-8.
	 */
	private void write(HttpServletResponse response, String html) throws IOException {
		response.setContentType("text/html;charset=UTF-8");
		response.getWriter().write(html);
	}

	@Override
	public void destroy() {
	}
}
