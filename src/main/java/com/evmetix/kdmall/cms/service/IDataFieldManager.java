package com.evmetix.kdmall.cms.service;

import com.evmetix.kdmall.cms.model.DataField;

import java.util.List;

/**
 * 字段管理接口
 */
public interface IDataFieldManager {

    /**
     * 添加
     * 
     * @param dataField
     * @return Integer 字段id
     * 
     */
    public Integer add(DataField dataField);

    /**
     * 编辑
     * 
     * @param dataField
     * 
     */
    public void edit(DataField dataField);

    /**
     * 删除
     * 
     * @param id
     * 
     */
    public void delete(Integer id);

    /**
     * 获取
     * 
     * @param modelId
     * @return
     * 
     */
    public List<DataField> list(Integer modelId);

    /**
     * 获取
     * 
     * @param modelId
     * @return
     * 
     */
    public List<DataField> listIsShow(Integer modelId);

    /**
     * 获取
     * 
     * @param id
     * @return
     * 
     */
    public DataField get(Integer id);

    /**
     * 获取
     * 
     * @param catId
     * @return
     * 
     */
    public List<DataField> listByCatId(Integer catId);

    /**
     * 排序
     * 
     * @param ids
     * @param sorts
     * 
     */
    public void saveSort(Integer[] ids, Integer[] sorts);
}
