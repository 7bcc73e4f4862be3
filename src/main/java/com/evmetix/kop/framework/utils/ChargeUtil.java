/*
 * Calculates a transaction fee and its split from a fee rule fetched through a named bex call.
 * getCharge sends the filter fields to getData, which returns the first row or an empty map. It
 * then picks a base amount, applies the rule's policy, clamps the fee between the rule's min and
 * max, and derives two shares as percentages of it. The returned map always carries msg.
 */
package com.evmetix.kop.framework.utils;

import com.evmetix.kop.framework.kesb.KesbBexTool;
import com.websuites.core.response.IResult;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChargeUtil {

	
	private DecimalFormat df_two = new DecimalFormat("#0.00");
	
	private DecimalFormat df_four = new DecimalFormat("#0.0000");

	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * The bex that getCharge queries; getData's parameter of the same name shadows this field.
	 */
	private static String bexname = "f_get_kifp_fee";
	/**
	 * 获取费用信息
	 * @param feetype  费用分类 SELECT * FROM tbp_kifp_fpdic t WHERE t.fptype='02' 
	 * @param typeid 交易类型对应日志标识 g01
	 * @param feeflag 费用标识 0 认申购费 1 复权费 2 赎回费 3 管理费 4 托管费 5 尾随费
	 * @param custid 客户号 手机号
	 * @param charge 金额
	 * @param branchid 网点代码
	 * @param projectid 理财产品代码
	 * @param count 用户份额(如果是理财产品 则为资产)
	 * @return
	 */
	public Map<String,String> getCharge(String feetype,String typeid,String feeflag,String custid,double charge,String branchid,String projectid,double count){
		Map<String, String> map  = new HashMap<String, String>();
		double fee = 0.0;
		String feeback = "";//收益
		String feetash = "";//基金公司收益
		String feebranchsh = "";//网点收益
		String msg = "";
		try{
			HashMap param = new HashMap();
			param.put("feetype", feetype);
			param.put("typeid", typeid);
			param.put("branchid", branchid);
			param.put("custid", custid);
			param.put("projectid", projectid);
			param.put("feeflag", feeflag);
			param.put("status", "0");//有效数据
			Map<String, String> feemap = getData(bexname,param);
			// getData returns an empty map when no row matched, and then the else branch reports
			// all three amounts as "0".
			if(feemap!=null && feemap.size()>0){
				// The base amount stays 0.0 unless object is "0" (charge) or "2" (count).
				if("0".equals(feemap.get("object"))){//以交易金额作为收入的依据
					fee = charge;
				}else if("1".equals(feemap.get("object"))){//依据交易份额
					
				}else if("2".equals(feemap.get("object"))){//依据用户资产
					fee = count;
				}
				if("00".equals(feemap.get("feepolicy"))){//内扣定额
					feeback = String.valueOf(df_two.format(Double.parseDouble(feemap.get("fixfee"))));
				}else if("01".equals(feemap.get("feepolicy"))){//内扣比例
					feeback = String.valueOf(df_two.format(fee*Double.parseDouble(feemap.get("fixfee"))));
				}else if("02".equals(feemap.get("feepolicy"))){//外扣定额
					
				}
				// Max is checked before min, so if feemin exceeded feemax the fee would end at
				// feemin. Example: charge 1000, policy "01" and fixfee 0.015 give 15.00, and a
				// feemax of 10 clamps that to 10.00.
				if(Double.parseDouble(feeback)>Double.parseDouble(feemap.get("feemax"))){//大于最大计价
					feeback = df_two.format(Double.parseDouble(feemap.get("feemax")));
				}
				if(Double.parseDouble(feeback)<Double.parseDouble(feemap.get("feemin"))){//小于最小计价
					feeback = df_two.format(Double.parseDouble(feemap.get("feemin")));
				}
				// Share rates are percentages: feeback 10.00 with tasharerate 40 gives 10*40*0.01
				// = 4.0. String.valueOf is used here, so the shares are not rounded to two places
				// the way feeback is.
				feetash = String.valueOf(Double.parseDouble(feeback)*Double.parseDouble(feemap.get("tasharerate"))*0.01);
				feebranchsh = String.valueOf(Double.parseDouble(feeback)*Double.parseDouble(feemap.get("branchsharerate"))*0.01);
				
				map.put("feetash", StringUtil.isEmpty(feetash)?"0":feetash);
				map.put("feebranchsh", StringUtil.isEmpty(feebranchsh)?"0":feebranchsh);
				map.put("feeback", StringUtil.isEmpty(feeback)?"0":feeback);
				msg = "费用设置成功";
			}else{
				map.put("feetash", "0");
				map.put("feebranchsh", "0");
				map.put("feeback", "0");
				msg = "未设置费用";
			}
		}catch (Exception e) {
			// On any exception, such as a missing or non-numeric rule field, the map holds only
			// msg.
			msg = e.getMessage();
			if(StringUtil.isEmpty(msg)){
				msg = "程序异常";
			}
			e.printStackTrace();
		}
		map.put("msg", msg);
		return map;
	}
	/**
	 * 获取数据
	 * 
	 * @param bexname
	 * @param param
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Map<String, String> getData(String bexname,HashMap param) {

		IResult result = KesbBexTool.doBex(bexname, param);

		// Only the first row is used; a null or empty list leaves the empty map.
		List<Map> list = (List<Map>) result.getResult();
		Map<String,String> map = new HashMap<String,String>();
		if(list!=null && list.size()>0){
			map = list.get(0);
		}
		return map;
	}

	public static void main(String[] args) {

	}

}
