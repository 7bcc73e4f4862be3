package com.evmetix.kop.framework.action;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.GeneratePDF;

import java.io.IOException;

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
		String sessionId = req.getSession().getId();
		Object custno = ThreadContextHolder.getSessionContext().getAttribute(sessionId + "kifpcustmerno");
		GeneratePDF pf = new GeneratePDF();
		pf.runConverter("http://" + req.getLocalAddr() + ":" + req.getLocalPort() + "/" + req.getParameter("type") + ".html?custno=" + custno + "&id=" + req.getParameter("id"), "PDF", resp);
	}

	@Override
	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		this.doDownloadPdf(req, resp);
	}

}
