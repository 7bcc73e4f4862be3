/*
 * Base for data-access classes, holding two DaoSupport references set by injection through the
 * setters.
 */
package com.evmetix.kop.framework.database;

/**
 * 数据访问基类
 * 
 */
public abstract class BaseSupport<T> {
	protected DaoSupport baseDaoSupport;
	protected DaoSupport daoSupport;

	public void setBaseDaoSupport(DaoSupport baseDaoSupport) {
		this.baseDaoSupport = baseDaoSupport;
	}

	public void setDaoSupport(DaoSupport daoSupport) {
		this.daoSupport = daoSupport;
	}
}
