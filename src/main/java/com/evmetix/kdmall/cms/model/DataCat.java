package com.evmetix.kdmall.cms.model;

/**
 * 数据类别
 */
public class DataCat {
}
