/*
 * Promotion behavior that hands out a given count of gift goods for a promotion and lists its
 * gifts.
 */
package com.evmetix.kdmall.mall.service.promotion;

import com.evmetix.kdmall.mall.model.Promotion;

import java.util.List;

/**
 * 赠送赠品类行为
 *
 */
public interface IGiveGiftBehavior extends IPromotionBehavior {
    /**
     * 赠送赠品
     * @param promotion
     * @param goodsCount 赠品数目
     */
    public void giveGift(Promotion promotion,Integer goodsCount);

    public List getGiftList(Promotion promotion);
}
