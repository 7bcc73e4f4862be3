/*
 * Processes one investment purchase, either a wealth-management product (dealtype 10001) or a bond
 * (10002), for the customer held in the session. DealOrder checks login, account, trading rights
 * derived from approved crowdfunding identities, the amount and the trade password, reading
 * product data through bexService, then submits the order request through KesbBexTool with
 * business code 121017. Once that request is accepted it writes a flow record, updates the
 * product's invested amount and inserts an order row, tracking each step in a flag. If any step
 * fails it runs cleanup calls for the steps that succeeded, resends the request with business code
 * 121018, and returns "error". Request values sit in instance fields filled through the setters,
 * and every exit sets errorMessage and requesturl for the page that follows.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.bpm.CmsService;
import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.spring.SpringContextHolder;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.AmountUtil;
import com.evmetix.kop.framework.utils.ChargeUtil;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;
import com.websuites.core.response.Result;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives each Spring lookup a new instance; DealOrder keeps per-request state such
 * as customerno, applicationamount and the product values it loads in instance fields, so a shared
 * instance would mix requests.
 */
@Scope("prototype")
@Controller("dealProject")
public class DealAction extends KopAction {

	/**
	 * Every remote call except the order submission goes through this service, via
	 * doKifpBex4Result for single results and doKifpBex4ListMap for row lists.
	 */
	@Autowired
	@Qualifier("bexService")
	private BexService bexService;
	
	private static final long serialVersionUID = 6381949488522073602L;
	
	/**
	 * getchaget passes this name to getData to read the "repaydate" column of a project's
	 * repayment row.
	 */
	private static String repaymentbexname="f_select_pif_borrow_repayment";

	/**
	 * Passed as "kifpsvcbexid" inside the order request sent to orderdelbex, so the backend knows
	 * which service to run.
	 */
	private static String orderbexname = "f_fms_sendReqFrozenCaptial";

	/**
	 * 交易方:登录的用户
	 */
	private String customerno;

	/**
	 * 币种：默认0
	 */
	private String currencytype;

	/**
	 * 业务代码 121017 表示申购
	 */

	private String businesscode;

	/**
	 * 备注
	 */
	private String specification;

	/**
	 * 申报金额：也就是投资金额，申购的时候填入的是用户申购的金额，万元为单位
	 */
	private String applicationamount;



	/**
	 * 交易表名：f_web_deal_bankaccount
	 */
	private static String orderdelbex = "f_web_deal_bankaccount";

	/**
	 * 查询交易表：f_qry_deal_bankaccount
	 */
	private static String qrydealbex = "f_qry_deal_bankaccount";


	/**
	 * 查询交易表名：f_qry_app_capital_frozen
	 */
	private static String qrydealname = "f_qry_app_capital_frozen";

	/**
	 * dealpasswordbex is the service actually called; the two names below it travel as the
	 * "kifpsvcbexid" and "otcpsvcbexid" parameters, both in DealOrder and in validateTradePass.
	 */
	private static String dealpasswordbex="f_dealpassword";
	/**
	 * 校验交易密码：f_kifp_ua_valipassword
	 */
	private static String dealpasswordname = "f_kifp_ua_valipassword";
	private static String dealpasswordotcpname = "f_ua_valipassword";

	/**
	 * 产品编号
	 */
	private String project_id;

	/**
	 * 发行人
	 */
	private String cust_id;

	/**
	 * 代登机构为中金登记的
	 */
	private static String djjg = "ZJ";

	/**
	 * 还款方式：1=按日计息到期还本还息，BJLX=2
	 * <br>
	 * 2=按日计息按月付息到期还本，BJLX=2
	 * <br>
	 * 3=按日计息按日付息到期还本，BJLX=2
	 * <br>
	 * 4=8月以上按季度付息到期还本，BJLX=2
	 * <br>
	 * 5=十二个月以上按半年付息到期还本,BJLX=2
	 * <br>
	 * 6=8月以上按季度付息到期还本且购回，BJLX=1,
	 * <br>
	 * 7=月付等额本息到期还本，BJLX=2
	 * <br>
	 * 8=月付等额本金到期还本,BJLX=2
	 * <br>
	 * 9=季付等额本息到期还本,BJLX=2
	 * <br>
	 * 10=季付等额本金到期还本,BJLX=2
	 * <br>
	 * 11=半年付等额本息到期还本,BJLX=2
	 * <br>
	 * 12=按天付息到期还本且购回,BJLX=1
	 * 
	 */
	private String bjlx;

	/**
	 * 错误信息
	 */
	private String errorMessage;

	/**
	 * 错误后跳转的url
	 */
	private String requesturl;


	/**
	 * 投资类型
	 */
	private String investtype;


	/**
	 * 交易类型：10001=理财产品，10002=理财债券
	 */
	private String dealtype;

	/**
	 * 年化利率：10
	 */
	private String annualrate;

	/**
	 * 发行人
	 */
	private String oriinvestor;


	/**
	 * 期限：30
	 */
	private String deadline;

	/**
	 * 还款方式
	 */
	private String paymentmode;

	/**
	 * 奖励金
	 */

	private String excitationsum;

	/**
	 * 管理费，每期
	 */
	private String managefee;
	
	/**
	 * 回购价格
	 */
	private String buyback;

	/**
	 * 产品类型
	 */
	private String crowfundingtype;

	/**
	 * 起投金额：发售描述里面的起投金额
	 */
	private String start_money;

	/**
	 * 查询产品基本信息：f_get_pif_project_basic_by_project_id
	 */
	private String ibexname = "f_get_pif_project_basic_by_project_id";

	/**
	 * Bond detail lookup keyed by "product_id"; one bond purchase may query it up to four times:
	 * amount checks, deadline unit and buyback days, repay_time, and interest inside getchaget.
	 */
	private String bbexname ="f_kifp_get_deal_bonds";


	/**
	 * 起投单位：f_kifp_get_deal_bonds ,mintenderedsum
	 */
	private String mintenderedsum;

	/**
	 * 已投金额f_kifp_get_deal_bonds ,hasinvestamount
	 */
	private String hasinvestamount;

	/**
	 *总发售金额f_kifp_get_deal_bonds ,borrowamount
	 */
	private String borrowamount;

	/**
	 * 递增单位f_kifp_get_deal_bonds ,smallestflowunit
	 */
	private String smallestflowunit;

	/**
	 * 申报编号：产品编号+客户号+系统日期+系统时间
	 */
	private String ordersheetserialno;

	/**
	 * 来源标识
	 */
	private String operorigin = "9";


	/**
	 * 交易密码
	 */
	private String dealpassword;

