/*
 * Starts the application in Jetty and checks the basic pages of a visitor or a logged-in member:
 * the home page's project lists, one widget fetched alone, a follow without a login, the member
 * shown after login, and a 404.
 */
package com.evmetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The program starts: the home page with its widgets, one widget alone, an action's JSON, 404.
 */
public class StartTest extends WebTestBase {

	@Test
	public void homePageShowsTheSeededProjectsAndBanner() throws Exception {
		Browser browser = new Browser();
		String html = browser.get("/index.html");
		assertEquals(200, browser.status);
		// Requires the three lists to appear in this order, each beginning with the seeded project
		// named after it.
		assertTrue(html, html.matches("(?s).*class=\"projects chouzi\">\\s*<li><a href=\"/a/projectdetail_2.html\">有机茶园</a>.*智能充电桩.*"
				+ "class=\"projects yure\">\\s*<li><a[^>]*>社区养老中心</a>.*class=\"projects zhanshi\">\\s*<li><a[^>]*>在线教育平台</a>.*"));
		assertTrue(html, html.contains("新手专享"));
		assertTrue(html, html.contains("客服电话 400-800-0000"));
	}

	@Test
	public void oneWidgetComesBackAlone() throws Exception {
		Browser browser = new Browser();
		// Only this widget's markup is returned, so the answer starts directly with its list.
		String html = browser.get("/widget?widgetid=yuReWidget");
		assertEquals(200, browser.status);
		assertTrue(html, html.startsWith("<ul class=\"projects yure\">\n<li><a href=\"/a/projectdetail_3.html\">社区养老中心</a>"));
	}

	@Test
	public void followingNeedsALoggedInMember() throws Exception {
		Browser browser = new Browser();
		// A visitor gets a JSON failure here rather than a redirect.
		assertEquals("{\"result\":0,\"message\":\"关注失败\"}", browser.get("/mall/custFocus!focusOn.do?objectId=1"));
	}

	@Test
	public void aMemberLogsInAndTheHeadShowsHim() throws Exception {
		Browser browser = loginAs("zhangsan", "pass1234");
		// The member's custid is read from the session keys the actions use.
		assertEquals("10001", browser.userValue("custid"));
		assertTrue(browser.get("/index.html").contains("欢迎 zhangsan"));
	}

	@Test
	public void aPageThatDoesNotExistIsNotFound() throws Exception {
		Browser browser = new Browser();
		browser.get("/nothing.html");
		assertEquals(404, browser.status);
	}
}
