package com.evmetix.kdmall.cms.plugin;

import java.util.Map;

/**
 * 保存事件接口
 */
public interface IDataSaveEvent {
	/**
	 * @param options
	 */
	public void onSave(Map options);
}
