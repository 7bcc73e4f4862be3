/*
 * Handles bond transfer requests: listing a holding for transfer, cancelling a listing, pricing
 * and confirming a listed transfer, and publishing or buying in a debt auction. Each action method
 * takes its inputs from a bound map, from raw request parameters, or from the session's customer
 * number. It packs them into a HashMap and passes that map, with one of the service-name
 * constants, to bexService.doKifpBex4ListMap. The reply goes into the inherited json field, either
 * as a hand-built single-quoted array with values escaped by js(), or through JSONObject. Each
 * action method returns "json_message". addBondTransfer and addTransfer read paramTransfer, while
 * dotransferDeal and doDebttransfer read transferParam, so these maps must be filled through their
 * setters before those calls.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.CollectionUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.exception.WsException;
import com.websuites.core.response.IResult;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Controller;

/**
 * 转让Action
 */
@SuppressWarnings("unchecked")
@Controller("transferAction")
public class TransferAction extends KopAction {

  private static final long serialVersionUID = 9055497459370567063L;

  /**
   * Multi-valued form map, possibly several values per key; it is flattened by
   * CollectionUtil.mapStrStrsToMapStrStr before any value is read.
   */
  private Map<String, String[]> paramTransfer;

  /**
   * Single-valued form map read directly by the two purchase actions.
   */
  private Map<String, String> transferParam;

  private static final String api_get_interesttools = "api_get_interesttools";
  
  /**
   * Each of these constants is passed as the service name, the first argument to
   * doKifpBex4ListMap.
   */
  private static final String api_bex_transferOrderPrice = "api_transferorderprice";//挂牌转让-产品卖出价计算
  
  private static final String api_bex_bondTransferService ="api_bondTransferService";//挂牌转让-发布
  
  private static final String api_bex_transferConfirmPrice ="api_bondTransfer_confirmprice";//挂牌转让-债权转让确认页信息
  
  private static final String api_doTransferDeal_confirm ="api_doTransferDeal_confirm";//挂牌转让-确认购买
  
  private static final String api_bondTransfer_cancel ="api_bondTransfer_cancel";//挂牌转让-债权转让撤单
  
  private static final String api_add_transferinfo ="api_add_transferinfo";//债权拍卖-发布
  
  private static final String api_add_transferdeal ="api_add_transferdeal";//债权拍卖-确认购买
  
  @Autowired @Qualifier("bexService") private BexService bexService;

 
  
  /**
   * Sent under the key "debtstatus" by dotransferDeal, doDebttransfer and addTransfer.
   */
  private static final String debtstatus = "8";//债权状态
  /**
   * 挂牌转让处理方法 添加一条债券转让表信息
   */
  public String addBondTransfer() {
    try {
      // With nothing bound, the method returns without assigning json.
      if (this.paramTransfer == null) {
        return "json_message";
      }
      Map<String, String> param =
          CollectionUtil.mapStrStrsToMapStrStr(this.paramTransfer);
      // The customer number comes from the login session, not the request, so a client cannot
      // choose it.
      String customerno =
          UserServiceFactory.getUserService().getUserSession(
              "custmerno");
      HashMap map = new HashMap();
      // String.valueOf turns a missing key into the text "null", not a null reference, and that
      // text is what gets sent to the service.
      String onlyid = String.valueOf(param.get("onlyid"));
      String transferno = String.valueOf(param.get("transferno"));
      String borrowid = String.valueOf(param.get("borrowid"));
      String borrowtitle = String.valueOf(param.get("borrowtitle"));
      String tradepass = String.valueOf(param.get("tradepass"));
      String reprice = String.valueOf(param.get("reprice"));
      String newtotal = String.valueOf(param.get("newtotal"));
      String remainannualrate = String.valueOf(param.get("remainannualrate"));
      // The form's remaindeadline value is sent to the service under the key newdeadline.
      String newdeadline =
          String.valueOf(param.get("remaindeadline"));
      String publishlimit = String.valueOf(param.get("publishlimit"));
      String mintenderedsum = String.valueOf(param.get("mintenderedsum"));
      String transfershareStr = String.valueOf(param.get("transfershare"));
      
      // The share is entered in units of ten thousand and sent in single units: "1.5" becomes
      // 15000.0 and is sent as "15000.0". A missing or non-numeric value throws
      // NumberFormatException, which the catch below turns into a failure reply.
      double transfershareWan=Double.parseDouble(transfershareStr);
      double transfershareYuan=transfershareWan*10000;
      String transfershare = transfershareYuan + "";
      
      map.put("onlyid", onlyid);
      map.put("transferno", transferno);
      map.put("borrowid", borrowid);
      map.put("borrowtitle", borrowtitle);
      map.put("customerno", customerno);
      map.put("tradepass", tradepass);
      map.put("reprice", reprice);
      map.put("newtotal", newtotal);
      map.put("newdeadline", newdeadline);
      map.put("remainannualrate", remainannualrate);
      map.put("publishlimit", publishlimit);
      map.put("mintenderedsum", mintenderedsum);
      map.put("transfershare", transfershare);
      // The returned list is ignored; only a thrown exception signals failure.
      this.bexService.doKifpBex4ListMap(api_bex_bondTransferService, map);
      json =
          "[{success:true,msg:'发布成功!项目代码：" + js(borrowid) + ","
              + "项目名称：" + js(borrowtitle) + "," + "卖出总金额：" + js(reprice) + ","
              + "有效期：" + js(publishlimit) + "天," + "'}]";
      return "json_message";
    } catch (Exception ex) {
      // A null exception message is written as the text "null" by js.
      json = "[{success:false,msg:'" + js(ex.getMessage()) + "'}]";
    }
    return "json_message";
  }

