package com.evmetix.kop.framework.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 利息、收益及还款计划计算
 * 
 * Rates are yearly percent values (10 = 10% a year); day interest uses a 365-day year. The
 * earnCalculate* methods return totals as strings, the rateCalculate* methods return the
 * repayment schedule, one map per period (see row). Every result is also printed to the console,
 * which is all the TestInterest driver shows.
 * 
 * Term unit flags: earnCalculate* and the month-based rateCalculate* take 1 = months, 2 = days;
 * the by-day schedules (EveryDay, OneDays, Daysquarter, Dayshalfyear, DayYear) take 2 = months,
 * 1 = days, as PrivateBondsDetailWidget passes them.
 */
public class AmountUtil {

	/**
	 * Every day-interest formula divides by 365, leap years included.
	 */
	private static final int DAYS_OF_YEAR = 365;

	/**
	 * Scale 2, so zero prints as 0.00 like every other amount.
	 */
	private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);

	/** 收益支付方式 按期结算; any other value (1) is 到期, settled once at maturity */
	private static final int PAY_PERIOD = 2;

	/**
	 * 等额本息收益
	 * @param amount 本金
	 * @param totalAmount 投资总金额, the reward is shared by amount / totalAmount
	 * @param yearRate 年利率 in percent
	 * @param deadline 还款期限
	 * @param reward 奖励金
	 * @param unit 期限单位 1 月 2 天 (a term in days is repaid in one period)
	 * @param payType 1 到期: interest from the formula, rounded once, fee charged once;
	 *            2 按期: interest summed from the rounded periods, fee charged every period
	 * @param manageFee 管理费, per period
	 * @return totalInterest, dayPayRate (interest of one day, 6 decimals), periodPay (first
	 *         instalment), periods, reward (share), manageFee (total), totalEarn (interest + reward
	 *         - fee), totalRepay (amount + interest)
	 */
	public Map<String, String> earnCalculateMonth(double amount, double totalAmount, double yearRate, int deadline,
			double reward, int unit, int payType, double manageFee) {
		// yearRate / 100 gives a yearly fraction and / 1200 a monthly one: 12 gives 0.12 and 0.01.
		List<Map<String, Object>> list = unit == 2 ? dayTerm(amount, yearRate / 100, deadline)
				: equalInstalment(amount, yearRate / 1200, deadline, null, false);
		BigDecimal interest = sum(list, "interest");
		// For 到期 the total comes from the exact instalment, rounded once, so it can differ by
		// cents from the sum of the rounded periods.
		if (payType != PAY_PERIOD && unit != 2 && deadline > 0) {
			// e.g. 10000 at 12% for 12 months: 888.48788 * 12 - 10000 = 661.85
			interest = round(instalment(amount, yearRate / 1200, deadline) * deadline - amount);
		}
		return earnResult("earnCalculateMonth", amount, totalAmount, yearRate, interest, first(list, "repayAmount"),
				list.size(), reward, payType, manageFee);
	}

	/**
	 * 等额本息收益, worked out on the cent schedule of rateCalculateMonthNew (the last instalment
	 * takes up the rounding, so the principal repaid is exactly the amount)
	 * @param payType 1 到期 fee charged once, 2 按期 fee charged every period
	 * @see #earnCalculateMonth
	 */
	public Map<String, String> earnCalculateMonthNew(double amount, double totalAmount, double yearRate,
			int deadline, double reward, int unit, int payType, double manageFee) {
		List<Map<String, Object>> list = unit == 2 ? dayTerm(amount, yearRate / 100, deadline)
				: equalInstalment(amount, yearRate / 1200, deadline, null, true);
		return earnResult("earnCalculateMonthNew", amount, totalAmount, yearRate, sum(list, "interest"),
				first(list, "repayAmount"), list.size(), reward, payType, manageFee);
	}

	/**
	 * 等额本金收益: interest on the remaining principal, principal amount / deadline each month
	 * @param payType 1 到期: interest amount * rate / 12 * (n + 1) / 2 rounded once, fee once;
	 *            2 按期: interest summed from the rounded periods, fee every period
	 * @see #earnCalculateMonth
	 */
	public Map<String, String> earnCalculateAverageCapital(double amount, double totalAmount, double yearRate,
			int deadline, double reward, int unit, int payType, double manageFee) {
		List<Map<String, Object>> list = unit == 2 ? dayTerm(amount, yearRate / 100, deadline)
				: averageCapital(amount, yearRate / 1200, deadline, null);
		BigDecimal interest = sum(list, "interest");
		if (payType != PAY_PERIOD && unit != 2 && deadline > 0) {
			// For example, 10000 at 12% for 12 months gives 10000 * 0.01 * 13 / 2 = 650.00.
			interest = round(amount * yearRate / 1200 * (deadline + 1) / 2);
		}
		return earnResult("earnCalculateAverageCapital", amount, totalAmount, yearRate, interest,
				first(list, "repayAmount"), list.size(), reward, payType, manageFee);
	}

	/**
	 * 到期还本付息收益: amount * rate * deadline / 12 (unit 月) or / 365 (unit 天)
	 * @param payType 1 到期: one payment, rounded once, fee once;
	 *            2 按期: interest of each month (or day) rounded, times deadline, fee every period
	 * @return the map of earnCalculateMonth; periodPay is the interest of one period for payType 2,
	 *         amount + interest otherwise
	 * @see #earnCalculateMonth
	 */
	public Map<String, String> earnCalculateOne(double amount, double totalAmount, double yearRate, int deadline,
			double reward, int unit, int payType, double manageFee) {
		// 1 / 12.0 and not 1 / 12, which is integer 0.
		return simpleEarn("earnCalculateOne", amount, totalAmount, yearRate, deadline,
				unit == 2 ? 1.0 / DAYS_OF_YEAR : 1 / 12.0, reward, payType, manageFee);
	}

	/**
	 * 到期还本付息收益, accrued by day: a month counts as 30 days, amount * rate * days / 365
	 * @see #earnCalculateOne
	 */
	public Map<String, String> earnCalculateOnealter(double amount, double totalAmount, double yearRate,
			int deadline, double reward, int unit, int payType, double manageFee) {
		// For example, 10000 at 12% for 1 month gives 10000 * 0.12 * 30 / 365 = 98.63.
		int periodDays = unit == 2 ? 1 : 30;
		return simpleEarn("earnCalculateOnealter", amount, totalAmount, yearRate, deadline,
				periodDays / (double) DAYS_OF_YEAR, reward, payType, manageFee);
	}

	/**
	 * 按月付息到期还本收益: amount * rate / 12 a month (unit 天: amount * rate * deadline / 365), no
	 * management fee
	 * @param payType 1 到期 total rounded once, 2 按期 each month's interest rounded
	 * @see #earnCalculateOne
	 */
	public Map<String, String> earnCalculateSum(double amount, double totalAmount, double yearRate, int deadline,
			double reward, int unit, int payType) {
		// Passes a fee of 0, so manageFee is always 0.00.
		return simpleEarn("earnCalculateSum", amount, totalAmount, yearRate, deadline,
				unit == 2 ? 1.0 / DAYS_OF_YEAR : 1 / 12.0, reward, payType, 0);
	}

	/**
	 * 等额本息还款计划, no dates: instalment amount * i * (1 + i)^n / ((1 + i)^n - 1) with
	 * i = rate / 12; every instalment is the same, interest is the remaining principal * i
	 * @param amount 本金
	 * @param yearRate 年利率 in percent
	 * @param deadline 期限
	 * @param unit 1 月, 2 天 (one period, amount * rate * deadline / 365)
	 * @return one map per period, see row
	 */
	public List<Map<String, Object>> rateCalculateMonth(int amount, double yearRate, int deadline, int unit) {
		List<Map<String, Object>> list = unit == 2 ? dayTerm(amount, yearRate / 100, deadline)
				: equalInstalment(amount, yearRate / 1200, deadline, null, false);
		return print("rateCalculateMonth " + amount + " " + yearRate + "% " + deadline, list);
	}

	/**
	 * 等额本息还款计划 with repay dates (startDate plus 1..n months), in cents: the last instalment
	 * takes up the rounding so the principal repaid is exactly the amount
	 * @param startDate 起息日
	 * @see #rateCalculateMonth
	 */
	public List<Map<String, Object>> rateCalculateMonthNew(int amount, double yearRate, int deadline, int unit,
			Date startDate) {
		// A null startDate means today.
		LocalDate start = toLocal(startDate);
		// unit 2 is one period by actual days from start.
		List<Map<String, Object>> list = unit == 2 ? dayPeriods(amount, yearRate / 100, start,
				start.plusDays(deadline), 0) : equalInstalment(amount, yearRate / 1200, deadline, start, true);
		return print("rateCalculateMonthNew " + amount + " " + yearRate + "% " + deadline, list);
	}

	/**
	 * 等额本金还款计划 with repay dates: principal amount / n each month, interest the remaining
	 * principal * rate / 12
	 * @param unit 1 月, 2 天 (one period by actual days)
	 * @see #rateCalculateMonthNew
	 */
	public List<Map<String, Object>> rateCalculateAverageCapital(int amount, double yearRate, int deadline,
			int unit, Date startDate) {
		LocalDate start = toLocal(startDate);
		List<Map<String, Object>> list = unit == 2 ? dayPeriods(amount, yearRate / 100, start,
				start.plusDays(deadline), 0) : averageCapital(amount, yearRate / 1200, deadline, start);
		return print("rateCalculateAverageCapital " + amount + " " + yearRate + "% " + deadline, list);
	}

	/**
	 * 按月付息，到期还本: interest amount * rate / 12 each month, principal with the last
	 * @param unit 1 月, 2 天 (one period, amount * rate * deadline / 365)
	 * @see #rateCalculateMonth
	 */
	public List<Map<String, Object>> rateCalculateSum(int amount, double yearRate, int deadline, int unit) {
		List<Map<String, Object>> list = unit == 2 ? dayTerm(amount, yearRate / 100, deadline)
				: monthPeriods(amount, yearRate / 100, deadline, 1);
		return print("rateCalculateSum " + amount + " " + yearRate + "% " + deadline, list);
	}

	/**
	 * 按季付息，到期还本: interest amount * rate * months / 12 every 3 months (the last period
	 * may be shorter), principal with the last
	 * @see #rateCalculateSum
	 */
	public List<Map<String, Object>> rateCalculateSumquarter(int amount, double yearRate, int deadline, int unit) {
		List<Map<String, Object>> list = unit == 2 ? dayTerm(amount, yearRate / 100, deadline)
				: monthPeriods(amount, yearRate / 100, deadline, 3);
		return print("rateCalculateSumquarter " + amount + " " + yearRate + "% " + deadline, list);
	}

	/**
	 * 按半年付息，到期还本: as rateCalculateSumquarter, every 6 months
	 * @see #rateCalculateSum
	 */
	public List<Map<String, Object>> rateCalculateSumhalfyear(int amount, double yearRate, int deadline, int unit) {
		List<Map<String, Object>> list = unit == 2 ? dayTerm(amount, yearRate / 100, deadline)
				: monthPeriods(amount, yearRate / 100, deadline, 6);
		return print("rateCalculateSumhalfyear " + amount + " " + yearRate + "% " + deadline, list);
	}

	/**
	 * 到期一次还本付息 (e.g. buyback after a number of days), no dates: one period,
	 * amount * rate * deadline / 12 (unit 月) or / 365 (unit 天)
	 * @param unit 1 月, 2 天
	 * @see #rateCalculateMonth
	 */
	public List<Map<String, Object>> rateCalculateOne(int amount, double yearRate, int deadline, int unit) {
		List<Map<String, Object>> list = unit == 2 ? dayTerm(amount, yearRate / 100, deadline)
				: monthPeriods(amount, yearRate / 100, deadline, deadline);
		return print("rateCalculateOne " + amount + " " + yearRate + "% " + deadline, list);
	}

	/**
	 * 到期一次还本付息 with dates: interest starts valueDays after startDate (T+n) and runs
	 * deadline months (unit 1) or days (unit 2), amount * rate * actual days / 365
	 * @param valueDays 起息日距 startDate 的天数
	 * @see #rateCalculateEveryDay
	 */
	public List<Map<String, Object>> rateCalculateOneTime(int amount, double yearRate, int deadline, int unit,
			Date startDate, int valueDays) {
		// Interest starts valueDays later: T+1 starts one day after startDate.
		LocalDate start = toLocal(startDate).plusDays(valueDays);
		LocalDate end = unit == 2 ? start.plusDays(deadline) : start.plusMonths(deadline);
		return print("rateCalculateOneTime " + amount + " " + yearRate + "% " + deadline,
				dayPeriods(amount, yearRate / 100, start, end, 0));
	}

	/**
	 * 按天计息，到期一次还本付息: one period, amount * rate * actual days / 365
	 * @param unit 期限单位 2 月, 1 天 (as the bond page passes it)
	 * @param startDate 起息日
	 * @return one map per period, see row; days holds the interest days
	 */
	public List<Map<String, Object>> rateCalculateEveryDay(int amount, double yearRate, int deadline, int unit,
			Date startDate) {
		return print("rateCalculateEveryDay " + amount + " " + yearRate + "% " + deadline,
				daySchedule(amount, yearRate, deadline, unit, startDate, 0));
	}

	/**
	 * 按月付息，到期还本, by actual days: each month amount * rate * days / 365
	 * @see #rateCalculateEveryDay
	 */
	public List<Map<String, Object>> rateCalculateOneDays(int amount, double yearRate, int deadline, int unit,
			Date startDate) {
		return print("rateCalculateOneDays " + amount + " " + yearRate + "% " + deadline,
				daySchedule(amount, yearRate, deadline, unit, startDate, 1));
	}

	/**
	 * 按季付息，到期还本, by actual days
	 * @see #rateCalculateEveryDay
	 */
	public List<Map<String, Object>> rateCalculateDaysquarter(int amount, double yearRate, int deadline, int unit,
			Date startDate) {
		return print("rateCalculateDaysquarter " + amount + " " + yearRate + "% " + deadline,
				daySchedule(amount, yearRate, deadline, unit, startDate, 3));
	}

	/**
	 * 每半年付息，到期还本, by actual days
	 * @see #rateCalculateEveryDay
	 */
	public List<Map<String, Object>> rateCalculateDayshalfyear(double amount, double yearRate, int deadline,
			int unit, Date startDate) {
		return print("rateCalculateDayshalfyear " + amount + " " + yearRate + "% " + deadline,
				daySchedule(amount, yearRate, deadline, unit, startDate, 6));
	}

	/**
	 * 按年付息，到期还本, by actual days
	 * @see #rateCalculateEveryDay
	 */
	public List<Map<String, Object>> rateCalculateDayYear(int amount, double yearRate, int deadline, int unit,
			Date startDate) {
		return print("rateCalculateDayYear " + amount + " " + yearRate + "% " + deadline,
				daySchedule(amount, yearRate, deadline, unit, startDate, 12));
	}

	/**
	 * Simple interest totals; yearPart is the share of a year of one unit of the deadline
	 */
	private Map<String, String> simpleEarn(String title, double amount, double totalAmount, double yearRate,
			int deadline, double yearPart, double reward, int payType, double manageFee) {
		// A negative deadline counts as zero.
		int n = Math.max(deadline, 0);
		BigDecimal periodInterest = round(amount * yearRate / 100 * yearPart);
		// 按期 multiplies the rounded period interest, so rounding grows with n. For example, 10000
		// at 10% gives 83.33 a month, times 12 = 999.96, against 1000.00 rounded once.
		BigDecimal interest = payType == PAY_PERIOD ? periodInterest.multiply(BigDecimal.valueOf(n))
				: round(amount * yearRate / 100 * yearPart * n);
		// 到期 has one period, or none when deadline is 0.
		int periods = payType == PAY_PERIOD ? n : Math.min(n, 1);
		// For 到期 the one payment is principal plus all interest.
		BigDecimal periodPay = payType == PAY_PERIOD ? periodInterest : round(amount).add(interest);
		return earnResult(title, amount, totalAmount, yearRate, interest, periodPay, periods, reward, payType,
				manageFee);
	}

	/**
	 * Puts the totals into a map; the management fee is charged per period for payType 2, once
	 * otherwise. totalEarn = interest + reward share - fee, totalRepay = amount + interest.
	 */
	private Map<String, String> earnResult(String title, double amount, double totalAmount, double yearRate,
			BigDecimal interest, BigDecimal periodPay, int periods, double reward, int payType, double manageFee) {
		// For example, 1000 of 10000 with a reward of 50 gives 5.00. A totalAmount of 0 or less
		// gives the whole reward.
		BigDecimal share = round(totalAmount > 0 ? reward * amount / totalAmount : reward);
		// No periods means no fee.
		int times = periods == 0 ? 0 : payType == PAY_PERIOD ? periods : 1;
		BigDecimal fee = round(manageFee * times);
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("totalInterest", interest.toPlainString());
		// kept to 6 decimals: callers multiply it by a number of days before rounding
		map.put("dayPayRate", BigDecimal.valueOf(amount * yearRate / 100 / DAYS_OF_YEAR)
				.setScale(6, RoundingMode.HALF_UP).toPlainString());
		map.put("periodPay", periodPay.toPlainString());
		map.put("periods", String.valueOf(periods));
		map.put("reward", share.toPlainString());
		map.put("manageFee", fee.toPlainString());
		map.put("totalEarn", interest.add(share).subtract(fee).toPlainString());
		map.put("totalRepay", round(amount).add(interest).toPlainString());
		System.out.println(title + " " + amount + " " + yearRate + "% " + map);
		return map;
	}

	/**
	 * 等额本息 schedule; cents keeps the remaining principal in cents and lets the last period
	 * repay what is left, otherwise it is kept unrounded. start null gives no dates.
	 */
	static List<Map<String, Object>> equalInstalment(double amount, double monthRate, int n, LocalDate start,
			boolean cents) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// pay stays unrounded; each row repays pay rounded to cents.
		double pay = instalment(amount, monthRate, n);
		double remain = amount;
		BigDecimal left = round(amount);
		for (int k = 1; k <= n; k++) {
			BigDecimal repay = round(pay);
			BigDecimal interest;
			BigDecimal principal;
			if (cents) {
				// Interest on the remaining cents, e.g. 10000.00 at 0.01 gives 100.00 in the first
				// month.
				interest = round(left.doubleValue() * monthRate);
				principal = repay.subtract(interest);
				// The last period, or any principal above what is left, repays exactly what is
				// left. left then ends at 0.00, and the last instalment may differ from the
				// others.
				if (k == n || principal.compareTo(left) > 0) {
					principal = left;
				}
				left = left.subtract(principal);
			} else {
				interest = round(remain * monthRate);
				principal = repay.subtract(interest);
				// remain follows the exact schedule; left only rounds it for the row. Setting 0 at
				// the end makes the last row 0.00 despite float error.
				remain -= pay - remain * monthRate;
				left = round(k == n ? 0 : remain);
			}
			// -1 days leaves days out of the row.
			list.add(row(k, start == null ? null : start.plusMonths(k), -1, principal, interest, left));
		}
		return list;
	}

	/**
	 * Payment of 等额本息: amount * i * (1 + i)^n / ((1 + i)^n - 1), amount / n when i is 0
	 */
	static double instalment(double amount, double monthRate, int n) {
		// With no periods the payment is 0 and the schedule is empty.
		if (n <= 0) {
			return 0;
		}
		// At rate 0, (1 + 0)^n - 1 is 0 and the formula would give 0 / 0.
		if (monthRate == 0) {
			return amount / n;
		}
		double f = Math.pow(1 + monthRate, n);
		// For 10000 at 0.01 for 12 months, f = 1.126825 and the payment is 888.49.
		return amount * monthRate * f / (f - 1);
	}

	/**
	 * 等额本金 schedule in cents, the last period repays what is left
	 */
	private static List<Map<String, Object>> averageCapital(double amount, double monthRate, int n,
			LocalDate start) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		BigDecimal left = round(amount);
		// For example, 10000 / 3 gives a part of 3333.33, and the third period repays the
		// remaining 3333.34.
		BigDecimal part = n > 0 ? round(amount / n) : ZERO;
		for (int k = 1; k <= n; k++) {
			BigDecimal interest = round(left.doubleValue() * monthRate);
			// The part exceeds left only when rounding up has left less than a part.
			BigDecimal principal = k == n || part.compareTo(left) > 0 ? left : part;
			left = left.subtract(principal);
			list.add(row(k, start == null ? null : start.plusMonths(k), -1, principal, interest, left));
		}
		return list;
	}

	/**
	 * Interest every step months (amount * rate * months / 12), principal with the last period
	 */
	static List<Map<String, Object>> monthPeriods(double amount, double yearRate, int months, int step) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int k = 1;
		// Step 3 over 7 months gives periods of 3, 3 and 1 months. 0 months gives no rows.
		for (int from = 0; from < months; from += step, k++) {
			int len = Math.min(step, months - from);
			boolean last = from + len >= months;
			// Principal stays 0.00 and remaining principal stays the whole amount until the last
			// period.
			list.add(row(k, null, -1, last ? round(amount) : ZERO, round(amount * yearRate * len / 12),
					last ? ZERO : round(amount)));
		}
		return list;
	}

	/**
	 * A term of days repaid in one period: amount * rate * days / 365
	 */
	private static List<Map<String, Object>> dayTerm(double amount, double yearRate, int days) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// 0 days or fewer gives no rows, so every total comes out 0.00.
		if (days > 0) {
			list.add(row(1, null, days, round(amount), round(amount * yearRate * days / DAYS_OF_YEAR),
					ZERO));
		}
		return list;
	}

	/**
	 * Dated interest-only schedule ending deadline months (unit 2) or days (unit 1) after startDate
	 */
	private static List<Map<String, Object>> daySchedule(double amount, double yearRate, int deadline, int unit,
			Date startDate, int step) {
		LocalDate start = toLocal(startDate);
		// Here unit 2 means months, the reverse of the month-based methods.
		LocalDate end = unit == 2 ? start.plusMonths(deadline) : start.plusDays(deadline);
		return dayPeriods(amount, yearRate / 100, start, end, step);
	}

	/**
	 * Periods end at start plus step, 2 * step ... months (step 0: one period) and at end;
	 * interest amount * rate * actual days / 365, principal with the last period
	 */
	static List<Map<String, Object>> dayPeriods(double amount, double yearRate, LocalDate start, LocalDate end,
			int step) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		LocalDate from = start;
		// Stops when from reaches end, so a start at or after end gives no rows.
		for (int k = 1; from.isBefore(end); k++) {
			// Dates count from start, not from the previous end, so month ends do not drift. A
			// start on the 31st gives the last day of a shorter month, then the 31st again.
			LocalDate to = step > 0 ? start.plusMonths((long) k * step) : end;
			// Caps the last period at end, e.g. 7 months at step 3 ends 1 month after the second
			// period.
			if (to.isAfter(end)) {
				to = end;
			}
			// Actual days: a 30-day period on 100000 at 3.65% gives 100000 * 0.0365 * 30 / 365 =
			// 300.00.
			long days = ChronoUnit.DAYS.between(from, to);
			boolean last = !to.isBefore(end);
			list.add(row(k, to, days, last ? round(amount) : ZERO,
					round(amount * yearRate * days / DAYS_OF_YEAR), last ? ZERO : round(amount)));
			from = to;
		}
		return list;
	}

	/**
	 * One period: period, repayDate (yyyy-MM-dd, if dated), days (if by days), then principal,
	 * interest, repayAmount (principal + interest) and remainPrincipal as 2-decimal strings
	 */
	static Map<String, Object> row(int period, LocalDate date, long days, BigDecimal principal, BigDecimal interest,
			BigDecimal remain) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("period", period);
		if (date != null) {
			map.put("repayDate", date.toString());
		}
		// days -1 marks a row without days.
		if (days >= 0) {
			map.put("days", days);
		}
		map.put("principal", principal.toPlainString());
		map.put("interest", interest.toPlainString());
		map.put("repayAmount", principal.add(interest).toPlainString());
		map.put("remainPrincipal", remain.toPlainString());
		return map;
	}

	static BigDecimal round(double value) {
		// valueOf goes through the double's shortest decimal string, so 2.675 rounds to 2.68. new
		// BigDecimal(2.675) would give 2.67.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP);
	}

	private static BigDecimal sum(List<Map<String, Object>> list, String key) {
		BigDecimal total = ZERO;
		for (Map<String, Object> map : list) {
			// Rows hold strings and are parsed back exactly, so no float rounding enters the sum.
			total = total.add(new BigDecimal((String) map.get(key)));
		}
		return total;
	}

	private static BigDecimal first(List<Map<String, Object>> list, String key) {
		// An empty schedule gives 0.00.
		return list.isEmpty() ? ZERO : new BigDecimal((String) list.get(0).get(key));
	}

	/**
	 * null gives today
	 */
	private static LocalDate toLocal(Date date) {
		// The day is read in the default time zone.
		Calendar c = Calendar.getInstance();
		if (date != null) {
			c.setTime(date);
		}
		// Calendar months start at 0, hence the + 1; the time of day is dropped.
		return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	private static List<Map<String, Object>> print(String title, List<Map<String, Object>> list) {
		System.out.println(title);
		for (Map<String, Object> map : list) {
			System.out.println("\t" + map);
		}
		return list;
	}
}
