package com.evmetix;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the real web application (src/main/webapp, its web.xml and Spring files) in an embedded
 * Jetty once per test class; a {@link Browser} calls its URLs and keeps its own session.
 */
public abstract class WebTestBase {
	protected static Server server;
	protected static WebAppContext webapp;
	protected static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 takes any free port, and the port actually bound is read after start.
		server = new Server(0);
		webapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading gives the web application the test's H2 classes, so it and store()
		// see one in-memory database named bus.
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	/** Logs a new browser in, answering the picture code that the server put in its session. */
	protected static Browser loginAs(String username, String password) throws IOException {
		Browser browser = new Browser();
		// This request puts the picture code into the session, where the login below reads it.
		browser.get("/validcode?vtype=admin");
		String answer = browser.post("/mall/login!login.do", "custid", username, "password", password,
				"validcode", (String) browser.sessionValue("valid_codeadmin"));
		// A successful login answers text that starts with "1,".
		if (!answer.startsWith("1,")) {
			throw new IllegalStateException("login of " + username + " failed: " + answer);
		}
		return browser;
	}

	/** The first column of the first row that the bus store gives for the query, or null. */
	protected static String store(String sql, Object... args) throws Exception {
		// The URL must match the one the application opens, and DB_CLOSE_DELAY=-1 keeps the
		// in-memory data after this connection closes.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:bus;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE");
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			for (int i = 0; i < args.length; i++) {
				ps.setObject(i + 1, args[i]);
			}
			ResultSet rs = ps.executeQuery();
			// Only the first column of the first row is returned, and null when no row is found,
			// which the tests use to check that something is absent.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			conn.close();
		}
	}

	/** A page opened by a new visitor, which must answer 200. */
	protected static String page(String path) throws Exception {
		Browser browser = new Browser();
		String html = browser.get(path);
		assertEquals(path, 200, browser.status);
		return html;
	}

	/** A browser: its own session cookie, the status of its last answer. */
	protected static class Browser {
		private String cookie;
		public int status;

		/** A value of this browser's session as the framework keeps it (session attribute KopSessionKey). */
		public Object sessionValue(String key) {
			// This needs a session cookie from an earlier answer and throws without one.
			return ((Map) session().getAttribute("KopSessionKey")).get(key);
		}

		/** A value that the actions keep for the logged-in member (IUserService.getUserSession). */
		public Object userValue(String key) {
			// Member values are kept under the session id, then "kifp", then the name.
			return sessionValue(session().getId() + "kifp" + key);
		}

		private HttpSession session() {
			// The cookie value may carry a node suffix, and getId strips it to the id that the
			// session handler knows.
			String id = webapp.getSessionHandler().getSessionIdManager().getId(cookie.substring(cookie.indexOf('=') + 1));
			return webapp.getSessionHandler().getSession(id);
		}

		public String get(String path) throws IOException {
			return send("GET", path, null);
		}

		/** POST of name, value, name, value... as a form. */
		public String post(String path, String... form) throws IOException {
			StringBuilder body = new StringBuilder();
			// form must hold name and value pairs, and an odd length throws; only the values are
			// URL-encoded, while names are sent as given.
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			return send("POST", path, body.toString());
		}

		private String send(String method, String path, String body) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
			conn.setRequestMethod(method);
			// Redirects are not followed, so tests see the 302 itself and the next page is never
			// fetched.
			conn.setInstanceFollowRedirects(false);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			status = conn.getResponseCode();
			String setCookie = conn.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Only name=value is kept, and each new Set-Cookie replaces the cookie held
				// before.
				cookie = setCookie.split(";")[0];
			}
			// Answers of 400 and above come on the error stream, which can be null, and then the
			// returned text is empty.
			InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;) {
					text.write(buf, 0, n);
				}
				in.close();
			}
			// The body is decoded as UTF-8 whatever charset the answer names.
			return text.toString("UTF-8");
		}
	}
}
