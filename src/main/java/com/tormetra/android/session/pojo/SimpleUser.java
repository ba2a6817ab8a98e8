package com.tormetra.android.session.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * The logged-in person. The id is the person id.
 */
public class SimpleUser extends IdentityBase {

	private String firstname;
	private String lastname;

	public SimpleUser() {

	}

	public SimpleUser(long id, String firstname, String lastname) {
		super(id);
		this.firstname = firstname;
		this.lastname = lastname;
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

	@Override
	public String toString() {
		return firstname + " " + lastname;
	}
}
