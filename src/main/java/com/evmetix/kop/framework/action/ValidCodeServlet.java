/*
 * Renders a fresh four-character random code as a 60x22 PNG. It stores the code in the session
 * context under valid_code plus vtype.
 */
package com.evmetix.kop.framework.action;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.utils.StringUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 图形验证码:生成4位数字图片,并存入session上下文的 valid_code + vtype(默认 admin)
 */
public class ValidCodeServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		// A missing or empty vtype gives the key valid_codeadmin.
		String vtype = StringUtil.isEmpty(req.getParameter("vtype")) ? "admin" : req.getParameter("vtype");
		String code = StringUtil.getRandStr(4);
		// Stored before drawing, so each request replaces the previous code for that key.
		ThreadContextHolder.getSessionContext().setAttribute("valid_code" + vtype, code);

		BufferedImage image = new BufferedImage(60, 22, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 60, 22);
		g.setColor(Color.DARK_GRAY);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 18));
		g.drawString(code, 6, 18);
		g.dispose();
		resp.setContentType("image/png");
		// no-cache makes browsers fetch a new image on reload instead of reusing an old code.
		resp.setHeader("Cache-Control", "no-cache");
		ImageIO.write(image, "png", resp.getOutputStream());
	}
}
