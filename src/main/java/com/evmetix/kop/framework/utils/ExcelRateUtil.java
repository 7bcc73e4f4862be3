package com.evmetix.kop.framework.utils;

/**
 * Excel RATE 函数的近似解法
 */
public class ExcelRateUtil {
    //netValue  资金净值
    //totalShares  总份额（总份额=总资产/净资产）
    //term  持有期限
    //cnt 最大迭代次数, digits 精度位数(误差小于10^-digits时停止)
    public static double excelRate(double netValue, double totalShares, double term, int cnt, int digits) {
        double rate = 1;
        double jd = 0.1;        //精度
        double side = 0.1;
        double i = 1D;
        double residual;

        // This solves netValue/totalShares = (1-(1+r)^-term)/r by stepping r. Whenever the residual
        // has the same sign as the step, the direction reverses and the step shrinks tenfold.
        do {
            // 目标方程: netValue/totalShares = ((1+rate)^term - 1) / ((1+rate)^term * rate)
            residual = netValue / totalShares - (Math.pow((1 + rate), term) - 1) / (Math.pow((rate + 1), term) * rate);
            //一开始不知道收益率的方向(负或者正)，先向正向搜索，如果误差与步长同号则调整搜索方向,同时步长缩小为十分之一
            if (residual * (side) > 0) {
                side   = -(side);
                jd= jd * 10;
            }

            rate += side / jd;
        } while (i++ < cnt && Math.abs(residual) >= 1D / Math.pow(10, digits));

        // Running out of iterations returns NaN, so callers must check for it.
        if ((i > cnt)) {
            return Double.NaN;
        }

        return rate;
    }

    //按投入月数计算年化收益率
    public static double rateTotal(double planTotal , double putIn , int time){
        // Months are converted to years, e.g. 2000/1000 over 24 months gives 2^(1/2) - 1 ≈ 0.414.
        // A time of 0 gives an infinite exponent.
        float year = time*1.0f/12.0f;
        return Math.pow((planTotal/putIn),1.0f/(year)) - 1;
    }
}
