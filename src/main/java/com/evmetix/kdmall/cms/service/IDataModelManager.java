package com.evmetix.kdmall.cms.service;

import com.evmetix.kdmall.cms.model.DataModel;

import java.util.List;

/**
 * 模型生成器接口
 */
public interface IDataModelManager {

    /**
     * 新增
     */
    public void add(DataModel dataModel);

    /**
     * 编辑
     */
    public void edit(DataModel dataModel);

    /**
     * 删除
     */
    public void delete(Integer id);

    /**
     * 获取所有信息
     * 
     * @return
     */
    public List<DataModel> list();

    /**
     * 获取
     * 
     * @param id
     * @return
     */
    public DataModel get(Integer id);

    /**
     * 检测指定的模型是否被使用
     * 
     * @param id
     * @return
     */
    public int checkIfModelInUse(Integer id);
}
