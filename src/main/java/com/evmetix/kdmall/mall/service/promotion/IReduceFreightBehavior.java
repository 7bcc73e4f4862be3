package com.evmetix.kdmall.mall.service.promotion;

/**
 * 减免运费类型
 *
 */
public interface IReduceFreightBehavior extends IPromotionBehavior {
    /**
     * 减免运费
     * @param freight
     * @return 减免后的价格
     */
    public abstract Double reducedPrice(Double freight);
}
