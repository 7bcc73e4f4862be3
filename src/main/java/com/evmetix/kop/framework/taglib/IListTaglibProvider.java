/*
 * Supplies the rows for a list tag from its parameter object and page context.
 */
package com.evmetix.kop.framework.taglib;

import java.util.List;

import javax.servlet.jsp.PageContext;

/**
 * 列表标签数据提供器接口
 * 提供基于方法调用的数据提供器
 *
 */
public interface IListTaglibProvider {
    public List getData(IListTaglibParam cmsParam, PageContext pageContext);
}
