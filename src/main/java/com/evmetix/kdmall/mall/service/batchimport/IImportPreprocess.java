/*
 * Contract for handling an Apache POI sheet together with a DOM node.
 */
package com.evmetix.kdmall.mall.service.batchimport;

import org.apache.poi.ss.usermodel.Sheet;
import org.w3c.dom.Node;

public interface IImportPreprocess
{
  public abstract void preprocess(Sheet sheet, Node node);
}
