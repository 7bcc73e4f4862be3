package com.evmetix.kop.framework.utils;

import java.util.List;
import java.util.Map;

/**
 * 债券还款计划(按月计算, 无日期)
 * 
 * The deadline is in months. Rates are fractions (0.12 = 12%) except for rateCalculate2SumOne,
 * which takes a percent value as the bond page passes it. The rows are those of
 * AmountUtil.row: period, principal, interest, repayAmount, remainPrincipal.
 */
public class FinanceTools {

	/**
	 * 等额本息: instalment amount * i * (1 + i)^n / ((1 + i)^n - 1) with i = rate / 12, in
	 * cents, the last instalment takes up the rounding
	 * @param amount 本金
	 * @param rate 年利率, fraction
	 * @param deadline 期限(月)
	 * @return one map per month
	 */
	public List<Map<String, Object>> rateCalculate2Month(int amount, double rate, int deadline) {
		// rate / 12 turns the yearly fraction into the monthly rate: 0.12 gives 0.01.
		return AmountUtil.equalInstalment(amount, rate / 12, deadline, null, true);
	}

	/**
	 * 按月还款，到期还本: interest amount * rate / 12 each month, principal with the last
	 * @see #rateCalculate2Month
	 */
	public List<Map<String, Object>> rateCalculate2Sum(int amount, double rate, int deadline) {
		return AmountUtil.monthPeriods(amount, rate, deadline, 1);
	}

	/**
	 * 到期还本还息: one period, amount * yearRate / 100 * deadline / 12
	 * @param yearRate 年利率 in percent (12 = 12%)
	 * @see #rateCalculate2Month
	 */
	public List<Map<String, Object>> rateCalculate2SumOne(int amount, double yearRate, int deadline) {
		// Percent becomes a fraction. One period holds all interest: 10000 at 12 for 6 months
		// gives 10000 * 0.12 * 6 / 12 = 600.
		return AmountUtil.monthPeriods(amount, yearRate / 100, deadline, deadline);
	}

	/**
	 * 按季还款，到期还本: interest amount * rate * months / 12 every 3 months (the last period
	 * may be shorter), principal with the last
	 * @see #rateCalculate2Month
	 */
	public List<Map<String, Object>> rateCalculate2Sumquarter(int amount, double rate, int deadline) {
		// With deadline 7 the periods are 3, 3 and 1 months; 10000 at 0.12 pays interest 300, 300
		// and 100.
		return AmountUtil.monthPeriods(amount, rate, deadline, 3);
	}

	/**
	 * 按半年还款，到期还本: as rateCalculate2Sumquarter, every 6 months
	 * @see #rateCalculate2Month
	 */
	public List<Map<String, Object>> rateCalculate2Sumhalfyear(int amount, double rate, int deadline) {
		return AmountUtil.monthPeriods(amount, rate, deadline, 6);
	}
}
