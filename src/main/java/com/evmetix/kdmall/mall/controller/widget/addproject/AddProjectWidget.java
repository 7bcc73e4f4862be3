/*
 * Renders the addproject page without loading or publishing any data; config applies nothing.
 */
package com.evmetix.kdmall.mall.controller.widget.addproject;

import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

public class AddProjectWidget extends AbstractWidget {

	@Override
	protected void display(Map<String, String> params) {
		setPageName("addproject");
	}

	@Override
	protected void config(Map<String, String> params) {

	}

}
