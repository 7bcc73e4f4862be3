/*
 * Contract for objects with a single string-returning execute operation.
 */
package com.evmetix.kop.framework.plugin;

/**
 * 可通过Ajax调用执行的接口
 */
public interface IAjaxExecuteEnable {
    String execute();
}
