package com.evmetix.kdmall.cms.plugin;

import com.evmetix.kdmall.cms.model.DataField;

/**
 * 字段值显示事件接口，触发时机为：
 * 显示字段的值时触发
 */
public interface IFieldValueShowEvent {
	/**
	 * @param field
	 * @param value
	 * @return
	 */
	public Object onShow(DataField field,Object value);
}
