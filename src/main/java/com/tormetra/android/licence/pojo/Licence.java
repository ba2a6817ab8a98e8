package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * The stored licence (single row). customer and licenceNumber are as entered by the user, name
 * is the customer name from the licence server.
 */
public class Licence extends IdentityBase {

	private String customer;
	private String licenceNumber;
	private String name;
	private long lastupdateutc;
	private String lastupdatelocal;

	public String getCustomer() {
		return customer;
	}

	public void setCustomer(String customer) {
		this.customer = customer;
	}

	public String getLicenceNumber() {
		return licenceNumber;
	}

	public void setLicenceNumber(String licenceNumber) {
		this.licenceNumber = licenceNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getLastupdateutc() {
		return lastupdateutc;
	}

	public void setLastupdateutc(long lastupdateutc) {
		this.lastupdateutc = lastupdateutc;
	}

	public String getLastupdatelocal() {
		return lastupdatelocal;
	}

	public void setLastupdatelocal(String lastupdatelocal) {
		this.lastupdatelocal = lastupdatelocal;
	}

}
