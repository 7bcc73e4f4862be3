package com.evmetix.kdmall.mall.model;

/**
 * 批量导入的数据源
 */
public class ImportDataSource {
}
