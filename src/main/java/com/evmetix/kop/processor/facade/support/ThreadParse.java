package com.evmetix.kop.processor.facade.support;

import com.evmetix.kop.framework.context.KopContext;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.context.webcontext.WebSessionContext;
import com.evmetix.kop.framework.utils.LogUtil;
import com.evmetix.kop.processor.core.freemarker.FreeMarkerParser;
import com.evmetix.kop.processor.widget.IWidgetHtmlGetter;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 线程中页面解析方法控制类
 * 
 */
public class ThreadParse implements Runnable {
	/**
	 * 需要解析的ParseBundle 清单队列
	 */
	private ConcurrentLinkedQueue<ParseBundle> parseBundleQueue = null;

	/**
	 * Counted down once per bundle this thread finishes; the waiting side presumably expects one
	 * count per queued bundle.
	 */
	private CountDownLatch doneSignal = null;
	/**
	 * widget 远程请求对象
	 */
	private IWidgetHtmlGetter htmlGetter = null;
	/**
	 * HttpServlet 请求对象
	 */
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;

	/**
	 * free marker模板解析对象
	 */
	private FreeMarkerParser freeMarkerParser = null;
	/**
	 * 主线程共享变量
	 */
	private KopContext kopContext = null;
	/**
	 * HttpSession 共享变量
	 */
	private WebSessionContext sessionContext = null;
	/**
	 * HttpSession
	 */
	private HttpSession session = null;
	
	/**
	 * Finished bundles with their content set are appended here, possibly by several worker
	 * threads at once.
	 */
	private ConcurrentLinkedQueue<ParseBundle> resultQueue = null;

	/**
	 * 获取session
	 * @return session Session
	 */
	public HttpSession getSession() {
		return session;
	}

	/**
	 * 设置Session
	 * @param session session
	 */
	public void setSession(HttpSession session) {
		this.session = session;
	}

	/**
	 * 获取Session 共享访问类
	 * @return WebSessionContext 类
	 */
	public WebSessionContext getSessionContext() {
		return sessionContext;
	}

	/**
	 * 设置Session 共享访问类
	 * @param sessionContext 共享访问类
	 */
	public void setSessionContext(WebSessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}

	/**
	 * 取KopContext
	 * @return kopContext
	 */
	public KopContext getKopContext() {
		return kopContext;
	}

	/**
	 * 设置主线程kopcontext中数据
	 * @param kopContext 主线程kopcontext
	 */
	public void setKopContext(KopContext kopContext) {
		this.kopContext = kopContext;
	}

	/**
	 * 获取FreeMarkerParser
	 * @return
	 */
	public FreeMarkerParser getFreeMarkerParser() {
		return freeMarkerParser;
	}

	/**
	 * 设置FreeMarkerParser
	 * @param freeMarkerParser
	 */
	public void setFreeMarkerParser(FreeMarkerParser freeMarkerParser) {
		this.freeMarkerParser = freeMarkerParser;
	}

	/**
	 * 获取ParseBundle 解析结果清单队列
	 * @return 解析结果清单队列
	 */
	public ConcurrentLinkedQueue<ParseBundle> getResultQueue() {
		return resultQueue;
	}

	/**
	 * 设置解析结果清单队列
	 * @param resultQueue
	 */
	public void setResultQueue(ConcurrentLinkedQueue<ParseBundle> resultQueue) {
		this.resultQueue = resultQueue;
	}

	/**
	 * 获取request请求类
	 * @return request HttpServletRequest
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	/**
	 * 设置request请求类
	 * @param request HttpRequest 请求类
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	/** the page's response, for widgets that redirect */
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	/**
	 * 获取需要解析的ParseBundle 清单队列
	 * @return 需要解析的ParseBundle 清单队列
	 */
	public ConcurrentLinkedQueue<ParseBundle> getParseBundleQueue() {
		return parseBundleQueue;
	}

	/**
	 * 设置需要解析的ParseBundle 清单队列
	 * @param parseBundleQueue 需要解析的ParseBundle 清单队列
	 */
	public void setParseBundleQueue(
			ConcurrentLinkedQueue<ParseBundle> parseBundleQueue) {
		this.parseBundleQueue = parseBundleQueue;
	}

	/**
	 * 获取widget 远程页面获取类
	 * @return widget 远程页面获取类
	 */
	public IWidgetHtmlGetter getHtmlGetter() {
		return htmlGetter;
	}

	/**
	 * 设置widget 远程页面获取类
	 * @param htmlGetter 远程页面获取类
	 */
	public void setHtmlGetter(IWidgetHtmlGetter htmlGetter) {
		this.htmlGetter = htmlGetter;
	}

	/**
	 * 获取线程等待信号
	 * @return 线程等待信号
	 */
	public CountDownLatch getDoneSignal() {
		return doneSignal;
	}

	/**
	 * 设置线程等待信号
	 * @param doneSignal 线程等待信号
	 */
	public void setDoneSignal(CountDownLatch doneSignal) {
		this.doneSignal = doneSignal;
	}

	/**
	 * 重载 run 方法进行解析
	 */
	@Override
	public void run() {
		// Worker loop: several threads may share the same input queue, so each bundle is taken by
		// exactly one of them via poll.
		LogUtil.info("Current Thread Info:" + Thread.currentThread().toString());
		
		long start = System.currentTimeMillis();
		// Size is rechecked after each pass, so the loop ends once the shared queue is drained by
		// any thread.
		int size = parseBundleQueue.size();
		while(size > 0){
			
			ParseBundle pb = parseBundleQueue.poll();
			// poll may return null when another thread took the last bundle between the size check
			// and the poll.
			if(pb != null){
				try {
					// Thread-local contexts are copied from the main thread for every bundle, so a
					// pooled thread does not keep what an earlier task (another request) left there.
					ThreadContextHolder.setHttpRequest(request);
					ThreadContextHolder.setHttpResponse(response);
					FreeMarkerParser.set(freeMarkerParser);
					ThreadContextHolder.setContext(kopContext);
					ThreadContextHolder.setSessionContext(sessionContext);
					// Assumes the session context is non-null at this point, which holds once the
					// previous step set it.
					if(ThreadContextHolder.getSessionContext().getSession() == null){
						ThreadContextHolder.getSessionContext().setSession(session);
					}
				
					// Request attributes are rebound for every bundle so Spring code inside the getter
					// sees this request on the worker thread.
					RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	
					String content = htmlGetter.process(pb.getParams(),pb.getPage());
					// A null result is stored as an empty string so consumers of the result queue
					// never see null content.
					if(content == null){
						content = "";
					}
					pb.setContent(content);
					long end = System.currentTimeMillis();
					// Elapsed time is measured from the start of run, so it accumulates across all
					// bundles this thread handled.
					LogUtil.info("Multi Thread Widget Parse..."+pb.getId()+"-"+start+"-"+end+"-耗时:"+(end-start)+"ms");

				
					resultQueue.add(pb);
					pb = null;
				} finally {
					// Counted down after the bundle is in the result queue, so a waiter released by the
					// latch sees the content; also when the bundle fails, so the waiter is not left
					// blocked.
					doneSignal.countDown();
				}
			}
			
			size = parseBundleQueue.size();
	
		}
	}
}
