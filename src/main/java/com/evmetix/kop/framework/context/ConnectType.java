/*
 * Integer constants marking a connection as remote (1) or local (0).
 */
package com.evmetix.kop.framework.context;

public interface ConnectType {

	public static int remote = 1;

	public static int local = 0;

}
