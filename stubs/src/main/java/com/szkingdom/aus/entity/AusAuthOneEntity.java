/*
 * Stand-in for outside code (com.szkingdom), which cannot be had.
 * Written for this project from its callers; see README, "Stand-ins".
 */
package com.szkingdom.aus.entity;

/**
 * A customer of the authentication system.
 */
public class AusAuthOneEntity {
	private String custid;
	private String mobiletelno;
	private String name;

	public void setCustid(String custid) {
		this.custid = custid;
	}

	public void setMobiletelno(String mobiletelno) {
		this.mobiletelno = mobiletelno;
	}

	public void setName(String name) {
		this.name = name;
	}
}