	/**
	 * 删除冻结金额表:f_del_kifp_bal_project
	 */
	private static String delbalprojectbex="f_del_kifp_bal_project";
	
	/**
	 * Deletes a bond flow record by "id"; used when the buyback or repayment step fails and in the
	 * cleanup path.
	 */
	private static String delbalborrowbex="f_del_kifp_bal_borrow";

	/**
	 * Deletes an order row by "sbbh" in the cleanup path when the order insert succeeded but the
	 * purchase is still abandoned.
	 */
	private static String delorderbex = "f_del_kifp_order";

	/**
	 * Called after a bond flow record is written when israise is "0"; if it fails, the flow record
	 * is deleted and the purchase falls into cleanup.
	 */
	private static String buybackbex = "f_del_kifp_buyback";
	
	/**
	 * 查询是否已经投资理财产品
	 */
	private static String projectinvestorbex = "f_kifp_get_project_invester";
	
	/**
	 * 查询是否已经投资理财债券
	 */
	private static String borrowinvestorbex = "f_kifp_get_borrow_invester";


	/**
	 * 是否计息.f_kifp_get_deal_bonds 字段israise:
	 */
	private String israise;

	/**
	 * Called after a bond flow record is written when israise is "1" and the product's repay_time
	 * is "1".
	 */
	private static String repaybex = "f_repaytime";

