/*
 * Assembles the detail page of one private bond, whose id is parsed from the request URL. Bex
 * calls load the bond rows, trend entries, threaded comments and attachments, plus extra info when
 * a user name is in the session. Each bond row is normalised into a parameter map for repayType.
 * repayType picks a start date and calls the FinanceTools or AmountUtil schedule calculation
 * matching the payment mode. Every bex call catches its exception and keeps an empty list, so a
 * failing query leaves that section empty.
 */
package com.evmetix.kdmall.mall.controller.widget.privatebonds;

import com.evmetix.kdmall.mall.controller.widget.util.UserCommonUtil;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kdmall.mall.service.impl.ResultServiceImpl;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.AmountUtil;
import com.evmetix.kop.framework.utils.FinanceTools;
import com.evmetix.kop.framework.utils.RequestUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.evmetix.kop.framework.widget.AbstractWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class PrivateBondsDetailWidget extends AbstractWidget {

	@Autowired
	@Qualifier("bexService")
	private BexService bexService;

	private static final String piftrendbexname = "f_pif_select_trends";

	@Autowired
	private ResultServiceImpl iResultService;

	@Override
	protected void config(Map<String, String> paramMap) {
	
	}

	@Override
	protected void display(Map<String, String> paramMap) {

		// A URL that does not match yields null, which becomes an empty id; a non-empty id is
		// parsed again from the same URL with the same result.
		String product_id = getProduct_Id();

		if (product_id != null && !"".equals(product_id)) {
			product_id = getProduct_Id();
		} else {
			product_id = new String();
		}
		List<Map> bondslist = BexById("f_kifp_get_deal_bonds", product_id);
		HashMap piftrendparam = new HashMap();
		piftrendparam.put("projectid", product_id);
		List<Map> piftrendlist = new ArrayList();
		try {
			piftrendlist = bexService.doKifpBex4ListMap(piftrendbexname, piftrendparam);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		String custmerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		
		// repaydate is taken from the first bond row only, with a missing value shown as an empty
		// string.
		String repaydate = "";
		if(bondslist!=null && bondslist.size()>0) {
			Map first = bondslist.get(0);
			repaydate = first.get("repaydate") == null ? "" : first.get("repaydate").toString();
		}
		putData("repaydate", repaydate);
		putData("bondslist", bondslist);

		List<Map<String, Object>> repaylist = new ArrayList<Map<String, Object>>();
		if (bondslist != null && bondslist.size() > 0) {

			// repaylist and paymentmode are overwritten on each pass, so the template receives the
			// values computed from the last row.
			for (Map map : bondslist) {
				HashMap pm = new HashMap();
				pm.put("paymentmode", map.get("paymentmode"));
				// A missing buyback or deadline counts as "0".
				pm.put("buyback", StringUtil.isEmpty((String) map.get("buyback")) ? "0" : map
						.get("buyback"));
				pm.put("annualrate", map.get("annualrate"));
				pm.put("deadline", StringUtil.isEmpty((String) map.get("deadline")) ? "0" : map
						.get("deadline"));
				// A missing minimum tendered sum defaults to 50000, the same default repayType
				// uses.
				pm.put("mintenderedsum", StringUtil.isEmpty((String) map.get("mintenderedsum")) ? "50000"
						: map.get("mintenderedsum"));
				// Empty status fields become null, which the null checks in repayType rely on to
				// skip the start-date branches.
				pm.put("checkstatus",
						StringUtil.isEmpty((String) map.get("checkstatus")) ? null : map.get("checkstatus"));
				pm.put("status", StringUtil.isEmpty((String) map.get("status")) ? null : map.get("status"));
				pm.put("audittime", StringUtil.isEmpty((String) map.get("audittime")) ? null : map.get("audittime"));
				pm.put("publishtime", StringUtil.isEmpty((String) map.get("publishtime")) ? null : map.get("publishtime"));
				pm.put("raiseterm", StringUtil.isEmpty((String) map.get("raiseterm")) ? null : map.get("raiseterm"));
				// deadlineunit defaults to "M", which repayType maps to unit 2.
				pm.put("deadlineunit", StringUtil.isEmpty((String) map.get("deadlineunit")) ? "M" : (String)map.get("deadlineunit"));

				repaylist = PrivateBondsDetailWidget.repayType(pm);
				putData("paymentmode", map.get("paymentmode"));
			}
		}
		putData("repaylist", repaylist);
		putData("product_id", product_id);
		// Puts "Off" when UserCommonUtil.isFocusOn returns true for this customer and product with
		// type "2", and "On" otherwise.
		putData("isFocusOn", UserCommonUtil.isFocusOn(custmerno, product_id, "2") ? "Off" : "On");
		
		String username = UserServiceFactory.getUserService().getUserSession("username");
		if (username != null && username != "") {
			putData("isLogin", true);
		} else {
			putData("isLogin", false);
		}
		// Extra info is queried only when a user name is in the session; otherwise an empty list
		// is put.
		if(!StringUtil.isEmpty(username)){
			putData("extinfo", searchExtInfo(product_id));
		}else{
			putData("extinfo", new ArrayList<Map>());
		}
		
		putData("comments", getAllComments(product_id));

		putData("filelist", searchFileList(product_id));
		putData("piftrendlist", piftrendlist);
        
        String tab = ThreadContextHolder.getHttpRequest().getParameter("tab");
        // Without a tab parameter the Integer 0 is put; otherwise the raw string is put.
        putData("tab", StringUtil.isEmpty(tab)?0:tab);
		setPageName("PrivateBondsDetail");
	}

	/**
	 * Loads the "f_pif_bond_select_borrow_other" rows for this id, or returns an empty list
	 * without a call when the id is empty.
	 */
	private Object searchExtInfo(String id) {

		if (!StringUtil.isEmpty(id)) {
			HashMap param = new HashMap();
			param.put("id", id);
			List<Map> list = new ArrayList();
			try {
				list = bexService.doKifpBex4ListMap("f_pif_bond_select_borrow_other",param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		} else {
			return new ArrayList<Map>();
		}
	}

	/**
	 * Same comment query as getAllComments but without the isvalid filter, returning the flat list
	 * unthreaded.
	 */
	private List<Map> getComments(String projectId) {
		String bexId = "f_web_kifp_comment_select";
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("objectid", projectId);
		param.put("objecttype", "2");
		List<Map> list = new ArrayList();
		try {
			list = bexService.doKifpBex4ListMap(bexId,param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private String getProduct_Id() {

		HttpServletRequest httpRequest = ThreadContextHolder.getHttpRequest();

		String url = RequestUtil.getRequestUrl(httpRequest);

		return paseProduct_Id(url);
	}

	/**
	 * Group 2 is the optional "b" plus the digits after "bondsdetai_", matched case-insensitively.
	 * For example, "/mall/bondsdetai_b42.html" gives "b42". replaceAll keeps any text before the
	 * first "/", and the result is null when there is no match.
	 */
	private static String paseProduct_Id(String url) {
		String pattern = "/(.*)bondsdetai_(b?\\d+)(.*)";
		String value = null;
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		Matcher m = p.matcher(url);
		if (m.find()) {
			value = m.replaceAll("$2");
		}
		return value;
	}

	/**
	 * Runs the named bex with product_id as its only parameter.
	 */
	private List<Map> BexById(String bexname, String productid) {
		HashMap mapParam = new HashMap();
		mapParam.put("product_id", productid);
		List<Map> list = new ArrayList();
		try {
			list = bexService.doKifpBex4ListMap(bexname,mapParam);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return list;
	}

	/**
	 * Computes the repayment schedule for one normalised bond map. Modes 1, 2, 4 and 5 pass the
	 * rate as a fraction (for example, 8.5 becomes 0.085), while mode 3 and the AmountUtil modes
	 * pass the percentage as is. Only modes 7 to 11 use the start date. Mode 6 uses buyback
	 * instead of deadline. An unlisted mode returns an empty list.
	 */
	public static List<Map<String, Object>> repayType(HashMap param) {
		FinanceTools financetools = new FinanceTools();
		AmountUtil autil = new AmountUtil();
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// An empty paymentmode leaves the default mode 1.
		Integer mode = 1;
		// The start date defaults to now unless one of the status branches below replaces it.
		Date today = new Date();
		/* 审核通过且状态为4或5时，以审批日期作为计算起始日 */
		if (param.get("checkstatus") != null && param.get("checkstatus") != ""
				&&param.get("checkstatus").equals("1")&&param.get("status").equals("4")
				||param.get("checkstatus") != null && param.get("checkstatus") != ""
				&&param.get("checkstatus").equals("1")&&param.get("status").equals("5")) {
			// audittime is read as yyyyMMdd; if parsing fails, the start date stays now.
			SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
			try {
				today = df1.parse((String) param.get("audittime"));
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		/* 审核通过且状态为3时，以发布日期加募集期天数作为计算起始日 */
		if (param.get("checkstatus") != null && param.get("checkstatus") != ""
				&&param.get("checkstatus").equals("1")&&param.get("status").equals("3")) {
			
			// The start date is publishtime plus raiseterm days; for example, a raiseterm of 30
			// moves it 30 days after publication. The status 3 branch and the status 4 or 5 branch
			// cannot both match.
			String publishtime = (String) param.get("publishtime");
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			try {
				Date publishDate = format.parse(publishtime);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(publishDate);
				calendar.add(Calendar.DATE, Integer.parseInt((String)param.get("raiseterm")));
				today = calendar.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		}
      
		// "M" maps to unit 2 and anything else to 1; only mode 10 passes this unit on.
		int deadlineunit = 2;
		if("M".equals((String)param.get("deadlineunit"))){
			deadlineunit = 2;
		}else{
			deadlineunit = 1;
		}
		
		
		if(param.get("paymentmode") !=null&&param.get("paymentmode")!=""){
		 mode = Integer.parseInt(param.get("paymentmode").toString());
		}
		int deadline = 0;
		int buyback = 0;
		int mintenderedsum = 50000;
		if(param.get("deadline") !=null&&param.get("deadline")!=""){
			deadline = Integer.parseInt(param.get("deadline").toString().trim());
		}
		if(param.get("buyback") !=null&&param.get("buyback")!=""){
			buyback = Integer.parseInt(param.get("buyback").toString().trim());
		}
		if(param.get("mintenderedsum") !=null&&param.get("mintenderedsum")!=""){
			mintenderedsum = Integer.parseInt(param.get("mintenderedsum").toString().trim());
		}
		// Unlike the other numbers, annualrate has no default and is parsed directly.
		float annualrate = Float.parseFloat(param.get("annualrate").toString());
		switch (mode) {
		/*等额本息*/
		case 1:
			list = financetools.rateCalculate2Month(mintenderedsum,
					annualrate*0.01, deadline);
			break;
		/*按月还款，到期还本*/
		case 2:
			list = financetools.rateCalculate2Sum(mintenderedsum,
					annualrate*0.01, deadline);
			break;
		/*到期还本还息*/
		case 3:
			list = financetools.rateCalculate2SumOne(mintenderedsum,
					annualrate, deadline);
			break;
		/* 按季还款，到期还本 */
		case 4:
			list = financetools.rateCalculate2Sumquarter(mintenderedsum,
					annualrate*0.01, deadline);
			break;
		/* 按半年还款，到期还本 */
		case 5:
			list = financetools.rateCalculate2Sumhalfyear(mintenderedsum,
					annualrate*0.01, deadline);
			break;
		/* 回购方约定某日回购，到期还本 */
		case 6:
			list = autil.rateCalculateOne(mintenderedsum, annualrate,
					buyback, 2);
			break;
		/* 按天一次性还本还息 */
		case 7:
			list = autil.rateCalculateEveryDay(mintenderedsum, annualrate,
					deadline, 2, today);
			break;
		/* 按季付息，到期还本 */
		case 8:
			list = autil.rateCalculateDaysquarter(mintenderedsum, annualrate,
					deadline, 2, today);
			break;
		/* 每半年付息，到期还本 */
		case 9:
			list = autil.rateCalculateDayshalfyear(mintenderedsum,
					annualrate, deadline, 2, today);
			break;
		/* 按期限还款，到期还本 */
		case 10:

			list = autil.rateCalculateOneDays(mintenderedsum, annualrate,
					deadline, deadlineunit, today);
			break;
		/* 按年付息，到期还本 */
		case 11:
			list = autil.rateCalculateDayYear(mintenderedsum, annualrate,
					deadline, 2, today);
			break;

		}
		return list;

	}

	/**
	 * Loads only comments with isvalid "Y" for this project (objecttype "2") and returns them
	 * threaded.
	 */
	private List<Map> getAllComments(String projectId) {
		String bexId = "f_web_kifp_comment_select";
		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("objectid", projectId);
		param.put("objecttype", "2");
		param.put("isvalid", "Y");
		List<Map> list = new ArrayList();
		try {
			list = bexService.doKifpBex4ListMap(bexId,param);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return generateResult(list);
	}

	/**
	 * Indexes comments by commentid in bex order and records the parentid of those that have one.
	 * A comment with no parent, or with parent "1", becomes top level, and its children list gets
	 * all its descendants flattened. For example, with A having no parent, B under A and C under
	 * B, the result is A with children [B at level 30, C at level 60].
	 */
	private List<Map> generateResult(List<Map> list) {

		if (list == null) {
			return new ArrayList<Map>();
		}
		String id = null;
		String pid = null;
		Map<String, Map> commentsById = new LinkedHashMap<String, Map>();
		Map<String, String> parentIds = new LinkedHashMap<String, String>();
		for (Map map : list) {
			pid = (map.get("parentid") == null) ? "" : (String) map
					.get("parentid");
			id = (map.get("commentid") == null) ? "" : (String) map
					.get("commentid");
			// Every comment gets an empty children list first, so nested entries also carry the
			// key.
			map.put("children", new ArrayList<Map>());
			commentsById.put(id, map);
			if (!StringUtil.isEmpty(pid)) {
				parentIds.put(id, pid);
			}
		}
		Map comment = null;
		list = new ArrayList<Map>();
		for (String key : commentsById.keySet()) {
			comment = commentsById.get(key);
			if ("1".equals(parentIds.get(key)) || StringUtil.isEmpty(parentIds.get(key))) {

				comment.put("children", generateChildren(key, commentsById, parentIds,
						new ArrayList<Map>(), 0));
				list.add(comment);
			}
		}
		return list;
	}

	/**
	 * Depth-first walk: each direct child of id is added and immediately followed by its own
	 * descendants, with level * 30 stored as "level". The walk returns early when no comment names
	 * id as its parent.
	 */
	private List<Map> generateChildren(String id, Map<String, Map> commentsById,
			Map<String, String> parentIds, List<Map> childList, int level) {
		List<Map> list = new ArrayList<Map>();
		if (!parentIds.values().contains(id)) {
			return new ArrayList<Map>();
		}
		level = level + 1;
		Map comment = null;
		for (String key : commentsById.keySet()) {
			// Skipping the comment itself stops one whose parentid equals its own id from
			// recursing into itself.
			if (!key.equals(id)) {
				comment = commentsById.get(key);
				if (id.equals(parentIds.get(key))) {
					comment.put("level", level * 30);
					list.add(comment);
					list.addAll(generateChildren(key, commentsById, parentIds, childList,
							level));
				}
			}
		}
		return list;
	}

	/**
	 * Attachments for the bond use objecttype "0"; an empty id returns an empty list without a bex
	 * call.
	 */
	private List searchFileList(String bid) {
		if (StringUtil.isEmpty(bid)) {
			return new ArrayList<Map>();
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("objectid", bid);
		param.put("objecttype", "0");
		List list = new ArrayList();
		try {
			list = bexService.doKifpBex4ListMap("f_pif_select_attachment",(HashMap) param);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		return list;
	}

}
