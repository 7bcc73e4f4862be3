/*
 * Turns a data field and its value into display text.
 */
package com.evmetix.kdmall.cms.plugin;

import com.evmetix.kdmall.cms.model.DataField;

/**
 * 字段显示事件接口
 */
public interface IFieldDispalyEvent {
	public String onDisplay(DataField field,Object value);
}