	/**
	 * 购买方法
	 */
	public String DealOrder() throws Exception {
		// Two session values are read: custid shows the user is logged in, customerno shows an
		// opened account. The login check runs first so a guest goes to the login page, not to
		// account certification.
		customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		String custid = UserServiceFactory.getUserService().getUserSession("custid");
		HttpServletRequest request = ThreadContextHolder.getHttpRequest();
		if(custid==null||custid.isEmpty()){
			errorMessage="亲，您需要重新登录哦！";
			String forward="";
			// The return page depends on dealtype; for project_id "P1" and dealtype "10001" it is
			// "projectdetail_P1.html", and any other combination without a project id returns to
			// index.html.
			if(!StringUtil.isEmpty(project_id)&&"10001".equals(dealtype)){
				forward = "projectdetail_"+project_id+".html";
			}else if(!StringUtil.isEmpty(project_id)&&"10002".equals(dealtype)){
				forward = "bondsdetai_"+project_id+".html";
			}else{
				forward = "index.html";
			}
			if(!StringUtil.isEmpty(request.getQueryString())){
				forward=forward+"?"+request.getQueryString();
			}
			// The page and its query string are Base64 encoded so they fit in a single "forward"
			// parameter; CR and LF are then replaced and trimmed so no line break can split the
			// URL.
			forward = Base64.encodeBase64String(forward.getBytes());
			forward = forward.replace('\r', ' ').replace('\n',' ').trim();
			requesturl="login.html?forward="+forward+"";
			return "error";
		}
		if(customerno==null||customerno.isEmpty()){
			errorMessage="亲，只有开户和绑定银行卡的会员才能进行投资哦！";
			requesturl="account_certification_center.html";
			return "error";
		}
		//交易权限取自已审核的众筹身份(与投资页相同：各身份值之积，无身份为99)，不取页面所传的值
		HashMap rightsmap =new HashMap<>();
		// The identity lookup uses customerno, not the login custid, and counts only rows with
		// status "1" and checkstatus "1".
		rightsmap.put("custid", customerno);
		rightsmap.put("status", "1");
		rightsmap.put("checkstatus", "1");
		List<Map> rightslist = getInfo("f_get_cif_crowfunding_by_custid", rightsmap);
		// Rights is the product of all identity values, or 99 with no rows. Types "1" and "2" give
		// 2; a single "1" gives 1; a non-numeric type counts as 99, so types "1" and "x" also give
		// 99 and are refused.
		int rights = 99;
		if (rightslist!=null&&rightslist.size()>0) {
			rights = 1;
			for (Map right : rightslist) {
				String type = (String) right.get("crowfundingtype");
				rights *= (type!=null&&type.matches("\\d+"))?Integer.parseInt(type):99;
			}
		}
		crowfundingtype = String.valueOf(rights);
		if("99".equalsIgnoreCase(crowfundingtype)){
			errorMessage="亲，只有申请了交易的权限的用户才能进行投资哦！";
			requesturl="apply_transaction_rights.html";
			return "error";
		}
		// Rights value "1" allows at most 5 in applicationamount, whose unit is ten thousand, so
		// "6" is refused. A non-numeric amount makes Float.parseFloat throw NumberFormatException
		// out of DealOrder.
		if("1".equalsIgnoreCase(crowfundingtype)&&!StringUtil.isEmpty(applicationamount)&&Float.parseFloat(this.applicationamount)>5){
			errorMessage="亲，您必须申请甲类交易权限才能进行大于5万的投资哦！";
			requesturl="apply_transaction_rights.html";
			return "error";
		}

		// Only the two known deal types pass; later steps branch on exactly these strings, and any
		// other value would skip all product checks.
		if (!"10001".equals(dealtype)&&!"10002".equals(dealtype)) {
			errorMessage="亲,投资的交易类型有错，请联系管理员";
			requesturl="index.html";
			return "error";
		}
		// An empty amount passes here on purpose; each deal-type branch below marks it as an
		// amount error and sets it to "0" so later parsing does not fail.
		if (!StringUtil.isEmpty(applicationamount)&&Float.parseFloat(applicationamount)<=0) {
			errorMessage="亲,投资的金额有误";
			requesturl="index.html";
			return "error";
		}
		// Defaults used when a lookup returns no rows: with investor left at "0", the
		// investor-count check below compares against zero.
		String ibexcustid="";
		String realinvestor="0";//默认投资人数未投
		String investor="0";//本项目数可以投资人数
		String subscribestatus="";
		//理财产品
		if ("10001".equals(dealtype)) {
			boolean errMoney= false;
			if (StringUtil.isEmpty(applicationamount)) {
				errMoney =true;
				// errMoney is already set, so this "0" only keeps the parse at the start-amount
				// check from throwing before the error is reported.
				applicationamount="0";
			}
			if (StringUtil.isEmpty(start_money)) {
				this.start_money="0";
			}
			HashMap map =new HashMap<>();
			map.put("project_id", project_id);
			// The product row supplies the minimum amount, the issuer (custid) and the investor
			// limit (peoplemount); the start_money sent by the page is replaced here and used only
			// when no row is found.
			List<Map> list =getInfo(ibexname, map);
			//查询是否投资
			HashMap investormap =new HashMap<>();
			investormap.put("projectid", project_id);
			investormap.put("investor", customerno);
			List<Map> investorlist = getInfo(projectinvestorbex, investormap);
			if(investorlist!=null&&investorlist.size()>0){
				// The "investor" column of the first row is taken as the current count and
				// compared against peoplemount below.
				realinvestor=(String) investorlist.get(0).get("investor");
			}
			if (list!=null&&list.size()>0) {
				start_money=(String) list.get(0).get("start_money");
				ibexcustid=(String) list.get(0).get("custid");
				investor=(String) list.get(0).get("peoplemount");
			}else {
				start_money="0";
			}
			// The issuer cannot buy its own product; customerno is known non-empty here, so equals
			// is safe even when ibexcustid is null.
			if((customerno).equals(ibexcustid)){
				this.errorMessage ="亲，自己不能购买发布的产品！";
				if(!StringUtil.isEmpty(project_id)&&!StringUtil.isEmpty(investtype)){
					requesturl="mall/deal.html?project_id="+project_id+"&investtype="+investtype+"";
				}
				return "error";
			}
			//投资人数是否已经满了
			if(StringUtil.regNum(realinvestor)&&StringUtil.regNum(investor)&&Double.parseDouble(realinvestor)>=Double.parseDouble(investor)){
				this.errorMessage ="亲，投资人数已满！";
				if(!StringUtil.isEmpty(project_id)&&!StringUtil.isEmpty(investtype)){
					requesturl="mall/deal.html?project_id="+project_id+"&investtype="+investtype+"";
				}
				return "error";
			}
			if (StringUtil.isEmpty(start_money)) {// 起投金额是否为空，为空则为0
				start_money="0";
			}
			// The amount is in ten thousands and start_money in single units: "0.5" becomes 5000,
			// which is below a start_money of "10000" and fails.
			if (Float.parseFloat(applicationamount)*10000<Float.parseFloat(start_money)) {
				errMoney=true;
			}
			
			if (errMoney) {
				this.errorMessage ="亲，投资金额有误！";
				if(!StringUtil.isEmpty(project_id)&&!StringUtil.isEmpty(investtype)){
					requesturl="mall/deal.html?project_id="+project_id+"&investtype="+investtype+"";
				}
				return "error";
			}
		}else if ("10002".equals(dealtype)) {
			boolean errMoney= false;
			if (StringUtil.isEmpty(applicationamount)) {
				errMoney =true;
				applicationamount="0";
			}
			HashMap map =new HashMap<>();
			map.put("product_id", project_id);
			// For bonds the row also carries status, investor limit, tender minimum, invested
			// total, borrow total and step size, plus rate, term, payment mode and israise, which
			// replace the values the page sent.
			List<Map> list =getInfo(bbexname, map);
			//查询是否投资
			HashMap investormap =new HashMap<>();
			investormap.put("borrowid", project_id);
			investormap.put("investor", customerno);
			List<Map> investorlist = getInfo(borrowinvestorbex, investormap);
			if(investorlist!=null&&investorlist.size()>0){
				realinvestor=(String) investorlist.get(0).get("investor");
			}
			if (list!=null&&list.size()>0) {
				subscribestatus=(String) list.get(0).get("status");
				ibexcustid=(String) list.get(0).get("customerno");
				investor=(String) list.get(0).get("investorable");//本项目数可以投资人数
				// These four columns are read with toString(), so the row must contain them; the
				// isEmpty checks below only turn empty strings into "0".
				mintenderedsum=list.get(0).get("mintenderedsum").toString();
				hasinvestamount=list.get(0).get("hasinvestamount").toString();
				borrowamount=list.get(0).get("borrowamount").toString();
				smallestflowunit=list.get(0).get("smallestflowunit").toString();
				//利率、期限、还款方式和是否计息取自产品，不取页面所传的值
				annualrate=(String) list.get(0).get("annualrate");
				deadline=(String) list.get(0).get("deadline");
				paymentmode=(String) list.get(0).get("paymentmode");
				israise=(String) list.get(0).get("israise");

				if (StringUtil.isEmpty(mintenderedsum)) {// 起投金额是否为空，为空则为0
					mintenderedsum="0";
				}
				if (StringUtil.isEmpty(hasinvestamount)) {
					hasinvestamount="0";
				}
				if (StringUtil.isEmpty(borrowamount)) {
					borrowamount="0";
				}
				if (StringUtil.isEmpty(smallestflowunit)) {
					smallestflowunit="0";
				}
				float applied =Float.parseFloat(applicationamount);
				float minimum =Float.parseFloat(mintenderedsum);
				float invested =Float.parseFloat(hasinvestamount);
				float total =Float.parseFloat(borrowamount);
				float step =Float.parseFloat(smallestflowunit);
				// With minimum 10000 and step 1000, an amount of 1.5 gives (15000-10000)%1000 = 0
				// and passes, while 1.25 gives 2500%1000 = 500 and fails. An amount below the
				// minimum fails directly.
				if((applied*10000)>=minimum){//为什么需要做这个比较，因为申报金额小于起投金额不走减法直接就是负数
					// A step of "0" skips the modulo, since a float remainder by zero is NaN and
					// NaN != 0 would reject every amount.
					if(!"0".equals(smallestflowunit)){
						float remainder =(applied*10000-minimum)%step;
						if(remainder!=0){
							errMoney=true;
						}
					}
				}else{
					errMoney=true;
				}
				// The amount must fit in what is left: total 100000 with 90000 invested leaves
				// 10000, so 1.5 (15000) fails.
				if (total-invested-(applied*10000)<0)
					errMoney=true;
			}
			// Bond checks run in this order: self-purchase, fundraising status "4" (ended),
			// investor count, then the amount result found above; the first match decides the
			// message.
			if((customerno).equals(ibexcustid)){
				this.errorMessage ="亲，自己不能购买发布的产品！";
				if(!StringUtil.isEmpty(project_id)){
					requesturl="bonddeal.html?id="+project_id+"";
				}
				return "error";
			}

			if("4".equals(subscribestatus)){
				this.errorMessage ="亲，该产品已经结束募集！";
				if(!StringUtil.isEmpty(project_id)){
					requesturl="bonddeal.html?id="+project_id+"";
				}
				return "error";
			}
			
			//投资人数是否已经满了
			if(StringUtil.regNum(realinvestor)&&StringUtil.regNum(investor)&&Double.parseDouble(realinvestor)>=Double.parseDouble(investor)){
				this.errorMessage ="亲，投资人数已满！";
				if(!StringUtil.isEmpty(project_id)){
					requesturl="bonddeal.html?id="+project_id+"";
				}
				return "error";
			}
			if (errMoney) {
				this.errorMessage ="亲，投资金额有误！";
				if(!StringUtil.isEmpty(project_id)){
					requesturl="bonddeal.html?id="+project_id+"";
				}
				return "error";
			}
		}
		/** 判断密码 **/
		HashMap valiparam=new HashMap();
		// The stored trade password is checked before anything is written; qryDeal turns a service
		// exception into a failed result, so errors also send the user back to the product page.
		valiparam.put("kifpsvcbexid", dealpasswordname);
		valiparam.put("otcpsvcbexid",dealpasswordotcpname);
		valiparam.put("customerno", this.customerno);
		valiparam.put("valipassword",this.dealpassword);
		IResult paswordrs=qryDeal(dealpasswordbex, valiparam);
		if(!paswordrs.isSuccessful()){//认证密码错误时，跳转到原来的页面
			errorMessage = paswordrs.getErrorMessage();
			if("10002".equals(dealtype)&&!StringUtil.isEmpty(project_id)){
				requesturl="bonddeal.html?id="+project_id+"";
				return "error";
			}else if("10001".equals(dealtype)&&!StringUtil.isEmpty(project_id)){
				requesturl="mall/deal.html?project_id="+project_id+"&investtype="+investtype+"";
				return "error";
			}else{
				requesturl="index.html";
				return "error";
			}

		}
		
		Map<String, String> charge =new HashMap<String, String>();
		CmsService cmsService = SpringContextHolder.getBean("cmsService");
		String current_theme_id = cmsService.getCurrentThemeId();
		// Fee and extra interest are computed only for the "zhejiang" theme; elsewhere both are
		// "0", and later code always expects the "charge" and "interest" keys.
		if("zhejiang".equals(current_theme_id)){
			charge = getchaget(this.dealtype,this.applicationamount);
		}else{
			charge.put("charge", "0");
			charge.put("interest", "0");
		}
		// 给 交易流水号 赋值
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		// The serial number is project_id + customerno + 8 date digits + 6 time digits, so project
		// "P1" and customer "C9" give "P1C9" and 14 digits. The same serial is sent again in the
		// 121018 request and used for the lookup after a missing reply.
		String da = sf.format(new Date());
		SimpleDateFormat stf = new SimpleDateFormat("HHmmss");
		String shiji = stf.format(new Date());
		// Currency is fixed at "0" whatever the page sent.
		this.currencytype = "0";
		this.ordersheetserialno = project_id + customerno + da
				+ shiji;
		//放入参数
		HashMap param = new HashMap();
		param.put("kifpsvcbexid", orderbexname);
		param.put("currencytype", this.currencytype);
		param.put("businesscode", "121017");
		// appcount is the principal plus interest; the amount sent also adds the charge. Amount 2,
		// interest 12.5 and charge 3 give appcount 20012.5 and "20015.5" in the request, while
		// appcount alone is later recorded as realamount.
		Double appcount= Double.parseDouble(this.applicationamount)*10000+Double.parseDouble(charge.get("interest"));
		param.put("applicationamount", String.valueOf(appcount+Double.parseDouble(charge.get("charge"))));
		param.put("customerno", this.customerno);
		param.put("specification",
				this.customerno + "在" + da + shiji + "购买了"
						+ this.applicationamount + "万的"
						+ this.project_id + "产品");
		param.put("operorigin", this.operorigin);
		param.put("ordersheetserialno", this.ordersheetserialno);
		IResult result = KesbBexTool.doBex(orderdelbex,param);
		HashMap pramOrder=new HashMap();
		String appsheetserialno="";
		List<Map> list =result==null?null:(List<Map>) result.getResult();
		//错误信息
		if(result!=null&&"0".equalsIgnoreCase(result.getErrorCode())){
			//交易失败回退到原来页面
			errorMessage=result.getErrorMessage();
			// Error code "0" on the order reply, the same code failed() uses, is treated as
			// rejection and the user returns to the product page; nothing has been written locally
			// yet.
			if("10002".equals(dealtype)&&!StringUtil.isEmpty(project_id)){
				requesturl="bonddeal.html?id="+project_id+"";
				return "error";
			}else if("10001".equals(dealtype)&&!StringUtil.isEmpty(project_id)){
				requesturl="mall/deal.html?project_id="+project_id+"&investtype="+investtype+"";
				return "error";
			}else{
				requesturl="index.html";
				return "error";
			}
		}
		if (list!=null&&list.size()>0) {
			// The returned appsheetserialno becomes the id that links the flow record, the order
			// row and all later cleanup calls.
			appsheetserialno=list.get(0).get("appsheetserialno").toString();
		}
		boolean restflag=false; 
		// A null reply means the outcome is unknown, so the frozen-capital record is looked up by
		// serial number and customer; if a serial is found, restflag skips the success check
		// below.
		if( result==null )//非正常返回
		{
			HashMap qrydealparam=new HashMap();
			qrydealparam.put("kifpsvcbexid", qrydealname);
			qrydealparam.put("ordersheetserialno", this.ordersheetserialno);
			qrydealparam.put("customerno", this.customerno);
			qrydealparam.put("capitalaccount","");
			result=qryDeal(qrydealbex,qrydealparam);
			list =result==null?null:(List<Map>) result.getResult();
			if (list!=null&&list.size()>0) {
				appsheetserialno=list.get(0).get("appsheetserialno").toString();
			}
			if( !appsheetserialno.equals("") )
			{
				restflag=true;
			}
		}
		// Without a serial number from either the reply or the lookup, the purchase stops as a
		// timeout before any local record exists.
		if(appsheetserialno.equals("") ){
			errorMessage="认购超时，请联系管理员！";
			requesturl="index.html";
			return "error";
		}
		if (!result.isSuccessful()&&(!restflag)) {
			errorMessage=result.getErrorMessage();
			if("10001".equalsIgnoreCase(dealtype)){
				requesturl="projectdetail_"+project_id+".html";
			}
			if("10002".equalsIgnoreCase(dealtype)){
				requesturl="bondsdetai_"+project_id+".html";
			}
			return "error";
		}
		
		// 完成后调用bex，将订单信息存起来
		boolean falg=true;
		// Each flag is true until its step succeeds: falg for the flow record, falgfund for the
		// invested-amount update, falgliushui for the order row; cleanup below keys off these.
		boolean falgliushui=true;
		boolean falgfund=true;//如果失败为true，成功为false
		String repaystatus="nomal";//是否执行回款操作 nomal(不执行) success(成功) failed(失败)
		if ("10001".equals(dealtype)) {
			HashMap pram = new HashMap();
			// Product flow record: investamount is the principal in single units, realamount is
			// appcount (principal plus interest), and the record is linked to the reply through
			// appsheetserialno as "id".
			pram.put("investamount", String.valueOf(Double.parseDouble(applicationamount)*10000));//设置投资金额
			pram.put("investtype", investtype);
			pram.put("investor", customerno);
			pram.put("projectid", project_id);
			pram.put("id", appsheetserialno);
			pram.put("originator", cust_id);
			pram.put("realamount",String.valueOf(appcount));// 实际金额
			pram.put("investdate", da);
			pram.put("investtime", shiji);
			pram.put("repaystatus", "1");
			pram.put("status", "0");
			// A null result leaves falg true, so the order row is not written and the purchase
			// falls into cleanup.
			IResult upbalresult =AddUpDealBal(pram);
			if (upbalresult!=null&&upbalresult.isSuccessful())
				falg=false;
		}

		// 理财债券
		if ("10002".equals(dealtype)) {
			HashMap pram = new HashMap();
			AmountUtil autil = new AmountUtil();
			pram.put("borrowid", project_id);
			pram.put("investamount", String.valueOf(Double.parseDouble(applicationamount)*10000));
			pram.put("monthrate", annualrate);
			pram.put("investor", customerno);
			pram.put("oriinvestor", customerno);
			pram.put("realamount", String.valueOf(appcount));// 实际金额
			pram.put("investtime", da + shiji);
			pram.put("deadline", deadline);
			pram.put("recivedprincipal", String.valueOf(Double.parseDouble(applicationamount)*10000)); // 收本金
			pram.put("id", appsheetserialno); // 与订单表中的关联
			pram.put("hasprincipal", "0");
			pram.put("hasinterest", "0");
			pram.put("repaystatus", "1");
			pram.put("appsheetserialno", "0");
			pram.put("dealno", "0");// 交易单号
			pram.put("status", "0");
			pram.put("chargefee", StringUtil.isEmpty(charge.get("charge"))?"0":charge.get("charge"));
			// Payment mode defaults to 1 when empty; deadlineunit becomes 1 for "M" and 2 for any
			// other unit, and stays 1 when no product row is found.
			int mode =1;
			int deadlineunit=1;
			HashMap bubackparam=new HashMap();
			bubackparam.put("product_id", project_id);
			List<Map> buybacklist =getInfo(bbexname, bubackparam);
			if (buybacklist!=null&&buybacklist.size()>0) {
				if("M".equals(buybacklist.get(0).get("deadlineunit")))
					deadlineunit=1;//某月付
				else
					deadlineunit=2;//某天付
			}
			if (paymentmode!=null&&!paymentmode.isEmpty()) {
				// paymentmode comes from the bond row loaded during validation; a non-numeric
				// value makes Integer.parseInt throw here, after the order request was already
				// sent.
				mode=Integer.parseInt(paymentmode);
			}
			// Mode 6 uses the product's buyback day count as the term, defaulting to "0" when
			// missing.
			if(mode==6){//到期后多少天
				if (buybacklist!=null&&buybacklist.size()>0) {
					buyback=buybacklist.get(0).get("buyback").toString();
				}
				buyback = (!StringUtil.isEmpty(buyback))?buyback:"0";
			}
			// All values parsed in the switch are given "0" when empty so the parse calls cannot
			// fail on blank input; excitationsum and managefee come from the page.
			applicationamount = (!StringUtil.isEmpty(applicationamount))?applicationamount:"0";
			annualrate=(!StringUtil.isEmpty(annualrate))?annualrate:"0";
			deadline=(!StringUtil.isEmpty(deadline))?deadline:"0";
			excitationsum=(!StringUtil.isEmpty(excitationsum))?excitationsum:"0";
			managefee=(!StringUtil.isEmpty(managefee))?managefee:"0";
			Map map =new HashMap();
			// Mode 1 uses earnCalculateMonth, modes 2, 4 and 5 use earnCalculateSum without the
			// management fee, and the rest use earnCalculateOne. Mode 6 passes unit 2 with buyback
			// days; modes 10 and 11 pass the product's deadlineunit. Unknown modes leave the map
			// empty.
			switch (mode) {
			case 1:
				//按日计息到期还本还息，BJLX=2
				map=autil.earnCalculateMonth(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						1, //固定值 月
						1, //固定值到期
						Double.parseDouble(managefee)//管理费
						);
				break;
			case 2:
				//按日计息按月付息到期还本，BJLX=2
				map=autil.earnCalculateSum(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						1,  //固定值 月
						1 //固定值到期
						
						);
				break; 
			case 3:
				//按日计息按日付息到期还本，BJLX=2
				map=autil.earnCalculateOne(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						1,  //固定值 月
						1, //固定值到期
						Double.parseDouble(managefee) //管理费
						);
				break;
			case 4:
				//8月以上按季度付息到期还本，BJLX=2  同意方式2
				map=autil.earnCalculateSum(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						1,  //固定值 月
						1//固定值到期
						);
				break;
			case 5:
				//十二个月以上按半年付息到期还本,BJLX=2 同意方式2
				map=autil.earnCalculateSum(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						1,  //固定值 月
						1//固定值到期
						);
				break;
			case 6:
				//8月以上按季度付息到期还本且购回，BJLX=1  按天回购
				map=autil.earnCalculateOne(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(buyback),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						2,  //固定值 天
						1,//固定值到期
						Double.parseDouble(managefee)//管理费
						);
				break;
			case 7:
				//月付等额本息到期还本，BJLX=2
				map=autil.earnCalculateOne(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						1,  //固定值 月
						1,//固定值到期
						Double.parseDouble(managefee) //管理费
						);
				break;
			case 8:
				//月付等额本金到期还本,BJLX=2
				map=autil.earnCalculateOne(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						1,  //固定值 月
						1,//固定值到期
						Double.parseDouble(managefee) //管理费
						);
				break;
			case 9:
				//季付等额本息到期还本,BJLX=2
				map=autil.earnCalculateOne(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						1,  //固定值 月
						1,//固定值到期
						Double.parseDouble(managefee) //管理费
						);
				break;
			case 10:
				//季付等额本金到期还本,BJLX=2

				map=autil.earnCalculateOne(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						deadlineunit,  //月或天
						1,//固定值到期
						Double.parseDouble(managefee) //管理费
						);
				break;
			case 11:
				//半年付等额本息到期还本,BJLX=2
				map=autil.earnCalculateOne(
						Double.parseDouble(applicationamount)*10000,//本金
						Double.parseDouble(applicationamount)*10000,//投资总金额
						Double.parseDouble(annualrate),//年利率
						Integer.parseInt(deadline),//还款期限 
						Double.parseDouble(excitationsum),//奖励
						deadlineunit,  //月或天
						1,//固定值到期
						Double.parseDouble(managefee) //管理费
						);
				break;
			default:
				break;
			}
			// Only "totalInterest" is taken from the calculation; an empty result records "0".
			if (map!=null&&map.size()>0) {
				pram.put("recievedinterest", map.get("totalInterest"));//收利息
			}else
				pram.put("recievedinterest", "0");//收利息
			pram.put("reason", specification);
			// falg is cleared only on success; the later buyback and repayment steps require a
			// written flow record.
			IResult rdsbalresult =AddRdsDealBalBorrow(pram);
			if (rdsbalresult.isSuccessful()) 
				falg=false;
			String repay_time ="";
			HashMap repaytimemap = new HashMap();
			repaytimemap.put("product_id", project_id);
			// repay_time is read from a separate bond lookup and is "" when missing, which blocks
			// the repayment step below.
			List<Map> repaytimelist =getInfo(bbexname, repaytimemap);
			if(repaytimelist!=null&&repaytimelist.size()>0){
				repay_time = StringUtil.isEmpty((String) repaytimelist.get(0).get("repay_time"))?"":(String) repaytimelist.get(0).get("repay_time");
			}
			// For israise "0" the buyback service runs with the serial as zjlsh. On failure the
			// flow record is deleted at once and falg is reset, so the order row is skipped; on
			// success repaystatus records it for cleanup.
			if(!StringUtil.isEmpty(israise)&&"0".equals(israise)&&!falg){
				HashMap buybackparam = new HashMap();
				buybackparam.put("borrowid", project_id);
				buybackparam.put("investid", customerno);
				buybackparam.put("zjlsh", appsheetserialno);//交易数据唯一编号
				buybackparam.put("realamount", String.valueOf(Double.parseDouble(applicationamount)*10000));
				IResult backres = qryDeal(buybackbex, buybackparam);
				if(!backres.isSuccessful()){
					HashMap falgpram = new HashMap();
					falgpram.put("id", appsheetserialno);
					qryDeal(delbalborrowbex, falgpram);
					repaystatus="failed";
					falg=true;//执行回滚操作
				}else
					repaystatus="success";
			}
			
			// For israise "1" with repay_time "1" the repayment service runs with the same
			// parameters plus repay_time; failure handling matches the buyback step above.
			if(!StringUtil.isEmpty(israise)&&"1".equals(israise)&&!falg&&"1".equals(repay_time)){
				HashMap repaymap = new HashMap();
				repaymap.put("repay_time", "1");
				repaymap.put("borrowid", project_id);
				repaymap.put("investid", customerno);
				repaymap.put("zjlsh", appsheetserialno);//交易数据唯一编号
				repaymap.put("realamount", String.valueOf(Double.parseDouble(applicationamount)*10000));
				IResult repayRS = qryDeal(repaybex, repaymap);
				if(!repayRS.isSuccessful()){
					HashMap falgpram = new HashMap();
					falgpram.put("id", appsheetserialno);
					qryDeal(delbalborrowbex, falgpram);
					repaystatus="failed";
					falg=true;//执行回滚操作
				}
				else
					repaystatus="success";
			}
		}
		if ("10001".equals(dealtype)) {
			// Products get bjlx 5 and typeid "00", bonds bjlx 1 and typeid "11"; blank charge
			// values fall back to "0" so orderParam can parse them.
			pramOrder = (HashMap) orderParam(appsheetserialno, da, shiji, StringUtil.isEmpty(charge.get("interest"))?"0":charge.get("interest"),StringUtil.isEmpty(charge.get("charge"))?"0":charge.get("charge"));
			pramOrder.put("bjlx", 5);
			pramOrder.put("typeid", "00");
		}
		if ("10002".equals(dealtype)) {
			pramOrder = (HashMap) orderParam(appsheetserialno, da, shiji, StringUtil.isEmpty(charge.get("interest"))?"0":charge.get("interest"),StringUtil.isEmpty(charge.get("charge"))?"0":charge.get("charge"));
			pramOrder.put("bjlx", 1);
			pramOrder.put("typeid", "11");
		}
		pramOrder.put("status", "0");
		// zjlsh carries the same serial as sbbh, which the order-row cleanup uses.
		pramOrder.put("zjlsh", appsheetserialno);
		if("10001".equalsIgnoreCase(dealtype)){
			// The amount update runs whether or not the flow record was written; falgfund is
			// cleared only when it succeeds.
			IResult currentresult = AddCurrentMount(project_id,String.valueOf(appcount));
			if(currentresult.isSuccessful())
				falgfund=false;
		}
		if("10002".equalsIgnoreCase(dealtype)){
			IResult hasinvestresult=AddHasInvestAmount(project_id,String.valueOf(appcount));
			if(hasinvestresult.isSuccessful())
				falgfund=false;
		}
		// The order row is inserted only after both the flow record and the amount update have
		// succeeded, so a failed order row is the last possible failure.
		if(!falg&&!falgfund ){
			IResult dealorderresult=AddDealOrder(pramOrder);
			if(dealorderresult.isSuccessful())
				falgliushui=false;
		}
		// Full success sends the user to the product or bond detail page; any failure below ends
		// on index.html with a generic message.
		if(!falg&&!falgfund&&!falgliushui){
			if("10001".equalsIgnoreCase(dealtype)){
				requesturl="projectdetail_"+project_id+".html";
			}
			if("10002".equalsIgnoreCase(dealtype)){
				requesturl="bondsdetai_"+project_id+".html";
			}
			return "success";
		}
		// A written flow record is deleted from the table that matches the deal type, keyed by the
		// serial number.
		if(!falg){
			HashMap pram = new HashMap();
			pram.put("id", appsheetserialno);
			if("10001".equalsIgnoreCase(dealtype)){
				qryDeal(delbalprojectbex, pram);
			}else if("10002".equalsIgnoreCase(dealtype)){
				qryDeal(delbalborrowbex, pram);
			}
		}
		// A successful buyback or repayment step is followed by deleting its unfrozen repayment
		// record, keyed by zjlsh.
		if("success".equals(repaystatus)){
			//删除回款的冻结记录
			HashMap pram =new HashMap();
			pram.put("zjlsh", appsheetserialno);//zjlsh
			qryDeal("f_del_rds_borrow_repayment_unfrozen",pram);
		}
		if(!falgfund){
			if("10001".equalsIgnoreCase(dealtype)){
				AddCurrentMount(project_id,String.valueOf(appcount));
			}else if("10002".equalsIgnoreCase(dealtype)){
				AddHasInvestAmount(project_id,String.valueOf(appcount));
			}
			
		}
		// A written order row is deleted by its sbbh serial.
		if(!falgliushui){
			HashMap paramm=new HashMap();
			paramm.put("sbbh", appsheetserialno);
			qryDeal(delorderbex, paramm);
		}
		// The original request map, with its serial number and amounts, is resent under business
		// code 121018; its result is not checked.
		param.remove("businesscode");
		param.put("businesscode", "121018");
		KesbBexTool.doBex(orderdelbex,param);
		errorMessage="亲，投资失败，请联系管理员！";
		requesturl="index.html";
		return "error";
	}
	/**
	 * Returns the service result as it comes; an exception becomes a failed() result, so callers
	 * get a non-null result unless the service itself returns null.
	 */
	private IResult qryDeal(String bexname, HashMap param) {
		IResult result = null;
		try {
			result = bexService.doKifpBex4Result(bexname,param);
		} catch (Exception e) {
			e.printStackTrace();
			result=failed(e);
		}
		return result;
	}
	/**
	 * 服务异常时按失败返回，调用方据此回滚
	 */
	private static IResult failed(Exception e) {
		// Error code "0" matches the value DealOrder treats as a rejection of the order reply; the
		// exception text becomes the message shown to the user.
		IResult result = new Result();
		result.setErrorCode("0");
		result.setErrorMessage(e.getMessage());
		return result;
	}
	/**
	 * f_addupdealbal:新增理财产品流水表
	 */
	private IResult AddUpDealBal(HashMap praram) {
		// Writes the product flow record; an exception becomes a failed() result, which keeps falg
		// true in DealOrder.
		String bexId = "f_addupdealbal";
		IResult result=null;
		try {
			result=bexService.doKifpBex4Result(bexId, praram);
		} catch (Exception e) {
			e.printStackTrace();
			result=failed(e);
		}
		return result;
	}
	/**
	 * f_addrdsdealbalborrow:理财债券产品流水表
	 */
	private IResult AddRdsDealBalBorrow(HashMap praram) {
		// Writes the bond flow record; an exception becomes a failed() result, so DealOrder can
		// call isSuccessful on the result.
		String bexId = "f_addrdsdealbalborrow";
		IResult result =null;
		try {
			result = bexService.doKifpBex4Result(bexId, praram);
		} catch (Exception e) {
			e.printStackTrace();
			result=failed(e);
		}
		return result;
	}
	/**
	 * 订单表新增
	 */
	private IResult AddDealOrder(HashMap praram) {
		// Inserts the order row built by orderParam; a failure leaves falgliushui true and starts
		// cleanup.
		String bexId = "f_add_kifp_deal_order";
		IResult result=null;
		try {
			result=bexService.doKifpBex4Result(bexId, praram);
		} catch (Exception e) {
			e.printStackTrace();
			result=failed(e);
		}
		return result;
	}
	/**
	 * 重置产品累计金额为申报成功之后的金额
	 */
	private IResult AddCurrentMount(String project_id,String current_fund) {
		HashMap currenpram = new HashMap();
		currenpram.put("project_id", project_id);
		String bexId="f_modify_kifp_addcurrentmount";
		IResult result=null;
		try {
			// An exception becomes a failed() result, which keeps falgfund true in DealOrder.
			result=bexService.doKifpBex4Result(bexId, currenpram);
		} catch (Exception e) {
			e.printStackTrace();
			result=failed(e);
		}
		return result;
		
	}
	/***
	 * 校验交易密码
	 */
	public IResult validateTradePass(HashMap valiparam,String tradePas){
		// Fills the caller's map with the same parameters DealOrder uses for its password check
		// and also overwrites the customerno field from the session, so the caller's map is
		// changed.
		customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
		valiparam.put("kifpsvcbexid", dealpasswordname);
		valiparam.put("otcpsvcbexid",dealpasswordotcpname);
		valiparam.put("customerno", this.customerno);
		valiparam.put("valipassword",tradePas);
		IResult result=null;
		try {
			result=bexService.doKifpBex4Result(dealpasswordbex, valiparam);
		} catch (Exception e) {
			e.printStackTrace();
			result=failed(e);
		}
		return result;
		
	}
	
