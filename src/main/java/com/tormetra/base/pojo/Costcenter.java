package com.tormetra.base.pojo;

import com.tormetra.android.synclog.pojo.SyncBase;

/**
 * Cost center time records can be booked to.
 */
public class Costcenter extends SyncBase {

	private String number;
	private String description;

	public Costcenter() {
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Lists and choice dialogs show this text.
	 */
	@Override
	public String toString() {
		return description != null ? description : "";
	}
}
