package com.evmetix.kdmall.mall.service.promotion;

/**
 * 赠送优惠券
 *
 */
public interface IGiveCouponBehavior extends IPromotionBehavior {
    /**
     * 赠送优惠券
     */
    public void giveCoupon();
}
