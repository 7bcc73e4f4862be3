/*
 * Serves six kinds of listing (crowdfunding, preheat, showcase, bond, news and notices) from one
 * list cache, under a fixed key per kind. getCurrentList looks up the entry for the requested
 * type. When that entry is missing or empty, it calls setCacheList, which runs the named query
 * through BexService and stores whatever comes back. The parameters matter only on that reload.
 */
package com.evmetix.kdmall.mall.bpm;

import com.evmetix.kdmall.mall.service.impl.BexService;
import com.evmetix.kop.framework.cache.CacheFactory;
import com.evmetix.kop.framework.cache.ICache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * <p>Title: ProjectService</p>
 * <p>Description: 众筹信息关联列表的缓存服务</p>
 * 
 */
@Service("projectService")
@Scope("prototype")
public class ProjectService extends KopService {
	
	
	/**
	 * Holds the list for every kind; the cache-prefixed string fields below are keys inside it,
	 * not separate caches.
	 */
	protected ICache<List<Map>> cacheListMap;
	private String cacheNameListMap = "cache-project-listmap";
	@Autowired
	private BexService bexService;
	
	public ProjectService() {
		super();
		cacheListMap = CacheFactory.getCache(cacheNameListMap);
		
	}
	
	
	//缓存名称  
	private String cacheChouzi="cache-cms-Chouzi";
	private String cacheYure="cache-cms-Yure";
	private String cacheZhanShi="cache-cms-ZhanShi";
	private String cacheBond="cache-cms-Bond";
	private String cacheNews="cache-cms-News";
	private String cacheNotice="cache-cms-Notice";
	
	/**
	 * 根据类型获取当前众筹信息关联的list
	 * @param bexname  bex名称
	 * @param pram     查询参数
	 * @param type	   类型：1众筹；2预热；3展示；4债券；5新闻动态；6通知公告
	 * @return
	 */
	public List<Map> getCurrentList(String bexname,HashMap pram,String type){
		List<Map> list=new ArrayList<Map>();
		try {
			// A cached list is returned without looking at bexname or pram, so later calls for the
			// same type get the first stored list; a type outside "1" to "6" returns an empty
			// list.
			if("1".equals(type)){//众筹
				list=cacheListMap.get(cacheChouzi);
				// An empty cached list counts as missing, so a query that returns no rows is run
				// again on each call.
				if(list==null||list.size()==0){
					list=setCacheList(bexname, pram, cacheChouzi);//重新添加缓存
				}
			}else if("2".equals(type)){//预热
				list=cacheListMap.get(cacheYure);
				if(list==null||list.size()==0){
					list=setCacheList(bexname, pram, cacheYure);//重新添加缓存
				}
			}else if("3".equals(type)){//展示
				list=cacheListMap.get(cacheZhanShi);
				if(list==null||list.size()==0){
					list=setCacheList(bexname, pram, cacheZhanShi);//重新添加缓存
				}
			}else if("4".equals(type)){//债券
				list=cacheListMap.get(cacheBond);
				if(list==null||list.size()==0){
					list=setCacheList(bexname, pram, cacheBond);//重新添加缓存
				}
			}else if("5".equals(type)){//新闻动态
				list=cacheListMap.get(cacheNews);
				if(list==null||list.size()==0){
					list=setCacheList(bexname, pram, cacheNews);//重新添加缓存
				}
			}else if("6".equals(type)){//通知公告
				list=cacheListMap.get(cacheNotice);
				if(list==null||list.size()==0){
					list=setCacheList(bexname, pram, cacheNotice);//重新添加缓存
				}
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;		
	}
	
	
	/**
	 * 重新设置缓存
	 * @param bexname  bex名称
	 * @param param    查询参数
	 * @param cachename 缓存名称
	 * @return
	 */
	public List<Map> setCacheList(String bexname,HashMap param,String cachename){
		List<Map> list=new ArrayList<Map>();
		try {
			// A failed query is printed, and the empty list is still cached and returned.
			list=bexService.doKifpBex4ListMap(bexname, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Any old entry is removed first, then the new list is stored under the same key.
    	cacheListMap.remove(cachename);
		cacheListMap.put(cachename, list);	
		return list;
	}

}
