/*
 * Synced row holding the four parts of a postal address as plain strings with getters and setters.
 * No field is checked or trimmed here, and any of them is null until it is set.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Postal address, e.g. of a booth.
 */
public class Address extends SyncBase {

	private String street;
	private String zipcode;
	private String city;
	private String country;

	public Address() {
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
