/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.cif.entity;

/**
 * A visitor of the customer system.
 */
public class CifVisitorEntity {
	private String emailaddress;

	public void setEmailaddress(String emailaddress) {
		this.emailaddress = emailaddress;
	}
}