  /**
   * 挂牌撤单,根据产品代码更新转让查询信息.
   * 请求参数 onlyid 收益类ID，委托单事务ID
   */
  public String cancelTransfer() {
    // Apart from the session customer number, every value comes straight from request parameters
    // and is null when a parameter is absent.
    String customerno =
    UserServiceFactory.getUserService().getUserSession(
          "custmerno");//客户号
    String onlyid = ThreadContextHolder.getHttpRequest().getParameter("onlyid");
    String appsheetserialno = ThreadContextHolder.getHttpRequest().getParameter("appsheetserialno");
    String borrowid = ThreadContextHolder.getHttpRequest().getParameter("borrowid");
    HashMap<String, String> map = new HashMap<String, String>();
    map.put("onlyid", onlyid);
    map.put("customerno", customerno);
    map.put("appsheetserialno", appsheetserialno);
    map.put("borrowid", borrowid);
    try {
      this.bexService.doKifpBex4ListMap(api_bondTransfer_cancel, map);
      json = "[{success:true,msg:'撤单成功!" + "'}]";
      return "json_message";
    } catch (Exception ex) {
      json = "[{success:false,msg:'" + js(ex.getMessage()) + "'}]";
    }
    return "json_message";
    
  }
  
  /**
   * 挂牌转让-产品卖出价计算
   * 请求参数 alienatorid 客户号, id 委托单号, newview 产品代码
   */
  public String transferOrderPriceAction(){
    HashMap param = new HashMap();
    // This local map shadows the json field; it is serialized into this.json at the end.
    Map json = new HashMap();
    // The request's alienatorid is sent as customerno, and its newview is sent as borrowid.
    String customerno = ThreadContextHolder.getHttpRequest().getParameter("alienatorid");
    String id = ThreadContextHolder.getHttpRequest().getParameter("id");
    String transfershare = ThreadContextHolder.getHttpRequest().getParameter("transfershare");
    String borrowid = ThreadContextHolder.getHttpRequest().getParameter("newview");
    String floatrate = ThreadContextHolder.getHttpRequest().getParameter("floatrate");
    param.put("transfershare",transfershare);
    param.put("id",id);
    param.put("customerno",customerno);
    param.put("borrowid",borrowid);
    param.put("floatrate",floatrate);
    try {
      List<Map> priceList = this.bexService.doKifpBex4ListMap(api_bex_transferOrderPrice, param);
      // With an empty result the method returns without assigning this.json.
      if (priceList.size()<1) {
        return "json_message";
      }
      Map priceMap = priceList.get(0);
      String dueinterestStr = (String)priceMap.get("ydlx");//挂牌利息
	      Double dueinterest = 0.0;
	      if (!StringUtil.isEmpty(dueinterestStr)) {
	    	  dueinterest = Double.parseDouble(dueinterestStr);
	      }
    	  // The new price is the due interest plus the share as sent, with no ten-thousand
    	  // scaling. For example, ydlx "12.5" and transfershare "1000" give 1012.5, sent as
    	  // "1012.5". An empty or null ydlx counts as 0. A missing transfershare throws an
    	  // exception, which produces result "0".
    	  double transferprice = dueinterest + Double.parseDouble(transfershare);
      String newtransferprice = transferprice + "";//新串换价格
      json.put("result", "1");
      json.put("dueinterestStr", dueinterestStr);
      json.put("newtransferprice",newtransferprice);
      // The raw service fields are passed through next to the computed price so the page can show
      // the allowed price range.
      json.put("ydlx",(String)priceMap.get("ydlx"));// 应得利息
      json.put("zrjg",(String)priceMap.get("zrjg"));// 转让价格
      json.put("limitPricemin",(String)priceMap.get("limitPricemin"));//可转让的最低价格
      json.put("limitPricepo",(String)priceMap.get("limitPricepo"));//可转让的最高价格
    } catch(Exception e) {
      e.printStackTrace();
      json.put("result", "0");
      json.put("message", "计算错误");
    }
    // Both the success and the error branches reach this line, so result is always "1" or "0".
    this.json =JSONObject.fromObject(json).toString();
    return "json_message";
  }
  
