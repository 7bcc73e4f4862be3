/*
 * Shows a single CMS article: the article_id request parameter is sent to the article query, and
 * the first returned row supplies the title, creation time and content put into the page data.
 */
package com.evmetix.kdmall.mall.controller.widget.infomation;

import com.evmetix.kop.framework.context.KopSetting;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfomationNewsDetalWidget extends AbstractWidget {

	private static final String GET_NEWS_LIST = "f_get_cms_article";

	@Override
	protected void config(Map<String, String> params) {

	}

	@Override
	protected void display(Map<String, String> params) {

		String article_id = ThreadContextHolder.getHttpRequest().getParameter("article_id");

		HashMap param = new HashMap();
		param.put("article_id", article_id);
		List<Map> list = this.doBex(GET_NEWS_LIST, param);
		// Only the first row is used; a null or empty result puts an empty title and time and a
		// fixed not-found message as content.
		if (list != null && list.size() > 0) {
			Map<String, Object> item = list.get(0);
			putData("title", item.get("title"));
			putData("create_time", item.get("create_time"));
			String content = (String) item.get("content");
			if(!StringUtil.isEmpty(content)){
				// Replaces the file server token in stored content with the configured file server
				// address; replaceAll treats $ and \ in that address as special.
				content = content.replaceAll("http-kifp-fileserver", KopSetting.fileserverIPAdrress);
			}
			putData("content", content);
		} else {
			putData("title", "");
			putData("create_time", "");
			putData("content", "未找到此内容！");
		}
	}

	private List<Map> doBex(String bexname, HashMap<String, String> param) {
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
}
