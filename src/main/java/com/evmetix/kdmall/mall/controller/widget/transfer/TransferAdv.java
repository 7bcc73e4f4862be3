/*
 * Spring service, registered as transferadv, that looks up the advertising category configured for
 * the current theme and returns that category's rows from a CMS service. Exceptions inside the try
 * are printed, and the list then stays empty.
 */
package com.evmetix.kdmall.mall.controller.widget.transfer;

import com.evmetix.kdmall.mall.bpm.CmsService;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("transferadv")
public class TransferAdv {
	
	@Autowired
	private CmsService cmsService;
	
	public List<Map> transadv(){
		
		String bexid = "f_get_cms_adv_adpng";
		
	
		// 广告类别id
		String acid ;
		
		// The theme id is read outside the try, so an exception here reaches the caller.
		String current_theme_id = cmsService.getCurrentThemeId();
		
		List<Map> transferadvlist = new ArrayList<Map>();
		try {

			// 获取系统配置参数
			Map cms_map=cmsService.getSysParamSetting4Map("cms_setting");
			// The setting key is built from the theme id, e.g. theme 2 reads
			// cms_adv_type_transfer_2; a missing key sends a null acid.
			acid=(String) cms_map.get("cms_adv_type_transfer_" + current_theme_id);

            HashMap param = new HashMap();
            param.put("acid", acid);
           
            IResult result = KesbBexTool.doBex(bexid, param);
        
        	transferadvlist = (List<Map>) result.getResult();
        	
        	
        } catch (Exception e) {
            e.printStackTrace();
        }

		return transferadvlist;

      
	}
	
}
