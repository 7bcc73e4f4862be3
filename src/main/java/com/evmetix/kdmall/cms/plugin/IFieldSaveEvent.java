package com.evmetix.kdmall.cms.plugin;

import com.evmetix.kdmall.cms.model.DataField;

import java.util.Map;

/**
 * 字段保存事件接口
 */
public interface IFieldSaveEvent {
    /**
     * @param options
     *            保存时的保存的参数列表
     * @param dataField
     *            要保存的字段
     */
    public void onSave(Map options, DataField dataField);
}
