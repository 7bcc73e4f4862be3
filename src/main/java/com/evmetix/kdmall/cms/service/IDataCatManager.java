package com.evmetix.kdmall.cms.service;

import com.evmetix.kdmall.cms.model.DataCat;

import java.util.List;

/**
 * 分类管理接口
 */
public interface IDataCatManager {

    /**
     * 新增
     * 
     * @param dataCat
     * 
     */
    public void add(DataCat dataCat);

    /**
     * 编辑
     * 
     * @param dataCat
     * 
     */
    public void edit(DataCat dataCat);

    /**
     * 删除
     * 
     * @param id
     * 
     */
    public int delete(Integer id);

    /**
     * 获取
     * 
     * @param id
     * @return
     * 
     */
    public DataCat get(Integer id);

    /**
     * 获取所有子项
     * 
     * @param parentId
     * @return
     * 
     */
    public List<DataCat> listAllChildren(Integer parentId);

    /**
     * 保存排序
     * 
     * @param ids
     * @param sorts
     * 
     */
    public void saveSort(int[] ids, int[] sorts);

    /**
     * 获取目录的所有父目录
     * 
     * @param catId
     * @return
     * 
     */
    public List<DataCat> getParents(Integer catId);
}
