package com.evmetix.kdmall.mall.service.impl;

import com.evmetix.kdmall.mall.bpm.KopService;
import com.evmetix.kdmall.mall.controller.QueryBean;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 投资者与众筹业务.
 */
@Service("investorCrowfundingService")
@Scope("prototype")
@SuppressWarnings("all")
public class InvestorCrowfundingService extends KopService {
    /**
     * This helper instance is shared by every call on this service and is used only by
     * getTotalCapitalAndRiskrate.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private QueryBean bexOneParamBean = new QueryBean();
    
	/**
	 * 查询投资者身份申请信息
	 * <p>Display name: 查询投资者身份申请信息</p>
	 * @param custid 客户编号
	 * @param investortype 申请身份
	 * @return 执行结果
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<Map> selectInvestor(String custid,String investortype) throws Exception{
		// Each method sets bexId and its parameters on the shared inherited state just before the
		// call, so the steps must stay in this order.
		bexId = "f_get_cif_investors_by_custid";
		put("custid", custid);
		put("investortype",investortype);
		return doBex4ListMap();
	}
	
	/**
	 * 更新投资者身份申请信息
	 * <p>Display name: 更新投资者身份申请信息</p>
	 * @param custid 客户编号
	 * @param investortype 申请身份
	 * @param status 申请状态
	 * @param checkstatus 审核状态
	 * @return 执行结果
	 * @throws Exception
	 */
	public String updateInvestor(String custid,String investortype,String status,String checkstatus) throws Exception{
		bexId = "f_update_kifp_cif_investors";
		put("custid", custid);
		put("investortype",investortype);
		put("status",status);
		put("checkstatus",checkstatus);
		return doBex4Msg();
	}
	
	/**
	 * 插入投资者身份申请信息
	 * <p>Display name: 插入投资者身份申请信息</p>
	 * <p>Description: 查询该身份申请信息是否已存在，若未存在则插入数据，否则更新已有数据</p>
	 * @param custid 客户编号
	 * @param investortype 申请身份
	 * @param status 申请状态
	 * @param checkstatus 审核状态
	 * @return 执行结果
	 * @throws Exception
	 */
	public String insertInvestor(String custid,String investortype,String status,String checkstatus) throws Exception{
		// This is check-then-act and not atomic, so two concurrent inserts for the same custid and
		// investortype can both reach the insert branch.
		List<Map> ret = selectInvestor(custid,investortype);
		// Any existing row, even more than one, turns this into an update of the same key.
		if (null != ret && ret.size() > 0){
		    return updateInvestor( custid, investortype, status, checkstatus);
		}
		// bexId is set again here because selectInvestor just overwrote it with the query function
		// id.
		bexId = "f_insert_kifp_cif_investors";
		put("custid", custid);
		put("investortype",investortype);
		put("status",status);
		put("checkstatus",checkstatus);
		return doBex4Msg();
	}
	
	/**
	 * 查询众筹身份申请信息
	 * <p>Display name: 查询众筹身份申请信息</p>
	 * @param custid 客户编号
	 * @param crowfundingtype 申请身份
	 * @return 执行结果
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<Map> selectCrowfunding(String custid,String crowfundingtype) throws Exception{
		bexId = "f_get_cif_crowfunding_by_custid";
		put("custid", custid);
		put("crowfundingtype",crowfundingtype);
		return doBex4ListMap();
	}
	
	/**
	 * 更新众筹身份申请信息
	 * <p>Display name: 更新众筹身份申请信息</p>
	 * @param custid 客户编号
	 * @param crowfundingtype 申请身份
	 * @param status 申请状态
	 * @param checkstatus 审核状态
	 * @return 执行结果
	 * @throws Exception
	 */
	public String updateCrowfunding(String custid,String crowfundingtype,String status,String checkstatus) throws Exception{
		bexId = "f_update_kifp_cif_crowfunding";
		put("custid", custid);
		put("crowfundingtype",crowfundingtype);
		put("status",status);
		put("checkstatus",checkstatus);
		return doBex4Msg();
	}
	
	/**
	 * 插入众筹身份申请信息
	 * <p>Display name: 插入众筹身份申请信息</p>
	 * <p>Description: 查询该身份申请信息是否已存在，若未存在则插入数据，否则更新已有数据</p>
	 * @param custid 客户编号
	 * @param crowfundingtype 申请身份
	 * @param status 申请状态
	 * @param checkstatus 审核状态
	 * @return 执行结果
	 * @throws Exception
	 */
	public String insertCrowfunding(String custid,String crowfundingtype,String status,String checkstatus) throws Exception{
		// This uses the same select-then-update-or-insert pattern as insertInvestor, with the same
		// race between the check and the insert.
		List<Map> ret = selectCrowfunding(custid,crowfundingtype);
		if (null != ret && ret.size() > 0){
		    return updateCrowfunding( custid, crowfundingtype, status, checkstatus);
		}
		// bexId is reset because selectCrowfunding replaced it.
		bexId = "f_insert_kifp_cif_crowfunding";
		put("custid", custid);
		put("crowfundingtype",crowfundingtype);
		put("status",status);
		put("checkstatus",checkstatus);
		return doBex4Msg();
	}
	
