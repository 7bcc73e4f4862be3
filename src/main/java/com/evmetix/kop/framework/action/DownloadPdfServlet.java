/*
 * Serves a PDF of a contract or debt page for the current customer by having GeneratePDF render
 * that page from this same server into the response.
 */
package com.evmetix.kop.framework.action;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.GeneratePDF;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DownloadPdfServlet extends HttpServlet {

	private static final long serialVersionUID = 5775374729177248750L;

	public void doDownloadPdf(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
	}

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		String type = req.getParameter("type");
		// only the contract pages are made PDFs; the values go into their query encoded
		if (!"contract".equals(type) && !"debt".equals(type)) {
			resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		// The customer number is stored per session under the session id plus kifpcustmerno. If it
		// is absent, String.valueOf turns it into the text null.
		String sessionId = req.getSession().getId();
		Object customerno = ThreadContextHolder.getSessionContext().getAttribute(sessionId + "kifpcustmerno");
		new GeneratePDF().runConverter("http://" + req.getLocalAddr() + ":" + req.getLocalPort() + "/" + type + ".html?custno=" + URLEncoder.encode(String.valueOf(customerno), "UTF-8") + "&id=" + URLEncoder.encode(String.valueOf(req.getParameter("id")), "UTF-8"), "PDF", resp);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.doDownloadPdf(req, resp);
	}

}
