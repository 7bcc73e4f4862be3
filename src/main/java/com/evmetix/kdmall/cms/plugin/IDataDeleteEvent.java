package com.evmetix.kdmall.cms.plugin;

/**
 * 删除数据的事件接口
 */
public interface IDataDeleteEvent {
	/**
	 * @param dataId
	 * @param catId
	 */
	public void onDelete(Integer dataId,Integer catId);
}
