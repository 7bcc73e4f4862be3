package com.evmetix.kdmall.mall.service.promotion;

import com.evmetix.kdmall.mall.model.Promotion;

/**
 * 折扣类行为
 *
 */
public interface IDiscountBehavior extends IPromotionBehavior {
    /**
     * 折扣
     * @param promotion
     * @param price
     */
    public Double discount(Promotion promotion, Double price);
}
