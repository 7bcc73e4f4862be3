/*
 * Saves bond borrow listings, their extra info sections and their attachment records. It turns
 * request input into string maps and calls KesbBexTool.doBex with fixed service ids, then writes
 * the outcome to json and returns "json_message". Amounts entered in units of ten thousand are
 * converted by wanToYuan before sending. addBorrowbasic creates a record with a generated id, or
 * hands off to updateBorrowbasic when the request carries an id. addBorrowother and addFile walk a
 * JSON array taken from a request parameter and delete, add or update each item depending on its
 * isvalid and id values.
 */
package com.evmetix.kdmall.mall.controller.action;

import com.evmetix.kop.framework.action.KopAction;
import com.evmetix.kop.framework.context.webcontext.ThreadContextHolder;
import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.evmetix.kop.framework.user.UserServiceFactory;
import com.evmetix.kop.framework.utils.CollectionUtil;
import com.evmetix.kop.framework.utils.DateUtil;
import com.evmetix.kop.framework.utils.JsonMessageUtil;
import com.evmetix.kop.framework.utils.StringUtil;
import com.websuites.core.response.IResult;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.springframework.stereotype.Controller;

@Controller("bondAction")
public class BondAction extends KopAction {
	private static final long serialVersionUID = 9055497459370567063L;
	
	/**
	 * Form input with an array of values per key, converted to a Map<String,String> before use.
	 */
	private Map<String,String[]> paramBorrow;

	private String customerno;
	
	/**
	 * Raw amount inputs before conversion. Each method overwrites them from the incoming map, so
	 * they hold only the latest call's values.
	 */
	private String borrowamount;
	private String mintenderedsum;
	private String smallestflowunit;

	
	/**
	 * 发布标权信息
	 * @return 结果视图名
	 */
	public String addBorrow(){
		try {
			// When paramBorrow is null nothing is sent and json is left unchanged.
			if(paramBorrow != null) {
				Map<String,String> param = CollectionUtil.mapStrStrsToMapStrStr(paramBorrow);
				// 金额字段
				this.borrowamount = param.get("borrowamount");
				this.mintenderedsum = param.get("mintenderedsum");
				this.smallestflowunit = param.get("smallestflowunit");
				
				// 生成主键id
				String id = "b" + DateUtil.toString(new Date(), "yyyyMMddHHmmss") + StringUtil.getRandStr(4);
				// 从session中获取用户ID
				customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
				
				
				
				// 单位换算
				param.put("borrowamount", wanToYuan(this.borrowamount));
				// A missing or non-numeric amount makes BigDecimal throw, and the catch then
				// reports the fixed failure text.
				param.put("mintenderedsum", wanToYuan(this.mintenderedsum));
				param.put("smallestflowunit", wanToYuan(this.smallestflowunit));

				// id
				param.put("id", id);
				// 用户id
				param.put("customerno", customerno);
				// Every listing created here gets this same fixed cover image path.
				param.put("imgpath",  "/attachment/coverimages/201403121813469290.jpg");
				
				
				
				
				
				// The service's error code and message are joined with a comma, as in
				// "code,message".
				IResult result = addBorrowService((HashMap) param);
				
				// 返回错误码和错误信息
				this.json = result.getErrorCode() + "," + result.getErrorMessage();
			}
		} catch (Exception ex) {
			// Any exception yields this fixed text, so the cause is not passed to the client.
			this.json = "0,+发布项目失败！";
		}
		
		return "json_message";
	}
	
