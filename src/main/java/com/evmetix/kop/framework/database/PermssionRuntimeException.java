package com.evmetix.kop.framework.database;

/**
 * 功能:权限异常。
 * 
 */
public class PermssionRuntimeException extends RuntimeException {
}