  /**
   * 债权转让确认页显示剩余时间和新的转让价格
   */
  public String doTransferprice(){
    String customerno = ThreadContextHolder.getHttpRequest().getParameter("alienatorid");//我们系统的身份证号
    String id = ThreadContextHolder.getHttpRequest().getParameter("id");//债权转让产品的产品代码
    String transfershare = ThreadContextHolder.getHttpRequest().getParameter("transfershare");//转让剩余本金
    String appsheetserialno = ThreadContextHolder.getHttpRequest().getParameter("appsheetserialno");//挂牌单号
    String auctionbaseprice = ThreadContextHolder.getHttpRequest().getParameter("auctionbaseprice");//展期利率
    String investamount = ThreadContextHolder.getHttpRequest().getParameter("investamount");//原始金额
    HashMap param = new HashMap();
    Map json = new HashMap();
    param.put("transfershare",transfershare);
    param.put("id",id);
    param.put("customerno",customerno);
    param.put("appsheetserialno", appsheetserialno);
    param.put("auctionbaseprice", auctionbaseprice);
    param.put("investamount", investamount);
    try {
      // Unlike transferOrderPriceAction, no price is computed here; the service's newsylx and
      // newtransferprice are passed through unchanged.
      List<Map> priceList = this.bexService.doKifpBex4ListMap(api_bex_transferConfirmPrice, param);
      // With an empty result the method returns without assigning this.json.
      if (priceList.size()<1) {
        return "json_message";
      }
      Map priceMap = priceList.get(0);
      String newsylx = (String)priceMap.get("newsylx");//新的收益利息
      String newtransferprice = (String)priceMap.get("newtransferprice");//新的转让价格
      json.put("result", "1");
      json.put("newsylx",newsylx);
      json.put("newtransferprice",newtransferprice);
    } catch(Exception e) {
      e.printStackTrace();
      json.put("result", "0");
      json.put("message", "计算错误");
    }
    this.json =JSONObject.fromObject(json).toString();
    return "json_message";
  }

