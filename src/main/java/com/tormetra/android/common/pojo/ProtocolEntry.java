package com.tormetra.android.common.pojo;

/**
 * One line of the protocol and statistic lists. object_id is the id of the recorded object
 * (e.g. the SimpleAmount an amount entry stands for), -1 when there is none to edit.
 */
public class ProtocolEntry extends IdentityBase {

	private String name;
	private String description;
	private String tag;
	private String barcode;
	private long object_id;
	private long creationTime;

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

	public long getObject_id() {
		return object_id;
	}

	public void setObject_id(long object_id) {
		this.object_id = object_id;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	@Override
	public String toString() {
		return description;
	}
}