	public String addBorrowbasic(){
		try {
		
		// The "id" request parameter chooses between creating a new record (empty) and updating an
		// existing one.
		String id=ThreadContextHolder.getHttpRequest().getParameter("id");
		if(StringUtil.isEmpty(id)){
			// New id is "b", then a 14-digit timestamp down to seconds, then
			// StringUtil.getRandStr(4).
			id="b"+DateUtil.toString(new Date(), "yyyyMMddHHmmss")+StringUtil.getRandStr(4);
			if(paramBorrow != null) {
				Map<String,String> param = CollectionUtil.mapStrStrsToMapStrStr(paramBorrow);
				// 从session中获取用户ID
				customerno = UserServiceFactory.getUserService().getUserSession("custmerno");
				param.put("id", id);
				param.put("customerno", customerno);
				
				// 金额字段
				this.borrowamount = param.get("borrowamount");
				this.mintenderedsum = param.get("mintenderedsum");
				this.smallestflowunit = param.get("smallestflowunit");

				// 单位换算
				param.put("borrowamount", wanToYuan(this.borrowamount));
				param.put("mintenderedsum", wanToYuan(this.mintenderedsum));
				param.put("smallestflowunit", wanToYuan(this.smallestflowunit));
				
				// On success the generated id goes back in the success JSON.
				IResult result = KesbBexTool.doBex("f_pif_bond_add_borrow_basic", (HashMap) param);
				//添加成功 返回成功的状态码
				this.json = result.isSuccessful() ? JsonMessageUtil.getSuccessJson(id) : JsonMessageUtil.getErrorJson(result.getErrorMessage());
			}
		}else{
			// updateBorrowbasic sets json itself, so nothing more is done here.
			this.updateBorrowbasic(id);
		}
		
		} catch (Exception e) {
			this.json = JsonMessageUtil.getErrorJson(e.getMessage());
		}
		return "json_message";
	}
	private void updateBorrowbasic(String id) {
			try {
			if(paramBorrow != null) {
				Map<String,String> param = CollectionUtil.mapStrStrsToMapStrStr(paramBorrow);
				param.put("id", id);
				// raiseterm and buyback default to "0" when absent; the create path sets no such
				// defaults.
				param.put("raiseterm", param.get("raiseterm")==null?"0":param.get("raiseterm"));
				param.put("buyback", param.get("buyback")==null?"0":param.get("buyback"));
				// 金额字段
				this.borrowamount = param.get("borrowamount");
				this.mintenderedsum = param.get("mintenderedsum");
				this.smallestflowunit = param.get("smallestflowunit");

				// 单位换算
				param.put("borrowamount", wanToYuan(this.borrowamount));
				param.put("mintenderedsum", wanToYuan(this.mintenderedsum));
				param.put("smallestflowunit", wanToYuan(this.smallestflowunit));
				
				IResult result = KesbBexTool.doBex("f_pif_bond_update_borrow_basic", (HashMap) param);
				//更新成功 返回成功的状态码
				this.json = result.isSuccessful() ? JsonMessageUtil.getSuccessJson(id) : JsonMessageUtil.getErrorJson(result.getErrorMessage());
			}
			
		} catch (Exception e) {
			this.json = JsonMessageUtil.getErrorJson(e.getMessage());
		}
	}

	
	public String addBorrowother(){
		try {
		
		// This id is only echoed in the success JSON; each item's own borrowid comes from its
		// "bid" field.
		String borrowid=ThreadContextHolder.getHttpRequest().getParameter("id");
		if(paramBorrow != null) {
			String info=ThreadContextHolder.getHttpRequest().getParameter("otherinfo");
			// Content is matched to items by index. If it has fewer entries than otherinfo, the
			// index access throws and the catch reports the error.
			String[] contentinfo=paramBorrow.get("content");
			JSONObject otherInfo=null;
			JSONArray otherInfos =JSONArray.fromObject(info);
			HashMap<String, String> param = new HashMap<String, String>();
			for (int i = 0; i < otherInfos.size(); i++) {
				otherInfo = JSONObject.fromObject(otherInfos.get(i));
				//项目其他信息id
				String id = otherInfo.has("id") ? otherInfo.getString("id") : "";
				//项目id
				String bid = otherInfo.has("bid") ? otherInfo.getString("bid") : "";
				//项目其他信息标题
				String title = otherInfo.has("title") ? otherInfo.getString("title") : "";
				//项目其他信息有效标识
				String isvalid = otherInfo.has("isvalid") ? otherInfo.getString("isvalid") : "";
				//项目其他信息是否是默认的
				String isdefault = otherInfo.has("isdefault") ? otherInfo.getString("isdefault") : "";
				//项目其他信息序列号
				String sn = otherInfo.has("sn") ? otherInfo.getString("sn") : "";
				// One map is reused, so it is cleared on each pass to keep keys from carrying over
				// between items.
				param.clear();
				param.put("id",id);
				param.put("borrowid",bid);
				param.put("title",title);
				param.put("content", contentinfo[i]);
				param.put("isvalid",isvalid);
				param.put("sn", sn);
				param.put("isdefault", isdefault);
				// isvalid "N" deletes the item; otherwise an empty id adds it under a new id
				// (timestamp plus four random characters, no "b" prefix) and a present id updates
				// it.
				if("N".equals(isvalid)){
					//删除操作
					KesbBexTool.doBex("f_pif_bond_delete_borrow_other", param);
				}else{
					if(StringUtil.isEmpty(id)){
						//添加操作
						param.put("id",DateUtil.toString(new Date(), "yyyyMMddHHmmss")+StringUtil.getRandStr(4));
						 KesbBexTool.doBex("f_pif_bond_add_borrow_other", param);
					}else{
						//更新操作
						 KesbBexTool.doBex("f_pif_bond_update_borrow_other", param);
					}
				}
			}
			//添加成功 返回成功的状态码
			this.json = JsonMessageUtil.getSuccessJson(borrowid);
		}
		
		} catch (Exception e) {
			// The results of the individual calls are not read, so json reports success once the
			// loop ends without an exception.
			this.json = JsonMessageUtil.getErrorJson(e.getMessage());
		}
		return "json_message";
	}
	/**
	 * 关于新增发布中心图片材料上传成功后保存在数据库中
	 * @return 结果视图名
	 */
	public String addFile(){
		try {
		// JSON array of file records.
		String info=ThreadContextHolder.getHttpRequest().getParameter("fileinfo");
		JSONObject file=null;
		JSONArray files =JSONArray.fromObject(info);
		HashMap<String, String> param = new HashMap<String, String>();
		String id=null;
		for (int i = 0; i < files.size(); i++) {
			file = JSONObject.fromObject(files.get(i));
			id = file.has("id") ? file.getString("id") : "";
			//有效标识
			String isvalid = file.has("isvalid") ? file.getString("isvalid") : "";
			param.clear();
			// "N" deletes by id and an empty id adds a record. An item with an id that is not "N"
			// matches neither branch and is sent nowhere.
			if("N".equals(isvalid)){
				//删除操作
				param.put("id", file.has("id") ? file.getString("id") : "");
				KesbBexTool.doBex("f_pif_delete_attachment", param);
			}else{
				if(StringUtil.isEmpty(id)){
					id=DateUtil.toString(new Date(), "yyyyMMddHHmmss")+StringUtil.getRandStr(4);
					param.put("id",id);
					param.put("remark","");
					param.put("objecttype","0");
					param.put("sn", file.has("sn") ? file.getString("sn") : "");
					param.put("name", file.has("fname") ? file.getString("fname") : "");
					// The extension is stored in lower case, so "JPG" is saved as "jpg".
					param.put("extend",file.has("fextend") ? file.getString("fextend").toLowerCase() : "");
					param.put("size", file.has("fsize") ? file.getString("fsize") : "");
					param.put("addr", file.has("fpath") ? file.getString("fpath") : "");
					param.put("objectid", file.has("bid") ? file.getString("bid") : "");
					param.put("type",file.has("ftype") ? file.getString("ftype") : "");
					KesbBexTool.doBex("f_pif_add_attachment", param);
				}
			}
		}
		
		//添加成功 返回成功的状态码
		this.json = JsonMessageUtil.getSuccessJson(id);
		
		} catch (Exception e) {
			this.json = JsonMessageUtil.getErrorJson(e.getMessage());
		}
		return "json_message";
	}

	
	/**
	 * 调用服务
	 * @param param 参数
	 * @return 服务结果
	 */
	private IResult addBorrowService(HashMap param) {
		// BEX服务ID
		String bexId = "f_pif_bond_add_borrow";
		// 调用KESB
		return KesbBexTool.doBex(bexId, param);
	}
	
	
	
	public Map getParamBorrow() {
		return paramBorrow;
	}


	public void setParamBorrow(Map paramBorrow) {
		this.paramBorrow = paramBorrow;
	}

	


	/** 万元金额换算为元，以不带指数的文本写出 */
	private static String wanToYuan(String amount) {
		// movePointRight(4) multiplies by 10^4 without rounding: "1.5" gives "15000" and "0.00012"
		// gives "1.2". A null or non-numeric amount throws.
		return new BigDecimal(amount).movePointRight(4).toPlainString();
	}
}
