package com.evmetix.kop.framework.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EnumSet;

import javax.servlet.http.HttpServletResponse;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;

import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder.FSFontUseCase;
import com.openhtmltopdf.outputdevice.helper.BaseRendererBuilder.FontStyle;
import com.openhtmltopdf.pdfboxout.PdfRendererBuilder;

/**
 * 把页面转为PDF
 * 
 */
public class GeneratePDF {

	/**
	 * 取得url的页面,转为PDF写入响应
	 * @param url 页面地址
	 * @param fileName 下载文件名(不含扩展名)
	 * @param response 响应
	 */
	public void runConverter(String url, String fileName, HttpServletResponse response) throws IOException {
		// the page is fetched in the session of the request that asks for the PDF, so it shows that member's data
		String cookie = ThreadContextHolder.getHttpRequest().getHeader("Cookie");
		org.jsoup.nodes.Document html = Jsoup.connect(url).header("Cookie", cookie == null ? "" : cookie).get();
		// Headers are set before getOutputStream and before any byte is written, since a committed
		// response ignores later headers.
		response.setContentType("application/pdf");
		response.setHeader("Content-Disposition", "attachment; filename=" + fileName + ".pdf");
		OutputStream out = response.getOutputStream();
		PdfRendererBuilder builder = new PdfRendererBuilder();
		// The url is the base URI, so relative stylesheet and image links in the page resolve
		// against it.
		builder.withW3cDocument(new W3CDom().fromJsoup(html), url);
		// the built-in fonts have no Chinese glyphs; what they lack is drawn in the font of the setting pdf_font
		builder.useFont(new File(KopSetting.PDF_FONT), "pdf_font", 400, FontStyle.NORMAL, true, EnumSet.of(FSFontUseCase.FALLBACK_FINAL));
		builder.toStream(out);
		try {
			builder.run();
		} catch (Exception e) {
			// Any rendering failure reaches callers as the one checked IOException.
			throw new IOException("PDF生成失败:" + url, e);
		}
		// The stream is only flushed, not closed; the container closes it.
		out.flush();
	}
}
