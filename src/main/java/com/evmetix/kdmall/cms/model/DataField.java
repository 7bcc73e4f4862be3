package com.evmetix.kdmall.cms.model;

/**
 * 数据字段
 */
public class DataField {
}
