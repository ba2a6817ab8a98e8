/*
 * Plain name/value holder for one licence setting, with its identity coming from IdentityBase;
 * neither field is checked or given a default here.
 */
package com.tormetra.android.licence.pojo;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A name/value setting delivered with the licence.
 */
public class LicenceSetting extends IdentityBase {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
