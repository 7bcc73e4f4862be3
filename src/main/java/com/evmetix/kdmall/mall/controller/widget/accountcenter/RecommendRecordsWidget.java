/*
 * Lists the customers invited by the logged-in user, paged and optionally filtered by the
 * invitorname request parameter. display reads custid and custmerno from the session. Unless
 * custmerno is -1, getPromoternote calls the f_get_my_promoternote backend function through
 * KesbBexTool, publishes the pager values and the filter, and returns the rows for display to
 * publish.
 */
package com.evmetix.kdmall.mall.controller.widget.accountcenter;

import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 资金账户总览——推荐记录
 */
@Controller("recommend_records")
@Scope("prototype")
public class RecommendRecordsWidget extends AbstractWidget {
	private String page;
	@Override
	protected void display(Map<String, String> params) {
		
		String custid = UserServiceFactory.getUserService().getUserSession("custid");//用户编号
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");//客户编号
		// Only the literal -1 skips the lookup; a null customer number still runs it with whatever
		// custid holds.
		if(!"-1".equals(customerno)){
			List invitorlist = this.getPromoternote(custid);
			putData("invitorlist", invitorlist);
			putData("invitorid", customerno);
		}
	}

	@Override
	protected void config(Map<String, String> params) {

	}
	private List getPromoternote( String custid){
		List invitorlist = new ArrayList();
		// The page number is kept in the page field, which getPage and setPage expose; a missing
		// or empty value becomes "1".
		page = this.getParameter("page");
		if(StringUtil.isEmpty(page)){
			page = "1";
		}
		Integer totalCount = 0;
		String invitorname = ThreadContextHolder.getHttpRequest().getParameter("invitorname");
		// A missing filter is sent as an empty string rather than null, and the same empty string
		// is published back.
		if(invitorname==null||invitorname.equals("")){
			invitorname="";
		}
		try {
			HashMap reqInvitor=new HashMap();
			reqInvitor.put("invitorcustid", custid);
			reqInvitor.put("invitorname", invitorname);
			reqInvitor.put("pageNumber", page);
			reqInvitor.put("pageSize", String.valueOf(pageSize));
		    IResult rs = KesbBexTool.doBex("f_get_my_promoternote", reqInvitor);
		    // A failed call keeps the empty list, while a null from getResult(0) passes the next
		    // check and is returned as is.
		    if(rs.isSuccessful()){
		    	invitorlist = rs.getResult(0);
		    }
		    if(invitorlist!=null && invitorlist.size()>0){
				Map map = (Map) invitorlist.get(0);
				if(map.get("ROWSCOUNT")!=null){
					totalCount = Integer.valueOf((String)map.get("ROWSCOUNT"));
				}
			}
		    Integer totalPage = 0;
			// Ceiling division of ROWSCOUNT by pageSize; for example, 21 rows at 10 per page give
			// 3 pages.
			if(totalCount%Integer.valueOf(pageSize)==0){
				totalPage = totalCount/Integer.valueOf(pageSize);
			}else{
				totalPage = totalCount/Integer.valueOf(pageSize)+1;
			}
			
			putData("page_invitor", page);
			putData("totalCount_invitor", totalCount);
			putData("totalPage_invitor", totalPage);
			putData("invitorname", invitorname);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return invitorlist;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	
}
