/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.aus.entity;

/**
 * A login method of a customer in the authentication system.
 */
public class AusAuthmethodEntity {
	private String custid;
	private String loginname;

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
}
