package com.evmetix.kop.persistence.model;

/**
 * 站点对应的应用
 * 
 */
public class EopSiteApp extends com.evmetix.kop.persistence.model.Resource{

}
