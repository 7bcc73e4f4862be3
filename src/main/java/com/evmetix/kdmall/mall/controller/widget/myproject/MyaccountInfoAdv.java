/*
 * Loads the advertisements for the account area of the current theme. The theme id picks the key
 * "cms_adv_type_account_<themeId>" in the "cms_setting" parameters, and that key's value is sent
 * as "acid". Any exception is printed, and the empty list created beforehand is returned.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kdmall.mall.bpm.CmsService;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("myaccountinfoadv")
public class MyaccountInfoAdv {

	@Autowired
	private CmsService cmsService;
	
	/* 我的账户广告区域 */
	public List<Map> accountadv(){
		String bexid="f_get_cms_adv_adpng";
		String current_theme_id=cmsService.getCurrentThemeId();
		List<Map> acountadvlist=new ArrayList<Map>();
		try {
			Map cms_map=cmsService.getSysParamSetting4Map("cms_setting");
			String acid=(String) cms_map.get("cms_adv_type_account_" + current_theme_id);
			HashMap param=new HashMap();
			param.put("acid", acid);
			IResult result = KesbBexTool.doBex(bexid, param);
			acountadvlist=(List)result.getResult();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return acountadvlist;
	}
}
