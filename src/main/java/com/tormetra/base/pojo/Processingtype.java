package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Kind of work booked in a processing. amount marks types where harvested amounts are counted.
 */
public class Processingtype extends SyncBase {

	private String name;
	private String description;
	private boolean amount;

	public Processingtype() {
	}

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

	public boolean isAmount() {
		return amount;
	}

	public void setAmount(boolean amount) {
		this.amount = amount;
	}

	/**
	 * Lists and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return description != null ? description : "";
	}
}