  /**
   * 挂牌转让 确认购买
   */
  public String dotransferDeal() throws ParseException, WsException { 
    try {
      if (this.transferParam == null) {
        return "json_message";
      }
      HashMap param = new HashMap();
      // The buyer's customer number and branch code both come from the session; the seller is
      // identified by alienatorid from the form.
      String customerno =
          UserServiceFactory.getUserService().getUserSession(
              "custmerno");
      String branchcode =
          UserServiceFactory.getUserService().getUserSession(
              "branchcode");
      String alienatorid = this.transferParam.get("alienatorid");//挂牌转让人的证件号
      String id = this.transferParam.get("id");//委托单的事务Id
      String   borrowid = this.transferParam.get("borrowid");//产品代码
      String   borrowtitle = this.transferParam.get("borrowtitle");//产品名称
      String   transfershareStr= this.transferParam.get("transfershare");//转让本金
      // Same ten-thousand-to-unit scaling as in addBondTransfer: "2" is sent as "20000.0".
      double transfershareWan=Double.parseDouble(transfershareStr);
      double transfershareYuan=transfershareWan*10000;
      String transfershare = transfershareYuan + "";
      String   realprice= this.transferParam.get("realprice");//实付价格
      String appsheetserialno=this.transferParam.get("appsheetserialno");//委托单号
      String tradepass = this.transferParam.get("tradepass");//交易密码
      param.put("alienatorid", alienatorid);
      param.put("customerno", customerno);
      param.put("branchcode", branchcode);
      // The form's id is sent under the key onlyid.
      param.put("onlyid", id); 
      param.put("borrowid", borrowid);
      param.put("transfershare", transfershare);//转让价
      param.put("realprice", realprice);//实付价格
      param.put("appsheetserialno", appsheetserialno);// 委托表
      param.put("debtstatus", debtstatus);// 受让债权的债权状态
      param.put("tradepass", tradepass);  
      
      // The result is ignored; success is assumed unless the call throws.
      this.bexService.doKifpBex4ListMap(api_doTransferDeal_confirm, param);
      json =
          "[{success:true,msg:'购买成功!项目代码：" + js(borrowid) + ","
              + "项目名称：" + js(borrowtitle) + "," + "买入总金额："+js(realprice)+"'}]";
      return "json_message";
    } catch (Exception ex) {
      this.json = "[{success:false,msg:'" + js(ex.getMessage()) + "'}]";
      ex.printStackTrace();
      System.out.println("error msg : " + ex.getMessage());
    }
    return "json_message";
  }
  
  /**
   * 债权拍卖 确认购买
   */
  public String doDebttransfer() throws ParseException, WsException { 
      // The buyer comes from the session; every other value comes from transferParam.
      String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
      HashMap param = new HashMap();
      String alienatorid = this.transferParam.get("alienatorid");//挂牌转让人的证件号
      String id = this.transferParam.get("id");//委托单的事务Id
      String debtsum = this.transferParam.get("debtsum");//购买金额
      String fxrdm = this.transferParam.get("fxrdm");//标的fxrdm
      String borrowid = this.transferParam.get("borrowid");//产品代码
      String borrowtitle = this.transferParam.get("borrowtitle");//产品名称
      // yqinterest is used only in the reply text and is not sent to the service.
      String yqinterest = this.transferParam.get("yqinterest");//产品预期收益
      String auctionbaseprice = this.transferParam.get("auctionbaseprice");//展期利率
      String remainannualrate = this.transferParam.get("remainannualrate");//年化收益
      String yqannualrate = this.transferParam.get("yqannualrate");//展期年化收益
      String deadline = this.transferParam.get("deadline");//剩余期限
      String publishlimit = this.transferParam.get("publishlimit");//有效期
      String publishtime = this.transferParam.get("publishtime");//上架日期
      String tradepass = this.transferParam.get("tradepass");//交易密码
      param.put("alienatorid", alienatorid);
      param.put("tradepass", tradepass);
      param.put("remainannualrate", remainannualrate);
      param.put("customerno", customerno);
      param.put("id", id);
      param.put("auctionbaseprice", auctionbaseprice);
      param.put("borrowid", borrowid);
      param.put("fxrdm", fxrdm);
      param.put("debtsum", debtsum);
      
      param.put("yqannualrate", yqannualrate);
      param.put("deadline", deadline);
      param.put("borrowtitle", borrowtitle);
      param.put("debtstatus", debtstatus);// 受让债权的债权状态
      param.put("publishlimit", publishlimit);// 有效期
      param.put("publishtime", publishtime);// 上架日期
      try {
        // The buyer fee is read from the third row of the result, so fewer than three rows throws
        // IndexOutOfBoundsException, which the catch turns into a failure reply after the service
        // call has already run.
        List<Map> priceList = this.bexService.doKifpBex4ListMap(api_add_transferdeal, param);
      Map feeMap = priceList.get(2);
      String fees = (String)feeMap.get("feeBuy");
        json =
            "[{success:true,msg:'购买成功!项目代码：" + js(borrowid) + ","
                + "项目名称：" + js(borrowtitle) + "," + "买入总金额："+js(debtsum)+","
                  + "预期收益："+js(yqinterest)+","+ "手续费"+fees+"'}]";
        return "json_message";
      } catch (Exception ex) {
        this.json = "[{success:false,msg:'" + js(ex.getMessage()) + "'}]";
        ex.printStackTrace();
        System.out.println("error msg : " + ex.getMessage());
      }
      return "json_message";
  }
  
