/*
 * Bean for one theme URI mapping: uri holds a regular expression matched against request URIs, and
 * path holds the theme page used on a match. The other fields have setters only.
 */
package com.evmetix.kop.persistence.model;

/**
 * 主题uri映射:请求uri(正则)对应的页面路径
 * 
 */
public class ThemeUri {
	private Integer id;
	private Integer themeid;
	/**
	 * PageParser tests this with String.matches, so the whole URI must match the expression, not
	 * just part of it.
	 */
	private String uri;
	/**
	 * PageParser appends this directly to the theme id to name the template it renders.
	 */
	private String path;
	private String pagename;
	private String description;
	private String keywords;
	private String productId;
	private int deleteflag;
	private int point;
	private int sitemaptype;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setPagename(String pagename) {
		this.pagename = pagename;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setThemeid(Integer themeid) {
		this.themeid = themeid;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setDeleteflag(int deleteflag) {
		this.deleteflag = deleteflag;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setSitemaptype(int sitemaptype) {
		this.sitemaptype = sitemaptype;
	}
}
