/*
 * Submits a quoted transfer order for one product on behalf of the logged-in customer. The
 * framework binds fundcode, transferPrice, transferCount and enddate before sendTransfer runs. The
 * method checks them in order and stops at the first failure. It then calls one generic service,
 * with the inner service ids carried inside the record. The reply is always the comma-joined text
 * "flag,appsheetserialno,message" in json.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.websuites.core.response.IResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Controller;

@Controller("transferbondsAction")
public class TransferbondsAction extends KopAction {

  private String fundcode;// 产品代码

  private String transferPrice;// 转让价格

  private String transferCount;// 转让数量

  private String enddate;// 有效期

  public String sendTransfer() {
    // These defaults are what the reply carries unless a successful call with a non-empty result
    // replaces them.
    boolean flag = false;
    String appsheetserialno = "-1";// 申请单号
    String message = "获取数据失败请稍后再试！！！";
    String custid =
        UserServiceFactory.getUserService().getUserSession(
            "custid");
    String customerno =
        UserServiceFactory.getUserService().getUserSession(
            "custmerno");

    if (fundcode == null || fundcode.equals("")) {
      message = "产品代码不能为空！！！";
      this.json =flag + "," + appsheetserialno + "," + message;
      return "json_message";
    }
    // A null enddate reaches equals here and throws, since only fundcode is null-checked first.
    if (enddate.equals("")) {
      message = "有效期不能为空！！！";
      this.json =flag + "," + appsheetserialno + "," + message;
      return "json_message";
    } else {
      // Joins the first three dash-separated parts, so "YYYY-MM-DD" becomes "YYYYMMDD". Input with
      // fewer than three parts throws ArrayIndexOutOfBoundsException, because this line is outside
      // the try.
      enddate = enddate.split("-")[0] + enddate.split("-")[1] + enddate.split("-")[2];
    }

    // The login check runs after the field checks, so an empty form reports the missing field
    // before the login state.
    if (custid == null || custid.equals("")) {
      message = "未登陆不能申请转让！！！";
      this.json =flag + "," + appsheetserialno + "," + message;
      return "json_message";
    }
    double transferPriceNo = Double.valueOf(transferPrice); // 转让价格
    double transferCountNo = Double.valueOf(transferCount); // 转让数量
    // The product is zero exactly when either factor is zero, so one test covers both fields.
    if (transferPriceNo * transferCountNo == 0) {
      message = "产品数量或转让价格不能为0！！！";
      this.json =flag + "," + appsheetserialno + "," + message;
      return "json_message";
    }

    HashMap record = new HashMap();
    // The server and exchange ids are fixed at "1" for every order.
    record.put("serverid", "1");// 服务编号
    record.put("exchangeid", "1");
    record.put("customerno", customerno);
    record.put("fundcode", fundcode); // 产品代码
    record.put("tradingprice", transferPriceNo); // 转让价格
    record.put("applicationvol", transferCountNo); // 转让数量
    record.put("validdate", enddate); // 有效期

    // The outer service reads these two ids to route the call to the quoted-transfer order
    // service.
    record.put("kifpsvcbexid", "f_kifpsvc_bex_for_excsvc_common_call");
    record.put("excsvcbexid", "f_transfer_order_quoted");


    try {
      IResult results = KesbBexTool.doBex("f_kfipsvc_excsvc_call", record);
      // A successful call with an empty result leaves flag false and the default message.
      if (results != null && results.isSuccessful()) {
        List list = results.getResult(0);
        if (list != null && list.size() > 0) {
          Map map = (Map) list.get(0);
          flag = true;
          appsheetserialno = (String) map.get("appsheetserialno");
          message = "认购成功！！！";
        }
      } else {
        appsheetserialno = "-1";
        // On a failed call the service's own error text becomes the message.
        message = results.getErrorMessage();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      this.json =flag + "," + appsheetserialno + "," + message;
      return "json_message";
    }
    this.json =flag + "," + appsheetserialno + "," + message;
    return "json_message";
  }


  public String getFundcode() {
    return fundcode;
  }


  public void setFundcode(String fundcode) {
    this.fundcode = fundcode;
  }


  public String getTransferPrice() {
    return transferPrice;
  }


  public void setTransferPrice(String transferPrice) {
    this.transferPrice = transferPrice;
  }


  public String getTransferCount() {
    return transferCount;
  }


  public void setTransferCount(String transferCount) {
    this.transferCount = transferCount;
  }


  public String getEnddate() {
    return enddate;
  }


  public void setEnddate(String enddate) {
    this.enddate = enddate;
  }

}