  public String addTransfer() {
    try {
      if (this.paramTransfer == null) {
        return "json_message";
      }
      // Values here are taken with get, so a missing key stays null instead of becoming the text
      // "null" as in addBondTransfer.
      Map<String, String> param =CollectionUtil.mapStrStrsToMapStrStr(this.paramTransfer);
      String customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
      String borrowid = param.get("borrowid");//产品代码
      String borrowtitle = param.get("borrowtitle");//产品名称
      String publishlimit = param.get("publishlimit");//有效期
      String tradepass = param.get("tradepass");//交易密码
      String newtotal = param.get("newtotal");//转让本金
      String newdeadline = param.get("newdeadline");//转让剩余期限
      String onlyid = param.get("onlyid");//债权的事务ID
      String remainannualrate = param.get("remainannualrate");//年化收益
      String hasdeadline = param.get("hasdeadline");//已持有期限：
      String remaindeadline = param.get("remaindeadline");//结束日期
      String reprice = param.get("reprice");//转让金额：
      
      String deadline = param.get("deadline");//原有剩余期限
      HashMap map=new HashMap();
      map.put("debtstatus", debtstatus);// 受让债权的债权状态
      map.put("customerno", customerno);
      map.put("borrowid", borrowid);
      map.put("borrowtitle", borrowtitle);
      map.put("publishlimit", publishlimit);
      map.put("tradepass", tradepass);
      map.put("newtotal", newtotal);
      map.put("newdeadline", newdeadline);
      map.put("onlyid", onlyid);
      map.put("remainannualrate", remainannualrate);
      map.put("hasdeadline", hasdeadline);
      map.put("remaindeadline", remaindeadline);
      map.put("reprice", reprice);
      map.put("deadline", deadline);
      // The first result row carries the publishing fee and the auction end time shown in the
      // reply; an empty list throws and leads to the failure branch.
      List<Map> bondinfo = this.bexService.doKifpBex4ListMap(api_add_transferinfo, map);
      Map bondMap = bondinfo.get(0);
      String fees = (String)bondMap.get("fees");
      String auctionendtime = (String)bondMap.get("auctionendtime");
      json =
          "[{success:true,msg:'发布成功！项目代码：" + js(borrowid) + ","
                + "项目名称：" + js(borrowtitle) + "," + "转让价格："+js(reprice)+","
                + "手续费"+fees+","+ "下架日期："+auctionendtime+"'}]";
        return "json_message";
    } catch (Exception ex) {
      this.json = "[{success:false,msg:'" + js(ex.getMessage()) + "'}]";
      ex.printStackTrace();
      System.out.println("error msg : " + ex.getMessage());
      System.out.println("-- --");
    }
    return "json_message";
  }
  
  /**
   * 回复中单引号串里的值:转义引号、反斜杠、换行和标记字符
   */
  private static String js(String value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("<", "\\u003c")
        .replace(">", "\\u003e").replace("&", "\\u0026").replace("\r", "\\r").replace("\n", "\\n");
  }

  /**
   * Calls KesbBexTool.doBex directly and returns its IResult unchanged, bypassing bexService.
   */
  private IResult qryDeal(String bexname, HashMap param) {
    return KesbBexTool.doBex(bexname, param);
  }

  public Map<String, String[]> getParamTransfer() {
    return paramTransfer;
  }

  public void setParamTransfer(Map<String, String[]> paramTransfer) {
    this.paramTransfer = paramTransfer;
  }

  public Map<String, String> getTransferParam() {
    return transferParam;
  }

  public void setTransferParam(Map<String, String> transferParam) {
    this.transferParam = transferParam;
  }

}
