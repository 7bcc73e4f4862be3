package com.evmetix.kdmall.mall.model;

/**
 * 促销活动
 */
public class Promotion {
}
