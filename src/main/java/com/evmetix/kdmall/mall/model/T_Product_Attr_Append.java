package com.evmetix.kdmall.mall.model;

/**
 * 产品附加属性
 */
public class T_Product_Attr_Append {
}
