/*
 * Turns a flat JSON-like string in reqParams into a key-to-value map, and testParams looks up a
 * public method on NewRegisterAction named by each key and prints its name.
 */
package com.evmetix.kdmall.mall.controller.action;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Scope("prototype")
@Controller("inf2out")
public class Inf2out extends ServiceAction {

	public String reqParams;

	public String getReqParams() {
		return reqParams;
	}

	public void setReqParams(String reqParams) {
		this.reqParams = reqParams;
	}

	// 用户请求参数解析
	private HashMap getParams() {
		HashMap params = new HashMap();
		try {
			String text = this.reqParams;

			text = text.replace("{", "");
			text = text.replace("}", "");

			String[] items = text.split(",");
			for (String item : items) {
				item = item.replace("\"", "");
				String[] texts = item.split(":");
				String key = this.valueOf(texts[0]);
				String value = this.valueOf(texts[1]);
				params.put(key, value);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return params;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void testParams() {

		try {
			new NewRegisterAction();
			Class actionClass = Class
					.forName("com.evmetix.kdmall.mall.controller.action.NewRegisterAction");
			HashMap hm = this.getParams();
			Set set = hm.keySet();
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String key = (String) it.next();
				// getMethod is given no parameter types, so only no-argument methods match; an
				// unknown key throws, and the empty catch ends the loop silently.
				Method m = actionClass.getMethod(key);
				System.out.println(m.getName());
			}
		} catch (Exception ex) {
		}
	}

}
