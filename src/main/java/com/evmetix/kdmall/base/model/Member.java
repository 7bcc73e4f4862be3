package com.evmetix.kdmall.base.model;

/**
 * 会员
 */
public class Member {
}
