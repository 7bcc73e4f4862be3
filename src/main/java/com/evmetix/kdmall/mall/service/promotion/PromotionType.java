/*
 * Constant holder for promotion scope values; the private constructor prevents instances.
 */
package com.evmetix.kdmall.mall.service.promotion;

/**
 * 促销类型共享
 *
 */
public class PromotionType {
    private PromotionType() {
    }

    public static final String PMTTYPE_ORDER = "order";   // 表示促销类型为订单
    public static final String PMTTYPE_GOODS = "goods";   // 表示促销类型为商品

}
