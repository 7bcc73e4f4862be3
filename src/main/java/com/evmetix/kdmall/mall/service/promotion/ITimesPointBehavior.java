package com.evmetix.kdmall.mall.service.promotion;

import com.evmetix.kdmall.mall.model.Promotion;

/**
 * 整数倍类型促销
 *
 */
public interface ITimesPointBehavior extends IPromotionBehavior {
    /**
     * 数量翻倍
     * @param promotion
     * @param num
     * @return 改变后的数量
     */
    public abstract Integer countPoint(Promotion promotion, Integer num);
}
