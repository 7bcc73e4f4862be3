/*
 * Contract for an object that receives its data as a DOM Element.
 */
package com.evmetix.kdmall.mall.service.batchimport;

import org.w3c.dom.Element;

public interface IExcelDataEnable {
	public abstract void setExcelData(Element element);
}
