/*
 * Puts the system parameter settings from CmsService and selects the footer page; config does
 * nothing.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutindex;

import com.evmetix.kdmall.mall.bpm.CmsService;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class FooterWidget extends AbstractWidget {
	
	@Autowired
	private CmsService cmsService;
	
	@Override
	protected void display(Map<String, String> paramMap) {
		//2.设置资源文件属性
		this.putData("paramsetting", cmsService.getSysParamSetting());
		
		this.setPageName("footer");
		
	}

	@Override
	protected void config(Map<String, String> paramMap) {
	}

}
