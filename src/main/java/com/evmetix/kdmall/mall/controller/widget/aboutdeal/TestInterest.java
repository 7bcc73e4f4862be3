/*
 * A main method runs a fixed series of AmountUtil earnings and rate calculations with hard-coded
 * sample arguments. It asserts nothing and keeps no return value, so any output comes from
 * AmountUtil itself.
 */
package com.evmetix.kdmall.mall.controller.widget.aboutdeal;

import com.evmetix.kop.framework.utils.AmountUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TestInterest {
	public static void main(String[] args ) throws java.text.ParseException{
		// One AmountUtil instance serves every call below.
		AmountUtil autil1 = new AmountUtil();
		Date today = new Date();
		Date body = new Date();

		// Both dates are parsed with the yyyy-MM-dd pattern; if a parse fails, its stack trace is
		// printed and that variable keeps the current time from its initial new Date().
		SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
		try {
			today = df1.parse("2015-01-22");
			body = df1.parse("2014-12-23");
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		// 天数计算
		Calendar calendar = Calendar.getInstance();   
	    int maxDays = calendar.getActualMaximum(Calendar.DATE);//月最大天数
		autil1.earnCalculateAverageCapital(11, 11, 13, 12, 0.0, 1, 2,0.0);
		// The parsed today value is the date argument for each date-taking calculation.
		autil1.rateCalculateAverageCapital(11, 13, 12, 1,today);
		autil1.earnCalculateMonth(100, 100, 13, 12, 0.0, 2, 2, 0.0);
		autil1.earnCalculateMonth(100, 100, 13, 12, 0.0, 1, 2, 0.0);
		autil1.earnCalculateMonthNew(100, 100, 13, 12, 0.0, 1, 2, 0.0);
		autil1.rateCalculateMonthNew(100, 13, 12, 1,today);
		autil1.rateCalculateDayYear(11, 13, 12, 2,today);
		autil1.rateCalculateMonth(10000, 10, 12, 1);
		autil1.rateCalculateDaysquarter(300000, 8.5, 12, 2, today);
		autil1.rateCalculateDaysquarter(300000, 8.5, 12, 1, today);
		autil1.rateCalculateEveryDay(10000, 10, 12, 2, today);
		autil1.rateCalculateOneDays(600000, 8.0, 12, 2, today);
		autil1.rateCalculateOneDays(10000, 10.0, 1, 1, today);

		autil1.rateCalculateOneDays(10000, 10.0, 1, 2, today);
		autil1.rateCalculateEveryDay(1000000, 8.5, 12, 2, today);
		autil1.rateCalculateEveryDay(1000000, 8.05, 12, 2, today);
		autil1.rateCalculateDayshalfyear(2000000, 10.0,12,2, today);
		autil1.rateCalculateDayshalfyear(100000, 10.0,24,2, today);
		autil1.rateCalculateDayshalfyear((double) 20000, 10.0,12,2, today);
		autil1.rateCalculateSum(50000, 10, 12, 1);
		autil1.rateCalculateSum(50000, 10, 12, 2);
		autil1.rateCalculateOne(10000, 10, 30, 2);
		autil1.rateCalculateOne(10000, 10, 12, 1);
		autil1.rateCalculateOne(10000, 10, 30, 2);
		autil1.earnCalculateOne(10000, 10000, 10, 3, 0.0, 1, 1, 0.0);
		autil1.earnCalculateOne(10000, 10000, 10, 3, 0.0, 2, 1, 0.0);
		autil1.earnCalculateOne(10000, 10000, 10, 6, 0.0, 1, 1, 0.0);
		autil1.earnCalculateOne(10000, 10000, 10, 6, 0.0, 2, 2, 0.0);
		autil1.earnCalculateOnealter(10000, 10000, 10, 6, 0.0, 1, 1, 0.0);
		autil1.earnCalculateOnealter(10000, 10000, 10, 6, 0.0, 2, 2, 0.0);
		autil1.earnCalculateMonthNew(10000, 10000, 10, 12, 0.0, 2, 2, 0.0);
		autil1.rateCalculateSumquarter(50000,8,24, 1);
		autil1.rateCalculateSumhalfyear(20000,10,12, 1);
		autil1.earnCalculateSum(200000, 200000, 10, 12, 0.0, 1, 1);

		autil1.rateCalculateOneTime(200000,10,12, 1, today,1);
		autil1.rateCalculateOneTime(200000,10,12, 2, today,1);

	}
}
