/*
 * Builds a theme page in two passes. It maps the URI to a template through the regex list from
 * coreDataSet and renders it with FreeMarker, using the request attributes as the model. It then
 * finds each widget tag in the output, turns its attributes into a ParseBundle keyed by the tag's
 * order, and hands all bundles to worker threads. The calling thread waits on a latch. A second
 * scan of the same html replaces the n-th tag with the n-th bundle's content, or with empty text
 * when that bundle has none.
 */
package com.evmetix.kop.processor.facade;

import com.evmetix.kop.framework.context.KopContext;
import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.spring.SpringContextHolder;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.LogUtil;
import com.evmetix.kop.persistence.coredata.CoreDataSet;
import com.evmetix.kop.persistence.model.ThemeUri;
import com.evmetix.kop.processor.IPageParser;
import com.evmetix.kop.processor.core.freemarker.FreeMarkerParser;
import com.evmetix.kop.processor.facade.support.LocalWidgetParser;
import com.evmetix.kop.processor.facade.support.ParseBundle;
import com.evmetix.kop.processor.facade.support.ThreadParse;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

/**
 * 主题页面解析:按uri找到主题模板(themes/主题/路径),解析后页面中的每个
 * &lt;widget widgetid="..." 参数="..." /&gt; 由 ThreadParse 线程生成html并替换
 * 
 */
public class PageParser implements IPageParser {
	/**
	 * Matches <widget and its attributes up to the first >, either self-closing or followed by an
	 * optional </widget>; group 1 holds the attribute text.
	 */
	private static final Pattern WIDGET = Pattern.compile("<widget\\s([^>]*?)/?>(\\s*</widget>)?");
	/**
	 * Only double-quoted attributes are read, and names may contain letters, digits, underscore,
	 * dot and dash. For example, widgetid="news" gives the key widgetid with the value news.
	 */
	private static final Pattern ATTR = Pattern.compile("([\\w.-]+)\\s*=\\s*\"([^\"]*)\"");
	/** 解析widget的线程数 */
	private static final int THREADS = 4;
	/** 等待widget解析的最长秒数 */
	private static final int TIMEOUT = 60;

	/**
	 * @return 页面html,没有对应模板时返回null
	 */
	@Override
	public String parse(String uri) {
		String template = KopSetting.THEME_ID + themePath(uri);
		// A null result tells the caller that there is no theme page for this URI.
		if (!FreeMarkerParser.exists(template)) {
			return null;
		}
		HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		Map<String, Object> model = new HashMap<String, Object>();
		// Each request attribute becomes a model value, overriding any shared parser data of the
		// same name.
		for (Enumeration<String> names = request.getAttributeNames(); names.hasMoreElements();) {
			String name = names.nextElement();
			model.put(name, request.getAttribute(name));
		}
		String html = FreeMarkerParser.getInstance().process(template, model);

		Map<String, ParseBundle> bundles = new LinkedHashMap<String, ParseBundle>();
		Matcher m = WIDGET.matcher(html);
		while (m.find()) {
			Map<String, String> params = new HashMap<String, String>();
			Matcher attr = ATTR.matcher(m.group(1));
			while (attr.find()) {
				params.put(attr.group(1), attr.group(2));
			}
			// Keys are 0, 1, 2 and so on, in the order the tags appear. The replacement loop
			// relies on this to pair tags with bundles, and the LinkedHashMap keeps that order for
			// the queue.
			String id = String.valueOf(bundles.size());
			bundles.put(id, new ParseBundle(id, params, uri));
		}
		if (bundles.isEmpty()) {
			return html;
		}
		parseWidgets(request, bundles);

		StringBuffer out = new StringBuffer();
		// A new matcher over the unchanged html finds the same tags in the same order, so index i
		// names the bundle built for the i-th tag.
		m = WIDGET.matcher(html);
		for (int i = 0; m.find(); i++) {
			String content = bundles.get(String.valueOf(i)).getContent();
			// quoteReplacement stops a $ or a backslash in widget html from being read as a group
			// reference.
			m.appendReplacement(out, Matcher.quoteReplacement(content == null ? "" : content));
		}
		m.appendTail(out);
		return out.toString();
	}

	/**
	 * 找到uri对应的主题页面:uri白名单(coreDataSet)中匹配的取其路径,否则为uri本身
	 */
	private String themePath(String uri) {
		CoreDataSet coreDataSet = SpringContextHolder.getBean("coreDataSet");
		for (ThemeUri themeUri : coreDataSet.listThemeUri()) {
			// The first matching entry wins, so the list order decides between overlapping
			// patterns.
			if (uri.matches(themeUri.getUri())) {
				return themeUri.getPath();
			}
		}
		return uri;
	}

	/**
	 * 用新线程解析全部widget,每个线程从同一队列取widget
	 */
	private void parseWidgets(HttpServletRequest request, Map<String, ParseBundle> bundles) {
		ConcurrentLinkedQueue<ParseBundle> queue = new ConcurrentLinkedQueue<ParseBundle>(bundles.values());
		// Sized by the number of widgets rather than by the number of threads.
		CountDownLatch doneSignal = new CountDownLatch(bundles.size());
		LocalWidgetParser htmlGetter = new LocalWidgetParser();
		// the container reads the parameters on their first use, which is not safe from several threads
		request.getParameterMap();
		// Starts no more than four threads and no more than there are widgets. For example, 2
		// widgets start 2 threads and 9 start 4, which then share the one queue.
		for (int i = 0; i < Math.min(THREADS, bundles.size()); i++) {
			ThreadParse worker = new ThreadParse();
			worker.setParseBundleQueue(queue);
			worker.setResultQueue(new ConcurrentLinkedQueue<ParseBundle>());
			worker.setDoneSignal(doneSignal);
			worker.setHtmlGetter(htmlGetter);
			worker.setRequest(request);
			// Each worker gets the request-scoped objects read here on the calling thread,
			// including this thread's FreeMarkerParser.
			worker.setResponse(ThreadContextHolder.getHttpResponse());
			worker.setSession(request.getSession());
			worker.setSessionContext(ThreadContextHolder.getSessionContext());
			worker.setKopContext(KopContext.getContext());
			worker.setFreeMarkerParser(FreeMarkerParser.getInstance());
			new Thread(worker).start();
		}
		try {
			// On timeout only an error is logged and parse goes on, so any widget still without
			// content at that point is replaced with empty text.
			if (!doneSignal.await(TIMEOUT, TimeUnit.SECONDS)) {
				LogUtil.error("page widgets not parsed in time: " + request.getRequestURI());
			}
		} catch (InterruptedException e) {
			// Restores the interrupt flag and returns, so the page is assembled from whatever
			// content exists by then.
			Thread.currentThread().interrupt();
		}
	}
}