	/**
	 * 新增 projectid 对应的 已经投资上 hasinvestamount 字段的金额
	 */
	private IResult AddHasInvestAmount(String project_id,String hasinvestamount) {
		HashMap currenpram = new HashMap();
		currenpram.put("productid", project_id);
		String bexId="f_update_pif_borrow_borrowid";
		IResult result=null;
		try {
			// An exception becomes a failed() result, which keeps falgfund true in DealOrder.
			result=bexService.doKifpBex4Result(bexId, currenpram);
		} catch (Exception e) {
			e.printStackTrace();
			result=failed(e);
		}
		return result;
	}

	/**
	 * 订单交易流水参数
	 * @param appsheetserialno  申请表流水号
	 * @param dafmat 申报日期
	 * @param shiji 申报时间
	 * @param interest 利息
	 * @param charge 手续费
	 */
	private Map orderParam(String appsheetserialno, String dafmat, String shiji, String interest, String charge) {
		// Builds the order row from instance fields, so cust_id, project_id, specification and the
		// normalized applicationamount must be set first. The settlement price smrjg adds
		// interest, investamount does not: amount 2 with interest "12.5" gives "20012.5" and
		// "20000.0".
		HashMap map = new HashMap();

		map.put("sbbh", appsheetserialno);
		map.put("sbrq", dafmat);
		map.put("sbsj", shiji);
		map.put("fxrdm", this.cust_id);
		map.put("cpdm", this.project_id);
		map.put("cpbm", this.project_id);
		map.put("hydm", "1002");
		map.put("djjg", this.djjg);
		map.put("khlm", this.customerno);
		double appcount = Double.parseDouble(this.applicationamount)*10000;
		double lixi = Double.parseDouble(interest);
		map.put("smrjg", String.valueOf(appcount + lixi));
		map.put("smrsl", 1);
		map.put("hyzcrq", dafmat);
		map.put("yxrq", dafmat);
		map.put("bjsm", this.specification);
		map.put("interest", interest);
		map.put("charge", charge);
		map.put("investamount", String.valueOf(appcount));
		return map;
	}

