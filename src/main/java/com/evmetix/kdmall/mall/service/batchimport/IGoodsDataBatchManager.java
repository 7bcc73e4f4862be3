/*
 * Contract for starting a batch import from one string argument.
 */
package com.evmetix.kdmall.mall.service.batchimport;

public interface IGoodsDataBatchManager
{
  public abstract void batchImport(String value);
}
