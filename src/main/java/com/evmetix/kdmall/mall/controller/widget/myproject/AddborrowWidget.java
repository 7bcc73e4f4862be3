/*
 * Builds the add/edit borrow page, whose tabs are chosen by the "type" parameter. Dictionary data
 * is published first, and then the session customer is checked. The customer is redirected away
 * when the number is "-1" or has no investor row, and an existing borrow whose status is set and
 * is not "99" redirects to its detail page instead of being edited. Otherwise tab data is loaded
 * through searchBorrowInfo or searchFileList, and the page name is set last, so the redirect paths
 * leave it unset.
 */
package com.evmetix.kdmall.mall.controller.widget.myproject;

import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kdmall.mall.service.impl.ProjectDictService;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;
import com.websuites.core.response.IResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddborrowWidget extends AbstractWidget {

	@Override
	protected void display(Map<String, String> params) {
		String id = ThreadContextHolder.getHttpRequest().getParameter("id");
		String type = ThreadContextHolder.getHttpRequest().getParameter("type");
		//行业类型集合
		ProjectDictService projectDictService = new ProjectDictService();
		putData("industryDict", projectDictService.getAllIndustryType());
		//还款方式
		putData("paymentmode", projectDictService.getDict("paymentmode", "D00009")); 
		
		putData("id", StringUtil.isEmpty(id) ? "" : id);
		
		//校验用户
		String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		if("-1".equalsIgnoreCase(customerno)){
			//跳转到用户类型选择页
			try {
				ThreadContextHolder.getHttpResponse().sendRedirect("apply_usertype.html");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		
		QueryBean queryBean = new QueryBean();
		IResult check = queryBean.doSimpleBex("f_get_investorinfo", customerno);
	
		List investorRows=(List) check.getResult();
		
		if(investorRows.size()<1){
			//跳转到用户状态选择
			try {
				ThreadContextHolder.getHttpResponse().sendRedirect("apply_usertype.html");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return;
		}
		//有标但是标没结束
		if(!StringUtil.isEmpty(id)){
			// The status check always reads the "basic" record, whichever tab was requested.
			Map validatemap = (Map) searchBorrowInfo(id, "basic");
			if(validatemap!=null&&validatemap.size()>0){
				if(!(validatemap.get("status")==null)){
					if(!"99".equals((String) validatemap.get("status"))){
						//不能修改
						try {
							ThreadContextHolder.getHttpResponse().sendRedirect("bondsdetai_"+id+ ".html");
						} catch (IOException e) {
							e.printStackTrace();
						}
						return;
					}
				}
			}
		}
		//标的基本信息
		putData("type", StringUtil.isEmpty(type) ? "basic" : type);
		//专用账户是否需要转账
		if(StringUtil.isEmpty(type) || type.trim().equalsIgnoreCase("basic")){
			QueryBean qb = new QueryBean();
			IResult result = qb.doSimpleBex(QueryBean.bex_kifp_is_transfer, "0000");
			if( qb.isSuccessful(result)){
                List ls = qb.convertIResult(result);
                if(ls!= null && ls.size()>0){
                	putData("isTransfer",((Map)ls.get(0)).get("isTransfer"));
                }
            }
			
			
		}
		if("other".equals(type)){
			//查询所有扩展信息
			List ext = (List) searchBorrowInfo(id, type);
			if(ext == null || ext.isEmpty()){
				//获取系统默认扩展信息
				ext = (List) searchSystemExtInfo(type);
			}
			putData("borrow",ext);
		}else if("attachment".equals(type)){
			//查询标的附件信息
			putData("filelist",searchFileList(id));
		}else{
			// Any other type, including null, is normalised to "basic" inside searchBorrowInfo and
			// yields a single map.
			putData("borrow",searchBorrowInfo(id, type));
		}
		setPageName("addborrow");
	}
	
	@Override
	protected void config(Map<String, String> params) {
		
	}
	
	private Object searchSystemExtInfo(String type){
		return searchBorrowInfo("", type, "Y");
	}
	
	private Object searchBorrowInfo(String id, String type){
		return searchBorrowInfo(id, type, "");
	}
	
	/**
	 * Selects the backend function by suffix: for example, type "basic" calls
	 * "f_pif_bond_select_borrow_basic". The id and isDefault are sent only when non-empty. The
	 * "other" type returns every row as a list, all other types return the first row as a map, and
	 * no rows give an empty collection of the same kind.
	 */
	private Object searchBorrowInfo(String id, String type, String isDefault){
		type = StringUtil.isEmpty(type) ? "basic" : type;
		Map<String,String> param = new HashMap<String,String>();
		if(!StringUtil.isEmpty(id)){
			param.put("id", id);
		}
		
		if(!StringUtil.isEmpty(isDefault)){
			param.put("isDefault", isDefault);
		}
		
		IResult result = KesbBexTool.doBex("f_pif_bond_select_borrow_"+type, (HashMap)param);
		if(result.getResult(0).size()>0){
			List list = result.getResult(0);
			if(list.size() > 0){
				if("other".equals(type)){
					return list;
				}else{
					return (Map)list.get(0); 
				}
			}
		}
		if("other".equals(type)) return new ArrayList();
		return new HashMap();
	}
	
	private List searchFileList(String bid){
		// Without a borrow id no query is made; otherwise the id is sent with objecttype "0".
		if(StringUtil.isEmpty(bid)) return new ArrayList();
		Map<String,String> param = new HashMap<String,String>();
		param.put("objectid", bid);
		param.put("objecttype", "0");
		IResult result = KesbBexTool.doBex("f_pif_select_attachment", (HashMap)param);
		if(result.getResult(0).size()>0){
			List list = result.getResult(0);
			if(list.size() > 0){
				return list; 
			}
		}
		return new ArrayList();
	}
}
