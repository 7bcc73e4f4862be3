package com.evmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evmetix.kop.framework.SessionControlFilter;
import com.evmetix.kop.framework.context.webcontext.HttpSessionContext;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.AmountUtil;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.FinanceTools;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The rules that the jobs rest on in the framework's own classes.
 */
public class FrameworkRulesTest {

	/** A session, or a request on it, whose attributes live in a map. */
	private static <T> T fake(Class<T> type, final String id, final HttpSession session, final Map<String, Object> attributes) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				String name = method.getName();
				if (name.equals("getId")) return id;
				if (name.equals("getSession")) return session;
				if (name.equals("getServletPath")) return "/index.html";
				if (name.equals("getRemoteAddr")) return "10.0.0.2";
				if (name.equals("getAttribute")) return attributes.get(args[0]);
				if (name.equals("setAttribute")) attributes.put((String) args[0], args[1]);
				if (name.equals("invalidate")) attributes.clear();
				return null;
			}
		}));
	}

	private static HttpSession loggedIn(String id, String username) {
		HttpSession session = fake(HttpSession.class, id, null, new HashMap<String, Object>());
		HttpSessionContext context = new HttpSessionContext();
		context.setSession(session);
		ThreadContextHolder.setSessionContext(context);
		UserServiceFactory.getUserService().setUserSession("username", username);
		return session;
	}

	@Test
	public void aSecondLoginEndsTheFirstSession() throws Exception {
		FilterChain chain = new FilterChain() {
			@Override
			public void doFilter(ServletRequest req, ServletResponse res) {
			}
		};
		SessionControlFilter filter = new SessionControlFilter();
		HttpSession first = loggedIn("s1", "zhangsan");
		assertEquals("zhangsan", ((Map) first.getAttribute("KopSessionKey")).get("s1kifpusername"));
		filter.doFilter(fake(HttpServletRequest.class, null, first, new HashMap<String, Object>()), null, chain);
		HttpSession second = loggedIn("s2", "zhangsan");
		filter.doFilter(fake(HttpServletRequest.class, null, second, new HashMap<String, Object>()), null, chain);

		Map<String, Object> next = new HashMap<String, Object>();
		filter.doFilter(fake(HttpServletRequest.class, null, first, next), null, chain);
		assertEquals("true", next.get("anotherPlaceLogin"));
		assertEquals("10.0.0.2", next.get("anotherPlaceLoginIp"));
		assertNull(first.getAttribute("KopSessionKey"));
		assertEquals("zhangsan", UserServiceFactory.getUserService().getUserSession("username"));
	}

	@Test
	public void jsonMessagesCarryTheResultCode() {
		assertEquals("{\"result\":1,\"message\":\"关注成功\"}", JsonMessageUtil.getSuccessJson("关注成功"));
		assertEquals("{\"result\":0,\"message\":\"\"}", JsonMessageUtil.getErrorJson(null));
	}

	@Test
	public void regNumTakesIntegersAndDecimalsOnly() {
		assertTrue(StringUtil.regNum("100"));
		assertTrue(StringUtil.regNum("12.50"));
		assertTrue(StringUtil.regNum("-3"));
		assertFalse(StringUtil.regNum("12."));
		assertFalse(StringUtil.regNum("1e3"));
		assertFalse(StringUtil.regNum(""));
		assertFalse(StringUtil.regNum(null));
	}

	@Test
	public void datesAreCountedAndParsed() throws Exception {
		assertEquals(59, DateUtil.daysBetween("20150101", "20150301"));
		assertEquals(-1, DateUtil.daysBetween("20150302", "20150301"));
		assertNull(DateUtil.toDate("2015/01/01"));
		assertEquals("20150122", DateUtil.toString(DateUtil.toDate("2015-01-22"), "yyyyMMdd"));
		String[] lastMonth = DateUtil.getLastMonth();
		assertTrue(lastMonth[0].compareTo(lastMonth[1]) < 0);
	}

	@Test
	public void instalmentsAndInterestAreWorkedOutByHand() {
		// 10000 at 12% a year over 12 months: 1% a month, instalment 10000*0.01*1.01^12/(1.01^12-1)
		Map<String, String> month = new AmountUtil().earnCalculateMonth(10000, 10000, 12, 12, 0, 1, 1, 0);
		assertEquals("888.49", month.get("periodPay"));
		assertEquals("661.85", month.get("totalInterest"));
		// equal principal: interest 10000*0.01*(12+1)/2
		assertEquals("650.00", new AmountUtil().earnCalculateAverageCapital(10000, 10000, 12, 12, 0, 1, 1, 0).get("totalInterest"));
		// 90 days at 12%: 10000*0.12*90/365
		assertEquals("295.89", new AmountUtil().earnCalculateOne(10000, 10000, 12, 90, 0, 2, 1, 0).get("totalInterest"));
		List<Map<String, Object>> plan = new FinanceTools().rateCalculate2Sum(10000, 0.12, 3);
		assertEquals(3, plan.size());
		assertEquals("100.00", plan.get(0).get("interest"));
		assertEquals("10100.00", plan.get(2).get("repayAmount"));
	}
}
