/*
 * Collects the detail data for one company page from two independent request parameters. With a
 * fundcode it loads the listing record, two share-structure result sets and the sponsor record.
 * With a customerno it loads one list keyed by scustomerno and two lists from one service that
 * differ only in typeno. Each result is handed to the page under a bondsListN key, and the page
 * name is set at the end.
 */
package com.evmetix.kdmall.mall.controller.widget.sxqy;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class companyInfoContent extends AbstractWidget{
	
	private static final String GET_MALL_FUNDSHOW_OTCP_f0 = "f_get_mall_fundshow_info_f0";
	private static final String GETTOMALL_PIF_CIF_SENIOR="f_gettomall_pif_cif_senior";
	private static final String GETTOMALL_ALLIMG_SHOWFUND="f_gettomall__allIMG_showfund";
	private static final String GETTOMALL_PROJECT_SHARESTRUCTURE_GFXX="f_gettomall__project_sharestructure_gfxx";
	private static final String GETTOMALL_PIF_RDS_GFXX="f_gettomall_pif_rds_gfxx";
	private static final String GETTOMALL_FUNDSHOW_SPONSOR="f_gettomall_fundshow_sponsor";
	
	
	@Override
	protected void config(Map<String, String> config) {
	}

	@Override
	protected void display(Map<String, String> params) {
		
		
		String fundcode=ThreadContextHolder.getHttpRequest().getParameter("fundcode");
		String customerno=ThreadContextHolder.getHttpRequest().getParameter("customerno");
		//挂牌基础信息
		
		String fundname="";
		HashMap listingParam = new HashMap();
		HashMap seniorParam= new HashMap();
		HashMap licenceImageParam= new HashMap();
		HashMap shareParam= new HashMap();
		HashMap sponsorParam= new HashMap();
		HashMap plantImageParam= new HashMap();
		// These defaults are never put on the page themselves; each is overwritten by a service
		// result before its putData.
		List<Map> bondsList=new ArrayList();
		List<Map> bondsList1=new ArrayList();
		List<Map> bondsList2=new ArrayList();
		List<Map> bondsList3=new ArrayList();
		List<Map> bondsList4=new ArrayList();
		List<Map> bondsList5=new ArrayList();
		
		List<Map> bondsList6=new ArrayList();
		
		// Without a fundcode the page still gets empty maps for bondsList and bondsList5, but
		// bondsList3 and bondsList4 are not set at all, so templates see either a missing key or
		// an empty map.
		if(fundcode!=null&&!fundcode.equals("")){
			
			
			
			listingParam.put("fundcode", fundcode);
			// fundname is still empty here, so the lookup is by fundcode alone.
			listingParam.put("fundname", fundname);
			listingParam.put("pageNumber", "1");
			listingParam.put("pageSize", "10");
			bondsList = doBex(GET_MALL_FUNDSHOW_OTCP_f0, listingParam);
			// Only the first row is used; an empty result gives an empty map, as without fundcode.
			Map map=bondsList != null && bondsList.size() > 0 ? bondsList.get(0) : new HashMap();
		
			 putData("bondsList", map);
			 }
		else{
			putData("bondsList", new HashMap());
		}
		
		
		
		
		if(fundcode!=null&&!fundcode.equals("")){
			
			
			
			shareParam.put("fundcode", fundcode);
			shareParam.put("pageNumber", "1");
			shareParam.put("pageSize", "10");
			// Both share queries reuse the same parameter map with fundcode and page 1 of 10;
			// their full lists are put, not just the first row.
			bondsList3 = doBex(GETTOMALL_PROJECT_SHARESTRUCTURE_GFXX, shareParam);
			
			bondsList4 = doBex(GETTOMALL_PIF_RDS_GFXX, shareParam);
			
		
			
			 putData("bondsList3", bondsList3);
			 putData("bondsList4", bondsList4);
			}
		
		
		
		if(fundcode!=null&&!fundcode.equals("")){
			
			
			
			sponsorParam.put("fundcode", fundcode);
			sponsorParam.put("pageNumber", "1");
			sponsorParam.put("pageSize", "10");
			// This call passes shareParam, not sponsorParam, so the values placed in sponsorParam are not
			// the ones sent; its first row is used, as above.
			bondsList5 = doBex(GETTOMALL_FUNDSHOW_SPONSOR, shareParam);
			Map sponsor=bondsList5 != null && bondsList5.size() > 0 ? bondsList5.get(0) : new HashMap();
		
			 putData("bondsList5", sponsor);
			 }
		else{
			putData("bondsList5", new HashMap());
		}
		
		
		
		
		// The three customerno lookups leave bondsList1, bondsList2 and bondsList6 unset when
		// customerno is missing or empty.
		if(customerno!=null&&!customerno.equals("")){
			
			
			
			seniorParam.put("scustomerno", customerno);
			seniorParam.put("pageNumber", "1");
			seniorParam.put("pageSize", "10");
			bondsList1 = doBex(GETTOMALL_PIF_CIF_SENIOR, seniorParam);
			
		   
			
			 putData("bondsList1", bondsList1);
			}
		
		if(customerno!=null&&!customerno.equals("")){
			
			
			
			licenceImageParam.put("scustomerno", customerno);
			// typeno selects which records the same service returns; 91 here and 3 below are the
			// only difference between the two calls.
			licenceImageParam.put("typeno", "91");
			licenceImageParam.put("pageNumber", "1");
			licenceImageParam.put("pageSize", "10");
			bondsList2 = doBex(GETTOMALL_ALLIMG_SHOWFUND, licenceImageParam);
			
			
		
			
			 putData("bondsList2", bondsList2);
			}
		
		if(customerno!=null&&!customerno.equals("")){
			
			
			
			plantImageParam.put("scustomerno", customerno);
			plantImageParam.put("typeno", "3");
			plantImageParam.put("pageNumber", "1");
			plantImageParam.put("pageSize", "10");
			bondsList6 = doBex(GETTOMALL_ALLIMG_SHOWFUND, plantImageParam);
			
		
			
			 putData("bondsList6", bondsList6);
			}
		
		
		setPageName("companyInfoContent");
		}

	/**
	 * Runs the named service with the parameter map and casts its result to a list of row maps.
	 */
	private List<Map> doBex(String bexname, HashMap param) {
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
	


}
