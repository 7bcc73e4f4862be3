/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.cif.entity;

/**
 * An investor's application in the customer system.
 */
public class CifApplyEntity {
}
