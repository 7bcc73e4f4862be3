package com.evmetix.kop.persistence.model;

/**
 * 资源基类
 * 
 */
public class Resource {
}
