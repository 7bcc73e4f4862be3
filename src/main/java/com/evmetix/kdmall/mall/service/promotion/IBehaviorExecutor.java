/*
 * Contract for applying a promotion behavior and returning a Double result.
 */
package com.evmetix.kdmall.mall.service.promotion;

/**
 * 表示一个可以执行促销策略行为的对象
 *
 */
public interface IBehaviorExecutor {
    abstract public Double execute(IPromotionBehavior behavior);
}