	/**
	 * 修改项目审核状态
	 * <p>Display name: 修改项目审核状态</p>
	 * @param project_id 项目id
	 * @param checkstatus 审核状态
	 * @return 执行结果
	 * @throws Exception
	 */
	public String update_kifp_pif_borrow_checkstatus(String project_id,String checkstatus) throws Exception{
		bexId = "f_update_kifp_pif_borrow_checkstatus";
		// The project id is sent under the key id here, while the summary update sends it as
		// project_id.
		put("id",project_id);
		put("checkstatus",checkstatus);
		return doBex4Msg();
	}
	
	/**
	 * 修改标的书摘要审核状态
	 * <p>Display name: 修改标的书摘要审核状态</p>
	 * @param project_id 项目id
	 * @param checkstatus 审核状态
	 * @return 执行结果
	 * @throws Exception
	 */
	public String update_kifp_pif_project_summary_checkstatus(String project_id,String checkstatus) throws Exception{
		bexId = "f_update_kifp_pif_project_summary_checkstatus";
		put("project_id",project_id);
		put("checkstatus",checkstatus);
		return doBex4Msg();
	}
	
	/**
	 * 获取投资者账户总资产和风险偏好
	 * <p>Display name: 获取投资者账户总资产和风险偏好</p>
	 * @param customerno 用户ID
	 * @return 账户总资产和风险偏好
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map getTotalCapitalAndRiskrate(String customerno){
		Map ret = new HashMap();
		// The single customer number is the only argument; this call does not use the inherited
		// bexId or parameters.
		IResult result = bexOneParamBean.doSimpleBex("f_get_accountinfo", customerno);
		List<Map> accountInfo = bexOneParamBean.convertIResult(result);
		// Only the first row is read; with no rows the result is an empty map rather than null.
		if(null != accountInfo && accountInfo.size() > 0){
			Map m = accountInfo.get(0);
			// The zzc field is cast to String, so a non-string value would throw
			// ClassCastException.
			String totalCapital = (String)m.get("zzc");
			// Empty values are left out, so callers must handle a missing totalCapital or riskRate
			// key.
			if(!StringUtil.isEmpty(totalCapital))
			   ret.put("totalCapital", totalCapital);
			String riskRate = (String)m.get("riskrate");
			if(!StringUtil.isEmpty(riskRate))
			   ret.put("riskRate", riskRate);
		}
		return ret;
	}
	
	
	/**
	 * 根据客户编号查询领投人申请信息
	 * @param customerno 客户编号
	 * @return 领投人申请信息
	 * @throws Exception
	 */
	public Map selectCifLeaderApplyInfo(String customerno) throws Exception{
		bexId = "f_select_select_kifp_cif_leader_applyinfo";
		put("customerno", customerno);
		// The true flag is passed to the inherited doBex4Map; its meaning is defined in the base
		// class.
		return doBex4Map(true);	
	}
	
	/**
	 * 插入领投人申请信息
	 * @param customerno 客户编号
	 * @param real_name 客户姓名
	 * @param tel 手机号
	 * @param fav_field 偏好领域
	 * @param invested_project 已投项目
	 * @param quit_project 已退项目
	 * @param plan_invest_project 拟投项目
	 * @return 执行结果
	 * @throws Exception
	 */
	public String insertCifLeaderApplyInfo(String customerno,String real_name,String tel,String fav_field,String invested_project,String quit_project,String plan_invest_project) throws Exception{
		bexId = "f_insert_kifp_cif_leader_applyinfo";
	    put("customerno", customerno);
	    put("real_name", real_name);
	    put("tel", tel);
	    put("fav_field", fav_field);
	    put("invested_project", invested_project);
	    put("quit_project", quit_project);
	    put("plan_invest_project", plan_invest_project);
	    return doBex4Msg();
	    	
	}
	
	/**
	 * 插入领投人申请信息
	 * <p>Display name: 插入领投人申请信息</p>
	 * @param customerno 客户编号
	 * @param real_name 客户姓名
	 * @param tel 手机号
	 * @param fav_field 偏好领域
	 * @param invested_project 已投项目
	 * @param quit_project 已退项目
	 * @param plan_invest_project 拟投项目
	 * @return 执行结果
	 * @throws Exception
	 */
	public String insertKifpCifLeaderApplyinfo(String customerno,String real_name,String tel,String fav_field,String invested_project,String quit_project,String plan_invest_project) throws Exception{
		// This has the same body and bex function as insertCifLeaderApplyInfo.
		bexId = "f_insert_kifp_cif_leader_applyinfo";
	    put("customerno", customerno);
	    put("real_name", real_name);
	    put("tel", tel);
	    put("fav_field", fav_field);
	    put("invested_project", invested_project);
	    put("quit_project", quit_project);
	    put("plan_invest_project", plan_invest_project);
	    return doBex4Msg();
	}
}
