package com.tormetra.android.processing.factory;

import com.tormetra.android.common.pojo.IdentityBase;

/**
 * A processing type a factory can create: name is the type name passed to create, description
 * the label shown in the choice dialog.
 */
public class ProcessingtypeDefinition extends IdentityBase {

	private String name;
	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return description;
	}
}
