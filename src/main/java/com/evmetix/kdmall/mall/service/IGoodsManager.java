package com.evmetix.kdmall.mall.service;

/**
 * 商品管理
 */
public interface IGoodsManager {
}
