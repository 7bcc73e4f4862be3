package com.evmetix.kdmall.cms.model;

/**
 * 数据模型
 */
public class DataModel {
}
