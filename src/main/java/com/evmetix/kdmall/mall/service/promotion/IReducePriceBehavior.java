package com.evmetix.kdmall.mall.service.promotion;

import com.evmetix.kdmall.mall.model.Promotion;

/**
 * 减免促销类型
 *
 */
public interface IReducePriceBehavior extends IPromotionBehavior {
    /**
     * 减免价格
     * @param promotion
     * @param price
     * @return 减免后的价格
     */
    public abstract Double reducedPrice(Promotion promotion, Double price);
}
