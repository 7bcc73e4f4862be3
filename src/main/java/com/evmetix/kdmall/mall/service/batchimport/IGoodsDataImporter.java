/*
 * Contract for filling a goods object from a DOM element, an ImportDataSource and an untyped
 * parameter map.
 */
package com.evmetix.kdmall.mall.service.batchimport;

import com.evmetix.kdmall.mall.model.ImportDataSource;

import java.util.Map;

import org.w3c.dom.Element;

public interface IGoodsDataImporter
{
  public abstract void imported(Object goods, Element element, ImportDataSource dataSource, Map params);
}
