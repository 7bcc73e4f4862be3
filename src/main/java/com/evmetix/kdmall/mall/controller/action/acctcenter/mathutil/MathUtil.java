/*
 * Builds strings of random decimal digits from one shared SecureRandom.
 */
package com.evmetix.kdmall.mall.controller.action.acctcenter.mathutil;

import java.security.SecureRandom;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * 数学工具类
 */
@Scope("prototype")
@Service("mathUtil")
public class MathUtil{

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Appends one digit per call and recurses while the length is below pwdLength. For example, ""
	 * with 6 gives six digits, and an input already that long still gains one digit.
	 */
	public static String  getRandomNum(String result,int pwdLength){
		int digit=RANDOM.nextInt(10);
		result+=digit;
		if(result.length()<pwdLength) return getRandomNum(result,pwdLength);
		else return result;

	}
}
