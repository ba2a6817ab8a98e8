/*
 * Synced row with a person's names, employee number, tag, barcode, photo bytes and login data,
 * each held in its own field with a getter and setter; toString joins the two names for lists and
 * dialogs.
 */
package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * A person as the mobile app knows it: name, NFC tag, barcode and photo. The credentials are
 * cleared on the client when the row arrives.
 */
public class PersonMobile extends SyncBase {

	private String firstname;
	private String lastname;
	private long employeenumber;
	private String tag;
	private String barcode;
	/**
	 * getPhoto and setPhoto pass the array reference itself, not a copy, so changing the array
	 * changes this object's photo.
	 */
	private byte[] photo;
	/**
	 * loginname, passwordhash and passwordsalt are plain nullable strings; nothing in this class
	 * checks or derives them.
	 */
	private String loginname;
	private String passwordhash;
	private String passwordsalt;

	public PersonMobile() {
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public long getEmployeenumber() {
		return employeenumber;
	}

	public void setEmployeenumber(long employeenumber) {
		this.employeenumber = employeenumber;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getPasswordhash() {
		return passwordhash;
	}

	public void setPasswordhash(String passwordhash) {
		this.passwordhash = passwordhash;
	}

	public String getPasswordsalt() {
		return passwordsalt;
	}

	public void setPasswordsalt(String passwordsalt) {
		this.passwordsalt = passwordsalt;
	}

	/**
	 * Lists and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		// Each null name becomes an empty string, and one space always joins the two: "Ann" and
		// null give "Ann ", and two nulls give a single space.
		return (firstname != null ? firstname : "") + " " + (lastname != null ? lastname : "");
	}
}
