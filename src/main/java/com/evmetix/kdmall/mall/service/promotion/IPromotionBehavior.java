package com.evmetix.kdmall.mall.service.promotion;

/**
 * 表示一个能促销行为
 */
public interface IPromotionBehavior {

}
