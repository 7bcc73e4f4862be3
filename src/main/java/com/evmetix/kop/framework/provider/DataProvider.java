package com.evmetix.kop.framework.provider;

import java.util.Map;

/**
 * 数据<code>Map</code>类型参数的数据提供器接口<br>
 * 所有<code>DataProvider</code>均实现接口
 */
public interface DataProvider {
	/**
	 * 获取指定数据
	 * @param param 传入参数
	 * @return
	 */
	public Object load(Map<String,String> param);
}
