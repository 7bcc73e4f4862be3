/*
 * Builds the data for a listing page that combines articles, bond listings and trading intentions,
 * all fetched through bex calls. display first checks the logged-in customer's binding status,
 * then echoes the type and pageNumber parameters, loads three six-item article categories, two
 * bond listings and an intention list, and finally selects the pifwidget template. Article lists
 * pass through updateContent before being put; the bond and intention requests go through a
 * dispatcher bex that is told which inner bex to run.
 */
package com.evmetix.kdmall.mall.controller.widget.xwzx;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*
* ClassName: bondsFromOTCP <br/>
* Function: 发行和交易广播.
 */
public class bondsFromOTCP  extends AbstractWidget{

    /** 获取资讯列表bex. */
    private static final String GET_NEWS_LIST = "f_get_cms_article";
    /** 获取信用债列表bex. */
    private static final String GET_BONDS_FROM_OTCP_1 = "f_excsvc_pif_fx_listing_1";
    
    /** 获取信用债列表bex. */
    private static final String GET_BONDS_FROM_OTCP_2 = "f_excsvc_pif_fx_listing_2";
    
    /** 获取交易意向列表bex. */
    private static final String GET_INTENTION_FROM_OTCP = "f_excsvc_pif_jy_listing";
    
    /** 检查用户是否已经绑定kifp平台. */
    private static final String CHECK_USER__LOGIN_STATUS = "f_check_user_login_status";
    