	/**
	 * 查询 并返回 list
	 */
	private List<Map> getInfo(String bexname,HashMap pram) {
		// An exception leaves the empty list in place, so callers see a failed lookup the same way
		// as a lookup with no rows.
		List<Map> list = new ArrayList<Map>();
		try {
			list = bexService.doKifpBex4ListMap(bexname, pram);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 手续费计算规则
	 */
	private Map getchaget(String dealtype,String applicationamount) {
		ChargeUtil cu = new ChargeUtil();
		AmountUtil autil = new AmountUtil();
		double interest=0;
		// This condition holds only for dealtype "10002", so products get interest 0 and only a
		// charge.
		if (!"10001".equals(dealtype)&&"10002".equals(dealtype)) {
			HashMap pram =new HashMap();
			Map<String, String> map=new HashMap<>();
			pram.put("product_id", project_id);
			List<Map> list =getInfo(bbexname, pram);
			if (list!=null&&list.size()>0) {
				map =list.get(0);
			}
			if (map!=null&&map.size()>0) {
				// Accrued interest is added only for bonds with israise "0" and dealisbuyback "0";
				// all other bonds keep interest 0.
				if ("0".equals(map.get("israise"))&&"0".equals(map.get("dealisbuyback"))) {
					//按日计息到期还本
					Map<String,String> mapinter=autil.earnCalculateOne(
							Double.parseDouble(applicationamount)*10000,//本金
							Double.parseDouble(applicationamount)*10000,//投资总金额
							Double.parseDouble(map.get("annualrate")),//年利率
							Integer.parseInt(map.get("deadline")),//还款期限 
							0,//奖励
							1,  //固定值 月
							1, //固定值到期
							0 //管理费
							);
					String dayPayRate =mapinter.get("dayPayRate");
					HashMap param =new HashMap();
					param.put("projectid", project_id);
					// getData returns an empty map when there is no repayment row, so repaydate is
					// null and the day count stays 0.
					Map<String,String> datamap = getData(repaymentbexname, param);
					String repaydate=datamap.get("repaydate");//repaydate
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
					String sysdata=sdf.format(new Date());
					int day=0;
					try {
						// A date that cannot be parsed is logged and leaves day at 0, so no
						// interest is charged.
						day=StringUtil.isEmpty(repaydate)?0:DateUtil.daysBetween(repaydate, sysdata);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					//精确到分
					try {
						// Daily rate times days is rounded half-up to two decimals, e.g. 3.3333 ×
						// 7 = 23.3331 becomes 23.33. Grouping commas are removed before parsing; a
						// missing dayPayRate throws here, is caught, and leaves interest at 0.
						interest=Double.parseDouble(dayPayRate)*day;
						NumberFormat nf = NumberFormat.getNumberInstance();  
						nf.setRoundingMode(RoundingMode.HALF_UP);  
						nf.setMinimumFractionDigits(2);  
						nf.setMaximumFractionDigits(2);  
						interest =Double.parseDouble(nf.format(interest).replace(",", ""));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}
			
		}
		
		// customerno is read from the session again, so this method also overwrites the instance
		// field.
		customerno = UserServiceFactory
				.getUserService().getUserSession("custmerno");
		String branchid = UserServiceFactory.getUserService().getUserSession("branchcode");//机构号
		// The fee base is the principal in single units plus the accrued interest; the amount in
		// ten thousands is passed as well, and the fixed arguments are sent as they stand.
		Map<String, String> charge = cu.getCharge("0", "11", "B", customerno,Double.parseDouble(applicationamount)*10000+interest, branchid,project_id,Double.parseDouble(applicationamount));
		Map<String, String> map =new HashMap<>();
		// String.valueOf of a double is never empty, so "interest" is always the number text, such
		// as "0.0" or "23.33"; the charge falls back to "0" when "feeback" is empty.
		map.put("interest", StringUtil.isEmpty(String.valueOf(interest))?"0":String.valueOf(interest));
		map.put("charge", StringUtil.isEmpty(charge.get("feeback"))?"0":charge.get("feeback"));
		return map;
	}
	
	
	/**
	 * 将数据直接封装进Map
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getData(String bexname, HashMap param) {
		// Returns the first row or an empty map; an exception is logged and treated as no rows, so
		// callers never get null.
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



	public String getCustomerno() {
		return customerno;
	}

	public void setCustomerno(String customerno) {
		this.customerno = customerno;
	}

	public String getCurrencytype() {
		return currencytype;
	}

	public void setCurrencytype(String currencytype) {
		this.currencytype = currencytype;
	}

	public String getBusinesscode() {
		return businesscode;
	}

	public void setBusinesscode(String businesscode) {
		this.businesscode = businesscode;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getApplicationamount() {
		return applicationamount;
	}

	public void setApplicationamount(String applicationamount) {
		this.applicationamount = applicationamount;
	}

	public String getProject_id() {
		return project_id;
	}

	public void setProject_id(String project_id) {
		this.project_id = project_id;
	}

	public String getCust_id() {
		return cust_id;
	}

	public void setCust_id(String cust_id) {
		this.cust_id = cust_id;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getRequesturl() {
		return requesturl;
	}

	public void setRequesturl(String requesturl) {
		this.requesturl = requesturl;
	}

	public String getInvesttype() {
		return investtype;
	}

	public void setInvesttype(String investtype) {
		this.investtype = investtype;
	}

	public String getDealtype() {
		return dealtype;
	}

	public void setDealtype(String dealtype) {
		this.dealtype = dealtype;
	}

	public String getAnnualrate() {
		return annualrate;
	}

	public void setAnnualrate(String annualrate) {
		this.annualrate = annualrate;
	}

	public String getOriinvestor() {
		return oriinvestor;
	}

	public void setOriinvestor(String oriinvestor) {
		this.oriinvestor = oriinvestor;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public String getPaymentmode() {
		return paymentmode;
	}

	public void setPaymentmode(String paymentmode) {
		this.paymentmode = paymentmode;
	}

	public String getExcitationsum() {
		return excitationsum;
	}

	public void setExcitationsum(String excitationsum) {
		this.excitationsum = excitationsum;
	}

	public String getManagefee() {
		return managefee;
	}

	public void setManagefee(String managefee) {
		this.managefee = managefee;
	}

	public String getCrowfundingtype() {
		return crowfundingtype;
	}

	public void setCrowfundingtype(String crowfundingtype) {
		this.crowfundingtype = crowfundingtype;
	}

	public String getDealpassword() {
		return dealpassword;
	}

	public void setDealpassword(String dealpassword) {
		this.dealpassword = dealpassword;
	}

	public String getIsraise() {
		return israise;
	}

	public void setIsraise(String israise) {
		this.israise = israise;
	}

}
