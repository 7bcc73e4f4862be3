/*
 * Struts action, created per request, that returns fee quotes as JSON. Setters take the inputs,
 * the customer and branch come from the session, and ChargeUtil computes the fee.
 * InterestAndCharge first adds interest accrued up to today, built from a daily rate and the
 * project's repayment date, to the amount the fee is charged on. Each action stores its JSON in
 * the inherited json field and returns the json_message result. A NumberFormatException sets
 * result to 0 and adds an error message.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.AmountUtil;
import com.evmetix.kop.framework.utils.ChargeUtil;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Scope("prototype")
@Service("amountAction")
public class AmountAction extends KopAction{
	private static final long serialVersionUID = 6381949488522073602L;
	
	/**
	 * Used by getData to run bex calls that return a list of rows.
	 */
	@Autowired
    @Qualifier("bexService")
    private BexService bexService;
	
	private String amount;// 本金
	private String feetype;// 手续费类型
	private String typeid;// 费率类别
	private String feeflag;
	private String branchid;// 网点编号
	private String projectid;// 项目代码
	private String count;//期数
	private String custid;//客户编号
	private String yearRate;//年化利率(产品定义的年化利率)
	private String deadline;//项目期限(或者是债券的期限)
	private String isInterest;//是否把利息算到手续费里面的标志;0:不算利息;1:算利息
	private static String pifbexname = "";
	private static String repaymentbexname = "f_select_pif_borrow_repayment";//还款时间
	
	public String getCharge() {
		ChargeUtil cu = new ChargeUtil();
		Map json = new HashMap();
		// getCharge reads the branch from session key branchid, while InterestAndCharge reads
		// branchcode.
		custid = UserServiceFactory.getUserService().getUserSession("custmerno");
		branchid = UserServiceFactory.getUserService().getUserSession("branchid");
		try {
			// amount is passed twice, as the charge base and as the principal; a non-numeric
			// amount throws NumberFormatException, which is caught below.
			Map map  = cu.getCharge(feetype, typeid, feeflag, custid, Double.parseDouble(amount), branchid, projectid, Double.parseDouble(amount));
			json.put("result", "1");
			if(map.containsKey("feeback") && map.get("feeback") != null){
				// feeback is rounded to two decimals, e.g. 3.1 becomes 3.10; it must be held in
				// the map as a String.
				String feeback = String.format("%.2f", Double.parseDouble((String) map.get("feeback")));
				map.put("feeback", feeback);
			}
			json.putAll(map);
		} catch (NumberFormatException e) {
			json.put("result", "0");
			json.put("message", "手续费计算出错");
			e.printStackTrace();
		}
		this.json = JSONObject.fromObject(json).toString();
		return "json_message";
	}
	/**
	 * 计算应计利息及手续费
	 * @return
	 * @throws ParseException 
	 */
	public String InterestAndCharge() throws ParseException{
		ChargeUtil cu = new ChargeUtil();
		AmountUtil autil = new AmountUtil();
		Map json = new HashMap();
		custid = UserServiceFactory.getUserService().getUserSession("custmerno");
		branchid = UserServiceFactory.getUserService().getUserSession("branchcode");
		double interest = 0.0;
		try {
			// Any input that fails the numeric check is replaced with 0, so it parses as zero
			// below.
			boolean flag = StringUtil.regNum(amount);//验证是否为数字
			boolean yflag = StringUtil.regNum(yearRate);
			boolean dflag = StringUtil.regNum(deadline);
			if(!flag){
				amount = "0";
			}
			if(!yflag){
				yearRate = "0";
			}
			if(!dflag){
				deadline = "0";
			}
			//是否计算利息
			if (("1").equals(isInterest)) {
				// Only dayPayRate is taken from the calculation result.
				Map<String, String> map = autil.earnCalculateOne(Double.parseDouble(StringUtil.isEmpty(amount) ? "0" : amount), Double.parseDouble(StringUtil.isEmpty(amount) ? "0" : amount), Double.parseDouble(StringUtil.isEmpty(yearRate) ? "0" : yearRate), Integer.parseInt(StringUtil.isEmpty(deadline) ? "0" : deadline), 0.0, 1, 1, 0.0);
				String dayPayRate = map.get("dayPayRate");//日应付利息
				
				//取预计还款日,计算到当前日期的天数
				HashMap param = new HashMap();
				param.put("projectid", projectid);
				Map<String, String> datamap = getData(repaymentbexname, param);
				String repaydate = datamap.get("repaydate");
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				String sysdata = sdf.format(new Date());
				// Without a repayment date the day count is 0, so no interest accrues; otherwise
				// it is the day count DateUtil.daysBetween gives from repaydate to today.
				int day = StringUtil.isEmpty(repaydate) ? 0 : DateUtil.daysBetween(repaydate, sysdata);//无还款日期时不计利息
				// Example: a dayPayRate of 0.5 over 10 days gives interest 5.0.
				interest = Double.parseDouble(dayPayRate)*day;
			}
			
			// The charge base is principal plus interest, e.g. 1000 + 5.0 = 1005.0, while the
			// principal alone is passed as the last argument.
			Map map  = cu.getCharge(feetype, typeid, feeflag, custid, Double.parseDouble(amount)+interest, branchid, projectid, Double.parseDouble(amount));
			json.put("result", "1");
			json.put("interest", interest);
			json.putAll(map);
		} catch (NumberFormatException e) {
			json.put("result", "0");
			json.put("message", "手续费计算出错");
			e.printStackTrace();
		}
		this.json = JSONObject.fromObject(json).toString();
		return "json_message";
	}
	
	
	/**
	 * 调用通用接口,取第一条记录
	 * @param bexname
	 * @param param
	 * @return
	 */
	public Map<String, String> getData(String bexname, HashMap param) {
		// Returns the first row, or an empty map when the call throws or finds nothing; errors are
		// only printed.
		List<Map> list = null;
		try {
			list = bexService.doKifpBex4ListMap(bexname, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> map = new HashMap<String, String>();
		if (list != null && list.size() > 0) {
			map = list.get(0);
		}
		return map;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getFeetype() {
		return feetype;
	}

	public void setFeetype(String feetype) {
		this.feetype = feetype;
	}

	public String getTypeid() {
		return typeid;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public String getFeeflag() {
		return feeflag;
	}

	public void setFeeflag(String feeflag) {
		this.feeflag = feeflag;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
	public String getYearRate() {
		return yearRate;
	}
	public void setYearRate(String yearRate) {
		this.yearRate = yearRate;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public String getIsInterest() {
		return isInterest;
	}
	public void setIsInterest(String isInterest) {
		this.isInterest = isInterest;
	}

}