    /** 
	 * display:页面布局初始化. <br/> 
	 */
    @Override
    protected void display(Map<String, String> params)
    {
    	// The status check runs only when the session holds a non-empty custid; anonymous visitors
    	// get neither status nor custno.
    	String custid = UserServiceFactory.getUserService().getUserSession("custid");
    	HashMap<String,String> parmar = new HashMap<String, String>();
        if (!"".equals(custid) && custid!=null) {
        	String status;
        	parmar.put("custid", custid);
        	List<Map> user = doBex(CHECK_USER__LOGIN_STATUS, parmar);
        	if(!user.isEmpty() && user.size() > 0){
        		// The first row's custid decides the state: "-1" gives status 1 and no custno, any
        		// other value gives status 0 and is exposed as custno; a missing key becomes the
        		// text "null", which also counts as not -1.
        		String userStatus = String.valueOf(user.get(0).get("custid"));
        		if(!userStatus.equals("-1")){
        			status = "0";
        			putData("custno", userStatus);
        		}else{
        			status = "1";
        		}
            	putData("status", status);
        	}
        	
		}
        
    	//获取type的值
    	String type = ThreadContextHolder.getHttpRequest().getParameter("type");
    	// type and pageNumber default to news and 1 when absent or empty; they are only passed to
    	// the template, and the fetches below use their own fixed page 1.
    	if(type == null || type.equals("")){
    		type = "news";
    	}
    	putData("type", type);
    	
    	//获取pageNumber
    	String pageNumber = ThreadContextHolder.getHttpRequest().getParameter("pageNumber");
    	if(pageNumber == null || pageNumber.equals("")){
    		pageNumber = "1";
    	}
    	putData("pageNumber", pageNumber);
    	
    	//资讯动态默认显示6条动态
    	HashMap news = new HashMap();
    	news.put("pageNumber", "1");
    	news.put("pageSize", "6");
    	// cat_id picks the article category: 1, 2 and 3 feed infomationnewsList,
    	// infomationnoticeList and infomationBondsList respectively.
    	news.put("cat_id", "1");
    	List<Map> newslist = doBex(GET_NEWS_LIST, news);
    	updateContent(newslist);
    	putData("infomationnewsList", newslist);
    	
    	//公告信息默认显示6条公告
    	HashMap notice = new HashMap();
    	notice.put("pageNumber", "1");
    	notice.put("pageSize", "6");
    	notice.put("cat_id", "2");
    	List<Map> noticelist = doBex(GET_NEWS_LIST, notice);
    	updateContent(noticelist);
    	putData("infomationnoticeList", noticelist);
    	
    	//交易通知默认显示6条动态
    	HashMap bondsInfo = new HashMap();
    	bondsInfo.put("pageNumber", "1");
    	bondsInfo.put("pageSize", "6");
    	bondsInfo.put("cat_id", "3");
    	List<Map> bondsInfoList = doBex(GET_NEWS_LIST, bondsInfo);
    	updateContent(bondsInfoList);
    	putData("infomationBondsList", bondsInfoList);

        HashMap bond2 = new HashMap();
        bond2.put("serverid", 1);
        bond2.put("exchangeid", 1);
        bond2.put("pageNumber", "1");
        bond2.put("pageSize", "10");
        bond2.put("fundname", "");
        bond2.put("ispublish", "2");
        // The dispatcher f_kfipsvc_excsvc_call runs the bex named by excsvcbexid, so the two bond
        // requests differ only in that inner bex and in ispublish.
        bond2.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
        bond2.put("excsvcbexid", GET_BONDS_FROM_OTCP_2);
        
        IResult result = KesbBexTool.doBex("f_kfipsvc_excsvc_call", bond2);
        List<Map> bondsList2 = (List<Map>) result.getResult();
        putData("bondsList2", bondsList2);
        
        HashMap bond1 = new HashMap();
        bond1.put("serverid", 1);
        bond1.put("exchangeid", 1);
        bond1.put("pageNumber", "1");
        bond1.put("pageSize", "10");
        bond1.put("fundname", "");
        bond1.put("ispublish", "1");
        bond1.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
        bond1.put("excsvcbexid", GET_BONDS_FROM_OTCP_1);
        
        IResult result1 = KesbBexTool.doBex("f_kfipsvc_excsvc_call", bond1);
        List<Map> bondsList1 = (List<Map>) result1.getResult();
        putData("bondsList1", bondsList1);
        
        // bondsList places the ispublish 1 rows ahead of the ispublish 2 rows, up to twenty in
        // all, while each part is also put on its own.
        List<Map> bondsList = new ArrayList<Map>();
        bondsList.addAll(bondsList1);
        bondsList.addAll(bondsList2);
        putData("bondsList", bondsList);
        
        HashMap intentions = new HashMap();
        intentions.put("serverid", 1);
        intentions.put("exchangeid", 1);
        intentions.put("pageNumber", "1");
        // A page size of 255 loads the intention list in a single page.
        intentions.put("pageSize", "255");
        intentions.put("fundcode", "");
        intentions.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
        intentions.put("excsvcbexid", GET_INTENTION_FROM_OTCP);
        
        IResult intentionResult = KesbBexTool.doBex("f_kfipsvc_excsvc_call", intentions);
        List<Map> intentionList = (List<Map>) intentionResult.getResult();
        putData("intentionList", intentionList);
        
        setPageName("pifwidget");
    }

    @Override
    protected void config(Map<String, String> params)
    {  
    }



    /** 
	 * 更新bex返回的数据，存入title简写，create_time简写.<br/>  
	 */
    private void updateContent(List<Map> list){
    	// Rows are changed in place, so lists already handed to putData see the new keys;
    	// short_title is just a copy of the full title.
    	for(int i =0;i<list.size();i++){
	    	Map item = list.get(i);
	    	String title = String.valueOf(item.get("title"));
			item.put("short_title", title);
			
			String create_time = String.valueOf(item.get("create_time"));
			// Keeps only the text before the first space, so a date-time value loses its time
			// part; a missing create_time becomes the string "null".
			create_time = create_time.split(" ")[0];
			item.put("short_create_time", create_time);
			
			Object upLoadFile = item.get("uploadfile");
			// upLoadFile mirrors uploadfile but is never null, letting the template test it
			// against an empty string.
			if(upLoadFile != null){
				
				item.put("upLoadFile", upLoadFile);
			}else{
				item.put("upLoadFile", "");
			}
    	}
    }
    
    /** 
	 * 调用bex并返回结果列表.<br/>  
	 */
    private List<Map> doBex(String bexname,HashMap param){
    	// Casts the result list without looking at the error code, so callers get whatever list
    	// the bex returned.
    	IResult result = KesbBexTool.doBex(bexname, param);
    	return (List<Map>) result.getResult();
    }
   
}
