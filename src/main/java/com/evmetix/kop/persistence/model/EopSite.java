/*
 * Plain bean holding a site's id, its user id and its theme id as ints, which are 0 until set.
 */
package com.evmetix.kop.persistence.model;

/**
 * 站点
 * 
 */
public class EopSite {
	private int id;
	private int userid;
	private int themeid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getThemeid() {
		return themeid;
	}

	public void setThemeid(int themeid) {
		this.themeid = themeid;
	}
}
