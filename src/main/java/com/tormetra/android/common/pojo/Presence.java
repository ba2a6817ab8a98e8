/*
 * Mutable bean that carries one person's display data from whatever loads the presence lists to
 * the views that show them, with no logic beyond getters and setters. PresenceAmount extends it,
 * so any field added here also reaches amount rows. Row text built from toString shows the name.
 */
package com.tormetra.android.common.pojo;

/**
 * A person as shown in the presence lists; not stored. The id is the person id. present is true
 * while the person's last time record is open, creationTime is the start or end of that record.
 */
public class Presence extends IdentityBase {

	private String name;
	private String firstname;
	private String lastname;
	private String description;
	private String tag;
	private String barcode;
	/**
	 * getPhoto and setPhoto pass the same array reference in and out, so changing the array in
	 * place changes this object's photo.
	 */
	private byte[] photo;
	private boolean present;
	private boolean multiprocessing;
	/**
	 * Stays 0 until it is set. processingtype_description is not derived from this id and has to
	 * be set separately.
	 */
	private long processingtype_id;
	private String processingtype_description;
	private long creationTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public boolean isPresent() {
		return present;
	}

	public void setPresent(boolean present) {
		this.present = present;
	}

	public boolean isMultiprocessing() {
		return multiprocessing;
	}

	public void setMultiprocessing(boolean multiprocessing) {
		this.multiprocessing = multiprocessing;
	}

	public long getProcessingtype_id() {
		return processingtype_id;
	}

	public void setProcessingtype_id(long processingtype_id) {
		this.processingtype_id = processingtype_id;
	}

	public String getProcessingtype_description() {
		return processingtype_description;
	}

	public void setProcessingtype_description(String processingtype_description) {
		this.processingtype_description = processingtype_description;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	@Override
	public String toString() {
		// Returns null when no name was set; firstname, lastname and description are not used as a
		// fallback.
		return name;
	}
}
