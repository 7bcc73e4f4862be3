/*
 * Enforces one live session per user name on page requests ending in .html, .do or .action, while
 * login requests and other paths pass straight through. Three shared synchronized maps hold the
 * state: user name to service object, user name to current session key, and displaced session key
 * to the IP of the newer login. When a known user shows up on a different session, that session
 * becomes current and the old one is queued. The old session's next page request invalidates it
 * and reports the displacing IP.
 */
package com.evmetix.kop.framework;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.UserServiceFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 过滤器，用来控制同一账号只有一个异地登录登入后，并强制下线
 */
public class SessionControlFilter implements Filter {
	// 登录用户的服务,key为用户名,value为IUserService
	public static Map<String, Object> sessions = Collections.synchronizedMap(new HashMap<String, Object>());
	// 管理登录用户当前的session,key为用户名,value为session id
	public static Map<String, String> ids = Collections.synchronizedMap(new HashMap<String, String>());
	// 管理有异地登录的session，key为不能用的session的id,value为异地登录的ip地址
	public static Map<String, Object> invalideSession = Collections.synchronizedMap(new HashMap<String, Object>());

	@Override
	public void destroy() {
		
	}

	/* 过滤器控制单用户多session
	 */
	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		String uri = request.getServletPath();
		// 登录请求直接放行
		if (uri.endsWith("login.do") || uri.endsWith("login.action")) {
			chain.doFilter(req, res);
			return;
		}
		// html|do|action页面进行过滤查看是否异地登录
		if (uri.endsWith(".html") || uri.endsWith(".do") || uri.endsWith(".action")) {
			HttpSession session = request.getSession();
			if (session != null) {
				// Keys in ids and invalideSession, and the user-name lookup in the KopSessionKey
				// map, all use the session id with kifp appended.
				String sessionId = session.getId() + "kifp";
				// 判断是否异地登录状态，后强制下线
				if (invalideSession.containsKey(sessionId)) {
					String ip = (String) invalideSession.get(sessionId);
					// 去除该session的异地登录记录
					invalideSession.remove(sessionId);
					// session 作废
					session.invalidate();
					// 告诉用户是被挤了
					req.setAttribute("anotherPlaceLogin", "true");
					req.setAttribute("anotherPlaceLoginIp", ip);
					chain.doFilter(req, res);
					return;
				}
				Map<String, Object> map = (Map<String, Object>) session.getAttribute("KopSessionKey");
				// 判断用户是否登录过或则session过期
				if (null != map && map.containsKey(sessionId + "username")) {
					String username = (String) map.get(sessionId + "username");
					if (username != null && username.trim().length() > 0) {
						// 需要判断该用户当前登录的ID，如果有新登录的，则设置为用户对应当前的session id
						if (sessions.containsKey(username)) {
							String sid = ids.get(username);
							// Example: user A is current on S1 and then requests from S2. ids[A]
							// is S1kifp, not S2kifp, so S2kifp becomes current and S1kifp is
							// queued with S2's IP. S1's next page request is then invalidated.
							if (sessionId.equals(sid)) {
								chain.doFilter(req, res);
								return;
							} else {
								sessions.put(username, UserServiceFactory.getUserService());
								ids.put(username, sessionId);
								String ip=new KopAction().getIpAddr(request);
								if(ip==null||ip.trim().length()<1){
									ip="0.0.0.0";
								}
								invalideSession.put(sid, ip);
								chain.doFilter(req, res);
								return;
							}
						} else {
							// On first sighting of this user, the session is recorded and control
							// falls through to the chain call below.
							sessions.put(username, UserServiceFactory.getUserService());
							ids.put(username, sessionId);
						}
					}
				}
			}
			chain.doFilter(req, res);
		} else {
			// 非页面请求直接放行
			chain.doFilter(req, res);
		}

	}

	@Override
	public void init(FilterConfig config) {

	}

}
