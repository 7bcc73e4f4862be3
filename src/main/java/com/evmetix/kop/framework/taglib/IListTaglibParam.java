package com.evmetix.kop.framework.taglib;

/**
 * 列表标签<list>参数装载接口.
 *
 */
public interface IListTaglibParam {

}
