package com.evmetix.kdmall.mall.controller.widget.sxqy;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Widget for one company's detail page; fundcode drives the listing, share and sponsor queries,
 * customerno drives the senior-staff and image queries.
 */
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
		
		
		// Queries are skipped when a parameter is null or ""; for fundcode the page then gets an
		// empty map.
		String fundcode=ThreadContextHolder.getHttpRequest().getParameter("fundcode");
		String customerno=ThreadContextHolder.getHttpRequest().getParameter("customerno");
		//挂牌基础信息
		
		String fundname="";
		String typeno="";
		HashMap prapam = new HashMap();
		HashMap prapam1= new HashMap();
		HashMap prapam2= new HashMap();
		HashMap prapam3= new HashMap();
		HashMap prapam5= new HashMap();
		HashMap prapam6= new HashMap();
		List<Map> bondsList=new ArrayList();
		List<Map> bondsList1=new ArrayList();
		List<Map> bondsList2=new ArrayList();
		List<Map> bondsList3=new ArrayList();
		List<Map> bondsList4=new ArrayList();
		List<Map> bondsList5=new ArrayList();
		
		List<Map> bondsList6=new ArrayList();
		
		if(fundcode!=null&&!fundcode.equals("")){
			
			
			
			prapam.put("fundcode", fundcode);
			prapam.put("fundname", fundname);
			prapam.put("pageNumber", "1");
			prapam.put("pageSize", "10");
			bondsList = doBex(GET_MALL_FUNDSHOW_OTCP_f0, prapam);
			// Only the first row is used; an empty result gives an empty map, as without fundcode.
			Map map=bondsList != null && bondsList.size() > 0 ? bondsList.get(0) : new HashMap();
		
			 putData("bondsList", map);
			 }
		else{
			putData("bondsList", new HashMap());
		}
		
		
		
		
		if(fundcode!=null&&!fundcode.equals("")){
			
			
			
			prapam3.put("fundcode", fundcode);
			prapam3.put("pageNumber", "1");
			prapam3.put("pageSize", "10");
			bondsList3 = doBex(GETTOMALL_PROJECT_SHARESTRUCTURE_GFXX, prapam3);
			
			// Both share queries take the same parameter map.
			bondsList4 = doBex(GETTOMALL_PIF_RDS_GFXX, prapam3);
			
		
			
			 putData("bondsList3", bondsList3);
			 putData("bondsList4", bondsList4);
			}
		
		
		
		if(fundcode!=null&&!fundcode.equals("")){
			
			
			
			prapam5.put("fundcode", fundcode);
			prapam5.put("pageNumber", "1");
			prapam5.put("pageSize", "10");
			// This call passes prapam3, not prapam5, so the values placed in prapam5 are not the
			// ones sent; its first row is used, as above.
			bondsList5 = doBex(GETTOMALL_FUNDSHOW_SPONSOR, prapam3);
			Map map5=bondsList5 != null && bondsList5.size() > 0 ? bondsList5.get(0) : new HashMap();
		
			 putData("bondsList5", map5);
			 }
		else{
			putData("bondsList5", new HashMap());
		}
		
		
		
		
		if(customerno!=null&&!customerno.equals("")){
			
			
			
			prapam1.put("scustomerno", customerno);
			prapam1.put("pageNumber", "1");
			prapam1.put("pageSize", "10");
			bondsList1 = doBex(GETTOMALL_PIF_CIF_SENIOR, prapam1);
			
		   
			
			 putData("bondsList1", bondsList1);
			}
		
		if(customerno!=null&&!customerno.equals("")){
			
			
			
			prapam2.put("scustomerno", customerno);
			// The same image query is run twice with typeno "91" and then "3", which fill
			// bondsList2 and bondsList6.
			prapam2.put("typeno", "91");
			prapam2.put("pageNumber", "1");
			prapam2.put("pageSize", "10");
			bondsList2 = doBex(GETTOMALL_ALLIMG_SHOWFUND, prapam2);
			
			
		
			
			 putData("bondsList2", bondsList2);
			}
		
		if(customerno!=null&&!customerno.equals("")){
			
			
			
			prapam6.put("scustomerno", customerno);
			prapam6.put("typeno", "3");
			prapam6.put("pageNumber", "1");
			prapam6.put("pageSize", "10");
			bondsList6 = doBex(GETTOMALL_ALLIMG_SHOWFUND, prapam6);
			
		
			
			 putData("bondsList6", bondsList6);
			}
		
		
		setPageName("companyInfoContent");
		}

	private List<Map> doBex(String bexname, HashMap param) {
		IResult result = KesbBexTool.doBex(bexname, param);
		return (List<Map>) result.getResult();
	}
	


}
