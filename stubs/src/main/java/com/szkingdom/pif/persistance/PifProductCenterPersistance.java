/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.pif.persistance;

/**
 * Persistence of the product centre.
 */
public class PifProductCenterPersistance {
}
